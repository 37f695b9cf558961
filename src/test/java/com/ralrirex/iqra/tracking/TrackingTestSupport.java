package com.ralrirex.iqra.tracking;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.ralrirex.iqra.AppTestSupport;
import com.ralrirex.iqra.R;
import com.ralrirex.iqra.activities.MainActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What the tracking tests share: which phone this is, the other phones' part, taps on lists and menus. */
abstract class TrackingTestSupport extends AppTestSupport {

    private double[] position;
    private final List<Activity> screens = new ArrayList<>();

    /**
     * Robolectric keeps one LocationManager per context and the screens wrap theirs: every screen
     * started gets the device's position too, before its map becomes ready.
     */
    @Override
    protected void placeDevice(double latitude, double longitude) {
        super.placeDevice(latitude, longitude);
        position = new double[]{latitude, longitude};
        for (Activity screen : screens) locate(screen);
    }

    @Override
    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).create();
        screens.add(controller.get());
        locate(controller.get());
        T activity = controller.start().postCreate(null).resume().visible().topActivityResumed(true).get();
        settle();
        return activity;
    }

    private void locate(Activity screen) {
        if (position == null) return;
        LocationManager manager = (LocationManager) screen.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location location = new Location(provider);
            location.setLatitude(position[0]);
            location.setLongitude(position[1]);
            location.setTime(System.currentTimeMillis());
            shadowOf(manager).setProviderEnabled(provider, true);
            shadowOf(manager).simulateLocation(location);
        }
    }

    /** This phone's own id (ANDROID_ID): the server keeps one tracking id and one list per phone. */
    protected String phone(String androidId) {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
        return androidId + "_paigham";
    }

    /** A request as another phone, or this test, sends it to the server. */
    protected static JSONObject server(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return new JSONObject(out.toString("UTF-8"));
        }
    }

    /** Where the tracked phone last said it is. */
    protected static void movePhone(String trackingId, double latitude, double longitude) throws Exception {
        server("https://admin.app.example/userapi/set_user_lat_long?tracking_id=" + trackingId
                + "&latitude=" + latitude + "&longitude=" + longitude);
    }

    /** The home screen, with its side menu. */
    protected MainActivity home() {
        storeLanguage("en");
        return start(MainActivity.class);
    }

    /** The row view of a RecyclerView at a position, after laying the list out. */
    protected static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Chooses an item of the pop-up menu now showing. */
    protected static void chooseMenuItem(Activity activity, int itemId) {
        settle();
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        List<View> views = windows.getViews();
        ListView list = findList(views.get(views.size() - 1));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((MenuItem) list.getAdapter().getItem(i)).getItemId() == itemId) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
                settle();
                return;
            }
        }
        fail("no menu item " + itemId);
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The texts of a list of tracked people or pins. */
    protected static List<String> rows(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        if (list.getVisibility() != View.VISIBLE) return texts;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.add(((TextView) row(list, i).findViewById(R.id.tv_user_name)).getText().toString());
        }
        return texts;
    }

    protected static MarkerOptions marker(GoogleMap map, String title) {
        for (MarkerOptions marker : map.getMarkers()) {
            if (title.equals(marker.getTitle())) return marker;
        }
        throw new AssertionError("no marker " + title + " among " + map.getMarkers().size());
    }

    /** One route drawn, from the first point to the second (to the 1e-5 degrees of the encoding). */
    protected static void assertRoute(GoogleMap map, LatLng from, LatLng to) {
        assertEquals(1, map.getPolylines().size());
        PolylineOptions line = map.getPolylines().get(0);
        List<LatLng> points = line.getPoints();
        assertTrue(points.size() > 2);
        assertEquals(from.latitude, points.get(0).latitude, 1e-9);
        assertEquals(from.longitude, points.get(0).longitude, 1e-9);
        assertEquals(to.latitude, points.get(points.size() - 1).latitude, 1e-9);
        assertEquals(to.longitude, points.get(points.size() - 1).longitude, 1e-9);
    }
}
