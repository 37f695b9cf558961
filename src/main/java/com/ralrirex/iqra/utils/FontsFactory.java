/*
 * Hands out the app's typefaces lazily: each getter builds its Typeface on the first call and
 * keeps it in a static field, so every later caller gets the same object for the life of the
 * process. The bold face is derived from the regular one, so asking for bold first also loads and
 * caches the regular face.
 */
package com.ralrirex.iqra.utils;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The app's fonts from assets, each loaded once and then reused.
 */
public class FontsFactory {

    private static Typeface regularTypeface;
    private static Typeface boldTypeface;
    private static Typeface urduRegularTypeface;

    public static Typeface getRegularTypeface(Context context) {
        if (regularTypeface == null)
            regularTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/roboreg.ttf");
        return regularTypeface;
    }

    public static Typeface getBoldTypeface(Context context) {
        if (boldTypeface == null)
            boldTypeface = Typeface.create(getRegularTypeface(context), Typeface.BOLD);
        return boldTypeface;
    }

    public static Typeface getUrduRegularTypeface(Context context) {
        if (urduRegularTypeface == null)
            urduRegularTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/jnnst.ttf");
        return urduRegularTypeface;
    }
}
