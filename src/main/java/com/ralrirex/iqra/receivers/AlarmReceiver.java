/*
 * Handles a scheduled reminder broadcast whose extras carry an id, title, description, media link
 * and a list of day names. A reminder with day names notifies only when today's short English day
 * name appears in that list. It is then re-armed for the same minute tomorrow, using the time
 * stored in the database. A reminder without day names notifies once, after which its alarm is
 * cancelled and its database row deleted. Tapping the notification opens the media link as video.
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
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.ralrirex.iqra.R;
import com.ralrirex.iqra.models.AlaramDetails;
import com.ralrirex.iqra.sqlite.helper.DatabaseHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AlarmReceiver extends BroadcastReceiver {


    /**
     * onReceive fills these fields and setAlaramForNextDay then reads them, so onReceive must run
     * first on the same instance.
     */
    String days = "", mediaURL = "", title = "", description = "";
    int alaramID = 0;
    String LOG_TAG = "AlaramReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // The sender must supply Days, because days.equals is called on it directly; an empty
        // string marks a one-time reminder.
        days = bundle.getString("Days");
        mediaURL = bundle.getString("MediaURL");
        title = bundle.getString("Title");
        description = bundle.getString("Description");
        alaramID = bundle.getInt("AlaramID");

        Log.d(LOG_TAG, "mediaURL:" + mediaURL);
        Log.d(LOG_TAG, "title:" + title);
        Log.d(LOG_TAG, "description:" + description);
        Log.d(LOG_TAG, "Raw Days:" + days);


        if (!days.equals("")) {
            Date dNow = new Date(System.currentTimeMillis());
            // The "E" pattern gives the short day name in English, the language of the stored
            // day tags, whatever the app's language.
            SimpleDateFormat format = new SimpleDateFormat("E", Locale.ENGLISH);
            String todayName = format.format(dNow);

            Log.d(LOG_TAG, "Today Name:" + todayName);
            Log.d(LOG_TAG, "Days Of Alarams" + days);
            // This is a case-insensitive substring match: with todayName "Wed" and days
            // "Mon,Wed,Fri", "mon,wed,fri" contains "wed" and the notification goes out.
            if (days.toLowerCase().contains(todayName.toLowerCase())) {
               sendNotification(context, title, description, mediaURL, alaramID);
            } else {
                Log.d(LOG_TAG, "Schedule day not matched. Not sending notification message");
            }
            //Set Alaram For Next Day
            setAlaramForNextDay(context);
        } else {
            // On the one-time path, after the single notification the alarm is cancelled and its
            // row deleted, so it does not fire again.
            sendNotification(context, title, description, mediaURL, alaramID);
            cancelAlaram(context, alaramID);
        }

    }

    /**
     * Posts the same kind of notice through the legacy Notification constructor and extras. The
     * pending intent uses alaramID as its request code with FLAG_UPDATE_CURRENT, so each reminder
     * keeps one pending intent whose extras are refreshed. Sound and vibration come from the
     * system defaults.
     */
    @SuppressWarnings("ResourceAsColor")
    public static void generateNotification(Context context, String tittle, String message, String mediaURL, int alaramID) {
        long when = System.currentTimeMillis();
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification(R.drawable.logo, message, when);
        Intent notificationIntent = new Intent(Intent.ACTION_VIEW);
        notificationIntent.setDataAndType(Uri.parse(mediaURL), "video/*");
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent intent = PendingIntent.getActivity(context, alaramID, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.contentIntent = intent;
        notification.extras.putCharSequence(Notification.EXTRA_TITLE, tittle);
        notification.extras.putCharSequence(Notification.EXTRA_TEXT, message);
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        notificationManager.notify(alaramID, notification);
    }

    /**
     * Rebuilds an intent for this receiver with the request code used when the alarm was set.
     * PendingIntent matching ignores extras, so this finds the registered alarm and cancel removes
     * it.
     */
    private void cancelAlaram(Context context, int id) {
        Log.d(LOG_TAG, "Calceling Alaram");
        PendingIntent pendingIntent;
        Intent intent;
        intent = new Intent(context, AlarmReceiver.class);
        pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);

        //Delete the ID from Alaram Table
        DatabaseHelper db = new DatabaseHelper(context);
        db.deleteFromAlarams(id);
        db.closeDB();
    }

    /**
     * Builds the notification shown on each firing. Its notify id is the alarm id, so a reminder's
     * new notice replaces only its own earlier one. The content intent uses request code 0 and
     * FLAG_ONE_SHOT, so it can be sent only once.
     */
    @SuppressWarnings("ResourceAsColor")
    private void sendNotification(Context context, String title, String description, String mediaURL, int alarmID) {

        Intent notificationIntent = new Intent(Intent.ACTION_VIEW);
        notificationIntent.setDataAndType(Uri.parse(mediaURL), "video/*");
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notificationIntent.setAction(Intent.ACTION_VIEW);

        PendingIntent intent = PendingIntent.getActivity(context, 0,
                notificationIntent, PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.logo)
                .setColor(context.getResources().getColor(R.color.orange))
                .setLargeIcon( BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon))
                .setContentTitle(title)
                .setContentText(description)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(intent);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(alarmID, notificationBuilder.build());

    }

    /**
     * Re-arms this alarm for its stored minute tomorrow, carrying all extras forward.
     */
    private void setAlaramForNextDay(Context context) {

        PendingIntent pendingIntent;
        Intent intent;
        intent = new Intent(context, AlarmReceiver.class);

        // These are the same five extras the incoming broadcast carried, so the next firing runs
        // onReceive with identical data.
        intent.putExtra("AlaramID", alaramID);
        intent.putExtra("MediaURL", mediaURL);
        intent.putExtra("Days", days);
        intent.putExtra("Title", title);
        intent.putExtra("Description", description);

        // The same request code with FLAG_UPDATE_CURRENT as the existing alarm, so this replaces
        // that pending intent rather than adding a second one.
        pendingIntent = PendingIntent.getBroadcast(context, alaramID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Calendar calendar = Calendar.getInstance();

        calendar.add(Calendar.DAY_OF_YEAR,1);
        String testDate = "" + calendar.get(Calendar.YEAR) + "," + (calendar.get(Calendar.MONTH) + 1) + "," + calendar.get(Calendar.DAY_OF_MONTH);

        DatabaseHelper db = new DatabaseHelper(context);
        db.getPrayersByDate(testDate);
        // Looks up the reminder's row by its id; its time field is parsed as epoch milliseconds.
        AlaramDetails alaramDetails = db.getAlarambyRequestCode(alaramID);
        db.closeDB();

        // Without a stored row (tables dropped by an upgrade) the receive time stands in.
        long alarm_time = getSelectedAlaramTime(alaramDetails == null ? System.currentTimeMillis() : Long.parseLong(alaramDetails.getTime()));

        // setExact fires only once, so on KitKat and later each firing must call this method again
        // to keep the daily chain going; older versions get a daily repeating alarm instead.
        alarmManager.cancel(pendingIntent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, alarm_time, pendingIntent);
        } else {
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, alarm_time, AlarmManager.INTERVAL_DAY, pendingIntent);
        }
    }

    // The reminder's set minute tomorrow
    private long getSelectedAlaramTime(long setTime) {
        // Only the hour and minute of setTime are used; its date is ignored.
        Calendar calSet = Calendar.getInstance();
        calSet.setTimeInMillis(setTime);
        Calendar calNow = Calendar.getInstance();
        calNow.setTimeInMillis(System.currentTimeMillis());
        // Takes hour and minute from the stored reminder time, so a late delivery does not move
        // the reminder.
        calNow.set(Calendar.HOUR_OF_DAY, calSet.get(Calendar.HOUR_OF_DAY));
        calNow.set(Calendar.MINUTE, calSet.get(Calendar.MINUTE));
        calNow.set(Calendar.SECOND, 0);
        calNow.set(Calendar.MILLISECOND, 0);
        // DAY_OF_YEAR rolls over month and year ends. For example, a 07:30 reminder delivered at
        // 07:33 is set for 07:30:00.000 the next day.
        calNow.add(Calendar.DAY_OF_YEAR, 1);

        Log.d("Next Date", calNow.getTime().toString());
        return calNow.getTimeInMillis();
    }
}
