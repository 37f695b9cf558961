package com.ralrirex.iqra.async_tasks;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.ralrirex.iqra.json.GetJSONObject;

import org.json.JSONObject;

/**
 * Sends this device's location to the server with the URL given to execute. Nothing is shown;
 * the reply is only logged.
 */
public class UpdateMyLocationAsyncTask extends AsyncTask<String, String, JSONObject> {
    public UpdateMyLocationAsyncTask(Activity activity){
        // The activity is not kept: this task shows nothing.
    }

    @Override
    protected JSONObject doInBackground(String... strings) {
        try {
            return GetJSONObject.getJSONObject(strings[0]);
        } catch (Exception ex){
            Log.e("Exception","update_location", ex);
        }
        return null;
    }

    @Override
    protected void onPostExecute(JSONObject object) {
        super.onPostExecute(object);
        if (object != null)
            Log.e("location", "location updated ".concat(object.toString()));
    }
}
