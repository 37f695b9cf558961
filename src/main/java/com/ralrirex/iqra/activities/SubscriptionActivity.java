/*
 * Subscribes a mobile number through two server calls. "Send PIN" checks the number's format and
 * requests a PIN. A "SendPin" success reveals the PIN section. "Confirm PIN" sends the PIN. A
 * success stores sub_status and the number in "user_info" and opens the home screen. The PIN field
 * is also filled from the TagName.SHARED_PREF_PIN preferences, by a listener registered in
 * onCreate and removed in onDestroy. The inner HttpAsyncTask carries each request's outcome in its
 * fields from doInBackground to onPostExecute.
 */
package com.ralrirex.iqra.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrirex.iqra.R;
import com.ralrirex.iqra.json.GetJSONObject;
import com.ralrirex.iqra.utils.CheckNetworkConnection;
import com.ralrirex.iqra.utils.TagName;
import com.ralrirex.iqra.utils.locale_files.AppLocale;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Telco PIN subscription: the number gets a PIN by SMS (IncomingSms stores it and it fills the PIN
 * field), the PIN confirms the subscription. "Later" goes on to the home screen unsubscribed.
 */
public class SubscriptionActivity extends Activity {

    EditText mobileNumber = null;
    EditText pinNumber = null;
    LinearLayout pinSection = null;
    /**
     * Kept as a field so onDestroy unregisters the listener from the same preferences object it
     * was added to.
     */
    SharedPreferences pinPreferences = null;

