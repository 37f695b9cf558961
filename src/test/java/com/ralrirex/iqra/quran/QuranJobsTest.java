/*
 * Drives the Quran screens: the sura list and its search, a sura's ayas after the bismillah row,
 * bookmarks, recitation aya by aya with recitor choice, seeking and failure handling,
 * translations, font sizes, sharing an aya as an image, and the help slider. Tests open screens
 * and rows through inherited helpers such as openQuran, openSura, row, ayas, aya and ayaAction.
 * Robolectric shadows stand in for the media player, connectivity, dialogs, permissions and the
 * content resolver. Playback time moves forward through the main looper's idleFor, and the
 * asynchronous search filter is polled with waitFor.
 */
package com.ralrirex.iqra.quran;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.DataSetObserver;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralrirex.iqra.R;
import com.ralrirex.iqra.activities.QuranActivity;
import com.ralrirex.iqra.activities.SuraActivity;
import com.ralrirex.iqra.fragment.HelpSliderFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Q1-Q8: the Quran jobs through the sura list and the sura screen. */
public class QuranJobsTest extends QuranTestSupport {

    @Test
    public void q1ListShowsTheSurasAndTheSearchFiltersThem() throws Exception {
        // The list must show eight suras, with the first row's English name, transliteration, type
        // and aya count checked.
        QuranActivity quran = openQuran();
        ListView list = quran.findViewById(R.id.list_sura);
        assertEquals(8, list.getCount());
        View first = row(list, 0);
        assertEquals("The Opening", text(first, R.id.ename));
        assertEquals("Al-Faatiha", text(first, R.id.tname));
        assertEquals("Type: Meccan", text(first, R.id.type));
        assertEquals("Ayahs: 7", text(first, R.id.ayas));

        // The search button must reveal the search bar.
        quran.findViewById(R.id.button_search).performClick();
        assertVisible(true, quran.findViewById(R.id.search_bar));
        EditText search = quran.findViewById(R.id.text_search);
        // Setting the text starts the list filter, which answers from its own thread. That is why
        // the count is polled, not asserted at once.
        search.setText("dawn");
        waitFor(() -> list.getCount() == 1);
        assertEquals("The Dawn", text(row(list, 0), R.id.ename));
        // A text with no match leaves zero rows and shows the no_content_found view.
        search.setText("xyz");
        waitFor(() -> list.getCount() == 0);
        assertVisible(true, quran.findViewById(R.id.no_content_found));

        // Closing the search must bring back all eight rows, clear the text and hide the bar.
        quran.findViewById(R.id.button_close_search).performClick();
        assertEquals(8, list.getCount());
        assertEquals("", search.getText().toString());
        assertVisible(false, quran.findViewById(R.id.search_bar));
    }

