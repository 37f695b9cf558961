/*
 * Serves as the shared base for AppCompat screens: it forces the stored UI language onto the base
 * context before any resources load, and it gathers helpers subclasses call directly. The helpers
 * check connectivity, read the language and tracking id from preferences, build a device id, hide
 * the keyboard, open the tracking screens with their model extras, and log the last known
 * location. Language lives in the "Language" preferences under "Language_Type", and the tracking
 * id lives in "user_info".
 */
package com.ralrirex.iqra.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.ralrirex.iqra.activities.tracking_activities.EmergencyNumbersActivity;
import com.ralrirex.iqra.activities.tracking_activities.NearByPlacesActivity;
import com.ralrirex.iqra.activities.tracking_activities.PinsTrackingMapActivity;
import com.ralrirex.iqra.activities.tracking_activities.PlacesMapActivity;
import com.ralrirex.iqra.activities.tracking_activities.UsersTrackingMapActivity;
import com.ralrirex.iqra.models.maps_models.NearByPlaceModel;
import com.ralrirex.iqra.models.maps_models.TrackingUser;
import com.ralrirex.iqra.utils.locale_files.AppLocale;
import com.ralrirex.iqra.utils.locale_files.LocaleContextWrapper;

import java.util.Locale;

public abstract class BaseActivity extends AppCompatActivity  {

    /**
     * Subclasses must supply listener wiring and setup; this class declares these hooks but never
     * calls them.
     */
    protected abstract void  addListeners();
    protected abstract void  initActivity();




    /**
     * On API 23 exactly, AppLocale.changeLanguage handles newBase, and the unwrapped context is
     * passed on. On other levels, the stored language is normalised to two values: "en", in any
     * case, stays "en", while anything else becomes "ur". For example, "ar" becomes "ur" and a
     * missing key gives "en". Wrapping happens before super so every resource lookup uses that
     * locale.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        String appLanguage;
        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
            AppLocale.changeLanguage(newBase);
        }
        else {
            appLanguage = newBase.getSharedPreferences("Language", MODE_PRIVATE).getString("Language_Type", "en");
            if(appLanguage.equalsIgnoreCase("en"))
                appLanguage = "en";
            else
                appLanguage = "ur";
            newBase = LocaleContextWrapper.wrap(newBase, new Locale(appLanguage));
        }
        super.attachBaseContext(newBase);

    }


    /**
     * Returns true only when the connectivity service exists and an active network is both
     * connected and available. No active network gives false.
     */
    public static Boolean isConnectionAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnected()
                    && netInfo.isAvailable()) {
                return true;
            }
        }
        return false;
    }
    /**
     * Applies a non-empty stored language to the default locale and the application resources; a
     * missing or empty value leaves both untouched.
     */
    public void changeLang() {
        if (this.getSharedPreferences("Language", Context.MODE_PRIVATE).contains("Language_Type")){
            String lang = this.getSharedPreferences("Language", Context.MODE_PRIVATE).getString("Language_Type","");
            if (lang.equalsIgnoreCase(""))
                return;

            Locale locale = new Locale(lang);
            locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getApplicationContext().getResources().updateConfiguration(config, getApplicationContext().getResources().getDisplayMetrics());
        }
    }

    public String getTrackingId()
    {
        SharedPreferences sharedUserInfo = getSharedPreferences("user_info",Context.MODE_PRIVATE);
        // Returns null when no tracking id has been stored.
        return sharedUserInfo.getString("tracking_id",null);
    }

    /**
     * Prefers the telephony device id and falls back to ANDROID_ID when it is null, then appends a
     * fixed suffix.
     */
    public String getUniqueID() {
        TelephonyManager tm =(TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        String id;

        if (tm.getDeviceId() != null) {
            id = tm.getDeviceId();
        } else {
            id = Settings.Secure.getString(this.getApplicationContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }

        return id + "_paigham";
    }

    public void hideKeyBoard()
    {
        // Only acts when some view holds focus: it clears that focus and hides the soft keyboard
        // from its window.
        View view = this.getCurrentFocus();

        if (view != null) {
            view.clearFocus();
            InputMethodManager imm = (InputMethodManager)
                    this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(),
                    0);
        }
    }

    public void toEmergencyActivity()
    {
        Intent intent = new Intent(this, EmergencyNumbersActivity.class);
        startActivity(intent);
    }


    public void toNearByActivity()
    {
        Intent intent = new Intent(this, NearByPlacesActivity.class);
        startActivity(intent);
    }

    public void toPinsMapActivity()
    {
        Intent intent = new Intent(this, PinsTrackingMapActivity.class);
        startActivity(intent);
    }

    public void toPlacesMapActivity(NearByPlaceModel placeModel)
    {
        Intent intent = new Intent(this, PlacesMapActivity.class);
        // The model travels as an intent extra under "intent_places_model", so it must be
        // Parcelable or Serializable.
        intent.putExtra("intent_places_model",placeModel);
        startActivity(intent);
    }

    public void toUsersMapActivity(TrackingUser trackingUser)
    {
        Intent intent = new Intent(this, UsersTrackingMapActivity.class);
        // Passed under "intent_tracking_user", which the target screen must read with the same
        // key.
        intent.putExtra("intent_tracking_user",trackingUser);
        startActivity(intent);
    }

    public String getAppLanguage()
    {
        // Returns "en" when no language is stored.
        return getSharedPreferences("Language", MODE_PRIVATE).getString("Language_Type", "en");
    }


    /**
     * Requests nothing when fine location permission is missing and simply returns. On success it
     * only logs the coordinates, and a null last location, such as when none is cached, is
     * ignored.
     */
    void getLocationUsingGoogleServices() {
        FusedLocationProviderClient fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        fusedLocationProviderClient.getLastLocation().addOnSuccessListener(this, new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                if (location != null) {
                    Log.e("Location Google","lat= "+location.getLatitude()+" , Long= "+location.getLongitude());
                }
            }
        });
    }

}
