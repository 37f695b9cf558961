// Stand-in for the Facebook SDK: AppEventsLogger.activateApp (an analytics call; does nothing here).
package com.facebook.appevents;

import android.content.Context;

public class AppEventsLogger {

    private AppEventsLogger() {
    }

    public static void activateApp(Context context) {
    }
}
