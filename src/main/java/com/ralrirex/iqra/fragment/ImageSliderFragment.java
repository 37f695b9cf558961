/*
 * Builds the home slider of today's prayer times, a Hijri date card and banners, using the local
 * database and downloading fresh data first when needed. onResume calls fetchPrayerTimings, which
 * either builds the pages straight from the database or, when online, starts HttpAsyncTask. That
 * task downloads prayer times, banners and, if none is stored, the Ramadan calendar, writes them
 * to the database and builds the pages on success. setSliderForView assembles the page list, marks
 * alarms from preferences, puts the Hijri date card in front, merges banners and binds an
 * ImageSlideAdapter. listPrayersInfo is the shared state: null means the pages still need loading,
 * and each new view resets it.
 */
package com.ralrirex.iqra.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.format.Time;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ralrirex.iqra.R;
import com.ralrirex.iqra.adapters.ImageSlideAdapter;
import com.ralrirex.iqra.json.GetJSONObject;
import com.ralrirex.iqra.json.JsonReader;
import com.ralrirex.iqra.models.NamazDateWise;
import com.ralrirex.iqra.models.PrayersInfo;
import com.ralrirex.iqra.models.RamazanCalendar;
import com.ralrirex.iqra.models.banners;
import com.ralrirex.iqra.sqlite.helper.DatabaseHelper;
import com.ralrirex.iqra.utils.CheckNetworkConnection;
import com.ralrirex.iqra.utils.CirclePageIndicator;
import com.ralrirex.iqra.utils.PageIndicator;
import com.ralrirex.iqra.utils.TagName;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.chrono.ISOChronology;
import org.joda.time.chrono.IslamicChronology;
import org.json.JSONObject;

public class ImageSliderFragment extends Fragment {

    /**
     * Name of the arguments
     */
    public static final String ARG_ITEM_ID = "image_slider_fragment";
    private ViewPager mViewPager;
    PageIndicator mIndicator;
    boolean stopSliding = false;

    FragmentActivity activity;
    public LinearLayout indicator_stub;

    /**
     * Location id supplied through setGeoNameId; it is placed into both download URLs as the
     * geoname_id parameter.
     */
    String geoNameId = null;
    /**
     * Pages handed to the adapter; they stay null until setSliderForView runs, which is how
     * fetchPrayerTimings decides whether loading is still needed.
     */
    List<PrayersInfo> listPrayersInfo = null;
    /**
     * Filled only by the background task from the prayer response, then written to the database.
     */
    ArrayList<NamazDateWise> listNamazDateWise = null;
    /**
     * Set by the background task from the response and replaced from the database in
     * setSliderForView, where a merged Ramadan banner is removed from it.
     */
    ArrayList<banners> listBanners = null;
    AlertDialog alertDialog;

    public void setGeoNameId(String id) {
        geoNameId = id;
    }

