/*
 * Lazily created singleton that reads and writes one private preferences file, SP_IQRA, through
 * typed save, get and remove helpers. Each helper opens the file from the Activity or Context
 * passed in. Two lists, tracking users and pin addresses, are turned into JSON with Gson, stored
 * as strings and parsed back on read. The object keeps no state of its own, so every call goes
 * straight to the preferences file.
 */
package com.ralrirex.iqra.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralrirex.iqra.models.maps_models.AddressModel;
import com.ralrirex.iqra.models.maps_models.TrackingUser;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AppSharedPreferences {
    /**
     * Created on the first getInstance call; it carries no fields, so it only groups the helpers.
     */
    private static AppSharedPreferences appSharedPreferences;
    public static final String SP_IQRA = "sp_iqra_shared_preference";


    /**
     * These are keys into SP_IQRA; changing a value leaves data saved under the old key
     * unreachable.
     */
    public static final String TAG_STR_APP_PACKAGE = "com.ralrirex.iqra";
    public static final String TAG_STR_LANGUAGE = "app_language";
    public static final String TAG_STR_USER = "tag_user";
    public static final String TAG_IN_KSA = "tag_in_ksa";
    public static final String TAG_TRACKING_LIST = "taglist_data";
    public static final String TAG_PINS_LIST = "tag_pins_list_data";


    /**
     * No locking: two threads racing here could build two instances, which behave alike since
     * neither holds state.
     */
    public static AppSharedPreferences getInstance() {
        if (appSharedPreferences == null)
            appSharedPreferences = new AppSharedPreferences();
        return appSharedPreferences;
    }

    /***************  SAVE DATA   **************/

    public void saveString(Activity activity, String tag, String value) {

        SharedPreferences sharedPreferences = activity.getSharedPreferences(SP_IQRA, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(tag, value);
        // apply() writes to disk in the background, but a following getString sees the new value
        // at once.
        editor.apply();

    }
    public void saveString(Context context, String tag, String value) {

        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_IQRA, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(tag, value);
        editor.apply();

    }


    public void saveInteger(Activity activity, String tag, int value) {

        SharedPreferences sharedPreferences = activity.getSharedPreferences(SP_IQRA, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(tag, value);
        editor.apply();

    }

    /**
     * Float is boxed, so a null value throws NullPointerException when unboxed for putFloat.
     */
    public void saveFloat(Activity activity, String tag, Float value) {

        SharedPreferences sharedPreferences = activity.getSharedPreferences(SP_IQRA, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putFloat(tag, value);
        editor.apply();

    }

    /***************  GET DATA   **************/

    public String getString(Activity activity, String tag, String defValue) {

        SharedPreferences sharedPreferences = activity.getSharedPreferences(SP_IQRA, Context.MODE_PRIVATE);
        // defValue comes back only when the key is absent; a key saved with another type, for
        // example via saveInteger, makes getString throw ClassCastException.
        return sharedPreferences.getString(tag, defValue);
    }

    public String getString(Context context, String tag, String defValue) {

        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_IQRA, Context.MODE_PRIVATE);
        return sharedPreferences.getString(tag, defValue);
    }


    public float getFloat(Activity activity, String tag, float defValue) {

        SharedPreferences sharedPreferences = activity.getSharedPreferences(SP_IQRA, Context.MODE_PRIVATE);
        return sharedPreferences.getFloat(tag, defValue);
    }


    public int getInteger(Activity activity, String tag, int defValue) {

        SharedPreferences sharedPreferences = activity.getSharedPreferences(SP_IQRA, Context.MODE_PRIVATE);
        return sharedPreferences.getInt(tag, defValue);
    }

    /***************  REMOVE DATA   **************/

    public void removeValue(Activity activity, String tag) {

        SharedPreferences sharedPreferences = activity.getSharedPreferences(SP_IQRA, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Removing a key that is not present does nothing.
        editor.remove(tag);
        editor.apply();

    }


    /***************  Tracking LIST DATA   **************/

    public void saveTrackingUsersList(Context context, List<TrackingUser> trackingUsersList) {

        Gson gson = new Gson();
        // A null list becomes the text "null", which reads back as null.
        String jsonList = gson.toJson(trackingUsersList);

        saveString(context, TAG_TRACKING_LIST, jsonList);

    }

    public List<TrackingUser> getSavedTrackingUsersList(Context context) {

        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_IQRA, Context.MODE_PRIVATE);

        // The null default tells "never saved" apart from a saved empty list, which is stored as
        // "[]" and reads back empty.
        String jsonList = sharedPreferences.getString(TAG_TRACKING_LIST, null);

        List<TrackingUser> trackingUsersList;

        if (jsonList != null) {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic type, so Gson builds TrackingUser
            // objects rather than maps.
            Type type = new TypeToken<ArrayList<TrackingUser>>() {
            }.getType();
            // Malformed JSON under this key throws Gson's JsonSyntaxException, which is not caught
            // here.
            trackingUsersList = gson.fromJson(jsonList, type);
        } else {
            // Callers get null, not an empty list, when nothing was stored.
            trackingUsersList = null;
        }

        return trackingUsersList;
    }

    /***************  Pin LIST DATA   **************/

    public void savePinsAddressList(Context context, List<AddressModel> addressModelsList) {

        Gson gson = new Gson();
        String jsonList = gson.toJson(addressModelsList);

        // Written through saveString(Context), so it lands in the same SP_IQRA file.
        saveString(context, TAG_PINS_LIST, jsonList);

    }

    public List<AddressModel> getSavedPinsAddressList(Context context) {

        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_IQRA, Context.MODE_PRIVATE);

        String jsonList = sharedPreferences.getString(TAG_PINS_LIST, null);

        List<AddressModel> addressModels;

        if (jsonList != null) {
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<AddressModel>>() {
            }.getType();
            addressModels = gson.fromJson(jsonList, type);
        } else {
            // As with tracking users, null means nothing was saved.
            addressModels = null;
        }

        return addressModels;
    }

}
