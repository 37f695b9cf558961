/*
 * Adds a tracked user through a server request made behind a loading dialog, then keeps the result
 * locally. doInBackground fetches the response for the first execute argument and returns its
 * nested "tracking_id" object only when status_code is 1. onPostExecute turns that object into a
 * TrackingUser, appends it to the list saved in AppSharedPreferences and passes the whole list to
 * TrackMeActivity.loadData.
 */
package com.ralrirex.iqra.async_tasks;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.ralrirex.iqra.R;
import com.ralrirex.iqra.activities.tracking_activities.TrackMeActivity;
import com.ralrirex.iqra.json.GetJSONObject;
import com.ralrirex.iqra.models.maps_models.TrackingUser;
import com.ralrirex.iqra.utils.AppSharedPreferences;
import com.ralrirex.iqra.utils.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddTrackingUserAsyncTask extends AsyncTask<String, String, JSONObject> {
    private TrackMeActivity activity;
    private LoadingDialog loadingDialog;
    /**
     * Written in doInBackground and read in onPostExecute, which AsyncTask makes visible on the
     * main thread. It holds the server's status_message on success and the generic error string
     * otherwise.
     */
    private String message;

    public AddTrackingUserAsyncTask(TrackMeActivity activity, String loadingMessage){
        loadingDialog = new LoadingDialog(activity, loadingMessage);
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        loadingDialog.showDialog();
    }

    @Override
    protected JSONObject doInBackground(String... strings) {
        try {
            JSONObject object = GetJSONObject.getJSONObject(strings[0]);
            // Only status_code 1 counts as success. Any other value, or any exception from the
            // fetch or a missing key, yields null with the generic error message.
            if (object.getInt("status_code") == 1){
                message = object.getString("status_message");
                return object.getJSONObject("tracking_id");
            } else {
                message = activity.getString(R.string.something_went_wrong);
            }
        } catch (Exception ex){
            message = activity.getString(R.string.something_went_wrong);
            Log.e("Exception","tracking_user", ex);
        }
        return null;
    }

    @Override
    protected void onPostExecute(JSONObject object) {
        super.onPostExecute(object);
        try {
            loadingDialog.hideDialog();
            // request failed: show the error message set in doInBackground
            if (object == null) {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                return;
            }
            String trackingId = object.getString("tracking_id");
            String name = object.getString("name");
            TrackingUser trackingUser = new TrackingUser();
            trackingUser.setName(name);
            trackingUser.setTrackingId(trackingId);
            // An empty id shows the server's status message and saves nothing. A non-empty one is
            // appended even if the saved list already holds it, because no duplicate check is
            // made.
            if (trackingId != null && !trackingId.isEmpty()) {
                List<TrackingUser> savedTrackingUsersList =
                        AppSharedPreferences.getInstance().getSavedTrackingUsersList(activity);
                if (savedTrackingUsersList!=null){
                    savedTrackingUsersList.add(trackingUser);
                    AppSharedPreferences.getInstance().saveTrackingUsersList(activity, savedTrackingUsersList);
                } else {
                    savedTrackingUsersList = new ArrayList<>();
                    savedTrackingUsersList.add(trackingUser);
                    AppSharedPreferences.getInstance().saveTrackingUsersList(activity, savedTrackingUsersList);
                }

                activity.loadData(savedTrackingUsersList);
            } else {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }

        } catch (JSONException e) {
            Log.e("Exception","User_Post", e);
            message = activity.getString(R.string.something_went_wrong);
            e.printStackTrace();
        }
    }
}
