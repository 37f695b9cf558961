/*
 * Lets the user turn a downloaded greeting-card video into a personal greeting and send it. On
 * creation it downloads the card named by the MediaContent extra into app-private storage and
 * plays it. The user can add a text message, record up to 20 seconds of microphone audio, play it
 * back, and upload it to the backend, which returns a link to a merged video that is kept in
 * VideoURL. Sending by SMS is a three-step server exchange: a reserve request, then, after a
 * yes/no dialog, either a charge (which carries the message and link) or a release, each keyed by
 * the identifier the reservation returned. All network work goes through HttpAsyncTask, whose
 * background step writes VideoURL and cardFile for the UI thread to read afterwards.
 */
package com.ralrirex.iqra.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.ralrirex.iqra.R;
import com.ralrirex.iqra.adapters.ContactsAdapter;
import com.ralrirex.iqra.json.GetJSONObject;
import com.ralrirex.iqra.models.MediaContent;
import com.ralrirex.iqra.utils.CheckNetworkConnection;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that the SMS button and the remove-contact views share one
 * onClick dispatcher, which switches on the view id.
 */
public class SubGreetingsActivity extends Activity implements View.OnClickListener {

	private MediaRecorder myRecorder;
	private MediaPlayer mediaPlayer;
	private MediaController media_control;
	ProgressDialog pDialog;
	ImageView recordButton = null;
	ImageView buttonPlayGreeting = null;
	TextView buttonAttachRecording = null;
	ImageView buttonStartRecording = null;
	ImageView buttonPlayRecording = null;
	ImageView buttonPauseRecording = null;
	ImageView buttonStopRecording = null;
	ImageView buttonReRecording = null;
	/**
	 * Playback position and total length of the recorded audio in milliseconds; they become the
	 * seek bar's progress and maximum while playing.
	 */
	private double timeElapsed = 0, finalTime = 0;
	private int forwardTime = 2000, backwardTime = 2000;
	private Handler durationHandler = new Handler();
	private String audioFilePath = null;
	private SeekBar seekbar = null;
	VideoView videoview;
	VideoView videoView = null;
	ImageView buttonBack = null;
	TextView buttonPreviewGreeting = null;
	TextView buttonSendGreeting = null;
	RelativeLayout recordingSection = null;
	/**
	 * Request code that onActivityResult matches to recognise the contact picker's result.
	 */
	static final int PICK_CONTACT_REQUEST = 1;
	/**
	 * The card being personalised. Its id keys every backend request, and its media URL locates
	 * the video to download and the fallback link for the charge message.
	 */
	MediaContent contentObject = null;
	/**
	 * Set when a recording starts successfully. The attach button only uploads while it is true,
	 * and removing the attached audio clears it.
	 */
	Boolean isAudioRecorded = false;
	ImageView showTextView = null;
	TextView tapToWriteText = null;
	RelativeLayout writeTextLayout = null;
	EditText writeTextMessage = null;
	TextView textLengthCount = null;
	TextView tapToRecordMessage = null;
	LinearLayout audioAttached = null;
	ImageView removeAudio = null;
	TextView audioLength = null;
	TextView buttonSendInvite = null;
	EditText inviteMobileNumber = null;
	TextView buttonCancelInvite = null;
	ImageView buttonSearchContacts = null;
	ImageView buttonAddContacts = null;
	Dialog inviteFriendDialog = null;
	ListView addedContacts = null;
	/**
	 * Numbers queued for the SMS greeting, at most five, stored trimmed. The list is a field, so
	 * it survives closing and reopening the send dialog and is still available when the charge
	 * request is built.
	 */
	ArrayList<String> listContacts = new ArrayList<String>();
	ContactsAdapter   contactsAdapter = null;
	/**
	 * Empty until an upload returns a merged-video link. While it is empty, preview refuses to
	 * open and the charge message falls back to the card's own media URL.
	 */
	String VideoURL = "";
	/**
	 * Seconds counted by the recording timer, from 0 to 20. It is reset only when a recording
	 * starts, so after stopping it still holds the length shown in the attached-audio text.
	 */
	int currentProgress = 0;
	Timer timer = null;
	/**
	 * isRecording and isPlaying decide what the shared stop button and onStop stop. isRecording is
	 * set before the recorder is even prepared.
	 */
	Boolean isRecording = false;
	Boolean isPlaying = false;
	