    public void changeLang() {
        if (getActivity().getSharedPreferences("Language", Context.MODE_PRIVATE).contains("Language_Type")) {

            String lang = getActivity().getSharedPreferences("Language", Context.MODE_PRIVATE)
                    .getString("Language_Type", "");

            if (lang.equalsIgnoreCase("")) {
                return;
            }

            Locale myLocale = new Locale(lang);
            Locale.setDefault(myLocale);
            Configuration config = new Configuration();
            config.locale = myLocale;
            getActivity().getApplicationContext().getResources().updateConfiguration(config, getActivity().getApplicationContext().getResources()
                    .getDisplayMetrics());

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so that dialogs, preferences and database helpers can use the host after the
        // fragment's callbacks have moved on.
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        changeLang();
        // A new view (as after Back from the Ramazan calendar) has no pages yet, so they load again.
        listPrayersInfo = null;

        View result = inflater.inflate(R.layout.fragment_image_slider, container, false);

        findViewById(result);

        // Separate listener instances go to the indicator and the pager; neither reacts to any
        // event.
        mIndicator.setOnPageChangeListener(new PageChangeListener());
        mViewPager.setOnPageChangeListener(new PageChangeListener());
        mViewPager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent arg1) {
                // Prevent parent from stealing focus after user has scrolled.
                view.getParent().requestDisallowInterceptTouchEvent(true);

                // Restart animation after user has finished scrolling.
                if (arg1.getAction() == MotionEvent.ACTION_UP) {
                    // Resets the sliding flag only once pages have been loaded.
                    if (listPrayersInfo != null && listPrayersInfo.size() != 0) {
                        stopSliding = false;

                    }
                }
                return false;
            }
        });
        return result;
    }

    private void findViewById(View v) {
        mViewPager = (ViewPager) v.findViewById(R.id.view_pager);
        mIndicator = (CirclePageIndicator) v.findViewById(R.id.indicator);
        indicator_stub = (LinearLayout) v.findViewById(R.id.indicator_stub);
        // Giving the stub a click listener makes it clickable, so taps on it are consumed there
        // instead of reaching the views beneath it.
        indicator_stub.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public void onResume() {
        // load the data
        fetchPrayerTimings();
        super.onResume();
    }

    private void fetchPrayerTimings() {
        // Data loads only once per view. Later resumes keep the existing pages, while a failed
        // download leaves the list null so the next resume tries again.
        if (listPrayersInfo == null) {
            DatabaseHelper dbHelper = new DatabaseHelper(activity);
            // A true result builds the pages from the stored rows without downloading; false means
            // fresh data has to come from the network.
            Boolean islastPrayerTimeUpdated = dbHelper.isPrayerTimeNeedToUpdate();

            dbHelper.closeDB();

            if (islastPrayerTimeUpdated) {
                setSliderForView();
            } else {
                if (CheckNetworkConnection.isConnectionAvailable(getActivity())) {
                    LocalDateTime dtISO = LocalDateTime.now();

                    // The prayer request asks for today's date as year, month and day, with the
                    // month running from 1 to 12 as Joda-Time reports it; the calendar request
                    // needs only the location id.
                    String url = "http://api.prayer-service.example/userapi/get_praytimes?geoname_id="
                            + geoNameId + "&year=" + dtISO.getYear() + "&month="
                            + dtISO.getMonthOfYear() + "&day=" + dtISO.getDayOfMonth();
                    String url1 = "http://api.prayer-service.example/userapi/get_ramzan_calender?geoname_id=" + geoNameId;

                    HttpAsyncTask obj_httpNamazTimingsTask_HttpAsyncTask = new HttpAsyncTask(getActivity().getResources().getString(
                            R.string.fetching_prayer_time));
                    // The prayer URL must be passed first and the calendar URL second, because
                    // doInBackground reads them as params[0] and params[1].
                    obj_httpNamazTimingsTask_HttpAsyncTask.execute(url, url1);
                } else {
                    // This alert does not finish the activity, and listPrayersInfo stays null, so
                    // the next resume checks again.
                    showAlertDialog(getResources().getString(R.string.no_internet_connection), false);
                }
            }
        }
    }

    /**
     * Shows a modal message that only its OK button closes; when bool_finish is true, pressing OK
     * also finishes the host activity.
     */
    public void showAlertDialog(String message, final boolean bool_finish) {
        alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.setMessage(message);
        alertDialog.setCancelable(false);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getActivity().getResources().getString(
                R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (bool_finish)
                    activity.finish();
            }
        });
        alertDialog.show();
    }

    public ImageSliderFragment() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
            switch (state) {
                case ViewPager.SCROLL_STATE_IDLE:
                    if (listPrayersInfo != null) {

                    }
                    break;

                default:
                    break;
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int pos) {
        }
    }

    private void setSliderForView() {

        Time now = new Time();
        now.setToNow();

        DatabaseHelper dbHelper = new DatabaseHelper(activity);
        // Prayer rows are keyed by a "year,month,day" string without zero padding. Time.month runs
        // from 0 to 11, hence the +1, so March 5, 2024 becomes "2024,3,5".
        listPrayersInfo = dbHelper.getPrayersByDate(now.year + "," + (now.month + 1) + "," + now.monthDay);
        listBanners = dbHelper.getBanners();
        String todayDate = now.year + "," + (now.month + 1) + "," + now.monthDay;
        Log.e("TodayDate",todayDate);
        // Today's calendar row is looked up only so that it can be logged.
        RamazanCalendar calendar = dbHelper.getCalendarByDate(todayDate);
        dbHelper.closeDB();


        if (calendar != null) {
            Log.e("Ramzan today", calendar.toString());
        } else {
            Log.e("Ramzan today", "NULL");
        }

        // This call must run before the date card is inserted at position 0, because it maps Fajr
        // through Isha onto indexes 0 to 4 of the rows just read; it needs at least five rows.
        setAlaramStatusToPrayers();

        /*
         * ISO chronology in UTC for today's Gregorian date.
         */
        ISOChronology isoChronology = ISOChronology.getInstanceUTC();

        /*
         * Islamic chronology in UTC, used to convert today's date to the Hijri calendar.
         */
        IslamicChronology islamicChronology = IslamicChronology.getInstanceUTC();

        /**
         * *************Starting of IslamicDate
         */
        LocalDate currentLocaleDate = new LocalDate(now.year, now.month + 1, now.monthDay, isoChronology);
        // Converts today's Gregorian date to the Islamic calendar by reading the same instant in
        // IslamicChronology, both chronologies in UTC.
        LocalDate hijriDate = new LocalDate(currentLocaleDate.toDateTimeAtCurrentTime(), islamicChronology);

        String islamicDate = "";
        if (hijriDate != null) {
            String[] islamicMonthArr = activity.getResources().getStringArray(R.array.islamic_months);
            // LocalDate.toString gives year-month-day, so a Hijri date printed as 1445-09-12
            // becomes "12, " plus the ninth name in islamic_months plus " 1445"; the month number
            // is 1-based, hence the -1.
            String[] arrayProlongedDate = hijriDate.toString().split("-");
            islamicDate = arrayProlongedDate[2] + ", " + islamicMonthArr[Integer.parseInt(arrayProlongedDate[1]) - 1] + " " + arrayProlongedDate[0];
        }
        Log.d("ImageSliderFragment", "IslamicDate" + islamicDate);
        Log.d("ImageSliderFragment", "HijriDate" + hijriDate);
        /**
         * ***************Ending of IslamicDate*
         */

        PrayersInfo obj_prayersInfo = new PrayersInfo();
        // The date card carries the formatted Hijri date, and its dateTime flag marks it as the
        // card a Ramadan banner can take over.
        obj_prayersInfo.setTodayIslamicDate(islamicDate);
        obj_prayersInfo.setDateTime(true);

        // Inserted at the front so it becomes the first page, which shifts the prayer rows to
        // index 1 and onward.
        listPrayersInfo.add(0, obj_prayersInfo);

        int current_position = -1;
        for (int i = 0; i < listBanners.size(); i++) {

            banners obj_banners = listBanners.get(i);

            // A "Ramadan" banner, matched ignoring case, is merged into the first item whose
            // dateTime flag is set: the flag is cleared and the banner image goes into that item's
            // prayer time field. Its index in listBanners is remembered so it can be removed
            // afterwards.
            if (obj_banners.getMain_section().equalsIgnoreCase("Ramadan")) {
                for (int k = 0; k < listPrayersInfo.size(); k++) {
                    if (listPrayersInfo.get(k).getDateTime()) {
                        listPrayersInfo.get(k).setDateTime(false);
                        listPrayersInfo.get(k).setPrayerTime(obj_banners.getBanner_img());
                        break;
                    }
                }
                current_position = i;

            } else {

                // Every other banner becomes a banner item that replaces position 0 rather than
                // being added, so when there are several such banners the last one in the list
                // ends up as the first page.
                PrayersInfo obj_prayersInfo1 = new PrayersInfo();
                obj_prayersInfo1.setBannerContent(true);
                obj_prayersInfo1.setPrayerName(obj_banners.getBanner_img());
                obj_prayersInfo1.setPrayerTime(obj_banners.getMain_section());
                listPrayersInfo.set(0, obj_prayersInfo1);
            }

        }

        // A merged Ramadan banner is dropped from listBanners; when none was merged, the first
        // item's dateTime flag is cleared instead.
        if (listBanners != null && listBanners.size() >= 0 && current_position != -1) {
            listBanners.remove(current_position);
        }else {
            listPrayersInfo.get(0).setDateTime(false);
        }

        // Clears the background of the activity's content frame once the pages are ready.
        FrameLayout layout_main = (FrameLayout) activity.findViewById(R.id.content_frame);
        layout_main.setBackgroundResource(0);
        // The adapter receives an empty banner list, so banners reach it only through the items
        // merged into listPrayersInfo.
        mViewPager.setAdapter(new ImageSlideAdapter(activity, new ArrayList<banners>(), listPrayersInfo, this,TagName.isHajj));

        mIndicator.setViewPager(mViewPager);

    }

    /**
     * Reads each prayer's alarm flag from the "namaz_alaram" preferences, where 1 means set, and
     * marks the matching row; any other value or a missing key leaves the row unchanged.
     */
    private void setAlaramStatusToPrayers() {
        SharedPreferences sp_namaz_alaram = activity.getSharedPreferences("namaz_alaram", Context.MODE_PRIVATE);
        if (sp_namaz_alaram.getInt("Fajr", 0) == 1) {
            listPrayersInfo.get(0).setIsAlaramSet(true);
        }
        if (sp_namaz_alaram.getInt("Dhuhr", 0) == 1) {
            listPrayersInfo.get(1).setIsAlaramSet(true);
        }
        if (sp_namaz_alaram.getInt("Asr", 0) == 1) {
            listPrayersInfo.get(2).setIsAlaramSet(true);
        }
        if (sp_namaz_alaram.getInt("Maghrib", 0) == 1) {
            listPrayersInfo.get(3).setIsAlaramSet(true);
        }
        if (sp_namaz_alaram.getInt("Isha", 0) == 1) {
            listPrayersInfo.get(4).setIsAlaramSet(true);
        }
    }

    /**
     * Returns true when the current hour lies strictly between the hour parts, taken before the
     * first colon, of the two items' prayer times. With 13:30 and 16:45 it returns true at 14 or
     * 15 o'clock and false at 13 or 16.
     */
    private Boolean getCurrentPrayerIndex(int current_index, int next_index) {
        Boolean slideCurrent = false;

        Time now = new Time();
        now.setToNow();
        int current_hour = now.hour;
        PrayersInfo obj_prayersCurrentInfo = listPrayersInfo.get(current_index);
        PrayersInfo obj_prayersNextInfo = listPrayersInfo.get(next_index);
        int current = Integer.parseInt(obj_prayersCurrentInfo.getPrayerTime().split(":")[0]);
        int next = Integer.parseInt(obj_prayersNextInfo.getPrayerTime().split(":")[0]);
        if (current_hour > current && current_hour < next) {
            slideCurrent = true;
        }

        return slideCurrent;
    }

    /**
     * ------------------------------------------------------------- AsyncTask for prayer timings, banners and calendar. -------------------------------------------------------------
     */
    class HttpAsyncTask extends AsyncTask<String, String, String> {

        String loadingMessage = null;
        ProgressDialog progressDialog = null;
        /**
         * status_code and status_message carry the outcome from doInBackground to onPostExecute: 1
         * means success, and status_message holds the text shown otherwise.
         */
        int status_code = 0;
        String status_message = "";

        public HttpAsyncTask(String message) {
            this.loadingMessage = message;
        }

        @Override
        protected void onPreExecute() {

            // Shown on the UI thread before the downloads start and dismissed in onPostExecute
            // whatever the outcome.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(loadingMessage);
            progressDialog.show();
            progressDialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... params) {
            try {

                JSONObject json_response_ISL_Namaz = GetJSONObject.getJSONObject(params[0]);
                // A null prayer response skips all database writes and leaves status_code at 0
                // with a generic message.
                if (json_response_ISL_Namaz != null) {

                    // ---------------------------------------
                    // -------------status_code------------
                    // ---------------------------------------
                    status_code = json_response_ISL_Namaz.getInt("status_code");

                    // Only status code 1 writes anything; any other code keeps the server's
                    // status_message for the toast.
                    if (status_code == 1) {
                        // ----------------------------------
                        // --------------Namaz Timings------
                        // ----------------------------------
                        listNamazDateWise = JsonReader.getNamazTimings(json_response_ISL_Namaz);
                        listBanners = JsonReader.getBanners(json_response_ISL_Namaz);
                        DatabaseHelper dbHelper = new DatabaseHelper(activity);
                        // The calendar is downloaded and stored only when the database holds none,
                        // and only then is the Hijri year saved to preferences, taken from
                        // RamazanCalendar.hijirYear as it stands after parsing.
                        if (!dbHelper.isCalendarAvailable()) {
                            JSONObject json_response_Calender = GetJSONObject.getJSONObject(params[1]);
                            List<RamazanCalendar> listRamzanCalendar = JsonReader.getCalendarData(json_response_Calender);

                            for (RamazanCalendar obj_RamazanCalendar : listRamzanCalendar) {
                                dbHelper.insertCalendar(obj_RamazanCalendar);

                            }
                            SharedPreferences sp_location_prayers = activity.getSharedPreferences("location_prayers", Context.MODE_PRIVATE);
                            SharedPreferences.Editor aEditor = sp_location_prayers.edit();
                            aEditor.putString("hijri_year", RamazanCalendar.hijirYear);
                            aEditor.commit();

                        }

                        // Old banners and old prayers are deleted before the new ones are
                        // inserted, so both tables hold only the latest response.
                        dbHelper.removeOldBanner();
                        for (banners obj_banners : listBanners) {
                            dbHelper.insertBanner(obj_banners);
                        }

                        dbHelper.removeOldPrayer();
                        for (NamazDateWise obj_NamazDateWise : listNamazDateWise) {
                            dbHelper.insetPrayer(obj_NamazDateWise);
                        }

                        dbHelper.closeDB();

                    } else {
                        status_message = json_response_ISL_Namaz.getString("status_message");
                    }

                } else {
                    status_message = getResources().getString(R.string.something_went_wrong);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                // A failure after the prayer response still counts as a failure.
                status_code = 0;
                status_message = getResources().getString(R.string.something_went_wrong);
            }
            // Nothing is returned here; the outcome travels through status_code and status_message
            // instead.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Only a success code rebuilds the slider. On failure the message is shown and
            // listPrayersInfo stays null, so the next resume tries again.
            if (status_code == 1) {
                setSliderForView();
            } else {
                Toast.makeText(activity, status_message, Toast.LENGTH_SHORT).show();
            }
            // The dialog is dismissed only after the slider has been built or the toast shown, in
            // both outcomes.
            progressDialog.dismiss();
        }

    }

}
