/*
 * Answers whether a network connection is available by asking BaseActivity.
 */
package com.ralrirex.iqra.utils;

import android.content.Context;

import com.ralrirex.iqra.activities.BaseActivity;

public class CheckNetworkConnection {

    public static boolean isConnectionAvailable(Context context) {
        return BaseActivity.isConnectionAvailable(context);
    }
}
