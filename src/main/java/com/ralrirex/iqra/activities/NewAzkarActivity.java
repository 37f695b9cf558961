/*
 * Shows azkar or hadith items passed in through the intent in a RecyclerView, marking each with
 * its favourite and alarm state from the local database. The title depends on the fetchtype extra.
 * The list and adapter are rebuilt in onResume, so returning from the alarms screen picks up alarm
 * changes. Removing an alarm deletes its row by request code, clears the matching item's flag and
 * cancels the broadcast registered with that code. HttpAsyncTask sends a viewed-count request and
 * shows progress only while it runs.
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
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrirex.iqra.R;
import com.ralrirex.iqra.adapters.AlaramsAdapter;
import com.ralrirex.iqra.adapters.NewAzkarAdapter;
import com.ralrirex.iqra.json.GetJSONObject;
import com.ralrirex.iqra.models.AlaramDetails;
import com.ralrirex.iqra.models.MediaContent;
import com.ralrirex.iqra.models.MediaContentData;
import com.ralrirex.iqra.models.SubSections;
import com.ralrirex.iqra.receivers.AlarmReceiver;
import com.ralrirex.iqra.sqlite.helper.DatabaseHelper;
import com.ralrirex.iqra.utils.CheckNetworkConnection;
import com.ralrirex.iqra.utils.CustomLayoutManager;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;

public class NewAzkarActivity extends Activity {
	
	RecyclerView listViewVideos = null;
	NewAzkarAdapter adapter = null;
	ImageView backButton = null;
	/**
	 * Both lists come from the MediaContentData extra and are re-read on every onResume.
	 */
	List<MediaContent> listMediaContent = null;
	List<SubSections> subSectionsList = null;
	ImageView buttonViewAlarams = null;
	/**
	 * Rows shown in the alarms dialog; a long press removes the alarm from the database and from
	 * this list.
	 */
	List<AlaramDetails> listAlarams = null;
	ListView listViewAlarams = null;
	AlaramsAdapter alaramsAdapter = null;

	/**
	 * Same locale switch as in onCreate's other screens: an empty or missing Language_Type leaves
	 * the locale unchanged.
	 */
	public void changeLang(){
		if (getSharedPreferences("Language", MODE_PRIVATE).contains("Language_Type")) {
			String language = getSharedPreferences("Language", MODE_PRIVATE).getString("Language_Type", "");
			if(language.equalsIgnoreCase("")){
				return;
			}
			Locale myLocale = new Locale(language);
			Locale.setDefault(myLocale);
			Configuration config = new Configuration();
			config.locale = myLocale;
			getApplicationContext().getResources().updateConfiguration(config, getApplicationContext().getResources().getDisplayMetrics());
		}
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		MediaContentData mediaContentData = (MediaContentData) getIntent().getSerializableExtra("MediaContentData");
		listMediaContent = mediaContentData.getListContent();
		subSectionsList = mediaContentData.getSubSectionsArrayList();
		
		try{
			DatabaseHelper dbHelper = new DatabaseHelper(this);
			for(int i=0;i<listMediaContent.size();i++){
				MediaContent media = listMediaContent.get(i);
				boolean isExist = dbHelper.isVideoFavourite(media);
				media.setIsFaviourite(isExist);
				// Reset first so an item whose alarm was removed elsewhere does not keep a true
				// flag from an earlier pass.
				media.setIsAlaramSet(false);
				AlaramDetails alaramDetails = dbHelper.getAlarambyRequestCode(Integer.parseInt(media.getId()));
				if(alaramDetails != null){
					media.setIsAlaramSet(true);
				}
			}
			dbHelper.closeDB();
		}catch(Exception e){
			e.printStackTrace();
		}
		// A new layout manager and adapter are attached on every resume, replacing the previous
		// ones.
		CustomLayoutManager manager = new CustomLayoutManager(this);
		listViewVideos.setLayoutManager(manager);
		adapter = new NewAzkarAdapter(listMediaContent, subSectionsList, this);
		listViewVideos.setAdapter(adapter);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		changeLang();
		setContentView(R.layout.activity_azkar);
		TextView title = (TextView)findViewById(R.id.title);
		String fetchType = getIntent().getStringExtra("fetchtype");
		// The fetchtype extra is required; "AzkarContent" in any case gives the azkar title, and
		// any other value gives the hadith title.
		if(fetchType.equalsIgnoreCase("AzkarContent")){
			title.setText(R.string.dua_and_azkar);
		}else{
			title.setText(R.string.hadith);
		}
		// Setting typeface
		String lang = getSharedPreferences("Language", MODE_PRIVATE).getString("Language_Type", "");
		if (lang.equals("ur")) {
			title.setTypeface(MainActivity.jnnst);
		} else {
			title.setTypeface(MainActivity.engFont);
		}
		
		listViewVideos = (RecyclerView)findViewById(R.id.list_media_content);
		backButton = (ImageView)findViewById(R.id.button_back);
		buttonViewAlarams = (ImageView)findViewById(R.id.button_view_alarams);
		buttonViewAlarams.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(NewAzkarActivity.this, AllAlarmsActivity.class));
			}
		});
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * Full-screen dialog listing every stored alarm. A long press removes that alarm, and the
	 * dialog closes once the list is empty.
	 */
	private void showAllAlaramsDialog(){
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setContentView(R.layout.dialog_list_view);
		listViewAlarams = (ListView)dialog.findViewById(R.id.list_view);
		TextView dialogTitle = (TextView)dialog.findViewById(R.id.title_dialog);
		dialogTitle.setText(getResources().getString(R.string.azkar_alarms));
		
		DatabaseHelper dbObj = new DatabaseHelper(this);
		listAlarams = dbObj.getAllAlarams();
		dbObj.closeDB();
		alaramsAdapter = new AlaramsAdapter(this, listAlarams);
		listViewAlarams.setAdapter(alaramsAdapter);
		
		listViewAlarams.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				AlaramDetails alaramDetails = (AlaramDetails) parent.getItemAtPosition(position);
				removeAlaram(alaramDetails);
				listAlarams.remove(alaramDetails);
				alaramsAdapter.notifyDataSetChanged();
				if(listAlarams.isEmpty()){
					dialog.dismiss();
				}
				return true;
			}
		});
		dialog.show();
	}
	
	/**
	 * The request code ties together the database row, the list item with the same id and the
	 * scheduled PendingIntent. The PendingIntent is rebuilt with the same code and an Intent for
	 * AlarmReceiver, so AlarmManager treats it as equal to the scheduled one and cancels it; a
	 * different code or target would match nothing.
	 */
	private void removeAlaram(AlaramDetails alaramDetails){
		DatabaseHelper dbObj = new DatabaseHelper(this);
		dbObj.deleteFromAlarams(alaramDetails.getRequest_code());
		dbObj.closeDB();
		for(int j=0;j<listMediaContent.size();j++){
			MediaContent mediaCont = listMediaContent.get(j);
			// Only the first item with a matching id is cleared, since the loop breaks there.
			if(Integer.parseInt(mediaCont.getId()) == alaramDetails.getRequest_code()){
				mediaCont.setIsAlaramSet(false);
				adapter.notifyDataSetChanged();
				break;
			}
		}
		Intent intent = new Intent(this, AlarmReceiver.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, alaramDetails.getRequest_code(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);
	}
	
	/**
	 * Same modal OK-only alert as in NaatsActivity; finishActivity makes OK also finish the given
	 * activity.
	 */
	public void showAlertDialog(String message, final boolean finishActivity, final Activity activity){
		AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
		alertDialog.setMessage(message);
		alertDialog.setCancelable(false);
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if(finishActivity){
							activity.finish();
						}
					}
				});
		alertDialog.show();
	}

	/**
	 * Without a connection, pressing OK on the alert finishes this activity, because
	 * finishActivity is passed as true.
	 */
	private void updateViewCount(String contentId){
		if(CheckNetworkConnection.isConnectionAvailable(this)){
			String url = "http://admin.service.example/userapi/content/viewed?content_id="+contentId;
			HttpAsyncTask updateCountTask = new HttpAsyncTask(getResources().getString(R.string.updating), "UpdateCount", this);
			updateCountTask.execute(url);
		}else{
			showAlertDialog(getResources().getString(R.string.no_internet_connection), true, NewAzkarActivity.this);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		int grantResult = grantResults[0];
	}
	
	/**
	 * Requests the URL once in the background and discards the response. I/O and JSON errors are
	 * only printed, so no outcome reaches the user beyond the progress dialog closing.
	 */
	class HttpAsyncTask extends AsyncTask<String, String, String> {

		String loadingMessage = null;
		ProgressDialog progressDialog = null;
		String fetchingType = null;
		Activity activity = null;

		public HttpAsyncTask(String loadingMessage, String fetchingType, Activity activity) {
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
		protected String doInBackground(String... getUrl) {
			try {
				GetJSONObject.getJSONObject(getUrl[0]);
			}catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String responseMessage) {
			progressDialog.dismiss();
		}
	}
}
