/*
 * Runs a Places nearby search in the background and hands the Gson-parsed reply to
 * PlacesMapActivity. The loading dialog is always shown before the request and hidden before the
 * result is handed over.
 */
package com.ralrirex.iqra.async_tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.ralrirex.iqra.activities.tracking_activities.PlacesMapActivity;
import com.ralrirex.iqra.json.JSONParser;
import com.ralrirex.iqra.models.maps_models.google_places_models.GooglePlacesModel;
import com.ralrirex.iqra.utils.LoadingDialog;

import org.json.JSONObject;

/**
 * Fetches a Places nearby-search URL and hands the parsed reply to the map. A failed request
 * hands null.
 */
public class GooglePlacesDataAsyncTask extends AsyncTask<String, String, GooglePlacesModel> {
    private PlacesMapActivity activity;
    private LoadingDialog loadingDialog;

    public GooglePlacesDataAsyncTask(PlacesMapActivity activity, String loadingMessage){
        loadingDialog = new LoadingDialog(activity, loadingMessage);
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        loadingDialog.showDialog();
    }

    @Override
    protected GooglePlacesModel doInBackground(String... strings) {
        try {
            JSONObject object = new JSONParser().getJSONHttpURLConnection(strings[0]);
            // The reply is turned back into a string because Gson reads text, not org.json
            // objects; Gson fills only the fields GooglePlacesModel declares.
            return new Gson().fromJson(object.toString(), GooglePlacesModel.class);
        } catch (Exception ex){
            Log.e("Exception","google_places", ex);
        }
        return null;
    }

    @Override
    protected void onPostExecute(GooglePlacesModel placesModel) {
        super.onPostExecute(placesModel);
        // Hidden on failure too, so loadPlacesData has to cope with a null model.
        loadingDialog.hideDialog();
        activity.loadPlacesData(placesModel);
    }
}
