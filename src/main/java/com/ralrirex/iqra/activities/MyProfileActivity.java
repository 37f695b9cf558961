/*
 * Shows the stored mobile number and subscription status from the user_info preferences, styled
 * for Urdu or English. The status becomes text by using sub_status as an index into a string array
 * resource. changeLang runs before the layout is set, so that array and the labels load in the
 * chosen language.
 */
package com.ralrirex.iqra.activities;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrirex.iqra.R;

import java.util.Locale;

public class MyProfileActivity extends Activity {
	ImageView buttonBack = null;
	TextView statusValue = null;
	TextView mobileNumber = null;
	String lang = null;
	public void changeLang() {
		if (this.getSharedPreferences("Language", Context.MODE_PRIVATE)
				.contains("Language_Type")) {
			// The value is also kept in the lang field; onCreate reads it again into a local
			// variable.
			lang = this.getSharedPreferences("Language",
					Context.MODE_PRIVATE).getString("Language_Type", "");

			if (lang.equalsIgnoreCase(""))
				return;
			Locale locale = new Locale(lang);
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			getApplicationContext().getResources().updateConfiguration(config,
					getApplicationContext().getResources().getDisplayMetrics());
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		changeLang();
		setContentView(R.layout.activity_my_profile);
		
		TextView tv = (TextView) findViewById(R.id.title);
		
		buttonBack = (ImageView) findViewById(R.id.button_back);
		
		statusValue = (TextView) findViewById(R.id.status_value);
		mobileNumber = (TextView) findViewById(R.id.mobile_number);
		
		String lang = getSharedPreferences("Language", Activity.MODE_PRIVATE)
				.getString("Language_Type", "");
		if (lang.equals("ur")) {
			tv.setTypeface(MainActivity.jnnst);
			statusValue.setTypeface(MainActivity.jnnst);
			mobileNumber.setTypeface(MainActivity.jnnst);
		} else {
			tv.setTypeface(MainActivity.engFont);
			statusValue.setTypeface(MainActivity.engFont);
			mobileNumber.setTypeface(MainActivity.engFont);
		}
		
		SharedPreferences sharedPreferences = getSharedPreferences("user_info", Activity.MODE_PRIVATE);
		
		// Only Urdu right-aligns the number; other languages keep the layout's gravity.
		if (lang.equalsIgnoreCase("ur")) {
			mobileNumber.setGravity(Gravity.RIGHT);
		}
		// A placeholder is shown when no number is stored.
		mobileNumber.setText(sharedPreferences.getString("mobile_number", "00966XXXXXXXXX"));
		
		int subStatus = sharedPreferences.getInt("sub_status", 0);
		
		String statusArray[] = getResources().getStringArray(R.array.sub_status);
		
		// sub_status must be a valid index into the array. The default 0 shows the first entry,
		// and 1, the value LecturesActivity requires for playback, shows the second.
		statusValue.setText(statusArray[subStatus]);
		
		buttonBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MyProfileActivity.this.finish();
			}
		});
		
	}
}