    /**
     * Held in a field because SharedPreferences does not keep a strong reference to its listeners.
     * A local listener could be collected and stop receiving changes.
     */
    SharedPreferences.OnSharedPreferenceChangeListener pinListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Only the PIN key updates the field. Changes to other keys are ignored.
            if (TagName.SMS_PIN_READ_STRING.equals(key)) {
                pinNumber.setText(sharedPreferences.getString(TagName.SMS_PIN_READ_STRING, ""));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLocale.changeLanguage(getApplicationContext());
        setContentView(R.layout.activity_subscription);

        ((TextView)findViewById(R.id.title)).setTypeface(MainActivity.engFont);
        mobileNumber = (EditText)findViewById(R.id.mobile_number);
        pinNumber = (EditText)findViewById(R.id.pin_number);
        pinSection = (LinearLayout)findViewById(R.id.pin_section);

        pinPreferences = getSharedPreferences(TagName.SHARED_PREF_PIN, Context.MODE_PRIVATE);
        // Fills in a PIN stored before this screen opened, since the listener only sees later
        // changes.
        pinNumber.setText(pinPreferences.getString(TagName.SMS_PIN_READ_STRING, ""));
        pinPreferences.registerOnSharedPreferenceChangeListener(pinListener);

        findViewById(R.id.button_send_pin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number = mobileNumber.getText().toString().trim();
                // The whole input must match: a prefix of 009665, 9665, +9665 or 05, then one
                // digit other than 2, then exactly seven digits. For example, "0551234567" passes,
                // while "0521234567" and an eleventh digit both fail.
                if(number.matches("^(009665|9665|\\+9665|05)(5|0|3|6|4|9|1|8|7)([0-9]{7})")){
                    sendRequest(TagName.URL_SUBSCRIBE_SEND_PIN, "SendPin", "");
                }else{
                    Toast.makeText(SubscriptionActivity.this, getResources().getString(R.string.enter_valid_mobile_number), Toast.LENGTH_LONG).show();
                }
            }
        });

        findViewById(R.id.button_confirm_pin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No local check here. An empty PIN is sent as "&pin=", and the number is taken
                // from the field again.
                sendRequest(TagName.URL_SUBSCRIBE_CONFIRM_PIN, "ConfirmPin", "&pin=" + pinNumber.getText().toString().trim());
            }
        });

        findViewById(R.id.button_later).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves without changing sub_status, so the next launch comes back to this
                // screen.
                startMainActivity();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy() so no preference change reaches a destroyed
        // screen.
        pinPreferences.unregisterOnSharedPreferenceChangeListener(pinListener);
        super.onDestroy();
    }

    private void sendRequest(String path, String type, String extra) {
        if(CheckNetworkConnection.isConnectionAvailable(this)){
            // The device id gets a fixed "_paigham" suffix before being sent as udid.
            String deviceId = ((TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE)).
                    getDeviceId() + "_paigham";
            // Only the number is URL-encoded. For example, "+966551234567" becomes
            // "%2B966551234567", while extra is appended as given, e.g. "&pin=1234".
            String url = TagName.BASE_SUB_URL + path + "?msisdn=" + Uri.encode(mobileNumber.getText().toString().trim())
                    + "&udid=" + deviceId + extra;
            new HttpAsyncTask(getResources().getString(R.string.loading), type, this).execute(url);
        }else{
            showAlertDialog(getResources().getString(R.string.no_internet_connection));
        }
    }

    private void startMainActivity() {
        startActivity(new Intent(SubscriptionActivity.this, MainActivity.class));
        finish();
    }

    public void showAlertDialog(String message){
        AlertDialog mAlertDialog = new AlertDialog.Builder(
                this,R.style.MyAlertDialogStyle).create();
        mAlertDialog.setMessage(message);
        mAlertDialog.setCancelable(false);
        mAlertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        mAlertDialog.show();
    }

    /**
     * An inner class, so onPostExecute uses the activity's showAlertDialog, pinSection,
     * mobileNumber and startMainActivity directly.
     */
    class HttpAsyncTask extends AsyncTask<String, String, String> {

        String loadingMessage = null;
        ProgressDialog progressDialog = null;
        String fetchingType = null;
        Activity activity = null;
        /**
         * Stays 0 when the call returns null or throws, so every failure takes the error branch in
         * onPostExecute.
         */
        int status_code = 0;
        String status_message = null;
        int subscribe_status = 0;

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
            progressDialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... params) {
            // Set before the call, so a failure without a server message shows this generic text.
            status_message = activity.getResources().getString(R.string.something_went_wrong);
            try {
                JSONObject jSonObject = GetJSONObject.getJSONObject(params[0]);
                if(jSonObject!=null){
                    status_code = jSonObject.getInt("status_code");
                    // The server's message replaces the default only on a reply with status_code
                    // other than 1.
                    if(status_code != 1){
                        status_message = jSonObject.getString("status_message");
                    }else if(fetchingType.equals("ConfirmPin")){
                        // Read only on a successful confirm. A SendPin reply leaves it at 0.
                        subscribe_status = jSonObject.getInt("subscribe_status");
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The result is unused. The fields above carry the outcome to onPostExecute.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();
            // On failure only the alert is shown, and the screen stays for another try.
            if(status_code != 1){
                showAlertDialog(status_message);
            }else if(fetchingType.equals("SendPin")){
                // A successful SendPin only reveals the PIN input. It does not move to another
                // screen.
                pinSection.setVisibility(View.VISIBLE);
            }else if(fetchingType.equals("ConfirmPin")){
                SharedPreferences.Editor editor = getSharedPreferences(
                        "user_info", Context.MODE_PRIVATE).edit();
                // This is the value SplashActivity and NewLecturesActivity test against 1. A
                // server reply other than 1 is stored as it is.
                editor.putInt("sub_status", subscribe_status);
                editor.putString("mobile_number", mobileNumber.getText().toString().trim());
                // commit() writes synchronously, so the values are saved before the next screen
                // reads them.
                editor.commit();

                getSharedPreferences(TagName.TELCO_PREFRENCE, Context.MODE_PRIVATE).edit()
                        .putString(TagName.TELCO_SUBSCRIBED, TagName.GLOBAL_TELCO).commit();

                // Reached on any successful confirm, whatever subscribe_status the server
                // returned.
                startMainActivity();
            }
        }
    }
}