	/**
	 * Applies the saved language code, when a non-empty one is stored, as both the default locale
	 * and the app configuration. With no stored value the device locale stays in effect.
	 */
	public void changeLang() {
		SharedPreferences lanPref=getSharedPreferences("Language", MODE_PRIVATE);
		if(lanPref.contains("Language_Type"))
		{
			String language=lanPref.getString("Language_Type", ""); 
			if(language.equalsIgnoreCase(""))
				return;
			
			Locale myLocale = new Locale(language); 
			Locale.setDefault(myLocale); 
			Configuration config = new Configuration(); 
			config.locale = myLocale;
			getApplicationContext().getResources().updateConfiguration(config, getApplicationContext().getResources().getDisplayMetrics());
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// If the card is playing, pause it and reload the same file, which resets the view. The
		// next tap on the play overlay then starts the card from the beginning.
		if (videoView != null && videoView.isPlaying()) {
			buttonPlayGreeting.setVisibility(View.VISIBLE);
			Uri vidUri = Uri.fromFile(cardFile);
			videoView.pause();
			videoView.setMediaController(null);
			videoView.setVideoURI(vidUri);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView so the layout is inflated with the chosen locale's
		// resources.
		changeLang();
		setContentView(R.layout.activity_sub_greetings);
		TextView title = (TextView) findViewById(R.id.title);
		title.setTypeface(MainActivity.engFont);
		
		audioAttached = (LinearLayout) findViewById(R.id.audio_attached);
		removeAudio = (ImageView) findViewById(R.id.remove_audio_button);
		audioLength = (TextView) findViewById(R.id.audio_secs);
		
		recordButton = (ImageView) findViewById(R.id.record_button);
		recordingSection = (RelativeLayout) findViewById(R.id.recording_section);
		buttonPlayGreeting = (ImageView) findViewById(R.id.button_play_greeting);
		buttonAttachRecording = (TextView) findViewById(R.id.button_attach);
		buttonStartRecording = (ImageView) findViewById(R.id.start_recording);
		buttonStopRecording = (ImageView) findViewById(R.id.button_stop_record);
		buttonReRecording = (ImageView) findViewById(R.id.button_re_record);
		buttonPlayRecording = (ImageView) findViewById(R.id.play_recording);
		buttonPauseRecording = (ImageView) findViewById(R.id.pause_recording);
		videoView = (VideoView) findViewById(R.id.video_view);

		buttonPreviewGreeting = (TextView) findViewById(R.id.button_preview_greeting);
		buttonSendGreeting = (TextView) findViewById(R.id.button_sent_greeting);
		// The SMS button is handled by this activity's own onClick rather than by an anonymous
		// listener.
		findViewById(R.id.button_sms_greeting).setOnClickListener(this);
		buttonBack = (ImageView) findViewById(R.id.button_back);
		tapToRecordMessage = (TextView) findViewById(R.id.record_message_text);
		
		// Wires the text-message controls first; writeTextMessage must exist before the share and
		// charge handlers read it.
		writeMessageSection();
		
		//---LOAD FROM CONTENT ACTIVITY---
		Intent intent = this.getIntent();
		// The download, share and charge paths all dereference this object.
		contentObject = (MediaContent) intent.getSerializableExtra("MediaContent");

		//---GREETING CARD SEND PREVIEW---
		buttonPreviewGreeting.setEnabled(false);
		// Preview stays disabled until a merge succeeds.
		buttonPreviewGreeting.setBackground(getResources().getDrawable(R.drawable.round_outline_disabled));
		
		removeAudio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Detaches the uploaded audio: disables preview and playback, re-enables the
				// record option that was hidden after the merge, and clears VideoURL so later
				// charges send the plain card link instead of the merged one.
				isAudioRecorded = false;
				audioAttached.setVisibility(View.INVISIBLE);
				buttonPlayRecording.setEnabled(false); 
				buttonPlayRecording.setAlpha(60);
				buttonPreviewGreeting.setEnabled(false);
				buttonPreviewGreeting.setBackground(getResources().getDrawable(R.drawable.round_outline_disabled));
				showRecordingOption();
				VideoURL = "";
			}
		});
		
