/*
 * Collects a feedback message and hands it to whichever mail app can handle a mailto: intent. The
 * send handler rejects an empty message, builds the mail with a fixed address and subject from
 * resources, and starts the mail app. The screen closes only when a mail app was found.
 */
package com.ralrirex.iqra.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrirex.iqra.R;
import com.ralrirex.iqra.utils.locale_files.AppLocale;


/**
 * Feedback: the typed message goes to the feedback address through the device's mail app.
 */
public class FeekBackActivity extends Activity {

    ImageView buttonBack = null;
    EditText feedbackMessage = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLocale.changeLanguage(getApplicationContext());
        setContentView(R.layout.activity_feedback);

        TextView title = (TextView)findViewById(R.id.title);
        String lang = getSharedPreferences("Language", MODE_PRIVATE).getString("Language_Type", "");
        if (lang.equals("ur")) {
            title.setTypeface(MainActivity.jnnst);
        } else {
            title.setTypeface(MainActivity.engFont);
        }
        buttonBack = (ImageView)findViewById(R.id.button_back);
        feedbackMessage = (EditText)findViewById(R.id.feedback_message);

        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.button_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming first means a message of only spaces or newlines counts as empty and
                // shows the toast instead of sending.
                String message = feedbackMessage.getText().toString().trim();
                if (message.isEmpty()) {
                    Toast.makeText(FeekBackActivity.this, getResources().getString(R.string.feedback_empty), Toast.LENGTH_LONG).show();
                    return;
                }
                // ACTION_SENDTO with a mailto: URI limits the choice to mail apps. The address
                // comes from the feedback_email resource.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getResources().getString(R.string.feedback_email)));
                intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.feedback_subject));
                intent.putExtra(Intent.EXTRA_TEXT, message);
                try {
                    // finish() comes after startActivity. If no mail app exists, the exception
                    // skips it, so the screen stays open and the typed message is kept.
                    startActivity(intent);
                    finish();
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(FeekBackActivity.this, getResources().getString(R.string.no_mail_app), Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
