/*
 * Tests the settings screen and the screens it leads to: switching language, about, back, my
 * profile and feedback. The language switch is checked in two places: the "Language" preference
 * file and the locale of the app's resource configuration. A switch finishes the settings screen
 * and starts it again, so the new locale applies. The profile screen reads the subscription state
 * that SubscriptionActivity writes, so one test subscribes between two visits to it.
 */
package com.ralrirex.iqra.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ralrirex.iqra.R;
import com.ralrirex.iqra.activities.AddReminderActivity;
import com.ralrirex.iqra.activities.FeekBackActivity;
import com.ralrirex.iqra.activities.MainActivity;
import com.ralrirex.iqra.activities.MyProfileActivity;
import com.ralrirex.iqra.activities.SettingsActivity;
import com.ralrirex.iqra.activities.SplashActivity;
import com.ralrirex.iqra.activities.SubscriptionActivity;
import com.ralrirex.iqra.models.MediaContent;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** H4 settings, H5 my profile, H10 feedback: all reached from the settings screen. */
public class SettingsTest extends CoreTestSupport {

    /**
     * The settings screen is opened the way a user reaches it, through home's menu entry.
     */
    SettingsActivity settings() {
        return start(SettingsActivity.class, menu(home(), R.id.button_inner_settings));
    }

    /**
     * This returns null while no language has been chosen.
     */
    String language() {
        return app.getSharedPreferences("Language", 0).getString("Language_Type", null);
    }

    @Test
    public void languageSwitchRestartsSettingsInThatLocale() {
        SettingsActivity screen = settings();
        screen.findViewById(R.id.lang_ur).performClick();
        assertEquals("ur", language());
        assertEquals("ur", app.getResources().getConfiguration().locale.getLanguage());
        // Changing the language finishes the screen and starts a fresh settings screen, so its
        // views are inflated again under the new locale.
        assertTrue(screen.isFinishing());
        Intent restart = shadowOf(screen).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), restart.getComponent().getClassName());

        // The restarted screen is started from the captured intent, so that the next check runs
        // with Urdu already active.
        screen = start(SettingsActivity.class, restart);
        screen.findViewById(R.id.lang_ur).performClick();
        // Picking the language that is already active does not restart the screen.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
        screen.findViewById(R.id.lang_eng).performClick();
        assertEquals("en", language());
        assertEquals("en", app.getResources().getConfiguration().locale.getLanguage());
    }

    @Test
    public void urduUserSeesUrduLabelsFromTheLauncherAndEnglishAfterSwitchingBack() throws Exception {
        storeLanguage("ur");
        subscriber(true);
        // This marks the location help as already shown, so the splash screen can go straight on
        // to home.
        app.getSharedPreferences("help_shown", 0).edit().putString("is_location_set", "Set").commit();
        Activity splash = start(SplashActivity.class);
        // The splash layout is the first child of the content frame. Its first child is the title
        // text, which is checked in Urdu.
        ViewGroup splashLayout = (ViewGroup) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("اقراء - اسلامی پورٹل", ((TextView) splashLayout.getChildAt(0)).getText().toString());
        Activity home = next(splash);
        assertEquals("حدیث", ((TextView) home.findViewById(R.id.tv2)).getText().toString());
        // The reminder screen needs a MediaContent extra. An empty one is enough to check that the
        // day toggles carry Urdu labels.
        Activity reminder = start(AddReminderActivity.class, new Intent(app, AddReminderActivity.class).putExtra("content", new MediaContent()));
        assertEquals("پیر", ((ToggleButton) reminder.findViewById(R.id.days_selection).findViewWithTag("Mon")).getText().toString());
        // sideMenu() opens settings from home's side menu. The activity it returns is the settings
        // screen, not an intent.
        Activity screen = sideMenu(home, R.id.button_inner_settings);
        assertEquals("سیٹنگز", ((TextView) screen.findViewById(R.id.title)).getText().toString());
        assertEquals("اقراء کے بارے میں", ((TextView) screen.findViewById(R.id.about_iqra)).getText().toString());

        // Switching back to English restarts the screen. next() picks up that restart, so the
        // labels can be read in English.
        screen.findViewById(R.id.lang_eng).performClick();
        screen = next(screen);
        assertEquals("Settings", ((TextView) screen.findViewById(R.id.title)).getText().toString());
        assertEquals("About Iqra", ((TextView) screen.findViewById(R.id.about_iqra)).getText().toString());
    }

    @Test
    public void aboutShowsTheAppAndBackGoesHome() {
        SettingsActivity screen = settings();
        screen.findViewById(R.id.about_iqra).performClick();
        // The about dialog is the latest AlertDialog that Robolectric recorded.
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.about_iqra), shadowOf(about).getTitle().toString());
        assertEquals(app.getString(R.string.about_iqra_details_section), shadowOf(about).getMessage().toString());

        screen.findViewById(R.id.button_back).performClick();
        // Back does not just finish: it starts home again and then finishes the settings screen.
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void profileShowsTheSubscriptionStatusAndNumber() throws Exception {
        SettingsActivity screen = settings();
        screen.findViewById(R.id.my_profile).performClick();
        Activity profile = next(screen);
        assertEquals(MyProfileActivity.class, profile.getClass());
        // Before subscribing, the profile shows a placeholder number and "Not subscribed".
        assertEquals("Not subscribed", ((TextView) profile.findViewById(R.id.status_value)).getText().toString());
        assertEquals("00966XXXXXXXXX", ((TextView) profile.findViewById(R.id.mobile_number)).getText().toString());

        // The replacement server accepts this line, so subscribing stores the number and an active
        // status. A fresh settings screen then shows both.
        ReplacementServer.paid = true;
        subscribe(start(SubscriptionActivity.class), "0537654321", "356938035643813");
        screen = settings();
        screen.findViewById(R.id.my_profile).performClick();
        profile = next(screen);
        assertEquals("Active", ((TextView) profile.findViewById(R.id.status_value)).getText().toString());
        assertEquals("0537654321", ((TextView) profile.findViewById(R.id.mobile_number)).getText().toString());
    }

    @Test
    public void feedbackSendsTheTypedMessageByMail() throws Exception {
        SettingsActivity screen = settings();
        screen.findViewById(R.id.feedback).performClick();
        Activity feedback = next(screen);
        assertEquals(FeekBackActivity.class, feedback.getClass());
        // Sending with an empty message only shows a toast. No mail intent is started.
        feedback.findViewById(R.id.button_send).performClick();
        assertEquals(app.getString(R.string.feedback_empty), ShadowToast.getTextOfLatestToast());

        ((EditText) feedback.findViewById(R.id.feedback_message)).setText("Please add more naats.");
        feedback.findViewById(R.id.button_send).performClick();
        // The typed text travels as EXTRA_TEXT on an ACTION_SENDTO mailto: intent, and the
        // feedback screen finishes itself.
        Intent mail = shadowOf(feedback).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + app.getString(R.string.feedback_email), mail.getDataString());
        assertEquals("Please add more naats.", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(feedback.isFinishing());
    }
}
