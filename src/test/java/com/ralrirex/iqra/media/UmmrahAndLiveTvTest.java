/*
 * Opens the Ummrah screen from home tile view7 and the Live TV screen from the side menu, then
 * checks what each lists and what a tap does. An Ummrah tap opens the player with the whole
 * five-item list as its playlist. A channel tap only shows an alert.
 */
package com.ralrirex.iqra.media;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrirex.iqra.R;
import com.ralrirex.iqra.activities.LiveTvActivity;
import com.ralrirex.iqra.activities.UmmrahActivity;
import com.ralrirex.iqra.activities.VideoPlayerActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** M10: the Ummrah tile (view7) lists and plays; M11: Live TV (side menu) lists its channels, which are not available. */
public class UmmrahAndLiveTvTest extends MediaTestSupport {

    @Test
    public void ummrahListsAndPlays() throws Exception {
        subscriber(true);
        Activity screen = tile(home(), R.id.view7);
        assertEquals(UmmrahActivity.class, screen.getClass());
        ListView list = screen.findViewById(R.id.list_videos);
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("Ummrah: Ihram", text(row(list, 0), R.id.video_title));
        assertEquals("07:20", text(row(list, 1), R.id.video_duration));

        playable(7002);
        // Row 1 is item 7002. It plays at 360p, and the player also lists all five items.
        tap(list, 1);
        Activity player = next(screen);
        assertEquals(VideoPlayerActivity.class, player.getClass());
        assertEquals("Ummrah: Tawaf", ((TextView) player.findViewById(R.id.title)).getText().toString());
        assertEquals(5, ((ListView) player.findViewById(R.id.list_videos)).getAdapter().getCount());
        assertEquals(MEDIA + "7002_360.mp4", playing(player));
    }

    @Test
    public void liveTvListsChannelsThatAreNotAvailable() throws Exception {
        Activity screen = sideMenu(home(), "Live TV");
        assertEquals(LiveTvActivity.class, screen.getClass());
        ListView channels = screen.findViewById(R.id.list_channels);
        assertEquals(2, channels.getAdapter().getCount());
        assertEquals(screen.getString(R.string.peace_tv), text(row(channels, 1), R.id.channel_name));

        // Tapping a channel opens no player, only an alert with the Live TV title.
        tap(channels, 1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Live TV", shadowOf(dialog).getTitle().toString());
        assertEquals("This function is not available yet.", alertMessage());
    }
}
