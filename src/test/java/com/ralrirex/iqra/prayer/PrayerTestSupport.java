package com.ralrirex.iqra.prayer;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ralrirex.iqra.AppTestSupport;
import com.ralrirex.iqra.R;
import com.ralrirex.iqra.activities.MainActivity;
import com.ralrirex.iqra.models.RamazanCalendar;
import com.ralrirex.iqra.sqlite.helper.DatabaseHelper;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** What the prayer tests share: a chosen city, the slider's pages, alarms and notifications. */
abstract class PrayerTestSupport extends AppTestSupport {

    /** The city a person picked from the nearby list (what the pick stores), then a later start of the home screen. */
    protected MainActivity homeIn(String geonameId, String city) {
        storeLanguage("en");
        app.getSharedPreferences("location_prayers", Context.MODE_PRIVATE).edit()
                .putString("geo_name_id", geonameId).putString("city_name", city).commit();
        app.getSharedPreferences("help_shown", Context.MODE_PRIVATE).edit().putString("is_location_set", "Set").commit();
        return start(MainActivity.class);
    }

    /** A page of the home slider, as the pager builds it. */
    protected static View page(MainActivity home, int position) {
        ViewPager pager = home.findViewById(R.id.view_pager);
        return (View) pager.getAdapter().instantiateItem(pager, position);
    }

    /** A day of the Ramazan calendar as the slider stores it (the server's calendar for a city where that day is in Ramazan). */
    protected void storeCalendarDay(int hijriDay, String geoDate, String sehar, String aftar) {
        RamazanCalendar day = new RamazanCalendar();
        day.setHijriDate("" + hijriDay);
        day.setHijriMonth("Ramazan");
        day.setGeoDate(geoDate);
        day.setSeharTime(sehar);
        day.setAftarTime(aftar);
        DatabaseHelper db = new DatabaseHelper(app);
        db.insertCalendar(day);
        db.closeDB();
    }

    protected static JSONObject server(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return new JSONObject(out.toString("UTF-8"));
        }
    }

    protected static String today() {
        return day(0);
    }

    /** "HH:mm" of now moved by the given minutes. */
    protected static String clock(int minutes) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MINUTE, minutes);
        return String.format("%02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
    }

    /** The date "Y,M,D" of today moved by the given days. */
    protected static String day(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        return c.get(Calendar.YEAR) + "," + (c.get(Calendar.MONTH) + 1) + "," + c.get(Calendar.DAY_OF_MONTH);
    }

    /** Today at "HH:mm", moved on by the given days. */
    protected static long at(String hhmm, int days) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hhmm.split(":")[0]));
        c.set(Calendar.MINUTE, Integer.parseInt(hhmm.split(":")[1]));
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DATE, days);
        return c.getTimeInMillis();
    }

    /** The next moment at "HH:mm": today, or tomorrow when today's is not after now. */
    protected static long nextAt(String hhmm) {
        long today = at(hhmm, 0);
        return today > System.currentTimeMillis() ? today : at(hhmm, 1);
    }

    protected ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /** The alarms set for a receiver class. */
    protected List<ShadowAlarmManager.ScheduledAlarm> alarmsFor(Class<?> receiver) {
        List<ShadowAlarmManager.ScheduledAlarm> found = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(receiver.getName())) found.add(alarm);
        }
        return found;
    }

    /** The alarm goes off: its broadcast reaches the receiver. */
    protected void fire(ShadowAlarmManager.ScheduledAlarm alarm) {
        alarms().fireAlarm(alarm);
        settle();
    }

    protected Notification notification(int id) {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    protected static String title(Notification n) {
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    protected static String text(Notification n) {
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }
}
