/*
 * The extras alarm_id, alarm_type and times_ago are written by setAlaram and read back by
 * onReceive, so each firing carries its own data into the next. The next time comes from
 * tomorrow's row in the Ramazan calendar table, set a given number of minutes before that row's
 * Sehar or Aftar time. When the table is empty or has no row for tomorrow, nothing is scheduled
 * and the chain stops. A shared preferences file records which types have been armed.
 */
package com.ralrirex.iqra.receivers;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.ralrirex.iqra.R;
import com.ralrirex.iqra.activities.MainActivity;
import com.ralrirex.iqra.models.RamazanCalendar;
import com.ralrirex.iqra.sqlite.helper.DatabaseHelper;

import java.util.Calendar;

/**
 * Handles Sehar/Aftar alarm broadcasts by showing a notification
 * and scheduling the alarm for the next day
 */
public class SeharAftarReceiver extends BroadcastReceiver {

    String LOG_TAG = "SeharAftarReceiver: ";
    public SeharAftarReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // alarm_id is the hash of the type string, set by setAlaram and reused here as the
        // notification id.
        int alarmID = bundle.getInt("alarm_id");
        String alarmType = bundle.getString("alarm_type");
        // timesAgo means how many minutes before we passing
        int timesAgo = bundle.getInt("times_ago");

        Log.d(LOG_TAG, "AlarmID " + alarmID);
        Log.d(LOG_TAG, "AlarmType " + alarmType);
        Log.d(LOG_TAG, "TimesAgo " + timesAgo);

        // Generate a notification with just a short text
        sendNotification(context, alarmType, alarmType + " Alert by IQRA", alarmID);

