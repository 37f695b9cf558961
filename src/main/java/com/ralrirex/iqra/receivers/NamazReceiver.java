/*
 * Handles a daily prayer-time broadcast carrying a prayer id and name. It posts a notification
 * that opens the main screen with the app's beep sound, then schedules the same broadcast again
 * for the next day. The next time comes from today's prayer list in the database, taking the hour
 * and minute of the entry at position id - 1. Scheduling errors are caught after the notification
 * has already been posted.
 */
package com.ralrirex.iqra.receivers;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.ralrirex.iqra.R;
import com.ralrirex.iqra.activities.MainActivity;
import com.ralrirex.iqra.models.PrayersInfo;
import com.ralrirex.iqra.sqlite.helper.DatabaseHelper;

import java.util.ArrayList;
import java.util.Calendar;

public class NamazReceiver extends BroadcastReceiver {

    public NamazReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        int id = bundle.getInt("AlaramID");
        String prayerName = bundle.getString("PrayerName");
        // Generate a notification with just a short text
        sendNotification(context, prayerName, "Namaz Alert by IQRA", id);

        // Runs after the notification is posted. Any exception here, such as a parse failure or a
        // missing list entry, is printed and dropped, so the broadcast still completes.
        try {
            setAlaramForNextDay(context, id, prayerName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Variant using the legacy Notification class: it opens MainActivity with request code id and
     * plays the raw beep resource with default vibration.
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

    private void setAlaramForNextDay(Context context, int id, String prayerName) {

        PendingIntent pendingIntent;
        Intent intent;
        intent = new Intent(context, NamazReceiver.class);

        // Carries the id and name forward, so the next broadcast notifies with the same title and
        // re-arms itself again.
        intent.putExtra("AlaramID", id);
        intent.putExtra("PrayerName", prayerName);

        // Request code id with FLAG_UPDATE_CURRENT keeps one pending alarm per prayer, replacing
        // any existing one.
        pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Get the selected time from Database by passing the device current date
        Calendar calendar = Calendar.getInstance();
        // Adding zero days keeps today. The key is the year, the 1-based month and the day joined
        // by commas, with no zero padding.
        calendar.add(Calendar.DAY_OF_YEAR,0);
        String todayDate = "" + calendar.get(Calendar.YEAR) + "," + (calendar.get(Calendar.MONTH) + 1) + "," + calendar.get(Calendar.DAY_OF_MONTH);

        DatabaseHelper db = new DatabaseHelper(context);
        ArrayList list = db.getPrayersByDate(todayDate);
        db.closeDB();

        Log.e("prayer list size", "" + list.size());

        // Prayer ids are 1-based positions in the day's list, so id 1 reads index 0. An id outside
        // the list throws, and onReceive catches it.
        PrayersInfo info = (PrayersInfo) list.get(id - 1);
        Log.e("Prayer name", info.getPrayerName());
        Log.e("Prayer id", "" + id);

        long alarm_time = getSelectedAlaramTime(info);

        // setExact is one-shot, so the chain continues only because each firing re-arms; before
        // KitKat a daily repeating alarm is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, alarm_time, pendingIntent);
        } else {
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, alarm_time, AlarmManager.INTERVAL_DAY, pendingIntent);
        }
    }

    // The prayer's time of day, tomorrow
    private long getSelectedAlaramTime(PrayersInfo info) {
        // Expects "HH:mm", so "05:12" gives hour 5 and minute 12. Tomorrow's alarm takes the time
        // listed for today.
        int hour = Integer.parseInt(info.getPrayerTime().split(":")[0]);
        int min = Integer.parseInt(info.getPrayerTime().split(":")[1]);

        Calendar calNow = Calendar.getInstance();
        calNow.setTimeInMillis(System.currentTimeMillis());
        calNow.set(Calendar.HOUR_OF_DAY, hour);
        calNow.set(Calendar.MINUTE, min);
        calNow.set(Calendar.SECOND, 0);
        calNow.set(Calendar.MILLISECOND, 0);
        // Adding to the day of year rolls over month and year ends. Seconds and milliseconds are
        // zeroed first so the alarm fires on the minute.
        calNow.add(Calendar.DAY_OF_YEAR, 1);

        Log.d("Next Date", calNow.getTime().toString());
        return calNow.getTimeInMillis();
    }

    //this method will fire a notification
    private void sendNotification(Context context,String title, String description, int alarmID) {

        // SINGLE_TOP with CLEAR_TOP reopens an existing MainActivity instead of stacking a new
        // one.
        Intent notificationIntent = new Intent(context, MainActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notificationIntent.setAction(Intent.ACTION_VIEW);

        // Each prayer's notification has its own request code, as FLAG_ONE_SHOT lets it be sent
        // only once.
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

        // The notify id is the alarm id, so a prayer's new notice replaces only its own earlier
        // one.
        notificationManager.notify(alarmID, notificationBuilder.build());

    }

   }
