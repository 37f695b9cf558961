/*
 * Loads a list of notifications from a server and plays the audio or video behind a chosen item,
 * checking a stored subscription status first. On creation it applies a saved language, wires the
 * back button and list clicks, opens any content id left in the "user_info" preferences, then
 * registers the device. When registration finishes, its answer updates the stored subscription
 * status and phone, and the notification list is then requested. Every request runs through the
 * inner HttpAsyncTask, whose type string picks both how the JSON is parsed and how the result is
 * shown. The tasks and the activity share the listNotifications, listView and adapter fields and
 * the keys notify_content_id, sub_status and mobile_number.
 */
package com.ralrirex.iqra.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.ralrirex.iqra.R;
import com.ralrirex.iqra.adapters.NotificationAdapter;
import com.ralrirex.iqra.json.GetJSONObject;
import com.ralrirex.iqra.json.JsonReader;
import com.ralrirex.iqra.models.MediaContent;
import com.ralrirex.iqra.models.NotificationsDetails;
import com.ralrirex.iqra.utils.CheckNetworkConnection;
import com.ralrirex.iqra.utils.TagName;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationsActivity extends Activity {

    ImageView buttonBack = null;
    ArrayList<NotificationsDetails> listNotifications = null;
    ListView listView = null;
    NotificationAdapter adapter = null;

    /**
     * An empty or missing Language_Type leaves the locale untouched; otherwise the saved code
     * becomes the JVM default and the application's resource configuration, so later string
     * lookups use it.
     */
    public void changeLang(){


        if(getSharedPreferences("Language",MODE_PRIVATE).contains("Language_Type")){
            String lang = getSharedPreferences("Language",MODE_PRIVATE).getString("Language_Type","");
            if (lang.equalsIgnoreCase(""))
                return;
            Locale locale = new Locale(lang);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getApplicationContext().getResources().updateConfiguration(config, getApplicationContext().getResources().getDisplayMetrics());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so the inflated layout already picks up strings in the chosen
        // language.
        changeLang();
        setContentView(R.layout.activity_notifications);

        ((TextView)findViewById(R.id.title)).setTypeface(MainActivity.engFont);
        buttonBack = (ImageView)findViewById(R.id.button_back);
        listView = (ListView)findViewById(R.id.list_view);

        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The adapter's items are NotificationsDetails, so the cast holds for any clicked
                // row, and its content id drives the same fetch as a stored id.
                NotificationsDetails notificationsDetails = (NotificationsDetails)adapterView.getItemAtPosition(position);
                fetchNotificatoinById(notificationsDetails.getContent_id());
            }
        });

        // A content id stored under notify_content_id is opened at once; fetchNotificatoinById
        // blanks it again, so each stored id is used at most once.
        SharedPreferences sharedPref = getSharedPreferences("user_info", Context.MODE_PRIVATE);
        String notificationContentId = sharedPref.getString("notify_content_id","");
        if(!notificationContentId.isEmpty()){
           // This task is executed before the one in apiAppStart, so its subscription check reads
           // the sub_status saved by an earlier AppStart, not by this launch's.
           fetchNotificatoinById(notificationContentId);
        }

        apiAppStart();
    }

    private void apiAppStart(){

        // With no connection the dialog is built with finish set to true, so pressing OK closes
        // the activity and no list is loaded.
        if(CheckNetworkConnection.isConnectionAvailable(this)){
            // The udid is the telephony device id with a fixed suffix appended; a null id
            // concatenates as the text "null".
            String deviceId  = ((TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE)).
                    getDeviceId() + "_paigham";
            String gcmToken = "";
            SharedPreferences sharedPref = getSharedPreferences("user_info", Context.MODE_PRIVATE);
            gcmToken = sharedPref.getString("gcm_token","");

            // and_user is always 1, and the token comes straight from getFCMToken, so a token that
            // is not yet available is sent as "null".
            String url = TagName.BASE_SUB_URL+TagName.URL_APP_START+"?udid="+deviceId+"&and_user="+1+"&gcm_token="+getFCMToken();

            HttpAsyncTask httpAsyncTask = new HttpAsyncTask(
                    getResources().getString(R.string.registering_phone_id),"AppStart",this
            );
            httpAsyncTask.execute(url);

        }else{
            showAlertDialog(getResources().getString(R.string.no_internet_connection),true,this);
        }
    }

    @Nullable
    private String getFCMToken() {
        // The topic subscription is requested again on every registration, before the current
        // token is read; the token may still be null.
        FirebaseMessaging.getInstance().subscribeToTopic("fcm_paigham_topic_new");

        return FirebaseInstanceId.getInstance().getToken();
    }

    /**
     * Called only from the AppStart result, so the list always loads after registration has been
     * answered, whether or not it succeeded.
     */
    private void fetchNotificationContent() {

        if(CheckNetworkConnection.isConnectionAvailable(this)){
            String url = "http://api.app.example/userapi/get_notifications";

            new HttpAsyncTask(
                    getResources().getString(R.string.loading),"Notifications",this
            ).execute(url);
        }else{
            // Unlike the startup check, this dialog keeps the activity open when dismissed.
            showAlertDialog(getResources().getString(R.string.no_internet_connection),false,this);
        }
    }

    private void fetchNotificatoinById(String contentId) {

        // The stored id is blanked with a synchronous commit before the connection check, so even
        // an offline attempt will not reopen it on the next launch.
        SharedPreferences.Editor editor = getSharedPreferences("user_info", Context.MODE_PRIVATE).edit();
        editor.putString("notify_content_id", "");
        editor.commit();


        if(CheckNetworkConnection.isConnectionAvailable(this)){
            String url = "http://api.app.example/userapi/content/get?content_id="+contentId;

            new HttpAsyncTask(
                    getResources().getString(R.string.loading),"ContentId",this
            ).execute(url);

        }else{
            showAlertDialog(getResources().getString(R.string.no_internet_connection),false,this);
        }
    }

    /**
     * The dialog cannot be cancelled, so OK is the only way out; finish decides whether the passed
     * activity closes afterwards.
     */
    public void showAlertDialog(String message, final boolean finish, final Activity activity){
        AlertDialog mAlertDialog = new AlertDialog.Builder(
                activity,R.style.MyAlertDialogStyle).create();
        mAlertDialog.setMessage(message);
        mAlertDialog.setCancelable(false);
        mAlertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                if (finish){
                    activity.finish();
                }
            }
        });
        mAlertDialog.show();
    }

    /**
     * Subscribe starts SplashActivity on top of this one without finishing it; Cancel dismisses
     * the dialog and closes this activity.
     */
    public void showAlertDialogFail(String msg) {

        AlertDialog.Builder builder = new AlertDialog.Builder(NotificationsActivity.this,R.style.MyAlertDialogStyle);
        builder.setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.subscribe), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(NotificationsActivity.this, SplashActivity.class);
                        startActivity(intent);
                    }
                })
                .setNegativeButton(getResources().getString(R.string.button_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.cancel();
                        finish();
                    }
                });
        android.app.AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Results travel through fields rather than the return value: doInBackground fills content,
     * subscribe_status, phone or the outer listNotifications, and onPostExecute reads them back on
     * the UI thread according to fetchingType.
     */
    class HttpAsyncTask extends AsyncTask<String, String, String> {

        String loadingMessage = null;
        ProgressDialog progressDialog = null;
        String fetchingType = null;
        Activity activity = null;
        MediaContent content = null;
        int subscribe_status = 0;
        String phone = null;

        public HttpAsyncTask(String message, String type, Activity activity){
            loadingMessage = message;
            fetchingType = type;
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(this.activity);
            progressDialog.setMessage(loadingMessage);
            progressDialog.show();
            // Applied after show but still in force, so back presses cannot dismiss the progress
            // dialog while a request runs.
            progressDialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... params) {
            JSONObject jSonObject = null;

            try {
                // When this returns null or throws, every field keeps its default, so
                // onPostExecute sees a failed AppStart as phone == null and a failed content fetch
                // as content == null.
                jSonObject = GetJSONObject.getJSONObject(params[0]);

                if(jSonObject!=null){

                    if(fetchingType.equals("AppStart")){

                        JSONObject objUser = jSonObject.getJSONObject("user");
                        subscribe_status = objUser.getInt("subscribe_status");
                        phone = objUser.getString("phone");
                    }else if(fetchingType.equals("ContentId")){
                        content = JsonReader.getNotificationByContentId(jSonObject);
                    }else if(fetchingType.equals("Notifications")){
                        // A type other than the three known strings parses nothing; its task only
                        // shows and hides the progress dialog.
                        listNotifications = JsonReader.getNotifications(jSonObject);
                    }

                }

            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Always null; callers must read the fields instead.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            // Dismissed first so the progress dialog never stays up behind the dialogs or
            // activities started below.
            progressDialog.dismiss();
            if(fetchingType.equals("AppStart")){

                // phone is read last, so it is null only when the request or its answer failed;
                // then the stored subscription stays.
                if(phone != null){
                    SharedPreferences.Editor editor = getSharedPreferences(
                            "user_info", Context.MODE_PRIVATE).edit();
                    editor.putInt("sub_status", subscribe_status);
                    editor.putString("mobile_number", phone);
                    editor.commit();
                }

                fetchNotificationContent();

            }else if(fetchingType.equals("ContentId")){

                SharedPreferences prefs = getSharedPreferences("user_info", Context.MODE_PRIVATE);
                // Three outcomes: no saved sub_status shows the subscribe prompt, any value other
                // than 1 shows the inactive message, and 1 plays the media, but only when content
                // parsed, otherwise nothing visible happens.
                if (prefs.contains("sub_status")) {
                    int userStatus = prefs.getInt("sub_status", 0);
                    if(userStatus == 1){

                        if(content!=null){
                            Intent intent = new Intent(Intent.ACTION_VIEW);

                            if(content.getMediaType().toLowerCase().equals("video")){
                                intent.setDataAndType(Uri.parse(content.getMediaURL()), "video/*");
                            }else{
                                intent.setDataAndType(Uri.parse(content.getMediaURL()), "audio/*");
                            }
                            startActivity(intent);
                        }
                    }
                    else{
                        showAlertDialog(getResources().getString(R.string.you_are_not_active),false,NotificationsActivity.this);
                    }
                }
                else{
                    showAlertDialogFail(getResources().getString(R.string.you_are_not_sub));
                }

            }else if(fetchingType.equals("Notifications")){


                // An empty list is handled like a failed fetch: the message's OK button finishes
                // the activity instead of showing a blank list.
                if(listNotifications!=null && listNotifications.size()!=0){

                    adapter = new NotificationAdapter(NotificationsActivity.this,listNotifications);
                    listView.setAdapter(adapter);

                }else{
                    showAlertDialog(getResources().getString(R.string.no_notifactions_found),true,NotificationsActivity.this);
                }
            }
        }
    }

}