		//---BACK BUTTON CLICK EVENT---
		buttonBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		//---PREVIEW GREETING CLICK EVENT---
		buttonPreviewGreeting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!VideoURL.equals(""))
					showPreviewDialog();
				else
					Toast.makeText(SubGreetingsActivity.this, getResources().getString(R.string.no_greeting_attached), Toast.LENGTH_LONG).show();
			}
		});

		//---SEND GREETING SHARE CLICK EVENT---
		buttonSendGreeting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shares through any app that accepts plain text. The subject is the typed
				// message, and the body appends a share link built from the card id.
				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				sendIntent.setType("text/plain");				
				sendIntent.putExtra(Intent.EXTRA_SUBJECT, writeTextMessage.getText().toString().trim());
				sendIntent.putExtra(Intent.EXTRA_TEXT, writeTextMessage.getText().toString().trim() + "\nhttp://share.app-backend.example/card/" + contentObject.getId());
				sendIntent.putExtra(Intent.EXTRA_TITLE, getResources().getString(R.string.app_name));
				startActivity(sendIntent);
			}
		});
		
		// When the card video ends, bring back the play overlay so it can be replayed.
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				buttonPlayGreeting.setVisibility(View.VISIBLE);
			}
		});
		
		buttonPlayGreeting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				buttonPlayGreeting.setVisibility(View.GONE);
				videoView.start();
			}
		});
		
		// Returning true marks the error as handled, so VideoView shows no error dialog and does
		// not call the completion listener. The view is reset to the local card file and the
		// overlay is shown again.
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() { //Handle all the error that media player generate when playing videos
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				buttonPlayGreeting.setVisibility(View.VISIBLE);
				mp.stop();
				Uri vidUri = Uri.fromFile(cardFile);
				videoView.setMediaController(null);
				videoView.setVideoURI(vidUri);
				return true;
			}
		});
		
		//---SEEKBAR ON RECORDING AUDIO---
		seekbar = (SeekBar) findViewById(R.id.record_progress);
		// The bar only displays recording or playback progress; the user cannot drag it.
		seekbar.setEnabled(false);

		//---RECORDING CONTROLS SETTINGS---
		buttonStopRecording.setEnabled(false); 
		// setAlpha with 60 out of 255 dims a disabled control, and 255 restores it.
		buttonStopRecording.setAlpha(60);
		buttonPlayRecording.setEnabled(false); 
		buttonPlayRecording.setAlpha(60);
		// Every recording overwrites this single file in the external storage root, and playback
		// and upload both read it. That is why the storage permission is requested together with
		// the audio permission.
		audioFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/greetings.3gpp";

		//---RECORDING CONTROLS CLICK EVENTS---
		buttonStartRecording.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// If either permission is missing it is requested here, and recording begins from
				// onRequestPermissionsResult once both are granted.
				if(isStoragePermissionGranted())
				{
					startRecording();
				}
			}
		});

		buttonStopRecording.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {				
				
				// One stop button serves both modes; recording is checked first.
				if(isRecording)
					stopRecording();
				else if(isPlaying)
					stopPlaying();
			}
		});
		
		buttonPlayRecording.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startPlaying();
			}
		});
		
		buttonPauseRecording.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				buttonPlayRecording.setVisibility(View.VISIBLE);
				buttonPauseRecording.setVisibility(View.INVISIBLE);
				pausePlaying();
			}
		});

		recordButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Toggles only between GONE and VISIBLE; an INVISIBLE section matches neither
				// branch, so nothing happens.
				if (recordingSection.getVisibility() == View.GONE)
					showRecordingSection();
				else if (recordingSection.getVisibility() == View.VISIBLE)
					hideRecordingSection();
			}
		});

		buttonAttachRecording.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// An upload needs a network and a recording made since the last removal. The merge
				// task then uploads getAudioFile() and stores the returned link.
				if (CheckNetworkConnection.isConnectionAvailable(SubGreetingsActivity.this)) {
					if(isAudioRecorded)
						new HttpAsyncTask(getResources().getString(R.string.merging_audio_greeting_to_card), MERGE_GREETING).execute();
					else
						Toast.makeText(SubGreetingsActivity.this, getResources().getString(R.string.please_record_an_audio_to_attach_first), Toast.LENGTH_LONG).show();
				} else {
					String msg = getResources().getString(R.string.no_internet_connection);
					showAlertDialog(msg, false, SubGreetingsActivity.this);
				}
			}
		});
		
		// The card download starts at once. Without a network the activity stays open, showing an
		// alert and with nothing to play.
		if (CheckNetworkConnection.isConnectionAvailable(SubGreetingsActivity.this)) {
			new HttpAsyncTask(getResources().getString(R.string.downloading_greeting_card), DOWNLOAD_CARD).execute();
		} else {
			String msg = getResources().getString(R.string.no_internet_connection);
			showAlertDialog(msg, false, SubGreetingsActivity.this);
		}
	}

	/**
	 * Hides dividers div3 and div4 and the hint while the recorder panel is open;
	 * hideRecordingSection restores exactly these views.
	 */
	void showRecordingSection() {
		View div3 = findViewById(R.id.div3);
		View div4 = findViewById(R.id.div4);
		div3.setVisibility(View.GONE);
		div4.setVisibility(View.GONE);
		recordingSection.setVisibility(View.VISIBLE);
		tapToRecordMessage.setVisibility(View.GONE);
	}
	
	@Override
	public void onClick(View v) {
		// Remove-contact views carry their phone number as a String tag, and that number is
		// removed from the list.
		if(v.getId()==R.id.remove_contact){
			removeFromList(((String) v.getTag()));
		}else if(v.getId()==R.id.button_sms_greeting){
			showSelectFriendDialog();
		}
	}
	
	private void removeFromList(String num){
		// List.remove(Object) drops only the first equal entry, which is the only one because
		// duplicates are rejected when adding.
		listContacts.remove(num); 
		contactsAdapter.notifyDataSetChanged();
	}
	
	//---CALL FOR SELECTING CONTACTS POP UP DIALOG---
	private void showSelectFriendDialog() {
		// A new dialog is built on each open, but its adapter wraps the same listContacts, so
		// numbers added earlier appear again.
		inviteFriendDialog = new Dialog(SubGreetingsActivity.this);
		inviteFriendDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		inviteFriendDialog.setContentView(R.layout.dialog_send_greeting);

		TextView titleDialog = (TextView) inviteFriendDialog.findViewById(R.id.title_dialog);
		titleDialog.setText(getResources().getString(R.string.send_greeting));

		buttonSendInvite = (TextView) inviteFriendDialog.findViewById(R.id.button_send_invite);
		inviteMobileNumber = (EditText) inviteFriendDialog.findViewById(R.id.invite_mobile_number);
		buttonCancelInvite = (TextView) inviteFriendDialog.findViewById(R.id.button_cancel_invite);
		buttonSearchContacts = (ImageView) inviteFriendDialog.findViewById(R.id.button_search_contacts);
		buttonAddContacts = (ImageView) inviteFriendDialog.findViewById(R.id.button_add_to_list);
		addedContacts = (ListView) inviteFriendDialog.findViewById(R.id.added_contacts);
		contactsAdapter = new ContactsAdapter(this, listContacts);
		addedContacts.setAdapter(contactsAdapter);
		
		buttonAddContacts.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Limit of five numbers; any further attempt only shows a toast.
				if(listContacts.size() < 5){
					// matches() needs the whole untrimmed input to be a prefix of 00966, 966, +966
					// or 0 followed by exactly nine digits: '0512345678' passes, while '512345678'
					// or a value with a trailing space fails. Once the format passes, a duplicate
					// only shows a toast, and the field is cleared either way.
					if (inviteMobileNumber.getText().toString().matches("^(00966|966|\\+966|0)([0-9]{9})")) {
						if(listContacts.contains(inviteMobileNumber.getText().toString().trim()))
							Toast.makeText(SubGreetingsActivity.this, getResources().getString(R.string.number_already_added), Toast.LENGTH_LONG).show();
						else{
							listContacts.add(inviteMobileNumber.getText().toString().trim());
							contactsAdapter.notifyDataSetChanged();
						}
						inviteMobileNumber.setText("");
					} else
						Toast.makeText(SubGreetingsActivity.this, getResources().getString(R.string.enter_valid_mobile_number), Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(SubGreetingsActivity.this, getResources().getString(R.string.five_number_limit_exceeded), Toast.LENGTH_LONG).show();
				}
			}
		});

		buttonSendInvite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// At least one queued number is required. The reserve request itself carries only
				// the sender and content id; the queued numbers go out later with the charge.
				if(listContacts.size() > 0)
					SendGreetingToFriend(inviteMobileNumber.getText().toString().trim());
				else
					Toast.makeText(SubGreetingsActivity.this, getResources().getString(R.string.enter_valid_mobile_number), Toast.LENGTH_LONG).show();
			}
		});
		
		buttonCancelInvite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				inviteFriendDialog.dismiss();
			}
		});
		
		buttonSearchContacts.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				pickContact();
			}
		});

		inviteFriendDialog.show();
	}
	
	//---SEND GREETING TO FRIEND---
	private void SendGreetingToFriend(String friendNumber) {
		// The sender's number comes from the user_info preferences.
		SharedPreferences sharedpreferences = getSharedPreferences("user_info", Context.MODE_PRIVATE);
		String senderPhoneNumber = sharedpreferences.getString("mobile_number", "");
		
		if (CheckNetworkConnection.isConnectionAvailable(SubGreetingsActivity.this)) {
			// Reserve step of the reserve, confirm, charge-or-release sequence. A status_code of 1
			// in the reply opens confirmDialog with the returned identifier.
			String urlString = "http://admin.app-backend.example/userapi/content_reserve_amount?msisdn=" + senderPhoneNumber +
								"&content_id=" + contentObject.getId();
			new HttpAsyncTask(getResources().getString(R.string.sharing_greeting), SHARE_GREETING).execute(urlString);
		} else {
			showAlertDialog(getResources().getString(R.string.no_internet_connection), false, SubGreetingsActivity.this);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Called only for touches that no view consumed. It hides the keyboard of whichever view
		// has focus, and returning true consumes the event.
		InputMethodManager input = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (this.getCurrentFocus() != null){
            input.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
		}

		return true;
	}
	
	//---CHARGE AMOUNT---
	private void ChargeAmount(String identifier) {
		SharedPreferences sharedpreferences = getSharedPreferences("user_info", Context.MODE_PRIVATE);
		String senderPhoneNumber = sharedpreferences.getString("mobile_number", "");
		// The SMS body names the sender, then gives the typed text, then the merged video link if
		// an upload succeeded, otherwise the card's original media URL.
		String message = "Your friend with number " + senderPhoneNumber + " has sent you following greeting.";
		
		if(!VideoURL.equals(""))
			message += "\n" + writeTextMessage.getText().toString().trim() + "\n\n" + VideoURL;
		else
			message += "\n" + writeTextMessage.getText().toString().trim() + "\n\n" + contentObject.getMediaURL();
		
		try {
			// Only the message is URL-encoded; the phone numbers and the identifier go into the
			// query as they are.
			message = URLEncoder.encode(message, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		if (CheckNetworkConnection.isConnectionAvailable(SubGreetingsActivity.this)) {
			String urlString = "";
			String multipleNumbers = "";
			// Builds one parameter per number, with 1-based suffixes on all but the first. For
			// three numbers A, B and C this yields
			// &friend_msisdn=A&friend_msisdn2=B&friend_msisdn3=C.
			for(int i = 1; i <= listContacts.size(); i++){
				 if (i == 1)
					 multipleNumbers = multipleNumbers + "&friend_msisdn" + "=" + listContacts.get(i-1);
				 else
					 multipleNumbers = multipleNumbers + "&friend_msisdn" + i + "=" + listContacts.get(i-1);
			}
			urlString = "http://admin.app-backend.example/userapi/content_charge_amount?msisdn=" + senderPhoneNumber +
					"&content_id=" + contentObject.getId() + "&identifier=" + identifier +
					"&message=" + message + multipleNumbers;
			
			Log.d("SubGreeting: ", urlString);
			new HttpAsyncTask(getResources().getString(R.string.charging_amount), CHARGE_AMOUNT).execute(urlString);
		} else {
			showAlertDialog(getResources().getString(R.string.no_internet_connection), false, SubGreetingsActivity.this);
		}
	}

	//---RELEASE AMOUNT---
	private void ReleaseAmount(String identifier) {
		SharedPreferences sharedpreferences = getSharedPreferences("user_info", Context.MODE_PRIVATE);
		String senderPhoneNumber = sharedpreferences.getString("mobile_number", "");
		
		if (CheckNetworkConnection.isConnectionAvailable(SubGreetingsActivity.this)) {
			// Sent when the user declines the confirmation, using the same identifier as the
			// reservation.
			String urlString = "http://admin.app-backend.example/userapi/content_release_amount?msisdn=" + senderPhoneNumber +
								"&content_id=" + contentObject.getId() + "&identifier=" + identifier;
			
			new HttpAsyncTask(getResources().getString(R.string.releasing_amount), RELEASE_AMOUNT).execute(urlString);
		} else {
			showAlertDialog(getResources().getString(R.string.no_internet_connection), false, SubGreetingsActivity.this);
		}
	}
	
	//---PICK CONTACT FROM PHONEBOOK---
	private void pickContact() {
        // The picker is limited to phone-number rows, so the returned URI can be queried for
        // Phone.NUMBER directly.
        Intent pickContactIntent = new Intent(Intent.ACTION_PICK, Uri.parse("content://contacts"));
        pickContactIntent.setType(Phone.CONTENT_TYPE);
        startActivityForResult(pickContactIntent, PICK_CONTACT_REQUEST); 
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PICK_CONTACT_REQUEST) {
            if (resultCode == RESULT_OK) {
            	// Only fills the input field with the picked number with spaces removed. The
            	// number still has to pass the add button's format check to be queued; for example
            	// '+966 51 234 5678' becomes '+966512345678', which passes.
            	Uri contactUri = data.getData();
            	String[] projection = { Phone.NUMBER };
            	Cursor cursor = getContentResolver().query(contactUri, projection, null, null, null);
            	cursor.moveToFirst();

            	int column = cursor.getColumnIndex(Phone.NUMBER);
            	String number = cursor.getString(column);
            	inviteMobileNumber.setText(number.replaceAll(" ", ""));
            }
        }
    }
    
    void hideRecordingSection() {
		View div3 = findViewById(R.id.div3);
		View div4 = findViewById(R.id.div4);
		div3.setVisibility(View.VISIBLE);
		div4.setVisibility(View.VISIBLE);
		recordingSection.setVisibility(View.GONE);
		tapToRecordMessage.setVisibility(View.VISIBLE);
	}
	
	void showRecordingOption() {
		recordButton.setEnabled(true);
		recordButton.setAlpha(255);
		tapToRecordMessage.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Disables the record toggle after audio has been merged, so only one recording is attached at
	 * a time; showRecordingOption reverses this when the attachment is removed.
	 */
	void hideRecordingOption() {
		recordButton.setEnabled(false);
		recordButton.setAlpha(60);
		tapToRecordMessage.setVisibility(View.INVISIBLE);
	}
	
	//---ALERT DIALOG CALLING METHOD---
	public void showAlertDialog(String Message, final boolean finish, final Activity activity) {
		AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
		alertDialog.setMessage(Message);
		alertDialog.setCancelable(false);
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (finish)
					activity.finish();
			}
		});
		alertDialog.show();
	}
	
	public void hideKeyboard(View view) {
	    InputMethodManager inputMethodManager = 
	            (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
	    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
	
	/**
	 * Shows or hides the text-entry panel when the text icon is tapped, swapping dividers div1 and
	 * div2 the way the recording section does, and keeps a live character counter.
	 */
	private void writeMessageSection() {
		showTextView = (ImageView) findViewById(R.id.text_button);
		tapToWriteText = (TextView) findViewById(R.id.write_message_text);
		writeTextLayout = (RelativeLayout) findViewById(R.id.text_write_section);
		writeTextMessage = (EditText) findViewById(R.id.text_message);
		// With the 'ur' language setting, the message is aligned from the top-right corner.
		if(MainActivity.appLanguage.equals("ur"))
			writeTextMessage.setGravity(Gravity.TOP | Gravity.RIGHT);
		textLengthCount = (TextView) findViewById(R.id.text_counter);
		
		writeTextMessage.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Hides the keyboard when focus leaves the message field.
				if (!hasFocus) {
					hideKeyboard(v);
				}
			}
		});
		
		showTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (writeTextLayout.getVisibility() == View.GONE) {
					View div1 = findViewById(R.id.div1);
					View div2 = findViewById(R.id.div2);
					div1.setVisibility(View.GONE);
					div2.setVisibility(View.GONE);
					writeTextLayout.setVisibility(View.VISIBLE);
					tapToWriteText.setVisibility(View.GONE);
				} else {
					writeTextLayout.setVisibility(View.GONE);
					tapToWriteText.setVisibility(View.VISIBLE);
					View div1 = findViewById(R.id.div1);
					View div2 = findViewById(R.id.div2);
					div1.setVisibility(View.VISIBLE);
					div2.setVisibility(View.VISIBLE);
				}
			}
		});
		
		TextWatcher mTextEditorWatcher = new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			// The counter reflects the full length after each change; for example, 42 characters
			// show '42/160'.
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				//This sets a textview to the current length
				textLengthCount.setText(String.valueOf(s.length()) + "/160");
			}

			public void afterTextChanged(Editable s) {}
		};
		writeTextMessage.addTextChangedListener(mTextEditorWatcher);
	}
	
	/**
	 * Local copy of the card video. The download task's background step writes it; playback,
	 * onPause and error recovery read it.
	 */
	File cardFile = null;
	
	//---PREVIEW THE CONTENT---
	private void showPreviewDialog() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse(VideoURL), "video/*");
		startActivity(intent);
	}
	
	/**
	 * The seek bar counts seconds from 0 to 20. The timer fires immediately and then once a second
	 * on its own thread, so each update is posted to the UI thread. Each tick below 20 advances
	 * one step, and the tick that finds 20 stops the recording, so a full take ends about 20 s
	 * after start, matching setMaxDuration(20000).
	 */
	public void showRecordingProgress(){
		seekbar.setMax(20);
		seekbar.setProgress(0);

		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (currentProgress < 20) {
							seekbar.setProgress(++currentProgress);
						} else if (currentProgress == 20)
							stopRecording();
					}
				});
			}
		}, 0, 1000);
	}
	
	/**
	 * Disables start, attach and play and enables stop before the recorder starts. If prepare or
	 * start throws, the timer never starts and isAudioRecorded keeps its previous value, but
	 * isRecording is already true and the buttons stay in recording mode.
	 */
	public void startRecording() {		
		isRecording = true;
		buttonStartRecording.setEnabled(false); 
		buttonStartRecording.setAlpha(60);
		buttonAttachRecording.setEnabled(false); 
		buttonAttachRecording.setBackground(getResources().getDrawable(R.drawable.round_outline_disabled));
		buttonPlayRecording.setEnabled(false); 
		buttonPlayRecording.setAlpha(60);
		buttonStopRecording.setEnabled(true);
		buttonStopRecording.setAlpha(255);

		try {
			myRecorder = new MediaRecorder();
			// MediaRecorder setters must run in this order: source, format, encoder, limits and
			// output file, then prepare and start.
			myRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			myRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			myRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			// After 20000 ms the recorder stops writing on its own; the timer's stopRecording call
			// then finalises and releases it.
			myRecorder.setMaxDuration(20000);
			myRecorder.setOutputFile(audioFilePath);
			myRecorder.prepare();
			myRecorder.start();

			currentProgress = 0;
			showRecordingProgress();
			isAudioRecorded = true;
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Restores the idle buttons and finalises the file. MediaRecorder.stop() throws a
	 * RuntimeException when no valid audio was captured, for example when stopped right after
	 * starting. Either way, the finally block releases the recorder and clears the field so a new
	 * one is built next time.
	 */
	public void stopRecording() {
		isRecording = false;
		// No timer runs when the recorder failed to prepare or start
		if (timer != null)
			timer.cancel();
		seekbar.setProgress(0);

		buttonStartRecording.setEnabled(true);
		buttonStartRecording.setAlpha(255);
		buttonPlayRecording.setEnabled(true);
		buttonPlayRecording.setAlpha(255);
		buttonAttachRecording.setEnabled(true); 
		buttonAttachRecording.setBackground(getResources().getDrawable(R.drawable.round_outline_code));
		buttonStopRecording.setEnabled(false);
		buttonStopRecording.setAlpha(60);

		try {
			myRecorder.stop();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			if (myRecorder != null) {
				myRecorder.release();
				myRecorder = null;
			}
		}
	}
	
	/**
	 * Resumes the paused player when isPausePlaying is set; otherwise it builds a fresh player on
	 * the recorded file. The seek bar is rescaled to the clip's length in ms and refreshed every
	 * 100 ms by updateSeekBarTime, and completion resets everything through stopPlaying. Any
	 * exception is only logged.
	 */
	public void startPlaying() {
		isPlaying = true;		
		buttonPlayRecording.setVisibility(View.INVISIBLE);
		buttonPauseRecording.setVisibility(View.VISIBLE);
		buttonStartRecording.setEnabled(false); 
		buttonStartRecording.setAlpha(60);
		buttonStopRecording.setEnabled(true); 
		buttonStopRecording.setAlpha(255);
		buttonAttachRecording.setEnabled(false); 
		buttonAttachRecording.setBackground(getResources().getDrawable(R.drawable.round_outline_disabled));
		
		try {
			if(!isPausePlaying){
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setDataSource(audioFilePath);
				mediaPlayer.prepare();
			}
			mediaPlayer.start();
			
			isPausePlaying = false;
			
			finalTime = mediaPlayer.getDuration();
			seekbar.setMax((int) finalTime);
			seekbar.setClickable(false);
			timeElapsed = mediaPlayer.getCurrentPosition();
			seekbar.setProgress((int) timeElapsed);
			durationHandler.postDelayed(updateSeekBarTime, 100);
				
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					stopPlaying();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reschedules itself every 100 ms while a player exists; once stopPlaying nulls mediaPlayer,
	 * the chain ends at its next run.
	 */
	private Runnable updateSeekBarTime = new Runnable() {
		public void run() {
			if (mediaPlayer != null) {
				timeElapsed = mediaPlayer.getCurrentPosition();
				seekbar.setProgress((int) timeElapsed);
				double timeRemaining = finalTime - timeElapsed;
				durationHandler.postDelayed(this, 100);
			}
		}
	};

	/**
	 * Returns the UI to idle and releases the player. Clearing isPausePlaying makes the next play
	 * build a new player instead of resuming.
	 */
	public void stopPlaying() {
		isPlaying = false;
		isPausePlaying = false;
		buttonPlayRecording.setVisibility(View.VISIBLE);
		buttonPauseRecording.setVisibility(View.INVISIBLE);
		buttonStopRecording.setEnabled(false); 
		buttonStopRecording.setAlpha(60);
		buttonAttachRecording.setEnabled(true);
		buttonAttachRecording.setBackground(getResources().getDrawable(R.drawable.round_outline_code));
		buttonStartRecording.setEnabled(true); 
		buttonStartRecording.setAlpha(255);
		seekbar.setProgress(0);
		
		try {
			if (mediaPlayer != null) {
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	Boolean isPausePlaying = false;
	
	/**
	 * isPlaying stays true during a pause, so onStop still releases the paused player. Stop is
	 * disabled until playback resumes.
	 */
	public void pausePlaying() {
		isPausePlaying = true;
		buttonPlayRecording.setVisibility(View.VISIBLE);
		buttonPauseRecording.setVisibility(View.INVISIBLE);
		buttonStopRecording.setEnabled(false); 
		buttonStopRecording.setAlpha(60);
		
		try {
			if (mediaPlayer != null) {
				mediaPlayer.pause();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Releases the player or the recorder when the activity leaves the screen; playback is checked
	 * first.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if(isPlaying)
			stopPlaying();
		else if(isRecording)
			stopRecording();
	}
	
	/**
	 * The file name is the last '/' segment of the media URL; a URL ending in '/card.mp4' gives
	 * 'card.mp4' in the app-private GreetingsCards directory. An existing file of that name is
	 * reused without any network access. The File is returned whether or not the download
	 * succeeded.
	 */
	public File getVideoFileFromURL(){
		String videolink = contentObject.getMediaURL();
		String[] videoUrlArray = videolink.split("/");
		String fileName = videoUrlArray[videoUrlArray.length - 1];

		File vidDir = new ContextWrapper(getApplicationContext()).getDir("GreetingsCards",  Context.MODE_PRIVATE);
		File fileFromUrl = new File(vidDir, fileName);
		InputStream is = null;
		FileOutputStream outStream = null;
		
		try {
			URL url = new URL(videolink);
			if(!fileFromUrl.exists()){
				URLConnection ucon = url.openConnection();
				// The read timeout gets TIMEOUT_CONNECTION (5 s) and the connect timeout gets
				// TIMEOUT_SOCKET (30 s).
				ucon.setReadTimeout(TIMEOUT_CONNECTION);
				ucon.setConnectTimeout(TIMEOUT_SOCKET);
				is = ucon.getInputStream();
				
				outStream = new FileOutputStream(fileFromUrl);
				byte[] buff = new byte[5 * 1024];
		
		        int len;
		        // read returns -1 at end of stream, which the > 0 test also treats as the end.
		        while ((len = is.read(buff)) > 0) {
		            outStream.write(buff, 0, len);
		        }
		        outStream.flush();
		        outStream.close();
		        is.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A download cut short is closed and deleted, so a later run downloads the card again
			try {
				if (outStream != null)
					outStream.close();
				if (is != null)
					is.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			if (outStream != null)
				fileFromUrl.delete();
		}
		
		return fileFromUrl;
	}
	
	/**
	 * Copies the raw azan_time resource to videoFile.mp4 in the external storage root, overwriting
	 * any existing file, and returns it; returns null if the copy fails.
	 */
	public File getVideoFile(){
		File localVideoFile = null; 
		InputStream inputStream = null; 

		inputStream = getResources().openRawResource(R.raw.azan_time);
		localVideoFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/videoFile.mp4");

		try {
			OutputStream videoOutStream = new FileOutputStream(localVideoFile);
			byte[] buf = new byte[1024];
			int len;
			while((len = inputStream.read(buf)) != -1){
				videoOutStream.write(buf, 0, len);
			}
			videoOutStream.close(); 
			inputStream.close();
			return localVideoFile;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Builds a new File on each call without checking that a recording exists.
	 */
	public File getAudioFile(){
		return new File(audioFilePath);
	}
	
	/**
	 * Timeouts in milliseconds used by the card download.
	 */
	private final int TIMEOUT_CONNECTION = 5000;
	private final int TIMEOUT_SOCKET = 30000;
		
	/**
	 * Posts the recorded file as multipart part 'audio' to this card's merge endpoint, with a 160
	 * s socket timeout for the server-side merge. Only the first line of the reply is read, as
	 * ISO-8859-1, and parsed as a JSON object. Any failure, including an empty body that reads as
	 * 'null', returns null. Runs on the task's background thread.
	 */
	private JSONObject uploadGreetingsForResult() {
		String urlStr = "http://admin.app-backend.example/userapi/merge_audio_video_v2/"+ contentObject.getId(); 
		
		JSONObject jObj = null;

        //Creating Client
        HttpClient httpClient = new DefaultHttpClient();

        //Setting Parameters
        HttpConnectionParams.setSoTimeout(httpClient.getParams(), 160000);

        //Using POST Method
        HttpPost postMethod = new HttpPost(urlStr);
        File file = getAudioFile();
        MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        multipartEntity.addPart("audio", new FileBody(file, "file"));

        try {
            postMethod.setEntity(multipartEntity);
            HttpResponse multipartResponse = httpClient.execute(postMethod);
            InputStream is = multipartResponse.getEntity().getContent();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
            StringBuilder sb = new StringBuilder();
            String line = reader.readLine() + "\n";
            is.close();
            String result = sb + line;
            jObj = new JSONObject(result);

        } catch (Exception e) {
            e.printStackTrace();
        }
		
		return jObj;
	}
	
	//---GREETING CHARGING CONFIRM DIALOG---
	public void confirmDialog(final String identifier){
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
		        switch (which){
		        case DialogInterface.BUTTON_POSITIVE:
		            ChargeAmount(identifier);
		            break;

		        case DialogInterface.BUTTON_NEGATIVE:
		        	ReleaseAmount(identifier);
		            break;
		        }
		    }
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(SubGreetingsActivity.this);
		String message = getResources().getString(R.string.greeting_confirm_msg);
		// The price is stored in hundredths, so '250' gives 2.5. Every character '5' in the
		// localized message is then replaced with this value.
		String sub = "" + (Double.parseDouble(contentObject.getPrice()) / 100);
		Log.d("Greeting Price: ", sub);
		message = message.replaceAll("5", sub);
		builder.setMessage(message).setPositiveButton(getResources().getString(R.string.yes), dialogClickListener)
		    .setNegativeButton(getResources().getString(R.string.no), dialogClickListener).show();
	}
	
	/**
	 * On API 23 and later, both storage write and audio record must be granted. Otherwise both are
	 * requested with code 136 and false is returned, so the caller waits for
	 * onRequestPermissionsResult.
	 */
	public  boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && 
            	checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {     
            
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE},136);
                return false;
            }
        }
        else { 
            //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    } 
	
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        
        // Results follow the request order, audio then storage; recording starts only when both
        // were granted.
        if (grantResults.length > 1 && grantResults[0] ==PackageManager.PERMISSION_GRANTED && grantResults[1] ==PackageManager.PERMISSION_GRANTED) 
        	startRecording();
    }

	/**
	 * One task per backend operation, chosen by fetchingType. onPreExecute shows a non-cancelable
	 * progress dialog. doInBackground does the network work and stores results in fields.
	 * onPostExecute, back on the UI thread, dismisses the dialog and updates the screen or moves
	 * the SMS flow to its next step. Only the share, charge and release types read a URL from
	 * execute's argument.
	 */
	class HttpAsyncTask extends AsyncTask<String, String, String> {
		String loadingMessage = null;
		String status_message, identifier;
		/**
		 * Stays -1 unless the server replies; any value other than 1 takes the failure branch.
		 */
		int status_code = -1;
		String fetchingType = null;

		public HttpAsyncTask(String msg, String type) {
			loadingMessage = msg;
			fetchingType = type;
		}
		
		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(SubGreetingsActivity.this);
			progressDialog.setMessage(loadingMessage);
			progressDialog.show();
			progressDialog.setCancelable(false);
		}

        @Override
        protected String doInBackground(String... urls) {
        	if(fetchingType.equals(MERGE_GREETING)){
        		JSONObject json = uploadGreetingsForResult();
                if(json!=null) {
        			String link = null;
					try {
						link = json.getString("link");
						// The returned link is relative, so the backend host is prefixed. A
						// missing 'link' throws before assignment and leaves VideoURL unchanged.
						VideoURL = "http://admin.app-backend.example" + link;
					} catch (JSONException e) {
						e.printStackTrace();
					}
        		}
        	}else if(fetchingType.equals(DOWNLOAD_CARD)){
        		// Assigned off the UI thread; onPostExecute reads it after this step finishes.
        		cardFile = getVideoFileFromURL();
        	}else if(fetchingType.equals(SHARE_GREETING)){
        		JSONObject jsonObject = null;
        		try {
        			jsonObject = GetJSONObject.getJSONObject(urls[0]);

        			if (jsonObject != null) {
        				// getInt and getString throw JSONException for a missing key, which lands
        				// in the catch with the failure message. A share reply therefore needs
        				// status_code, identifier and status_message.
        				status_code = jsonObject.getInt("status_code");
        				identifier = jsonObject.getString("identifier");
        				status_message = jsonObject.getString("status_message");
        			} else {
        				status_message = getResources().getString(R.string.greeting_share_fail);
        			}
        		} catch (Exception e) {
        			e.printStackTrace();
        			status_message = getResources().getString(R.string.greeting_share_fail);
        		}
        	}else if(fetchingType.equals(CHARGE_AMOUNT)){
        		JSONObject jsonObject = null;
        		try {
        			jsonObject = GetJSONObject.getJSONObject(urls[0]);

        			if (jsonObject != null) {
        				status_code = jsonObject.getInt("status_code");
        				status_message = jsonObject.getString("status_message");
        			} else {
        				status_message = getResources().getString(R.string.greeting_share_fail);
        			}
        		} catch (Exception e) {
        			e.printStackTrace();
        			status_message = getResources().getString(R.string.greeting_share_fail);
        		}
        	}else if(fetchingType.equals(RELEASE_AMOUNT)){
        		JSONObject jsonObject = null;
        		try {
        			jsonObject = GetJSONObject.getJSONObject(urls[0]);

        			if (jsonObject != null) {
        				status_code = jsonObject.getInt("status_code");
        				status_message = jsonObject.getString("status_message");
        			} else {
        				status_message = getResources().getString(R.string.greeting_share_fail);
        			}
        		} catch (Exception e) {
        			e.printStackTrace();
        			status_message = getResources().getString(R.string.greeting_share_fail);
        		}
        	}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			progressDialog.dismiss();
			// Merge failure is judged only by VideoURL being empty.
			if(fetchingType.equals(MERGE_GREETING) && VideoURL.equals("")) {
				showAlertDialog(getResources().getString(R.string.something_went_wrong), false, SubGreetingsActivity.this);
			} else if(fetchingType.equals(MERGE_GREETING)) {
				audioAttached.setVisibility(View.VISIBLE);
				// Uses the seconds counted while recording, followed by the seconds_attached text.
				audioLength.setText(currentProgress + " " + getResources().getString(R.string.seconds_attached));
				buttonPreviewGreeting.setEnabled(true);
				buttonPreviewGreeting.setBackground(getResources().getDrawable(R.drawable.round_outline_code));
				hideRecordingSection();
				hideRecordingOption();
			} else if(fetchingType.equals(DOWNLOAD_CARD)){
				// Plays the downloaded card; if the file is missing or incomplete, the error
				// listener resets the view.
				Uri vidUri = Uri.fromFile(cardFile);
				videoView.setMediaController(null);
				videoView.setVideoURI(vidUri);
				videoView.start();
			} else if(fetchingType.equals(SHARE_GREETING)){
				if (status_code == 1) {
					// Reservation succeeded: ask for confirmation with the server's identifier and
					// close the number dialog. listContacts keeps the numbers for the charge
					// request.
					confirmDialog(identifier);
					inviteFriendDialog.dismiss();
				} else {
					showAlertDialog(getResources().getString(R.string.greeting_share_fail), false, SubGreetingsActivity.this);
				}
			} else if(fetchingType.equals(CHARGE_AMOUNT)){
				if (status_code == 1) {
					showAlertDialog(getResources().getString(R.string.greeting_share_success), false, SubGreetingsActivity.this);
				} else {
					showAlertDialog(getResources().getString(R.string.greeting_share_fail), false, SubGreetingsActivity.this);
				}
			} else if(fetchingType.equals(RELEASE_AMOUNT)){
				if (status_code == 1) {
					showAlertDialog(getResources().getString(R.string.request_canceled), false, SubGreetingsActivity.this);
				} else {
					showAlertDialog(getResources().getString(R.string.request_canceled_fail), false, SubGreetingsActivity.this);
				}
			}
		}
	}
	
	/**
	 * Shared by every HttpAsyncTask: onPreExecute replaces and shows it, and onPostExecute
	 * dismisses it.
	 */
	ProgressDialog progressDialog = null;
	//---FETCHING TYPES FOR GREETINGS---
	String DOWNLOAD_CARD = "DownloadCard";
	/**
	 * Task type tags that HttpAsyncTask compares with equals.
	 */
	String MERGE_GREETING = "MergeGreeting";
	String SHARE_GREETING = "ShareGreeting";
	String CHARGE_AMOUNT = "ChargeAmount";
	String RELEASE_AMOUNT = "ReleaseAmount";
}
