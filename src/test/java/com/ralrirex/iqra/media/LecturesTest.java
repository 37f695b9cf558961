/*
 * Tests the Lectures tile (view5) and the screens reached from its sub-section list. Row 0 lists
 * the scholars and plays a scholar's lectures. Row 1 opens featured lectures, filtered by a
 * scholar dialog. Row 2 asks for a scholar first and then shows sub-sections narrowed to that
 * scholar. Row 3 opens the player directly. The row-3 test shows that it opens only for a
 * subscriber, and that the player's playlist pages in more items as it is scrolled.
 */
package com.ralrirex.iqra.media;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrirex.iqra.R;
import com.ralrirex.iqra.activities.AllScholarsActivity;
import com.ralrirex.iqra.activities.LecturesActivity;
import com.ralrirex.iqra.activities.MidLecturesActivity;
import com.ralrirex.iqra.activities.NewLecturesActivity;
import com.ralrirex.iqra.activities.VideoPlayerActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** M1: the Lectures tile's sub-sections, the scholars, a scholar's lectures and the player. */
public class LecturesTest extends MediaTestSupport {

    /**
     * The tile opens NewLecturesActivity, which later also serves as the screen for a single
     * scholar's sub-sections.
     */
    private Activity lectures() throws Exception {
        Activity screen = tile(home(), R.id.view5);
        assertEquals(NewLecturesActivity.class, screen.getClass());
        return screen;
    }

    @Test
    public void scholarsThenAScholarsLecturesPlay() throws Exception {
        Activity screen = lectures();
        ListView sections = screen.findViewById(R.id.list_sub_sections);
        // Each sub-section row shows a title and a video count.
        assertEquals(6, sections.getAdapter().getCount());
        assertEquals("Scholars", text(row(sections, 0), R.id.title));
        assertEquals("35 Videos", text(row(sections, 0), R.id.videoCount));
        assertEquals("Tafseer", text(row(sections, 3), R.id.title));
        assertEquals("24 Videos", text(row(sections, 3), R.id.videoCount));

        tap(sections, 0);
        Activity scholars = next(screen);
        assertEquals(AllScholarsActivity.class, scholars.getClass());
        ListView names = scholars.findViewById(R.id.list_videos);
        assertEquals(3, names.getAdapter().getCount());
        assertEquals("Yusuf Kareem", text(row(names, 1), R.id.title));
        assertEquals("11 Videos", text(row(names, 1), R.id.videoCount));

        // Item 3002 is made playable before the tap, so the player gets a stream.
        playable(3002);
        // Tapping a scholar goes straight to the player, which shows that scholar's lectures as
        // its playlist.
        tap(names, 1);
        Activity player = next(scholars);
        assertEquals(VideoPlayerActivity.class, player.getClass());
        assertEquals("Tafseer of Surah Al-Baqarah", ((TextView) player.findViewById(R.id.title)).getText().toString());
        assertEquals(10, ((ListView) player.findViewById(R.id.list_videos)).getAdapter().getCount());
        assertEquals(MEDIA + "3002_360.mp4", playing(player));
    }

    @Test
    public void featuredLecturesFilterByScholar() throws Exception {
        Activity screen = lectures();
        tap((ListView) screen.findViewById(R.id.list_sub_sections), 1);
        Activity featured = next(screen);
        assertEquals(LecturesActivity.class, featured.getClass());
        ListView list = featured.findViewById(R.id.list_videos);
        assertEquals(4, list.getAdapter().getCount());

        // The scholar dialog lists four choices. Picking the one at index 2 leaves two lectures,
        // both by that scholar.
        featured.findViewById(R.id.button_scholars).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView choices = dialog.findViewById(R.id.list_view);
        assertEquals(4, choices.getAdapter().getCount());
        assertEquals("Yusuf Kareem", choices.getAdapter().getItem(2));
        tap(choices, 2);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Yusuf Kareem", text(row(list, 0), R.id.video_category));
        assertEquals("Yusuf Kareem", text(row(list, 1), R.id.video_category));
    }

    @Test
    public void aScholarPickedFirstNarrowsTheSubSections() throws Exception {
        subscriber(true);
        Activity screen = lectures();
        // Row 2 asks for a scholar first, in MidLecturesActivity.
        tap((ListView) screen.findViewById(R.id.list_sub_sections), 2);
        Activity pick = next(screen);
        assertEquals(MidLecturesActivity.class, pick.getClass());
        ListView names = pick.findViewById(R.id.list_scholars);
        assertEquals("Hamza Idrees", names.getAdapter().getItem(3));
        tap(names, 3);

        Activity sections = next(pick);
        // The chosen scholar's sub-sections reuse NewLecturesActivity, with the scholar's name as
        // the title and only three rows.
        assertEquals(NewLecturesActivity.class, sections.getClass());
        assertEquals("Hamza Idrees", ((TextView) sections.findViewById(R.id.title)).getText().toString());
        ListView list = sections.findViewById(R.id.list_sub_sections);
        assertEquals(3, list.getAdapter().getCount());
        tap(list, 0);
        Activity player = next(sections);
        ListView playlist = player.findViewById(R.id.list_videos);
        // Every playlist entry belongs to the chosen scholar.
        assertEquals(8, playlist.getAdapter().getCount());
        for (int i = 0; i < 8; i++) assertEquals("Hamza Idrees", text(row(playlist, i), R.id.video_category));
    }

    @Test
    public void subSectionPlaysForASubscriberOnlyAndPagesUntilTotalPages() throws Exception {
        Activity screen = lectures();
        tap((ListView) screen.findViewById(R.id.list_sub_sections), 3);
        // A non-subscriber gets the "not active" alert, and no screen is started.
        assertEquals(app.getString(R.string.you_are_not_active), alertMessage());
        assertNull(next(screen));

        // After subscribing, the same tap opens the player.
        subscriber(true);
        tap((ListView) screen.findViewById(R.id.list_sub_sections), 3);
        Activity player = next(screen);
        ListView playlist = player.findViewById(R.id.list_videos);
        frames();
        int[] sizes = new int[4];
        // Each pass selects the last row. The first pass loads a page, 20 to 24, and the later
        // passes find no more pages.
        for (int i = 0; i < sizes.length; i++) {
            playlist.setSelection(playlist.getAdapter().getCount() - 1);
            frames();
            sizes[i] = playlist.getAdapter().getCount();
        }
        assertEquals("[20, 24, 24, 24]", java.util.Arrays.toString(sizes));
        assertEquals("Tafseer of Surah An-Nur", text(row(playlist, 23), R.id.video_title));
    }
}
