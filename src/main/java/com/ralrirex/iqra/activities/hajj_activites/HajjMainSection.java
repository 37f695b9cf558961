/*
 * Shows the top-level Hajj list from the MediaContentData passed in the intent, and answers a tap
 * by fetching either nested sub-sections or related videos over HTTP. The tap handler checks the
 * item's has-children flag and calls gotoPerformHajjScreen or fetchVideoContent. Each of these
 * checks connectivity and starts an HttpAsyncTask with the fetching type "HajjContent" or
 * "HajjVideo". The task writes its parsed result into mediaContentDataSectionDataHajj or
 * listMediaContent on the background thread. onPostExecute then opens HajjSubSection or
 * VideoPlayerActivity, which read those fields. The interface language comes from "Language_Type"
 * in the "Language" preferences and is applied on create and again on every resume.
 */
package com.ralrirex.iqra.activities.hajj_activites;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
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
import com.ralrirex.iqra.adapters.HajjContentAdapter;
import com.ralrirex.iqra.json.GetJSONObject;
import com.ralrirex.iqra.json.JsonReader;
import com.ralrirex.iqra.models.MediaContent;
import com.ralrirex.iqra.models.MediaContentData;
import com.ralrirex.iqra.utils.CheckNetworkConnection;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class HajjMainSection extends Activity{
	
	ImageView backButton = null;
	ListView listViewVideos = null;
	TextView title;
	/**
	 * Section received from the caller. Its sub-section list backs the adapter and also the
	 * position lookups in the click handlers, so a row position indexes this list directly.
	 */
	MediaContentData contentData = null;
	/**
	 * Filled by the background task for a "HajjContent" fetch and handed to HajjSubSection by
	 * startHajjActivity.
	 */
	MediaContentData mediaContentDataSectionDataHajj = null;
	/**
	 * contentURL keeps the last video request URL so it can be forwarded to the player. header is
	 * the tapped item's title in the chosen language and is set before the fetch whose result
	 * later uses it.
	 */
	String contentURL,header;
	/**
	 * Video list parsed by a "HajjVideo" fetch; gotoVideoPlayScreen opens its first entry.
	 */
	List<MediaContent> listMediaContent = null;
	
	@Override
	protected void onResume() {
		super.onResume();
		// Applied again here so a language chosen on another screen takes effect on return.
		changeLang();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_scholars);
		changeLang();
		contentData = (MediaContentData) getIntent().getSerializableExtra("MediaContentData");	
		SharedPreferences sharedPreferencesLang = getSharedPreferences("Language", MODE_PRIVATE);
		String typePrefferedLang = sharedPreferencesLang.getString("Language_Type", "");
		backButton = (ImageView) findViewById(R.id.button_back);
		listViewVideos =  (ListView)findViewById(R.id.list_videos);
		title = (TextView) findViewById(R.id.title);
		title.setText(getResources().getString(R.string.hajj));
		// Only the value "ur" selects the jnnst typeface; any other value, including the default
		// when nothing is stored, falls back to engFont.
		if(typePrefferedLang.equals("ur"))
			title.setTypeface(MainActivity.jnnst);
		else
			title.setTypeface(MainActivity.engFont);
		
		HajjContentAdapter hajjContentAdapter = new HajjContentAdapter(HajjMainSection.this, contentData.getSubSectionsArrayList());
		listViewVideos.setAdapter(hajjContentAdapter);
		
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
				// Items with children lead to a further list screen; leaf items go straight to
				// their videos.
				if(contentData.getSubSectionsArrayList().get(position).isHas_children())
					gotoPerformHajjScreen(position);
				else
					fetchVideoContent(position);
			}
		});
		
	}
	
	/**
	 * Reads the stored language code and, only when it exists and is non-empty, makes it the
	 * default Locale and pushes it into the application resources' configuration. For example, a
	 * stored "ur" becomes new Locale("ur"); an absent or empty value leaves the current locale as
	 * it is.
	 */
	public void changeLang() {
	    SharedPreferences sharedPreferencesLang = getSharedPreferences("Language", MODE_PRIVATE);
	    if(sharedPreferencesLang.contains("Language_Type")) {
	        String lang = sharedPreferencesLang.getString("Language_Type", "");
	       
	        if ( lang.equalsIgnoreCase("") ) {
	            return ;
	        }
	        Locale locale = new Locale(lang);
	        Locale.setDefault(locale);
	        Configuration config = new Configuration();
	        config.locale = locale;
	        getApplicationContext().getResources().updateConfiguration(config, getApplicationContext().getResources().getDisplayMetrics());
	    }
	}
	
	/**
	 * Picks the Urdu or default title as header, then requests the ordered child sub-sections of
	 * the tapped item. header has to be set here because startHajjActivity reads it only after the
	 * task finishes.
	 */
	private void gotoPerformHajjScreen(int position){
		
		SharedPreferences sharedPreferences = getSharedPreferences(
				"Language", MODE_PRIVATE);
		String langType = sharedPreferences.getString("Language_Type", "");
		
		if(langType.equals("ur"))
			header = contentData.getSubSectionsArrayList().get(position).getTitle_urdu();
		else
			header = contentData.getSubSectionsArrayList().get(position).getTitle();
	
		if(CheckNetworkConnection.isConnectionAvailable(HajjMainSection.this)){
			// The tapped item's id selects which child sub-sections the server returns.
			String url = "http://api.example/userapi/get_ordered_sub_sections?sub_section="+contentData.getSubSectionsArrayList().get(position).getId();
			Log.d("contentURL", "contentURL : "+url);
			new HttpAsyncTask(getResources().getString(R.string.loading_hajj_content), "HajjContent", HajjMainSection.this,position).execute(url);
		}else{
			showAlertDialog(getResources().getString(R.string.no_internet_connection),false,HajjMainSection.this);
		}
	}
	

	/**
	 * Shows a non-cancelable dialog with a single OK button; when finish is true, OK also closes
	 * the given activity. Every caller here passes false.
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
	 * Reached only from onPostExecute after a successful "HajjContent" fetch, so
	 * mediaContentDataSectionDataHajj is filled by then.
	 */
	private void startHajjActivity(){
		Intent intent = new Intent(HajjMainSection.this, HajjSubSection.class);
		intent.putExtra("header", header);
		intent.putExtra("MediaContentData", mediaContentDataSectionDataHajj);
		startActivity(intent);
	}
	
	private void fetchVideoContent(int position){
		if(CheckNetworkConnection.isConnectionAvailable(HajjMainSection.this)){
			String url = "http://api.example/userapi/sub_section_related_content?sub_section_id="+contentData.getSubSectionsArrayList().get(position).getId();
			// Stored so gotoVideoPlayScreen can forward the same URL to the player.
			contentURL = url;
			Log.d("contentURL", "contentURL : "+url);
			new HttpAsyncTask(getResources().getString(R.string.loading_hajj_content), "HajjVideo", HajjMainSection.this,position).execute(url);
		}else{
			showAlertDialog(getResources().getString(R.string.no_internet_connection),false,HajjMainSection.this);
		}
	}
	
	/**
	 * Starts playback at index 0 of the fetched list (both the content extra and
	 * positionOfTrackInList) and passes the whole list. The position picks the sub-section extra.
	 * MainSection is true here, while HajjSubSection sends false.
	 */
	private void gotoVideoPlayScreen(int position){
		Intent intent = new Intent(HajjMainSection.this, VideoPlayerActivity.class);
		intent.putExtra("content", listMediaContent.get(0));
		intent.putExtra("contentURL", contentURL);
		intent.putExtra("subSection",contentData.getSubSectionsArrayList().get(position));
		intent.putExtra("MainSection", true);
		intent.putExtra("listFiltered", (Serializable) listMediaContent);
		intent.putExtra("positionOfTrackInList", 0);
		intent.putExtra("showTextView", true);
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
		 * Starts at 0 and is set from the response; doInBackground forces it back to 0 on each
		 * failure it detects.
		 */
		int status_code = 0;
		/**
		 * Index of the tapped row, carried through so the post-execute step looks up the same
		 * sub-section.
		 */
		int position = 0;
		String status_message = "";

		public HttpAsyncTask(String loadingMessage, String fetchingType, Activity activity,int position) {
			this.loadingMessage = loadingMessage;
			this.fetchingType = fetchingType;
			this.activity = activity;
			this.position = position;
		}

		@Override
		protected void onPreExecute() {
			// Shown on the UI thread before the request and dismissed in onPostExecute;
			// non-cancelable, so the user waits for the result.
			progressDialog = new ProgressDialog(activity);
			progressDialog.setMessage(loadingMessage);
			progressDialog.show();
			progressDialog.setCancelable(false);
		}

		@Override
		protected String doInBackground(String... urls) {
			try {
			
				// Runs off the UI thread and stores results in the outer activity's fields, which
				// onPostExecute reads once the background work ends.
				JSONObject jsonObject = GetJSONObject.getJSONObject(urls[0]);
				if (jsonObject != null) {
					// A status_code other than 1 takes the server's status_message as the error
					// text.
					status_code = jsonObject.getInt("status_code");
					if (status_code == 1) {

						if(fetchingType.equals("HajjContent")){
							// Overwrites the result of any earlier "HajjContent" fetch.
							mediaContentDataSectionDataHajj = JsonReader.getAzkarContent(jsonObject);
							// The reader leaves the list null when it could not read it.
							if (mediaContentDataSectionDataHajj.getSubSectionsArrayList() == null) {
								status_code = 0;
								status_message = getResources().getString(R.string.something_went_wrong);
							}
						}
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
						status_message = jsonObject
								.getString("status_message");
					}
				} else {
					// A null response leaves status_code at its initial 0, so onPostExecute shows
					// this message.
					status_message = getResources()
							.getString(R.string.something_went_wrong);
				}
			} catch (Exception e) {
				// Any exception, such as the JSONException from a missing status_code key, is
				// reported as the generic error.
				e.printStackTrace();
				status_code = 0;
				status_message = getResources().getString(
						R.string.something_went_wrong);
			}
			// The return value is unused; outcomes travel through the task's fields.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			progressDialog.dismiss();
			// status_code is 0 after a null response, an exception or a list with nothing to show,
			// so those always end in the alert branch.
			if (status_code == 1) {
				if(fetchingType.equals("HajjContent"))
					startHajjActivity();
				
				if(fetchingType.equals("HajjVideo"))
					gotoVideoPlayScreen(position);
				
			} else {
				progressDialog.dismiss();
				showAlertDialog(status_message, false, HajjMainSection.this);
			}
		}
	}
}
