/*
 * Runs the app's home screen: it applies the saved language, sizes a slider frame and a grid of
 * square tiles to the screen width, and wires tiles, a settings drop-down and a side drawer to
 * other screens. Most tiles call a fetch method that checks connectivity and starts the inner
 * HttpAsyncTask with a type string; the task parses JSON into one of this activity's fields in the
 * background, then on the UI thread opens the matching activity with that field as an extra.
 * Location setup asks for permission, waits for GPS, fetches nearby cities and saves the picked
 * city in shared preferences. That saved city then decides whether the location prompt or the
 * image slider is shown.
 */
package com.ralrirex.iqra.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.appevents.AppEventsLogger;
import com.ralrirex.iqra.R;
import com.ralrirex.iqra.activities.hajj_activites.HajjMainSection;
import com.ralrirex.iqra.activities.hajj_activites.NewsScreen;
import com.ralrirex.iqra.activities.tracking_activities.EmergencyNumbersActivity;
import com.ralrirex.iqra.activities.tracking_activities.NearByPlacesActivity;
import com.ralrirex.iqra.activities.tracking_activities.PinsTrackingMapActivity;
import com.ralrirex.iqra.activities.tracking_activities.TrackMeActivity;
import com.ralrirex.iqra.async_tasks.UpdateMyLocationAsyncTask;
import com.ralrirex.iqra.fragment.ImageSliderFragment;
import com.ralrirex.iqra.json.GetJSONObject;
import com.ralrirex.iqra.json.JsonReader;
import com.ralrirex.iqra.models.LocationDetails;
import com.ralrirex.iqra.models.MediaContent;
import com.ralrirex.iqra.models.MediaContentData;
import com.ralrirex.iqra.models.News;
import com.ralrirex.iqra.models.sideMenuModel;
import com.ralrirex.iqra.sqlite.helper.DatabaseHelper;
import com.ralrirex.iqra.utils.AppRater;
import com.ralrirex.iqra.utils.CheckNetworkConnection;
import com.ralrirex.iqra.utils.DisplayScreen;
import com.ralrirex.iqra.utils.GPSTracker;
import com.ralrirex.iqra.utils.TagName;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    /**
     * The fragment last placed in the content frame by switchContent; onSaveInstanceState and
     * onBackPressed test whether it is the image slider.
     */
    private Fragment contentFragment = null;
    ImageSliderFragment imageSliderFragment = null;

    //Used to fetch content
    ArrayList<MediaContent> listRamazanMediaContent = null;
    ArrayList<MediaContent> listAzkarMediaContent = null;

    /**
     * Each MediaContentData field is filled by HttpAsyncTask on its background thread and read in
     * onPostExecute, when the matching start method puts it into an Intent; the hadith fetch also
     * writes the azkar field, and the ramzan fetch also writes the lecture field.
     */
    MediaContentData mediaContentDataAzkar = null;
    MediaContentData mediaContentDataLecture = null;
    MediaContentData mediaContentDataSectionData = null;
    MediaContentData mediaContentDataSectionDataRecipes = null;

    MediaContentData mediaContentDataSectionDataHajj = null;
    /**
     * Holds at most one news item, because the news request asks for a single item per page; it
     * also travels whole to the news screen when the news bar is tapped.
     */
    ArrayList<News> newsList = null;
    ArrayList<MediaContent> listNaatsMediaContent = null;
    ArrayList<MediaContent> listLecturesMediaContent = null;
    ArrayList<MediaContent> listGreetingsMediaContent = null;
    ArrayList<MediaContent> listUmmrahMediaContent = null;

    ArrayList<MediaContent> listExplainerContent = null;
    ArrayList<MediaContent> listHajjMediaContent = null;


    ImageView buttonQuran = null;
    ImageView buttonLectures = null;
    ImageView buttonNaats = null;
    /**
     * Static, so these fonts stay shared by every instance and by the drawer adapter; onCreate
     * loads them before initViews, which applies them.
     */
    public static Typeface appFont, jnnst, engFont, robotolight;
    /**
     * The language code from the "Language" preferences, "en" when nothing is stored; initViews
     * picks the tile font by comparing it with "ur".
     */
    public static String appLanguage;
    DrawerLayout drawerLayout = null;
    ListView navigationView = null;
    ImageView buttonGreetings = null;
    ImageView buttonAzkar = null;
    ImageView buttonHajj = null;
    ImageView explainerVideos = null;
    ImageView buttonSetLocation = null;
    TextView textViewCityName = null;
    RelativeLayout setLocationLayout = null;
    ImageView buttonSettings = null;
    View touchAble = null;
    ScrollView dropDownSettings = null;
    LinearLayout buttonMyFav = null;
    LinearLayout buttonSettingLocation = null;
    LinearLayout buttonFeekback = null;
    LinearLayout buttonProfile = null;
    LinearLayout buttonShare = null;
    LinearLayout buttonInvite = null;
    LinearLayout buttonNotification = null;
    LinearLayout buttonMenuSettings = null;
    LinearLayout buttonCompass = null;
    LinearLayout buttonRateUs = null;

    RelativeLayout newbar = null;

    ImageView showCompass = null;
    /**
     * Replaced with a new tracker on each location request rather than reused.
     */
    GPSTracker gpsTracker = null;
    /**
     * Used only for the five-second GPS wait; each HttpAsyncTask keeps its own dialog.
     */
    ProgressDialog progressDialog = null;
    TextView buttonSendInvite = null;
    EditText inviteMobileNumber = null;
    TextView buttonCancelInvite = null;
    ImageView buttonSearchContacts = null;
    /**
     * Kept as a field so the task can close the invite dialog after the server accepts the invite.
     */
    Dialog inviteFriendDialog = null;
    /**
     * Display strings built in the same order as listLocationDetails, so a list index in the
     * picker dialog is also an index into the details list.
     */
    List<String> listLocations = null;
    List<LocationDetails> listLocationDetails = null;
    /**
     * Request code shared by pickContact and onActivityResult.
     */
    static final int PICK_CONTACT_REQUEST = 1;

    TextView headline;
    TextView titleheadline;
    public LinearLayout view1;
    public LinearLayout view2;
    public LinearLayout view3;
    public LinearLayout view4;
    public LinearLayout view5;
    public LinearLayout view6;
    public LinearLayout view7;
    public LinearLayout view8;
    public LinearLayout view9;
    TextView text1, text2, text3, text4;
    TextView tv1, tv2, tv3, tv4, tv5, tv6, tv7, tv8, tv9;




    /**
     * Applies the stored language to the application resources; a missing key or an empty value
     * leaves the current locale untouched.
     */
    public void changeLang()
    {
        if (this.getSharedPreferences("Language", Context.MODE_PRIVATE).contains("Language_Type")) {

            String languageToLoad  = this.getSharedPreferences("Language", Context.MODE_PRIVATE).getString("Language_Type", "");
            if(languageToLoad.equalsIgnoreCase(""))
            {

            }
            else {
                // Setting both the default locale and the resource configuration makes later
                // string and layout lookups resolve against the chosen language; views already
                // inflated keep their text.
                Locale myLocale = new Locale(languageToLoad);
                Locale.setDefault(myLocale);
                Configuration config = new Configuration();
                config.locale = myLocale;
                getApplicationContext().getResources().updateConfiguration(config, getApplicationContext().getResources().getDisplayMetrics());
            }


        } else {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reports an app activation to the analytics SDK on every resume.
        AppEventsLogger.activateApp(MainActivity.this);

        // Until a city is picked in the location dialog, "is_location_set" stays absent and each
        // resume starts the location lookup again; on Android 6 and newer it first needs the fine
        // location permission.
        SharedPreferences helpShownPrefs = getSharedPreferences("help_shown", Context.MODE_PRIVATE);
        // if user is not setting his location fatch location and prompt user to select location
        if (!helpShownPrefs.contains("is_location_set")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkLocationPermission()) {
                    fetchNearbyLocations();
                }
            } else {
                // turning on GPS
                fetchNearbyLocations();
            }
        }

        // Runs on each resume so resources loaded afterwards follow a language that may have been
        // changed in another screen.
        changeLang();


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView so the layout and its strings inflate under the saved
        // locale.
        changeLang();
        setContentView(R.layout.activity_main_navigation_drawer);

        // Must be set before initViews, which reads it to choose fonts; "en" selects one font file
        // and any other code the other.
        appLanguage = getSharedPreferences("Language", Context.MODE_PRIVATE).getString("Language_Type", "en");
        if (appLanguage.equals("en"))
            appFont = Typeface.createFromAsset(this.getAssets(), "fonts/gabriola.ttf");
        else
            appFont = Typeface.createFromAsset(this.getAssets(), "fonts/nafees_nastaleeq.ttf");


        jnnst = Typeface.createFromAsset(this.getAssets(), "fonts/jnnst.ttf");
        engFont = Typeface.createFromAsset(this.getAssets(), "fonts/roboreg.ttf");
        robotolight = Typeface.createFromAsset(this.getAssets(), "fonts/robolight.ttf");

        // Looks up every view and sizes the tiles; the listener hooks below depend on these fields
        // being non-null.
        initViews();

        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.content_frame);
        ViewGroup.LayoutParams params = frameLayout.getLayoutParams();
        // The frame is 0.56 of the screen width tall, close to a 16:9 ratio; for example a
        // 1080-pixel-wide screen gives 604.8, cast down to 604.
        double framelayoutHeight = DisplayScreen.getWidth(MainActivity.this) * 0.56; //~16:9
        params.height = (int) framelayoutHeight;

        frameLayout.setLayoutParams(params);


        // The seventh tile opens Umrah content; its hook lives here rather than in
        // hookMainButtons.
        view7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchUmrahContent();
            }
        });

        // Fetches one news item at launch, so a loading dialog appears right away, or an alert
        // when there is no connection.
        fetchNewsContent();
        // Advances the launch counter that decides when the rate prompt appears.
        showRateUsDialog();
        defineSliderOptions();
        hookMenuButtons();
        hookMainButtons();
        hookOtherButton();
        initSideMenu();
        // Sends the last known position once per creation, with no wait for a fresh fix.
        updateUserLocation();


    }


    /**
     * Sends the current latitude and longitude with the stored tracking id to the server; when the
     * tracker has no location nothing is sent.
     */
    void updateUserLocation() {
        gpsTracker = new GPSTracker(this);

        Location location = gpsTracker.getLocation();
        if (location != null) {
            // A missing tracking id is concatenated as the text "null" by Java string joining.
            String userLocation = "https://admin.app.example/userapi/set_user_lat_long?tracking_id=" + getTrackingId() + "&latitude=" +
                    location.getLatitude() + "&longitude=" + location.getLongitude();
            Log.e("location", "main " + userLocation);
            new UpdateMyLocationAsyncTask(this).execute(userLocation);

        }

    }

    /**
     * Returns tracking id that this app has registered with.
     *
     * @return tracking id.
     */
    public String getTrackingId() {
        // Returns null when no tracking id has been saved in "user_info".
        SharedPreferences preferences = getSharedPreferences("user_info", MODE_PRIVATE);
        return preferences.getString("tracking_id", null);
    }

    /**
     * Counts launches in "sp_rate_us" and shows the rate prompt once the stored count reaches 10.
     */
    private void showRateUsDialog() {
        SharedPreferences spRateUs = getSharedPreferences("sp_rate_us", Context.MODE_PRIVATE);
        SharedPreferences.Editor rateUsEditor = spRateUs.edit();

        // The first launch only stores 0; each later launch stores the old value plus one, so the
        // prompt shows on the twelfth launch, when the value read is 10.
        if (!spRateUs.contains("count_down_rate_us")) {
            rateUsEditor.putInt("count_down_rate_us", 0);
        } else {
            int currentState = spRateUs.getInt("count_down_rate_us", 0);
            // A stored -1 stops both counting and the prompt.
            if (currentState != -1) {
                int count = spRateUs.getInt("count_down_rate_us", 0); //Initially 0

                rateUsEditor.putInt("count_down_rate_us", count + 1);
                // The test uses the value read before the increment, and counting continues past
                // 10, so this path shows the prompt only once.
                if (currentState == 10) {
                    AppRater.app_launched(MainActivity.this);
                }
            }
        }


        // commit writes synchronously, so the new count is on disk before the next launch reads
        // it.
        rateUsEditor.commit();


    }

    /**
     * Binds all home-screen views, sets fonts from appLanguage, then sizes the grid; it relies on
     * onCreate having already loaded the static typefaces.
     */
    private void initViews() {
        showCompass = (ImageView) findViewById(R.id.compass_button);
        buttonQuran = (ImageView) findViewById(R.id.button_quran);
        buttonLectures = (ImageView) findViewById(R.id.button_lectures);
        buttonNaats = (ImageView) findViewById(R.id.button_naats);
        buttonAzkar = (ImageView) findViewById(R.id.button_azkar);
        buttonGreetings = (ImageView) findViewById(R.id.button_greetings);
        explainerVideos = (ImageView) findViewById(R.id.explainer_videos);
        buttonSetLocation = (ImageView) findViewById(R.id.button_set_location);
        textViewCityName = (TextView) findViewById(R.id.city_name);
        setLocationLayout = (RelativeLayout) findViewById(R.id.get_location_section);
        buttonSettings = (ImageView) findViewById(R.id.button_settings);
        buttonSettingLocation = (LinearLayout) findViewById(R.id.button_setting_location);
        touchAble = findViewById(R.id.touch_able);
        dropDownSettings = (ScrollView) findViewById(R.id.dropdown_settings);
        buttonMyFav = (LinearLayout) findViewById(R.id.button_my_fav);
        buttonHajj = (ImageView) findViewById(R.id.button_hajj);
        buttonFeekback = (LinearLayout) findViewById(R.id.button_feedback);
        buttonProfile = (LinearLayout) findViewById(R.id.button_my_profile);
        buttonShare = (LinearLayout) findViewById(R.id.button_share);
        buttonNotification = (LinearLayout) findViewById(R.id.button_notificatoin);
        buttonMenuSettings = (LinearLayout) findViewById(R.id.button_inner_settings);
        buttonRateUs = (LinearLayout) findViewById(R.id.button_rateus);
        newbar = (RelativeLayout) findViewById(R.id.newbar);

        buttonCompass = (LinearLayout) findViewById(R.id.button_compass);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (ListView) findViewById(R.id.nav_view);

        view1 = (LinearLayout) findViewById(R.id.view1);
        view2 = (LinearLayout) findViewById(R.id.view2);
        view3 = (LinearLayout) findViewById(R.id.view3);
        view4 = (LinearLayout) findViewById(R.id.view4);
        view5 = (LinearLayout) findViewById(R.id.view5);
        view6 = (LinearLayout) findViewById(R.id.view6);
        view7 = (LinearLayout) findViewById(R.id.view7);
        view8 = (LinearLayout) findViewById(R.id.view8);
        view9 = (LinearLayout) findViewById(R.id.view9);

        tv1 = (TextView) findViewById(R.id.tv1);
        tv2 = (TextView) findViewById(R.id.tv2);
        tv3 = (TextView) findViewById(R.id.tv3);
        tv4 = (TextView) findViewById(R.id.tv4);
        tv5 = (TextView) findViewById(R.id.tv5);
        tv6 = (TextView) findViewById(R.id.tv6);
        tv7 = (TextView) findViewById(R.id.tv7);
        tv8 = (TextView) findViewById(R.id.tv8);
        tv9 = (TextView) findViewById(R.id.tv9);
        headline = (TextView) findViewById(R.id.headline);
        titleheadline = (TextView) findViewById(R.id.titleheadline);
        TextView citiName = (TextView) findViewById(R.id.city_name);
        // The city name always uses its own font file, whatever the language.
        citiName.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/roboto.ttf"));

        // Only the code "ur" selects the jnnst font; every other language, including unknown
        // codes, gets the light Roboto font.
        if (appLanguage.equals("ur")) {
            tv1.setTypeface(jnnst);
            tv2.setTypeface(jnnst);
            tv3.setTypeface(jnnst);
            tv4.setTypeface(jnnst);
            tv5.setTypeface(jnnst);
            tv6.setTypeface(jnnst);
            tv7.setTypeface(jnnst);
            tv8.setTypeface(jnnst);
            tv9.setTypeface(jnnst);
            titleheadline.setTypeface(jnnst);
            headline.setTypeface(jnnst);
        } else {
            tv1.setTypeface(robotolight);
            tv2.setTypeface(robotolight);
            tv3.setTypeface(robotolight);
            tv4.setTypeface(robotolight);
            tv5.setTypeface(robotolight);
            tv6.setTypeface(robotolight);
            tv7.setTypeface(robotolight);
            tv8.setTypeface(robotolight);
            tv9.setTypeface(robotolight);
            titleheadline.setTypeface(robotolight);
            headline.setTypeface(robotolight);
        }
        setScreenSize();
    }

    /**
     * Sizes the nine tiles as squares so three fit in a row with four margins between and around
     * them.
     */
    private void setScreenSize() {
        int margin = (int) getResources().getDimension(R.dimen.activity_vertical_margin);
        // Integer division; a 1080-pixel screen with a 16-pixel margin gives (1080 - 64) / 3 =
        // 338, the remaining two thirds of a pixel dropped.
        int width_cell = (DisplayScreen.getWidth(MainActivity.this) - (margin * 4)) / 3;

        //for setting width
        view1.getLayoutParams().width = width_cell;
        view2.getLayoutParams().width = width_cell;
        view3.getLayoutParams().width = width_cell;
        view4.getLayoutParams().width = width_cell;
        view5.getLayoutParams().width = width_cell;
        view6.getLayoutParams().width = width_cell;
        view7.getLayoutParams().width = width_cell;
        view8.getLayoutParams().width = width_cell;
        view9.getLayoutParams().width = width_cell;


        view1.getLayoutParams().height = width_cell;
        view2.getLayoutParams().height = width_cell;
        view3.getLayoutParams().height = width_cell;
        view4.getLayoutParams().height = width_cell;
        view5.getLayoutParams().height = width_cell;
        view6.getLayoutParams().height = width_cell;
        view7.getLayoutParams().height = width_cell;
        view8.getLayoutParams().height = width_cell;
        view9.getLayoutParams().height = width_cell;
    }

    /**
     * Reads "location_prayers", the file written when a city is picked, to choose between the
     * location prompt and the slider.
     */
    private void defineSliderOptions() {
        // Defining slider options
        SharedPreferences locationPreferences = getSharedPreferences("location_prayers", Context.MODE_PRIVATE);

        // Hide location layout if user has already set his location
        if (!locationPreferences.contains("city_name"))
            setLocationLayout.setVisibility(View.VISIBLE);
        else {
            // With a saved city, the prompt is hidden and the slider starts for the saved geo name
            // id.
            setLocationLayout.setVisibility(View.GONE);
            // "Makkah" is used only if city_name is missing, which cannot happen here because the
            // branch already checked the key.
            textViewCityName.setText(locationPreferences.getString("city_name", "Makkah"));

            DisplaySlider(locationPreferences.getString("geo_name_id", ""));
        }
    }




    /**
     * Wires the drop-down background catcher, the drawer opener and the "set location" button.
     */
    private void hookOtherButton() {
        // touchAble is shown while the drop-down is open; a tap on it closes the drop-down.
        touchAble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dropDownSettings.getVisibility() == View.VISIBLE)
                    closeSettingsDropdown();
            }
        });

        buttonSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(Gravity.START);
            }
        });

        // Same permission gate as onResume: on Android 6 and newer the lookup waits for the grant,
        // which onRequestPermissionsResult completes.
        buttonSetLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkLocationPermission()) {
                        fetchNearbyLocations();
                    }
                } else {
                    // turning on GPS
                    fetchNearbyLocations();
                }
            }
        });
    }

    /**
     * Connects the grid tiles; most call a fetch method that only opens its screen after the
     * server answers.
     */
    private void hookMainButtons() {


        view3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchGreetingsContent();
            }
        });

        view5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchLecturesContent();
            }
        });

        // The second tile depends on the static TagName.isHajj switch: Hajj content when set,
        // hadith content otherwise.
        view2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(TagName.isHajj) {
                    fetchHajjContent();
                }
               else {
                    fetchHadithContent();
                }

            }
        });

        // The Qibla tile starts the compass directly, with no network request.
        view6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent qibla = new Intent(MainActivity.this, CompassActivity.class);
                startActivity(qibla);
            }
        });

        // Opens news with whatever newsList holds at tap time, null if the launch fetch has not
        // finished or failed.
        newbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startNewsActivity();

            }
        });


        view1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent quranIntent = new Intent(MainActivity.this, QuranActivity.class);
                startActivity(quranIntent);
            }
        });

        view4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchAzkarContent();
            }
        });

        // The daily reminder and recipe tiles use the same endpoint with different section values,
        // which also decide the title shown on the video screen.
        view8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchExplainerContent(TagName.MAIN_SECTION_DAILY_REMINDER);
            }
        });
        view9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                fetchRecipesContent(TagName.MAIN_SECTION_DAILY_RECIPES);
            }
        });
    }

    /**
     * Wires the drop-down menu items; each closes the drop-down before acting so it does not stay
     * open behind the next screen.
     */
    private void hookMenuButtons() {
        buttonCompass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeSettingsDropdown();
                Intent qibla = new Intent(MainActivity.this, CompassActivity.class);
                startActivity(qibla);
            }
        });


        buttonRateUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeSettingsDropdown();
                AppRater.app_launched(view.getContext());
            }
        });

        // The settings item finishes this activity after starting settings, so back from settings
        // does not return to this instance.
        buttonMenuSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSettingsDropdown();
                Intent settingsIntent = new Intent(MainActivity.this, SettingsActivity.class);
                startActivity(settingsIntent);
                finish();
            }
        });

        buttonNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSettingsDropdown();
                Intent notificationsIntent = new Intent(MainActivity.this, NotificationsActivity.class);
                startActivity(notificationsIntent);
            }
        });

        // Hands a plain-text share to the system chooser, with the portal title as subject and
        // title.
        buttonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSettingsDropdown();
                Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.iqra_the_islamic_portal));
                sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, "http://app.example/");
                sendIntent.putExtra(android.content.Intent.EXTRA_TITLE, getResources().getString(R.string.iqra_the_islamic_portal));
                startActivity(sendIntent);
            }
        });

        buttonProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSettingsDropdown();
                Intent profileIntent = new Intent(MainActivity.this, MyProfileActivity.class);
                startActivity(profileIntent);
            }
        });

        buttonFeekback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSettingsDropdown();
                Intent feedbackIntent = new Intent(MainActivity.this, FeekBackActivity.class);
                startActivity(feedbackIntent);
            }
        });

        buttonMyFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSettingsDropdown();
                Intent favouritesIntent = new Intent(MainActivity.this, FavouritesActivity.class);
                startActivity(favouritesIntent);
            }
        });

        // Repeats the permission-gated location lookup from the drop-down.
        buttonSettingLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSettingsDropdown();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkLocationPermission()) {
                        fetchNearbyLocations();
                    }
                } else {
                    // turning on GPS
                    fetchNearbyLocations();
                }
            }
        });
    }

    //===============================Sliding Image


    public void DisplaySlider(String cityID) {
        // A new slider fragment is created for each call, carrying the geo name id it should load
        // for.
        imageSliderFragment = new ImageSliderFragment();
        imageSliderFragment.setGeoNameId(cityID);
        switchContent(imageSliderFragment, "image_slider_fragment");
    }


    /**
     * Records that the slider is showing under the "content" key before the platform saves its own
     * state.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (contentFragment instanceof ImageSliderFragment)
            outState.putString("content", "image_slider_fragment");
        super.onSaveInstanceState(outState);
    }

    /**
     * Replaces the content frame with the given fragment after first emptying the back stack, so
     * at most one back-stack entry exists at a time.
     */
    public void switchContent(Fragment fragment, String fragmentTitle) {
        FragmentManager frgManager = getSupportFragmentManager();
        while (frgManager.popBackStackImmediate()) ;
        // A null fragment still clears the back stack but leaves the frame and contentFragment as
        // they were.
        if (fragment != null) {
            FragmentTransaction transaction = frgManager.beginTransaction();
            transaction.replace(R.id.content_frame, fragment, fragmentTitle);
            // The slider is the base content and is never added to the back stack, so back from it
            // does not pop to an empty frame.
            if (!(fragment instanceof ImageSliderFragment))
                transaction.addToBackStack(fragmentTitle);
            transaction.commit();
            // Updated right after commit; the commit itself runs asynchronously.
            contentFragment = fragment;
        }
    }

    /**
     * With a back-stack entry, back pops to the slider; with none, the activity finishes.
     */
    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 0) {
            super.onBackPressed();
        } else if (contentFragment instanceof ImageSliderFragment || fragmentManager.getBackStackEntryCount() == 0) {
            finish();
        }
    }

    /**
     * Inflates the same menu resource that initSideMenu copies into the drawer list.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }


    //==============================GPS Tracking

    private void fetchNearbyLocations() {
        // Looks up nearby cities for the current GPS position and, on success, shows a picker.
        gpsTracker = new GPSTracker(this);

        // check if GPS enabled
        if (!gpsTracker.canGetLocation()) {
            // With location services off, the tracker's settings alert is shown and no request is
            // made.
            gpsTracker.showSettingsAlert();
        } else {
            // Not cancelable, so the user cannot dismiss it during the fixed wait.
            progressDialog = new ProgressDialog(this);

            progressDialog.setMessage(getString(R.string.loading_location));
            progressDialog.show();
            progressDialog.setCancelable(false);


            // After five seconds a fresh tracker is created and read, so the coordinates come from
            // a tracker built after the wait rather than the first one.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();

                    String message;
                    if (CheckNetworkConnection.isConnectionAvailable(MainActivity.this)) {
                        gpsTracker = new GPSTracker(MainActivity.this);

                        String url = "https://admin.app.example/userapi/geo_near?lat=" + gpsTracker.getLatitude() +
                                "&long=" + gpsTracker.getLongitude();
                        // The "Locations" type makes the task build the city lists and then call
                        // showSelectLocationDialog.
                        new HttpAsyncTask(getResources().getString(R.string.fething_nearby_location), "Locations", MainActivity.this).execute(url);
                    } else {
                        message = getResources().getString(R.string.no_internet_connection);
                        showAlertDialog(message, false, MainActivity.this);
                    }
                }
            }, 5000);

        }
    }

    //==============================Caller Methods==========================

    private void fetchNotificationContent() {
        // Same pattern as every fetch method below: with a connection, start HttpAsyncTask with a
        // loading text, a type string and an endpoint; without one, show a non-closing alert.
        String message;
        if (CheckNetworkConnection.isConnectionAvailable(MainActivity.this)) {
            new HttpAsyncTask(getResources().getString(R.string.loading), "Notifications", MainActivity.this).execute("http://admin.app.example/userapi/get_notifications");
        } else {
            message = getResources().getString(R.string.no_internet_connection);

            showAlertDialog(message, false, MainActivity.this);
        }
    }

    private void fetchHajjContent() {

        // When isHajj is set, Hajj content comes from the ordered sub-sections endpoint; otherwise
        // from the dedicated Hajj endpoint. Both use the "HajjContent" type.
        if(TagName.isHajj) {
            if (CheckNetworkConnection.isConnectionAvailable(MainActivity.this)) {
                new HttpAsyncTask(getResources().getString(R.string.loading_hajj_content), "HajjContent", MainActivity.this).execute("http://admin.app.example/userapi/get_ordered_sub_sections?main_section=8");
            } else {
                String message = getResources().getString(R.string.no_internet_connection);
                showAlertDialog(message, false, MainActivity.this);
            }
        }
        else if (CheckNetworkConnection.isConnectionAvailable(MainActivity.this)) {
            new HttpAsyncTask(getResources().getString(R.string.loading_hajj_content), "HajjContent", MainActivity.this).execute("http://admin.app.example/userapi/get_hajj_content");
        } else {
            String message = getResources().getString(R.string.no_internet_connection);
            showAlertDialog(message, false, MainActivity.this);
        }
    }

    private void fetchUmrahContent() {
        if (CheckNetworkConnection.isConnectionAvailable(MainActivity.this)) {

            new HttpAsyncTask(getResources().getString(R.string.loading_ummrah_content), "UmrahContent", MainActivity.this).execute("http://admin.app.example/userapi/get_ummrah_content");
        } else {
            String message = getResources().getString(R.string.no_internet_connection);

            showAlertDialog(message, false, MainActivity.this);
        }
    }

    /**
     * Remembered so startExplainerActivity can pass the same request address on as "contentURL".
     */
    String contentURLReminders;
    private void fetchExplainerContent(String section) {
        if (CheckNetworkConnection.isConnectionAvailable(MainActivity.this)) {
            // The section value goes into the query unencoded.
            contentURLReminders = "http://admin.app.example/userapi/get_section_videos?main_section=" + section;


            new HttpAsyncTask(getResources().getString(R.string.loading_reminder_content), "ExplainerVideos", MainActivity.this).execute(contentURLReminders);
        } else {
            String message = getResources().getString(R.string.no_internet_connection);

            showAlertDialog(message, false, MainActivity.this);
        }
    }

    private void fetchRecipesContent(String section) {
        if (CheckNetworkConnection.isConnectionAvailable(MainActivity.this)) {
            // Writes the field declared further down; startRecipesActivity reads it after the task
            // finishes.
            contentURLRecipes = "http://admin.app.example/userapi/get_section_videos?main_section=" + section;


            new HttpAsyncTask(getResources().getString(R.string.loading_receipes_content), "RecipesVideos", MainActivity.this).execute(contentURLRecipes);
        } else {
            String message = getResources().getString(R.string.no_internet_connection);

            showAlertDialog(message, false, MainActivity.this);
        }
    }

    private void fetchRamazanContent() {
        if (CheckNetworkConnection.isConnectionAvailable(MainActivity.this)) {
            new HttpAsyncTask(getResources().getString(R.string.loading_ramazan_content), "RamazanContent", MainActivity.this).execute("http://admin.app.example/userapi/get_ramzan_content");
        } else {
            String message = getResources().getString(R.string.no_internet_connection);

            showAlertDialog(message, false, MainActivity.this);
        }
    }

    private void fetchAzkarContent() {
        if (CheckNetworkConnection.isConnectionAvailable(MainActivity.this)) {
            new HttpAsyncTask(getResources().getString(R.string.loading_azkar_content), "AzkarContent", MainActivity.this).execute("http://admin.app.example/userapi/get_ordered_sub_sections?main_section=2");
        } else {
            String message = getResources().getString(R.string.no_internet_connection);

            showAlertDialog(message, false, MainActivity.this);
        }
    }

    private void fetchNaatsContent() {
        if (CheckNetworkConnection.isConnectionAvailable(MainActivity.this)) {
            new HttpAsyncTask(getResources().getString(R.string.loading_naats_content), "NaatsContent", MainActivity.this).execute("http://admin.app.example/userapi/get_naats");
        } else {
            String message = getResources().getString(R.string.no_internet_connection);

            showAlertDialog(message, false, MainActivity.this);
        }
    }

    private void fetchHadithContent() {
        if (CheckNetworkConnection.isConnectionAvailable(MainActivity.this)) {
            new HttpAsyncTask(getResources().getString(R.string.loading_hadith_content), "HadithContent", MainActivity.this).execute("http://admin.app.example/userapi/get_ordered_sub_sections?main_section=14");
        } else {
            String message = getResources().getString(R.string.no_internet_connection);
            showAlertDialog(message, false, MainActivity.this);
        }
    }

    private void fetchNewsContent() {
        if (CheckNetworkConnection.isConnectionAvailable(MainActivity.this)) {
            // Requests a single news item; onPostExecute shows its description as the headline or
            // hides the bar when none come back.
            new HttpAsyncTask(getResources().getString(R.string.loading_news), "NewsContent", MainActivity.this).execute("http://admin.app.example/userapi/get_news?per_page=1");
        } else {
            String message = getResources().getString(R.string.no_internet_connection);
            showAlertDialog(message, false, MainActivity.this);
        }
    }
    private void fetchLecturesContent() {
        if (CheckNetworkConnection.isConnectionAvailable(MainActivity.this)) {
            new HttpAsyncTask(getResources().getString(R.string.loading_lectures_content), "LecturesContent", MainActivity.this).execute("http://admin.app.example/userapi/get_ordered_sub_sections?main_section=3");
        } else {
            String message = getResources().getString(R.string.no_internet_connection);
            showAlertDialog(message, false, MainActivity.this);
        }
    }

    private void fetchRamzanContent() {
        if (CheckNetworkConnection.isConnectionAvailable(MainActivity.this)) {
            new HttpAsyncTask(getResources().getString(R.string.loading_ramzan_content), "RamzanContent", MainActivity.this).execute("http://admin.app.example/userapi/get_ordered_sub_sections?main_section=5");
        } else {
            String message = getResources().getString(R.string.no_internet_connection);
            showAlertDialog(message, false, MainActivity.this);
        }
    }

    private void fetchGreetingsContent() {
        if (CheckNetworkConnection.isConnectionAvailable(MainActivity.this)) {
            new HttpAsyncTask(getResources().getString(R.string.loading_greetings_content), "GreetingsContent", MainActivity.this).execute("http://admin.app.example/userapi/get_greetings");
        } else {
            String message = getResources().getString(R.string.no_internet_connection);
            showAlertDialog(message, false, MainActivity.this);
        }
    }

    // ============================================ Callee Threads

    class HttpAsyncTask extends AsyncTask<String, String, String> {

        /**
         * One task per request; the type string picks both the parsing branch in doInBackground
         * and the follow-up in onPostExecute.
         */
        String loadingMessage = null;
        ProgressDialog progressDialog = null;
        String fetchingType = null;
        Activity activity = null;
        /**
         * Set only for "InviteFriend", from the reply's status_message.
         */
        String status = null;
        /**
         * Left at 0 unless the reply carries 1; onPostExecute treats any value other than 1 as
         * failure.
         */
        int status_code = 0;
        String status_message = "";

        public HttpAsyncTask(String msg, String fetchingType, Activity activity) {
            this.loadingMessage = msg;
            this.fetchingType = fetchingType;
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            // Not cancelable, so it stays until onPostExecute dismisses it.
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(loadingMessage);
            progressDialog.show();
            progressDialog.setCancelable(false);
        }

        /**
         * Fetches the JSON at the first URL and stores parsed results in the outer activity's
         * fields; it always returns null, so all results reach onPostExecute through those fields.
         */
        @Override
        protected String doInBackground(String... urls) {
            try {
                JSONObject jsonObject = GetJSONObject.getJSONObject(urls[0]);

                if (jsonObject != null) {
                    // A reply without "status_code" throws here and ends in the catch block with
                    // the generic error message.
                    status_code = jsonObject.getInt("status_code");

                    if (status_code == 1) {

                        // The two location lists are rebuilt together so their indexes stay
                        // aligned; each display entry is "city, country".
                        if (fetchingType.equals("Locations")) {
                            listLocationDetails = JsonReader.getCityInformation(jsonObject);
                            listLocations = new ArrayList<>();
                            for (LocationDetails item : listLocationDetails) {
                                listLocations.add(item.getCity_name() + ", " + item.getCountry_name());
                            }
                        } else if (fetchingType.equals("InviteFriend")) {
                            if (jsonObject != null)
                                status = jsonObject.getString("status_message");

                        } else if (fetchingType.equals("RamazanContent")) {

                            listRamazanMediaContent = JsonReader.getRamazanContent(jsonObject);

                        } else if (fetchingType.equals("AzkarContent")) {

                            mediaContentDataAzkar = JsonReader.getAzkarContent(jsonObject);

                        }
                        else if (fetchingType.equals("HadithContent")) {

                            // Hadith uses the azkar parser and the azkar field, and is opened by
                            // the azkar screen with its own type.
                            mediaContentDataAzkar = JsonReader.getAzkarContent(jsonObject);

                        }
                        else if (fetchingType.equals("NaatsContent")) {

                            listNaatsMediaContent = JsonReader.getNaatsContent(jsonObject);

                        }
                        else if (fetchingType.equals("LecturesContent")) {

                            // Lectures fill both the section data used by startLecturesActivity
                            // and a separate list.
                            mediaContentDataLecture = JsonReader.getAzkarContent(jsonObject);
                            listLecturesMediaContent = JsonReader.getLecturesContent(jsonObject);

                        }
                        else if (fetchingType.equals("RamzanContent")) {

                            mediaContentDataLecture = JsonReader.getAzkarContent(jsonObject);

                        }
                        else if (fetchingType.equals("GreetingsContent")) {

                            listGreetingsMediaContent = JsonReader.getGreetingContent(jsonObject);

                        }
                        else if (fetchingType.equals("ExplainerVideos")) {

                            mediaContentDataSectionData= JsonReader.getSectionVideos(jsonObject);

                        }
                        else if (fetchingType.equals("RecipesVideos")) {

                            mediaContentDataSectionDataRecipes= JsonReader.getSectionVideos(jsonObject);

                        }
                        else if (fetchingType.equals("HajjContent")) {

                            mediaContentDataSectionDataHajj = JsonReader.getAzkarContent(jsonObject);

                        }
                        else if (fetchingType.equals("NewsContent")) {

                            newsList = JsonReader.getNews(jsonObject);

                        }
                        else if (fetchingType.equals("UmrahContent")) {

                            listUmmrahMediaContent = JsonReader.getUmmrahContent(jsonObject);

                        }

                    } else {
                        // With a non-1 code, the server's own message becomes the alert text.
                        status_message = jsonObject.getString("status_message");
                    }
                } else {
                    // A null JSON object is treated as failure with the generic error text.
                    status_message = getResources().getString(R.string.something_went_wrong);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Forces failure so onPostExecute shows an alert rather than opening a screen with
                // partial data.
                status_code = 0;
                status_message = getResources().getString(R.string.something_went_wrong);
            }
            return null;
        }

        /**
         * Runs on the UI thread: dismisses the dialog, then either opens the screen for the type
         * or shows the stored error.
         */
        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();
            if (status_code == 1) {
                // Types not listed here, such as "RamazanContent", store their data but open
                // nothing.
                if (fetchingType.equals("Locations")) {
                    // if location are found then show a dialog with nearest locations
                    showSelectLocationDialog();
                } else if (fetchingType.equals("InviteFriend")) {
                    // The invite counts as sent only when status_message equals "ok" ignoring
                    // case; the invite dialog stays open otherwise.
                    if (status != null && status.toLowerCase().equals("ok")) {
                        showAlertDialog(getResources().getString(R.string.invitation_sent_successfully), false, activity);
                        inviteFriendDialog.dismiss();
                    } else {
                        showAlertDialog(getResources().getString(R.string.something_went_wrong), false, activity);
                    }

                } else if (fetchingType.equals("AzkarContent")) {
                    startAzkarActivity(fetchingType);
                }
                else if (fetchingType.equals("HadithContent")) {
                    startAzkarActivity(fetchingType);
                }
                else if (fetchingType.equals("NaatsContent")) {
                    startNaatsActivity();
                }
                else if (fetchingType.equals("LecturesContent")) {
                    startLecturesActivity(fetchingType);
                }
                else if (fetchingType.equals("RamzanContent")) {
                    startLecturesActivity(fetchingType);
                } else if (fetchingType.equals("GreetingsContent")) {
                    startGreetingsActivity();
                }
                else if (fetchingType.equals("ExplainerVideos")) {
                    startExplainerActivity();
                }
                else if (fetchingType.equals("RecipesVideos")) {
                    startRecipesActivity();
                }
                else if (fetchingType.equals("HajjContent")) {
                   startHajjActivity();
                }
                else if (fetchingType.equals("NewsContent")) {
                    // Zero items hides the news bar; otherwise the first item's description
                    // becomes the headline.
                    if(newsList.size()==0)
                    {
                        newbar.setVisibility( View.GONE );
                    }
                   else {
                        headline.setText(newsList.get(0).getDescription());
                    }

                }

                else if (fetchingType.equals("UmrahContent")) {
                    startUmmrahActivity();
                }

            } else {
                // The dialog was already dismissed at the top of this method; the failure alert
                // then shows the stored message.
                progressDialog.dismiss();
                showAlertDialog(status_message, false, MainActivity.this);
            }
        }
    }


    /**
     * Shows a non-cancelable alert with one OK button; when closeActivity is true, OK also
     * finishes the given activity.
     */
    public void showAlertDialog(String msg, final boolean closeActivity, final Activity activity) {

        final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.setMessage(msg);
        alertDialog.setCancelable(false);

        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (closeActivity)
                            activity.finish();
                    }
                });
        alertDialog.show();
    }

    //=====================================
    private void showInviteFriendDialog() {
        // Builds a title-less invite dialog and wires send, cancel and contact-picker buttons; the
        // views are kept in fields so onActivityResult can fill in the number.
        inviteFriendDialog = new Dialog(this);

        inviteFriendDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        inviteFriendDialog.setContentView(R.layout.dialog_invite_friend);
        buttonSendInvite = (TextView) inviteFriendDialog.findViewById(R.id.button_send_invite);
        inviteMobileNumber = (EditText) inviteFriendDialog.findViewById(R.id.invite_mobile_number);
        buttonCancelInvite = (TextView) inviteFriendDialog.findViewById(R.id.button_cancel_invite);
        buttonSearchContacts = (ImageView) inviteFriendDialog.findViewById(R.id.button_search_contacts);


        buttonSendInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // matches requires the whole text to fit: a prefix of 009665, 9665, +9665 or 05,
                // one digit from the listed set, then exactly seven digits. For example
                // "0551234567" is 05, 5, then 1234567.
                if (inviteMobileNumber.getText().toString().matches("^(009665|9665|\\+9665|05)(5|0|3|6|4|9|1|8|7)([0-9]{7})")) {
                    inviteFriend(inviteMobileNumber.getText().toString().trim());
                } else {
                    Toast.makeText(MainActivity.this, getResources().getString(R.string.enter_valid_mobile_number), Toast.LENGTH_LONG).show();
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


    /**
     * Sends the invite with the device id and the number; the reply is handled under the
     * "InviteFriend" type.
     */
    private void inviteFriend(String mobileNumber) {
        TelephonyManager tMgr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        // The device id gets a fixed suffix before use as the udid value.
        String deviceId = tMgr.getDeviceId() + "_paigham";

        SharedPreferences spUserInfo = getSharedPreferences("user_info", Context.MODE_PRIVATE);

        String senderMobileNumber = spUserInfo.getString("mobile_number", "");

        if (CheckNetworkConnection.isConnectionAvailable(MainActivity.this)) {
            String url = "http://admin.app.example/userapi/invite_friend?udid=" + deviceId + "&msisdn=" + mobileNumber + "&message=invitation";
            new HttpAsyncTask(getResources().getString(R.string.inviting_friend), "InviteFriend", MainActivity.this).execute(url);
        } else {
            String message = getResources().getString(R.string.no_internet_connection);
            // Unlike the other fetch methods, the no-connection alert here finishes MainActivity
            // when OK is pressed.
            showAlertDialog(message, true, MainActivity.this);
        }
    }

    /**
     * Opens the system picker limited to phone entries; the chosen number comes back through
     * onActivityResult.
     */
    private void pickContact() {
        // Create an intent to "pick" a contact, as defined by the content provider URI
        Intent intent = new Intent(Intent.ACTION_PICK, Uri.parse("content://contacts"));
        // Setting the phone content type makes the returned URI point at a phone row, which is why
        // onActivityResult can read the NUMBER column.
        intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        startActivityForResult(intent, PICK_CONTACT_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Check which request we're responding to
        if (requestCode == PICK_CONTACT_REQUEST) {
            // Make sure the request was successful
            if (resultCode == RESULT_OK) {
                // Get the URI that points to the selected contact
                Uri contactUri = data.getData();
                // We only need the NUMBER column, because there will be only one row in the result
                String[] projection = {ContactsContract.CommonDataKinds.Phone.NUMBER};

                // Perform the query on the contact to get the NUMBER column
                // This is a query on the main UI thread - be aware that it may cause poor UI performance
                Cursor cursor = getContentResolver()
                        .query(contactUri, projection, null, null, null);
                // Reads the first row only; a picked phone entry yields one row.
                cursor.moveToFirst();

                // Retrieve the phone number from the NUMBER column
                int column = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                String number = cursor.getString(column);
                cursor.close();
                // Spaces are removed so a number like "055 123 4567" becomes "0551234567" before
                // the invite check runs.
                inviteMobileNumber.setText(number.replaceAll(" ", ""));
            }
        }
    }


    //===========================

    // ask user to select location in case if he has not set his location
    private void showSelectLocationDialog() {

        // Lists the nearby cities from listLocations; picking one saves it and starts the slider
        // for it.
        final Dialog selectLocationDialog = new Dialog(this);

        selectLocationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        selectLocationDialog.setContentView(R.layout.dialog_list_view);

        TextView titleDialog = (TextView) selectLocationDialog.findViewById(R.id.title_dialog);
        titleDialog.setText(getResources().getString(R.string.select_location));
        ListView listLocationsView = (ListView) selectLocationDialog.findViewById(R.id.list_view);
        // The adapter shows listLocations in order, matching listLocationDetails index for index.
        listLocationsView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, listLocations));
        listLocationsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int index, long l) {

                SharedPreferences locationPreferences = getSharedPreferences("location_prayers", Context.MODE_PRIVATE);

                String cityName = (String) adapterView.getItemAtPosition(index);
                // Relies on the two lists sharing indexes to take the geo name id of the tapped
                // row.
                String cityID = listLocationDetails.get(index).getGeoname_id();
                // Keeps the text before the first comma, so "City, Country" becomes "City".
                String cityNameOnly = cityName.split(",")[0];

                // Stored prayer timings and calendar are removed only when the picked city differs
                // from the saved one, so picking the same city keeps them.
                if (locationPreferences.contains("geo_name_id")) {
                    // Only delete prayer times if user changed his location
                    if (!locationPreferences.getString("geo_name_id", "").equals(cityID)) {
                        DatabaseHelper db = new DatabaseHelper(MainActivity.this);
                        db.deletePrayerTimings();
                        db.deleteCalendar();
                        db.closeDB();
                    }
                }

                // Marks location as set, which stops onResume from starting the lookup again.
                SharedPreferences.Editor helpShownPrefsEditor = getSharedPreferences("help_shown", Context.MODE_PRIVATE).edit();
                helpShownPrefsEditor.putString("is_location_set", "Set");
                helpShownPrefsEditor.commit();

                // Saves the id and the short city name that defineSliderOptions reads on the next
                // launch.
                SharedPreferences.Editor locationPreferencesEditor = locationPreferences.edit();
                locationPreferencesEditor.putString("geo_name_id", cityID);
                locationPreferencesEditor.putString("city_name", cityNameOnly);
                locationPreferencesEditor.commit();
                textViewCityName.setText(cityNameOnly);

                // Hide the layout from main screen
                setLocationLayout.setVisibility(View.GONE);

                // Starts the slider for the new city at once instead of waiting for a relaunch.
                DisplaySlider(cityID);

                selectLocationDialog.dismiss();

            }
        });

        selectLocationDialog.show();


    }

    /**
     * While the drop-down is visible, a touch outside its hit rectangle closes it and is reported
     * as unhandled by returning false.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // The hit rectangle is in the drop-down's parent coordinates, compared directly with the
        // event's x and y.
        Rect dialogBounds = new Rect();
        dropDownSettings.getHitRect(dialogBounds);
        if (dropDownSettings.getVisibility() == View.VISIBLE) {
            if (!dialogBounds.contains((int) event.getX(), (int) event.getY())) {
                closeSettingsDropdown();
                return false;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Shows the touch catcher and unfolds the drop-down vertically over 200 ms; an already visible
     * drop-down is not animated again.
     */
    private void openSettingsDropdown() {
        touchAble.setVisibility(View.VISIBLE);
        if (dropDownSettings.getVisibility() != View.VISIBLE) {
            // Scales height from 0 to full with width unchanged, so the menu appears to drop down.
            ScaleAnimation anim = new ScaleAnimation(1f, 1f, 0f, 1f);
            anim.setDuration(200);
            dropDownSettings.startAnimation(anim);
            dropDownSettings.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the touch catcher at once and folds the drop-down over 200 ms.
     */
    private void closeSettingsDropdown() {
        touchAble.setVisibility(View.GONE);
        if (dropDownSettings.getVisibility() == View.VISIBLE) {
            // Height shrinks from full to 0 with width unchanged.
            ScaleAnimation anim = new ScaleAnimation(1f, 1f, 1f, 0f);
            anim.setDuration(200);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Visibility changes only when the animation ends, so the menu stays drawn
                    // while it folds.
                    dropDownSettings.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            dropDownSettings.startAnimation(anim);
        }
    }

    /**
     * Opens the Hajj screen only when isHajj is set; with it unset the fetched data is kept and
     * nothing opens.
     */
    private void startHajjActivity() {
        if(TagName.isHajj) {
            Intent intent = new Intent(MainActivity.this, HajjMainSection.class);
            intent.putExtra("MediaContentData", mediaContentDataSectionDataHajj);

            startActivity(intent);
        }

    }

    /**
     * newsList is passed as-is, so a null or empty list reaches the news screen unchanged.
     */
    private void startNewsActivity() {

            Intent intent = new Intent(MainActivity.this, NewsScreen.class);
        intent.putExtra("newsList", newsList);
            startActivity(intent);



    }


    /**
     * The explainer and recipe screens share one activity class and differ only in data, title and
     * the request address passed on.
     */
    private void startExplainerActivity() {

        Intent intent = new Intent(MainActivity.this, ExplainerVideos.class);
        intent.putExtra("MediaContentData", mediaContentDataSectionData);
        intent.putExtra("title",getResources().getString(R.string.explainer)) ;
        intent.putExtra("contentURL",contentURLReminders);
        startActivity(intent);
    }


    private void startRecipesActivity() {

        Intent intent = new Intent(MainActivity.this, ExplainerVideos.class);
        intent.putExtra("MediaContentData", mediaContentDataSectionDataRecipes);
        intent.putExtra("title",getResources().getString(R.string.recipes)) ;
        intent.putExtra("contentURL",contentURLRecipes);
        startActivity(intent);
    }
    /**
     * The type string lets the lecture screen tell lectures from ramzan content, both of which
     * arrive in mediaContentDataLecture.
     */
    private void startLecturesActivity(String fetchingType) {

        Intent intent = new Intent(MainActivity.this, NewLecturesActivity.class);
        intent.putExtra("MediaContentData", mediaContentDataLecture);
        intent.putExtra("fetchingType", fetchingType);

        startActivity(intent);
    }

    private void startNaatsActivity() {


        Intent intent = new Intent(MainActivity.this, MidNaatActivity.class);
        // The naats list is wrapped in a MediaContentData with null as the second argument before
        // being passed on.
        MediaContentData mediaContentData = new MediaContentData(listNaatsMediaContent, null);
        intent.putExtra("MediaContentData", mediaContentData);
        startActivity(intent);
    }


    /**
     * Shared by azkar and hadith; "fetchtype" tells the screen which one it got.
     */
    private void startAzkarActivity(String fetchType) {
        Intent intent = new Intent(MainActivity.this, NewAzkarActivity.class);
        intent.putExtra("MediaContentData", mediaContentDataAzkar);
        intent.putExtra("fetchtype", fetchType);

        startActivity(intent);
    }


    /**
     * Greetings are wrapped the same way as naats before being passed on.
     */
    private void startGreetingsActivity() {
        Intent intent = new Intent(MainActivity.this, GreetingsActivity.class);

        MediaContentData mediaContentData = new MediaContentData(listGreetingsMediaContent, null);
        intent.putExtra("MediaContentData", mediaContentData);
        startActivity(intent);
    }

    //Side menu code
    public boolean onNavigationItemSelected(int id) {
        // Handle navigation view item clicks here.


        switch (id) {

            case R.id.button_inner_settings:
                // Starts settings and finishes this activity.
                settingsButtonAction();
                break;
            case R.id.button_near_by:

                // On Android 6 and newer without the permission, this requests it and opens
                // nothing; request code 157 has no case in onRequestPermissionsResult, so the user
                // taps the item again after granting.
                if (isLocationPermissionsGranted()) {
                    toNearByActivity();
                }
                break;
            case R.id.button_qibla:
                startActivity(new Intent(this, CompassActivity.class));
                break;

            case R.id.button_my_reminder:
                reminderButtonAction();
                break;
            case R.id.button_share:
                shareButtonAction();
                break;

            case R.id.button_notificatoin:
                notificationButtonAction();
                break;
            // Naats are only reachable from the drawer, through the same network fetch as the
            // tiles.
            case R.id.button_menu_naats:
                fetchNaatsContent();
                break;
            case R.id.button_live_tv:
                startActivity(new Intent(this, LiveTvActivity.class));
                break;
            case R.id.button_track_me:
                startActivity(new Intent(this, TrackMeActivity.class));
                break;
            case R.id.button_my_fav:
                favButtonAction();
        }

        drawerLayout.closeDrawer(Gravity.START);
        return true;
    }


    public void toEmergencyActivity() {
        startActivity(new Intent(this, EmergencyNumbersActivity.class));
    }

    public void toNearByActivity() {
        startActivity(new Intent(this, NearByPlacesActivity.class));
    }

    public void toPinsMapActivity() {
        startActivity(new Intent(this, PinsTrackingMapActivity.class));
    }

    /**
     * Returns true below Android 6 or when fine location is already granted; otherwise starts a
     * request with code 157 and returns false.
     */
    Boolean isLocationPermissionsGranted() {
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 157);
            return false;
        } else return true;


    }

    /**
     * Umrah content is wrapped and passed on like naats and greetings.
     */
    private void startUmmrahActivity() {
        Intent intent = new Intent(MainActivity.this, UmmrahActivity.class);

        MediaContentData mediaContentData = new MediaContentData(listUmmrahMediaContent, null);
        intent.putExtra("MediaContentData", mediaContentData);
        startActivity(intent);
    }




    /**
     * Filled by fetchRecipesContent and read by startRecipesActivity.
     */
    String contentURLRecipes;
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    /**
     * Set once a location request is refused; checkLocationPermission then stops asking for the
     * life of this activity instance.
     */
    boolean permisssionDenied = false;


    private void favButtonAction() {
        closeSettingsDropdown();
        Intent favouritesIntent = new Intent(MainActivity.this, FavouritesActivity.class);
        startActivity(favouritesIntent);
    }

    private void reminderButtonAction() {
        closeSettingsDropdown();
        Intent remindersIntent = new Intent(MainActivity.this, AllAlarmsActivity.class);
        startActivity(remindersIntent);
    }

    private void notificationButtonAction() {
        closeSettingsDropdown();
        Intent notificationsIntent = new Intent(MainActivity.this, NotificationsActivity.class);
        startActivity(notificationsIntent);
    }

    /**
     * Closes the drop-down, then opens the invite dialog.
     */
    private void inviteButtonAction() {
        closeSettingsDropdown();
        showInviteFriendDialog();
    }

    /**
     * Same share as the drop-down share item, with a different text link.
     */
    private void shareButtonAction() {
        closeSettingsDropdown();
        Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.iqra_the_islamic_portal));
        sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, "http://messenger.example/");
        sendIntent.putExtra(android.content.Intent.EXTRA_TITLE, getResources().getString(R.string.iqra_the_islamic_portal));
        startActivity(sendIntent);
    }

    private void feedbackButtonAction() {
        closeSettingsDropdown();
        Intent feedbackIntent = new Intent(MainActivity.this, FeekBackActivity.class);
        startActivity(feedbackIntent);
    }

    /**
     * Same permission-gated lookup used by the other location buttons.
     */
    private void locationButtonAction() {
        closeSettingsDropdown();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkLocationPermission()) {
                fetchNearbyLocations();
            }
        } else {
            // turning on GPS
            fetchNearbyLocations();
        }
    }

    private void settingsButtonAction() {
        closeSettingsDropdown();
        Intent settingsIntent = new Intent(MainActivity.this, SettingsActivity.class);
        startActivity(settingsIntent);
        finish();
    }

    /**
     * Returns true only when fine location is granted; otherwise requests it with code 99 and
     * returns false, leaving the lookup to onRequestPermissionsResult.
     */
    public boolean checkLocationPermission() {
        // After a refusal this returns false with no new request, so location buttons do nothing
        // until the activity is recreated.
        if (permisssionDenied) {
            return false;
        } else {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {

                // Should we show an explanation?
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.ACCESS_FINE_LOCATION)) {

                    //Prompt the user once explanation has been shown
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                            MY_PERMISSIONS_REQUEST_LOCATION);


                } else {
                    // No explanation needed, we can request the permission.
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                            MY_PERMISSIONS_REQUEST_LOCATION);
                }
                // Both branches above make the same request; a false return means the caller must
                // not read location yet.
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Completes the location flow for code 99: a grant starts fetchNearbyLocations, while a
     * refusal or empty result sets permisssionDenied and shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Checks the permission again before fetching, besides the grant result.
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {

                        fetchNearbyLocations();
                    }

                } else {

                    // permission denied: stop asking for it again
                    permisssionDenied = true;
                    // The flag set just above blocks later prompts from checkLocationPermission.
                    Toast.makeText(this, "permission denied", Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }

    /**
     * Builds the drawer list from the main menu resource and routes taps to
     * onNavigationItemSelected by item id.
     */
    private void initSideMenu() {
        // A PopupMenu with no anchor is used only as a Menu instance to inflate into; it is never
        // shown.
        Menu menu = new PopupMenu(this, null).getMenu();
        getMenuInflater().inflate(R.menu.main, menu);

        // setting navigation drawer menu values
        final List<sideMenuModel> sideMenuModels = new ArrayList<>();
        // Copies id, title and icon of each item in menu order, so a list position maps to the
        // model at that index.
        for (int i = 0; i < menu.size(); i++) {
            sideMenuModel smm = new sideMenuModel();
            smm.setId(menu.getItem(i).getItemId());
            smm.setTitle(menu.getItem(i).getTitle().toString());
            smm.setDrawable(menu.getItem(i).getIcon());

            sideMenuModels.add(smm);
        }

        AllSubSectionsListAdapter allSubSectionsListAdapter = new AllSubSectionsListAdapter(this,
                sideMenuModels, -1);
        navigationView.setAdapter(allSubSectionsListAdapter);

        // The tapped position picks the model, whose id goes to the same switch the menu items
        // use.
        navigationView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int index, long l) {

                sideMenuModel itemValue = sideMenuModels.get(index);
                int selectedID = itemValue.getId();

                onNavigationItemSelected(selectedID);
            }
        });
    }

    /**
     * Draws drawer rows from sideMenuModel entries with an icon, title and optional separator.
     */
    public class AllSubSectionsListAdapter extends ArrayAdapter<sideMenuModel> {
        private final Context context;
        private final List<sideMenuModel> values;

        /**
         * Row index drawn bold as selected; initSideMenu passes -1, so no row is selected that
         * way.
         */
        int selected = 0;

        public AllSubSectionsListAdapter(Context context, List<sideMenuModel> values, int selected) {
            super(context, -1, values);
            this.context = context;
            this.values = values;
            this.selected = selected;
        }

        /**
         * Inflates a fresh row on each call, ignoring convertView, then fills it from the model at
         * that position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView;

            rowView = inflater.inflate(R.layout.item_side_menu, parent, false);

            TextView title = (TextView) rowView.findViewById(R.id.label);
            ImageView listImage = (ImageView) rowView.findViewById(R.id.image);
            ImageView separatorImage = (ImageView) rowView.findViewById(R.id.separater);

            title.setText(values.get(position).getTitle());
            listImage.setImageDrawable(values.get(position).getDrawable());

            // A selected row and the first four rows (positions 0 to 3) share the same bold
            // English font.
            if (selected == position) {
                title.setTypeface(engFont, Typeface.BOLD);
            }

            if (position <= 3) {
                title.setTypeface(engFont, Typeface.BOLD);
            }

            // Only the fifth row, position 4, shows its separator; every other row hides it,
            // because rows are not reused.
            if (position == 4) {
                separatorImage.setVisibility(View.VISIBLE);
            } else {
                separatorImage.setVisibility(View.GONE);
            }

            title.setTextColor(getResources().getColor(R.color.title_text_color));

            // Stores the model on the title view as its tag.
            title.setTag(values.get(position));

            return rowView;
        }


        public void setSelected(int index) {
            selected = index;
        }

    }

    /**
     * Has an empty body, so calling it changes nothing.
     */
    public void onHajjBannerClicked(View view) {
    }
}
