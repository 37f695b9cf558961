/*
 * Tests choosing the user's city from the device location, first on a new home screen and then in
 * Settings. pickCity runs the shared steps: advance the main looper past the wait for a fix, find
 * the nearest-cities dialog, tap a row and return its label. homeInKarachi places the device and
 * picks the first row. The tests then check the stored preferences and the home screen, and
 * whether stored prayer times and the calendar are dropped.
 */
package com.ralrirex.iqra.core;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrirex.iqra.R;
import com.ralrirex.iqra.activities.MainActivity;
import com.ralrirex.iqra.activities.SettingsActivity;
import com.ralrirex.iqra.fragment.ImageSliderFragment;
import com.ralrirex.iqra.sqlite.helper.DatabaseHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** H3: choose my city from the device's location, on the home screen and in Settings. */
public class CityTest extends CoreTestSupport {

    /** Lets the app's 5 s wait for a fix pass, then taps the given row of the nearest-cities dialog. */
    static String pickCity(int row) {
        // Advancing the looper's clock runs the delayed work that would otherwise wait five real
        // seconds; settle then runs whatever that work posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.select_location), ((TextView) dialog.findViewById(R.id.title_dialog)).getText().toString());
        ListView list = (ListView) dialog.findViewById(R.id.list_view);
        // Row 0 is the nearest city. Its label is returned so the caller can check which city was
        // offered.
        String label = (String) list.getAdapter().getItem(row);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        settle();
        return label;
    }

    String stored(String key) {
        // Returns null for a key that was never written, so an unset city fails the equality
        // checks.
        return app.getSharedPreferences("location_prayers", 0).getString(key, null);
    }

    /** The home screen of the first start with the device in Karachi, its city chosen. */
    MainActivity homeInKarachi() {
        placeDevice(24.8608, 67.0104);
        storeLanguage("en");
        MainActivity home = start(MainActivity.class);
        // The location prompt must be visible on this first start, before any city is chosen.
        assertEquals(View.VISIBLE, home.findViewById(R.id.get_location_section).getVisibility());
        assertEquals("Karachi, Pakistan", pickCity(0));
        return home;
    }

    @Test
    public void homeOffersTheNearestCitiesAndShowsTheChosenCitysSlider() {
        MainActivity home = homeInKarachi();
        assertEquals("1174872", stored("geo_name_id"));
        assertEquals("Karachi", stored("city_name"));
        // This is the same flag that home() in CoreTestSupport presets to imitate a later start.
        assertEquals("Set", app.getSharedPreferences("help_shown", 0).getString("is_location_set", null));
        assertEquals("Karachi", ((TextView) home.findViewById(R.id.city_name)).getText().toString());
        assertEquals(View.GONE, home.findViewById(R.id.get_location_section).getVisibility());
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ImageSliderFragment);
    }

    @Test
    public void cityChangeInSettingsClearsStoredPrayerTimesKeepingTheCityDoesNot() {
        MainActivity home = homeInKarachi();
        DatabaseHelper db = new DatabaseHelper(app);
        // After the first choice, both prayer times and the calendar are stored.
        assertTrue(db.isPrayersAvailable() && db.isCalendarAvailable());

        SettingsActivity settings = start(SettingsActivity.class, menu(home, R.id.button_inner_settings));
        settings.findViewById(R.id.locationselect).performClick();
        // Choosing the same city again must keep both tables.
        assertEquals("Karachi, Pakistan", pickCity(0));
        assertTrue(db.isPrayersAvailable() && db.isCalendarAvailable());

        // Moving the device before the tap changes the nearest city, so row 0 now offers Lahore.
        placeDevice(31.5580, 74.3507);
        settings.findViewById(R.id.locationselect).performClick();
        assertEquals("Lahore, Pakistan", pickCity(0));
        // Choosing a different city must empty both tables.
        assertFalse(db.isPrayersAvailable());
        assertFalse(db.isCalendarAvailable());
        assertEquals("1172451", stored("geo_name_id"));
        assertEquals("Lahore", ((TextView) settings.findViewById(R.id.locationname)).getText().toString());
    }
}
