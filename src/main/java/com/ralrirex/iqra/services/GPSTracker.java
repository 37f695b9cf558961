package com.ralrirex.iqra.services;

import android.app.Activity;

/**
 * The same tracker as utils.GPSTracker under the name CompassActivity imports.
 */
public class GPSTracker extends com.ralrirex.iqra.utils.GPSTracker {

    public GPSTracker(Activity activity) {
        super(activity);
    }
}
