/*
 * Shows a vertical, snapping list of media items passed in by the launching intent, plus a
 * slide-in panel of sub-sections that can swap the list for one loaded over the network. The
 * scroll listener callbacks drive it. onScrollStopped snaps to the item under the scroll offset
 * and stores it in scrollStopPosition. onEndReached asks for the next page of contentURL. New
 * lists arrive through updateDataSet, which replaces the list, or addPaginationContent, which
 * appends to it. On rotation, scrollStopPosition is used to find that item's view holder and
 * resize it between full-screen and 35% of the screen height.
 */
package com.ralrirex.iqra.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrirex.iqra.R;
import com.ralrirex.iqra.adapters.HaveyPlayerDaAdapter;
import com.ralrirex.iqra.models.MediaContent;
import com.ralrirex.iqra.models.SubSections;
import com.ralrirex.iqra.utils.CIGRecycleView;
import com.ralrirex.iqra.utils.CustomLayoutManager;
import com.ralrirex.iqra.utils.DisplayScreen;
import com.ralrirex.iqra.utils.NetworkCalls;

import java.util.List;

public class HaveyPlayer extends AppCompatActivity implements CIGRecycleView.OnScrollStoppedListener, CIGRecycleView.OnScrollListener {
    public HaveyPlayerDaAdapter mAdapter;
    public CIGRecycleView recyclerView;
    /**
     * updateDataSet replaces this list and addPaginationContent appends to it. Item 0 supplies the
     * sub-section name, and item 1, or item 0 when it is the only one, supplies the page count.
     */
    public List<MediaContent> listMediaContent = null;
    public int total_pages = 0;
    /**
     * Set true just before a next-page request and false just before a sub-section request.
     */
    public boolean paginationCall = false;
    CustomLayoutManager layoutManager;
    ImageView buttonBack;
    ImageView blurview;
    RelativeLayout header_title;
    TextView title, selectedCategory;
    String lang;
    int singleItemHeight;
    private List<SubSections> subSectionsList = null;
    private String contentURL;
    /**
     * Starts at -1, so the first configuration change that finds a view holder is always treated
     * as an orientation change.
     */
    private int lastOrientation = -1;
    private LinearLayout.LayoutParams layoutParamsRelative = null;
    ListView subSectionListView = null;
    RelativeLayout hideView = null;
    /**
     * Number of the page last requested for contentURL, reset to 1 whenever a sub-section is
     * chosen.
     */
    int pageNumer = 1;
    /**
     * Index of the item the list last snapped to, or -1 before the first scroll stop.
     */
    int scrollStopPosition = -1;


    @Override
    protected void onPause() {
        super.onPause();
        // A video is only paused if it is playing, and its controls are then shown so the player
        // is left in a visible paused state.
        if (mAdapter != null)
            if (mAdapter.playerClass != null && mAdapter.playerClass.easyVideoPlayer != null) {
                if (mAdapter.playerClass.easyVideoPlayer.isPlaying()) {
                    mAdapter.playerClass.easyVideoPlayer.pause();
                    mAdapter.playerClass.easyVideoPlayer.showControls();
                }
            }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_havey_player);

        subSectionListView = (ListView) findViewById(R.id.subSectionListView);
        hideView = (RelativeLayout) findViewById(R.id.hideView);

        SharedPreferences pre = getSharedPreferences("Language", MODE_PRIVATE);
        lang = pre.getString("Language_Type", "");
        // This list must hold at least one item, because item 0 is read below on every path.
        listMediaContent = (List<MediaContent>) getIntent().getSerializableExtra("listMediaContent");

        if (getIntent().hasExtra("contentURL"))
            contentURL = getIntent().getStringExtra("contentURL");

        if (getIntent().hasExtra("subSectionsList")) {
            subSectionsList = (List<SubSections>) getIntent().getSerializableExtra("subSectionsList");

            // Finds the index of the sub-section whose title matches the first item's sub-section,
            // ignoring case. For example, titles A, B, C and sub-section "b" give i = 1, and that
            // row is drawn bold.
            int i = 0;
            for (i = 0; i < subSectionsList.size(); i++) {

                if (subSectionsList.get(i).getTitle().equalsIgnoreCase(listMediaContent.get(0).getSubSection())) {
                    break;
                }
            }
            // no matching sub section: select the first one
            if (i >= subSectionsList.size()) {
                i = 0;
            }

            subSectionListView.setAdapter(new AllSubSectionsListAdapter(HaveyPlayer.this, subSectionsList, i));

        }


