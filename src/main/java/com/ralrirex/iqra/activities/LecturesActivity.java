/*
 * Shows a list of lecture media passed in through the intent, lets the user narrow it by scholar,
 * and starts VideoPlayerActivity for a tapped item. onCreate copies the intent's list into
 * listFiltered, which backs the MediaAdapter. showSelectScholarsDialog sets scholarName and calls
 * filterNaats, which refills that same list in place and marks favourites from DatabaseHelper. A
 * tap checks the stored subscription status, calls updateViewCount (which runs HttpAsyncTask to
 * report the view), and opens the player with the filtered list and position. changeLang must run
 * before setContentView so the layout is inflated with the chosen locale.
 */
package com.ralrirex.iqra.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrirex.iqra.R;
import com.ralrirex.iqra.adapters.MediaAdapter;
import com.ralrirex.iqra.json.GetJSONObject;
import com.ralrirex.iqra.models.MediaContent;
import com.ralrirex.iqra.models.MediaContentData;
import com.ralrirex.iqra.sqlite.helper.DatabaseHelper;
import com.ralrirex.iqra.utils.CheckNetworkConnection;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;

public class LecturesActivity extends Activity {
	ListView listViewVideos = null;
	MediaAdapter adapter = null;
	/**
	 * Full list from the intent; filterNaats reads it as the source and never changes it.
	 */
	List<MediaContent> listMediaContent = null;
	ImageView backButton = null;
	DatabaseHelper dbHelper = null;
	String scholarName = null;
	ImageView buttonScholars = null;
	/**
	 * The list object handed to the adapter; it is cleared and refilled rather than reassigned, so
	 * the adapter keeps seeing the current contents.
	 */
	List<MediaContent> listFiltered = new ArrayList<MediaContent>();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		changeLang();
		setContentView(R.layout.activity_lectures);

		TextView text = (TextView) findViewById(R.id.title);
		// Urdu uses the jnnst typeface; any other or missing language value falls back to engFont.
		SharedPreferences sp = getSharedPreferences("Language", Activity.MODE_PRIVATE);
		String lang = sp.getString("Language_Type", "");
		if (lang.equals("ur")) {
			text.setTypeface(MainActivity.jnnst);
		} else {
			text.setTypeface(MainActivity.engFont);
		}

		listViewVideos = (ListView) findViewById(R.id.list_videos);
		backButton = (ImageView) findViewById(R.id.button_back);
		buttonScholars = (ImageView) findViewById(R.id.button_scholars);

