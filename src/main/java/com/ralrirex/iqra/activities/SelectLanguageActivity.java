/*
 * Lets the user pick English or Urdu as the interface language, stores the choice under
 * "Language_Type" in the "Language" preferences and applies it to the app resources. It then moves
 * on to SubscriptionActivity, but only once READ_PHONE_STATE is granted on API 23 and above. A
 * button click either proceeds at once or requests the permission. onRequestPermissionsResult then
 * proceeds, asks again, or, when the system will no longer prompt, shows a dialog that opens this
 * app's settings screen.
 */
package com.ralrirex.iqra.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.ralrirex.iqra.R;

import java.util.Locale;

public class SelectLanguageActivity extends Activity {
	TextView buttonEnglish = null;
	TextView buttonUrud = null;
	/**
	 * Null until changeLang runs; onConfigurationChanged reapplies it.
	 */
	private Locale myLocale;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_language);
		buttonEnglish = (TextView) findViewById(R.id.button_english);
		buttonUrud = (TextView) findViewById(R.id.button_urdu);
		buttonUrud.setText("\u0627\u0631\u062f\u0648");
		buttonUrud.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saving first makes loadLocale read this choice instead of writing its "en"
				// default.
				saveLocale("ur");
				loadLocale();
				if (isPhoneStatePermissionGranted()) {
					Intent intent = new Intent(SelectLanguageActivity.this, SubscriptionActivity.class);
					startActivity(intent);
					finish();
				}
			}
		});

		buttonEnglish.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				saveLocale("en");
				loadLocale();
				if (isPhoneStatePermissionGranted()) {
					Intent intent = new Intent(SelectLanguageActivity.this, SubscriptionActivity.class);
					startActivity(intent);
					finish();
				}
			}
		});
	}

	/**
	 * Writes "en" only when no language is stored, then applies whatever value is stored.
	 */
	public void loadLocale() {
		SharedPreferences prefs =
				getSharedPreferences("Language",
						Activity.MODE_PRIVATE);
		if (!prefs.contains("Language_Type")) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("Language_Type", "en");
			editor.commit();
		}

		String language = prefs.getString("Language_Type", "");
		changeLang(language);
	}

	public void saveLocale(String lang) {
		SharedPreferences prefs =
				getSharedPreferences("Language",
						Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();

		editor.putString("Language_Type", lang);
		editor.commit();
	}

	/**
	 * An empty string leaves the locale untouched; otherwise the language is saved again and set
	 * as both the default locale and the resource locale.
	 */
	public void changeLang(String lang) {
		if (lang.equalsIgnoreCase(""))
			return;
		myLocale = new Locale(lang);
		saveLocale(lang);
		Locale.setDefault(myLocale);
		android.content.res.Configuration config = new android.content.res.Configuration();
		config.locale = myLocale;
		getApplicationContext().getResources().updateConfiguration(config, getApplicationContext().getResources().getDisplayMetrics());
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Forces the chosen locale back into any new configuration, so a system change such as
		// rotation does not revert the language; this step is skipped before a choice is made.
		if (myLocale != null) {
			newConfig.locale = myLocale;
			Locale.setDefault(myLocale);
			getApplicationContext().getResources().updateConfiguration(newConfig,
					getApplicationContext().getResources()
							.getDisplayMetrics());
		}
	}

	/**
	 * Returns true at once below API 23 or when the permission is already held; otherwise it
	 * starts the request and returns false, and onRequestPermissionsResult continues from there.
	 */
	public boolean isPhoneStatePermissionGranted() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
				return true;
			} else {
				ActivityCompat.requestPermissions(SelectLanguageActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE}, 136);
				return false;
			}
		} else { //permission is automatically granted on sdk<23 upon installation
			return true;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// An empty grantResults, as with a cancelled request, falls through to the later branches.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			startActivity(new Intent(SelectLanguageActivity.this, SubscriptionActivity.class));
			finish();
		} else if (!ActivityCompat.shouldShowRequestPermissionRationale(SelectLanguageActivity.this, Manifest.permission.READ_PHONE_STATE)) {
			showAlertDialog(getResources().getString(R.string.permissoin_required), false, SelectLanguageActivity.this);
		} else {
			// Asks again, because the flow cannot continue without the permission.
			ActivityCompat.requestPermissions(SelectLanguageActivity.this, new
					String[]{Manifest.permission.READ_PHONE_STATE}, 136);
		}
	}

	public void showAlertDialog(String content, boolean isFinish, final Activity activity) {

		AlertDialog alertDialog = new AlertDialog.Builder(
				activity, R.style.MyAlertDialogStyle).create();

		// Setting Dialog Message
		alertDialog.setMessage(content);

		// Not cancelable, so the only way out is OK, which leads to the settings screen.
		alertDialog.setCancelable(false);

		// Setting OK Button
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				startAppSettingsConfigActivity();
			}
		});

		// Showing Alert Message
		alertDialog.show();
	}

	/**
	 * Opens the system details screen for this package in its own task; NO_HISTORY and
	 * EXCLUDE_FROM_RECENTS keep that screen out of the back stack and the recent apps list.
	 */
	private void startAppSettingsConfigActivity() {

		Intent i = new Intent();

		i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

		i.addCategory(Intent.CATEGORY_DEFAULT);

		i.setData(Uri.parse("package:" + getPackageName()));

		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

		i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

		startActivity(i);

	}

}
