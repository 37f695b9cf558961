/*
 * Robolectric tests of the Hajj guide: the list of sections, the list of Hajj days and the
 * hand-off to the video player. openHajjGuide builds the launch intent from the sub sections of
 * main section 8, fetched before the screen starts. The row, text and marked helpers build fresh
 * adapter rows, so any row can be read without scrolling. hajjDay turns a day of Dhul Hijjah into
 * a local noon timestamp, which the second test sets as the device clock so the day list marks
 * today. The first test swaps the videos answer and must restore it in finally.
 */
package com.ralrirex.iqra.azkar;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrirex.iqra.AppTestSupport;
import com.ralrirex.iqra.R;
import com.ralrirex.iqra.activities.VideoPlayerActivity;
import com.ralrirex.iqra.activities.hajj_activites.HajjMainSection;
import com.ralrirex.iqra.activities.hajj_activites.HajjSubSection;
import com.ralrirex.iqra.json.GetJSONObject;
import com.ralrirex.iqra.json.JsonReader;
import com.ralrirex.iqra.models.MediaContent;
import com.ralrirex.iqra.utils.TagName;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.chrono.ISOChronology;
import org.joda.time.chrono.IslamicChronology;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.TimeZone;

import server.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class HajjTest extends AppTestSupport {

    /** The Hajj guide as MainActivity.startHajjActivity opens it (TagName.isHajj is false, so the home screen never does). */
    private HajjMainSection openHajjGuide() throws Exception {
        assertFalse(TagName.isHajj);
        storeLanguage("en");
        // The JSON is fetched with a direct call before the activity exists, so the screen gets
        // its section list from the intent extra rather than loading it itself.
        Intent intent = new Intent(app, HajjMainSection.class).putExtra("MediaContentData", JsonReader.getAzkarContent(
                GetJSONObject.getJSONObject("http://admin.app.example/userapi/get_ordered_sub_sections?main_section=8")));
        return start(HajjMainSection.class, intent);
    }

    private static View row(ListView list, int position) {
        // Passing null as the recycled view makes the adapter build a new row on every call. This
        // lets the test read rows outside the visible area, and rows built after a clock change.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static boolean marked(View row) {
        Drawable background = row.findViewById(R.id.smallLabel).getBackground();
        // A row counts as marked only if its label has a background that was created from
        // rounded_dark; a missing background or any other drawable means unmarked.
        return background != null && shadowOf(background).getCreatedFromResId() == R.drawable.rounded_dark;
    }

    /** Noon of a day of Dhul Hijjah in the coming Hajj season. */
    private static long hajjDay(int day) {
        // Adding one to the current Islamic year, read from the real clock, puts month 12 in the
        // coming season, so the day is always ahead of now.
        int year = new LocalDate(System.currentTimeMillis(), IslamicChronology.getInstanceUTC()).getYear() + 1;
        // Converts the Islamic date to the ISO calendar through its UTC midnight, giving the
        // Gregorian date of that day of Dhul Hijjah.
        LocalDate date = new LocalDate(new LocalDate(year, 12, day, IslamicChronology.getInstanceUTC())
                .toDateTimeAtStartOfDay(DateTimeZone.UTC), ISOChronology.getInstanceUTC());
        // Noon keeps the instant on the same date whether the app reads it in the local zone or in
        // UTC, as long as the zone offset is under twelve hours.
        return date.toDateTimeAtStartOfDay(DateTimeZone.forTimeZone(TimeZone.getDefault())).plusHours(12).getMillis();
    }

    /** A section or day whose videos answer is empty or unreadable shows an alert and opens nothing. */
    @Test
    public void sectionsWithoutReadableVideosAlertInsteadOfPlaying() throws Exception {
        HajjMainSection guide = openHajjGuide();
        ListView sections = guide.findViewById(R.id.list_videos);
        sections.performItemClick(row(sections, 0), 0, 0);
        HajjSubSection days = (HajjSubSection) next(guide);
        ListView list = days.findViewById(R.id.list_videos);
        String path = "/userapi/sub_section_related_content";
        // ReplacementServer.on returns the endpoint it replaces; that endpoint is kept so finally
        // can restore it. This answer has a success status but an empty related_content array.
        ReplacementServer.Endpoint videos = ReplacementServer.on(path, request -> new JSONObject().put("status_code", 1)
                .put("related_content", new JSONArray()));
        try {
            sections.performItemClick(row(sections, 1), 1, 1);
            settle();
            assertEquals(guide.getString(R.string.func_not_available), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            // Row 2 is a day in the sub section list; a day with no videos must show the same
            // alert as a section with none.
            list.performItemClick(row(list, 2), 2, 2);
            settle();
            assertEquals(guide.getString(R.string.func_not_available), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            // This time the answer has no related_content key at all, which must produce the
            // something_went_wrong alert instead.
            ReplacementServer.on(path, request -> new JSONObject().put("status_code", 1));
            sections.performItemClick(row(sections, 1), 1, 1);
            settle();
            assertEquals(guide.getString(R.string.something_went_wrong), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        } finally {
            // Runs even when an assertion fails, so the broken answer cannot reach other tests.
            ReplacementServer.on(path, videos);
        }
        assertNull(shadowOf(guide).getNextStartedActivity());
        assertNull(shadowOf(days).getNextStartedActivity());
    }

    @Test
    public void guideOpensSectionsHajjDaysAndThePlayer() throws Exception {
        // Local noon of the 10th falls on the third day row, which is what the marking check below
        // expects.
        SystemClock.setCurrentTimeMillis(hajjDay(10));
        HajjMainSection guide = openHajjGuide();
        assertEquals(guide.getString(R.string.hajj), ((TextView) guide.findViewById(R.id.title)).getText().toString());
        ListView sections = guide.findViewById(R.id.list_videos);
        assertEquals(3, sections.getAdapter().getCount());
        assertEquals("Perform Hajj", text(row(sections, 0), R.id.title));
        // Each point becomes its own bullet line ending in a newline, the last one included.
        assertEquals("\u2022 Bath and two white sheets\n\u2022 Intention and Talbiyah\n", text(row(sections, 1), R.id.description));

        // a section without children plays its content, with the URL the player pages with
        sections.performItemClick(row(sections, 1), 1, 1);
        settle();
        Intent play = shadowOf(guide).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        // Row 1 has no children, so the tap plays its content directly, and MainSection true tells
        // the player the content came from the main list.
        assertEquals("http://api.example/userapi/sub_section_related_content?sub_section_id=802", play.getStringExtra("contentURL"));
        assertEquals(true, play.getBooleanExtra("MainSection", false));

        // Perform Hajj: the days 8 to 13 of Dhul Hijjah, today's (the 10th) marked
        sections.performItemClick(row(sections, 0), 0, 0);
        HajjSubSection days = (HajjSubSection) next(guide);
        assertEquals("Perform Hajj", ((TextView) days.findViewById(R.id.title)).getText().toString());
        ListView list = days.findViewById(R.id.list_videos);
        // The six rows run from day 8 to day 13, so index = day − 8: the 10th is row 2.
        assertEquals(6, list.getAdapter().getCount());
        View tenth = row(list, 2);
        assertEquals("10", text(tenth, R.id.date));
        assertEquals(days.getString(R.string.zillhajj), text(tenth, R.id.month));
        assertEquals("Day of Sacrifice", text(tenth, R.id.title));
        for (int day = 0; day < 6; day++) assertEquals(day == 2, marked(row(list, day)));

        // a day opens the player on its content, with the day for the text panel's heading
        list.performItemClick(tenth, 2, 2);
        settle();
        play = shadowOf(days).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        // The player gets the row index, not the day number: the 10th arrives as 2.
        assertEquals(2, play.getIntExtra("hajjDayIndex", -1));
        assertEquals(false, play.getBooleanExtra("MainSection", true));
        assertEquals("http://api.example/userapi/sub_section_related_content?sub_section_id=813", play.getStringExtra("contentURL"));
        assertEquals("Day of Sacrifice", ((MediaContent) play.getSerializableExtra("content")).getSubSection());

        // the player's text panel: the day's heading row, then the day's bullets
        VideoPlayerActivity player = start(VideoPlayerActivity.class, play);
        player.findViewById(R.id.textContent).performClick();
        assertEquals(View.VISIBLE, player.findViewById(R.id.text_layout).getVisibility());
        ListView panel = player.findViewById(R.id.list_text);
        // The three rows are one heading row and two bullets; row 2 is the second bullet.
        assertEquals(3, panel.getAdapter().getCount());
        assertEquals("Sacrifice, shave, Tawaf al-Ifadah", text(row(panel, 2), R.id.text));
        player.findViewById(R.id.textContent).performClick();
        assertEquals("one heading row on a second tap", 3, ((ListView) player.findViewById(R.id.list_text)).getAdapter().getCount());

        // after the days of Hajj no row is marked
        SystemClock.setCurrentTimeMillis(hajjDay(14));
        // Rows are built again here, so the marking reads the new clock; the 14th matches none of
        // days 8 to 13.
        for (int day = 0; day < 6; day++) assertFalse(marked(row(list, day)));
    }
}
