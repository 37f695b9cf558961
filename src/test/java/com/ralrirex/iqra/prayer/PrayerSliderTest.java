/*
 * Checks the home-screen slider against the prayer server's own answers. Page 0 is the date page,
 * and pages 1 to 5 hold the prayers in PRAYERS order. The tests also cover the bell's alarm life
 * cycle, the Ramazan calendar fragment opened from page 0, and a slider that is not built when the
 * calendar download fails. Expected times are fetched from the same server the app calls, so the
 * tests stay correct whatever day they run.
 */
package com.ralrirex.iqra.prayer;

import android.app.Notification;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrirex.iqra.R;
import com.ralrirex.iqra.activities.MainActivity;
import com.ralrirex.iqra.fragment.CalendarFragment;
import com.ralrirex.iqra.receivers.NamazReceiver;

import org.joda.time.LocalDate;
import org.joda.time.chrono.IslamicChronology;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** P1 the home slider, P2 a prayer's bell, P6 the Ramazan calendar; the server's prayer times. */
public class PrayerSliderTest extends PrayerTestSupport {

    /**
     * Follows both the slider's page order (pages 1 to 5) and the keys of the server's times
     * object.
     */
    static final String[] PRAYERS = {"fajr", "dhuhr", "asr", "maghrib", "isha"};

    @Test
    public void sliderShowsHijriDateAndTodaysFivePrayerTimesOfTheChosenCity() throws Exception {
        MainActivity home = homeIn("1174872", "Karachi");

        // today() gives year, month and day separated by commas. The same string is also the key
        // of today's entry in the times object.
        String[] ymd = today().split(",");
        JSONObject times = server("http://api.prayer-service.example/userapi/get_praytimes?geoname_id=1174872&year="
                + ymd[0] + "&month=" + ymd[1] + "&day=" + ymd[2]).getJSONObject("times").getJSONObject(today());
        for (int i = 1; i <= 5; i++) {
            View page = page(home, i);
            assertEquals(PRAYERS[i - 1], ((TextView) page.findViewById(R.id.prayer_name)).getText().toString().toLowerCase());
            assertEquals(times.getString(PRAYERS[i - 1]), ((TextView) page.findViewById(R.id.prayer_time)).getText().toString());
            assertEquals("Karachi", ((TextView) page.findViewById(R.id.city_name)).getText().toString());
        }

        View datePage = page(home, 0);
        LocalDate hijri = new LocalDate(IslamicChronology.getInstanceUTC());
        String month = home.getResources().getStringArray(R.array.islamic_months)[hijri.getMonthOfYear() - 1];
        // The day is zero-padded, so day 5 shows as "05", followed by the month name and the Hijri
        // year.
        assertEquals(String.format("%02d, %s %d", hijri.getDayOfMonth(), month, hijri.getYear()),
                ((TextView) datePage.findViewById(R.id.ramazan_date)).getText().toString());
        // The Sehar/Aftar section stays hidden unless today appears in the stored Ramazan
        // calendar.
        assertEquals(View.GONE, datePage.findViewById(R.id.sehar_aftar_section).getVisibility());
    }

    @Test
    public void datePageShowsSeharAndAftarWhenTodayIsInTheStoredRamazanCalendar() {
        storeCalendarDay(12, today(), "05:21", "17:43");

        View datePage = page(homeIn("1174872", "Karachi"), 0);

        assertEquals(View.VISIBLE, datePage.findViewById(R.id.sehar_aftar_section).getVisibility());
        assertEquals("12 Ramzaan", ((TextView) datePage.findViewById(R.id.ramzaan_day)).getText().toString());
        assertEquals("05:21", ((TextView) datePage.findViewById(R.id.sehar_time)).getText().toString());
        assertEquals("17:43", ((TextView) datePage.findViewById(R.id.aftar_time)).getText().toString());
    }

    @Test
    public void prayerBellSetsAlarmWhichNotifiesAndRearmsAndBellOffCancelsIt() {
        MainActivity home = homeIn("104515", "Makkah");
        View fajrPage = page(home, 1);
        String fajr = ((TextView) fajrPage.findViewById(R.id.prayer_time)).getText().toString();

        fajrPage.findViewById(R.id.bell_ring_on).performClick();
        assertEquals(home.getString(R.string.namaz_alarm_is_active), ShadowToast.getTextOfLatestToast());
        // The bell state is stored per prayer. A default of 0 means a missing entry counts as off,
        // and the check after turning the bell off uses a default of 1, so only a stored 0 passes.
        assertEquals(1, home.getSharedPreferences("namaz_alaram", Context.MODE_PRIVATE).getInt("Fajr", 0));
        List<ShadowAlarmManager.ScheduledAlarm> set = alarmsFor(NamazReceiver.class);
        assertEquals(1, set.size());
        assertEquals(nextAt(fajr), set.get(0).triggerAtTime);

        // Firing the alarm must post a notification and also set one new alarm, which must match
        // at(fajr, 1).
        fire(set.get(0));
        Notification shown = notification(1);
        assertEquals("Fajr", title(shown));
        assertEquals("Namaz Alert by IQRA", text(shown));
        set = alarmsFor(NamazReceiver.class);
        assertEquals(1, set.size());
        assertEquals(at(fajr, 1), set.get(0).triggerAtTime);

        fajrPage.findViewById(R.id.bell_ring_off).performClick();
        assertEquals(0, alarmsFor(NamazReceiver.class).size());
        assertEquals(0, home.getSharedPreferences("namaz_alaram", Context.MODE_PRIVATE).getInt("Fajr", 1));
        assertEquals(View.VISIBLE, fajrPage.findViewById(R.id.bell_ring_on).getVisibility());
    }

