// Stand-in for com.afollestad.easyvideoplayer (the app's fork with next/previous/quality buttons): EasyVideoPlayer, a view playing its source with Android's MediaPlayer.
package com.afollestad.easyvideoplayer;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.io.IOException;

/**
 * Plays its source through a MediaPlayer on a SurfaceView, with previous, play/pause, next and
 * quality buttons whose taps go to the callback. Unlike the library, this stub has no submit
 * button, so onSubmit is never called.
 */
public class EasyVideoPlayer extends FrameLayout implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnBufferingUpdateListener, SurfaceHolder.Callback, View.OnClickListener {

    /** Set by the host while its screen is paused; a source that becomes ready then does not start. */
    public boolean isPaused;

    private MediaPlayer mPlayer;
    private Uri mSource;
    private EasyVideoCallback mCallback;
    private boolean mAutoPlay;
    private int mInitialPosition = -1;
    private boolean mPrepared;
    private boolean mFailed;
    private boolean mControlsEnabled = true;
    private SurfaceHolder mHolder;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mPrepareRunnable = new Runnable() {
        @Override
        public void run() {
            prepare();
        }
    };

    private ProgressBar mProgressBar;
    private LinearLayout mControls;
    private ImageButton mBtnPrevious;
    private ImageButton mBtnPlayPause;
    private ImageButton mBtnNext;
    private ImageButton mBtnQuality;

    public EasyVideoPlayer(Context context) {
        this(context, null);
    }

    public EasyVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        SurfaceView surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mProgressBar = new ProgressBar(context);
        mProgressBar.setVisibility(GONE);
        addView(mProgressBar, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mControls = new LinearLayout(context);
        mControls.setGravity(Gravity.CENTER);
        mControls.setBackgroundColor(0x99000000);
        mBtnPrevious = addButton(android.R.drawable.ic_media_previous, "Previous");
        mBtnPlayPause = addButton(android.R.drawable.ic_media_play, "Play");
        mBtnNext = addButton(android.R.drawable.ic_media_next, "Next");
        mBtnQuality = addButton(android.R.drawable.ic_menu_preferences, "Quality");
        addView(mControls, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setOnClickListener(this);
    }

    private ImageButton addButton(int icon, String description) {
        ImageButton button = new ImageButton(getContext());
        button.setImageResource(icon);
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setContentDescription(description);
        button.setOnClickListener(this);
        mControls.addView(button);
        return button;
    }

    /** Stops what plays now and prepares the new source once the caller's current work is done. */
    public void setSource(Uri source) {
        mSource = source;
        mPrepared = false;
        mFailed = false;
        if (mPlayer != null) {
            mPlayer.reset();
        }
        mHandler.removeCallbacks(mPrepareRunnable);
        mHandler.post(mPrepareRunnable);
    }

    public void setCallback(EasyVideoCallback callback) {
        mCallback = callback;
    }

    public void setAutoPlay(boolean autoPlay) {
        mAutoPlay = autoPlay;
    }

    public void setInitialPosition(int position) {
        mInitialPosition = position;
    }

    private void prepare() {
        if (mCallback != null) {
            mCallback.onPreparing(this);
        }
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
            mPlayer.setOnPreparedListener(this);
            mPlayer.setOnCompletionListener(this);
            mPlayer.setOnErrorListener(this);
            mPlayer.setOnBufferingUpdateListener(this);
        }
        try {
            if (mSource == null) {
                throw new IllegalArgumentException("No source set");
            }
            if (mHolder != null) {
                mPlayer.setDisplay(mHolder);
            }
            mPlayer.setDataSource(getContext(), mSource);
            mPlayer.prepareAsync();
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            fail(e);
        }
    }

