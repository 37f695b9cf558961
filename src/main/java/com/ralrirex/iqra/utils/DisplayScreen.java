/*
 * Reports the display size in pixels by filling a fresh DisplayMetrics from the activity's default
 * display on each call.
 */
package com.ralrirex.iqra.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Size of the activity's display in pixels.
 */
public class DisplayScreen {

    public static int getWidth(Activity activity) {
        // Width and height come from separate queries, so each follows the orientation current at
        // its own call.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    public static int getHeight(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }
}
