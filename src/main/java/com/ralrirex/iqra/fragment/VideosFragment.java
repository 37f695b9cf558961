/*
 * Shows a list of media items of one type in a ListView and opens the tapped item in another
 * activity. A factory method puts the type, and optionally a serializable item list, into the
 * fragment arguments. onCreate applies the saved language, reads those arguments and marks each
 * item as favourite or not from the database. onCreateView then attaches an adapter and a tap
 * handler. Taps on most types open the player only when the stored subscription status is 1; items
 * of the Greetings type open a separate screen. HttpAsyncTask sends a request while a progress
 * dialog is shown.
 */
package com.ralrirex.iqra.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralrirex.iqra.R;
import com.ralrirex.iqra.activities.SubGreetingsActivity;
import com.ralrirex.iqra.activities.VideoPlayerActivity;
import com.ralrirex.iqra.adapters.MediaAdapter;
import com.ralrirex.iqra.json.GetJSONObject;
import com.ralrirex.iqra.models.MediaContent;
import com.ralrirex.iqra.sqlite.helper.DatabaseHelper;
import com.ralrirex.iqra.utils.CheckNetworkConnection;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;

public class VideosFragment extends Fragment {

    private static final String ARG_VIDEOS_TYPE = "media_type";
    private static final String ARG_MEDIA_CONTENT = "media_content";
    /**
     * Set in onCreate from the arguments; while it is null, onCreate skips the favourite lookup
     * and onCreateView attaches no adapter or tap handler.
     */
    private String videosType = null;
    /**
     * Shared with the adapter, so a play count changed on one of its items appears once the
     * adapter is notified.
     */
    private List<MediaContent> listMediaContent = null;

    /**
     * Created in onCreateView, so it is null before the view exists or when no type was given;
     * callers of getAdapter must allow for null.
     */
    MediaAdapter adapter = null;

    /**
     * Reads the language code saved under Language_Type. A missing key or an empty value leaves
     * the locale as it is; any other value becomes the default locale and updates the application
     * resources. Needs an attached activity, because getActivity() is dereferenced.
     */
    public void changeLang() {

        if (getActivity().getSharedPreferences("Language", Context.MODE_PRIVATE).contains("Language_Type")) {

            String lang = getActivity().getSharedPreferences("Language", Context.MODE_PRIVATE).getString("Language_Type", "");
            if (lang.equalsIgnoreCase("")) {
                return;
            }

            Locale myLocale = new Locale(lang);
            Locale.setDefault(myLocale);
            Configuration config = new Configuration();
            config.locale = myLocale;
            // Updating the application context's resources means text loaded through them
            // afterwards uses the new locale.
            getActivity().getApplicationContext().getResources().updateConfiguration(config, getActivity().getApplicationContext().getResources().getDisplayMetrics());

        }


    }

    public List<MediaContent> getListMediaContent() {
        return listMediaContent;
    }

    public MediaAdapter getAdapter() {
        return adapter;
    }

