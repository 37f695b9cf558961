/*
 * Tests the notification screen and incoming push messages against the replacement server, and the
 * subscription gate that runs before a notification's content opens. Each test reaches the screen
 * the same way a user does: it starts home, then opens the menu entry for notifications. The
 * shared-preference file "user_info" is the state that the gate, the push service and the
 * subscription flow all read and write. In that file "sub_status" and "mobile_number" hold the
 * subscription, and "notify_content_id" holds the content a push left for the next visit.
 */
package com.ralrirex.iqra.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrirex.iqra.R;
import com.ralrirex.iqra.activities.MainActivity;
import com.ralrirex.iqra.activities.NotificationsActivity;
import com.ralrirex.iqra.activities.SplashActivity;
import com.ralrirex.iqra.activities.SubscriptionActivity;
import com.ralrirex.iqra.gcm_notifications.MyGcmListenerService;
import com.ralrirex.iqra.utils.TagName;

import org.junit.Test;
import org.robolectric.Robolectric;

import server.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** H6 notifications and H7 push, and the subscription gate in front of a notification's content. */
public class NotificationsTest extends CoreTestSupport {

    /** A paying subscriber's home screen: subscribed on the subscription screen, then started again. */
    MainActivity subscriberHome(String deviceId) throws Exception {
        // The replacement server is told the line is paid, so the PIN subscription below succeeds
        // instead of being refused.
        ReplacementServer.paid = true;
        storeLanguage("en");
        // The device id is passed through to the subscription helper. Callers pass a different id
        // in each test.
        subscribe(start(SubscriptionActivity.class), "0561112233", deviceId);
        return home();
    }

    /**
     * menu() gives back the intent that the notifications menu entry would start, and start()
     * launches that intent as a real activity.
     */
    NotificationsActivity notifications(MainActivity home) {
        return start(NotificationsActivity.class, menu(home, R.id.button_notificatoin));
    }

    @Test
    public void subscriberSeesTheListAndPlaysOne() throws Exception {
        NotificationsActivity screen = notifications(subscriberHome("356938035643811"));
        // The -1 default tells a missing key apart from a stored 0. After subscribing, the status
        // must read 1.
        assertEquals(1, app.getSharedPreferences("user_info", 0).getInt("sub_status", -1));
        assertEquals("0561112233", app.getSharedPreferences("user_info", 0).getString("mobile_number", null));

        ListView list = (ListView) screen.findViewById(R.id.list_view);
        // The replacement server serves three notifications.
        assertEquals(3, list.getAdapter().getCount());
        TextView row = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.title_notification);
        assertEquals("Listen to today's dua for forgiveness", row.getText().toString());
        // The second row is tapped. settle() runs the queued work so that the resulting player
        // intent has been started before it is read.
        list.performItemClick(row, 1, 1);
        settle();
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("http://media.example/content/502.mp3", play.getDataString());
        assertEquals("audio/*", play.getType());
    }

    @Test
    public void failedAppStartKeepsTheStoredSubscription() throws Exception {
        subscriber(true);
        String server = TagName.BASE_SUB_URL;
        // Nothing listens on port 1 of the loopback address, so the status check made when the app
        // starts fails at once.
        TagName.BASE_SUB_URL = "http://127.0.0.1:1/"; // the subscription server can't be reached
        try {
            notifications(home());
        } finally {
            TagName.BASE_SUB_URL = server;
        }
        // A failed check must not wipe the subscription that was already stored.
        assertEquals(1, app.getSharedPreferences("user_info", 0).getInt("sub_status", -1));
        assertEquals("0551234567", app.getSharedPreferences("user_info", 0).getString("mobile_number", null));
    }

    @Test
    public void contentGateAsksToSubscribeWhenNoStatusIsKnownAndSaysNotActiveForStatusZero() throws Exception {
        // A content id waiting in the preferences, as a push leaves it, makes the notification
        // screen run the gate when it opens.
        app.getSharedPreferences("user_info", 0).edit().putString("notify_content_id", "501").commit();
        NotificationsActivity screen = notifications(home());
        AlertDialog notSubscribed = shown(app.getString(R.string.you_are_not_sub));
        assertNotNull(notSubscribed);
        // With no status stored, the gate records status 0 and an empty number, so a later check
        // sees "known, not active".
        assertEquals(0, app.getSharedPreferences("user_info", 0).getInt("sub_status", -1));
        assertEquals("", app.getSharedPreferences("user_info", 0).getString("mobile_number", null));

        ListView list = (ListView) screen.findViewById(R.id.list_view);
        // Tapping a row while the status is 0 gives the "not active" alert, not playback.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        settle();
        assertNotNull(shown(app.getString(R.string.you_are_not_active)));

        // The first dialog is still showing. Its positive button goes to the splash screen, which
        // goes on to the subscription screen.
        notSubscribed.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        Activity splash = next(screen);
        assertEquals(SplashActivity.class, splash.getClass());
        assertEquals(SubscriptionActivity.class, next(splash).getClass());
    }

    @Test
    public void pushIsPostedAndItsContentOpensFromNotifications() throws Exception {
        MainActivity home = subscriberHome("356938035643812");
        // This is the intent a GCM message arrives with. Its "message" extra is JSON carrying the
        // text shown and the numeric content id.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", "1234567890")
                .putExtra("message", "{\"message\":\"Watch: preparing for Umrah\",\"id\":503}");
        // create() and then startCommand() deliver the intent to the listener service, which posts
        // the notification.
        Robolectric.buildService(MyGcmListenerService.class, push).create().startCommand(0, 1);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The push is looked up by notification id 0.
        Notification posted = shadowOf(manager).getNotification(0);
        assertEquals("Watch: preparing for Umrah", shadowOf(posted).getContentText().toString());
        assertEquals(app.getString(R.string.app_name), shadowOf(posted).getContentTitle().toString());
        // The JSON number 503 is stored as the string "503" for the notification screen to pick up
        // later.
        assertEquals("503", app.getSharedPreferences("user_info", 0).getString("notify_content_id", null));

        // The intent saved in the notification's PendingIntent is the one a tap would fire.
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue((tap.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // Tapping the notification goes through the splash screen, which leads on to home.
        home = (MainActivity) next(start(SplashActivity.class, tap));
        NotificationsActivity screen = notifications(home);
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals("http://media.example/content/503.mp4", play.getDataString());
        assertEquals("video/*", play.getType());
        // Once played, the id is cleared to an empty string, so opening the screen again does not
        // replay it.
        assertEquals("", app.getSharedPreferences("user_info", 0).getString("notify_content_id", null));
    }
}
