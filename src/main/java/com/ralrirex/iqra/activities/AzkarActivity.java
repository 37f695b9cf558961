/*
 * Lists the media items handed over in the launching intent and keeps each item's favourite and
 * alarm flags in line with the local database, rebuilding the list adapter on every resume.
 * Tapping an item is allowed only when the stored "sub_status" is 1: it reports a view to the
 * server through a background task, bumps the local play count and opens HaveyPlayer with the
 * whole list. Otherwise an alert is shown. Alarms are keyed by the item id parsed as an int, and
 * that same number is the database request code and the PendingIntent request code used to cancel
 * the alarm. onCreate binds the views that onResume later fills.
 */
package com.ralrirex.iqra.activities;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrirex.iqra.R;
import com.ralrirex.iqra.adapters.AlaramsAdapter;
import com.ralrirex.iqra.adapters.MediaAdapter;
import com.ralrirex.iqra.json.GetJSONObject;
import com.ralrirex.iqra.models.AlaramDetails;
import com.ralrirex.iqra.models.MediaContent;
import com.ralrirex.iqra.models.MediaContentData;
import com.ralrirex.iqra.receivers.AlarmReceiver;
import com.ralrirex.iqra.sqlite.helper.DatabaseHelper;
import com.ralrirex.iqra.utils.CheckNetworkConnection;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;

public class AzkarActivity extends Activity {
	ListView listViewVideos = null;
	MediaAdapter adapter = null;
	ImageView backButton = null;
	/**
	 * Shared by onResume, the tap handler and removeAlaram, and replaced with a fresh list from
	 * the intent on each resume.
	 */
	List<MediaContent>listMediaContent = null;
	ImageView buttonViewAlarams = null;
	List<AlaramDetails>listAlarams = null;
	ListView listViewAlarams = null;
	AlaramsAdapter alaramsAdapter = null;

	/**
	 * Only a stored, non-empty "Language_Type" changes anything. It sets the JVM default locale
	 * and updates the application resources' configuration. It runs before setContentView so the
	 * layout is inflated with that locale.
	 */
	public void changeLang() {
	    if (this.getSharedPreferences("Language", Context.MODE_PRIVATE).contains("Language_Type")){
	        String lang = this.getSharedPreferences("Language", Context.MODE_PRIVATE).getString("Language_Type","");
	        if (lang.equalsIgnoreCase(""))
	            return;
	
	        Locale locale = new Locale(lang);
	        locale.setDefault(locale);
	        Configuration config = new Configuration();
	        config.locale = locale;
	        getApplicationContext().getResources().updateConfiguration(config, getApplicationContext().getResources().getDisplayMetrics());
	    }
	}


	
	/******************************** On Resume Starts *************************************/
	@Override
	protected void onResume() {
		super.onResume();
		
		
		
		Intent intent = getIntent();
    	// The launching intent must carry a MediaContentData under this key; without it, the next
    	// line dereferences null.
    	MediaContentData mediaContentData = (MediaContentData) intent.getSerializableExtra("MediaContentData");
    	listMediaContent = mediaContentData.getListContent();
    	
    	
    	DatabaseHelper databaseHelper = new DatabaseHelper(this);
    	// Each item's alarm flag is reset to false first and set true only when the database holds
    	// an alarm with a matching request code, so stale flags never survive a resume.
    	for (int count=0; count<listMediaContent.size(); count++){
    		MediaContent mediaContent = listMediaContent.get(count);
    		boolean isFavourite = databaseHelper.isVideoFavourite(mediaContent);
    		
    		mediaContent.setIsFaviourite(isFavourite);
    		mediaContent.setIsAlaramSet(false);
    		
    		// The id must parse as an int, or NumberFormatException is thrown. For example, id
    		// "42" looks up request code 42.
    		int requestCode = Integer.parseInt(mediaContent.getId());
    		AlaramDetails alaramDetails = databaseHelper.getAlarambyRequestCode(requestCode);
    		if (alaramDetails != null)
    			mediaContent.setIsAlaramSet(true);
    	}
    	databaseHelper.closeDB();
    	
    	// A new adapter on every resume shows flag changes made while this screen was hidden.
    	adapter = new MediaAdapter(this, listMediaContent, "Azkar");
    	listViewVideos.setAdapter(adapter);
	}
	/******************************** On Resume Ends *************************************/

	
	
