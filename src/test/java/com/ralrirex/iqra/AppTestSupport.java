package com.ralrirex.iqra;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.ListView;

import com.ralrirex.iqra.models.sideMenuModel;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import server.ReplacementServer;

import static org.robolectric.Shadows.shadowOf;

/** The host's part for every test: the replacement server, AsyncTasks run in place, permissions a person grants. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

    protected Application app;

    @Before
    public void startHost() throws Exception {
        ReplacementServer.start();
        ReplacementServer.paid = false;
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Runs what is due on the main thread. */
    protected static void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** Starts the screen that the given one started, as the system would; null when none. */
    protected Activity next(Activity from) throws Exception {
        settle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null) return null;
        return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    /** Taps the home screen's side-menu row of this item id. */
    protected static void tapSideMenu(Activity home, int itemId) {
        ListView menu = (ListView) home.findViewById(R.id.nav_view);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (((sideMenuModel) menu.getAdapter().getItem(i)).getId() == itemId) {
                menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
                settle();
                return;
            }
        }
        throw new AssertionError("no side-menu entry " + itemId);
    }

    /** Taps a side-menu entry of the home screen and returns the screen it opens. */
    protected Activity sideMenu(Activity home, int itemId) throws Exception {
        tapSideMenu(home, itemId);
        return next(home);
    }

    /** The language a first start stores ("en" or "ur"). */
    protected void storeLanguage(String language) {
        app.getSharedPreferences("Language", Context.MODE_PRIVATE).edit()
                .putString("Language_Type", language).commit();
    }

    /** The stored subscription state the app's start writes ("user_info"). */
    protected void subscriber(boolean active) {
        app.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit()
                .putInt("sub_status", active ? 1 : 0).putString("mobile_number", "0551234567").commit();
    }

    /** The device's position, as its location provider reports it. */
    protected void placeDevice(double latitude, double longitude) {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location location = new Location(provider);
            location.setLatitude(latitude);
            location.setLongitude(longitude);
            location.setTime(System.currentTimeMillis());
            shadowOf(manager).setProviderEnabled(provider, true);
            shadowOf(manager).simulateLocation(location);
        }
    }
}
