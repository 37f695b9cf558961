/*
 * Lists lecture scholars in Urdu or English and, on a tap, opens NewLecturesActivity for that
 * scholar. The MediaContentData this screen received is passed on unchanged, together with the
 * scholar's English name from MediaContent.listScholars. The screen keeps no state beyond its
 * views.
 */
package com.ralrirex.iqra.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrirex.iqra.R;
import com.ralrirex.iqra.models.MediaContent;
import com.ralrirex.iqra.models.MediaContentData;

import java.util.List;
import java.util.Locale;

public class MidLecturesActivity extends Activity {

	ListView listView = null;
	ImageView backButton = null;

	public void changeLang() {
		if (this.getSharedPreferences("Language", Context.MODE_PRIVATE)
				.contains("Language_Type")) {
			String lang = this.getSharedPreferences("Language",
					Context.MODE_PRIVATE).getString("Language_Type", "");

			// An empty stored language leaves the locale unchanged; otherwise the default Locale
			// and the app resources switch, which is why this runs before setContentView.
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
		setContentView(R.layout.activity_mid_lectures);

		TextView text = (TextView) findViewById(R.id.title);
		// A missing key reads as empty, which picks the English typeface and list.
		String lang = getSharedPreferences("Language", Activity.MODE_PRIVATE)
				.getString("Language_Type", "");
		if (lang.equals("ur")) {
			text.setTypeface(MainActivity.jnnst);
		} else {
			text.setTypeface(MainActivity.engFont);
		}
		
		backButton = (ImageView) findViewById(R.id.button_back);
		listView = (ListView) findViewById(R.id.list_scholars);

		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MidLecturesActivity.this.finish();
			}
		});

		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long id) {

				// The English name is used even when the Urdu list is shown, so listUrduScholars
				// must keep listScholars' order; e.g. tapping row 2 sends listScholars.get(2).
				String scholarName = MediaContent.listScholars.get(position);
				
				// The intent extra is fetched on each tap and forwarded; if this screen was
				// started without it, null is passed on.
				MediaContentData data = (MediaContentData) MidLecturesActivity.this
						.getIntent().getSerializableExtra("MediaContentData");

				Intent intent = new Intent(MidLecturesActivity.this,
						NewLecturesActivity.class);
				intent.putExtra("MediaContentData", data);
				intent.putExtra("scholarName",scholarName);
				MidLecturesActivity.this.startActivity(intent);
			}
		});
		
		// A raw List lets either the Urdu or the English list back the same ArrayAdapter.
		List listItems = null;
		if (lang.equals("ur")) {
			listItems = MediaContent.listUrduScholars;
		} else {
			listItems = MediaContent.listScholars;
		}
		ArrayAdapter adapter = new ArrayAdapter(this,
				android.R.layout.simple_list_item_1, listItems);

		listView.setAdapter(adapter);
	}

}