		buttonScholars.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showSelectScholarsDialog();
			}
		});

		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LecturesActivity.this.finish();
			}
		});

		dbHelper = new DatabaseHelper(this);
		// The caller must put a MediaContentData under this key; its list is read once here and
		// shown unfiltered at first.
		MediaContentData data = (MediaContentData) getIntent()
				.getSerializableExtra("MediaContentData");
		listMediaContent = data.getListContent();
		listFiltered.addAll(listMediaContent);

		// init the database
		DatabaseHelper dbh = new DatabaseHelper(this);

		// Favourite flags come from the database for each item before the adapter is built, so the
		// first draw shows them.
		for (int i = 0; i < listFiltered.size(); i++) {
			MediaContent content = listFiltered.get(i);
			content.setIsFaviourite(dbh.isVideoFavourite(content));
		}
		dbh.closeDB();
		adapter = new MediaAdapter(this, listFiltered, "Lectures");
		listViewVideos.setAdapter(adapter);

		listViewVideos.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position,
					long l) {

				SharedPreferences sharedPreferences = getSharedPreferences(
						"user_info", Activity.MODE_PRIVATE);
				// A missing key reads as 0, so a user with no stored status gets the not-active
				// alert.
				int subStatus = sharedPreferences.getInt("sub_status", 0);

				// only active subscribers may play the content
				if (subStatus == 1) {

					MediaContent content = (MediaContent) adapter
							.getItemAtPosition(position);

					// The view is reported to the server and the count is bumped locally, then
					// notifyDataSetChanged redraws the row without waiting for the request.
					updateViewCount(content.getId());
					
					content.setPlayedCount(content.getPlayedCount() + 1);
					
					// refresh the list to show the new played count
					LecturesActivity.this.adapter.notifyDataSetChanged();

					// Create an intent to play the video in VideoPlayerActivity
					Intent intent = new Intent(LecturesActivity.this,
							VideoPlayerActivity.class);
					intent.putExtra("content", content);
					// Position indexes listFiltered because the adapter is backed by it, so the
					// player gets the list as currently filtered.
					intent.putExtra("listFiltered", (Serializable) listFiltered);
					intent.putExtra("positionOfTrackInList", position);
					LecturesActivity.this.startActivity(intent);
				} else {
					showAlertDialog(
							getResources().getString(R.string.you_are_not_active),
							false, LecturesActivity.this);
				}
			}
		});
	}

	private void showSelectScholarsDialog() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.setContentView(R.layout.dialog_list_view);

		TextView tv = (TextView) dialog.findViewById(R.id.title_dialog);
		tv.setText(getResources().getString(R.string.select_scholars));

		ListView listView = (ListView) dialog.findViewById(R.id.list_view);
		SharedPreferences sp = getSharedPreferences("Language",
				Activity.MODE_PRIVATE);
		String lang = sp.getString("Language_Type", "");
		// The two lists must line up index by index, since a tapped row's position is looked up in
		// listScholars whichever language is shown.
		List list = null;
		if (lang.equals("ur")) {
			tv.setTypeface(MainActivity.jnnst);
			list = MediaContent.listUrduScholars;
		} else {
			tv.setTypeface(MainActivity.engFont);
			list = MediaContent.listScholars;
		}
		ArrayAdapter adapter = new ArrayAdapter(this,
				android.R.layout.simple_list_item_1, list);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long arg3) {
				// Row 0 means all scholars; for any other row the English name is taken, e.g.
				// tapping row 3 in the Urdu list filters on listScholars.get(3).
				if (position > 0) {
					// filtering always uses the English scholar name
					scholarName = MediaContent.listScholars.get(position);
					Log.d("Scholar: ", scholarName);
				} else {
					scholarName = "All";
				}
				filterNaats();
				dialog.dismiss();
			}

		});

		dialog.show();
	}

	private void filterNaats() {

		listFiltered.clear();

		// Matching is exact string equality on getScholars(), so any difference in case or spacing
		// drops an item.
		if (!scholarName.equals("All")) {
			for (MediaContent content : listMediaContent) {
				if (content.getScholars().equals(scholarName)) {
					listFiltered.add(content);
				}
			}
		} else {
			listFiltered.addAll(listMediaContent);
		}
		//get database and assign the status of each naat weather it is faviourite or not
		DatabaseHelper dbh = new DatabaseHelper(this);
		
		// Flags are read from the database again after every filter, so favourites changed since
		// the last read show up.
		for (int i = 0; i < listFiltered.size(); i++) {
			MediaContent naat = listFiltered.get(i);
			naat.setIsFaviourite(dbh.isVideoFavourite(naat));
		}
		
		adapter.notifyDataSetChanged();
		dbh.closeDB();
	}

	public void changeLang() {
		if (this.getSharedPreferences("Language", Context.MODE_PRIVATE)
				.contains("Language_Type")) {
			String lang = this.getSharedPreferences("Language",
					Context.MODE_PRIVATE).getString("Language_Type", "");

			// An empty stored value leaves the current locale untouched; otherwise both the
			// default Locale and the application resources switch to it.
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
	protected void onStop() {
		dbHelper.closeDB();
		super.onStop();
	}

	/**
	 * Builds a non-cancelable alert whose only button dismisses it and, if finish is true,
	 * finishes the given activity.
	 */
	public void showAlertDialog(String message, final boolean finish,
			final Activity activity) {
		AlertDialog alert;
		alert = new AlertDialog.Builder(activity).create();
		alert.setMessage(message);
		alert.setCancelable(false);
		alert.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
				new AlertDialog.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (finish)
							activity.finish();
					}
				});
		alert.show();
	}

	private void updateViewCount(String id) {
		
		// Without a connection the alert is shown with finish set to true, so pressing OK closes
		// this screen; the caller still goes on to start the player.
		if (CheckNetworkConnection.isConnectionAvailable(LecturesActivity.this)) {
			String link = "http://admin.media-app.example/userapi/content/viewed?content_id=" +id;

			LecturesActivity.HttpAsyncTask httpAsyncTask = new LecturesActivity.HttpAsyncTask(
					getResources().getString(
							R.string.updating), "UpdateCount",
					this);

			httpAsyncTask.execute(link);
		} else {
			showAlertDialog(
					getResources()
							.getString(R.string.no_internet_connection),
					true, LecturesActivity.this);
		}
	}
	
	/**
	 * Reports a view to the given URL. It shows a non-cancelable progress dialog, fetches in the
	 * background, and ignores the response.
	 */
	class HttpAsyncTask extends AsyncTask<String, String, String> {
		String loadingMessage = null;
		ProgressDialog progressDialog = null;
		String fetchingType = null;
		Activity activity = null;

		public HttpAsyncTask(String loadingMessage, String fetchingType,
				Activity activity) {
			this.loadingMessage = loadingMessage;
			this.fetchingType = fetchingType;
			this.activity = activity;
		}

		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(activity);
			progressDialog.setMessage(loadingMessage);
			progressDialog.show();
			progressDialog.setCancelable(false);
		}

		@Override
		protected String doInBackground(String... urls) {

			try {
				// The result is discarded and errors are only printed, so onPostExecute runs and
				// dismisses the dialog either way.
				GetJSONObject.getJSONObject(urls[0]);

			} catch (IOException e) {
				e.printStackTrace();

			} catch (JSONException e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(String string) {
			progressDialog.dismiss();
		}
	}
}
