package com.ralrirex.iqra.media;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.easyvideoplayer.EasyVideoPlayer;
import com.ralrirex.iqra.AppTestSupport;
import com.ralrirex.iqra.R;
import com.ralrirex.iqra.activities.MainActivity;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** What the media tests share: the home screen, taps on list rows, what the player plays, the server's counts. */
abstract class MediaTestSupport extends AppTestSupport {

    static final String MEDIA = "http://media.example/media-content/";

    protected MainActivity home() {
        storeLanguage("en");
        return start(MainActivity.class);
    }

    /** Taps a home tile and returns the screen its fetch opens. */
    protected Activity tile(MainActivity main, int tile) throws Exception {
        main.findViewById(tile).performClick();
        return next(main);
    }

    /** Taps the side-menu row with this title and returns the screen it opens. */
    protected Activity sideMenu(MainActivity main, String title) throws Exception {
        ListView menu = main.findViewById(R.id.nav_view);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (text(row(menu, i), R.id.label).equals(title)) {
                menu.performItemClick(row(menu, i), i, i);
                return next(main);
            }
        }
        throw new AssertionError("no side-menu row " + title);
    }

    protected static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    protected static void tap(ListView list, int position) {
        list.performItemClick(row(list, position), position, position);
        settle();
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Lays out and draws what is due, as frames do. */
    protected static void frames() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    protected static String alertMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null || !dialog.isShowing() ? null : shadowOf(dialog).getMessage().toString();
    }

    /** Media the device can play: each catalogue item's streams. */
    protected static void playable(int... ids) {
        for (int id : ids) {
            for (String suffix : new String[]{".mp4", "_240.mp4", "_360.mp4", "_720.mp4", ".mp3"}) {
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MEDIA + id + suffix),
                        new ShadowMediaPlayer.MediaInfo(60000, 0));
            }
        }
    }

    /** The source the player view of this screen was given. */
    protected static String playing(Activity player) throws Exception {
        Field source = EasyVideoPlayer.class.getDeclaredField("mSource");
        source.setAccessible(true);
        return String.valueOf(source.get(player.findViewById(R.id.player)));
    }

    /** Views the replacement server has counted for a content id. */
    protected static int serverViews(String id) throws Exception {
        Field field = Class.forName("server.MediaEndpoints").getDeclaredField("viewed");
        field.setAccessible(true);
        Object count = ((java.util.Map<?, ?>) field.get(null)).get(id);
        return count == null ? 0 : ((Number) count).intValue();
    }
}
