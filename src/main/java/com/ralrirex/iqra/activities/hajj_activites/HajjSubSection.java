/*
 * Lists the child sub-sections handed over by HajjMainSection. When one is tapped, it fetches that
 * item's related videos and opens the player on the first one. The header extra becomes the screen
 * title, and the MediaContentData extra supplies both the adapter rows and the ids used in the
 * request. fetchVideoContent checks connectivity, stores the request URL and starts HttpAsyncTask.
 * The task fills listMediaContent in the background, and onPostExecute then either calls
 * gotoVideoPlayScreen or shows an alert with the failure message.
 */
package com.ralrirex.iqra.activities.hajj_activites;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrirex.iqra.R;
import com.ralrirex.iqra.activities.MainActivity;
import com.ralrirex.iqra.activities.VideoPlayerActivity;
import com.ralrirex.iqra.adapters.HajjPerformAdapter;
import com.ralrirex.iqra.json.GetJSONObject;
import com.ralrirex.iqra.json.JsonReader;
import com.ralrirex.iqra.models.MediaContent;
import com.ralrirex.iqra.models.MediaContentData;
import com.ralrirex.iqra.utils.CheckNetworkConnection;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class HajjSubSection extends Activity{

	ImageView backButton = null;
	ListView listViewVideos = null;
	/**
	 * Filled by the background task and read by gotoVideoPlayScreen after a successful fetch.
	 */
	List<MediaContent> listMediaContent = null;
	/**
	 * Last requested video URL, forwarded to the player.
	 */
	String contentURL;
	TextView title;
	/**
	 * Sub-section data from the intent. Its list order matches the adapter rows, so a tapped
	 * position indexes it directly.
	 */
	MediaContentData contentData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_scholars);
		contentData = (MediaContentData) getIntent().getSerializableExtra("MediaContentData");
		SharedPreferences sharedPreferencesLang = getSharedPreferences("Language", MODE_PRIVATE);
		String typePrefferedLang = sharedPreferencesLang.getString("Language_Type", "");
		// Comes from HajjMainSection, which has already picked the Urdu or default title.
		String header = getIntent().getStringExtra("header");
		backButton = (ImageView) findViewById(R.id.button_back);
		listViewVideos =  (ListView)findViewById(R.id.list_videos);
		title = (TextView) findViewById(R.id.title);
		title.setText(header);
		// Only "ur" selects jnnst; every other stored value, or none, uses engFont.
		if(typePrefferedLang.equals("ur"))
			title.setTypeface(MainActivity.jnnst);
		else
			title.setTypeface(MainActivity.engFont);
		
		HajjPerformAdapter hajjPerformAdapter = new HajjPerformAdapter(HajjSubSection.this, contentData.getSubSectionsArrayList());
		listViewVideos.setAdapter(hajjPerformAdapter);
		
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		listViewVideos.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Every row is treated as a leaf here; unlike the main screen there is no
				// has-children check.
				fetchVideoContent(position);
			}
		});
		
		
	}
	
	private void fetchVideoContent(int position){
		if(CheckNetworkConnection.isConnectionAvailable(HajjSubSection.this)){
			String url = "http://api.example/userapi/sub_section_related_content?sub_section_id="+contentData.getSubSectionsArrayList().get(position).getId();
			contentURL = url;
			Log.d("contentURL", "contentURL : "+url);
			new HttpAsyncTask(getResources().getString(R.string.loading_hajj_content), "HajjVideo", HajjSubSection.this,position).execute(url);
		}else{
			showAlertDialog(getResources().getString(R.string.no_internet_connection),false,HajjSubSection.this);
		}
	}
	
	/**
	 * Non-cancelable dialog with one OK button; finish true would also close the activity on OK,
	 * but the callers here pass false.
	 */
	public void showAlertDialog(String message,final boolean finish,final Activity activity){
		AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
		alertDialog.setMessage(message);
		alertDialog.setCancelable(false);
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,getResources().getString(R.string.ok) ,new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if(finish)
					activity.finish();
			}
		});
		alertDialog.show();
	}
	
	/**
	 * Opens the first fetched video with the full list and adds hajjDayIndex set to the tapped
	 * position. MainSection is false here, whereas HajjMainSection sends true.
	 */
	private void gotoVideoPlayScreen(int position){
		Intent intent = new Intent(HajjSubSection.this, VideoPlayerActivity.class);
		intent.putExtra("content", listMediaContent.get(0));
		intent.putExtra("subSection",contentData.getSubSectionsArrayList().get(position));
		intent.putExtra("hajjDayIndex", position);
		intent.putExtra("contentURL", contentURL);
		intent.putExtra("listFiltered", (Serializable) listMediaContent);
		intent.putExtra("positionOfTrackInList", 0);
		intent.putExtra("showTextView", true);
		intent.putExtra("MainSection", false);
		startActivity(intent);
	}
	
	
	// Async Task
	class HttpAsyncTask extends AsyncTask<String, String, String> {

		String loadingMessage = null;
		ProgressDialog progressDialog = null;
		String fetchingType = null;
		Activity activity = null;
		String status = null;
		/**
		 * Begins at 0, takes the response value, and is reset to 0 for each failure doInBackground
		 * detects, so only a usable list reaches the player.
		 */
		int status_code = 0;
		String status_message = "";
		/**
		 * Tapped row index, kept so the post-execute step opens the matching sub-section.
		 */
		int position = 0;
		
		public HttpAsyncTask(String loadingMessage, String fetchingType, Activity activity,int position) {
			this.loadingMessage = loadingMessage;
			this.fetchingType = fetchingType;
			this.activity = activity;
			this.position = position;
		}

		@Override
		protected void onPreExecute() {
			// Created on the UI thread before the request, non-cancelable, and dismissed when
			// onPostExecute runs.
			progressDialog = new ProgressDialog(activity);
			progressDialog.setMessage(loadingMessage);
			progressDialog.show();
			progressDialog.setCancelable(false);
		}

		@Override
		protected String doInBackground(String... urls) {
			try {
			
				// Runs on the background thread; the parsed list lands in the outer activity's
				// field for onPostExecute to read.
				JSONObject jsonObject = GetJSONObject.getJSONObject(urls[0]);
				if (jsonObject != null) {
					status_code = jsonObject.getInt("status_code");
					if (status_code == 1) {

						// Only "HajjVideo" is handled. Any other type with status 1 reaches
						// onPostExecute with status_code 1 and nothing happens.
						if(fetchingType.equals("HajjVideo")){
							listMediaContent = JsonReader
									.getSectionVideos(jsonObject)
									.getListContent();
							// A list the reader could not read (null) is an error; an empty one
							// has nothing to play.
							if (listMediaContent == null || listMediaContent.isEmpty()) {
								status_code = 0;
								status_message = getResources().getString(listMediaContent == null
										? R.string.something_went_wrong : R.string.func_not_available);
							}
						}
					
					} else {
						// For a non-1 status, the server's own message becomes the alert text.
						status_message = jsonObject
								.getString("status_message");
					}
				} else {
					// A null response keeps status_code at 0, so the alert shows this generic
					// message.
					status_message = getResources()
							.getString(R.string.something_went_wrong);
				}
			} catch (Exception e) {
				// Any exception, such as the JSONException for a missing status_code key, ends in
				// the generic error.
				e.printStackTrace();
				status_code = 0;
				status_message = getResources().getString(
						R.string.something_went_wrong);
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			progressDialog.dismiss();
			// status_code is 0 after a null response, an exception or a list with nothing to play,
			// so those cases always reach the alert.
			if (status_code == 1) {
				if(fetchingType.equals("HajjVideo"))
					gotoVideoPlayScreen(position);
			} else {
				progressDialog.dismiss();
				showAlertDialog(status_message, false, HajjSubSection.this);
			}
		}
	}
}
