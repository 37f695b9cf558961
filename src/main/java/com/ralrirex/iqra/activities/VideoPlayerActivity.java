/*
 * Plays one video from a list handed over in the Intent, with the rest of the list shown below it
 * and an optional text tab listing the item's bullit rows. onCreate reads the extras, builds a
 * PlayerClass for the current item, and wires up list taps, the video and text tabs, and paging.
 * playNextTrack, checkForNextAndPlay and checkForPreviousAndPlay move through the list and rebuild
 * the player, while changeQualityOfTrack rebuilds it at a seek position. Orientation changes
 * switch between a portrait layout with a sized video and a fullscreen landscape layout. The
 * navigation methods share content, listFiltered and positionOfTrackInList, so content must be set
 * before any title or layout update.
 */
package com.ralrirex.iqra.activities;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrirex.iqra.R;
import com.ralrirex.iqra.adapters.MediaAdapter;
import com.ralrirex.iqra.adapters.TextListAdapter;
import com.ralrirex.iqra.models.Bullits;
import com.ralrirex.iqra.models.MediaContent;
import com.ralrirex.iqra.models.SubSections;
import com.ralrirex.iqra.models.VideoQualityModel;
import com.ralrirex.iqra.utils.CheckNetworkConnection;
import com.ralrirex.iqra.utils.DisplayScreen;
import com.ralrirex.iqra.utils.EndlessScrollListener;
import com.ralrirex.iqra.utils.NetworkCalls;
import com.ralrirex.iqra.utils.PlayerClass;
import com.ralrirex.iqra.utils.PlayerQualityMenu;
import com.ralrirex.iqra.utils.TagName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class VideoPlayerActivity extends AppCompatActivity {
    /**
     * The item now playing; title, bullit rows and quality list are all read from it.
     */
    private MediaContent content = null;
    private RelativeLayout.LayoutParams layoutParamsRelative = null;
    private ImageView backButton = null;
    private PlayerClass playerClass = null;
    private int lastOrientation = -1;
    private TextView title = null;
    private ListView listViewVideos = null;
    private ListView textListView = null;
    private MediaAdapter adapter = null;
    private List<MediaContent> listFiltered = null;
    private LinearLayout videoText;
    /**
     * Last page number asked for; it starts at 1, so the first load-more asks for page 2.
     */
    int pageNumer = 1;
    private String contentURL;
    private String lang;

    /**
     * Stays -1 when the Intent has no hajjDayIndex extra; it is only passed on to TextListAdapter.
     */
    int hajjDayIndex = -1;
    public int total_pages = 0;
    /**
     * Index into listFiltered of the playing item, kept in step by list taps and next/previous
     * moves.
     */
    public int positionOfTrackInList = 0;

    /**
     * Tag handed to the request built in updateViewCount.
     */
    String UPDATE_COUNT = "UpdateCount";

    /**
     * Heading text placed in both the Urdu and the English field of the extra row added by the
     * text tab.
     */
    String impWork = "آج کے اہم کام";

    LinearLayout text_layout;
    /**
     * When true, titles come from subSection instead of content.
     */
    boolean showTextView = false;
    /**
     * When false, the text tab puts a heading row before the bullit rows.
     */
    boolean MainSection = false;
    RelativeLayout videoContent, textContent, videoContainer;
    ImageView videoBar, textBar;
    private PlayerQualityMenu playerQualityMenu;
    SubSections subSection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);

        videoText = findViewById(R.id.video_text);

        text_layout = findViewById(R.id.text_layout);
        videoContent =  findViewById(R.id.videoContent);
        textContent =  findViewById(R.id.textContent);
        videoBar = findViewById(R.id.videoBar);
        textBar = findViewById(R.id.textBar);
        videoContainer = findViewById(R.id.videoContainer);

        textListView = findViewById(R.id.list_text);

        // The showTextView extra decides whether subSection and MainSection are read; subSection
        // is needed later only when this flag is true.
        if (getIntent().hasExtra("showTextView") && getIntent().getBooleanExtra("showTextView", false)) {
            showTextView = true;
            MainSection = getIntent().getBooleanExtra("MainSection", false);
            subSection = (SubSections) getIntent().getSerializableExtra("subSection");
            videoText.setVisibility(View.VISIBLE);
        }
        else{
            videoText.setVisibility(View.GONE);
        }

        // This check runs after the showTextView branch and overrides it: the panel ends up
        // visible only in Hajj mode. The content check below can still hide it when bullits is
        // null or empty.
        if (TagName.isHajj){
            videoText.setVisibility(View.VISIBLE);
        }
        else{
            videoText.setVisibility(View.GONE);
        }

        if (getIntent().hasExtra("hajjDayIndex"))
            hajjDayIndex = getIntent().getIntExtra("hajjDayIndex", -1);

        // A content extra holding a null or empty bullit list hides the text panel whatever the
        // Hajj check above chose.
        if (getIntent().hasExtra("content")) {
            content = (MediaContent) getIntent().getSerializableExtra("content");

            if (content.getBullits() != null){
                if (content.getBullits().size() == 0){
                    videoText.setVisibility(View.GONE);
                }
            } else {
                videoText.setVisibility(View.GONE);
            }
        }

        if (getIntent().hasExtra("contentURL")) {
            contentURL = getIntent().getStringExtra("contentURL");
        }
        if (getIntent().hasExtra("listFiltered")) {
            listFiltered = (List) getIntent().getSerializableExtra("listFiltered");
        }
        if (getIntent().hasExtra("positionOfTrackInList")) {
            positionOfTrackInList = getIntent().getIntExtra("positionOfTrackInList", 0);
        }
        // This needs both content and listFiltered extras and a position inside the list; the
        // listed entry gets content's played count plus one.
        listFiltered.get(positionOfTrackInList).setPlayedCount(content.getPlayedCount() + 1);
        backButton = (ImageView) findViewById(R.id.button_back);
        title = (TextView) findViewById(R.id.title);
        listViewVideos = (ListView) findViewById(R.id.list_videos);
        playerClass = new PlayerClass(this, content, -1);
        // The first item starts with no previous control; hideOrShowControls can change the next
        // and previous controls later.
        playerClass.easyVideoPlayer.hidePreviousButton();
        // With no saved language this is an empty string, which takes the English font and English
        // titles below.
        lang = getSharedPreferences("Language", Context.MODE_PRIVATE).getString("Language_Type", "");
        if (lang.equals("ur")) {
            title.setTypeface(MainActivity.jnnst);

        } else {
            title.setTypeface(MainActivity.engFont);
        }

        if (showTextView){
            title.setText(lang.equals("ur") ? subSection.getTitle_urdu() : subSection.getTitle());
        }
        else {
            title.setText(lang.equals("ur") ? content.getUrduTite() : content.getTitle());
        }

        // Sets the starting video height before any configuration change arrives.
        convertToPortrait();

        adapter = new MediaAdapter(VideoPlayerActivity.this, listFiltered, "Lectures");
        listViewVideos.setAdapter(adapter);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listViewVideos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row becomes the current index, so the next and previous moves
                // continue from it.
                positionOfTrackInList = position;
                playNextTrack(positionOfTrackInList);
            }
        });

        videoContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // textBar is hidden before onResume is called, because onResume returns early
                // while textBar is visible and would not restart playback.
                videoBar.setVisibility(View.VISIBLE);
                textBar.setVisibility(View.GONE);
                text_layout.setVisibility(View.GONE);
                onResume();
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        });

        textContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> allSubHeading = new ArrayList<String>(Arrays.asList(content.getBullits().get(0).getText().split("[0-9][.]")));

                // Outside the main section the list starts with a heading row
                List<Bullits> textRows = new ArrayList<Bullits>(content.getBullits());
                if (!MainSection) {
                    Bullits bullits = new Bullits();
                    bullits.setText_ur(impWork);
                    bullits.setText(impWork);

                    // This inserts into a copy of content's bullit list, so the list passed to the
                    // adapter starts with one heading row however often the tab is tapped.
                    textRows.add(0, bullits);
                }

                // The adapter is rebuilt on every tap, from the bullit rows of the item playing
                // now.
                TextListAdapter adapter = new TextListAdapter(VideoPlayerActivity.this, textRows, MainSection, hajjDayIndex);
                textListView.setAdapter(adapter);

                videoBar.setVisibility(View.GONE);
                textBar.setVisibility(View.VISIBLE);
                text_layout.setVisibility(View.VISIBLE);
                // Calling onPause directly pauses the player and shows its controls while the text
                // is read; the portrait lock below keeps the text layout from rotating.
                onPause();
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        });

        // Brings the starting track into view in the list.
        listViewVideos.smoothScrollToPosition(positionOfTrackInList);

        listViewVideos.setOnScrollListener(new EndlessScrollListener() {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // The counter goes up on every load-more call, even when no request follows.
                pageNumer++;

                // The page limit comes from the first list entry. For example, with 3 total pages
                // the calls ask for pages 2 and 3, and from page 4 on nothing is requested.
                if (contentURL != null && pageNumer <= listFiltered.get(0).getTotal_pages()) {
                    NetworkCalls.HttpAsyncTask httpAsyncTask = new NetworkCalls.HttpAsyncTask(getResources().getString(R.string.loading_lectures_content), "", VideoPlayerActivity.this);
                    httpAsyncTask.execute(contentURL + "&page=" + pageNumer);
                }
            }
        });

    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The screen follows the sensor only after a one-second delay, so the portrait layout set
        // in onCreate is in place first.
        new Handler().postDelayed(new Runnable()
        {
            public void run()
            {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        }, 1000);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // lastOrientation starts at -1, so the first configuration change always applies a layout.
        // Later changes re-layout only when the orientation differs.
        if (lastOrientation != newConfig.orientation) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                convertToLandscape();
                toggleFullscreen(true);
            } else {
                convertToPortrait();
                toggleFullscreen(false);
            }
        }
        lastOrientation = newConfig.orientation;

        // Every configuration change also re-applies the saved language.
        changeLang();
    }

    public void changeLang() {
        // Nothing changes when the preference is missing or empty; otherwise the saved code
        // becomes both the default Locale and the application resources' locale.
        if (getSharedPreferences("Language", MODE_PRIVATE).contains("Language_Type")) {
            String lang = getSharedPreferences("Language", Context.MODE_PRIVATE).getString("Language_Type", "");
            if (lang.equalsIgnoreCase(""))
                return;
            Locale myLocale = new Locale(lang);
            Locale.setDefault(myLocale);
            Configuration config = new Configuration();
            config.locale = myLocale;
            getApplicationContext().getResources().updateConfiguration(config, getApplicationContext().getResources().getDisplayMetrics());
        }
    }

    /**
     * Changes the video container's existing layout params object in place so it fills the screen,
     * and hides the top bar and the text panel.
     */
    private void convertToLandscape() {
        layoutParamsRelative = (RelativeLayout.LayoutParams) findViewById(R.id.videoContainer).getLayoutParams();
        layoutParamsRelative.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParamsRelative.height = ViewGroup.LayoutParams.MATCH_PARENT;
        findViewById(R.id.top_bar).setVisibility(View.GONE);
        findViewById(R.id.video_text).setVisibility(View.GONE);
    }

    /**
     * The video height is 0.56 of the screen width, cut down to an int. For example, a width of
     * 1080 gives 604.8, which becomes 604.
     */
    private void convertToPortrait() {
        int deviceWidth = DisplayScreen.getWidth(this);

        layoutParamsRelative = (RelativeLayout.LayoutParams) findViewById(R.id.videoContainer).getLayoutParams();
        layoutParamsRelative.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParamsRelative.height = (int) (deviceWidth * 0.56);

        findViewById(R.id.top_bar).setVisibility(View.VISIBLE);

        // When bullits is null or empty the text panel's visibility is left as it was.
        if (content.getBullits() != null && content.getBullits().size() > 0){
                if (TagName.isHajj) {
                    findViewById(R.id.video_text).setVisibility(View.VISIBLE);
                }
                else {
                    findViewById(R.id.video_text).setVisibility(View.GONE);
                }
        }
    }

    @Override
    public void onBackPressed() {
        // In landscape, Back turns the screen to portrait instead of closing the activity, and
        // sensor rotation comes back later through set_rotation_normal.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            set_rotation_normal();
        } else
            super.onBackPressed();
    }

    /**
     * After three seconds sensor rotation comes back, but only while the text layout is hidden, so
     * the text tab keeps its portrait lock.
     */
    public void set_rotation_normal() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (text_layout.getVisibility() == View.GONE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }
            }
        }, 3000);
    }

    private void toggleFullscreen(boolean fullscreenOption) {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // Each branch clears the opposite flag before adding its own, so the two fullscreen flags
        // are never set together.
        if (fullscreenOption) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
    }

    public void playNextTrack(int position) {
        // content becomes the list element itself, so the played-count update below raises that
        // element's count by one.
        content = listFiltered.get(position);
        playerClass = new PlayerClass(this, content, -1);

        if (showTextView){
            title.setText(lang.equals("ur") ? subSection.getTitle_urdu() : subSection.getTitle());
        }
        else {
            title.setText(lang.equals("ur") ? content.getUrduTite() : content.getTitle());
        }

        listFiltered.get(position).setPlayedCount(content.getPlayedCount() + 1);
        adapter.notifyDataSetChanged();
    }

    public int checkForNextAndPlay() {
        // At the last index the position stays as it is. For example, with 5 items at index 4
        // nothing plays and 5 is returned; at index 2 it moves to 3 and returns 4.
        if ((positionOfTrackInList + 1) < listFiltered.size()) {
            positionOfTrackInList++;
            playNextTrack(positionOfTrackInList);
            listViewVideos.smoothScrollToPosition(positionOfTrackInList);
        }
        return positionOfTrackInList + 1;
    }

    public int checkForPreviousAndPlay() {
        // At index 0 nothing plays and -1 is returned; at index 3 it moves to 2 and returns 1.
        if ((positionOfTrackInList - 1) >= 0) {
            positionOfTrackInList--;
            playNextTrack(positionOfTrackInList);
            listViewVideos.smoothScrollToPosition(positionOfTrackInList);
        }
        return positionOfTrackInList - 1;
    }

    /**
     * Appends one page of items to the shared list and refreshes the adapter, so positions already
     * in use keep pointing at the same items.
     */
    public void addPaginationContent(List<MediaContent> content) {
        listFiltered.addAll(content);
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns -1 when there is no list, which is kept apart from an empty list's 0.
     */
    public int getPlaylistCount() {
        if (listFiltered != null) {
            return listFiltered.size();
        } else {
            return -1;
        }
    }

    public void hideOrShowControls() {
        // The single-item case is checked first, so one item hides both controls. For example,
        // with 5 items index 4 shows only previous, index 0 shows only next, and index 2 shows
        // both.
        if (listFiltered.size() == 1) {
            playerClass.easyVideoPlayer.hideNextButton();
            playerClass.easyVideoPlayer.hidePreviousButton();
        } else if (positionOfTrackInList == listFiltered.size() - 1) {
            playerClass.easyVideoPlayer.hideNextButton();
            playerClass.easyVideoPlayer.showPreviousButton();
        } else if (positionOfTrackInList <= 0) {
            playerClass.easyVideoPlayer.showNextButton();
            playerClass.easyVideoPlayer.hidePreviousButton();
        } else {
            playerClass.easyVideoPlayer.showNextButton();
            playerClass.easyVideoPlayer.showPreviousButton();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The null checks let this run before the player exists and also when the text tab calls
        // it directly.
        if (playerClass != null && playerClass.easyVideoPlayer != null) {
            playerClass.easyVideoPlayer.isPaused = true;
            playerClass.easyVideoPlayer.pause();
            playerClass.easyVideoPlayer.showControls();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // While the text tab is showing, a resume does not restart playback.
        if(textBar.getVisibility() == View.VISIBLE)
            return;

        if (playerClass != null && playerClass.easyVideoPlayer != null) {
            playerClass.easyVideoPlayer.isPaused = false;
            playerClass.easyVideoPlayer.start();
        }
    }

    public void updateViewCount(String id) {
        // With no connection the user sees a dialog and no count is sent.
        if (CheckNetworkConnection.isConnectionAvailable(this)) {
            String url = "http://admin.videos.example/userapi/content/viewed?content_id=" + id;
            NetworkCalls.HttpAsyncTask httpAsyncTask = new NetworkCalls.HttpAsyncTask(
                    getResources().getString(R.string.updating), UPDATE_COUNT, this);
            httpAsyncTask.execute(url);
        } else {
            NetworkCalls.showAlertDialog(getResources().getString(R.string.no_internet_connection), true, this);
        }
    }

    public void showVideoQualityMenu() {
        // Tapping again while the menu is showing hides it; otherwise a new menu is built for the
        // current item's qualities, placed on the video container, and the player's external
        // controls are hidden.
        if (playerQualityMenu == null || !playerQualityMenu.isShown()) {
            // The cast needs the quality list to be an ArrayList at runtime.
            playerQualityMenu = new PlayerQualityMenu(this, this, (ArrayList<VideoQualityModel>) content.getVideoQualityModels());
            playerQualityMenu.setAnchorView(videoContainer);
            playerQualityMenu.bringToFront();
            playerQualityMenu.show();
            playerClass.easyVideoPlayer.hideExternalControll();
        }
        else{
            hideVideoQualityMenu();
        }
    }

    public void hideVideoQualityMenu() {
        if (playerQualityMenu != null) {
            playerQualityMenu.hide();
        }
    }

    public void changeVideoQuality(VideoQualityModel content) {
        // Rebuilds the player for the current content at the position reached so far.
        changeQualityOfTrack(playerClass.easyVideoPlayer.getCurrentPosition());
    }

    public void changeQualityOfTrack(int seekPosition) {
        // A new PlayerClass replaces the old one, given seekPosition where onCreate and
        // playNextTrack pass -1; the title is then set again from the same source playNextTrack
        // uses.
        playerClass = new PlayerClass(this, content, seekPosition);

        if (showTextView){
            title.setText(lang.equals("ur") ? subSection.getTitle_urdu() : subSection.getTitle());
        }
        else {
            title.setText(lang.equals("ur") ? content.getUrduTite() : content.getTitle());
        }
    }
}
