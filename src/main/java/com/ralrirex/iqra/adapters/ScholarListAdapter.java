/*
 * Lists scholars with their video counts. Each time a row is drawn, the name, typeface and text
 * order are chosen from the language stored in shared preferences. Each row carries its Scholars
 * object as its view tag, so code holding the view can read the item back.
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
import com.ralrirex.iqra.models.Scholars;

import java.util.List;

public class ScholarListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Activity activity;
    /**
     * Public, so other code can read or replace the list; getCount and getView read it directly on
     * every call.
     */
    public List<Scholars> listData;

    public ScholarListAdapter(Activity activity, List<Scholars> listData, String isUrdu) {
        this.activity = activity;
        this.listData = listData;
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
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
            convertView = inflater.inflate(R.layout.item_sub_section, null);

        // Reads the preference on every call, so a language change appears on the next redraw
        // without rebuilding the adapter. An unset value comes back as an empty string and takes
        // the English branch.
        SharedPreferences lang = activity.getSharedPreferences("Language", Context.MODE_PRIVATE);
        String language = lang.getString("Language_Type", "");

        TextView txt_videoCount = (TextView) convertView.findViewById(R.id.videoCount);
        TextView txt_title = (TextView) convertView.findViewById(R.id.title);

        Scholars data = listData.get(position);

        // Urdu rows use the Urdu name and place the videos label before the count. Other languages
        // place the count first, so a count of 12 is followed by the label.
        if (language.equals("ur")){


            txt_title.setTypeface(MainActivity.jnnst);
            txt_videoCount.setTypeface(MainActivity.jnnst);
            txt_title.setText(data.getScholar_urdu());
            txt_videoCount.setText(activity.getResources().getString(R.string.videos) + " " + data.getContent_count());


        }else {

            txt_title.setTypeface(MainActivity.engFont);
            txt_videoCount.setTypeface(MainActivity.engFont);
            txt_title.setText(data.getScholar());
            txt_videoCount.setText(data.getContent_count()+" "+activity.getResources().getString(R.string.videos));

        }


        convertView.setTag(data);

        return convertView;
    }

}
