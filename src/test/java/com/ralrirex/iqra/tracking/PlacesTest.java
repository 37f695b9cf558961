/*
 * Tests the pins map, the nearby-places screens and the emergency-numbers screen against a faked
 * device geocoder. StreetGeocoder stands in for Geocoder in every test of the class, so any point
 * resolves to one Makkah street except 0,0, which resolves to nothing. Tests set the phone and the
 * device position through TrackingTestSupport, open screens from the tracking hub or the side
 * menu, and inject searches by calling selectPlace on the autocomplete fragment. They then read
 * the results from the last created map's markers and polylines and from the screens' lists.
 */
package com.ralrirex.iqra.tracking;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.SupportPlaceAutocompleteFragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.ralrirex.iqra.R;
import com.ralrirex.iqra.activities.tracking_activities.EmergencyNumbersActivity;
import com.ralrirex.iqra.activities.tracking_activities.NearByPlacesActivity;
import com.ralrirex.iqra.activities.tracking_activities.PinsTrackingMapActivity;
import com.ralrirex.iqra.activities.tracking_activities.PlacesMapActivity;
import com.ralrirex.iqra.activities.tracking_activities.TrackMeActivity;
import com.ralrirex.iqra.models.maps_models.AddressModel;
import com.ralrirex.iqra.utils.AppSharedPreferences;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** T4 my pins, T5 nearby places, T6 emergency numbers; the route decoding and the nearby filter they rest on. */
@Config(shadows = PlacesTest.StreetGeocoder.class)
public class PlacesTest extends TrackingTestSupport {

