/*
 * Tests the explainer tile: its list, the sub-section filter, paging on scroll, playing an item
 * and opening a picture in the image viewer. The list is a RecyclerView, so rows exist only once
 * frames() has laid them out. A row is found by adapter position only after scrolling to it.
 * Filtering and loading images finish asynchronously, so the helpers poll with settle() until the
 * expected result appears or a bound is reached.
 */
package com.ralrirex.iqra.media;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrirex.iqra.R;
import com.ralrirex.iqra.activities.ExplainerVideos;
import com.ralrirex.iqra.activities.ImageViewer;
import com.ralrirex.iqra.activities.VideoPlayerActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

/** M8, M9: the explainer tile (view8): its list, sub-section filter, paging, playing, and the image viewer. */
public class ExplainerTest extends MediaTestSupport {

    /**
     * The explainer screen is reached from home's view8 tile. frames() lays out the list before
     * the test reads its rows.
     */
    private ExplainerVideos explainer() throws Exception {
        Activity screen = tile(home(), R.id.view8);
        assertEquals(ExplainerVideos.class, screen.getClass());
        assertEquals("Reminders", ((TextView) screen.findViewById(R.id.title)).getText().toString());
        frames();
        return (ExplainerVideos) screen;
    }

    private static RecyclerView list(Activity screen) {
        return screen.findViewById(R.id.list_explainer);
    }

    /** Scrolls to the item and taps its picture. */
    private static void tapItem(Activity screen, int position) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out. The
        // list therefore scrolls there, and frames() runs, before the holder is looked up.
        list(screen).scrollToPosition(position);
        frames();
        list(screen).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.stubView).performClick();
        settle();
    }

    /** Picks a row of the sub-section dialog and waits for the filter's result. */
    private static void pickSubSection(Activity screen, int row, int expected) throws Exception {
        screen.findViewById(R.id.button_sub_sections).performClick();
        // The sub-section choices appear in a dialog: row 0 is "All", row 1 is Prayer and row 2 is
        // Fasting.
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
        assertEquals("[All, Prayer, Fasting]", "[" + choices.getAdapter().getItem(0) + ", "
                + choices.getAdapter().getItem(1) + ", " + choices.getAdapter().getItem(2) + "]");
        tap(choices, row);
        // The filter answers asynchronously. This waits up to 100 polls of 20 ms (about two
        // seconds) for the expected item count.
        for (int i = 0; i < 100 && list(screen).getAdapter().getItemCount() != expected; i++) {
            Thread.sleep(20);
            settle();
        }
        assertEquals(expected, list(screen).getAdapter().getItemCount());
        frames();
    }

    @Test
    public void subSectionFilterThenPlayTheTappedItemWithinTheFilteredList() throws Exception {
        ExplainerVideos screen = explainer();
        assertEquals(10, list(screen).getAdapter().getItemCount());
        // Prayer keeps 5 of the 10 items loaded first.
        pickSubSection(screen, 1, 5);
        assertEquals("Prayer explained 1", text(list(screen).getChildAt(0), R.id.title));
        assertEquals("Prayer explained 2", text(list(screen).getChildAt(1), R.id.title));

        // playable() prepares the media for item 9007, so the player has a stream to open.
        playable(9007);
        // Position 3 of the filtered list is "Prayer explained 4". It plays the 360 stream of item
        // 9007.
        tapItem(screen, 3);
        Activity player = next(screen);
        assertEquals(VideoPlayerActivity.class, player.getClass());
        assertEquals("Prayer explained 4", ((TextView) player.findViewById(R.id.title)).getText().toString());
        assertEquals(MEDIA + "9007_360.mp4", playing(player));
        ListView playlist = player.findViewById(R.id.list_videos);
        // The player's playlist is the filtered list of five, not all the items loaded.
        for (int i = 0; i < 5; i++) {
            assertEquals("Prayer explained " + (i + 1), text(row(playlist, i), R.id.video_title));
        }
    }

    @Test
    public void scrollingToTheEndPagesUntilTotalPages() throws Exception {
        ExplainerVideos screen = explainer();
        int[] sizes = new int[3];
        // Each pass scrolls to the last item and then reads the size. The first pass loads the
        // next page, 10 to 14. The later passes stay at 14, because no pages are left.
        for (int i = 0; i < sizes.length; i++) {
            list(screen).scrollToPosition(list(screen).getAdapter().getItemCount() - 1);
            frames();
            sizes[i] = list(screen).getAdapter().getItemCount();
        }
        assertEquals("[14, 14, 14]", java.util.Arrays.toString(sizes));
        list(screen).scrollToPosition(13);
        frames();
        assertEquals("Fasting explained 7", text(list(screen).findViewHolderForAdapterPosition(13).itemView, R.id.title));

        // Fasting keeps 7 of the 14. "All" brings all 14 back, with Prayer first.
        pickSubSection(screen, 2, 7);
        assertEquals("Fasting explained 1", text(list(screen).getChildAt(0), R.id.title));
        pickSubSection(screen, 0, 14);
        assertEquals("Prayer explained 1", text(list(screen).getChildAt(0), R.id.title));
    }

    @Test
    public void aPictureOpensInTheImageViewer() throws Exception {
        ExplainerVideos screen = explainer();
        // Item 4 is a picture, so tapping it opens ImageViewer instead of the player.
        tapItem(screen, 4);
        Activity viewer = next(screen);
        assertEquals(ImageViewer.class, viewer.getClass());
        assertEquals(MEDIA + "9005.png", viewer.getIntent().getStringExtra("ImageURL"));
        ImageView image = viewer.findViewById(R.id.image);
        Drawable shown = image.getDrawable();
        // The image loads asynchronously. This waits up to 150 polls of 20 ms for a bitmap 64
        // pixels wide.
        for (int i = 0; i < 150 && !(shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap().getWidth() == 64); i++) {
            Thread.sleep(20);
            settle();
            shown = image.getDrawable();
        }
        assertEquals(64, ((BitmapDrawable) shown).getBitmap().getWidth());
        assertEquals(View.VISIBLE, image.getVisibility());
    }
}
