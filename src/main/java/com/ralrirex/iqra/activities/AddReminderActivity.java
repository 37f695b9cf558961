/*
 * Lets the user set or cancel a reminder for one media item that arrives in the "content" extra.
 * The chosen weekdays and time are stored as one database row whose request code is the item's id.
 * The same id is used as the request code of the AlarmReceiver broadcast, so setting and
 * cancelling always address the same alarm. Whenever the reminder state changes, setReminderResult
 * reports it to a caller that passed a "position" extra. The save button, the on/off toggle and
 * the day toggles all read from the same set_reminder_section layout.
 */
package com.ralrirex.iqra.activities;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.ralrirex.iqra.R;
import com.ralrirex.iqra.models.AlaramDetails;
import com.ralrirex.iqra.models.MediaContent;
import com.ralrirex.iqra.receivers.AlarmReceiver;
import com.ralrirex.iqra.sqlite.helper.DatabaseHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

/**
 * The item being edited; its id must parse as an int, because it becomes both the database key and
 * the PendingIntent request code.
 */
public class AddReminderActivity extends Activity {


    String LOG_TAG = "AddReminderActivity";
    MediaContent content;
    RelativeLayout set_reminder_section;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_reminder);

        content = (MediaContent) getIntent().getSerializableExtra("content");

        set_reminder_section = (RelativeLayout) findViewById(R.id.set_reminder_section);

        TextView button_save = (TextView) findViewById(R.id.button_save);
        TextView button_cancel = (TextView) findViewById(R.id.button_cancel);
        ToggleButton set_reset_alaram = (ToggleButton) findViewById(R.id.set_reset_alaram);

        // For an item that already has a reminder, the stored days are read back and their toggles
        // ticked. The time picker is not restored from the stored row.
        if (content.getIsAlaramSet()) {
            set_reset_alaram.setChecked(true);
            set_reset_alaram.setVisibility(View.VISIBLE);

            DatabaseHelper databaseHelper = new DatabaseHelper(this);
            AlaramDetails alaramDetails = databaseHelper.getAlarambyRequestCode(Integer.parseInt(content.getId()));
            if (alaramDetails != null) {
                setSelectedAlaramDays(set_reminder_section, alaramDetails.getDays());
            }
            databaseHelper.closeDB();
        } else {
            set_reset_alaram.setChecked(false);
        }

        // Save closes the screen only when at least one day is ticked; otherwise it shows a dialog
        // and stays open.
        button_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean result = setAlaram(set_reminder_section);

                if (result) {
                    finish();
                } else {
                    String message = getResources().getString(R.string.select_datetime);
                    showAlertDialog(message, false, AddReminderActivity.this);
                }
            }
        });

        button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        set_reset_alaram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToggleButton onoff = (ToggleButton) view;
                // Switching the toggle on with no day ticked leaves nothing scheduled, so the
                // toggle is set back to off to match that state.
                if (onoff.isChecked()) {
                    boolean result = setAlaram(set_reminder_section);
                    if(!result){
                        onoff.setChecked(false);
                    }

                } else {
                    resetSelectedAlaramDays(set_reminder_section);
                    resetAlaram(set_reminder_section);
                }

            }
        });
    }

    /**
     * Returns false with no side effects when no day is ticked. Otherwise it marks the item as
     * having a reminder and replaces any stored row for the same id, so each item keeps at most
     * one row. It then schedules a broadcast at the picked time.
     */
    public Boolean setAlaram(View view) {

        String[] days = getSelectedAlaramDays(view);

        // This check must come first: everything after it writes state that resetAlaram would
        // otherwise have to undo.
        if (days.length == 0) {
            return false;
        }
        content.setIsAlaramSet(true);
        setReminderResult();
        long alertTime = getSelectedAlaramTime(view);
        String alertDaysConcat = getCommaSepratedDays(days);

        AlaramDetails alaramDetails = new AlaramDetails(alertTime + "", Integer.parseInt(content.getId()), content.getUrduTite(), content.getUrdu_description(), content.getTitle(), content.getDescription(), content.getThumbNail(), content.getMediaURL(), alertDaysConcat);

        DatabaseHelper databaseHelper = new DatabaseHelper(this);
        // The old row is deleted before the insert so that a second save replaces the reminder
        // instead of adding another row with the same request code.
        AlaramDetails previousAlaram = databaseHelper.getAlarambyRequestCode(alaramDetails.getRequest_code());
        if (previousAlaram != null) {
            databaseHelper.deleteFromAlarams(previousAlaram.getRequest_code());
        }
        databaseHelper.insertAlaram(alaramDetails);
        databaseHelper.closeDB();


        Intent intent = new Intent(this, AlarmReceiver.class);

        Log.d(LOG_TAG, "AlertDaysCount: " + alertDaysConcat);
        intent.putExtra("AlaramID", alaramDetails.getRequest_code());
        intent.putExtra("MediaURL", alaramDetails.getUrl());
        intent.putExtra("Days", alertDaysConcat);
        intent.putExtra("Title", alaramDetails.getTitle());
        intent.putExtra("Description", alaramDetails.getDescription());

        Log.d(LOG_TAG, "AlaramID" + alaramDetails.getRequest_code());
        Log.d(LOG_TAG, "MediaURL" + alaramDetails.getUrl());
        Log.d(LOG_TAG, "Days" + alertDaysConcat);
        Log.d(LOG_TAG, "Title" + alaramDetails.getTitle());
        Log.d(LOG_TAG, "Description" + alaramDetails.getDescription());

        // Matching uses the request code and the receiver component, not the extras.
        // FLAG_UPDATE_CURRENT therefore puts the new days and title into any existing pending
        // broadcast for this item.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getBaseContext(), alaramDetails.getRequest_code(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

        // Clears any alarm already scheduled for this item before it is set again.
        alarmManager.cancel(pendingIntent);

        // From KitKat on, setExact fires once at alertTime. Older versions repeat every day from
        // alertTime. Neither call uses the stored days.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, alertTime, pendingIntent);
        } else {
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, alertTime, AlarmManager.INTERVAL_DAY, pendingIntent);
        }
        Toast.makeText(this, getResources().getString(R.string.reminder_set_seccessfully), Toast.LENGTH_SHORT).show();
        return true;
    }


    /**
     * Every child of days_selection is cast to ToggleButton, and its tag to a String day key. A
     * child of any other type throws ClassCastException. Days come back in layout order, and the
     * array is empty when none is ticked.
     */
    private String[] getSelectedAlaramDays(View view) {
        LinearLayout child_layout = (LinearLayout) view.findViewById(R.id.days_selection);
        ArrayList<String> days = new ArrayList<>();
        for (int i = 0; i < child_layout.getChildCount(); i++) {
            ToggleButton toggleButton = (ToggleButton) child_layout.getChildAt(i);
            if (toggleButton.isChecked()) {
                String day = (String) toggleButton.getTag();
                days.add(day);
            }
        }
        String[] daysSelected = new String[days.size()];
        daysSelected = days.toArray(daysSelected);
        return daysSelected;
    }

    /**
     * Builds today's date at the picked hour and minute, with seconds and milliseconds zeroed.
     */
    private long getSelectedAlaramTime(View view) {
        TimePicker timepicker = (TimePicker) view.findViewById(R.id.time_picker);
        int hrsOfDay = timepicker.getCurrentHour();
        int minsOfDay = timepicker.getCurrentMinute();
        Calendar current = Calendar.getInstance();
        current.setTimeInMillis(System.currentTimeMillis());

        current.set(Calendar.HOUR_OF_DAY, hrsOfDay);
        current.set(Calendar.MINUTE, minsOfDay);
        current.set(Calendar.SECOND, 0);
        current.set(Calendar.MILLISECOND, 0);


        // A time at or before now is moved to tomorrow. For example, at 14:30, picking 09:15 gives
        // 09:15 tomorrow, and picking 14:30 also rolls over because the comparison includes
        // equality.
        if (current.compareTo(Calendar.getInstance()) <= 0) {
            current.add(Calendar.DATE, 1);
        }
        Log.d(LOG_TAG, "Azkar Alaram Date " + current.getTime());
        return current.getTimeInMillis();
    }

    /**
     * Each day is prepended, so the output reverses the input order. For example, ["Mon","Wed"]
     * first builds "Wed,Mon," and then the last character is cut, giving "Wed,Mon". The order does
     * not matter to setSelectedAlaramDays, which only tests membership.
     */
    private String getCommaSepratedDays(String[] days) {
        if (days.length > 0) {
            String alaramConcat = "";
            for (String alaram : days) {
                alaramConcat = alaram + "," + alaramConcat;
            }
            int strLength = alaramConcat.length();
            alaramConcat = alaramConcat.substring(0, strLength - 1);
            return alaramConcat;
        }
        return "";
    }

    /**
     * Only ticks the toggles whose tag is in the stored list and never unticks the others. It
     * relies on a freshly inflated layout where all toggles start off.
     */
    private void setSelectedAlaramDays(View view, String alertDays) {
        String[] days = alertDays.split(",");
        ArrayList<String> days_new = new ArrayList<String>(Arrays.asList(days));
        LinearLayout child_layout = (LinearLayout) view.findViewById(R.id.days_selection);
        for (int i = 0; i < child_layout.getChildCount(); i++) {
            ToggleButton toggleButton = (ToggleButton) child_layout.getChildAt(i);
            String day = (String) toggleButton.getTag();
            if (days_new.contains(day)) {
                toggleButton.setChecked(true);
            }

        }
    }

    /**
     * Clears the reminder flag, the day toggles, the scheduled broadcast and the stored row. A new
     * Intent with no extras still matches the scheduled one, because extras are ignored when
     * PendingIntents are compared.
     */
    public void resetAlaram(View view) {
        content.setIsAlaramSet(false);
        setReminderResult();
        resetSelectedAlaramDays(view);
        Intent intent = new Intent(this, AlarmReceiver.class);
        PendingIntent sender = PendingIntent.getBroadcast(this, Integer.parseInt(content.getId()), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Get the AlarmManager service
        AlarmManager am = (AlarmManager) this.getSystemService(ALARM_SERVICE);
        am.cancel(sender);

        DatabaseHelper databaseHelper = new DatabaseHelper(this);
        AlaramDetails previousAlaram = databaseHelper.getAlarambyRequestCode(Integer.parseInt(content.getId()));
        databaseHelper.deleteFromAlarams(Integer.parseInt(content.getId()));
        databaseHelper.closeDB();
        // The existing row is looked up before the delete, so the toast appears only when a stored
        // reminder was really removed.
        if (previousAlaram != null) {
            Toast.makeText(this, getResources().getString(R.string.reminder_canceled_successfully), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The caller that passed "position" learns whether the item has a reminder now: RESULT_OK when
     * it has, RESULT_CANCELED when it has not.
     */
    private void setReminderResult() {
        if(getIntent().hasExtra("position")){
            Intent intent = new Intent();
            intent.putExtra("position", getIntent().getIntExtra("position", 0));
            setResult(content.getIsAlaramSet() ? RESULT_OK : RESULT_CANCELED, intent);
        }
    }

    private void resetSelectedAlaramDays(View view) {
        LinearLayout child_layout = (LinearLayout) view.findViewById(R.id.days_selection);
        for (int i = 0; i < child_layout.getChildCount(); i++) {
            ToggleButton toggleButton = (ToggleButton) child_layout.getChildAt(i);
            if (toggleButton.isChecked()) {
                toggleButton.setChecked(false);
            }
        }
    }

    /**
     * Shows a dialog that cannot be dismissed by back or an outside tap. Its OK button also
     * finishes the given activity when finish is true.
     */
    public void showAlertDialog(String msg, final boolean finish, final Activity activity) {
        AlertDialog alertDialog = new AlertDialog.Builder(activity, R.style.MyAlertDialogStyle).create();
        alertDialog.setMessage(msg);

        alertDialog.setCancelable(false);
        // Setting OK Button
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (finish) {
                    activity.finish();
                }
            }
        });
        // Showing Alert Message
        alertDialog.show();
    }
}
