/*
 * Tests the tracking screens end to end against ReplacementServer. It covers generating, copying
 * and sharing a tracking id, and adding, editing and deleting tracked people with the server
 * restoring the list. It also covers a tracked person's live map, which polls positions on the
 * main looper, and the home screen sending the device's own position. Each test sets the phone
 * with phone, which returns its udid, and the device position with placeDevice. It opens screens
 * with home, sideMenu or start and reads views, toasts, preferences or direct server queries. Time
 * moves only when a test idles the main looper, so polls happen only then.
 */
package com.ralrirex.iqra.tracking;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.ralrirex.iqra.R;
import com.ralrirex.iqra.activities.tracking_activities.TrackMeActivity;
import com.ralrirex.iqra.activities.tracking_activities.UsersTrackingMapActivity;
import com.ralrirex.iqra.models.maps_models.TrackingUser;
import com.ralrirex.iqra.utils.AppSharedPreferences;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** T1 my tracking id, T2 the people I track, T3 a tracked person's live map, T7 the home screen's position. */
public class TrackMeTest extends TrackingTestSupport {

    @Test
    public void generateShowCopyAndShareMyTrackingId() throws Exception {
        phone("phone-t1");
        Activity screen = sideMenu(home(), R.id.button_track_me);
        assertEquals(TrackMeActivity.class, screen.getClass());
        View generate = screen.findViewById(R.id.tv_generate_id);
        assertEquals(View.VISIBLE, generate.getVisibility());

        generate.performClick();
        settle();
        String id = text(screen, R.id.tv_tracking_id);
        // A generated id is "IQ" followed by digits.
        assertTrue(id, id.matches("IQ\\d+"));
        assertEquals(View.GONE, generate.getVisibility());
        // The id is stored under "tracking_id" in the "user_info" preferences, which is why a
        // later start of the screen shows it again.
        assertEquals(id, app.getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("tracking_id", null));

        screen.findViewById(R.id.tv_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(id, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        screen.findViewById(R.id.tv_share).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent as its EXTRA_INTENT, and that intent's text is the id
        // alone.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(id, send.getStringExtra(Intent.EXTRA_TEXT));

        // A fresh start reads the stored id and keeps the generate button hidden.
        Activity again = start(TrackMeActivity.class);
        assertEquals(id, text(again, R.id.tv_tracking_id));
        assertEquals(View.GONE, again.findViewById(R.id.tv_generate_id).getVisibility());
    }

    @Test
    public void addEditDeleteTrackedPeopleAndSyncTheListFromTheServer() throws Exception {
        String udid = phone("phone-t2");
        TrackMeActivity screen = (TrackMeActivity) sideMenu(home(), R.id.button_track_me);
        // The empty-list message shows until someone is added.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_no_user_to_track).getVisibility());

        addPerson(screen, "Amina", "IQ1001");
        addPerson(screen, "Bilal", "IQ1002");
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.rv_tracking_users);
        // Each row reads "Track : " followed by the name, in the order the people were added.
        assertEquals(Arrays.asList("Track : Amina", "Track : Bilal"), rows(list));

        row(list, 1).findViewById(R.id.img_menu).performClick();
        chooseMenuItem(screen, R.id.item_update);
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.et_reference_name)).setText("Bilal Ahmed");
        edit.findViewById(R.id.tv_update).performClick();
        settle();
        assertEquals(Arrays.asList("Track : Amina", "Track : Bilal Ahmed"), rows(list));

        // The same phone with nothing stored (a new install): the list comes back from the server.
        app.getSharedPreferences(AppSharedPreferences.SP_IQRA, Context.MODE_PRIVATE).edit().clear().commit();
        // With local storage cleared, starting the screen fetches the list back from the server,
        // edited name included.
        screen = start(TrackMeActivity.class);
        list = (RecyclerView) screen.findViewById(R.id.rv_tracking_users);
        assertEquals(Arrays.asList("Track : Amina", "Track : Bilal Ahmed"), rows(list));

