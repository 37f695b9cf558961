/*
 * Fetches the current user's record and makes the tracking screen show whether a tracking id
 * exists. doInBackground returns the "user" object when status_code is 1. onPostExecute then
 * branches on its tracking_id. A non-empty id is saved under "tracking_id" in the private
 * "user_info" preferences and hideGenerateTrackingId is called. An empty id calls
 * showGenerateTrackingId instead.
 */
package com.ralrirex.iqra.async_tasks;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.ralrirex.iqra.R;
import com.ralrirex.iqra.activities.tracking_activities.TrackMeActivity;
import com.ralrirex.iqra.json.GetJSONObject;
import com.ralrirex.iqra.utils.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUserTrackIdAsyncTask extends AsyncTask<String, String, JSONObject> {
    private TrackMeActivity activity;
    private LoadingDialog loadingDialog;

    public GetUserTrackIdAsyncTask(TrackMeActivity activity, String loadingMessage){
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
            if (object.getInt("status_code") == 1){
                // Any other status or any exception returns null, which shows the generic error
                // toast; unlike the sibling tasks, there is no message field.
                return object.getJSONObject("user");
            }
        } catch (Exception ex){
            Log.e("Exception","User", ex);
        }
        return null;
    }

    @Override
    protected void onPostExecute(JSONObject object) {
        super.onPostExecute(object);
        try {
            loadingDialog.hideDialog();
            // request failed: the generate option stays and the error is shown
            if (object == null) {
                Toast.makeText(activity, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                return;
            }
            String trackingId = object.getString("tracking_id");
            if (trackingId != null && !trackingId.isEmpty()) {
                SharedPreferences.Editor editor = activity.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit();
                editor.putString("tracking_id", trackingId);
                // apply writes to disk in the background, but the new value is readable from these
                // preferences at once, so hideGenerateTrackingId and later reads see it.
                editor.apply();
                activity.hideGenerateTrackingId(trackingId);
            } else {
                activity.showGenerateTrackingId();
            }

        } catch (JSONException e) {
            Log.e("Exception","User_Post", e);
            e.printStackTrace();
        }
    }
}
