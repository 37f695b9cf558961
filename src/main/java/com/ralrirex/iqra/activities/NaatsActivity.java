/*
 * Shows naat media items passed in through the intent, lets the user narrow them to one reciter,
 * and opens the player for a tapped item when the stored subscription status is 1. The full list
 * stays in listMediaContent, while listFiltered holds the subset the MediaAdapter shows.
 * filterNaats rebuilds that subset in place and re-reads each item's favourite flag from the
 * database. Clicks on views with ids send_gift or set_ringtone carry a row position in their tag,
 * and that row's item id becomes a gift or caller-tone request. Those requests run through
 * HttpAsyncTask, which shows the outcome in an alert.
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
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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
import org.json.JSONObject;

public class NaatsActivity extends Activity implements View.OnClickListener {
	
	ListView listViewVideos = null;
	ImageView backButton = null;
	/**
	 * Complete list from the intent; the code here never modifies it, so filterNaats can always
	 * rebuild the visible subset from it.
	 */
	List<MediaContent> listMediaContent = null;
	MediaAdapter adapter = null;
	/**
	 * Current reciter filter, either an English name from MediaContent.listNaatKhawans or "All";
	 * it stays null until a filter is chosen or passed in.
	 */
	String scholarName = null;
	ImageView buttonNaatKhawan = null;
	/**
	 * The same list instance is bound to the adapter, so it is cleared and refilled rather than
	 * replaced. Positions stored in row tags index into this list, not into listMediaContent.
	 */
	List<MediaContent> listFiltered = new ArrayList<MediaContent>();
	/**
	 * Passed to HttpAsyncTask as fetchingType to pick the success message; UPDATE_COUNT makes the
	 * task finish without an alert.
	 */
	String SET_CALLER_TONE = "SetCallerTone";
	String GIFT_FRIEND = "GiftFriend";
	String UPDATE_COUNT = "UpdateCount";
	
	/*
	 * Variables For Invite a friend
	 * 
	 */
	TextView buttonSendInvite = null;
	/**
	 * Views of the gift dialog, reassigned each time showInviteFriendDialog builds a new one.
	 * onActivityResult writes into inviteMobileNumber, and HttpAsyncTask dismisses
	 * inviteFriendDialog after a gift request.
	 */
	EditText inviteMobileNumber = null;
	TextView buttonCancelInvite = null;
	ImageView buttonSearchContacts = null;
	Dialog inviteFriendDialog = null;

	@Override
	public void onClick(View v) {
		// Clicks from views with any other id fall through and are ignored.
		switch(v.getId()){
		case R.id.send_gift:
			sendGift(v);
			break;
		case R.id.set_ringtone:
			setCallerTone(v);
			break;
		}
		
	}
	
	/**
	 * onActivityResult checks this code to recognise the contact picker's reply.
	 */
	static final int PICK_CONTACT_REQUEST = 1;  // The request code

	/**
	 * Applies the language code saved under Language_Type to the default locale and the app
	 * resources. A missing or empty value leaves the locale unchanged. It runs before
	 * setContentView so the layout inflates with the chosen language's strings.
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		changeLang();
		setContentView(R.layout.activity_naats);
		TextView title = (TextView)findViewById(R.id.title);
		// "ur" selects the font in MainActivity.jnnst; any other value, including an empty one,
		// selects the English font.
		String lang = getSharedPreferences("Language", MODE_PRIVATE).getString("Language_Type", "");
		if (lang.equals("ur")) {
			title.setTypeface(MainActivity.jnnst);
		} else {
			title.setTypeface(MainActivity.engFont);
		}
		
		listViewVideos = (ListView)findViewById(R.id.list_videos);
		backButton = (ImageView)findViewById(R.id.button_back);
		buttonNaatKhawan = (ImageView)findViewById(R.id.button_naat_khawans);
		buttonNaatKhawan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSelectNaatsDialog();
			}
		});
		
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The MediaContentData extra is required; the next line dereferences it directly.
		MediaContentData mediaContentData = (MediaContentData) getIntent().getSerializableExtra("MediaContentData");
		listMediaContent = mediaContentData.getListContent();
		listFiltered.addAll(listMediaContent);
		// Marks each item from the stored favourites before the adapter first draws, so rows open
		// with the correct favourite state.
		DatabaseHelper dbHelper = new DatabaseHelper(this);
		for(int i=0;i<listFiltered.size();i++){
			MediaContent media = listFiltered.get(i);
			boolean isExist = dbHelper.isVideoFavourite(media);
			media.setIsFaviourite(isExist);
		}
		dbHelper.closeDB();
		adapter = new MediaAdapter(NaatsActivity.this, listFiltered, "Naats");
		listViewVideos.setAdapter(adapter);
		// MidNaatActivity hands on the chosen reciter; its first row is all naats
		if(getIntent().hasExtra("scholarName")){
			// indexOf returns -1 for a name missing from the list, so an unknown name also falls
			// back to "All", just like row 0.
			scholarName = MediaContent.listNaatKhawans.indexOf(getIntent().getStringExtra("scholarName")) > 0 ? getIntent().getStringExtra("scholarName") : "All";
			filterNaats();
		}
		listViewVideos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				SharedPreferences preference = getSharedPreferences("user_info", Context.MODE_PRIVATE);
                SharedPreferences prefFree = getSharedPreferences("free_version", Context.MODE_PRIVATE);
                // Only sub_status 1 allows playback. A missing value defaults to 0, which shows
                // the not-active alert.
                int userStatus = preference.getInt("sub_status", 0);

                if (userStatus == 1){
				
				MediaContent videoContent = (MediaContent) parent.getItemAtPosition(position);
				
				Intent intent = new Intent(NaatsActivity.this, VideoPlayerActivity.class);
				intent.putExtra("content", videoContent);
				// The player receives the whole filtered list and the tapped position, so it works
				// with the same subset the user sees. The cast relies on listFiltered being an
				// ArrayList, which is serializable.
				intent.putExtra("listFiltered", (Serializable) listFiltered);
				intent.putExtra("positionOfTrackInList", position);
				startActivity(intent);
				// The tapped item's count is raised and the adapter redrawn, so the row shows the
				// new count on return.
				videoContent.setPlayedCount(videoContent.getPlayedCount() + 1);
				adapter.notifyDataSetChanged();
               }else{
                   showAlertDialog(getResources().getString(R.string.you_are_not_active), false, NaatsActivity.this);
               }
	
			}
		});
	}
	/**
	 * Shows reciter names in Urdu or English depending on the saved language; picking a row sets
	 * scholarName by position and reapplies the filter. The Urdu list must keep the same order and
	 * length as the English one, or a pick would filter by the wrong reciter or go out of range.
	 */
	private void showSelectNaatsDialog(){
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_list_view);
		TextView title = (TextView)dialog.findViewById(R.id.title_dialog);
		title.setText(getResources().getString(R.string.select_naat_khawan));
		ListView listView = (ListView)dialog.findViewById(R.id.list_view);
		
		SharedPreferences languagePreferences = getSharedPreferences("Language", MODE_PRIVATE);
		String language = languagePreferences.getString("Language_Type", "");
		List<String> listNaatKhawans = new ArrayList<>();
		if(language.equals("ur")){
			listNaatKhawans = MediaContent.listUrduNaatKhawans;
		}else{
			listNaatKhawans = MediaContent.listNaatKhawans;
		}
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, listNaatKhawans);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				if (position > 0) {
					// Filtering always uses the English name at the same position
					scholarName = MediaContent.listNaatKhawans.get(position);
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
	
	/**
	 * With "All" every item is copied; otherwise an item is kept only when getScholars() equals
	 * scholarName exactly, including case. For example, picking dialog row 3 keeps only items
	 * whose scholars string equals listNaatKhawans.get(3). Favourite flags are then refreshed for
	 * the kept items before the adapter redraws. scholarName must already be set.
	 */
	private void filterNaats(){
		listFiltered.clear();
		if(!scholarName.equals("All")){
			for(MediaContent mediaContent : listMediaContent){
				if(mediaContent.getScholars().equals(scholarName)){
					listFiltered.add(mediaContent);
				}
			}
		}else{
			listFiltered.addAll(listMediaContent);
		}
		DatabaseHelper dbHelper = new DatabaseHelper(this);
		for(int i=0;i<listFiltered.size();i++){
			MediaContent media = listFiltered.get(i);
			boolean isExist = dbHelper.isVideoFavourite(media);
			media.setIsFaviourite(isExist);
		}
		adapter.notifyDataSetChanged();
		dbHelper.closeDB();
	}
	
	public void setCallerTone(View source) {
		// The tag must hold an Integer row position in listFiltered. The item id is parsed as a
		// decimal int, so a non-numeric id throws NumberFormatException.
		int position = (Integer) source.getTag();
		MediaContent content = listFiltered.get(position);
		int contentId = Integer.parseInt(content.getId());
		submitCallerTone(contentId);
	}
	
	public void sendGift(View source){
		// Uses the same tag and id rules as setCallerTone, but opens the gift dialog instead of
		// sending a request at once.
		int position = (Integer) source.getTag();
		MediaContent content = listFiltered.get(position);
		int contentId = Integer.parseInt(content.getId());
		showInviteFriendDialog(contentId);
	}
	
	/**
	 * Sends the content id and the stored mobile_number, which is empty if none was saved. Without
	 * a connection it only shows an alert.
	 */
	private void submitCallerTone(int contentId){
		SharedPreferences userInfo = getSharedPreferences("user_info", Context.MODE_PRIVATE);
		String mobileNumber = userInfo.getString("mobile_number", "");
		
		if(CheckNetworkConnection.isConnectionAvailable(this)){
			String url = "http://admin.service.example/userapi/set_content_rbt?content_id="+contentId+"&msisdn="+mobileNumber;
			HttpAsyncTask setCallerToneTask = new HttpAsyncTask(getResources().getString(R.string.setting_caller_tone), SET_CALLER_TONE, this);
			setCallerToneTask.execute(url);
		}else{
			showAlertDialog(getResources().getString(R.string.no_internet_connection), false, NaatsActivity.this);
		}
	}
	
	/**
	 * Like submitCallerTone, but also sends the friend's number as friend_msisdn.
	 */
	private void submitGiftToFriend(int contentId, String friendNumber){
		SharedPreferences userInfo = getSharedPreferences("user_info", Context.MODE_PRIVATE);
		String mobileNumber = userInfo.getString("mobile_number", "");
		
		if(CheckNetworkConnection.isConnectionAvailable(this)){
			// The friend number may start with '+', which must be encoded in a query string
			String url = "http://admin.service.example/userapi/gift_content_rbt?content_id="+contentId+"&friend_msisdn="+Uri.encode(friendNumber)+"&msisdn="+mobileNumber;
			HttpAsyncTask getGiftRBTToFriend = new HttpAsyncTask(getResources().getString(R.string.sending_gift), GIFT_FRIEND, this);
			getGiftRBTToFriend.execute(url);
		}else{
			showAlertDialog(getResources().getString(R.string.no_internet_connection), false, NaatsActivity.this);
		}
	}
	
	/**
	 * Makes one request off the main thread. The outcome travels in the responseMessage field
	 * rather than the return value, because doInBackground always returns null.
	 */
	class HttpAsyncTask extends AsyncTask<String, String, String> {

		String loadingMessage = null;
		ProgressDialog progressDialog = null;
		String fetchingType = null;
		Activity activity = null;
		String responseMessage = null;

		public HttpAsyncTask(String loadingMessage, String fetchingType, Activity activity) {
			this.loadingMessage = loadingMessage;
			this.fetchingType = fetchingType;
			this.activity = activity;
		}

		@Override
		protected void onPreExecute() {
			// The non-cancellable progress dialog blocks further taps until onPostExecute
			// dismisses it.
			progressDialog = new ProgressDialog(activity);
			progressDialog.setMessage(loadingMessage);
			progressDialog.show();
			progressDialog.setCancelable(false);
		}

		@Override
		protected String doInBackground(String... getUrl) {
			try {
				JSONObject respJO = GetJSONObject.getJSONObject(getUrl[0]);
				// Status code 1 is success. A null response leaves statusCode at 0 and, since the
				// third branch needs a body, falls through to the generic error. Code 0 with a
				// body shows the server's status_message. Any other code, for example 2, also
				// gives the generic error. Code 1 with UPDATE_COUNT leaves the message null.
				int statusCode = 0;
				if(respJO != null){
					statusCode = respJO.getInt("status_code");
				}
				if(fetchingType.equals(GIFT_FRIEND) && statusCode == 1){
					responseMessage = getResources().getString(R.string.gift_sent_successfully);
				}else if(fetchingType.equals(SET_CALLER_TONE) && statusCode == 1){
					responseMessage = getResources().getString(R.string.caller_tone_set_successfully);
				}else if(statusCode == 0 && respJO != null){
					responseMessage = respJO.getString("status_message");
				}else if(statusCode == 1){
					//Do nothing
				}else{
					responseMessage = getResources().getString(R.string.something_went_wrong);
				}
			}catch (IOException e) {
				e.printStackTrace();
				responseMessage = getResources().getString(R.string.something_went_wrong);
			} catch (JSONException e) {
				e.printStackTrace();
				responseMessage = getResources().getString(R.string.something_went_wrong);
			}
			return null;
		}

		@Override
		protected void onPostExecute(String responseMessage) {
			if(!fetchingType.equals(UPDATE_COUNT)){
				// The parameter of the same name is always null, so the field set in
				// doInBackground is shown through this.responseMessage.
				showAlertDialog(this.responseMessage, false, activity);
				if(fetchingType.equals(GIFT_FRIEND)){
					// The gift dialog closes after every gift request, whether it succeeded or
					// not.
					inviteFriendDialog.dismiss();
				}
			}
			progressDialog.dismiss();
		}
	}
	
	/**
	 * Shows a modal alert with a single OK button; when finishActivity is true, pressing OK also
	 * finishes the given activity.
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
	
	
	/*
	 * This code is for invite a friend.
	 * 
	 */
	private void showInviteFriendDialog(final int contentId){
		// A fresh dialog is built on each gift, and its views are stored in fields so
		// onActivityResult and HttpAsyncTask reach the current one.
		inviteFriendDialog = new Dialog(this);
		inviteFriendDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		inviteFriendDialog.setContentView(R.layout.dialog_invite_friend);
		TextView title = (TextView)inviteFriendDialog.findViewById(R.id.title_dialog);
		title.setText(getResources().getString(R.string.send_gift));
		buttonSendInvite = (TextView)inviteFriendDialog.findViewById(R.id.button_send_invite);
		inviteMobileNumber = (EditText)inviteFriendDialog.findViewById(R.id.invite_mobile_number);
		buttonCancelInvite = (TextView)inviteFriendDialog.findViewById(R.id.button_cancel_invite);
		buttonSearchContacts = (ImageView)inviteFriendDialog.findViewById(R.id.button_search_contacts);
		
		buttonSendInvite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The whole text must be 00966, 966, +966 or 0, followed by exactly nine digits.
				// For example, +966512345678 and 0512345678 pass, while 05123456 fails with only
				// seven digits after the 0.
				if(inviteMobileNumber.getText().toString().matches("^(00966|966|\\+966|0)([0-9]{9})")){
					submitGiftToFriend(contentId, inviteMobileNumber.getText().toString().trim());
				}else{
					Toast.makeText(NaatsActivity.this, getResources().getString(R.string.enter_valid_mobile_number), Toast.LENGTH_LONG).show();
				}
			}
		});
		buttonCancelInvite.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				inviteFriendDialog.dismiss();
			}
		});
		buttonSearchContacts.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pickContact();
			}
		});
		inviteFriendDialog.show();
	}
	
	private void pickContact(){
		// setType clears the data URI given to the constructor, so the picker is chosen by the
		// phone-number MIME type alone.
		Intent pickContactIntent = new Intent(Intent.ACTION_PICK, Uri.parse("content://contacts"));
		pickContactIntent.setType(Phone.CONTENT_TYPE); // Show user only contacts w/ phone numbers
		startActivityForResult(pickContactIntent, PICK_CONTACT_REQUEST);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled picks and other request codes are ignored. Spaces are stripped from the picked
		// number, so "+966 51 234 5678" becomes "+966512345678"; it is checked against the pattern
		// only when Send is pressed.
		if (requestCode == PICK_CONTACT_REQUEST && resultCode == Activity.RESULT_OK) {
			Uri contactUri = data.getData();
			// We only need the NUMBER column
			String[] projection = {Phone.NUMBER};
			Cursor cursor = getContentResolver().query(contactUri, projection, null, null, null);
			cursor.moveToFirst();
			// Retrieve the phone number from the NUMBER column
			int column = cursor.getColumnIndex(Phone.NUMBER);
			String number = cursor.getString(column);
			inviteMobileNumber.setText(number.replaceAll(" ", ""));
			cursor.close();
		}
	}
}
