/*
 * Robolectric tests of the Dua and Azkar section, driven from the home screen through
 * NewAzkarActivity into the HaveyPlayer card feed. Data comes from the replacement server that the
 * base class starts. The static row and text helpers force the RecyclerView to lay out a position
 * and then read a TextView from it. Each test calls openSection first, so English is stored and
 * the fake providers from Device are in place. Together the tests cover featured cards and
 * sub-sections, favourites, reminders, sharing with and without storage permission, paging, inline
 * playback, rotation and switching sub-sections.
 */
package com.ralrirex.iqra.azkar;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ralrirex.iqra.AppTestSupport;
import com.ralrirex.iqra.R;
import com.ralrirex.iqra.activities.AddReminderActivity;
import com.ralrirex.iqra.activities.AllAlarmsActivity;
import com.ralrirex.iqra.activities.HaveyPlayer;
import com.ralrirex.iqra.activities.MainActivity;
import com.ralrirex.iqra.activities.NewAzkarActivity;
import com.ralrirex.iqra.models.MediaContent;
import com.ralrirex.iqra.sqlite.helper.DatabaseHelper;
import com.ralrirex.iqra.utils.DisplayScreen;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AzkarTest extends AppTestSupport {

    /** The row at a position, scrolled into view and laid out. */
    static View row(RecyclerView list, int position) {
        // Scrolling alone does not bind the row here. The measure and layout at the list's current
        // size make the RecyclerView create the holder, so findViewHolderForAdapterPosition can
        // return it; without them it can return null and itemView would throw.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Stores English so the home screen starts without language selection, and registers the fake
     * contacts and gallery providers. It then taps a home tile; the cast fails if the tile opens
     * anything other than NewAzkarActivity.
     */
    private NewAzkarActivity openSection(int tile) throws Exception {
        storeLanguage("en");
        Device.install();
        MainActivity main = start(MainActivity.class);
        main.findViewById(tile).performClick();
        return (NewAzkarActivity) next(main);
    }

    @Test
    public void sectionPagesShowTwoFeaturedCardsThenTheSubSections() throws Exception {
        // Tile view2 opens the same activity titled as the hadith section.
        NewAzkarActivity hadith = openSection(R.id.view2);
        assertEquals(hadith.getString(R.string.hadith), text(hadith.getWindow().getDecorView(), R.id.title));

        NewAzkarActivity azkar = openSection(R.id.view4);
        assertEquals(azkar.getString(R.string.dua_and_azkar), text(azkar.getWindow().getDecorView(), R.id.title));
        RecyclerView list = azkar.findViewById(R.id.list_media_content);
        // the server features three cards: the page keeps two, then the four sub-sections
        assertEquals(6, list.getAdapter().getItemCount());
        // Row 0 is a video card. Its duration shows as minutes and seconds, so 01:35 is 95
        // seconds, and its share button stays hidden.
        View video = row(list, 0);
        assertEquals("Sayyid al-Istighfar", text(video, R.id.title));
        assertEquals("01:35", text(video, R.id.video_duration));
        assertEquals(View.GONE, video.findViewById(R.id.share).getVisibility());
        assertEquals("Ayat al-Kursi", text(row(list, 1), R.id.title));
        // Rows 2 to 5 are the four sub-sections, each showing its video count; Morning Azkar is
        // the first and Daily Duas the last.
        assertEquals("Morning Azkar", text(row(list, 2), R.id.title));
        assertEquals("12 Videos", text(row(list, 2), R.id.videoCount));
        assertEquals("Daily Duas", text(row(list, 5), R.id.title));

        // favourite, reminder and share on a featured card
        View picture = row(list, 1);
        // Favouriting writes to the local SQLite database. The check below builds a MediaContent
        // that carries only the title, and that is enough for isVideoFavourite to find the card.
        picture.findViewById(R.id.addTofav).performClick();
        assertEquals(azkar.getString(R.string.marked_as_fav), ShadowToast.getTextOfLatestToast());
        MediaContent ayat = new MediaContent();
        ayat.setTitle("Ayat al-Kursi");
        assertTrue(new DatabaseHelper(azkar).isVideoFavourite(ayat));
        // The reminder button starts AddReminderActivity with the whole card as the content extra,
        // here the card with id 2002.
        picture.findViewById(R.id.set_reminder).performClick();
        Intent reminder = shadowOf(azkar).getNextStartedActivity();
        assertEquals(AddReminderActivity.class.getName(), reminder.getComponent().getClassName());
        assertEquals("2002", ((MediaContent) reminder.getSerializableExtra("content")).getId());
        // Without storage permission, the first share tap only requests WRITE_EXTERNAL_STORAGE.
        picture.findViewById(R.id.share).performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(azkar).getLastRequestedPermission().requestedPermissions[0]);
        // Drains the queued started activity, so the next getNextStartedActivity reads the share
        // intent and not something left over.
        shadowOf(azkar).getNextStartedActivity();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With the permission granted, the second tap sends the picture as a JPEG stream with the
        // card title as text.
        picture.findViewById(R.id.share).performClick();
        Intent share = shadowOf(azkar).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/jpeg", share.getType());
        assertEquals("Ayat al-Kursi", share.getStringExtra(Intent.EXTRA_TEXT));
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));

        // The alarms button leads to the list of all reminders.
        azkar.findViewById(R.id.button_view_alarams).performClick();
        assertEquals(AllAlarmsActivity.class, next(azkar).getClass());
    }

    @Test
    public void aReboundFeaturedCardKeepsOneThumbnailAndAFailedFeaturedFetchLeavesSubSectionsAsServed() throws Exception {
        NewAzkarActivity azkar = openSection(R.id.view4);
        RecyclerView list = azkar.findViewById(R.id.list_media_content);
        // The stub holds the card's thumbnail views. Binding the same holder again must not add
        // another child to it.
        ViewGroup stub = row(list, 0).findViewById(R.id.stubView);
        int children = stub.getChildCount();
        list.getAdapter().onBindViewHolder(list.findViewHolderForAdapterPosition(0), 0);
        assertEquals(children, stub.getChildCount());

        // a featured card without a sub-section: the server refuses it, then a sub-section opens
        ((MediaContent) stub.getTag()).setSub_section_id("");
        // Clicking the stub with an empty sub-section id makes a request the server refuses.
        // settle lets that failure run before the list is used again.
        stub.performClick();
        settle();
        // The sub-sections are still at rows 2 to 5 after the failure, so row 5, Daily Duas, opens
        // the player on its first card.
        row(list, 5).performClick();
        HaveyPlayer player = (HaveyPlayer) next(azkar);
        assertEquals("Daily Duas 1", text(row((RecyclerView) player.findViewById(R.id.recycler_view), 0), R.id.title));
    }

    @Test
    public void anUrduCardFeedOpensWithoutSubSectionsAndTakesAnInterruptedPermissionRequest() throws Exception {
        NewAzkarActivity azkar = openSection(R.id.view4);
        row((RecyclerView) azkar.findViewById(R.id.list_media_content), 5).performClick();
        // Copies the player's launch intent without the sub-section list, so HaveyPlayer must open
        // without one.
        Intent feed = new Intent(next(azkar).getIntent());
        feed.removeExtra("subSectionsList");
        // Storing Urdu before the start sends the player through its Urdu path.
        storeLanguage("ur");
        HaveyPlayer player = start(HaveyPlayer.class, feed);
        // Ten cards, with no featured card put in front, against eleven when a featured card opens
        // the feed.
        assertEquals(10, ((RecyclerView) player.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        // Empty permission arrays stand for a request the user interrupted; the call must complete
        // without throwing.
        player.onRequestPermissionsResult(1, new String[0], new int[0]);
    }

    @Test
    public void cardFeedPlaysSwitchesRemindsSharesAndRotates() throws Exception {
        NewAzkarActivity azkar = openSection(R.id.view4);
        RecyclerView list = azkar.findViewById(R.id.list_media_content);
        // a featured card opens its sub-section's cards with the card itself first
        row(list, 0).findViewById(R.id.stubView).performClick();
        Activity next = next(azkar);
        assertEquals(HaveyPlayer.class, next.getClass());
        HaveyPlayer player = (HaveyPlayer) next;
        RecyclerView cards = player.findViewById(R.id.recycler_view);
        assertEquals("Morning Azkar", text(player.getWindow().getDecorView(), R.id.selected_category));
        assertEquals("Sayyid al-Istighfar", text(row(cards, 0), R.id.title));
        // Eleven is the featured card plus the first page of ten Morning Azkar cards.
        assertEquals(11, cards.getAdapter().getItemCount());

        // paging at the end: the second page of Morning Azkar's twelve is appended
        cards.smoothScrollToPosition(10);
        // Two seconds of main-looper time let the smooth scroll finish and the paging request run.
        // The second page holds the remaining two of twelve, so 11 + 2 = 13, and the last one
        // lands at index 12.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(13, cards.getAdapter().getItemCount());
        assertEquals("Morning Azkar 12", text(row(cards, 12), R.id.title));

        // inline play on the card
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://media.example/azkar/2001_720.mp4"),
                new ShadowMediaPlayer.MediaInfo(95000, 0));
        View card = row(cards, 0);
        LinearLayout buttons = (LinearLayout) card.findViewById(R.id.addTofav).getParent();
        ViewGroup stub = card.findViewById(R.id.stubView);
        // The last child of the stub acts as the play control.
        stub.getChildAt(stub.getChildCount() - 1).performClick();
        settle();
        assertTrue(player.mAdapter.playerClass.easyVideoPlayer.isPlaying());
        // Inline play moves the shared video player view into this card's stub.
        assertEquals(stub, player.mAdapter.playerClass.easyVideoPlayer.getParent());

        buttons.findViewById(R.id.addTofav).performClick();
        assertEquals(player.getString(R.string.marked_as_fav), ShadowToast.getTextOfLatestToast());
        // After favouriting, the same button offers removal.
        assertEquals(player.getString(R.string.remove), text(buttons, R.id.addTofav));

        // reminder: the reminder screen and its result mark the card
        buttons.findViewById(R.id.set_reminder).performClick();
        AddReminderActivity reminder = (AddReminderActivity) next(player);
        LinearLayout days = reminder.findViewById(R.id.days_selection);
        ((ToggleButton) days.getChildAt(0)).setChecked(true);
        reminder.findViewById(R.id.button_save).performClick();
        // Robolectric does not deliver activity results by itself, so the reminder's result is
        // handed to the player here. That result is what marks the first card as having an alarm.
        shadowOf(player).receiveResult(reminder.getIntent(), shadowOf(reminder).getResultCode(), shadowOf(reminder).getResultIntent());
        assertTrue(player.listMediaContent.get(0).getIsAlaramSet());

        // images only: video cards can then be shared as pictures
        assertEquals(View.INVISIBLE, buttons.findViewById(R.id.share).getVisibility());
        // The control tagged off switches the feed to images only. The card is read again because
        // the rebind may have replaced its views.
        player.getWindow().getDecorView().findViewWithTag("off").performClick();
        card = row(cards, 0);
        assertEquals(View.VISIBLE, card.findViewById(R.id.share).getVisibility());
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        card.findViewById(R.id.share).performClick();
        Intent share = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Sayyid al-Istighfar", share.getStringExtra(Intent.EXTRA_TEXT));

        // rotation: the card at rest fills the screen in landscape, the bars come back in portrait
        player.onScrollStopped();
        Configuration land = new Configuration(player.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        player.onConfigurationChanged(land);
        assertEquals(View.GONE, player.findViewById(R.id.top_bar).getVisibility());
        assertEquals(DisplayScreen.getHeight(player), row(cards, 0).findViewById(R.id.stubView).getLayoutParams().height);
        Configuration portrait = new Configuration(land);
        portrait.orientation = Configuration.ORIENTATION_PORTRAIT;
        player.onConfigurationChanged(portrait);
        assertEquals(View.VISIBLE, player.findViewById(R.id.top_bar).getVisibility());

        // switching sub-section from the header
        player.findViewById(R.id.header_title).performClick();
        ListView sections = player.findViewById(R.id.subSectionListView);
        // Item 1 of the header's list is the second sub-section, Evening Azkar, whose cards then
        // replace the feed.
        sections.performItemClick(sections.getAdapter().getView(1, null, sections), 1, 1);
        settle();
        assertEquals("Evening Azkar", text(player.getWindow().getDecorView(), R.id.selected_category));
        assertEquals("Evening Azkar 1", text(row(cards, 0), R.id.title));
    }
}
