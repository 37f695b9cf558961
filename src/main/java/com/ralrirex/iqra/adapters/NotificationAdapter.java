/*
 * Backs a list of notifications, one row per NotificationsDetails, each showing the message and
 * its creation time. Fonts follow the stored language preference, and rows are reused through
 * convertView when possible.
 */
package com.ralrirex.iqra.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrirex.iqra.R;
import com.ralrirex.iqra.activities.MainActivity;
import com.ralrirex.iqra.models.NotificationsDetails;

import java.util.Calendar;
import java.util.List;

public class NotificationAdapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    private List<NotificationsDetails> listData;

    public NotificationAdapter(Activity activity, List<NotificationsDetails> listData) {
        this.activity = activity;
        this.listData = listData;
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int location) {
        return listData.get(location);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The inflater is fetched lazily on the first call and reused afterwards.
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        // A recycled row is reused, and only its text and fonts are reset below.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.adapter_notification, null);

        TextView titleTextView=(TextView)convertView.findViewById(R.id.title_notification);
        TextView timesTextView=(TextView)convertView.findViewById(R.id.times_ago);
        SharedPreferences preferences = activity.getSharedPreferences("Language", Context.MODE_PRIVATE);
        String lang_type = preferences.getString("Language_Type", "");
        // In Urdu, both texts use jnnst. Otherwise the title uses engFont and the time uses
        // robotolight.
        if (lang_type.equals("ur")) {
            titleTextView.setTypeface(MainActivity.jnnst);
            timesTextView.setTypeface(MainActivity.jnnst);
        } else {
            titleTextView.setTypeface(MainActivity.engFont);
            timesTextView.setTypeface(MainActivity.robotolight);
        }
        NotificationsDetails notificationsDetails=listData.get(position);
        titleTextView.setText(notificationsDetails.getMsg());
        Calendar cal = Calendar.getInstance();
        // created_at is treated as epoch milliseconds. The time is shown through Date.toString, in
        // the device's default time zone.
        cal.setTimeInMillis(notificationsDetails.getCreated_at());
        timesTextView.setText(cal.getTime().toString());

        return convertView;

    }
}