        row(list, 0).findViewById(R.id.img_menu).performClick();
        chooseMenuItem(screen, R.id.item_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete).performClick();
        settle();
        assertEquals(Arrays.asList("Track : Bilal Ahmed"), rows(list));
        assertEquals(app.getString(R.string.user_deleted), ShadowToast.getTextOfLatestToast());
        // Queries the server directly to confirm the delete reached it: only the remaining entry
        // is kept, with its updated name.
        JSONArray onServer = server("http://admin.tracker.example/userapi/get_user_stored_tids?udid=" + udid)
                .getJSONArray("tracking_ids");
        assertEquals(1, onServer.length());
        assertEquals("IQ1002", onServer.getJSONObject(0).getString("tracking_id"));
        assertEquals("Bilal Ahmed", onServer.getJSONObject(0).getString("name"));
    }

    @Test
    public void addingTakesANamedKnownIdOnceAndDeletingTheLastLeavesNoList() throws Exception {
        phone("phone-rules");
        TrackMeActivity screen = start(TrackMeActivity.class);

        // Each rejected add has its own toast: an empty name, a space inside the id, and an id the
        // server does not know.
        addPerson(screen, "", "IQ1001");
        assertEquals(app.getString(R.string.name_for_identification), ShadowToast.getTextOfLatestToast());
        addPerson(screen, "Amina", "IQ 1001");
        assertEquals(app.getString(R.string.cannot_have_space), ShadowToast.getTextOfLatestToast());
        addPerson(screen, "Nobody", "IQ9999");
        assertEquals("No user has this tracking ID.", ShadowToast.getTextOfLatestToast());
        // None of the rejected adds stored anything, and the stored list is still null rather than
        // empty.
        assertNull(AppSharedPreferences.getInstance().getSavedTrackingUsersList(app));

        addPerson(screen, "Amina", "IQ1001");
        // Adding the same id again is refused whatever the name, so the stored entry keeps the
        // first name.
        addPerson(screen, "Amina again", "IQ1001");
        assertEquals(app.getString(R.string.already_added), ShadowToast.getTextOfLatestToast());
        List<TrackingUser> stored = AppSharedPreferences.getInstance().getSavedTrackingUsersList(app);
        assertEquals(1, stored.size());
        assertEquals("Amina", stored.get(0).getName());

        row((RecyclerView) screen.findViewById(R.id.rv_tracking_users), 0).findViewById(R.id.img_menu).performClick();
        chooseMenuItem(screen, R.id.item_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete).performClick();
        settle();
        // Deleting the last person sets the stored list back to null, not to an empty list, and
        // the empty-list message shows again.
        assertNull(AppSharedPreferences.getInstance().getSavedTrackingUsersList(app));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_no_user_to_track).getVisibility());
    }

    @Test
    public void trackedPersonsLiveMapShowsMarkerRouteAndPollsEveryMinute() throws Exception {
        phone("phone-t3");
        placeDevice(21.4225, 39.8262);
        // movePhone sets the position that the server reports for that tracking id.
        movePhone("IQ1001", 21.4241, 39.8236);
        TrackingUser amina = new TrackingUser();
        amina.setName("Amina");
        amina.setTrackingId("IQ1001");
        // Stores the person directly, so the hub lists them without going through the add dialog.
        AppSharedPreferences.getInstance().saveTrackingUsersList(app, new ArrayList<>(Arrays.asList(amina)));
        TrackMeActivity hub = start(TrackMeActivity.class);
        row((RecyclerView) hub.findViewById(R.id.rv_tracking_users), 0).performClick();
        Activity screen = next(hub);
        assertEquals(UsersTrackingMapActivity.class, screen.getClass());
        assertEquals("Tracking: Amina", text(screen, R.id.tv_title));

        GoogleMap map = GoogleMap.getLastMap();
        assertEquals(new LatLng(21.4241, 39.8236), marker(map, "Amina").getPosition());
        assertEquals(new LatLng(21.4225, 39.8262), marker(map, "My location").getPosition());
        // The camera centres on the tracked person, not on the device.
        assertEquals(new LatLng(21.4241, 39.8236), map.getCameraPosition().target);

        View directions = screen.findViewById(R.id.fab_show_directions);
        assertEquals(View.VISIBLE, directions.getVisibility());
        directions.performClick();
        settle();
        assertRoute(map, new LatLng(21.4225, 39.8262), new LatLng(21.4241, 39.8236));

        movePhone("IQ1001", 21.4300, 39.8200);
        // After 59 seconds the marker has not moved; it moves once the full minute has passed, so
        // the poll period is 60 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertEquals(new LatLng(21.4241, 39.8236), marker(map, "Amina").getPosition());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(new LatLng(21.43, 39.82), marker(map, "Amina").getPosition());
        // The poll also redraws the route to the person's new position.
        assertRoute(map, new LatLng(21.4225, 39.8262), new LatLng(21.43, 39.82));
    }

    @Test
    public void liveMapPollsOnAfterALostConnectionAndStopsOnceDestroyed() throws Exception {
        placeDevice(21.4225, 39.8262);
        movePhone("IQ1001", 21.4241, 39.8236);
        TrackingUser amina = new TrackingUser();
        amina.setName("Amina");
        amina.setTrackingId("IQ1001");
        // Opens the live map directly, passing the person as the "intent_tracking_user" extra.
        Activity screen = start(UsersTrackingMapActivity.class,
                new Intent(app, UsersTrackingMapActivity.class).putExtra("intent_tracking_user", amina));
        GoogleMap map = GoogleMap.getLastMap();
        ConnectivityManager net = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = net.getActiveNetworkInfo();

        // One poll period passes with no active network; after the network is back, the next poll
        // must still run and move the marker.
        shadowOf(net).setActiveNetworkInfo(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        shadowOf(net).setActiveNetworkInfo(online);
        movePhone("IQ1001", 21.4300, 39.8200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(new LatLng(21.43, 39.82), marker(map, "Amina").getPosition());

        // recreate destroys the screen; a later move must not reach the old map, which shows that
        // polling stopped with the destroyed screen.
        screen.recreate();
        settle();
        movePhone("IQ1001", 21.4241, 39.8236);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(new LatLng(21.43, 39.82), marker(map, "Amina").getPosition());
    }

    @Test
    public void homeScreenSendsMyPositionUnderMyTrackingId() throws Exception {
        phone("phone-t7");
        placeDevice(21.4260, 39.8300);
        Activity hub = sideMenu(home(), R.id.button_track_me);
        hub.findViewById(R.id.tv_generate_id).performClick();
        settle();
        String id = text(hub, R.id.tv_tracking_id);
        // Asks the tracking server for the positions stored under the new id; there are none
        // before the home screen runs.
        String ask = "http://tracking-server.example/userapi/get_users_lats_longs?udid=x&tracking_ids=" + id;
        assertEquals(0, server(ask).getJSONArray("result").length());

        // Opening the home screen sends the device's position under the stored tracking id.
        home();
        JSONArray result = server(ask).getJSONArray("result");
        assertEquals(1, result.length());
        assertEquals(21.426, result.getJSONObject(0).getDouble("latitude"), 1e-9);
        assertEquals(39.83, result.getJSONObject(0).getDouble("longitude"), 1e-9);
    }

    @Test
    public void failedRequestsAreToldAndBadCoordinatesDoNotCrashTheMap() throws Exception {
        phone("phone-failures");
        placeDevice(21.4225, 39.8262);
        TrackingUser amina = new TrackingUser();
        amina.setName("Amina");
        amina.setTrackingId("IQ1001");
        AppSharedPreferences.getInstance().saveTrackingUsersList(app, new ArrayList<>(Arrays.asList(amina)));
        TrackMeActivity screen = start(TrackMeActivity.class);
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.rv_tracking_users);
        String failed = app.getString(R.string.something_went_wrong);
        // Handlers that return null are expected to produce the failure toasts below; each on call
        // hands back the handler it replaced, and that handler is kept for restoring.
        ReplacementServer.Endpoint appStart = ReplacementServer.on("/userapi/appstart", r -> null);
        ReplacementServer.Endpoint update = ReplacementServer.on("/userapi/update_stored_tid_name", r -> null);
        // Positions come back with empty latitude and longitude strings, and the map must still
        // open.
        ReplacementServer.Endpoint positions = ReplacementServer.on("/userapi/get_users_lats_longs", r -> new JSONObject().put("status_code", 1)
                .put("status_message", "ok").put("result", new JSONArray().put(new JSONObject()
                        .put("tracking_id", "IQ1001").put("latitude", "").put("longitude", ""))));
        try {
            screen.findViewById(R.id.tv_generate_id).performClick();
            settle();
            assertEquals(failed, ShadowToast.getTextOfLatestToast());
            // A failed generate leaves the generate button visible so the user can try again.
            assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_generate_id).getVisibility());

            // Clearing toasts makes the next check see a toast from the failed update and not the
            // earlier one.
            ShadowToast.reset();
            row(list, 0).findViewById(R.id.img_menu).performClick();
            chooseMenuItem(screen, R.id.item_update);
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_update).performClick();
            settle();
            assertEquals(failed, ShadowToast.getTextOfLatestToast());

            row(list, 0).performClick();
            // The map screen opens even though the coordinates cannot be parsed.
            assertEquals(UsersTrackingMapActivity.class, next(screen).getClass());
        } finally {
            // The saved handlers are put back even if an assertion fails, so the rest of this test
            // and later tests use the usual server.
            ReplacementServer.on("/userapi/appstart", appStart);
            ReplacementServer.on("/userapi/update_stored_tid_name", update);
            ReplacementServer.on("/userapi/get_users_lats_longs", positions);
        }

        // Amina is on no list the server keeps, so it refuses the delete.
        row(list, 0).findViewById(R.id.img_menu).performClick();
        chooseMenuItem(screen, R.id.item_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete).performClick();
        settle();
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
    }

    private void addPerson(TrackMeActivity screen, String name, String trackingId) {
        // Fills the add dialog and taps its start button, then dismisses the dialog once settled
        // so each call begins again from the screen.
        screen.findViewById(R.id.tv_add_member).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_reference_name)).setText(name);
        ((EditText) dialog.findViewById(R.id.et_tracking_number)).setText(trackingId);
        dialog.findViewById(R.id.tv_start_trackinkg).performClick();
        settle();
        dialog.dismiss();
    }

    private static String text(Activity screen, int id) {
        // Looks the view up on the activity itself and fails with ClassCastException if it is not
        // a TextView.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
