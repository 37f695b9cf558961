/*
 * Shows a rate-the-app dialog every time app_launched or showRateDialog is called, since neither
 * reads any stored state first. "Rate now" opens the app's store page and then stores -1 under
 * count_down_rate_us in the sp_rate_us file. "Later" stores 0 there instead, and either button
 * closes the dialog.
 */
package com.ralrirex.iqra.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Toast;

import com.ralrirex.iqra.R;

public class AppRater {
    private final static String APP_PACKAGE_NAME = "com.ralrirex.iqra";
    public static void app_launched(final Context context) {
        showRateDialog(context);
    }

    public static void showRateDialog(final Context context) {
        final Dialog dialog = new Dialog(context);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setMessage(context.getResources().getString(R.string.rate_us_message))
                .setTitle(context.getResources().getString(R.string.rate_app_title))
                .setCancelable(false)
                .setPositiveButton(context.getResources().getString(R.string.rate_now),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int id) {
                                try {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+ APP_PACKAGE_NAME));
                                    context.startActivity(intent);
                                } catch (ActivityNotFoundException ex) {
                                    Toast.makeText(context, context.getResources().getString(R.string.you_pressed_rate_now_button) , Toast.LENGTH_SHORT).show();
                                }
                                // -1 marks the app as already rated
                                SharedPreferences prefs = context.getSharedPreferences("sp_rate_us", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putInt("count_down_rate_us", -1);
                                // commit() writes synchronously and its success result is ignored;
                                // the write happens whether or not the store opened.
                                editor.commit();
                                d.dismiss();
                            }
                        });

        alertDialogBuilder.setNeutralButton(context.getResources().getString(R.string.rate_later),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int id) {

                        SharedPreferences prefs = context.getSharedPreferences("sp_rate_us", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        // 0 is written instead of -1, so later reads can tell the two choices
                        // apart.
                        editor.putInt("count_down_rate_us", 0);
                        editor.commit();
                        d.dismiss();
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();

        // The dialog needs a window token, so context has to be an Activity; an application
        // context makes show() throw.
        alertDialog.show();
    }
}
