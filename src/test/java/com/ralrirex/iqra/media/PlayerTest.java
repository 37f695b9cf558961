/*
 * Opens the player from the Tafseer lecture list and checks playlist navigation, server view
 * counts, handling of a stream that fails to load, rotation and the quality menu. The player
 * view's buttons and progress bar are private fields of EasyVideoPlayer, so they are read by
 * reflection. After each action, frames() lets the player's posted work run before anything is
 * asserted.
 */
package com.ralrirex.iqra.media;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.easyvideoplayer.EasyVideoPlayer;
import com.ralrirex.iqra.R;
import com.ralrirex.iqra.activities.VideoPlayerActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** M6, M7: the player opened from the Tafseer lectures: playlist, next/previous, view count, rotation, quality menu. */
public class PlayerTest extends MediaTestSupport {

    /**
     * Lecture sub-section row 3 opens the player directly, with tracks 3001 to 3003 registered as
     * playable.
     */
    private VideoPlayerActivity tafseer() throws Exception {
        subscriber(true);
        playable(3001, 3002, 3003);
        Activity lectures = tile(home(), R.id.view5);
        tap((ListView) lectures.findViewById(R.id.list_sub_sections), 3);
        VideoPlayerActivity player = (VideoPlayerActivity) next(lectures);
        frames();
        return player;
    }

    /** A button of the player view: "Previous", "Next" or "Quality". */
    private static View control(Activity player, String name) throws Exception {
        // Builds the private field name from the button name, so "Next" reads mBtnNext.
        Field button = EasyVideoPlayer.class.getDeclaredField("mBtn" + name);
        button.setAccessible(true);
        return (View) button.get(player.findViewById(R.id.player));
    }

    private static String title(Activity player) {
        return ((TextView) player.findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void playsNextPreviousAndTappedTracksAndCountsViews() throws Exception {
        // View counts live in the server's static map, which other tests also change. They are
        // read before playing so that only relative changes are asserted.
        int first = serverViews("3001"), second = serverViews("3002");
        VideoPlayerActivity player = tafseer();
        assertEquals("Tafseer of Surah Al-Fatiha", title(player));
        assertEquals(MEDIA + "3001_360.mp4", playing(player));
        assertTrue(((EasyVideoPlayer) player.findViewById(R.id.player)).isPlaying());
        assertEquals(View.GONE, control(player, "Previous").getVisibility());
        assertEquals(View.VISIBLE, control(player, "Next").getVisibility());
        // Opening the first track adds exactly one view.
        assertEquals(first + 1, serverViews("3001"));

        control(player, "Next").performClick();
        frames();
        assertEquals("Tafseer of Surah Al-Baqarah", title(player));
        assertEquals(MEDIA + "3002_360.mp4", playing(player));
        assertEquals(View.VISIBLE, control(player, "Previous").getVisibility());
        assertEquals(second + 1, serverViews("3002"));

        control(player, "Previous").performClick();
        frames();
        assertEquals(MEDIA + "3001_360.mp4", playing(player));
        // Going back to the first track counts again, so first goes up to first + 2. Every play is
        // counted, including replays.
        assertEquals(first + 2, serverViews("3001"));

        tap((ListView) player.findViewById(R.id.list_videos), 2);
        frames();
        assertEquals("Tafseer of Surah Al-Imran", title(player));
        assertEquals(MEDIA + "3003_360.mp4", playing(player));
    }

    @Test
    public void aTrackThatFailsToLoadStopsTheSpinnerAndGivesTheControlsBack() throws Exception {
        subscriber(true);
        // Only 3001 is registered, so moving on to 3002 finds no media info and the load fails.
        playable(3001);
        Activity lectures = tile(home(), R.id.view5);
        tap((ListView) lectures.findViewById(R.id.list_sub_sections), 3);
        VideoPlayerActivity player = (VideoPlayerActivity) next(lectures);
        frames();
        control(player, "Next").performClick();
        frames();
        assertEquals(MEDIA + "3002_360.mp4", playing(player));
        Field progress = EasyVideoPlayer.class.getDeclaredField("mProgressBar");
        progress.setAccessible(true);
        // After the failure the spinner must be hidden and the control bar, which is the Next
        // button's parent, must be shown again.
        assertEquals(View.GONE, ((View) progress.get(player.findViewById(R.id.player))).getVisibility());
        assertEquals(View.VISIBLE, ((View) control(player, "Next").getParent()).getVisibility());
    }

    @Test
    public void rotationFillsTheScreenAndBackReturnsToPortrait() throws Exception {
        VideoPlayerActivity player = tafseer();
        View box = player.findViewById(R.id.videoContainer);
        int width = player.getResources().getDisplayMetrics().widthPixels;
        // In portrait the container is 56% of the screen width, truncated. For example, a width of
        // 320 gives 179.2, which becomes 179.
        assertEquals((int) (width * 0.56), box.getLayoutParams().height);

        // Changing the qualifiers does not call the activity back, so onConfigurationChanged is
        // called by hand with the new configuration.
        RuntimeEnvironment.setQualifiers("+land");
        player.onConfigurationChanged(player.getResources().getConfiguration());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, box.getLayoutParams().height);
        assertEquals(View.GONE, player.findViewById(R.id.top_bar).getVisibility());
        assertTrue((player.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        // In landscape, Back requests portrait instead of finishing the activity.
        player.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
        assertTrue(!player.isFinishing());
        RuntimeEnvironment.setQualifiers("+port");
        player.onConfigurationChanged(player.getResources().getConfiguration());
        assertEquals(View.VISIBLE, player.findViewById(R.id.top_bar).getVisibility());
        // The width is read again because it changes with orientation.
        assertEquals((int) (player.getResources().getDisplayMetrics().widthPixels * 0.56), box.getLayoutParams().height);
    }

    @Test
    public void chosenQualityIsPlayed() throws Exception {
        VideoPlayerActivity player = tafseer();
        control(player, "Quality").performClick();
        frames();
        RecyclerView qualities = player.findViewById(R.id.rv_quality);
        // Three qualities are offered. The dot on index 1 marks the one playing, and index 2 is
        // 720p.
        assertEquals(3, qualities.getAdapter().getItemCount());
        View p720 = qualities.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("720p", text(p720, R.id.tv_quality_name));
        assertEquals(View.VISIBLE, qualities.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.img_quality_dot).getVisibility());

        p720.performClick();
        frames();
        assertEquals(MEDIA + "3001_720.mp4", playing(player));
        assertEquals("Tafseer of Surah Al-Fatiha", title(player));

        control(player, "Next").performClick();
        frames();
        // The chosen quality only affects the current track. Moving to the next track goes back to
        // 360p.
        assertEquals(MEDIA + "3002_360.mp4", playing(player));
    }
}