    @Test
    public void q2SuraShowsItsAyasAfterTheBismillahRow() throws Exception {
        // Sura 112 has 4 ayas but the list has 5 rows. Row 0 is the bismillah, with index "1:0"
        // and its aya number hidden.
        SuraActivity sura = openSura(openQuran(), 112);
        assertEquals("112", text(sura, R.id.sura_number));
        assertEquals("4", text(sura, R.id.sura_ayats));
        assertEquals("Sincerity", text(sura, R.id.sura_name));
        ListView list = ayas(sura);
        assertEquals(5, list.getCount());
        List<String> indexes = new ArrayList<>();
        for (int i = 0; i < 5; i++) indexes.add(text(row(list, i), R.id.index));
        assertEquals("[1:0, 112:1, 112:2, 112:3, 112:4]", indexes.toString());
        assertEquals(sura.getString(R.string.bismillah_arabic), text(row(list, 0), R.id.text));
        assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.ayat_number).getVisibility());
        assertEquals("4", text(row(list, 4), R.id.ayat_number));
    }

    @Test
    public void q3BookmarkAnAyaThenOpenAndRemoveItFromTheBookmarks() throws Exception {
        QuranActivity quran = openQuran();
        // With no bookmarks, the button only shows a toast and no dialog.
        quran.findViewById(R.id.button_bookmark).performClick();
        assertEquals("No bookmarks found.", ShadowToast.getTextOfLatestToast());

        SuraActivity sura = openSura(quran, 112);
        // Bookmarking aya 3 stores "112:3,", that is sura, colon, aya and a trailing comma, and
        // shows the bookmark mark on row 3.
        ayaAction(sura, 3, R.string.bookmark);
        assertEquals("112:3,", bookmarks(sura));
        assertEquals(View.VISIBLE, row(ayas(sura), 3).findViewById(R.id.ayat_bookmark).getVisibility());
        sura.finish();

        quran.findViewById(R.id.button_bookmark).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView marks = dialog.findViewById(R.id.list_view_bookmarks);
        assertEquals("Bookmarked ayah: 3", text(row(marks, 0), R.id.bookmarked_aya));
        // Tapping the bookmark starts SuraActivity on sura 112 with startIndex 3, and that aya
        // comes up flagged as bookmarked.
        marks.performItemClick(row(marks, 0), 0, 0);
        SuraActivity atAya = (SuraActivity) next(quran);
        assertEquals("112", text(atAya, R.id.sura_number));
        assertEquals(3, atAya.startIndex);
        assertEquals(true, aya(atAya, 3).getIsBookMarked());

        quran.findViewById(R.id.button_bookmark).performClick();
        dialog = ShadowDialog.getLatestDialog();
        marks = dialog.findViewById(R.id.list_view_bookmarks);
        // A long press plus confirm removes the bookmark. Then the stored string is empty, the
        // dialog is closed and the toolbar button is back to the plain bookmark drawable.
        marks.getOnItemLongClickListener().onItemLongClick(marks, row(marks, 0), 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("", bookmarks(quran));
        assertEquals(false, dialog.isShowing());
        assertEquals(R.drawable.bookmark, shadowOf(((ImageView) quran.findViewById(R.id.button_bookmark)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void q4ReciteAyaByAya() throws Exception {
        SuraActivity sura = openSura(openQuran(), 112);
        TextView recitor = sura.findViewById(R.id.selected_recitor);
        // The default recitor is checked first. The dropdown lists six recitors, and row 3
        // switches the label and the audio root.
        assertEquals("Maher Al-Muaiqly ( 64 kbps )", recitor.getText().toString());
        sura.findViewById(R.id.dropdown_arrow).performClick();
        ListView recitors = sura.findViewById(R.id.listview_recitors);
        assertEquals(6, recitors.getCount());
        recitors.performItemClick(row(recitors, 3), 3, 3);
        assertEquals("Saad Al-Ghamdi ( 64 kbps )", recitor.getText().toString());
        String root = "http://backend.example/quran/audio/ghamdi_64/";
        for (String file : new String[]{"001000", "112001", "112002", "112003", "112004"}) {
            // Each file is registered with ShadowMediaPlayer as 1000 ms long with no preparation
            // delay. The names join sura and aya as three digits each, with 001000 for the
            // bismillah row.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(root + file + ".mp3"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        // This is a real request to the audio server, checking it serves the file as audio/mpeg.
        HttpURLConnection served = (HttpURLConnection) new URL(root + "112001.mp3").openConnection();
        assertEquals("audio/mpeg", served.getContentType());

        // Play starts at row 0, the bismillah, from file 001000.
        sura.findViewById(R.id.button_play).performClick();
        settle();
        assertVisible(true, sura.findViewById(R.id.button_pause));
        assertEquals(true, aya(sura, 0).isPlaying);
        assertEquals(DataSource.toDataSource(root + "001000.mp3"), shadowOf(aya(sura, 0).getAudioPlayer()).getDataSource());
        // Moving the looper on by the 1000 ms duration completes row 0, so playback passes to row
        // 1. The seek bar's progress follows the aya index.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(true, aya(sura, 1).isPlaying);
        assertEquals(true, aya(sura, 1).getAudioPlayer().isPlaying());
        SeekBar seek = sura.findViewById(R.id.seek_progress);
        assertEquals(1, seek.getProgress());

        // Pause and play again must stop and restart the same player for aya 1.
        sura.findViewById(R.id.button_pause).performClick();
        assertEquals(false, aya(sura, 1).getAudioPlayer().isPlaying());
        sura.findViewById(R.id.button_play).performClick();
        assertEquals(true, aya(sura, 1).getAudioPlayer().isPlaying());

        // A one-element array holds the count so the anonymous observer can change it.
        int[] redraws = {0};
        ayas(sura).getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                redraws[0]++;
            }
        });
        // Setting progress and then calling onStopTrackingTouch seeks to aya 3. The adapter must
        // notify exactly once before settle, dropping aya 1's highlight straight away.
        seek.setProgress(3);
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        assertEquals("the aya list drops the old highlight at once", 1, redraws[0]);
        settle();
        assertEquals(false, aya(sura, 1).isPlaying);
        assertEquals(true, aya(sura, 3).getAudioPlayer().isPlaying());

        // Playing a verse from its action menu must load and play only that aya's file, 112002.
        ayaAction(sura, 2, R.string.play_verse);
        assertEquals(true, aya(sura, 2).isPlaying);
        assertEquals(DataSource.toDataSource(root + "112002.mp3"), shadowOf(aya(sura, 2).getAudioPlayer()).getDataSource());
        assertEquals(true, aya(sura, 2).getAudioPlayer().isPlaying());
    }

    @Test
    public void q4RecitationStopsWhenTheConnectionDropsOrAnAyaFailsToLoad() throws Exception {
        SuraActivity sura = openSura(openQuran(), 112);
        String root = "http://backend.example/quran/audio/muaiqly_64/";
        for (String file : new String[]{"001000", "112001", "112002", "112003", "112004"}) {
            // Here each file has a 100 ms preparation delay, so loading is still pending while the
            // network changes.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(root + file + ".mp3"), new ShadowMediaPlayer.MediaInfo(1000, 100));
        }
        ConnectivityManager net = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = net.getActiveNetworkInfo();
        View play = sura.findViewById(R.id.button_play);

        play.performClick();
        // Losing the network while loading must, 100 ms later, close the loading dialog and bring
        // back the play button.
        shadowOf(net).setActiveNetworkInfo(null);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("the loading dialog closes", false, ShadowDialog.getLatestDialog().isShowing());
        assertVisible(true, play);

        // Second round: play, let it load, pause, drop and restore the network, then play again.
        // The pause button and a showing loading dialog are expected.
        shadowOf(net).setActiveNetworkInfo(online);
        play.performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        sura.findViewById(R.id.button_pause).performClick();
        shadowOf(net).setActiveNetworkInfo(null);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        shadowOf(net).setActiveNetworkInfo(online);
        play.performClick();
        assertVisible(true, sura.findViewById(R.id.button_pause));
        assertEquals(true, ShadowDialog.getLatestDialog().isShowing());

        // An error from the player of the aya at indexPlaying must also close the loading dialog
        // and bring back play.
        shadowOf(aya(sura, sura.indexPlaying).getAudioPlayer()).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        assertEquals("a failed load closes the loading dialog", false, ShadowDialog.getLatestDialog().isShowing());
        assertVisible(true, play);
    }

    @Test
    public void q5ChooseATranslationThenNone() throws Exception {
        SuraActivity sura = openSura(openQuran(), 112);
        chooseTranslation(sura, 0, 0);
        ListView list = ayas(sura);
        assertEquals(sura.getString(R.string.bismillah_english), text(row(list, 0), R.id.translation));
        assertEquals("Allah, the Eternal Refuge", text(row(list, 2), R.id.translation));
        assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.translation).getVisibility());

        // After the second call, translation views must be GONE on both aya rows and the bismillah
        // row.
        chooseTranslation(sura, 3, -1);
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.translation).getVisibility());
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.translation).getVisibility());
    }

    @Test
    public void q5DoneWithoutPickingATranslatorKeepsTheAyas() throws Exception {
        SuraActivity opened = openSura(openQuran(), 112);
        // A fresh SuraActivity is started with selectedLanguage "English". Pressing Done without
        // picking a translator must close the dialog and keep all five rows.
        SuraActivity sura = start(SuraActivity.class, new Intent(opened.getIntent()).putExtra("selectedLanguage", "English"));
        sura.findViewById(R.id.button_settings).performClick();
        sura.findViewById(R.id.button_language).performClick();
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.button_done).performClick();
        settle();
        assertEquals(false, dialog.isShowing());
        assertEquals(5, ayas(sura).getCount());
    }

    @Test
    public void q6AyaFontSizes() throws Exception {
        SuraActivity sura = openSura(openQuran(), 112);
        // Buttons and sizes pair by index: small 20sp, large 35sp, normal 28sp. Each is compared
        // in pixels through applyDimension with the screen's metrics, within 0.01.
        int[] buttons = {R.id.button_font_small, R.id.button_font_large, R.id.button_font_normal};
        float[] sizes = {20, 35, 28};
        for (int i = 0; i < buttons.length; i++) {
            // The settings panel is opened before each font button is clicked.
            sura.findViewById(R.id.button_settings).performClick();
            sura.findViewById(buttons[i]).performClick();
            settle();
            TextView text = row(ayas(sura), 1).findViewById(R.id.text);
            assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sizes[i], sura.getResources().getDisplayMetrics()),
                    text.getTextSize(), 0.01f);
        }
    }

    @Test
    public void q7ShareAnAyaAsAnImage() throws Exception {
        SuraActivity sura = openSura(openQuran(), 112);
        ByteArrayOutputStream stored = new ByteArrayOutputStream();
        // The insert URI ending in "/1" is bound to a byte stream, so whatever the app writes for
        // the image lands in stored.
        shadowOf(sura.getContentResolver()).registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), stored);
        ayaAction(sura, 2, R.string.share);
        // Sharing first asks for write permission. The test grants it and replays the permission
        // result so the share can go on.
        ShadowActivity.PermissionsRequest asked = shadowOf(sura).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        sura.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});

        // The share must be an ACTION_SEND of image/jpeg whose stream is the inserted URI. The
        // insert's display name must be "Title".
        Intent share = shadowOf(sura).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/jpeg", share.getType());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1", share.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        ShadowContentResolver.InsertStatement inserted = shadowOf(sura.getContentResolver()).getInsertStatements().get(0);
        assertEquals("Title", inserted.getContentValues().getAsString(MediaStore.Images.Media.DISPLAY_NAME));
        // The first two stored bytes are checked, the second under the message "a JPEG".
        assertEquals((byte) 0xFF, stored.toByteArray()[0]);
        assertEquals("a JPEG", (byte) 0xD8, stored.toByteArray()[1]);
    }

    @Test
    public void q8HelpPagesOnTheFirstSuraOnly() throws Exception {
        QuranActivity quran = openQuran();
        SuraActivity sura = openSura(quran, 112);
        View help = sura.findViewById(R.id.content_frame);
        // The help slider must appear on this first sura opened, with three pages.
        assertTrue(sura.getSupportFragmentManager().findFragmentByTag("image_slider_fragment") instanceof HelpSliderFragment);
        ViewPager pages = sura.findViewById(R.id.view_pager);
        assertEquals(3, pages.getAdapter().getCount());
        // Jumps to the last page without animation. The pager holds more than one page as
        // children, so the loop keeps the close button that is visible.
        pages.setCurrentItem(2, false);
        settle();
        View close = null;
        for (int i = 0; i < pages.getChildCount(); i++) {
            View button = pages.getChildAt(i).findViewById(R.id.close_help_section);
            if (button.getVisibility() == View.VISIBLE) close = button;
        }
        close.performClick();
        assertVisible(false, help);
        sura.finish();

        // Opening another sura afterwards must not add the help fragment.
        SuraActivity later = openSura(quran, 113);
        assertEquals(null, later.getSupportFragmentManager().findFragmentByTag("image_slider_fragment"));
    }

    interface Condition { boolean holds(); }

    /** The list filter answers from its own thread. */
    static void waitFor(Condition condition) throws InterruptedException {
        // Polls up to 500 times, 10 ms apart (about five seconds), settling the main looper each
        // time so posted results arrive. The final assert fails if the condition never held.
        for (int i = 0; i < 500 && !condition.holds(); i++) {
            Thread.sleep(10);
            settle();
        }
        assertEquals(true, condition.holds());
    }
}