    private void fail(Exception e) {
        mFailed = true;
        mPrepared = false;
        mBtnPlayPause.setImageResource(android.R.drawable.ic_media_play);
        if (mCallback != null) {
            mCallback.onError(this, e);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mPrepared = true;
        if (mCallback != null) {
            mCallback.onPrepared(this);
        }
        if (mInitialPosition > 0) {
            mPlayer.seekTo(mInitialPosition);
            mInitialPosition = -1;
        }
        if (mAutoPlay && !isPaused) {
            start();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        mBtnPlayPause.setImageResource(android.R.drawable.ic_media_play);
        if (mCallback != null) {
            mCallback.onCompletion(this);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        fail(new Exception("MediaPlayer error " + what + ", " + extra));
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (mCallback != null) {
            mCallback.onBuffering(percent);
        }
    }

    public void start() {
        if (mPlayer == null || !mPrepared) {
            return;
        }
        mPlayer.start();
        mBtnPlayPause.setImageResource(android.R.drawable.ic_media_pause);
        if (mCallback != null) {
            mCallback.onStarted(this);
        }
    }

    public void pause() {
        if (!isPlaying()) {
            return;
        }
        mPlayer.pause();
        mBtnPlayPause.setImageResource(android.R.drawable.ic_media_play);
        if (mCallback != null) {
            mCallback.onPaused(this);
        }
    }

    public boolean isPlaying() {
        return mPlayer != null && mPrepared && mPlayer.isPlaying();
    }

    /** The playback position in ms, or -1 before the source is ready. */
    public int getCurrentPosition() {
        if (mPlayer == null || !mPrepared) {
            return -1;
        }
        return mPlayer.getCurrentPosition();
    }

    /** Frees the MediaPlayer; also done when the view leaves its window. */
    public void release() {
        mHandler.removeCallbacks(mPrepareRunnable);
        mPrepared = false;
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
    }

    public void showProgressBar() {
        mProgressBar.setVisibility(VISIBLE);
    }

    public void hideProgressBar() {
        mProgressBar.setVisibility(GONE);
    }

    public void showControls() {
        if (!mControlsEnabled || mControls.getVisibility() == VISIBLE) {
            return;
        }
        mControls.setVisibility(VISIBLE);
        if (mCallback != null) {
            mCallback.onShowNavigationButton(this);
        }
    }

    private void hideControls() {
        if (!mControlsEnabled || mControls.getVisibility() != VISIBLE) {
            return;
        }
        mControls.setVisibility(GONE);
        if (mCallback != null) {
            mCallback.onHideNavigationButton(this);
        }
    }

    /** Hides the controls without telling the callback (the host shows its own menu over them). */
    public void hideExternalControll() {
        mControls.setVisibility(GONE);
    }

    public void disableControls() {
        mControlsEnabled = false;
        mControls.setVisibility(GONE);
    }

    public void enableControls(boolean andShow) {
        mControlsEnabled = true;
        if (andShow) {
            showControls();
        }
    }

    public void showNextButton() {
        mBtnNext.setVisibility(VISIBLE);
    }

    public void hideNextButton() {
        mBtnNext.setVisibility(GONE);
    }

    public void showPreviousButton() {
        mBtnPrevious.setVisibility(VISIBLE);
    }

    public void hidePreviousButton() {
        mBtnPrevious.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        if (v == this) {
            if (mCallback != null) {
                mCallback.onClickVideoFrame(this);
            }
            if (mControls.getVisibility() == VISIBLE) {
                hideControls();
            } else {
                showControls();
            }
        } else if (v == mBtnPrevious) {
            if (mCallback != null) {
                mCallback.onPreviousPress(this);
            }
        } else if (v == mBtnNext) {
            if (mCallback != null) {
                mCallback.onNextPress(this);
            }
        } else if (v == mBtnQuality) {
            if (mCallback != null) {
                mCallback.onQualityPress(this);
            }
        } else if (mFailed) {
            if (mCallback != null) {
                mCallback.onRetry(this, mSource);
            }
            setSource(mSource);
        } else if (isPlaying()) {
            pause();
        } else {
            start();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHolder = holder;
        if (mPlayer != null) {
            mPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mHolder = null;
        if (mPlayer != null) {
            mPlayer.setDisplay(null);
        }
    }
}
