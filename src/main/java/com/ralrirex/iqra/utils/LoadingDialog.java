package com.ralrirex.iqra.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A non-cancellable progress dialog with a message, shown while a request runs.
 */
public class LoadingDialog {

    private ProgressDialog progressDialog;

    public LoadingDialog(Context context, String message) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
    }

    public void showDialog() {
        progressDialog.show();
    }

    public void hideDialog() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }
}
