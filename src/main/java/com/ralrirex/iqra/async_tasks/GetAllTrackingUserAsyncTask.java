/*
 * Downloads every tracked user from the server behind a loading dialog and makes that list the
 * local copy. doInBackground returns the "tracking_ids" array when status_code is 1. onPostExecute
 * turns each element's tracking_id and name into a TrackingUser, overwrites the list in
 * AppSharedPreferences and hands it to TrackMeActivity.loadData.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAllTrackingUserAsyncTask extends AsyncTask<String, String, JSONArray> {
    private TrackMeActivity activity;
    private LoadingDialog loadingDialog;
    /**
     * Receives the server message or the generic error, but onPostExecute never shows it. A failed
     * request and an empty array both end in the no_user_to_track toast.
     */
    private String message;

    public GetAllTrackingUserAsyncTask(TrackMeActivity activity, String loadingMessage){
        loadingDialog = new LoadingDialog(activity, loadingMessage);
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        loadingDialog.showDialog();
    }

    @Override
    protected JSONArray doInBackground(String... strings) {
        try {
            JSONObject object = GetJSONObject.getJSONObject(strings[0]);
            if (object.getInt("status_code") == 1){
                message = object.getString("status_message");
                return object.getJSONArray("tracking_ids");
            } else {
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
            loadingDialog.hideDialog();

            // A null array from a failed request and an empty array are treated alike: nothing is
            // saved, so the previously saved list stays.
            if (object != null && object.length() > 0) {
                List<TrackingUser> trackingUsers = new ArrayList<>();
                // Elements are read in server order. If any element lacks tracking_id or name,
                // getString throws, the catch below logs it, and neither the save nor loadData
                // runs. So a three-element array with a bad third element changes nothing.
                for (int i = 0; i < object.length(); i++){
                    JSONObject jsonObject = object.getJSONObject(i);
                    String trackingId = jsonObject.getString("tracking_id");
                    String name = jsonObject.getString("name");
                    TrackingUser trackingUser = new TrackingUser();
                    trackingUser.setName(name);
                    trackingUser.setTrackingId(trackingId);
                    trackingUsers.add(trackingUser);
                }

                AppSharedPreferences.getInstance().saveTrackingUsersList(activity, trackingUsers);

                activity.loadData(trackingUsers);
            } else {
                Toast.makeText(activity, activity.getString(R.string.no_user_to_track), Toast.LENGTH_SHORT).show();
            }

        } catch (JSONException e) {
            Log.e("Exception", "User_Post", e);
            e.printStackTrace();
        }
    }
}
