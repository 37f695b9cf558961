/*
 * Shows a fixed list of two live TV channels built from string resources, with a back button that
 * finishes the screen. Tapping any channel only shows an alert saying the function is not
 * available; nothing is played or opened. changeLang runs before setContentView so the names and
 * descriptions are read in the chosen locale.
 */
package com.ralrirex.iqra.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrirex.iqra.R;
import com.ralrirex.iqra.adapters.LiveTVAdapter;
import com.ralrirex.iqra.models.ChannelsDetails;

import java.util.ArrayList;
import java.util.Locale;

public class LiveTvActivity extends Activity {
	ListView listView = null;
	LiveTVAdapter adapter = null;
	ImageView buttonBack = null;

	public void changeLang() {
		if (this.getSharedPreferences("Language", Context.MODE_PRIVATE)
				.contains("Language_Type")) {
			String lang = this.getSharedPreferences("Language",
					Context.MODE_PRIVATE).getString("Language_Type", "");

			// If the stored language is empty the locale stays as it is; otherwise the default
			// Locale and the application resources are switched.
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
		setContentView(R.layout.activity_live_tv);
		
		TextView text = (TextView) findViewById(R.id.title);
		// The title uses appFont whatever the language, unlike screens that choose between jnnst
		// and engFont.
		text.setTypeface(MainActivity.appFont);
		
		listView = (ListView) findViewById(R.id.list_channels);
		buttonBack = (ImageView) findViewById(R.id.button_back);
		buttonBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LiveTvActivity.this.finish();
			}
		});
		
		ArrayList<ChannelsDetails> listChannels = new ArrayList<ChannelsDetails>();
		
		// Each channel gets a name, a description and a fixed key string; the order they are added
		// here is the order shown.
		ChannelsDetails channel1 = new ChannelsDetails(getResources().getString(R.string.message_tv), getResources().getString(R.string.message_tv_desc), "MessageTV");
		listChannels.add(channel1);
		
		ChannelsDetails channel2 = new ChannelsDetails(getResources().getString(R.string.peace_tv), getResources().getString(R.string.peace_tv_desc), "PeaceTV");
		listChannels.add(channel2);
		
		adapter = new LiveTVAdapter(this,listChannels);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long arg3) {
				// Every position shows the same message; with a null listener the OK button just
				// closes the dialog.
				new AlertDialog.Builder(
						LiveTvActivity.this)
						.setTitle(
								getResources().getString(R.string.live_tv))
						.setMessage(
								getResources().getString(R.string.func_not_available))
						.setPositiveButton(
								getResources().getString(
										R.string.ok), null)
						.show();
			}
		});
		
	}
}
