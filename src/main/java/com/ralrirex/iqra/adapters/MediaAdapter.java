/*
 * Shows a list of MediaContent items as rows and handles per-row favourites and Azkar reminders.
 * The constructor first sets each item's favourite and alarm flags from DatabaseHelper. getView
 * then fills an adapter_media row, picking fonts and texts from the stored language and showing
 * sections according to the view name passed in. Clicks on the star icons, the reminder toggle and
 * the save and cancel buttons write to the database and, for reminders, to AlarmManager. They also
 * update the flags on the items in listData, so a rebound row shows the same state. Thumbnails
 * load through the shared ImageLoader.
 */
package com.ralrirex.iqra.adapters;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.ralrirex.iqra.R;
import com.ralrirex.iqra.activities.MainActivity;
import com.ralrirex.iqra.models.AlaramDetails;
import com.ralrirex.iqra.models.MediaContent;
import com.ralrirex.iqra.receivers.AlarmReceiver;
import com.ralrirex.iqra.sqlite.helper.DatabaseHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Rows are keyed by list position: getItemId returns the position itself, and each clickable view
 * carries its position as a tag so its listener can look up the right item after the row view has
 * been recycled.
 */
public class MediaAdapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Items are changed in place by this adapter (favourite, alarm and panel-open flags), so the
     * caller's list objects reflect what the user toggled.
     */
    public List<MediaContent> listData;
    ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options;
    /**
     * Chooses which optional sections a row shows; getView compares it with "Greetings",
     * "Favourites", "Lectures", "Naats" and "Azkar" by calling equals on it, so it must not be
     * null.
     */
    private String viewForList = null;
    /**
     * One listener instance serves every row; the fade-in bookkeeping it relies on is held in a
     * static list.
     */
    private ImageLoadingListener imageListener;	// new image listener
    String LOG_TAG = "MediaAdapter";

    /**
     * Each item's id must parse as an int, because it doubles as the alarm request code; a
     * non-numeric id throws NumberFormatException while the adapter is being built.
     */
    public MediaAdapter(Activity a, List<MediaContent> list,String view) {
        activity = a;
        listData = list;
        viewForList = view;

        DatabaseHelper db = new DatabaseHelper(a);
        for(int s = 0; s < list.size(); s++){

            MediaContent m = list.get(s);
            m.setIsFaviourite(db.isVideoFavourite(m));
            // Cleared before the lookup so the flag ends up true only when a stored alarm row
            // exists for this id.
            m.setIsAlaramSet(false);
            if(db.getAlarambyRequestCode(Integer.parseInt(m.getId())) != null){
                m.setIsAlaramSet(true);
            }
        }
        // One database helper serves the whole loop and is closed once all items are flagged.
        db.closeDB();

        // The same placeholder is shown while loading, on a failed load and for an empty URI;
        // loaded images are kept in the memory and disk caches.
        options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.small_video_placeholder)
                .showStubImage(R.drawable.small_video_placeholder)
                .showImageForEmptyUri(R.drawable.small_video_placeholder)
                .cacheInMemory()
                .cacheOnDisc()
                .build();

        imageListener = new ImageDisplayListener();
    }

    public int getCount() {
        return listData.size();
    }

    public Object getItem(int location) {
        return listData.get(location);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses convertView when given, otherwise inflates a new row without a parent. Every call
     * rebinds all text, fonts, visibilities and listeners from the item, so state left on a
     * recycled row is overwritten.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null)
            vi = inflater.inflate(R.layout.adapter_media, null);

        ImageView image_thumb_nail=(ImageView)vi.findViewById(R.id.image_video);
        TextView videoDuration=(TextView)vi.findViewById(R.id.video_duration);
        TextView videoTitle=(TextView)vi.findViewById(R.id.video_title);
        TextView videoCategory=(TextView)vi.findViewById(R.id.video_category);
        TextView videoPlayedCount=(TextView)vi.findViewById(R.id.played_count);
        ImageView videoIcon=(ImageView)vi.findViewById(R.id.video_icon);
        ImageView star_video = (ImageView) vi.findViewById(R.id.star_video);
        ImageView un_star_video = (ImageView) vi.findViewById(R.id.unstar_video);
        LinearLayout rbt_section = (LinearLayout) vi.findViewById(R.id.rbt_section);
        LinearLayout set_ringtone = (LinearLayout) vi.findViewById(R.id.set_ringtone);
        LinearLayout send_gift = (LinearLayout) vi.findViewById(R.id.send_gift);

        //Azkar Alaram View Items
        final ToggleButton setReallaram = (ToggleButton) vi.findViewById(R.id.set_reset_alaram);
        final TextView saveButton = (TextView) vi.findViewById(R.id.button_save);
        final TextView cancelButton = (TextView) vi.findViewById(R.id.button_cancel);
        final ImageView setReminderButton = (ImageView) vi.findViewById(R.id.set_reminder);

        //Greetings View Items
        ImageView badgeIcon=(ImageView)vi.findViewById(R.id.badge_icon);
        TextView popularCount=(TextView)vi.findViewById(R.id.popular_count);
        TextView price=(TextView)vi.findViewById(R.id.greeting_price);
        final RelativeLayout setAlaramLayout = (RelativeLayout) vi.findViewById(R.id.set_reminder_section);

        MediaContent m = listData.get(position);

        SharedPreferences pref1;
        pref1 = activity.getSharedPreferences("Language", Context.MODE_PRIVATE);
        // An empty default means no stored language, which falls through to the English fonts and
        // texts.
        String lang = pref1.getString("Language_Type","");

        // "ur" switches every text view to the jnnst typeface and shows the Urdu title and
        // description. Any other value uses engFont for the title and robotolight for the rest.
        if(lang.equals("ur")){

            videoTitle.setTypeface(MainActivity.jnnst);
            videoCategory.setTypeface(MainActivity.jnnst);
            videoPlayedCount.setTypeface(MainActivity.jnnst);
            videoDuration.setTypeface(MainActivity.jnnst);
            saveButton.setTypeface(MainActivity.jnnst);
            cancelButton.setTypeface(MainActivity.jnnst);
            popularCount.setTypeface(MainActivity.jnnst);
            price.setTypeface(MainActivity.jnnst);

            videoTitle.setText(m.getUrduTite());
            videoCategory.setText(m.getUrdu_description());

        }else{

            videoTitle.setTypeface(MainActivity.engFont);
            videoCategory.setTypeface(MainActivity.robotolight);
            videoPlayedCount.setTypeface(MainActivity.robotolight);
            videoDuration.setTypeface(MainActivity.robotolight);
            saveButton.setTypeface(MainActivity.robotolight);
            cancelButton.setTypeface(MainActivity.robotolight);
            popularCount.setTypeface(MainActivity.robotolight);
            price.setTypeface(MainActivity.robotolight);

            videoTitle.setText(m.getTitle());
            videoCategory.setText(m.getDescription());
        }

        // Any media type containing "video" gets the video icon; every other type, including
        // audio, gets the audio icon.
        if(!m.getMediaType().contains("video")){

            videoIcon.setImageResource(R.drawable.audio);
        }else{

            videoIcon.setImageResource(R.drawable.video);
        }

        // Greetings rows swap the played count and media icon for a badge and popularity count,
        // and build a price label from the item.
        if(viewForList.equals("Greetings")){

            videoPlayedCount.setVisibility(View.GONE);
            videoIcon.setVisibility(View.GONE);
            badgeIcon.setVisibility(View.VISIBLE);
            popularCount.setVisibility(View.VISIBLE);
            popularCount.setText(activity.getResources().getString(R.string.popular) +" "+m.getPlayedCount());
            // The stored price is divided by 100 for display, e.g. "250" becomes 2.5 and the text
            // "2.5"; a non-numeric price throws NumberFormatException.
            double d = Double.parseDouble(m.getPrice()) / 100;
            String p = d + "";
            price.setText(activity.getResources().getString(R.string.greeting_price) + " " + p + " " +
                    activity.getResources().getString(R.string.sar));
            // The label is filled but then hidden, so the price text is not shown to the user.
            price.setVisibility(View.INVISIBLE);
        }

        // Captured as a final reference so the save listener can read the day toggles and time
        // picker of this row.
        final View finalConvertView = vi;
        // The star/unstar pair appears only outside the Greetings and Favourites views, and
        // exactly one of the two is visible, according to the item's favourite flag.
        if(!viewForList.equals("Greetings") && !viewForList.equals("Favourites")){

            // The listeners read the position back from the tag when clicked instead of capturing
            // it, which keeps them correct when the row is rebound to another position.
            star_video.setTag(position);
            un_star_video.setTag(position);
            if(m.getIsFaviourite() == false){

                star_video.setVisibility(View.VISIBLE);
                un_star_video.setVisibility(View.GONE);
            }else{

                un_star_video.setVisibility(View.VISIBLE);
                star_video.setVisibility(View.GONE);
            }

            star_video.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final int position = Integer.parseInt(view.getTag().toString());
                    markAsFavorite(view,un_star_video,position);
                }
            });

            un_star_video.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final int position = Integer.parseInt(view.getTag().toString());
                    markAsUnFavorite(view,star_video,position);
                }
            });
        }

        // Lecture and Naat rows replace the description with the scholar name in the chosen
        // language.
        if(viewForList.equals("Lectures") || viewForList.equals("Naats")){
            if(lang.equals("ur")){

                videoCategory.setText(m.getScholarsUrdu());
            }else{

                videoCategory.setText(m.getScholars());
            }
        }

        if(viewForList.equals("Naats")){

            // An empty ring-back-tone code hides the ringtone and gift buttons; any other code
            // shows them.
            if(!m.getRbtCode().equals("")){

                set_ringtone.setVisibility(View.VISIBLE);
                send_gift.setVisibility(View.VISIBLE);
                rbt_section.setVisibility(View.VISIBLE);
                set_ringtone.setTag(position);
                send_gift.setTag(position);
                // The hosting activity handles these clicks and must implement
                // View.OnClickListener, or this cast throws ClassCastException; it can find the
                // item through the position tag set just above.
                set_ringtone.setOnClickListener((View.OnClickListener) activity);
                send_gift.setOnClickListener((View.OnClickListener) activity);
            }else{

                set_ringtone.setVisibility(View.GONE);
                send_gift.setVisibility(View.GONE);
                rbt_section.setVisibility(View.GONE);
            }
        }else if(viewForList.equals("Azkar")){

            // Azkar rows show the reminder controls instead of the description; all four controls
            // are tagged with the position for their listeners.
            setReminderButton.setVisibility(View.VISIBLE);
            setReminderButton.setTag(position);
            setReallaram.setTag(position);
            saveButton.setTag(position);
            cancelButton.setTag(position);
            videoCategory.setVisibility(View.GONE);
            // The days are restored only when a stored alarm row exists for this id. Toggles not
            // in the stored list are cleared first, since a recycled row may have others checked.
            if(m.getIsAlaramSet() == true){

                setReminderButton.setImageResource(R.drawable.alarm_active);
                setReallaram.setChecked(true);
                // The stored days are read from the database at bind time so the toggles match the
                // saved alarm, not whatever the recycled row last showed.
                DatabaseHelper db = new DatabaseHelper(activity.getBaseContext());
                AlaramDetails requestedAlaram = db.getAlarambyRequestCode(Integer.parseInt(listData.get(position).getId()));
                resetSelectedAlaramDays(vi);
                if(requestedAlaram != null){
                    setSelectedAlaramDays(vi,requestedAlaram.getDays());
                }
                db.closeDB();
            }else{

                setReminderButton.setImageResource(R.drawable.set_reminder_color_icon);
                setReallaram.setChecked(false);
                resetSelectedAlaramDays(vi);
            }

            // Whether the reminder panel is expanded is stored on the item, so it survives
            // scrolling and view recycling.
            if(listData.get(position).isAlaramSectionOpen == true){

                setAlaramLayout.setVisibility(View.VISIBLE);
                setReminderButton.setBackgroundColor(vi.getResources().getColor(R.color.reminder_section));
            }else{

                setAlaramLayout.setVisibility(View.GONE);
                setReminderButton.setBackgroundColor(Color.TRANSPARENT);
            }

            // Save schedules the alarm from this row's current picker and day toggles; the panel
            // is collapsed and the toggle checked only when setAlaram reports success.
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    final int postion = (int) view.getTag();
                    if(setAlaram(finalConvertView,postion) == true) {
                        setAlaramLayout.setVisibility(View.GONE);
                        setReallaram.setChecked(true);
                    }
                    listData.get(position).isAlaramSectionOpen = false;
                    setReminderButton.setBackgroundColor(Color.TRANSPARENT);
                }
            });

            final View final_row_view = vi;
            // Cancel clears the day toggles, cancels the pending alarm and deletes its stored row,
            // then unchecks the toggle.
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    final int item_position = (int) view.getTag();
                    resetSelectedAlaramDays(final_row_view);
                    resetAlaram(final_row_view, position);
                    setReallaram.setChecked(false);
                }
            });

            // The toggle's new checked state decides the action: turning it on schedules the alarm
            // and unchecks it again if scheduling reports failure, turning it off clears the days
            // and cancels the alarm.
            setReallaram.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    final int item_position = (int) view.getTag();
                    boolean on = ((ToggleButton) view).isChecked();
                    if (on) {

                        if(setAlaram(final_row_view,item_position) == false)
                            setReallaram.setChecked(false);
                    } else {

                        resetSelectedAlaramDays(final_row_view);
                        resetAlaram(final_row_view, position);
                    }
                }
            });

            // Toggles the reminder panel between VISIBLE and GONE, highlighting the button while
            // open and recording the state on the item so a rebind restores it.
            setReminderButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    final int position = (int) view.getTag();
                    if(setAlaramLayout.getVisibility() == View.VISIBLE){

                        setAlaramLayout.setVisibility(View.GONE);
                        setReminderButton.setBackgroundColor(Color.TRANSPARENT);
                        listData.get(position).isAlaramSectionOpen = false;
                    }else if(setAlaramLayout.getVisibility() == View.GONE){

                        setAlaramLayout.setVisibility(View.VISIBLE);
                        setReminderButton.setBackgroundColor(final_row_view.getResources().getColor(R.color.reminder_section));
                        listData.get(position).isAlaramSectionOpen = true;
                    }
                }
            });
        }

        // Duration must contain a colon or indexing [1] throws. Each part is padded to two digits
        // by prefixing "00" and cutting off as many leading characters as the part has, e.g. "3:5"
        // gives "03:05" and "12:40" stays "12:40"; a part longer than two digits keeps only its
        // last two.
        String[] durationDivide = m.getDuration().split(":");
        String dt = durationDivide[0];
        String dt1 = durationDivide[1];

        videoDuration.setText(("00" + dt).substring(dt.length())
                + ":" + ("00" + dt1).substring(dt1.length()));
        videoPlayedCount.setText(activity.getResources().getString(R.string.played)+":"+m.getPlayedCount());
        // Loads the thumbnail asynchronously into the row's image view with the placeholder
        // options, then notifies imageListener.
        imageLoader.displayImage(m.getThumbNail(), image_thumb_nail, options, imageListener);
        videoIcon.setVisibility(View.GONE);
        return vi;
    }

    //Favorite actions
    public void markAsFavorite(View fav, View unFav, int position){

        DatabaseHelper db = new DatabaseHelper(activity);
        fav.setVisibility(View.GONE);
        unFav.setVisibility(View.VISIBLE);
        MediaContent m = listData.get(position);
        m.setIsFaviourite(true);
        db.insertFavourite(m);
        Toast.makeText(fav.getContext(),activity.getResources().getString(R.string.marked_as_fav),Toast.LENGTH_LONG).show();
        db.closeDB();
    }

    /**
     * Mirror of markAsFavorite: shows the star again, clears the flag and removes the item from
     * the favourites table.
     */
    public void markAsUnFavorite(View unFav, View Fav, int position){

        DatabaseHelper db = new DatabaseHelper(activity);
        MediaContent m = listData.get(position);
        Fav.setVisibility(View.VISIBLE);
        unFav.setVisibility(View.GONE);
        m.setIsFaviourite(false);
        db.deleteFromFavourite(m);
        Toast.makeText(unFav.getContext(),activity.getResources().getString(R.string.marked_as_unfav),Toast.LENGTH_LONG).show();
        db.closeDB();
    }

    //Alaram Actions
    public Boolean setAlaram(View view, int position){

        String[] selectedDays = getSelectedAlaramDays(view);
        MediaContent m = listData.get(position);
        m.setIsAlaramSet(true);
        ImageView alret_icon = (ImageView) view.findViewById(R.id.set_reminder);
        alret_icon.setImageResource(R.drawable.alarm_active);
        // Comes from the row's TimePicker, moved to tomorrow if today's occurrence has already
        // passed.
        long selectedTimeAndDate = getSelectedAlaramTime(view);

        String days = getCommaSepratedDays(selectedDays);

        String lang = activity.getSharedPreferences("Language", Context.MODE_PRIVATE).getString("Language_Type", "");
        // Both the Urdu and English title and description are stored, along with the thumbnail,
        // media URL and comma-separated days; the stored language value is not used when building
        // the row.
        AlaramDetails a = new AlaramDetails("" + selectedTimeAndDate, Integer.parseInt(m.getId()),
                m.getUrduTite(), m.getUrdu_description(), m.getTitle(), m.getDescription(),
                m.getThumbNail(), m.getMediaURL(), days);

        DatabaseHelper db = new DatabaseHelper(activity.getBaseContext());
        // Any existing row for the same request code is deleted before inserting, so at most one
        // stored alarm exists per media id.
        AlaramDetails requestedAlaram = db.getAlarambyRequestCode(a.getRequest_code());
        if(requestedAlaram != null){

            db.deleteFromAlarams(requestedAlaram.getRequest_code());
        }
        db.insertAlaram(a);
        db.closeDB();

        // The receiver gets the id, media URL, days, title and description as extras; the days
        // string lets it decide which weekdays should play.
        Intent myIntent = new Intent(activity.getBaseContext(), AlarmReceiver.class);
        Log.d(LOG_TAG, "AlertDaysCount: " + days);
        myIntent.putExtra("AlaramID",a.getRequest_code());
        myIntent.putExtra("MediaURL",a.getUrl());
        myIntent.putExtra("Days",days);
        myIntent.putExtra("Title",a.getTitle());
        myIntent.putExtra("Description",a.getDescription());

        Log.d(LOG_TAG, "AlaramID" + String.valueOf(a.getRequest_code()));
        Log.d(LOG_TAG, "MediaURL" + a.getUrl());
        Log.d(LOG_TAG, "Days" + days);
        Log.d(LOG_TAG, "Title" + a.getTitle());
        Log.d(LOG_TAG, "Description" + a.getDescription());

        // The media id is the PendingIntent request code, which ties the scheduled alarm to this
        // item. FLAG_UPDATE_CURRENT refreshes the extras of a matching PendingIntent, and the
        // cancel clears any earlier schedule before the new one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(activity.getBaseContext(), a.getRequest_code(), myIntent,PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Activity.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        // Below KitKat the alarm repeats every day from the chosen time; from KitKat on it is set
        // exact and fires only once.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){

            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, selectedTimeAndDate, AlarmManager.INTERVAL_DAY, pendingIntent);
        }else{

            //if Version is Kitkat or Greater set Exact Alaram
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, selectedTimeAndDate, pendingIntent);
        }
        Toast.makeText(activity.getBaseContext(),activity.getResources().getString(R.string.reminder_set_seccessfully),Toast.LENGTH_SHORT).show();

        return true;
    }

    /**
     * Undoes setAlaram for the item at position: restores the icon, clears the flag and day
     * toggles, cancels the scheduled broadcast and deletes the stored row.
     */
    public void resetAlaram(View view, int position){

        MediaContent m = listData.get(position);
        ImageView alret_icon = (ImageView) view.findViewById(R.id.set_reminder);
        alret_icon.setImageResource(R.drawable.set_reminder_color_icon);
        m.setIsAlaramSet(false);
        resetSelectedAlaramDays(view);

        // The intent carries no extras, yet it still matches the one scheduled in setAlaram
        // because PendingIntent matching ignores extras and the request code is the same media id.
        Intent myIntent = new Intent(activity.getBaseContext(), AlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(activity.getBaseContext(), Integer.parseInt(m.getId()), myIntent,PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Activity.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);

        DatabaseHelper db = new DatabaseHelper(activity.getBaseContext());
        // The row is fetched before it is deleted only so the toast appears when an alarm was
        // actually stored.
        AlaramDetails requestedAlaram = db.getAlarambyRequestCode(Integer.parseInt(m.getId()));
        db.deleteFromAlarams(Integer.parseInt(m.getId()));
        db.closeDB();
        if(requestedAlaram != null){

            Toast.makeText(activity.getBaseContext(),activity.getResources().getString(R.string.reminder_canceled_successfully),Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Every child of days_selection must be a ToggleButton, or the cast throws ClassCastException.
     */
    private void resetSelectedAlaramDays(View view) {
        LinearLayout daysSelectionLayout = (LinearLayout) view.findViewById(R.id.days_selection);
        final int total_days = daysSelectionLayout.getChildCount();
        for (int j = 0; j < total_days; j++) {

            ToggleButton day_toggle = (ToggleButton) daysSelectionLayout.getChildAt(j);
            if (day_toggle.isChecked()) {

                day_toggle.setChecked(false);
            }
        }
    }

    /**
     * Each day is prepended, so the result is in reverse order: {"Mon","Tue"} builds "Mon," then
     * "Tue,Mon," and the trailing comma is cut, giving "Tue,Mon".
     */
    private String getCommaSepratedDays(String[] selectedDays){

        String days = "";
        if(selectedDays.length > 0){

            for (String str : selectedDays) {

                days = str +","+ days;
            }
            // The substring is only reached when at least one day was selected; an empty array
            // returns an empty string.
            days = days.substring(0,days.length()-1);
        }

        return days;
    }

    /**
     * Builds a timestamp for the picked hour and minute today with seconds and millis zeroed. If
     * that is not after the current time it moves a day ahead, e.g. at 14:30 picking 09:00 gives
     * 09:00 tomorrow, and picking exactly the current minute also rolls to tomorrow.
     */
    private long getSelectedAlaramTime(View view){

        TimePicker timePicker = (TimePicker) view.findViewById(R.id.time_picker);
        Integer hour = timePicker.getCurrentHour();
        Integer minute = timePicker.getCurrentMinute();

        Calendar  timein24 = Calendar.getInstance();
        timein24.setTimeInMillis(System.currentTimeMillis());
        timein24.set(Calendar.HOUR_OF_DAY,hour);
        timein24.set(Calendar.MINUTE, minute);
        timein24.set(Calendar.SECOND, 0);
        timein24.set(Calendar.MILLISECOND, 0);

        if (timein24.compareTo(Calendar.getInstance()) <= 0) {

            //Today Set time passed, count to tomorrow
            timein24.add(Calendar.DATE, 1);
        }

        Log.d(LOG_TAG,  "Azkar Alaram Date "+ timein24.getTime());
        return timein24.getTimeInMillis();
    }

    /**
     * Returns the string tags of the checked day toggles in layout order; an unchecked row yields
     * an empty array.
     */
    private String[] getSelectedAlaramDays(View view){

        LinearLayout daysSelectionLayout = (LinearLayout) view.findViewById(R.id.days_selection);
        ArrayList<String> selectedDays = new ArrayList<String>();
        final int total_days = daysSelectionLayout.getChildCount();
        for (int j = 0; j < total_days; j++) {

            ToggleButton day_toggle = (ToggleButton) daysSelectionLayout.getChildAt(j);
            if (day_toggle.isChecked()) {

                String tag = (String) day_toggle.getTag();
                selectedDays.add(tag);
            }
        }
        return selectedDays.toArray(new String[selectedDays.size()]);
    }

    /**
     * Only checks toggles whose tag appears in the stored comma list and never unchecks, so
     * callers reset the toggles first; order in the stored string does not matter.
     */
    private void setSelectedAlaramDays(View view, String days){

        String[] selectedDays = days.split(",");
        ArrayList<String> list = new ArrayList<String>(Arrays.asList(selectedDays));
        LinearLayout daysSelectionLayout = (LinearLayout) view.findViewById(R.id.days_selection);
        final int total_days = daysSelectionLayout.getChildCount();
        for (int j = 0; j < total_days; j++){

            ToggleButton day_toggle = (ToggleButton) daysSelectionLayout.getChildAt(j);
            String tag = (String) day_toggle.getTag();
            if(list.contains(tag)){

                day_toggle.setChecked(true);
            }
        }
    }

    /**
     * Fades a thumbnail in on the first successful load of each URI; later loads of the same URI
     * are shown without the animation.
     */
    private static class ImageDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static and synchronized, so the set of URIs already shown is shared by every adapter in
         * the process and safe to update from the loader's callbacks.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedBitmap) {
            if (loadedBitmap != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    // Runs a 500 ms fade on the image view before the URI is recorded as shown.
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
}
