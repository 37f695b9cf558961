/*
 * Tests the Sehar and Aftar reminder switches on the settings screen. With no Ramazan calendar,
 * the switch refuses and stays off. With a city chosen, it schedules one SeharAftarReceiver alarm,
 * whose time is recomputed separately from the server's calendar. Turning the switch off removes
 * the alarm and stores the flag as false, and a fired alarm posts a notification keyed by the
 * word's hash code. Calendar days are also written straight into the database through
 * storeCalendarDay, so trigger times can be set relative to now and rearming can be checked.
 */
package com.ralrirex.iqra.prayer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrirex.iqra.R;
import com.ralrirex.iqra.activities.MainActivity;
import com.ralrirex.iqra.activities.SettingsActivity;
import com.ralrirex.iqra.receivers.SeharAftarReceiver;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** P3 Settings' Sehar/Aftar reminders, and when they go off. */
public class RamazanAlarmTest extends PrayerTestSupport {

    /**
     * The first half starts home with no stored city. The second half uses homeIn, after which the
     * alarm time is expected to match the server calendar for that city.
     */
    @Test
    public void seharReminderNeedsTheCalendarThenRemindsMinutesBeforeAndSwitchesOff() throws Exception {
        storeLanguage("en");
        app.getSharedPreferences("help_shown", Context.MODE_PRIVATE).edit().putString("is_location_set", "Set").commit();
        SettingsActivity settings = (SettingsActivity) sideMenu(start(MainActivity.class), R.id.button_inner_settings);
        SwitchCompat sehar = settings.findViewById(R.id.sehar_alarm);
        // With no calendar, the click must show the missing-calendar alert and leave the switch
        // unchecked.
        sehar.performClick();
        assertEquals(settings.getString(R.string.missing_ramazan_calendar),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(sehar.isChecked());

        settings = (SettingsActivity) sideMenu(homeIn("1174872", "Karachi"), R.id.button_inner_settings);
        sehar = settings.findViewById(R.id.sehar_alarm);
        // Entry 1 of the minutes dialog is 20 minutes, and the label next to the switch must read
        // "20" plus the mins_ago text.
        remind(settings, sehar, 1);
        assertTrue(sehar.isChecked());
        assertEquals("20 " + settings.getString(R.string.mins_ago), ((TextView) settings.findViewById(R.id.sehar_mins_ago)).getText().toString());
        List<ShadowAlarmManager.ScheduledAlarm> set = alarmsFor(SeharAftarReceiver.class);
        assertEquals(1, set.size());
        // The expected time comes from the same server calendar through firstReminder, so the
        // check follows whatever days and imsak times the server returns.
        assertEquals(firstReminder(server("http://api.prayer-service.example/userapi/get_ramzan_calender?geoname_id=1174872")),
                set.get(0).triggerAtTime);

        // A second click turns the switch off. The getBoolean default of true means a missing
        // sehar_active key would fail the check, not pass it.
        sehar.performClick();
        assertFalse(sehar.isChecked());
        assertEquals(0, alarmsFor(SeharAftarReceiver.class).size());
        assertFalse(settings.getSharedPreferences("ramazan_alarm", 0).getBoolean("sehar_active", true));

        // The reminder is switched on again so there is an alarm to fire. The notification is
        // looked up under "Sehar".hashCode(), the id the receiver is expected to post under.
        remind(settings, sehar, 1);
        fire(alarmsFor(SeharAftarReceiver.class).get(0));
        assertEquals("Sehar", title(notification("Sehar".hashCode())));
        assertEquals("Sehar Alert by IQRA", text(notification("Sehar".hashCode())));
    }

    /** Today's time minus the minutes when that is still ahead, else tomorrow's; on Ramazan's last day too. */
    @Test
    public void reminderIsTodayOrTomorrowMinutesBeforeAlsoOnTheLastDay() {
        // Sehar is 61 minutes ahead and Aftar 60 minutes behind. Storing day d at day(d - 30)
        // makes day 30 today, so today is Ramazan's last day.
        String sehar = clock(61), aftar = clock(-60);
        for (int d = 1; d <= 30; d++) storeCalendarDay(d, day(d - 30), sehar, aftar);
        SettingsActivity settings = start(SettingsActivity.class);

        // Entry 2 is 30 minutes before sehar, which is still 31 minutes ahead today. Entry 0 is 10
        // minutes before aftar, which has already passed, so tomorrow's time is expected.
        remind(settings, settings.findViewById(R.id.sehar_alarm), 2);
        remind(settings, settings.findViewById(R.id.aftar_alarm), 0);

        // Index 0 is taken as the sehar alarm and index 1 as the aftar alarm, in the order they
        // were switched on.
        assertEquals(minutesBefore(sehar, 30), alarmsFor(SeharAftarReceiver.class).get(0).triggerAtTime);
        assertEquals(minutesBefore(aftar, 10), alarmsFor(SeharAftarReceiver.class).get(1).triggerAtTime);
    }

    /** Today at the time less the minutes, or tomorrow's when today's is not ahead. */
    private static long minutesBefore(String hhmm, int minutes) {
        // Example: for "18:00" and 10 minutes, today's 17:50 is used while it is still ahead,
        // otherwise tomorrow's 17:50. The 60_000L literal keeps the product a long.
        long today = at(hhmm, 0) - minutes * 60_000L;
        return today > System.currentTimeMillis() ? today : at(hhmm, 1) - minutes * 60_000L;
    }

    @Test
    public void firedReminderRearmsForTomorrowsTime() {
        // Day 29 is today and day 30 is tomorrow, with aftar at 18:40 and 18:41. Only the aftar
        // reminder is switched on, at 10 minutes.
        storeCalendarDay(29, today(), clock(61), "18:40");
        storeCalendarDay(30, day(1), "04:50", "18:41");
        SettingsActivity settings = start(SettingsActivity.class);
        remind(settings, settings.findViewById(R.id.aftar_alarm), 0);

        fire(alarmsFor(SeharAftarReceiver.class).get(0));

        assertEquals("Aftar", title(notification("Aftar".hashCode())));
        // After firing, the single alarm must be rearmed from tomorrow's row: 18:41 minus 10
        // minutes gives 18:31 tomorrow.
        assertEquals(at("18:31", 1), alarmsFor(SeharAftarReceiver.class).get(0).triggerAtTime);
    }

    /** Turns a switch on and picks an entry of the minutes dialog (0 = 10 minutes, 1 = 20, ...). */
    private static void remind(SettingsActivity settings, SwitchCompat which, int entry) {
        // The click turns the switch on and opens the minutes dialog. settle lets the dialog show
        // before the latest dialog is read.
        which.performClick();
        settle();
        Dialog minutes = ShadowDialog.getLatestDialog();
        ListView list = minutes.findViewById(R.id.list_view);
        // The row is built straight from the adapter and passed with the entry as both position
        // and id.
        list.performItemClick(list.getAdapter().getView(entry, null, list), entry, entry);
        settle();
    }

    /** When the first reminder is due: the calendar's day today (or the first day) at imsak, 20 minutes before. */
    private static long firstReminder(JSONObject calendar) throws Exception {
        JSONObject times = calendar.getJSONObject("times");
        // Starts from the first Ramazan day, "9,1", for when no calendar row matches today. The
        // loop then swaps in today's time and imsak if a row's gregorian_date equals today().
        // Months are 1-based in the data and 0-based in Calendar.
        String[] first = times.getJSONObject("9,1").getString("gregorian_date").split(",");
        Calendar due = Calendar.getInstance();
        due.set(Integer.parseInt(first[0]), Integer.parseInt(first[1]) - 1, Integer.parseInt(first[2]));
        String imsak = times.getJSONObject("9,1").getString("imsak");
        for (int d = 1; d <= 30; d++) {
            if (times.getJSONObject("9," + d).getString("gregorian_date").equals(today())) {
                due = Calendar.getInstance();
                imsak = times.getJSONObject("9," + d).getString("imsak");
            }
        }
        due.set(Calendar.HOUR_OF_DAY, Integer.parseInt(imsak.split(":")[0]));
        // The minute can go negative. Calendar is lenient by default, so for example imsak 04:10
        // becomes 03:50.
        due.set(Calendar.MINUTE, Integer.parseInt(imsak.split(":")[1]) - 20);
        due.set(Calendar.SECOND, 0);
        due.set(Calendar.MILLISECOND, 0);
        // A time not ahead of now moves to the next day, which is what the test expects the
        // scheduled alarm to do.
        if (due.getTimeInMillis() <= System.currentTimeMillis()) due.add(Calendar.DATE, 1);
        return due.getTimeInMillis();
    }
}
