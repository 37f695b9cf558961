/*
 * Static helpers for a GoogleMap and Android location services: they turn parsed route points into
 * a polyline, add markers and animate the camera to them, read the device position through
 * GPSTracker, reverse geocode a LatLng into an AddressModel, and build Directions and Nearby
 * Search request URLs. Each marker method calls its matching camera method only when asked.
 * clearAllMarkersExceptCurrentLocation chains map clearing, the GPS lookup and setMarker.
 * outputType is shared by both URL builders.
 */
package com.ralrirex.iqra.utils.google_map_utils;

import android.content.Context;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.ralrirex.iqra.R;
import com.ralrirex.iqra.models.maps_models.AddressModel;
import com.ralrirex.iqra.utils.GPSTracker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class MapUtils {

    /**
     * Response format segment that both URL builders put after the endpoint name, giving
     * directions/json and nearbysearch/json.
     */
    private static String outputType = "json";
    /**
     * Nearby Search radius in meters, sent as radius=5000, so results lie within about 5 km of the
     * source point.
     */
    private static int PROXIMITY_RADIUS = 5000;

    /**
     * Builds a red polyline, 10 pixels wide, from parsed route points. Each point map needs "lat"
     * and "lng" as decimal strings or parseDouble throws. A null or empty result returns without
     * drawing anything.
     */
    public static void drawGoogleDirections(List<List<HashMap<String, String>>> result, GoogleMap mMap) {
        ArrayList<LatLng> points = null;
        PolylineOptions polyLineOptions = null;

        // traversing through routes
        if (result == null || result.isEmpty() || result.get(0) == null) {
            return;
        }
        // Each pass replaces polyLineOptions with a new object, so when result holds several paths
        // only the last one reaches addPolyline.
        for (int i = 0; i < result.size(); i++) {
            points = new ArrayList<LatLng>();
            polyLineOptions = new PolylineOptions();
            List<HashMap<String, String>> path = result.get(i);
            for (int j = 0; j < path.size(); j++) {
                HashMap<String, String> point = path.get(j);
                double lat = Double.parseDouble(point.get("lat"));
                double lng = Double.parseDouble(point.get("lng"));
                LatLng position = new LatLng(lat, lng);
                points.add(position);
            }
            polyLineOptions.addAll(points);
            polyLineOptions.width(10);
            polyLineOptions.color(Color.RED);
        }

        if (polyLineOptions != null) {
            mMap.addPolyline(polyLineOptions);
        } else {
            Log.d("onPostExecute", "without Polylines drawn");
        }
    }

    /**
     * Both flags are unboxed, so a null for either throws NullPointerException. markerIcon true
     * gives the blue default pin and false gives the standard one. animateCameraTo true then
     * centers the camera on the marker at zoom 15.
     */
    public static void setMarker(AddressModel addressModel, GoogleMap mMap, Boolean animateCameraTo, Boolean markerIcon) {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.title(addressModel.getAddress());
        markerOptions.position(addressModel.getLatLng());
        if (markerIcon) {
            markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE));
        }

        mMap.addMarker(markerOptions);
        if (animateCameraTo)
            moveGoogleMapCamera(addressModel.getLatLng(), mMap);
    }

    /**
     * Animates to center at street-level zoom 15, with the camera facing east (bearing 90 degrees
     * clockwise from north) and tilted 30 degrees. The call returns while the animation runs.
     */
    public static void moveGoogleMapCamera(LatLng center, GoogleMap mMap) {
        CameraPosition cameraPosition = new CameraPosition.Builder()
            .target(center)// Sets the center of the map to location user
                .zoom(15).bearing(90).tilt(30).build();// Creates a CameraPosition from the builder

        mMap.animateCamera(CameraUpdateFactory
                .newCameraPosition(cameraPosition));

    }

    /**
     * Same flow as setMarker, but the title is the locality and the full address moves into the
     * snippet. With a model from getAddress the locality can be null. The camera step uses the
     * wider zoom 12.
     */
    public static void setMarkerWithDetail(AddressModel addressModel, GoogleMap mMap, Boolean animateCameraTo, Boolean markerIcon) {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.title(addressModel.getLocality());
        markerOptions.snippet(addressModel.getAddress());
        markerOptions.position(addressModel.getLatLng());
        if (markerIcon) {
            markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE));
        }

        mMap.addMarker(markerOptions);
        if (animateCameraTo)
            moveGoogleMapCameraForDetail(addressModel.getLatLng(), mMap);
    }

    public static void moveGoogleMapCameraForDetail(LatLng center, GoogleMap mMap) {
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(center)// Sets the center of the map to location user
                .zoom(12).bearing(90).tilt(30).build();// Creates a CameraPosition from the builder

        mMap.animateCamera(CameraUpdateFactory
                .newCameraPosition(cameraPosition));

    }

    /**
     * GoogleMap.clear removes every marker and polyline. The device position is then re-added as a
     * blue marker without moving the camera, and the map stays empty when no location is
     * available.
     */
    public static void clearAllMarkersExceptCurrentLocation(Context context, GoogleMap mMap) {
        mMap.clear();
        AddressModel addressModel = getCurrentLoaction(context);
        if (addressModel != null) {
            setMarker(addressModel, mMap, false, true);
        }
    }

    /**
     * A new GPSTracker is built on every call. With no fix this returns null; otherwise the model
     * holds only the coordinates and the localized my_location label, with no country or locality.
     */
    public static AddressModel getCurrentLoaction(Context context) {
        GPSTracker gpsTracker = new GPSTracker(context);
        Location location = gpsTracker.getLocation();
        if (location != null) {
            LatLng myLocation = new LatLng(location.getLatitude(), location.getLongitude());
            AddressModel addressModel = new AddressModel();
            addressModel.setLatLng(myLocation);
            addressModel.setAddress(context.getString(R.string.my_location));
            return addressModel;
        } else {
            return null;
        }

    }

    /**
     * Reverse geocodes ll, asking for at most one result. With no address found it returns null;
     * on IOException it also shows a toast. The multi-line text built here is only logged.
     */
    public static AddressModel getAddress(Context context, LatLng ll) {

        AddressModel addressModel = new AddressModel();

        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        List<Address> addresses = null;
        try {
            addresses = geocoder.getFromLocation(ll.latitude, ll.longitude, 1);
            // A point with no known address (open water, a remote area) gives no result.
            if (addresses == null || addresses.isEmpty()) {
                return null;
            }
            Address address = addresses.get(0);
            String addressText = "";
            addressText += address.getAddressLine(0) + "\n";
            addressText += address.getCountryName() + "\n";
            addressText += address.getCountryCode() + "\n";
            addressText += address.getAdminArea() + "\n";
            addressText += address.getPostalCode() + "\n";
            addressText += address.getSubAdminArea() + "\n";
            addressText += address.getLocality() + "\n";
            addressText += address.getSubLocality() + "\n";
            addressText += address.getSubThoroughfare();
            // Only five text fields are copied, and the model keeps the queried point ll rather
            // than the matched address's own coordinates.
            addressModel.setAddress(address.getAddressLine(0));
            addressModel.setCountry(address.getCountryName());
            addressModel.setLocality(address.getLocality());
            addressModel.setSubLocality(address.getSubLocality());
            addressModel.setCountryCode(address.getCountryCode());
            addressModel.setLatLng(ll);

            Log.v("IGA", "Address" + addressText);
        } catch (IOException e) {
            Log.e("Exception", "Address", e);
            e.printStackTrace();
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            return null;
        }
        return addressModel;
    }

    /**
     * For source (24.86, 67.0) and dest (24.9, 67.1), the query part reads
     * origin=24.86,67.0&destination=24.9,67.1&sensor=false. Doubles print in Java's default form,
     * and no key parameter is added.
     */
    public static String getDirectionUrl(LatLng source, LatLng dest) {

        // Origin of route
        String str_origin = "origin=" + source.latitude + "," + source.longitude;

        // Destination of route
        String str_dest = "destination=" + dest.latitude + "," + dest.longitude;

        String sensor = "sensor=false";

        // Building the parameters to the web service
        String parameters = str_origin + "&" + str_dest + "&" + sensor;

        // Building the url to the web service
        return "https://maps.googleapis.com/maps/api/directions/" + outputType + "?" + parameters;
    }

    /**
     * Appends the API key from the google_maps_key string resource. For source (24.86, 67.0) and
     * type mosque, the query reads location=24.86,67.0&radius=5000&type=mosque&sensor=true&key=
     * followed by that key. nearbyPlace is appended without URL encoding, so it must already be a
     * plain type token.
     */
    public static String getNearByPlacesUrl(Context context, LatLng source, String nearbyPlace) {
        String url = "https://maps.googleapis.com/maps/api/place/nearbysearch/" +
                outputType + "?";

        StringBuilder googlePlaceUrl = new StringBuilder(url);
        googlePlaceUrl.append("location=" + source.latitude + "," + source.longitude);
        googlePlaceUrl.append("&radius=" + PROXIMITY_RADIUS);
        googlePlaceUrl.append("&type=" + nearbyPlace);
        googlePlaceUrl.append("&sensor=true");
        googlePlaceUrl.append("&key=" + context.getString(R.string.google_maps_key));

        return googlePlaceUrl.toString();
    }
}