            // Re-arms through setAlaram, keeping the same minutes offset, not through
            // setAlaramForNextDay.
            setAlaram(context, alarmType, timesAgo);
    }

    /**
     * Variant using the legacy Notification class: it opens MainActivity with request code id and
     * uses the raw beep sound with default vibration.
     */
    @SuppressWarnings("ResourceAsColor")
    public static void generateNotification(Context context, String tittle, String message, int id) {
        long when = System.currentTimeMillis();
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification(R.drawable.logo, message, when);
        Intent notificationIntent = new Intent(context, MainActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent intent = PendingIntent.getActivity(context, id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults |= Notification.DEFAULT_VIBRATE;

        notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.beep);

        notificationManager.notify(id, notification);
    }

    //this method will fire a notification
    private void sendNotification(Context context,String title, String description, int alarmID) {

        // SINGLE_TOP with CLEAR_TOP reuses a running MainActivity rather than starting another on
        // top of it.
        Intent notificationIntent = new Intent(context, MainActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notificationIntent.setAction(Intent.ACTION_VIEW);

        // Each alarm type's notification has its own request code, as FLAG_ONE_SHOT lets it be
        // sent only once.
        PendingIntent intent = PendingIntent.getActivity(context, alarmID,
                notificationIntent, PendingIntent.FLAG_ONE_SHOT);

        Uri sound1 = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.beep);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.logo)
                .setColor(context.getResources().getColor(R.color.orange))
                .setLargeIcon( BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon))
                .setContentTitle(title)
                .setContentText(description)
                .setAutoCancel(true)
                .setSound(sound1)
                .setContentIntent(intent);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // The notify id is the alarm id, so a new Sehar notice replaces only the previous Sehar
        // one, and likewise for Aftar.
        notificationManager.notify(alarmID, notificationBuilder.build());

    }

    /**
     * Schedules the next reminder of this type. A zero from getAlaramTime means no calendar data,
     * and then neither the alarm nor the preference flag is touched.
     */
    public void setAlaram(Context context, String type, int timesAgo){
        long alaramTime = getAlaramTime(context, timesAgo, type);

        if(alaramTime != 0) {
            // String.hashCode depends only on the characters, so "Sehar" always maps to the same
            // request code. Re-arming therefore replaces the type's single pending alarm instead
            // of adding another.
            int alarmID = type.hashCode();

            PendingIntent pendingIntent;
            Intent intent;
            intent = new Intent(context, SeharAftarReceiver.class);

            intent.putExtra("alarm_id", alarmID);
            intent.putExtra("alarm_type", type);
            intent.putExtra("times_ago", timesAgo);

            pendingIntent = PendingIntent.getBroadcast(context, alarmID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            alarmManager.cancel(pendingIntent);

            // setExact is one-shot on KitKat and later, so the chain relies on onReceive calling
            // setAlaram each time; older versions repeat daily.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, alaramTime, pendingIntent);
            } else {
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, alaramTime, AlarmManager.INTERVAL_DAY, pendingIntent);
            }

            // store it to SharedPreferences
            SharedPreferences alarmSettings =
                    context.getSharedPreferences("ramazan_alarm",
                            Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = alarmSettings.edit();
            // Any type other than "Sehar" sets the aftar flag.
            if(type.equals("Sehar")){
                editor.putBoolean("sehar_active", true);
            }else{
                editor.putBoolean("aftar_active", true);
            }
            // commit writes the flag synchronously, before the receiver returns.
            editor.commit();
        }
    }

    /**
     * Returns tomorrow's Sehar or Aftar time minus timesBefore minutes, in epoch milliseconds. It
     * returns 0 when the calendar table is empty or has no row for tomorrow. alarmType must be
     * "Sehar" or "Aftar"; any other value leaves alarmTime null and the split throws.
     */
    public long getAlaramTime(Context context, int timesBefore, String alarmType){
        DatabaseHelper db = new DatabaseHelper(context);
        if(db.getRamazanCalendar().size() > 0) {

            // Get tomorrow date from device
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            // Adding to DAY_OF_MONTH also carries into the next month and year, so a firing on a
            // month's last day looks up the first day of the next month.
            calendar.add(Calendar.DAY_OF_MONTH, 1);

            Log.d(LOG_TAG, "Tomorrow Date: " + calendar.getTime().toString());

            // The key is the year, the 1-based month and the day joined by commas without zero
            // padding, the same form the other receivers use.
            String todayDate = "" + calendar.get(Calendar.YEAR) + "," + (calendar.get(Calendar.MONTH) + 1) + "," + calendar.get(Calendar.DAY_OF_MONTH);
            RamazanCalendar calendarObject = db.getCalendarByDate(todayDate);
            if(calendarObject != null) {
                String alarmTime = null;
                if (alarmType.equals("Sehar")) {
                    alarmTime = calendarObject.getSeharTime();
                } else if (alarmType.equals("Aftar")) {
                    alarmTime = calendarObject.getAftarTime();
                }
                Log.d(LOG_TAG, alarmType + "Tomorrow Alarm Time " + alarmTime);
                // The time is "HH:mm", and the offset is later subtracted by a negative minute
                // addition that borrows across hours and midnight. For example, "04:30" with 10
                // gives 04:20, while "00:05" with 10 gives 23:55 on the day before the row's date.
                int hour = Integer.parseInt(alarmTime.split(":")[0]);
                int min = Integer.parseInt(alarmTime.split(":")[1]);

                //set the time into calendar
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, min);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);

                //After setting time into calendar, add "times ago" to reduce the time i.e 5 mins ago
                calendar.add(Calendar.MINUTE, -(timesBefore));
                Log.d(LOG_TAG, "Alaram Date " + calendar.getTime());
                // The helper is closed on both return paths.
                db.closeDB();
                return calendar.getTimeInMillis();
            }

        }
        db.closeDB();
        return 0;
    }

    /**
     * Schedules this type for tomorrow's calendar time exactly, with no minutes offset. It needs a
     * row for tomorrow, because getSelectedAlaramTime dereferences the object directly.
     */
    private void setAlaramForNextDay(Context context, int id, String alarmType) {

        PendingIntent pendingIntent;
        Intent intent;
        intent = new Intent(context, SeharAftarReceiver.class);

        intent.putExtra("AlaramID", id);
        intent.putExtra("alaramType", alarmType);

        // Request code id with FLAG_UPDATE_CURRENT replaces any pending alarm that used the same
        // id.
        pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Look up tomorrow's timings from the database
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR,1);
        String todayDate = "" + calendar.get(Calendar.YEAR) + "," + (calendar.get(Calendar.MONTH) + 1) + "," + calendar.get(Calendar.DAY_OF_MONTH);

        DatabaseHelper db = new DatabaseHelper(context);
        RamazanCalendar object = db.getCalendarByDate(todayDate);
        db.closeDB();

        long alarm_time = getSelectedAlaramTime(object, alarmType);

        alarmManager.cancel(pendingIntent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, alarm_time, pendingIntent);
        } else {
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, alarm_time, AlarmManager.INTERVAL_DAY, pendingIntent);
        }
    }

    private long getSelectedAlaramTime(RamazanCalendar object, String alarmType) {
        int hour;
        int min;

        // Any type other than "Sehar" takes the Aftar time.
        if(alarmType.equals("Sehar")){
            hour = Integer.parseInt(object.getSeharTime().split(":")[0]);
            min = Integer.parseInt(object.getSeharTime().split(":")[1]);
            Log.d(LOG_TAG,"Sehar Time: " + object.getSeharTime());
            Log.d(LOG_TAG,"Sehar Date: " + object.getGeoDate());

        }else{
            hour = Integer.parseInt(object.getAftarTime().split(":")[0]);
            min = Integer.parseInt(object.getAftarTime().split(":")[1]);
            Log.d(LOG_TAG,"Aftar Time: " + object.getAftarTime());
            Log.d(LOG_TAG,"Aftar Date: " + object.getGeoDate());
        }

        Calendar calNow = Calendar.getInstance();
        calNow.setTimeInMillis(System.currentTimeMillis());
        calNow.set(Calendar.HOUR_OF_DAY, hour);
        calNow.set(Calendar.MINUTE, min);
        calNow.set(Calendar.SECOND, 0);
        calNow.set(Calendar.MILLISECOND, 0);
        // The hour and minute are placed on today's date and then moved one day ahead, which gives
        // that time tomorrow.
        calNow.add(Calendar.DAY_OF_YEAR, 1);

        Log.d("Next Date", calNow.getTime().toString());
        return calNow.getTimeInMillis();
    }

}