	/******************************** On Create Starts *************************************/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		changeLang();
		
		setContentView(R.layout.activity_azkar);

		TextView titleView = (TextView) findViewById(R.id.title);
		if (this.getSharedPreferences("Language", MODE_PRIVATE).getString("Language_Type","").equals("ur")) {
		    titleView.setTypeface(MainActivity.jnnst);
		} else {
			titleView.setTypeface(MainActivity.engFont);
		}

		listViewVideos = (ListView) findViewById(R.id.list_media_content);
		backButton = (ImageView) findViewById(R.id.button_back);
		buttonViewAlarams = (ImageView) findViewById(R.id.button_view_alarams);
		
		buttonViewAlarams.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent i = new Intent(AzkarActivity.this, AllAlarmsActivity.class);
				startActivity(i);
			}
		});
		
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AzkarActivity.this.finish();
			}
		});
		
		
		listViewVideos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				SharedPreferences prefs = getSharedPreferences("user_info", Context.MODE_PRIVATE);
			    // A missing key yields 0, so only an explicitly stored 1 allows playback.
			    int checksub = prefs.getInt("sub_status", 0);
			    if(checksub == 1)
			    {
				MediaContent mediaContent = (MediaContent) adapterView.getItemAtPosition(position);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				if (mediaContent.getMediaType().toLowerCase().equals("video"))
					intent.setDataAndType(Uri.parse(mediaContent.getMediaURL()), "video/*");
				else
					intent.setDataAndType(Uri.parse(mediaContent.getMediaURL()), "audio/*");
				// The server count is sent in the background, while the local count is raised by
				// one and the adapter refreshed so the row updates without a reload.
				updateViewCount(mediaContent.getId());
				mediaContent.setPlayedCount(mediaContent.getPlayedCount() + 1);
				adapter.notifyDataSetChanged();

				Intent playeractivity = new Intent(AzkarActivity.this, HaveyPlayer.class);
				// The cast succeeds only if the runtime list object is Serializable; otherwise it
				// throws ClassCastException.
				playeractivity.putExtra("listMediaContent", (Serializable)listMediaContent);
				startActivity(playeractivity);
			    }
			    else
			    {
				// Passes false, so dismissing the alert leaves this screen open.
				showAlertDialog(getResources().getString(R.string.you_are_not_active), false, AzkarActivity.this);
			    }
			}
		});
		
	}
	/******************************** On Create Ends *************************************/

	
	
	private void showAllAlaramsDialog(){
		// Builds a full-screen, untitled dialog listing every stored alarm. Long-pressing a row
		// removes that alarm everywhere, and the dialog closes once the list is empty.
		final Dialog dialog = new Dialog(AzkarActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setContentView(R.layout.dialog_list_view);
		
		listViewAlarams = (ListView) dialog.findViewById(R.id.list_view);
		TextView dialogTitle = (TextView) dialog.findViewById(R.id.title_dialog);
		dialogTitle.setText(getResources().getString(R.string.azkar_alarms));
		
		DatabaseHelper database = new DatabaseHelper(AzkarActivity.this);
		listAlarams = database.getAllAlarams();
		database.closeDB();
		
		alaramsAdapter = new AlaramsAdapter(AzkarActivity.this, listAlarams);
		listViewAlarams.setAdapter(alaramsAdapter);
		
		listViewAlarams.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
				AlaramDetails alaramDetails = (AlaramDetails) adapterView.getItemAtPosition(position);
				removeAlaram(alaramDetails);
				// Removes the row from the list the adapter holds, so notifyDataSetChanged drops
				// it from the view.
				listAlarams.remove(alaramDetails);
				alaramsAdapter.notifyDataSetChanged();
				if (listAlarams.isEmpty())
					dialog.dismiss();
				// Returning true consumes the long press, so no ordinary click follows it.
				return true;
			}
		});
		
		dialog.show();
	}
	
	
	
	/******************************** Remove Alaram Starts *************************************/
	private void removeAlaram(AlaramDetails alaramDetails){
		// Deletes the alarm row, clears the matching item's alarm flag, then cancels the system
		// alarm. The database is closed before the in-memory list is touched.
		DatabaseHelper database = new DatabaseHelper(AzkarActivity.this);
		database.deleteFromAlarams(alaramDetails.getRequest_code());
		database.closeDB();
		for (int count=0; count<listMediaContent.size(); count++){
			MediaContent mediaContent = listMediaContent.get(count);
			// Matching compares the item id parsed as an int with the request code and stops at
			// the first hit. If no item matches, only the database row and the system alarm are
			// removed.
			if (Integer.parseInt(mediaContent.getId()) == alaramDetails.getRequest_code()){
				mediaContent.setIsAlaramSet(false);
				adapter.notifyDataSetChanged();
				break;
			}
		}
		
		// The PendingIntent must equal the one that set the alarm, meaning the same receiver class
		// and the same request code, or cancel finds nothing. Intent extras play no part in that
		// equality.
		Intent myIntent = new Intent(AzkarActivity.this, AlarmReceiver.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(AzkarActivity.this, alaramDetails.getRequest_code(), myIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);
	}
	/******************************** Remove Alaram Ends *************************************/
	
	
	
	/******************************** Show AlertDialog Method Starts *************************************/
	public void showAlertDialog(String message, final boolean finishActivity, final Activity activity) {
		// The dialog cannot be cancelled by back or outside taps, so only OK closes it. When
		// finishActivity is true, OK also finishes the given activity.
		AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
		alertDialog.setMessage(message);
		alertDialog.setCancelable(false);
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

				if(finishActivity)
					activity.finish();
			}
		});

		alertDialog.show();
	}
	/******************************** Show AlertDialog Method Ends *************************************/
	
	
	
	/******************************** Update View Count Starts *************************************/
	private void updateViewCount(String contentId){
		// Without a connection, no count is sent and an alert says so; this screen stays open. The
		// tap handler still goes on to open the player.
		if (CheckNetworkConnection.isConnectionAvailable(AzkarActivity.this)){
			// The content id is appended unencoded as the content_id query parameter.
			String urlUpdateCount = "http://admin.content.example/userapi/content/viewed?content_id=" + contentId;
			new HttpAsyncTask(getResources().getString(R.string.updating), "UpdateCount", AzkarActivity.this).execute(urlUpdateCount);
		} else {
			showAlertDialog(getResources().getString(R.string.no_internet_connection), false, AzkarActivity.this);
		}
	}
	/******************************** Update View Count Ends *************************************/
	
	
	
	class HttpAsyncTask extends AsyncTask<String, String, String> {
        /**
         * Holds the progress text, a type tag and the activity that owns the progress dialog. The
         * fetchingType tag is stored but not read by this class.
         */
        String loadingMessage = null;
        ProgressDialog progressDialog = null;
        String fetchingType = null;
        Activity contextActivity = null;
        public HttpAsyncTask(String loadingMessage, String fetchingType, Activity contextActivity) {
            super();
            this.loadingMessage = loadingMessage;
            this.fetchingType = fetchingType;
            this.contextActivity = contextActivity;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the request, so a non-cancellable progress dialog
            // blocks the screen while it is in flight.
            progressDialog = new ProgressDialog(contextActivity);
            progressDialog.setMessage(loadingMessage);
            progressDialog.show();
            progressDialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... url) {
        	try {
        		// The parsed response is discarded. IO and JSON failures are only printed, and
        		// null is always returned, so onPostExecute behaves the same on success and
        		// failure.
        		GetJSONObject.getJSONObject(url[0]);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
            return null;
        }

        @Override
        protected void onPostExecute(String response) {
            // Only closes the progress dialog; no result is shown to the user.
            progressDialog.dismiss();
        }
    }

}
