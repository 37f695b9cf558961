/*
 * Sends a delete request for a tracked user behind a loading dialog and reports the outcome as a
 * toast. Success needs status_code 1 and a nested "tracking_id" object in the response. That
 * object is not read; only whether it is null matters. Neither the saved list nor the activity is
 * refreshed here.
 */
package com.ralrirex.iqra.async_tasks;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.ralrirex.iqra.R;
import com.ralrirex.iqra.activities.tracking_activities.TrackMeActivity;
import com.ralrirex.iqra.json.GetJSONObject;
import com.ralrirex.iqra.utils.LoadingDialog;

import org.json.JSONObject;

public class DeleteTrackingUserAsyncTask extends AsyncTask<String, String, JSONObject> {
    private TrackMeActivity activity;
    private LoadingDialog loadingDialog;
    private String message;

    public DeleteTrackingUserAsyncTask(TrackMeActivity activity, String loadingMessage){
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
            // The raw response is logged before the status check, so failed responses are logged
            // too.
            Log.e("Tracking updated", object.toString());
            if (object.getInt("status_code") == 1){
                message = object.getString("status_message");
                return object.getJSONObject("tracking_id");
            } else {
                message = activity.getString(R.string.something_went_wrong);
            }
        } catch (Exception ex){
            message = activity.getString(R.string.something_went_wrong);
            Log.e("Exception", "tracking_user", ex);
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
            // A non-null result always means success. The user_deleted string is shown instead of
            // the server's status message stored in message.
            Toast.makeText(activity, R.string.user_deleted,Toast.LENGTH_SHORT).show();

        } catch (Exception e) {
            Log.e("Exception", "User_Post", e);
            e.printStackTrace();
        }
    }
}
