/*
 * Builds a small overlay that lists video quality choices in a vertical RecyclerView and pins it
 * to the bottom-right corner of a host view group. setAnchorView must be called first: it stores
 * the anchor, inflates the layout, wires the adapter with the model list and this menu, and adds
 * the menu to the anchor. show and hide do nothing until an anchor exists. show makes the menu
 * visible and posts a delayed FADE_OUT message whose handler calls hide, so the menu closes by
 * itself after the timeout.
 */
package com.ralrirex.iqra.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.ralrirex.iqra.R;
import com.ralrirex.iqra.activities.VideoPlayerActivity;
import com.ralrirex.iqra.adapters.QualityAdapter;
import com.ralrirex.iqra.models.VideoQualityModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class PlayerQualityMenu extends FrameLayout {
    /**
     * Root of the inflated quality layout. It is null until makeControllerView runs, which is why
     * onFinishInflate skips setup for instances inflated from XML.
     */
    private View mRoot=null;
    private ViewGroup mAnchor;
    /**
     * Milliseconds the menu stays visible after show() before FADE_OUT hides it.
     */
    private static final int sDefaultTimeout = 4000;
    /**
     * Message codes for mHandler. Only FADE_OUT has a case in MessageHandler.
     */
    private static final int FADE_OUT = 1;
    private static final int SHOW_PROGRESS = 2;
    private boolean mFromXml;
    private Context mContext;
    private boolean mDragging;
    private RecyclerView qualityRecyclerView;
    private QualityAdapter qualityAdapter;
    private LinearLayoutManager qualityLayoutManager;
    private VideoPlayerActivity videoPlayerActivity;
    private ArrayList<VideoQualityModel> qualityModels;
    /**
     * The handler holds the view weakly, so a pending delayed FADE_OUT does not keep a detached
     * menu alive.
     */
    private Handler mHandler = new MessageHandler(this);

    public PlayerQualityMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRoot = null;
        mContext = context;
        mFromXml = true;
    }

    public PlayerQualityMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mRoot = null;
        mContext = context;
        mFromXml = true;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PlayerQualityMenu(Context context, AttributeSet attrs, int defStyleAttr,int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Constructor for creating the menu in code. The context feeds the layout inflater, the
     * activity supplies resources for the margins and the adapter's context, and models becomes
     * the list handed to QualityAdapter.
     */
    public PlayerQualityMenu(Context context,VideoPlayerActivity activity,ArrayList<VideoQualityModel> models) {
        super(context);
        mRoot = null;
        mContext = context;
        mFromXml = true;
        this.videoPlayerActivity= activity;
        this.qualityModels = models;

    }
    @Override
    public void onFinishInflate() {
        if (mRoot != null)
            initControllerView(mRoot);

        super.onFinishInflate();
    }

    /**
     * Looks up the list. If an anchor is set, it positions this menu and attaches it to the anchor
     * before filling the list.
     */
    private void initControllerView(View v) {
        qualityRecyclerView = (RecyclerView) v.findViewById(R.id.rv_quality);
        if (mAnchor != null) {
            // These are RelativeLayout rules, so the right and bottom alignment only takes effect
            // when the anchor is a RelativeLayout.
            RelativeLayout.LayoutParams frameParams = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
            );
            frameParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            frameParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            if (videoPlayerActivity!=null){
                // The right margin is the integer resource scaled by 1.5 and truncated, so a value
                // of 20 gives 30 px. The bottom margin is the controllsize dimension cut to whole
                // pixels.
                frameParams.setMargins(0,0,(int)(videoPlayerActivity.getResources().getInteger(R.integer.bottom_video_qmenu_right_margin)*1.5),
                        (int)videoPlayerActivity.getResources().getDimension(R.dimen.controllsize));
            }else {
                frameParams.setMargins(0,0,20,105);
            }
            setLayoutParams(frameParams);
            mAnchor.addView(this);
        }

        setUpQualityList();
    }

    private void setUpQualityList(){
        // The activity, not mContext, serves as the context here. The adapter receives the models
        // and a reference back to this menu.
        qualityLayoutManager = new LinearLayoutManager(videoPlayerActivity,RecyclerView.VERTICAL,false);
        qualityAdapter = new QualityAdapter(videoPlayerActivity,qualityModels,this);
        qualityRecyclerView.setAdapter(qualityAdapter);
        qualityRecyclerView.setLayoutManager(qualityLayoutManager);
    }

    /**
     * Sets mAnchor before inflating, so initControllerView, reached through makeControllerView,
     * adds the menu to the anchor. removeAllViews clears any earlier inflated layout before the
     * new one is added.
     */
    public void setAnchorView(ViewGroup view) {
        mAnchor = view;
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
        removeAllViews();
        View v = makeControllerView();
        addView(v, frameParams);
    }

    protected View makeControllerView() {
        LayoutInflater inflate = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null parent means the XML root's layout params are not applied.
        // setAnchorView supplies WRAP_CONTENT params when it adds the view.
        mRoot = inflate.inflate(R.layout.player_video_quality_dialog, null);
        initControllerView(mRoot);
        return mRoot;
    }

    public void show() {
        show(sDefaultTimeout);
    }

    /**
     * A timeout of 0 shows the menu without scheduling any auto-hide.
     */
    public void show(int timeout) {
        if (mAnchor == null)
            return;

        mHandler.sendEmptyMessage(SHOW_PROGRESS);

        setVisibility(VISIBLE);
        // The message is obtained before removeMessages runs and is not yet queued, so the removal
        // only drops an earlier pending FADE_OUT. Calling show() at 0 s and again at 3 s therefore
        // hides the menu at 7 s, not at 4 s.
        Message msg = mHandler.obtainMessage(FADE_OUT);
        if (timeout != 0) {
            mHandler.removeMessages(FADE_OUT);
            mHandler.sendMessageDelayed(msg, timeout);
        }
    }

    /**
     * Only changes visibility: the menu stays attached to the anchor, so show can reveal it again.
     * A still-queued FADE_OUT will later call hide again, which just sets GONE once more.
     */
    public void hide() {
        if (mAnchor == null)
            return;
            try {
                setVisibility(GONE);
                mHandler.removeMessages(SHOW_PROGRESS);
            } catch (IllegalArgumentException ex) {
                Log.w("MediaController", "already removed");
            }
    }

    @Override
    public void setForegroundGravity(int foregroundGravity) {
        super.setForegroundGravity(foregroundGravity);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return super.generateDefaultLayoutParams();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void setMeasureAllChildren(boolean measureAll) {
        super.setMeasureAllChildren(measureAll);
    }

    @Override
    public boolean getConsiderGoneChildrenWhenMeasuring() {
        return super.getConsiderGoneChildrenWhenMeasuring();
    }

    @Override
    public boolean getMeasureAllChildren() {
        return super.getMeasureAllChildren();
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return super.generateLayoutParams(attrs);
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        return super.shouldDelayChildPressedState();
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return super.checkLayoutParams(p);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return super.generateLayoutParams(p);
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        return super.getAccessibilityClassName();
    }

    private static class MessageHandler extends Handler {
        private final WeakReference<PlayerQualityMenu> mView;

        MessageHandler(PlayerQualityMenu view) {
            mView = new WeakReference<PlayerQualityMenu>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            // The menu may have been garbage collected while the message waited; in that case the
            // message is dropped.
            PlayerQualityMenu view = mView.get();
            if (view == null) {
                return;
            }

            switch (msg.what) {
                case FADE_OUT:
                    view.hide();
                    break;

            }
        }
    }
}