        recyclerView = (CIGRecycleView) findViewById(R.id.recycler_view);
        buttonBack = (ImageView) findViewById(R.id.button_back);
        blurview = (ImageView) findViewById(R.id.blurview);

        selectedCategory = (TextView) findViewById(R.id.selected_category);
        title = (TextView) findViewById(R.id.title);

        selectedCategory.setTypeface(MainActivity.engFont);
        header_title = (RelativeLayout) findViewById(R.id.header_title);

        // The adapter is built on the intent's list before it is attached to the recycler view
        // below.
        mAdapter = new HaveyPlayerDaAdapter(listMediaContent, HaveyPlayer.this);

        // In Urdu the label shows the Urdu title of the matching sub-section. In any other
        // language it shows the item's sub-section string as is.
        if (lang.equals("ur")) {
            title.setTypeface(MainActivity.jnnst);
            selectedCategory.setTypeface(MainActivity.jnnst);
            // If no title matches, or no sub-sections were passed, the category label keeps its
            // previous text.
            if (subSectionsList != null)
            for (SubSections ss : subSectionsList) {
                if (ss.getTitle().equalsIgnoreCase(listMediaContent.get(0).getSubSection())) {
                    selectedCategory.setText(ss.getTitle_urdu());
                    break;
                }
            }

        } else {
            title.setTypeface(MainActivity.engFont);
            selectedCategory.setTypeface(MainActivity.engFont);
            selectedCategory.setText(listMediaContent.get(0).getSubSection());
        }