    @Test
    public void ramazanPageOpensTheCalendarTheSliderStored() throws Exception {
        MainActivity home = homeIn("104515", "Makkah");
        JSONObject calendar = server("http://api.prayer-service.example/userapi/get_ramzan_calender?geoname_id=104515");

        page(home, 0).performClick();
        settle();

        Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(shown instanceof CalendarFragment);
        View view = shown.getView();
        assertEquals("Ramadan " + calendar.getString("year"), ((TextView) view.findViewById(R.id.month_name)).getText().toString());
        assertEquals("Makkah", ((TextView) view.findViewById(R.id.city_name)).getText().toString());
        ListView rows = view.findViewById(R.id.list_calendar);
        assertEquals(30, rows.getAdapter().getCount());
        View first = rows.getAdapter().getView(0, null, rows);
        // The key "9,1" is day 1 of month 9, which becomes the first calendar row with Hijri date
        // "1".
        JSONObject day1 = calendar.getJSONObject("times").getJSONObject("9,1");
        String[] date = day1.getString("gregorian_date").split(",");
        assertEquals("1", ((TextView) first.findViewById(R.id.hijri_date)).getText().toString());
        // gregorian_date holds year, month and day separated by commas. The 1-based month picks
        // from months_of_year, so "y,3,11" would show "11" and the third month's name.
        assertEquals(date[2] + " " + home.getResources().getStringArray(R.array.months_of_year)[Integer.parseInt(date[1]) - 1],
                ((TextView) first.findViewById(R.id.date)).getText().toString());
        assertEquals(day1.getString("imsak"), ((TextView) first.findViewById(R.id.sehar_time)).getText().toString());
        assertEquals(day1.getString("sunset"), ((TextView) first.findViewById(R.id.aftar_time)).getText().toString());

        home.onBackPressed();
        settle();
        // After Back the slider is there again with six pages: the date page and five prayer
        // pages.
        assertEquals(6, ((ViewPager) home.findViewById(R.id.view_pager)).getAdapter().getCount());
    }

    @Test
    public void failedCalendarDownloadBuildsNoSliderFromHalfTheData() throws Exception {
        // A handler that returns null makes the calendar download fail. on() returns the previous
        // handler, which finally puts back.
        ReplacementServer.Endpoint calendar = ReplacementServer.on("/userapi/get_ramzan_calender", r -> null);
        try {
            MainActivity home = homeIn("1174872", "Karachi");
            // With the prayer times loaded but no calendar, the pager gets no adapter at all.
            assertNull(((ViewPager) home.findViewById(R.id.view_pager)).getAdapter());
        } finally {
            ReplacementServer.on("/userapi/get_ramzan_calender", calendar);
        }
    }

    /** Umm al-Qura's published times for Makkah on 1 January 2025. */
    @Test
    public void serverPrayerTimesForMakkahMatchPublishedTimesWithinThreeMinutes() throws Exception {
        JSONObject times = server("http://api.prayer-service.example/userapi/get_praytimes?geoname_id=104515&year=2025&month=1&day=1")
                .getJSONObject("times").getJSONObject("2025,1,1");
        String[] published = {"05:37", "12:24", "15:29", "17:52", "19:22"};
        for (int i = 0; i < 5; i++) {
            // Each server time may differ from the published one by up to three minutes either
            // way, and the failure message names the prayer and the server's time.
            assertTrue(PRAYERS[i] + " " + times.getString(PRAYERS[i]),
                    Math.abs(minutes(times.getString(PRAYERS[i])) - minutes(published[i])) <= 3);
        }
    }

    static int minutes(String hhmm) {
        // Converts hh:mm to minutes since midnight, so "05:37" gives 5 × 60 + 37 = 337.
        return Integer.parseInt(hhmm.split(":")[0]) * 60 + Integer.parseInt(hhmm.split(":")[1]);
    }
}
