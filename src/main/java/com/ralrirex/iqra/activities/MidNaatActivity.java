/*
 * Lists naat khawans in Urdu or English and, on a tap, opens NaatsActivity for the chosen one. It
 * forwards the MediaContentData from its own intent, along with the English name from
 * MediaContent.listNaatKhawans under the scholarName key. changeLang runs first so the layout is
 * inflated in the stored language.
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

public class MidNaatActivity extends Activity {

	ListView listView = null;
	ImageView backButton = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		changeLang();
		setContentView(R.layout.activity_mid_naat);

		TextView text = (TextView) findViewById(R.id.title);
		// Urdu picks jnnst; any other value, including a missing key read as empty, picks engFont.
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
				MidNaatActivity.this.finish();
			}
		});

		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long id) {

				// The English name is taken whichever list is shown, so listUrduNaatKhawans must
				// keep the same order as listNaatKhawans; e.g. tapping row 1 sends
				// listNaatKhawans.get(1).
				String scholarName = MediaContent.listNaatKhawans.get(position);
				
				// The received extra is read again on every tap and passed on as is.
				MediaContentData data = (MediaContentData) MidNaatActivity.this
						.getIntent().getSerializableExtra("MediaContentData");

				Intent intent = new Intent(MidNaatActivity.this,
						NaatsActivity.class);
				intent.putExtra("MediaContentData", data);
				intent.putExtra("scholarName",scholarName);
				MidNaatActivity.this.startActivity(intent);
			}
		});
		
		// The list shown matches the language chosen above for the title typeface.
		List listItems = null;
		if (lang.equals("ur")) {
			listItems = MediaContent.listUrduNaatKhawans;
		} else {
			listItems = MediaContent.listNaatKhawans;
		}
		ArrayAdapter adapter = new ArrayAdapter(this,
				android.R.layout.simple_list_item_1, listItems);

		listView.setAdapter(adapter);
	}

	public void changeLang() {
		if (this.getSharedPreferences("Language", Context.MODE_PRIVATE)
				.contains("Language_Type")) {
			String lang = this.getSharedPreferences("Language",
					Context.MODE_PRIVATE).getString("Language_Type", "");

			// An empty value leaves the locale alone; otherwise the default Locale and the
			// application resources switch to it.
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
	
}
