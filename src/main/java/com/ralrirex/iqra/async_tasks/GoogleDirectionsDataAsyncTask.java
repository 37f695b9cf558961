/*
 * Fetches a Directions reply in the background and hands its routes back to whichever tracking map
 * built the task. The URL goes through JSONParser, parseRoutes walks routes, legs and steps, and
 * decodePolyline turns each step's encoded string into lat/lng points. The loading dialog is shown
 * before the request and hidden before the result is handed over, and only when showLoading is
 * true. A missing key, bad JSON or a failed request is caught in doInBackground and becomes null.
 */
package com.ralrirex.iqra.async_tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.ralrirex.iqra.activities.tracking_activities.PinsTrackingMapActivity;
import com.ralrirex.iqra.activities.tracking_activities.UsersTrackingMapActivity;
import com.ralrirex.iqra.json.JSONParser;
import com.ralrirex.iqra.utils.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches a Directions URL and hands the routes to the map that asked: one list of points per
 * route, each point a map with "lat" and "lng" as decimal strings. No route, or a failed request,
 * hands null.
 */
public class GoogleDirectionsDataAsyncTask extends AsyncTask<String, String, List<List<HashMap<String, String>>>> {
    /**
     * Exactly one of these two is set, depending on which constructor ran; onPostExecute picks the
     * pins map whenever it is non-null.
     */
    private PinsTrackingMapActivity pinsActivity;
    private UsersTrackingMapActivity usersActivity;
    private LoadingDialog loadingDialog;
    /**
     * Must not be null: it is unboxed in both onPreExecute and onPostExecute.
     */
    private Boolean showLoading;

    public GoogleDirectionsDataAsyncTask(PinsTrackingMapActivity activity, String loadingMessage, Boolean showLoading){
        // The dialog is built even when showLoading is false; it is then never shown or hidden.
        loadingDialog = new LoadingDialog(activity, loadingMessage);
        this.pinsActivity = activity;
        this.showLoading = showLoading;
    }

    public GoogleDirectionsDataAsyncTask(UsersTrackingMapActivity activity, String loadingMessage, Boolean showLoading){
        loadingDialog = new LoadingDialog(activity, loadingMessage);
        this.usersActivity = activity;
        this.showLoading = showLoading;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (showLoading)
            loadingDialog.showDialog();
    }

    @Override
    protected List<List<HashMap<String, String>>> doInBackground(String... strings) {
        try {
            // Only the first execute argument is used as the URL; any others are ignored.
            JSONObject object = new JSONParser().getJSONHttpURLConnection(strings[0]);
            List<List<HashMap<String, String>>> routes = parseRoutes(object);
            // An empty "routes" array gives null, the same as a failure, so the map cannot tell
            // the two apart.
            if (routes.size() > 0)
                return routes;
        } catch (Exception ex){
            Log.e("Exception","google_directions", ex);
        }
        return null;
    }

    @Override
    protected void onPostExecute(List<List<HashMap<String, String>>> routes) {
        super.onPostExecute(routes);
        if (showLoading)
            loadingDialog.hideDialog();

        if (pinsActivity != null)
            pinsActivity.drawDirections(routes);
        else
            usersActivity.drawDirections(routes);
    }

    /**
     * Joins the step polylines of all legs of each route into one list of points.
     */
    private List<List<HashMap<String, String>>> parseRoutes(JSONObject object) throws JSONException {
        List<List<HashMap<String, String>>> routes = new ArrayList<>();
        // A missing "routes", "legs", "steps" or "polyline" key throws JSONException, which
        // doInBackground turns into null.
        JSONArray jRoutes = object.getJSONArray("routes");
        for (int i = 0; i < jRoutes.length(); i++) {
            // All legs and steps of one route go into a single path, in reply order.
            List<HashMap<String, String>> path = new ArrayList<>();
            JSONArray jLegs = jRoutes.getJSONObject(i).getJSONArray("legs");
            for (int j = 0; j < jLegs.length(); j++) {
                JSONArray jSteps = jLegs.getJSONObject(j).getJSONArray("steps");
                for (int k = 0; k < jSteps.length(); k++) {
                    String polyline = jSteps.getJSONObject(k).getJSONObject("polyline").getString("points");
                    path.addAll(decodePolyline(polyline));
                }
            }
            routes.add(path);
        }
        return routes;
    }

    /**
     * Decodes Google's encoded polyline format into points.
     */
    private List<HashMap<String, String>> decodePolyline(String encoded) {
        List<HashMap<String, String>> points = new ArrayList<>();
        // lat and lng start at zero for each encoded string and add one delta per point, so every
        // step's string is decoded on its own.
        int index = 0, lat = 0, lng = 0;
        while (index < encoded.length()) {
            int b, shift = 0, result = 0;
            do {
                // Each character less 63 gives six bits: the low five are data, and 0x20 means
                // another chunk follows. For chunks 0x21 then 0x02, result is 1 | (2 << 5) = 65.
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            // The lowest bit carries the sign: result 4 adds 2, result 3 adds ~1 = -2.
            lat += ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));

            shift = 0;
            result = 0;
            do {
                // A string that ends halfway through a point throws
                // StringIndexOutOfBoundsException, which doInBackground also turns into null.
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            lng += ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));

            HashMap<String, String> point = new HashMap<>();
            // Values are whole units of 1e-5 degrees, so an accumulated 3850000 becomes "38.5".
            point.put("lat", Double.toString(lat / 1E5));
            point.put("lng", Double.toString(lng / 1E5));
            points.add(point);
        }
        return points;
    }
}
