package com.ralrirex.iqra.gcm_notifications;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;
import com.ralrirex.iqra.R;
import com.ralrirex.iqra.activities.SplashActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns each incoming message with a readable payload into a notification and stores its content
 * id for the app to read.
 */
public class MyGcmListenerService extends GcmListenerService {

    private String gcmMessage = null;
    private int contendId = 0;
    private static final String TAG = "MyGcmListenerService";

    /**
     * Called when message is received.
     *
     * @param from SenderID of the sender.
     * @param data Data bundle containing message data as key/value pairs.
     *             For Set of keys use data.keySet().
     */

    @Override
    public void onMessageReceived(String from, Bundle data) {

        JSONObject jsonObject = null;
        String message = data.getString("message");

        Log.d(TAG, "From: " + from);
        Log.d(TAG, "Message: " + message);

        // The payload is a JSON string with "message" and "id". If parsing fails, nothing is
        // stored or shown.
        try {
            jsonObject = new JSONObject(message);
            if(jsonObject != null) {
                gcmMessage = jsonObject.getString("message");
                contendId = jsonObject.getInt("id");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        SharedPreferences sp = this.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Stored as text.
        editor.putString("notify_content_id", ""+contendId);
        editor.commit();

        Log.d(TAG, "gcmMessage: " + gcmMessage);
        Log.d(TAG, "contendId: " + contendId);

        sendNotification();
    }

    /**
     * Create and show a simple notification containing the received GCM message.
     *
     */
    private void sendNotification() {
        Intent intent = new Intent(this, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets the pending intent fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon( R.mipmap.paigham_notification)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setContentText(gcmMessage)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The fixed id 0 makes each new notification replace the previous one instead of stacking.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }
}
