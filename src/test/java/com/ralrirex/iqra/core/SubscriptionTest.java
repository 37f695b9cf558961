/*
 * Tests the first start of the app: choosing a language, the READ_PHONE_STATE permission and the
 * PIN subscription through the telco. It also covers reading the PIN from an incoming SMS, and a
 * stored subscriber going straight home. ReplacementServer.paid decides whether the server accepts
 * a number. CoreEndpoints.smsTo shows which PIN SMS the server sent. The results are stored in the
 * "user_info", "Language" and "TELCO_PREFRENCE" preferences.
 */
package com.ralrirex.iqra.core;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrirex.iqra.R;
import com.ralrirex.iqra.activities.MainActivity;
import com.ralrirex.iqra.activities.SelectLanguageActivity;
import com.ralrirex.iqra.activities.SplashActivity;
import com.ralrirex.iqra.activities.SubscriptionActivity;
import com.ralrirex.iqra.utils.TagName;

import org.junit.Test;

import java.util.Locale;

import server.CoreEndpoints;
import server.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** H1: language, the phone-state permission and the telco PIN subscription on the first start. */
public class SubscriptionTest extends CoreTestSupport {

    @Test
    public void firstStartInUrduSubscribesWithThePinFromTheSms() throws Exception {
        ReplacementServer.paid = true;
        // With nothing stored, the splash screen leads to the language choice.
        Activity screen = next(start(SplashActivity.class));
        screen.findViewById(R.id.button_urdu).performClick();
        assertEquals("ur", app.getSharedPreferences("Language", 0).getString("Language_Type", null));
        assertEquals("ur", app.getResources().getConfiguration().locale.getLanguage());
        // Once a language is chosen, the next screen is the subscription screen.
        screen = next(screen);
        assertEquals(SubscriptionActivity.class, screen.getClass());

        // subscribe() enters the number, requests the PIN and confirms it. It then returns the
        // screen that follows, which must be home.
        assertEquals(MainActivity.class, subscribe(screen, "0551234567", "356938035643809").getClass());
        assertEquals(1, app.getSharedPreferences("user_info", 0).getInt("sub_status", 0));
        assertEquals("0551234567", app.getSharedPreferences("user_info", 0).getString("mobile_number", null));
        // The telco that handled the subscription is stored under its own key.
        assertEquals("stc", app.getSharedPreferences("TELCO_PREFRENCE", 0).getString("TELCO_SUBSCRIBED", null));
    }

    @Test
    public void unpaidLineIsRefusedAndGoesHomeUnsubscribed() throws Exception {
        SubscriptionActivity screen = start(SubscriptionActivity.class);
        ((EditText) screen.findViewById(R.id.mobile_number)).setText("0509876543");
        screen.findViewById(R.id.button_send_pin).performClick();
        settle();
        // For an unpaid line the server refuses, and its message is shown as a dialog.
        assertNotNull(shown("Subscription is not available for this number."));
        // The PIN entry section stays hidden, and no PIN SMS is sent to the number.
        assertEquals(View.GONE, screen.findViewById(R.id.pin_section).getVisibility());
        assertNull(CoreEndpoints.smsTo("0509876543"));

        screen.findViewById(R.id.button_later).performClick();
        assertEquals(MainActivity.class, next(screen).getClass());
        // Choosing "later" goes home without writing any sub_status at all.
        assertFalse(app.getSharedPreferences("user_info", 0).contains("sub_status"));
    }

    @Test
    public void languageChoiceWaitsForThePhoneStatePermission() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        SelectLanguageActivity screen = start(SelectLanguageActivity.class);
        screen.findViewById(R.id.button_english).performClick();
        // Request code 136 is expected here, so both calls to onRequestPermissionsResult below use
        // 136.
        assertEquals(136, shadowOf(screen).getLastRequestedPermission().requestCode);
        // Robolectric records the permission request as a started activity with this action.
        // Nothing else is started after it.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(screen).getNextStartedActivity().getAction());
        assertNull(shadowOf(screen).getNextStartedActivity());
        // A result with empty arrays, as from an interrupted request, must not move on to the next
        // screen.
        screen.onRequestPermissionsResult(136, new String[0], new int[0]); // an interrupted request
        assertNull(shadowOf(screen).getNextStartedActivity());

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Only a grant for READ_PHONE_STATE moves on, and the language chosen earlier is stored
        // then.
        screen.onRequestPermissionsResult(136, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(SubscriptionActivity.class, next(screen).getClass());
        assertEquals("en", app.getSharedPreferences("Language", 0).getString("Language_Type", null));
    }

    @Test
    public void anEightDigitPinFromTheShortCodeIsStoredWhole() {
        // deliverPdu() builds an SMS PDU that appears to come from the short code. The receiver
        // then takes the PIN from the text.
        app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{deliverPdu("801827", "Your Iqra subscription PIN is 12345678")}));
        settle();
        // All eight digits are stored, not a shorter prefix.
        assertEquals("12345678", app.getSharedPreferences(TagName.SHARED_PREF_PIN, 0).getString(TagName.SMS_PIN_READ_STRING, null));
    }

    @Test
    public void subscriberWithStoredLanguageGoesHomeInThatLanguage() throws Exception {
        storeLanguage("ur");
        subscriber(true);
        Activity home = next(start(SplashActivity.class));
        assertEquals(MainActivity.class, home.getClass());
        // The stored language is also applied as the JVM default locale.
        assertEquals(new Locale("ur"), Locale.getDefault());
        // In Urdu, home's first label uses the typeface held in MainActivity.jnnst.
        assertEquals(MainActivity.jnnst, ((TextView) home.findViewById(R.id.tv1)).getTypeface());
    }
}
