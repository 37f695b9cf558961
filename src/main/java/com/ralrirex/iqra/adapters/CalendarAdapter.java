/*
 * Fills the Ramadan calendar list. Each row shows the hijri date, a fixed Ramadan month label, the
 * Gregorian day with its localized month name, the localized weekday, and the sehar and aftar
 * times. The "Language" preference, read per row, picks Urdu or English fonts, and rows alternate
 * background colours by position.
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
import com.ralrirex.iqra.models.RamazanCalendar;

import java.util.List;

public class CalendarAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    private List<RamazanCalendar> listData;


    public CalendarAdapter(Activity activity, List<RamazanCalendar> listData) {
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
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null)
            convertView = inflater.inflate(R.layout.adapter_calendar, null);

        TextView hijri_date = (TextView) convertView.findViewById(R.id.hijri_date);
        TextView hijri_month = (TextView) convertView.findViewById(R.id.hijri_month);
        TextView date = (TextView) convertView.findViewById(R.id.date);
        TextView day = (TextView) convertView.findViewById(R.id.day);
        TextView sehar_time = (TextView) convertView.findViewById(R.id.sehar_time);
        TextView aftar_time = (TextView) convertView.findViewById(R.id.aftar_time);
        //check language for the fonts
        SharedPreferences urSharedPreferences = activity.getSharedPreferences("Language", Context.MODE_PRIVATE);
        String language = urSharedPreferences.getString("Language_Type", "");
        if (language.equals("ur")) {
            hijri_date.setTypeface(MainActivity.jnnst);
            hijri_month.setTypeface(MainActivity.jnnst);
            date.setTypeface(MainActivity.jnnst);
            day.setTypeface(MainActivity.jnnst);
            sehar_time.setTypeface(MainActivity.jnnst);
            aftar_time.setTypeface(MainActivity.jnnst);
        } else {
            hijri_date.setTypeface(MainActivity.engFont);
            hijri_month.setTypeface(MainActivity.engFont);
            date.setTypeface(MainActivity.engFont);
            day.setTypeface(MainActivity.engFont);
            sehar_time.setTypeface(MainActivity.engFont);
            aftar_time.setTypeface(MainActivity.engFont);
        }
        // Position 0 takes the even-row colour, position 1 the odd-row colour, and so on.
        if (position % 2 == 1) {

            convertView.setBackgroundColor(convertView.getResources().getColor(R.color.ramazan_calendar_odd_row));
        } else {
            convertView.setBackgroundColor(convertView.getResources().getColor(R.color.ramazan_calendar_even_row));
        }


        //---------------get data
        RamazanCalendar m = listData.get(position);
        // The month names are loaded from resources again for every row.
        String months[] = activity.getResources().getStringArray(R.array.months_of_year);
        hijri_date.setText(m.getHijriDate());
        hijri_month.setText(activity.getResources().getString(R.string.ramazan));
        // geoDate is comma-separated, and its second field is a 1-based month. For example "x,3,y"
        // gives 3 - 1 = 2, the third entry of months_of_year. Fewer than two fields, a non-number,
        // or a month outside the array's range throws.
        String geoDate[] = m.getGeoDate().split(",");

        date.setText(m.getDate() + " " + months[Integer.parseInt(geoDate[1]) - 1]);
        // Only exact English full weekday names are mapped. Any other value leaves the day text as
        // it was before.
        if (m.getDay().equals("Sunday")) {
            day.setText(activity.getResources().getString(R.string.sunday_full));
        } else if (m.getDay().equals("Monday")) {
            day.setText(activity.getResources().getString(R.string.monday_full));
        } else if (m.getDay().equals("Tuesday")) {
            day.setText(activity.getResources().getString(R.string.tuesday_full));
        } else if (m.getDay().equals("Wednesday")) {
            day.setText(activity.getResources().getString(R.string.wednesday_full));
        } else if (m.getDay().equals("Thursday")) {
            day.setText(activity.getResources().getString(R.string.thursday_full));
        } else if (m.getDay().equals("Friday")) {
            day.setText(activity.getResources().getString(R.string.friday_full));
        } else if (m.getDay().equals("Saturday")) {
            day.setText(activity.getResources().getString(R.string.saturday_full));
        }
        sehar_time.setText(m.getSeharTime());
        aftar_time.setText(m.getAftarTime());
        return convertView;
    }
}
