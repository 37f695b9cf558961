/*
 * Runs the settings screen: it switches the app between Urdu and English, schedules or cancels the
 * Sehar and Aftar reminders, and picks the user's location from a list of nearby places. State
 * lives in the SharedPreferences files "Language", "ramazan_alarm", "location_prayers" and
 * "help_shown", so later launches of this screen and other screens see the same choices. A
 * language change saves the code, applies the locale and restarts this activity, so onCreate
 * inflates the layout again in the new language. Turning a reminder switch on checks that a
 * Ramazan calendar is stored, asks for a lead time in minutes, and then schedules it through
 * setAlaram and getAlaramTime. Tapping the location row checks the location permission, waits for
 * a GPS fix, fetches nearby places in HttpAsyncTask and shows them in showSelectLocationDialog.
 */
package com.ralrirex.iqra.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrirex.iqra.R;
import com.ralrirex.iqra.json.GetJSONObject;
import com.ralrirex.iqra.json.JsonReader;
import com.ralrirex.iqra.models.LocationDetails;
import com.ralrirex.iqra.models.RamazanCalendar;
import com.ralrirex.iqra.receivers.SeharAftarReceiver;
import com.ralrirex.iqra.sqlite.helper.DatabaseHelper;
import com.ralrirex.iqra.utils.CheckNetworkConnection;
import com.ralrirex.iqra.utils.GPSTracker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class SettingsActivity extends Activity {

    ImageView backButton = null;
    LinearLayout selectLanguage = null;
    RelativeLayout locationselect = null;
    String selectedLanguage = null;
    /**
     * Set to true before each language restart; nothing in this class reads it back.
     */
    Boolean isLanguageChanged = false;
    SwitchCompat seharAlarm = null;
    SwitchCompat aftarAlarm = null;
    TextView seharTimesAgo = null;
    TextView aftarTimesAgo = null;
    TextView selectlocation = null;
    TextView viewProfile = null;
    TextView locationname = null;
    TextView aboutIqra = null;
    TextView lang_ur = null;
    TextView lang_eng = null;
    TextView version_num = null;
    TextView feedback = null;
    TextView sehar_settings = null;
    TextView aftar_setting = null;
    TextView langtitle = null;
    private Locale myLocale;
    /**
     * Display strings "city, country", built in the same order as listLocationDetails so a list
     * position indexes both lists.
     */
    List<String> listLocations = null;
    /**
     * Filled on the HttpAsyncTask background thread and read on the UI thread after onPostExecute,
     * when a place is picked.
     */
    List<LocationDetails> listLocationDetails = null;
    SharedPreferences locationsharedPreferences;
    /**
     * Request code passed to requestPermissions, so onRequestPermissionsResult can tell this
     * request apart from others.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    /**
     * Once the user denies the permission, checkLocationPermission returns false at once for the
     * rest of this activity's life and stops asking.
     */
    boolean permisssionDenied = false;
    GPSTracker gpsTracker = null;
    /**
     * Progress shown during the 5000 ms wait in fetchNearbyLocations; HttpAsyncTask has its own
     * dialog for the network call.
     */
    ProgressDialog progressDialog = null;
    String LOG_TAG = "Settings Activity: ";

    /**
     * Applies the stored language code to the application resources. An empty or missing code
     * leaves the current locale alone. Unlike changeLang(String), it does not write the code back
     * to preferences.
     */
    public  void changeLang() {
        if (getSharedPreferences("Language", MODE_PRIVATE).contains("Language_Type")) {
            String lang =  getSharedPreferences("Language", MODE_PRIVATE).getString("Language_Type", "");
            if (lang.equalsIgnoreCase(""))
                return;
            Locale locale = new Locale(lang);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getApplicationContext().getResources().updateConfiguration(config, getApplicationContext().getResources().getDisplayMetrics());

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, or the layout would inflate with strings from the old
        // locale.
        changeLang();
        setContentView(R.layout.activity_settings);

        TextView title = (TextView) findViewById(R.id.title);

        locationsharedPreferences = getSharedPreferences("location_prayers", MODE_PRIVATE);
        backButton = (ImageView) findViewById(R.id.button_back);
        selectLanguage = (LinearLayout) findViewById(R.id.select_language);
        seharAlarm = (SwitchCompat) findViewById(R.id.sehar_alarm);
        aftarAlarm = (SwitchCompat) findViewById(R.id.aftar_alarm);
        seharTimesAgo = (TextView) findViewById(R.id.sehar_mins_ago);
        aftarTimesAgo = (TextView) findViewById(R.id.aftar_mins_ago);
        selectlocation = (TextView) findViewById(R.id.selectlocation);
        aboutIqra = (TextView) findViewById(R.id.about_iqra);
        lang_eng = (TextView) findViewById(R.id.lang_eng);
        lang_ur = (TextView) findViewById(R.id.lang_ur);
        viewProfile = (TextView) findViewById(R.id.my_profile);
        version_num = (TextView) findViewById(R.id.version_num);
        sehar_settings = (TextView) findViewById(R.id.sehar_settings);
        aftar_setting = (TextView) findViewById(R.id.aftar_setting);
        langtitle = (TextView) findViewById(R.id.langtitle);
        locationname = (TextView) findViewById(R.id.locationname);
        feedback =(TextView)findViewById(R.id.feedback);
        locationselect =(RelativeLayout) findViewById(R.id.locationselect);



        //Change fonts here
        if (getSharedPreferences("Language", MODE_PRIVATE).getString("Language_Type", "").equals("ur")) {
            title.setTypeface(MainActivity.jnnst);
            seharTimesAgo.setTypeface(MainActivity.jnnst);
            aftarTimesAgo.setTypeface(MainActivity.jnnst);
            aboutIqra.setTypeface(MainActivity.jnnst);
            lang_eng.setTypeface(MainActivity.jnnst);
            lang_ur.setTypeface(MainActivity.jnnst);
            viewProfile.setTypeface(MainActivity.jnnst);
            version_num.setTypeface(MainActivity.jnnst);
            sehar_settings.setTypeface(MainActivity.jnnst);
            aftar_setting.setTypeface(MainActivity.jnnst);
            langtitle.setTypeface(MainActivity.jnnst);
            selectlocation.setTypeface(MainActivity.jnnst);
            locationname.setTypeface(MainActivity.jnnst);
            feedback.setTypeface(MainActivity.jnnst);
        }
        else {
            title.setTypeface(MainActivity.robotolight);
            seharTimesAgo.setTypeface(MainActivity.robotolight);
            aboutIqra.setTypeface(MainActivity.robotolight);
            lang_eng.setTypeface(MainActivity.robotolight);
            lang_ur.setTypeface(MainActivity.robotolight);
            viewProfile.setTypeface(MainActivity.robotolight);
            version_num.setTypeface(MainActivity.robotolight);
            sehar_settings.setTypeface(MainActivity.robotolight);
            aftar_setting.setTypeface(MainActivity.robotolight);
            langtitle.setTypeface(MainActivity.robotolight);
            selectlocation.setTypeface(MainActivity.robotolight);
            locationname.setTypeface(MainActivity.robotolight);
            feedback.setTypeface(MainActivity.robotolight);
        }


        // Shows the city saved by showSelectLocationDialog, or nothing if no location has been
        // chosen yet.
        locationname.setText(locationsharedPreferences.getString("city_name", ""));
        SharedPreferences ramazanSharedPreferences = getSharedPreferences("ramazan_alarm", MODE_PRIVATE);
        // A switch is turned on only when its key exists and is true. Otherwise it keeps the state
        // set in the layout, and its minutes label keeps its layout visibility.
        if (ramazanSharedPreferences.contains("sehar_active")) {

            if (ramazanSharedPreferences.getBoolean("sehar_active", false)) {
                // The lead time saved by showMinutesAgoDialog. For example, 20 shows "20" followed
                // by the localized mins-ago text.
                int minutes_ago = ramazanSharedPreferences.getInt("sehar_mins_ago", 0);
                seharTimesAgo.setText(minutes_ago + " " + getResources().getString(R.string.mins_ago));
                seharTimesAgo.setVisibility(View.VISIBLE);
                seharAlarm.setChecked(true);
            }

        }

        if (ramazanSharedPreferences.contains("aftar_active")) {

            if (ramazanSharedPreferences.getBoolean("aftar_active", false)) {
                int minutes_ago = ramazanSharedPreferences.getInt("aftar_mins_ago", 0);
                aftarTimesAgo.setText(minutes_ago + " " + getResources().getString(R.string.mins_ago));
                aftarTimesAgo.setVisibility(View.VISIBLE);
                aftarAlarm.setChecked(true);
            }
        }




        viewProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent myProfileIntent = new Intent(SettingsActivity.this, MyProfileActivity.class);
                startActivity(myProfileIntent);


            }
        });

        locationselect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                locationButtonAction();

            }
        });

        feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                feedbackButtonAction();
            }
        });




        // The label text is passed on as is. updateLanguage treats the Urdu label as Urdu and any
        // other text as English.
        lang_eng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String selectedLanguage = ((TextView) v).getText().toString();
                updateLanguage(selectedLanguage);
            }
        });
        lang_ur.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String selectedLanguage = ((TextView) v).getText().toString();
                updateLanguage(selectedLanguage);
            }
        });

        seharAlarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // By the time onClick runs, the switch has already toggled, so isChecked means the
                // user is turning the reminder on.
                SwitchCompat switchCompat = (SwitchCompat) view;
                Boolean switchState = switchCompat.isChecked();

                if (switchState == true) {
                    // The switch goes back off until a lead time is picked; the dialog's item
                    // handler turns it on. Closing the dialog without a choice leaves the reminder
                    // off.
                    switchCompat.setChecked(false);
                    DatabaseHelper databaseHelper = new DatabaseHelper(SettingsActivity.this);
                    // getAlaramTime reads times from the stored Ramazan calendar, so a reminder
                    // cannot be set before that calendar has been downloaded.
                    boolean isCalendar = databaseHelper.isCalendarAvailable();
                    if (isCalendar) {
                        showMinutesAgoDialog("Sehar");
                    } else {
                        showAlertDialog(getResources().getString(R.string.missing_ramazan_calendar), false, SettingsActivity.this);
                    }
                    databaseHelper.closeDB();
                } else {

                    // Turning off hides the lead-time label and cancels the pending broadcast
                    // through resetAlaram, which also saves sehar_active as false.
                    switchCompat.setChecked(false);
                    seharTimesAgo.setVisibility(View.GONE);
                    resetAlaram("Sehar");

                }

            }
        });

        // Same flow as the Sehar switch, but it works on the Aftar keys and the Aftar request
        // code.
        aftarAlarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SwitchCompat switchCompat = (SwitchCompat) view;
                Boolean switchState = switchCompat.isChecked();

                if (switchState == true) {
                    switchCompat.setChecked(false);

                    DatabaseHelper databaseHelper = new DatabaseHelper(SettingsActivity.this);
                    boolean isCalendar = databaseHelper.isCalendarAvailable();

                    if (isCalendar) {
                        showMinutesAgoDialog("Aftar");
                    } else {
                        showAlertDialog(getResources().getString(R.string.missing_ramazan_calendar), false, SettingsActivity.this);
                    }
                    databaseHelper.closeDB();
                } else {

                    switchCompat.setChecked(false);
                    aftarTimesAgo.setVisibility(View.GONE);
                    resetAlaram("Aftar");

                }

            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts MainActivity and finishes this screen, so settings do not stay on the
                // back stack.
                Intent backIntent = new Intent(SettingsActivity.this, MainActivity.class);

                startActivity(backIntent);
                finish();

            }
        });

        aboutIqra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);
                builder.setTitle(SettingsActivity.this.getResources().getString(R.string.about_iqra));
                builder.setMessage(SettingsActivity.this.getResources().getString(R.string.about_iqra_details_section));
                builder.setPositiveButton(SettingsActivity.this.getResources().getString(R.string.ok), null);
                builder.show();


            }
        });


        // Cached here for updateLanguage, which compares against it to skip a restart when the
        // language does not change. An empty value counts as "not en", so the first English tap
        // still saves "en" and restarts.
        selectedLanguage = getSharedPreferences("Language", MODE_PRIVATE).getString("Language_Type", "");
        if (selectedLanguage.equals("ur")) {
            lang_eng.setCompoundDrawablesWithIntrinsicBounds(R.drawable.language_unselect_circle, 0, 0, 0);
            lang_ur.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.language_select_circle, 0);
        } else {
            lang_eng.setCompoundDrawablesWithIntrinsicBounds(R.drawable.language_select_circle, 0, 0, 0);
            lang_ur.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.language_unselect_circle, 0);
        }

        version_num.setText(getResources().getString(R.string.version) + " 2.4");

    }

    /**
     *
     * @param alarm_type
     * Sehar / Aftar
     */
    private void showMinutesAgoDialog(final String alarm_type){
        // Lists six lead times, 10 to 60 minutes in steps of 10. Picking one saves it, updates the
        // matching label and switch, and schedules the reminder.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_list_view);
        ListView listView = (ListView) dialog.findViewById(R.id.list_view);
        TextView titleTextView=(TextView) dialog.findViewById(R.id.title_dialog);
        titleTextView.setText(getResources().getString(R.string.remind_me));
        ArrayList<String> listNumbers = new ArrayList<>();
        for(int count=10;count<=60;count=count+10){
            String minText = count + " " + getResources().getString(R.string.mins_ago);
            listNumbers.add(minText);
        }
        ArrayAdapter arrayAdapter = new ArrayAdapter(SettingsActivity.this,android.R.layout.simple_list_item_1,listNumbers);
        listView.setAdapter(arrayAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

               String number = (String)adapterView.getItemAtPosition(i);
                // The item text begins with the number followed by a space, so "30 <mins ago>"
                // gives "30". The localized suffix is dropped before parsing.
                number = number.split(" ")[0].trim();
                int alaramTimeAgo = Integer.parseInt(number);
                SharedPreferences ramazanSharedPreferences = getSharedPreferences("ramazan_alarm",MODE_PRIVATE);
                SharedPreferences.Editor editor=ramazanSharedPreferences.edit();
                if(alarm_type.equals("Sehar")){
                    seharTimesAgo.setVisibility(View.VISIBLE);
                    seharTimesAgo.setText(alaramTimeAgo+" "+SettingsActivity.this.getResources().getString(R.string.mins_ago) );
                    editor.putInt("sehar_mins_ago",alaramTimeAgo);
                    editor.putBoolean("sehar_active",true);
                    seharAlarm.setChecked(true);
                }
                else{
                    aftarTimesAgo.setVisibility(View.VISIBLE);
                    aftarTimesAgo.setText(alaramTimeAgo+" "+SettingsActivity.this.getResources().getString(R.string.mins_ago) );
                    editor.putInt("aftar_mins_ago",alaramTimeAgo);
                    editor.putBoolean("aftar_active",true);
                    aftarAlarm.setChecked(true);
                }
                // The preference is saved before setAlaram runs. setAlaram then writes the same
                // active flag again in its own commit.
                editor.commit();
                setAlaram(alarm_type,alaramTimeAgo);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Schedules one broadcast to SeharAftarReceiver at the time computed by getAlaramTime. The
     * request code is the type's hashCode, and resetAlaram uses the same code, so the two methods
     * refer to the same PendingIntent for a given type.
     */
    public void setAlaram(String alaram_type,int alaramTimeAgo){
        long alarmMilliSeconds = getAlaramTime(alaramTimeAgo,alaram_type);
        Intent intent = new Intent(getBaseContext(), SeharAftarReceiver.class);
        // The receiver gets the type, its hash as an id, and the lead time, so it can tell which
        // reminder fired and how early it is.
        intent.putExtra("alarm_id",alaram_type.hashCode());
        intent.putExtra("alarm_type",alaram_type);
        intent.putExtra("times_ago",alaramTimeAgo);
        // FLAG_UPDATE_CURRENT swaps in the new extras when a PendingIntent for this type already
        // exists. The cancel below then clears any alarm still pending from the previous setting.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getBaseContext(),alaram_type.hashCode(),intent,PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        // From KitKat on, setExact fires once at the exact time. On older versions, setRepeating
        // fires at that time and then every day.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            alarmManager.setExact(AlarmManager.RTC_WAKEUP,alarmMilliSeconds,pendingIntent);
        }
        else{
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,alarmMilliSeconds,AlarmManager.INTERVAL_DAY,pendingIntent);
        }
        SharedPreferences ramazanSharedPreferences = getSharedPreferences("ramazan_alarm",MODE_PRIVATE);
        SharedPreferences.Editor editor=ramazanSharedPreferences.edit();
        if(alaram_type.equals("Sehar")){
            editor.putBoolean("sehar_active",true);
        }
        else{
            editor.putBoolean("aftar_active",true);
        }
        editor.commit();
    }

    /**
     * Returns the epoch milliseconds of the next reminder: the Sehar or Aftar time of the chosen
     * day, minus minsAgo minutes. It returns 0 when no calendar rows are stored.
     */
    public long getAlaramTime(int minsAgo, String type){
        DatabaseHelper databaseHelper = new DatabaseHelper(SettingsActivity.this);
        List<RamazanCalendar> ramazanCalendarList = databaseHelper.getRamazanCalendar();
        if(ramazanCalendarList.size()>0){
            // This is the first-day row. It stays in use unless today falls inside the month, in
            // which case today's row replaces it.
            RamazanCalendar ramazanCalendar = ramazanCalendarList.get(0);
            String start_geo_date = ramazanCalendarList.get(0).getGeoDate();
            // Dates are stored as "year,month,day" with a 1-based month. A month of "3" becomes
            // Calendar index 2.
            String[] date = start_geo_date.split(",");
            // set() changes only the date fields, so this calendar and the end calendar keep the
            // current time of day. On the first day, the current time is therefore just after the
            // start.
            Calendar ramadanStartCalendar = GregorianCalendar.getInstance();
            ramadanStartCalendar.set(Integer.parseInt(date[0]),Integer.parseInt(date[1])-1,Integer.parseInt(date[2]));
            String end_geo_date = ramazanCalendarList.get(ramazanCalendarList.size()-1).getGeoDate();
            date = end_geo_date.split(",");
            Calendar ramadanEndCalendar = GregorianCalendar.getInstance();
            // The day after the last day, so that the whole last day counts as inside the month.
            ramadanEndCalendar.set(Integer.parseInt(date[0]),Integer.parseInt(date[1])-1,Integer.parseInt(date[2])+1);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            Calendar alaramCalendar = Calendar.getInstance();
            Log.d(LOG_TAG,"First Ramazan: "+ramadanStartCalendar.getTime().toString());
            Log.d(LOG_TAG,"Last Ramazan: "+ramadanEndCalendar.getTime().toString());
            Log.d(LOG_TAG,"Today Date: "+calendar.getTime().toString());
            // Three cases. If now is inside the month, use today's date and today's row. If the
            // month has passed, use the first day one year later. If the month has not started,
            // use the first day.
            if(calendar.getTimeInMillis()>ramadanStartCalendar.getTimeInMillis()){
                if(calendar.getTimeInMillis()<ramadanEndCalendar.getTimeInMillis()){
                    int year = calendar.get(Calendar.YEAR);
                    int month = calendar.get(Calendar.MONTH)+1;
                    int day = calendar.get(Calendar.DAY_OF_MONTH);
                    // Builds the lookup key without zero padding, for example year, then "3", then
                    // "7". The stored dates must use the same form for the row to be found.
                    ramazanCalendar = databaseHelper.getCalendarByDate(year+","+month+","+day);
                    alaramCalendar = calendar;
                }
                else{
                    // Moves the start date forward by exactly one Gregorian year. Its times still
                    // come from the first-day row.
                    alaramCalendar = ramadanStartCalendar;
                    alaramCalendar.add(Calendar.YEAR,1);
                }
            }
            else{
                alaramCalendar=ramadanStartCalendar;
            }
            String alarmTime = null;
            if(type.equals("Sehar")){
                alarmTime = ramazanCalendar.getSeharTime();
            }
            else if(type.equals("Aftar")){
                alarmTime = ramazanCalendar.getAftarTime();
            }
            Log.d(LOG_TAG,"Alarm Time "+alarmTime);
            // The time string is "HH:mm" in 24-hour form. For example, "04:30" with minsAgo 20
            // sets 04:30 and then subtracts 20 minutes, giving 04:10.
            int hour = Integer.parseInt(alarmTime.split(":")[0]);
            int minutes = Integer.parseInt(alarmTime.split(":")[1]);
            alaramCalendar.set(Calendar.HOUR_OF_DAY,hour);
            alaramCalendar.set(Calendar.MINUTE,minutes);
            alaramCalendar.set(Calendar.SECOND,0);
            alaramCalendar.set(Calendar.MILLISECOND,0);
            alaramCalendar.add(Calendar.MINUTE,-minsAgo);
            // If that moment is not after now, the alarm moves one day later but keeps the same
            // row's time. For example, at 05:00 a 04:10 alarm moves to 04:10 tomorrow.
            if(alaramCalendar.compareTo(Calendar.getInstance())<=0){
                alaramCalendar.add(Calendar.DATE,1);
            }
            Log.d(LOG_TAG,"Alaram Date "+alaramCalendar.getTime());
            databaseHelper.closeDB();
            return alaramCalendar.getTimeInMillis();
        }
        else{
            databaseHelper.closeDB();
            return 0;
        }
    }

    /**
     * Cancels the alarm for this type and saves its active flag as false. The intent has no
     * extras, but PendingIntent matching ignores extras, so the receiver class and request code
     * are enough to find the alarm set by setAlaram.
     */
    public void resetAlaram(String alaram_type){
        Intent intent = new Intent(getBaseContext(), SeharAftarReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getBaseContext(),alaram_type.hashCode(),intent,PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        SharedPreferences ramazanSharedPreferences = getSharedPreferences("ramazan_alarm",MODE_PRIVATE);
        SharedPreferences.Editor editor=ramazanSharedPreferences.edit();
        if(alaram_type.equals("Sehar")){
            editor.putBoolean("sehar_active",false);
        }
        else{
            editor.putBoolean("aftar_active",false);
        }
        editor.commit();
        Log.d(LOG_TAG,alaram_type+" Alarm Canceled");
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity. MainActivity is then started in its place,
        // just as the back button does.
        super.onBackPressed();
        Intent intent = new Intent(SettingsActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Shows the same Urdu/English choice as updateLanguage, but in a list dialog. It compares
     * against the cached selectedLanguage and restarts only when the choice differs.
     */
    public void showSelectLanguageDialog() {
        final CharSequence[] options = {"اردو", "English"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // The first option is the Urdu label. Any other item is treated as English.
                if (options[item].equals("اردو")) {
                    if (!SettingsActivity.this.selectedLanguage.equals("ur")) {
                        isLanguageChanged = true;
                        saveLocale("ur");
                        loadLocale();

                        Intent settingsIntent = new Intent(SettingsActivity.this, SettingsActivity.class);
                        startActivity(settingsIntent);
                        finish();

                    }
                } else {
                    if (!SettingsActivity.this.selectedLanguage.equals("en")) {
                        isLanguageChanged = true;
                        saveLocale("en");
                        loadLocale();

                        Intent settingsIntent = new Intent(SettingsActivity.this, SettingsActivity.class);
                        startActivity(settingsIntent);
                        finish();
                    }
                }
            }
        });
        builder.show();
    }

    /**
     * Saves the new code, applies it to resources, and restarts this activity so the labels and
     * typefaces are reloaded. If the language does not change, nothing happens.
     */
    private void updateLanguage(String language) {
        if (language.equals("اردو")) {
            if (!selectedLanguage.equals("ur")) {
                isLanguageChanged = true;
                saveLocale("ur");
                loadLocale();

                Intent settingsIntent = new Intent(SettingsActivity.this, SettingsActivity.class);
                startActivity(settingsIntent);
                finish();

            }
        } else {
            if (!selectedLanguage.equals("en")) {
                isLanguageChanged = true;
                saveLocale("en");
                loadLocale();

                Intent settingsIntent = new Intent(SettingsActivity.this, SettingsActivity.class);
                startActivity(settingsIntent);
                finish();
            }
        }
    }

    /**
     * If no language has been stored, it writes "en" first, so changeLang always receives a
     * non-empty code here.
     */
    public void loadLocale() {
        SharedPreferences languageSharedPreference = getSharedPreferences("Language", MODE_PRIVATE);
        if (!languageSharedPreference.contains("Language_Type")) {
            SharedPreferences.Editor editor = languageSharedPreference.edit();
            editor.putString("Language_Type", "en");
            editor.commit();
        }

        String myLang = languageSharedPreference.getString("Language_Type", "");
        changeLang(myLang);

    }

    public void saveLocale(String lang) {
        SharedPreferences languageSharedPreference = getSharedPreferences("Language", MODE_PRIVATE);
        SharedPreferences.Editor editor = languageSharedPreference.edit();
        editor.putString("Language_Type", lang);
        editor.commit();
    }


    /**
     * Keeps the locale in myLocale for onConfigurationChanged. It also saves the code again, so a
     * call from loadLocale writes the same value twice. An empty code does nothing.
     */
    public void changeLang(String lang) {
        if (lang.equalsIgnoreCase(""))
            return;
        myLocale = new Locale(lang);
        saveLocale(lang);
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.locale = myLocale;
        getApplicationContext().getResources().updateConfiguration(config, getApplicationContext().getResources().getDisplayMetrics());

    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        if (myLocale != null) {
            config.locale = myLocale;
            Locale.setDefault(myLocale);
            getApplicationContext().getResources().updateConfiguration(config, getApplicationContext().getResources().getDisplayMetrics());
        }
    }

    /**
     * Shows a message that can only be closed with OK. When finish is true, OK also finishes the
     * given activity.
     */
    public void showAlertDialog(String message, final boolean finish, final Activity activity) {
        AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.setMessage(message);
        alertDialog.setCancelable(false);
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (finish)
                    activity.finish();

            }
        });
        alertDialog.show();
    }

    private void feedbackButtonAction(){
        Intent feedIntent = new Intent(SettingsActivity.this, FeekBackActivity.class);
        startActivity(feedIntent);
    }

    /**
     * Below Marshmallow, the permission is granted at install, so locations are fetched at once.
     * From Marshmallow on, the fetch runs only if the permission is already granted.
     */
    private void locationButtonAction(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkLocationPermission()) {
                fetchNearbyLocations();
            }
        } else {
            fetchNearbyLocations();
        }
    }

    /**
     * Returns true only when the permission is already granted. Otherwise it asks the user and
     * returns false, so after granting, the fetch starts on the next tap of the location row.
     */
    public boolean checkLocationPermission() {

        if(permisssionDenied){
            return false;
        }
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_LOCATION);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_LOCATION);
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                   ContextCompat.checkSelfPermission(this,
                            Manifest.permission.ACCESS_FINE_LOCATION);

                } else {
                    // An empty result, which Android returns when the request is cancelled, also
                    // lands here and sets the denied flag.
                    permisssionDenied = true;
                    Toast.makeText(this, "permission denied", Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }


    /**
     * Inner class, so it writes the outer activity's location lists and calls its dialogs. The
     * result string is always null; the outcome is carried in status_code and status_message.
     */
    class HttpAsyncTask extends AsyncTask<String, String, String> {

        String loadingMessage = null;
        ProgressDialog progressDialog = null;
        String fetchingType = null;
        Activity activity = null;
        String status = null;
        int status_code = 0;
        String status_message = "";

        public HttpAsyncTask(String loadingMessage, String fetchingType, Activity activity) {
            this.loadingMessage = loadingMessage;
            this.fetchingType = fetchingType;
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(this.loadingMessage);
            progressDialog.show();
            progressDialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... urls) {
            try {
                JSONObject jsonResponse = GetJSONObject.getJSONObject(urls[0]);
                if (jsonResponse != null) {
                    status_code = jsonResponse.getInt("status_code");
                    // A status_code of 1 means success. Any other code shows the server's
                    // status_message in onPostExecute.
                    if (status_code == 1) {
                        if (fetchingType.equals("Locations")) {
                            // The display list is rebuilt in the same order as the parsed details,
                            // so an index picked in the dialog also indexes listLocationDetails.
                            listLocationDetails= JsonReader.getCityInformation(jsonResponse);
                            listLocations= new ArrayList<>();
                            for(LocationDetails locationDetails:listLocationDetails){
                                listLocations.add(locationDetails.getCity_name()+", "+locationDetails.getCountry_name());
                            }
                        }
                    } else {
                        status_message = jsonResponse.getString("status_message");
                    }
                } else {
                    status_message = getResources().getString(R.string.something_went_wrong);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                status_code = 0;
                status_message = getResources().getString(R.string.something_went_wrong);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {

            // Runs on the UI thread after doInBackground, so the dialogs here can safely read the
            // lists it filled.
            progressDialog.dismiss();
            if (status_code == 1) {
                if (fetchingType.equals("Locations")) {
                    showSelectLocationDialog();
                }
            } else {
                progressDialog.dismiss();
                showAlertDialog(status_message, false, SettingsActivity.this);
            }
        }
    }

    /**
     * If location services are off, it shows the GPS settings prompt. Otherwise it shows a
     * progress dialog, waits 5000 ms, and then starts the nearby-places request if a network is
     * available.
     */
    private void fetchNearbyLocations() {
        gpsTracker = new GPSTracker(this);
        if (!gpsTracker.canGetLocation()) {
            gpsTracker.showSettingsAlert();
        } else {
            progressDialog = new ProgressDialog(SettingsActivity.this);
            progressDialog.setMessage(getString(R.string.loading_location));
            progressDialog.show();
            progressDialog.setCancelable(false);
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                    if (CheckNetworkConnection.isConnectionAvailable(SettingsActivity.this)) {
                        // A new tracker is created after the wait, and the coordinates come from
                        // it rather than from the one created before the wait.
                        gpsTracker = new GPSTracker(SettingsActivity.this);
                        // The latitude and longitude are appended as query parameters for the
                        // nearby-places request.
                        String url = "https://admin.app.example/userapi/geo_near" + "?" + "lat=" + gpsTracker.getLatitude() + "&long=" + gpsTracker.getLongitude();
                        new HttpAsyncTask(getResources().getString(R.string.fething_nearby_location), "Locations", SettingsActivity.this).execute(url);
                    } else {
                        String message = getResources().getString(R.string.no_internet_connection);
                        showAlertDialog(message, false, SettingsActivity.this);
                    }
                }},5000);
        }
    }

    /**
     * Shows the fetched places. Picking one saves its geoname id and city name, and clears the
     * stored data for the old location when the id changes.
     */
    private void showSelectLocationDialog(){
        final Dialog dialog = new Dialog(SettingsActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_list_view);
        TextView selectLoactionTitle=(TextView) dialog.findViewById(R.id.title_dialog);
        selectLoactionTitle.setText(this.getResources().getString(R.string.select_location));
        ListView listView = (ListView)dialog.findViewById(R.id.list_view);
        ArrayAdapter  nearbyLoctionsAdapter = new ArrayAdapter(SettingsActivity.this,android.R.layout.simple_list_item_1, listLocations);
        listView.setAdapter(nearbyLoctionsAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SharedPreferences locationSharedPreferences = getSharedPreferences("location_prayers",MODE_PRIVATE);
                // The list text is "city, country"; splitting at the first comma keeps only the
                // city for display and storage.
                String name = (String)parent.getItemAtPosition(position);
                String geoId = listLocationDetails.get(position).getGeoname_id();
                name = name.split(",")[0];
                // On the first choice the key does not exist, so nothing is deleted. Choosing the
                // same place again also keeps the existing data.
                if(locationSharedPreferences.contains("geo_name_id")){
                    if(!locationSharedPreferences.getString("geo_name_id","").equals(geoId)){
                        DatabaseHelper databaseHelper = new DatabaseHelper(SettingsActivity.this);
                        // Prayer timings and the Ramazan calendar belong to the old place, so both
                        // are removed. Reminders then report a missing calendar until new data is
                        // stored.
                        databaseHelper.deletePrayerTimings();
                        databaseHelper.deleteCalendar();
                        databaseHelper.closeDB();
                    }
                }
                SharedPreferences locationPrefs=SettingsActivity.this.getSharedPreferences("help_shown", MODE_PRIVATE);
                SharedPreferences.Editor editorLocation=locationPrefs.edit();
                // Saves a flag in the "help_shown" preferences that a location has been set.
                editorLocation.putString("is_location_set", "Set");
                editorLocation.commit();
                SharedPreferences.Editor editor=locationSharedPreferences.edit();
                editor.putString("geo_name_id",geoId);
                editor.putString("city_name",name);
                locationname.setText(name);
                editor.commit();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

}
