/*
 * Lists every stored reminder and lets the user remove one with a long press and a yes/no
 * confirmation. Removing a reminder deletes its database row, cancels its AlarmReceiver broadcast
 * by request code, and drops it from the list that backs the adapter. An empty list, at start or
 * after the last removal, shows a dialog whose OK button closes the screen. The saved language is
 * applied in onCreate before the layout is inflated.
 */
package com.ralrirex.iqra.activities;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrirex.iqra.R;
import com.ralrirex.iqra.adapters.AlaramsAdapter;
import com.ralrirex.iqra.models.AlaramDetails;
import com.ralrirex.iqra.receivers.AlarmReceiver;
import com.ralrirex.iqra.sqlite.helper.DatabaseHelper;

import java.util.List;
import java.util.Locale;

public class AllAlarmsActivity extends Activity {
    ImageView buttonBack=null;
    ListView listViewAlarms=null;
    List<AlaramDetails> listAlarams = null;

    AlaramsAdapter alarmsAdapter = null;

    /**
     * Reads "Language_Type" from the "Language" preferences and makes it the default locale and
     * app resources locale. A missing or empty value leaves the current locale unchanged.
     */
    public void changeLang() {
        SharedPreferences languagePref;
        languagePref = getSharedPreferences("Language", Context.MODE_PRIVATE);
        if (languagePref.contains("Language_Type")) {
            String language = languagePref.getString("Language_Type", "");
            if (language.equalsIgnoreCase("")) {
                return;
            }
            Locale locale = new Locale(language);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getApplicationContext().getResources().updateConfiguration(config, getApplicationContext().getResources().getDisplayMetrics());
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView so that the inflated layout and strings use the chosen
        // locale.
        changeLang();
        setContentView(R.layout.activity_all_alarms);


        buttonBack = (ImageView)findViewById(R.id.button_back);
        listViewAlarms = (ListView) findViewById(R.id.list_view_alarms);

        TextView title=(TextView)findViewById(R.id.title);

        // Custom Font declared
        title.setTypeface(MainActivity.engFont);

        DatabaseHelper databaseHelper = new DatabaseHelper(this);
        listAlarams = databaseHelper.getAllAlarams();
        databaseHelper.closeDB();
        // The list is still given to the adapter when empty, so the screen stays valid until the
        // dialog's OK closes it.
        if(listAlarams.size()==0){
            String msg = getResources().getString(R.string.no_alarms_active);
            showAlertDialog(msg, true, this);
        }

        alarmsAdapter = new AlaramsAdapter(this, listAlarams);
        listViewAlarms.setAdapter(alarmsAdapter);

        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Returning true consumes the long press, so no normal click follows it.
        listViewAlarms.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                AlaramDetails content = (AlaramDetails) parent.getItemAtPosition(position);

                confirmDialog(content);
                return true;
            }
        });
    }

    public void showAlertDialog(String msg, final boolean finish, final Activity activity) {
        AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.setMessage(msg);

        alertDialog.setCancelable(false);
        // Setting OK Button
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if(finish) {
                    activity.finish();
                }
            }
        });
        // Showing Alert Message
        alertDialog.show();
    }

    /**
     * A positive answer removes the reminder; a negative answer only closes the dialog.
     */
    public  void confirmDialog(final AlaramDetails content)
    {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        removeAlaram(content);
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        //No button clicked
                        break;
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.are_you_sure_alarm)).setPositiveButton(getResources().getString(R.string.yes), dialogClickListener)
                .setNegativeButton(getResources().getString(R.string.no), dialogClickListener).show();
    }

    /**
     * Deletes the row, then cancels the broadcast. The PendingIntent matches the scheduled one
     * through its request code and receiver class, even though this Intent carries no extras.
     */
    private void removeAlaram(AlaramDetails alaramDetails){
        DatabaseHelper databaseHelper = new DatabaseHelper(this);
        databaseHelper.deleteFromAlarams(alaramDetails.getRequest_code());
        databaseHelper.closeDB();

        Intent intent = new Intent(this, AlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, alaramDetails.getRequest_code(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);

        // This is the same list object that was passed to the adapter in onCreate, so the notify
        // redraws the list without the removed item.
        listAlarams.remove(alaramDetails);
        alarmsAdapter.notifyDataSetChanged();

        if(listAlarams.size()==0){
            String msg = getResources().getString(R.string.no_alarms_active);
            showAlertDialog(msg, true, this);
        }
    }
}
