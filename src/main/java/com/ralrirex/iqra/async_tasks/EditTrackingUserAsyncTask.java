/*
 * Sends an edit request for a tracked user and reports only failures. It uses the same response
 * rule as the add and delete tasks: status_code 1 with a nested "tracking_id" object means
 * success.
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

/**
 * Sends the edit request behind a loading dialog. onPostExecute hides the dialog and shows the
 * error message of a failed request; neither the saved list nor the activity is refreshed here.
 */
public class EditTrackingUserAsyncTask extends AsyncTask<String, String, JSONObject> {
    private TrackMeActivity activity;
    private LoadingDialog loadingDialog;
    /**
     * Set on the background thread to status_message on success or the generic error string on
     * failure; only the failure text is ever shown.
     */
    private String message;

    public EditTrackingUserAsyncTask(TrackMeActivity activity, String loadingMessage){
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
            // The response is logged before the status check, so error responses appear in the log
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
                // No return follows, but nothing else runs after this branch, so a success ends
                // silently with the dialog hidden.
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            Log.e("Exception", "User_Post", e);
            e.printStackTrace();
        }
    }
}