    /** The device's geocoder: every point lies on one street of Makkah, but for the open sea at 0,0. */
    @Implements(Geocoder.class)
    public static class StreetGeocoder {
        /**
         * Robolectric runs this in place of the platform's getFromLocation while the shadow is
         * configured for the class.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Only exactly zero on both axes gives an empty list, which lets a test make reverse
            // geocoding find no address.
            if (latitude == 0 && longitude == 0) return Collections.emptyList();
            Address address = new Address(Locale.US);
            // Every other point gets this same address line, which the pins list then shows as the
            // pin's title.
            address.setAddressLine(0, "Ibrahim Al Khalil Rd, Makkah");
            address.setLocality("Makkah");
            address.setCountryName("Saudi Arabia");
            address.setCountryCode("SA");
            address.setLatitude(latitude);
            address.setLongitude(longitude);
            return Collections.singletonList(address);
        }
    }

    @Test
    public void pinByLongPressAndSearchThenRouteClearAndDelete() throws Exception {
        phone("phone-t4");
        placeDevice(21.4225, 39.8262);
        PinsTrackingMapActivity pins = openPins();
        GoogleMap map = GoogleMap.getLastMap();
        // The device's own marker is titled "My location" and sits at the position given to
        // placeDevice.
        assertEquals(new LatLng(21.4225, 39.8262), marker(map, "My location").getPosition());

        // A long press pins the pressed point, and the geocoder names it by its street.
        map.performMapLongClick(new LatLng(21.417, 39.829));
        settle();
        assertEquals(pins.getString(R.string.location_pinned), ShadowToast.getTextOfLatestToast());
        search(pins, "Mount Arafat", 21.3549, 39.9841);
        RecyclerView list = (RecyclerView) pins.findViewById(R.id.rv_pins);
        // Pins are listed in the order they were added: the long-pressed point first, then the
        // searched place, each titled by its address line or place name.
        assertEquals(Arrays.asList("Ibrahim Al Khalil Rd, Makkah", "Mount Arafat"), rows(list));
        assertEquals(new LatLng(21.3549, 39.9841), marker(map, "Mount Arafat").getPosition());

        // Clicking a pin row leaves two markers on the map: the device's and the pin's.
        row(list, 0).performClick();
        assertEquals(2, map.getMarkers().size());
        assertEquals(new LatLng(21.417, 39.829), marker(map, "Ibrahim Al Khalil Rd, Makkah").getPosition());
        View directions = pins.findViewById(R.id.fab_get_directions);
        assertEquals(View.VISIBLE, directions.getVisibility());
        directions.performClick();
        settle();
        // The route has to run from the device's position to the chosen pin.
        assertRoute(map, new LatLng(21.4225, 39.8262), new LatLng(21.417, 39.829));
        assertEquals(View.VISIBLE, pins.findViewById(R.id.sec_direction_name).getVisibility());
        assertEquals("Ibrahim Al Khalil Rd, Makkah",
                ((TextView) pins.findViewById(R.id.tv_direction_pin_address)).getText().toString());

        // Clearing the route removes every polyline but keeps both markers, and it hides the panel
        // with the route's name.
        pins.findViewById(R.id.img_direction_pin_cross).performClick();
        assertEquals(0, map.getPolylines().size());
        assertEquals(2, map.getMarkers().size());
        assertEquals(View.GONE, pins.findViewById(R.id.sec_direction_name).getVisibility());

        // Deleting through the row menu and its confirm dialog removes the pin both from the list
        // and from the stored pins.
        row(list, 0).findViewById(R.id.img_menu).performClick();
        chooseMenuItem(pins, R.id.item_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete).performClick();
        settle();
        assertEquals(Arrays.asList("Mount Arafat"), rows(list));
        List<AddressModel> saved = AppSharedPreferences.getInstance().getSavedPinsAddressList(app);
        assertEquals(1, saved.size());
        assertEquals("Mount Arafat", saved.get(0).getAddress());

        // At 0,0 the geocoder finds no address, so the list stays as it was and no pin is added.
        map.performMapLongClick(new LatLng(0, 0));
        settle();
        assertEquals(Arrays.asList("Mount Arafat"), rows(list));
    }

    @Test
    public void routeDrawnIsTheServersEncodedRouteDecodedAcrossSignsAndZero() throws Exception {
        phone("phone-route");
        // The device starts south of the equator and west of the meridian, so every coordinate is
        // negative and decoding has to get the signs right.
        placeDevice(-22.95192, -43.21049);
        PinsTrackingMapActivity pins = openPins();
        GoogleMap map = GoogleMap.getLastMap();
        search(pins, "Praca Maua", -22.89653, -43.18012);
        // This pin lies north-east of 0,0; once the device moves south-west of it, the second
        // route crosses zero on both axes.
        search(pins, "Null Island", 0.3, 0.2);
        RecyclerView list = (RecyclerView) pins.findViewById(R.id.rv_pins);

        row(list, 0).performClick();
        pins.findViewById(R.id.fab_get_directions).performClick();
        settle();
        assertRoute(map, new LatLng(-22.95192, -43.21049), new LatLng(-22.89653, -43.18012));
        // Every decoded point must lie on the two-leg path, so a slip in sign or rounding would
        // place a point off both legs and fail.
        assertOnGrid(map.getPolylines().get(0).getPoints(), new LatLng(-22.95192, -43.21049), new LatLng(-22.89653, -43.18012));

        // Moving the device before the second route makes that route start from the new position.
        placeDevice(-0.25, -0.35);
        row(list, 1).performClick();
        pins.findViewById(R.id.fab_get_directions).performClick();
        settle();
        assertRoute(map, new LatLng(-0.25, -0.35), new LatLng(0.3, 0.2));
        assertOnGrid(map.getPolylines().get(0).getPoints(), new LatLng(-0.25, -0.35), new LatLng(0.3, 0.2));
    }

    @Test
    public void nearbyCategoryOpensItsPlacesOnTheMap() throws Exception {
        phone("phone-t5");
        placeDevice(21.4225, 39.8262);
        Activity nearBy = sideMenu(home(), R.id.button_near_by);
        assertEquals(NearByPlacesActivity.class, nearBy.getClass());
        RecyclerView list = (RecyclerView) nearBy.findViewById(R.id.rv_near_by_places);
        // Row 0 of the category list is the ATMs category, and its title carries over to the map
        // screen.
        assertEquals("ATMs", ((TextView) row(list, 0).findViewById(R.id.tv_title)).getText().toString());

        row(list, 0).performClick();
        Activity map = next(nearBy);
        assertEquals(PlacesMapActivity.class, map.getClass());
        assertEquals("ATMs", ((TextView) map.findViewById(R.id.tv_title)).getText().toString());
        GoogleMap googleMap = GoogleMap.getLastMap();
        // Only place markers count, listed in the order they were drawn, with the device's marker
        // left out.
        assertEquals(Arrays.asList("Clock Tower ATM", "Misfalah Bank", "Al Aziziyah ATM"), placeNames(googleMap));
        assertEquals("Ibrahim Al Khalil Rd, Makkah", marker(googleMap, "Clock Tower ATM").getSnippet());
        // The camera is centred on the device at zoom 12, not on any of the places.
        assertEquals(new LatLng(21.4225, 39.8262), googleMap.getCameraPosition().target);
        assertEquals(12f, googleMap.getCameraPosition().zoom, 0f);
    }

    @Test
    public void nearbyPlacesAreThoseOfTheCategoryWithinFiveKilometres() throws Exception {
        phone("phone-nearby");
        placeDevice(21.4225, 39.8262);
        // The argument is the category row; rows 1 and 3 give the hospital and pharmacy names
        // expected here.
        assertEquals(Arrays.asList("Ajyad General Hospital", "Jarwal Emergency Hospital"), places(1));
        assertEquals(Arrays.asList("Haram Pharmacy", "Kudai Pharmacy"), places(3));

        // From another city only that city's place is shown, so the filter is measured from the
        // device's position.
        placeDevice(24.4672, 39.6111);
        assertEquals(Arrays.asList("Madinah General Hospital"), places(1));

        // Where no place of category 2 lies within range, the list is empty and no toast is shown.
        placeDevice(22.5, 40.5);
        assertEquals(Collections.emptyList(), places(2));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emergencyNumbersOpenTheDialer() throws Exception {
        TrackMeActivity hub = start(TrackMeActivity.class);
        hub.findViewById(R.id.tv_emergency_no).performClick();
        Activity screen = next(hub);
        assertEquals(EmergencyNumbersActivity.class, screen.getClass());
        // rows and numbers are parallel arrays: the i-th row must dial the i-th number string.
        int[] rows = {R.id.sec_pak_emb_ph_1, R.id.sec_pak_emb_ph_2, R.id.sec_hajj_min_ph_1, R.id.sec_hajj_min_ph_2, R.id.sec_police_ph};
        int[] numbers = {R.string.pak_embassy_number_1, R.string.pak_embassy_number_2, R.string.hajj_min_number_1,
                R.string.hajj_min_number_2, R.string.police_phone_number};
        for (int i = 0; i < rows.length; i++) {
            screen.findViewById(rows[i]).performClick();
            // getNextStartedActivity returns the started intents in order, so each click's dial
            // intent is read right after that click.
            Intent dial = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_DIAL, dial.getAction());
            // The dial intent's data is the "tel:" URI built from the number string.
            assertEquals(Uri.parse("tel:" + screen.getString(numbers[i])), dial.getData());
        }
    }

    private PinsTrackingMapActivity openPins() throws Exception {
        // Opens the pins map from the tracking hub's "my pins" entry and returns it.
        TrackMeActivity hub = start(TrackMeActivity.class);
        hub.findViewById(R.id.tv_my_pins).performClick();
        return (PinsTrackingMapActivity) next(hub);
    }

    /**
     * Hands a place straight to the fragment's selection instead of typing a query; only its
     * position and name are given, and settle lets the screen handle the selection.
     */
    private static void search(PinsTrackingMapActivity pins, final String name, final double latitude, final double longitude) {
        ((SupportPlaceAutocompleteFragment) pins.getSupportFragmentManager().findFragmentById(R.id.place_autocomplete_fragment))
                .selectPlace(new Place() {
                    @Override
                    public LatLng getLatLng() {
                        return new LatLng(latitude, longitude);
                    }

                    @Override
                    public CharSequence getName() {
                        return name;
                    }
                });
        settle();
    }

