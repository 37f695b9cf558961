package com.ralrirex.iqra.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;

import com.ralrirex.iqra.AppTestSupport;
import com.ralrirex.iqra.R;
import com.ralrirex.iqra.activities.MainActivity;

import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import server.CoreEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the core tests share: the home screen of a later start, its side menu, a subscription, dialogs shown. */
public abstract class CoreTestSupport extends AppTestSupport {

    /** The device's clock shows today (Robolectric's starts in 1970; android.text.format.Time reads it). */
    /** The home screen of a later start in English, the city already chosen once. */
    MainActivity home() {
        storeLanguage("en");
        app.getSharedPreferences("help_shown", 0).edit().putString("is_location_set", "Set").commit();
        return start(MainActivity.class);
    }

    /** Taps the side menu row with the given item id; returns what it started. */
    static Intent menu(Activity home, int id) {
        tapSideMenu(home, id);
        return shadowOf(home).getNextStartedActivity();
    }

    /** The latest shown alert (not a progress dialog) with this message, or null. */
    static AlertDialog shown(String message) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog d = dialogs.get(i);
            if (d instanceof AlertDialog && !(d instanceof ProgressDialog)
                    && message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) return (AlertDialog) d;
        }
        return null;
    }

    /** On the subscription screen: types the number, asks for the PIN, lets its SMS arrive, confirms. */
    Activity subscribe(Activity screen, String number, String deviceId) throws Exception {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(deviceId);
        ((EditText) screen.findViewById(R.id.mobile_number)).setText(number);
        screen.findViewById(R.id.button_send_pin).performClick();
        settle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.pin_section).getVisibility());

        String sms = CoreEndpoints.smsTo(number);
        app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{deliverPdu("801827", sms)}));
        settle();
        String pin = ((EditText) screen.findViewById(R.id.pin_number)).getText().toString();
        assertTrue(sms, pin.length() == 6 && sms.endsWith(pin));

        screen.findViewById(R.id.button_confirm_pin).performClick();
        return next(screen);
    }

    /** A GSM SMS-DELIVER PDU from the given short code with a 7-bit text body. */
    static byte[] deliverPdu(String sender, String text) {
        byte[] head = {0x00, 0x04, (byte) sender.length(), (byte) 0x81};
        byte[] address = new byte[(sender.length() + 1) / 2];
        for (int i = 0; i < sender.length(); i++) {
            address[i / 2] |= (sender.charAt(i) - '0') << (i % 2 * 4);
        }
        byte[] packed = new byte[(text.length() * 7 + 7) / 8];
        for (int i = 0; i < text.length(); i++) {
            int septet = text.charAt(i) & 0x7f, bit = i * 7;
            packed[bit / 8] |= (byte) (septet << (bit % 8));
            if (bit % 8 > 1) packed[bit / 8 + 1] |= (byte) (septet >> (8 - bit % 8));
        }
        byte[] middle = {0x00, 0x00, 0x42, 0x30, 0x03, 0x21, 0x00, 0x00, 0x00, (byte) text.length()};
        byte[] pdu = new byte[head.length + address.length + middle.length + packed.length];
        System.arraycopy(head, 0, pdu, 0, head.length);
        System.arraycopy(address, 0, pdu, head.length, address.length);
        System.arraycopy(middle, 0, pdu, head.length + address.length, middle.length);
        System.arraycopy(packed, 0, pdu, head.length + address.length + middle.length, packed.length);
        return pdu;
    }
}
