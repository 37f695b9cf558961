/*
 * Fetches a tracked user's recorded locations and shows the first one on UsersTrackingMapActivity.
 * doInBackground returns the "result" array when status_code is 1. onPostExecute converts each
 * element's latitude and longitude strings into an AddressModel and passes the first model,
 * labelled with the user's name, to showUserLocation. The showLoading flag controls the loading
 * dialog and is also forwarded to the activity, so the task can run with or without a dialog.
 */
package com.ralrirex.iqra.async_tasks;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.ralrirex.iqra.R;
import com.ralrirex.iqra.activities.tracking_activities.UsersTrackingMapActivity;
import com.ralrirex.iqra.json.GetJSONObject;
import com.ralrirex.iqra.models.maps_models.AddressModel;
import com.ralrirex.iqra.models.maps_models.TrackingUser;
import com.ralrirex.iqra.utils.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetUserLocationAsyncTask extends AsyncTask<String, String, JSONArray> {
    private UsersTrackingMapActivity activity;
    private LoadingDialog loadingDialog;
    private TrackingUser trackingUser;
    /**
     * Set on the background thread but never shown; a failed request or an empty array shows
     * no_user_to_track instead.
     */
    private String message;
    /**
     * This boxed Boolean is unboxed in onPreExecute and onPostExecute, so it must not be null or
     * those calls throw NullPointerException.
     */
    private Boolean showLoading;

    public GetUserLocationAsyncTask(UsersTrackingMapActivity activity, TrackingUser trackingUser, String loadingMessage, Boolean showLoading){
        loadingDialog = new LoadingDialog(activity, loadingMessage);
        this.trackingUser = trackingUser;
        this.activity = activity;
        this.showLoading = showLoading;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (showLoading)
            loadingDialog.showDialog();
    }

    @Override
    protected JSONArray doInBackground(String... strings) {
        try {
            JSONObject object = GetJSONObject.getJSONObject(strings[0]);
            if (object.getInt("status_code") == 1) {
                message = object.getString("status_message");
                return object.getJSONArray("result");
            } else{
                message = activity.getString(R.string.something_went_wrong);
            }
        } catch (Exception ex){
            Log.e("Exception", "tracking_user", ex);
            message = activity.getString(R.string.something_went_wrong);

        }
        return null;
    }

    @Override
    protected void onPostExecute(JSONArray object) {
        super.onPostExecute(object);
        try {
            if (showLoading)
                loadingDialog.hideDialog();

            if (object != null && object.length() > 0) {
                Log.e("location", "tracking User Updated ".concat( object.toString()));
                List<AddressModel> addressModels = new ArrayList<>();
                for (int i = 0; i < object.length(); i++){
                    JSONObject jsonObject = object.getJSONObject(i);
                    // The value is discarded, but the call still throws JSONException when an
                    // element has no tracking_id, which aborts the whole update.
                    jsonObject.getString("tracking_id");
                    String latitude = jsonObject.getString("latitude");
                    String longitude = jsonObject.getString("longitude");

                    AddressModel addressModel = new AddressModel();
                    // Only the first model gets an address label, the tracked user's name; later
                    // models carry just coordinates.
                    if (i == 0)
                        addressModel.setAddress(trackingUser.getName());
                    // Coordinates arrive as strings. A non-numeric one throws
                    // NumberFormatException, which the catch below handles like a JSONException.
                    addressModel.setLatLng(new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude)));
                    addressModels.add(addressModel);

                }

                if (addressModels.size() > 0){
                    // Only index 0 reaches the map. For example, a result of three points parses
                    // all three, and one bad coordinate among them cancels the call, yet only the
                    // first point is shown.
                    activity.showUserLocation(addressModels.get(0), showLoading);
                } else {
                    Toast.makeText(activity, activity.getString(R.string.no_user_to_track), Toast.LENGTH_SHORT).show();
                }

            } else {
                Toast.makeText(activity, activity.getString(R.string.no_user_to_track), Toast.LENGTH_SHORT).show();
            }

        } catch (JSONException | NumberFormatException e) {
            Log.e("Exception", "User_Post", e);
            e.printStackTrace();
        }
    }
}