    /** The places shown for a category row of the nearby screen, at the device's position. */
    private List<String> places(int category) throws Exception {
        // A new nearby screen is started on each call, so the result reflects the device position
        // set just before.
        Activity nearBy = start(NearByPlacesActivity.class);
        row((RecyclerView) nearBy.findViewById(R.id.rv_near_by_places), category).performClick();
        // next creates the map screen, and it is that screen's map which getLastMap then returns.
        next(nearBy);
        return placeNames(GoogleMap.getLastMap());
    }

    /** The titles of the place markers, in the order drawn (without this device's marker). */
    private static List<String> placeNames(GoogleMap map) {
        List<String> names = new ArrayList<>();
        for (MarkerOptions marker : map.getMarkers()) {
            // A null icon marks a place marker; the device's own marker carries an icon and is
            // skipped.
            if (marker.getIcon() == null) names.add(marker.getTitle());
        }
        return names;
    }

    /** Every point of the route lies on the way east or west along the start's latitude, then north or south. */
    private static void assertOnGrid(List<LatLng> points, LatLng from, LatLng to) {
        // A point passes if it is on the first leg (the start's latitude, with longitude between
        // the two ends) or on the second leg (the end's longitude, with latitude between the
        // ends), each within 1e-9 for rounding. For example, from -0.25,-0.35 to 0.3,0.2, the
        // point -0.25,0.0 is on the first leg and 0.1,0.2 on the second.
        for (LatLng point : points) {
            boolean firstLeg = Math.abs(point.latitude - from.latitude) < 1e-9
                    && Math.min(from.longitude, to.longitude) - 1e-9 <= point.longitude
                    && point.longitude <= Math.max(from.longitude, to.longitude) + 1e-9;
            boolean secondLeg = Math.abs(point.longitude - to.longitude) < 1e-9
                    && Math.min(from.latitude, to.latitude) - 1e-9 <= point.latitude
                    && point.latitude <= Math.max(from.latitude, to.latitude) + 1e-9;
            assertTrue(point.toString(), firstLeg || secondLeg);
        }
    }
}