        layoutManager = new CustomLayoutManager(
                HaveyPlayer.this
        );

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);
        recyclerView.setOnScrollStoppedListener(this);
        recyclerView.setOnScrollListener(this);
        // The listener returns false and does nothing else, so it never takes touches away from
        // the list or its rows.
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
                int id = recyclerView.getId();

                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean b) {

            }
        });
        // Tapping the header slides the sub-section panel in, and tapping the panel itself slides
        // it out.
        header_title.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showViewWithAnimation();
            }
        });

        hideView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideViewWithAnimation();
            }
        });


        subSectionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row's tag is the SubSections object that getView attached, so no index
                // lookup into the list is needed here.
                SubSections ss = (SubSections) view.getTag();
                if (lang.equals("ur")) {
                    selectedCategory.setText(ss.getTitle_urdu());
                } else {
                    selectedCategory.setText(ss.getTitle());
                }
                ((AllSubSectionsListAdapter) subSectionListView.getAdapter()).setSelected(i);
                ((AllSubSectionsListAdapter) subSectionListView.getAdapter()).notifyDataSetChanged();
                hideViewWithAnimation();

                // Paging restarts here: contentURL becomes the base for later page requests, and
                // the next onEndReached asks for page 2.
                paginationCall = false;
                contentURL = "http://admin.content.example/userapi/sub_section_related_content?sub_section_id=" + ss.getId();
                pageNumer = 1;

                // The task is given a loading message, the sub-section label just set, and this
                // activity.
                NetworkCalls.HttpAsyncTask asyncTask = new NetworkCalls.HttpAsyncTask(
                        getResources().getString(R.string.loading_azkar_content),
                        selectedCategory.getText().toString(),
                        HaveyPlayer.this);
                asyncTask.execute(contentURL);
            }
        });

        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Keeps up to four off-screen rows built rather than rebinding them.
        recyclerView.setItemViewCacheSize(4);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results for request code 32 that carry a "position" extra are handled. RESULT_OK
        // marks that item true, RESULT_CANCELED marks it false, and only that row is redrawn.
        if (data != null && resultCode == RESULT_OK && requestCode == 32 && data.hasExtra("position")) {
            mAdapter.updateItem(data.getIntExtra("position", 0), true);
            mAdapter.notifyItemChanged(data.getIntExtra("position", 0));
        } else if (data != null && resultCode == RESULT_CANCELED && requestCode == 32 && data.hasExtra("position")) {
            mAdapter.updateItem(data.getIntExtra("position", 0), false);
            mAdapter.notifyItemChanged(data.getIntExtra("position", 0));

        }

    }

    @Override
    public void onScrollStopped() {

        // Derives the item under the top edge from an average row height. For example, a range of
        // 3000 over 10 items gives 300, so an offset of 950 gives item 3. Near the end, such as
        // item 8 of 10, there is no snap and the blur overlay is hidden instead.
        int offset = recyclerView.computeVerticalScrollOffset();
        int extent = recyclerView.computeVerticalScrollRange();
        singleItemHeight = extent / mAdapter.getItemCount();
        int itemPos = offset / singleItemHeight;

        if (itemPos < mAdapter.getItemCount() - 2) {
            recyclerView.smoothScrollToPosition(itemPos);
            if (blurview.getVisibility() == View.INVISIBLE) {
                blurview.setVisibility(View.VISIBLE);
            }

        } else {
            blurview.setVisibility(View.INVISIBLE);
        }

        scrollStopPosition = itemPos;
    }

    @Override
    public void onEndReached() {

        // The page number rises before the check. With total_pages 3, calls request pages 2 and 3,
        // and later calls go on raising pageNumer but send nothing.
        pageNumer++;
        if (listMediaContent.size() > 1)
            total_pages = listMediaContent.get(1).getTotal_pages();
        else
            total_pages = listMediaContent.get(0).getTotal_pages();

        if (contentURL != null) {
            if (pageNumer <= total_pages) {

                paginationCall = true;
                NetworkCalls.HttpAsyncTask asyncTask = new NetworkCalls.HttpAsyncTask(
                        getResources().getString(R.string.loading_azkar_content),
                        selectedCategory.getText().toString(),
                        HaveyPlayer.this);
                // The "&" joins the page onto a query string that contentURL already carries, as
                // the URL built on a sub-section click does.
                asyncTask.execute(contentURL + "&page=" + pageNumer);
            }
        }
    }

    public void addPaginationContent(List<MediaContent> list) {

        // Appends in place to the current list, then redraws every row.
        listMediaContent.addAll(list);
        mAdapter.notifyDataSetChanged();
    }

    public void updateDataSet(List<MediaContent> list) {
        listMediaContent = list;
        // The new list replaces the activity's own reference and is also handed to the adapter.
        mAdapter.updateDataSet(list);
        mAdapter.notifyDataSetChanged();
    }

    private void hideViewWithAnimation() {

        // The panel is set to GONE only when the animation ends, so the slide-out stays visible
        // while it plays.
        Animation hide = AnimationUtils.loadAnimation(this,
                R.anim.hide);
        hideView.startAnimation(hide);

        hide.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                hideView.setVisibility(View.GONE);
            }
        });
    }

    private void showViewWithAnimation() {
        // The panel is brought to the front so it draws above the list, and it becomes visible as
        // the animation starts.
        hideView.bringToFront();

        Animation show = AnimationUtils.loadAnimation(this,
                R.anim.show);
        hideView.startAnimation(show);

        show.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationStart(Animation animation) {

                hideView.setVisibility(View.VISIBLE);
            }

            public void onAnimationRepeat(Animation animation) {

            }

            public void onAnimationEnd(Animation animation) {


            }
        });
    }



    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only the row at the last snapped position is resized. If it has no holder, the method
        // returns before lastOrientation is updated.
        final HaveyPlayerDaAdapter.HaveyViewHolder videoHolder = (HaveyPlayerDaAdapter.HaveyViewHolder) recyclerView.findViewHolderForLayoutPosition(scrollStopPosition);
        if (videoHolder == null) return;

        if (lastOrientation != newConfig.orientation) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                videoHolder.title.setVisibility(View.GONE);
                convertToLandscape(videoHolder.stubView);
                toggleFullscreen(true);
            } else {
                videoHolder.title.setVisibility(View.VISIBLE);
                convertToPortrait(videoHolder.stubView);
                toggleFullscreen(false);
            }
        }
        lastOrientation = newConfig.orientation;

        // 1500 ms after a change to portrait, the list scrolls back to the item that was resized.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    recyclerView.smoothScrollToPosition(scrollStopPosition);
                }
            }
        }, 1500);
    }

    /**
     * Stretches the row's stub view to the full screen height and hides the top bar and header so
     * the video fills the screen.
     */
    private void convertToLandscape(RelativeLayout holderHostLayout) {
        int height = DisplayScreen.getHeight(this);
        this.layoutParamsRelative = (LinearLayout.LayoutParams) holderHostLayout.getLayoutParams();
        layoutParamsRelative.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutParamsRelative.height = height;
        RelativeLayout topbar = (RelativeLayout) findViewById(R.id.top_bar);
        topbar.setVisibility(View.GONE);
        RelativeLayout header_title = (RelativeLayout) findViewById(R.id.header_title);
        header_title.setVisibility(View.GONE);

    }

    private void convertToPortrait(RelativeLayout holderHostLayout) {
        boolean isPortrait = recyclerView.getLayoutManager().canScrollVertically();
        int height = DisplayScreen.getHeight(this);
        this.layoutParamsRelative = (LinearLayout.LayoutParams) holderHostLayout.getLayoutParams();
        layoutParamsRelative.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        // In portrait the stub takes 35% of the screen height, for example 1920 gives 672.
        layoutParamsRelative.height = (int) ((0.35) * height);
        RelativeLayout topbar = (RelativeLayout) findViewById(R.id.top_bar);
        topbar.setVisibility(View.VISIBLE);
        RelativeLayout header_title = (RelativeLayout) findViewById(R.id.header_title);
        header_title.setVisibility(View.VISIBLE);

    }


    private void toggleFullscreen(boolean fullScreen) {

        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        if (fullScreen) {
            // Each branch clears the flag that opposes the one it adds, so only one of the two
            // fullscreen flags is ever set.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }

    }

    /**
     * The clicked ImageView must carry a tag. Its text "off" or "on" (ignoring case) records the
     * current mode and flips on each call, swapping the icon and redrawing every row.
     */
    public void showOnlyImages(View view) {
        ImageView v = (ImageView) view;
        if (v.getTag().toString().equalsIgnoreCase("off")) {
            mAdapter.showOnlyImages(true);
            v.setTag("on");
            v.setImageResource(R.drawable.icon_loader_wht_bg);
        } else {
            mAdapter.showOnlyImages(false);
            v.setTag("off");
            v.setImageResource(R.drawable.icon_loader_bg);

        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An interrupted request delivers no results
        int write_external_storage = grantResults.length > 0 ? grantResults[0] : PackageManager.PERMISSION_DENIED;
    }

    /**
     * Lists sub-sections by title in the app's current language, drawing the row at index selected
     * in bold.
     */
    public class AllSubSectionsListAdapter extends ArrayAdapter<SubSections> {

        private final Context context;
        private final List<SubSections> values;
        int selected = 0;

        public AllSubSectionsListAdapter(Context context, List<SubSections> values, int selected) {
            super(context, -1, values);
            this.context = context;
            this.values = values;
            this.selected = selected;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
            TextView textView = (TextView) rowView.findViewById(android.R.id.text1);
            if (lang.equals("ur")) {
                textView.setTypeface(MainActivity.jnnst);
                textView.setText(values.get(position).getTitle_urdu());
            } else {
                textView.setTypeface(MainActivity.engFont);
                textView.setText(values.get(position).getTitle());
            }

            // Only the selected row gets a bold style. The others keep the language typeface that
            // was just set.
            if (selected == position)
                textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
            else
                textView.setTypeface(textView.getTypeface());

            textView.setTextColor(getResources().getColor(R.color.title_text_color));
            // The SubSections object is stored on the row so the panel's click handler can read it
            // straight from the view.
            textView.setTag(values.get(position));
            return rowView;
        }


        public void setSelected(int selected) {
            this.selected = selected;
        }

    }


}