    /**
     * Stores only the type. No list is put in the arguments, so onCreate starts with an empty
     * list.
     */
    public static VideosFragment newInstance(String vedioType) {
        VideosFragment fragment = new VideosFragment();
        Bundle args = new Bundle();
        args.putString(ARG_VIDEOS_TYPE, vedioType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The list is stored as a Serializable argument, and onCreate casts it back to
     * List<MediaContent>.
     */
    public static VideosFragment newInstance(String vedioType, ArrayList<MediaContent> mediaContent) {
        VideosFragment fragment = new VideosFragment();
        Bundle args = new Bundle();
        args.putString(ARG_VIDEOS_TYPE, vedioType);
        args.putSerializable(ARG_MEDIA_CONTENT, mediaContent);
        fragment.setArguments(args);
        return fragment;
    }

    public VideosFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before the view is inflated, so the layout and strings loaded in onCreateView use
        // the chosen language.
        changeLang();

        if (getArguments() != null) {
            videosType = getArguments().getString(ARG_VIDEOS_TYPE);
            listMediaContent = (List<MediaContent>) getArguments().getSerializable(ARG_MEDIA_CONTENT);
            // The single-argument factory stores no list: the fragment then shows an empty one.
            if (listMediaContent == null) {
                listMediaContent = new ArrayList<>();
            }
            // Favourite flags are refreshed only when a type was given; otherwise each item keeps
            // the flag it was serialized with.
            if (videosType != null) {
                // check if media is faviourite from db

                DatabaseHelper databaseHelper = new DatabaseHelper(getActivity());
                MediaContent mediaContent = null;
                // Makes one database lookup per item; with three items, isVideoFavourite runs
                // three times before the helper is closed.
                for (int i = 0; i < listMediaContent.size(); i++) {
                    mediaContent = listMediaContent.get(i);
                    boolean isMediaFaviourite = databaseHelper.isVideoFavourite(mediaContent);
                    mediaContent.setIsFaviourite(isMediaFaviourite);
                }

                // The helper is closed after the loop and not kept, so later code needs a new one.
                databaseHelper.closeDB();

            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_ramazan_videos, container, false);
        ListView listVideos = (ListView) rootView.findViewById(R.id.list_videos);

        if (videosType != null) {

            adapter = new MediaAdapter(getActivity(), listMediaContent, videosType);
            listVideos.setAdapter(adapter);

            listVideos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                    // The comparison is exact and case-sensitive; every other type, including a
                    // null-free but differently cased name, goes through the subscription check.
                    if(!videosType.equals("Greetings")){
                        SharedPreferences settings = getActivity().getSharedPreferences("user_info", 0);
                        getActivity().getSharedPreferences("free_version", 0);
                        // sub_status defaults to 0 when it is missing, so a user with no stored
                        // status is treated as inactive; only the value 1 plays.
                        int activeStatus = settings.getInt("sub_status", 0);
                        if(activeStatus == 1){

                            MediaContent mediaContent = (MediaContent) adapterView.getItemAtPosition(position);
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            Intent videoPlayerIntent = new Intent(getActivity(), VideoPlayerActivity.class);
                            videoPlayerIntent.putExtra("content", mediaContent);
                            // The player receives the whole list and the tapped position so it can
                            // move between items; the cast is needed because List is not declared
                            // Serializable.
                            videoPlayerIntent.putExtra("listFiltered", (Serializable) listMediaContent);
                            videoPlayerIntent.putExtra("positionOfTrackInList", position);
                            startActivity(videoPlayerIntent);
                    //update count of video view
                    mediaContent.setPlayedCount(mediaContent.getPlayedCount() + 1);

                    // The count is raised on the shared item and the row redrawn, so a count of 4
                    // shows as 5 straight away.
                    adapter.notifyDataSetChanged();

                        }
                        else{

                            // Passing false keeps the activity open after the user presses OK.
                            showAlertDialog(getResources().getString(R.string.you_are_not_active), false, getActivity());

                        }

                    }else{

                            Intent intent = new Intent(getActivity() , SubGreetingsActivity.class);
                            // Only the tapped item is passed, with no list or position.
                            intent.putExtra("MediaContent", (MediaContent) adapterView.getItemAtPosition(position));
                            startActivity(intent);

                    }

                }
            });
        }

        return rootView;
    }

    /**
     * Shows a dialog that cannot be cancelled and has a single OK button; when flag is true,
     * pressing OK also finishes the given activity.
     */
    public void showAlertDialog(String message, final boolean flag, final Activity activity) {
        AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.setMessage(message);
        alertDialog.setCancelable(false);
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (flag) {
                    activity.finish();
                }
            }
        });
        alertDialog.show();
    }

    //update count on api
    private void updateViewCount(String contentId) {
        // The request is sent only when a connection is available; without one, the alert finishes
        // the activity once OK is pressed.
        if (CheckNetworkConnection.isConnectionAvailable(getActivity())) {
            String url = "http://admin.media-portal.example/userapi/content/viewed?content_id=" + contentId;
            // The response is discarded; the task only shows the updating message while the
            // request runs.
            new HttpAsyncTask(getResources().getString(R.string.updating), "UpdateCount", getActivity()).execute(url);
        } else {
            showAlertDialog(getResources().getString(R.string.no_internet_connection), true, getActivity());
        }

    }

    /**
     * Shows a progress dialog on the UI thread, fetches the first URL on a background thread and
     * dismisses the dialog afterwards. Exceptions are printed, and the result is always null.
     */
    class HttpAsyncTask extends AsyncTask<String, String, String> {
        String loadingMessage = null;
        ProgressDialog progressDialog = null;
        String fetchingType = null;
        Activity activity = null;

        public HttpAsyncTask(String loadingMessage, String fetchingType, Activity activity) {
            this.loadingMessage = loadingMessage;
            this.fetchingType = fetchingType;
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(loadingMessage);
            progressDialog.show();
            progressDialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... urls) {
            try {
                GetJSONObject.getJSONObject(urls[0]);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread after doInBackground, even when an exception was caught there,
            // so the dialog is always dismissed.
            progressDialog.dismiss();
        }
    }
}
