/*
 * Lists the suras that have bookmarks. Each row shows the Arabic sura name behind a localized
 * prefix, the English name with its commas turned into spaces, and a label followed by the
 * SuraMetaData bookmark value. When the stored language is "ur", the English name is hidden.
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
import com.ralrirex.iqra.sqlite.model.SuraMetaData;

import java.util.List;

public class BookMarksAdapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    private List<SuraMetaData> listSuraMetaDatas;

    public BookMarksAdapter(Activity activity, List<SuraMetaData> listSuraMetaDatas) {
        this.activity = activity;
        this.listSuraMetaDatas = listSuraMetaDatas;
    }

    @Override
    public int getCount() {
        return listSuraMetaDatas.size();
    }

    @Override
    public Object getItem(int location) {
        return listSuraMetaDatas.get(location);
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
            convertView = inflater.inflate(R.layout.adapter_bookmark, null);

        TextView name = (TextView) convertView.findViewById(R.id.name);
        TextView bookmarkedAya = (TextView) convertView.findViewById(R.id.bookmarked_aya);
        TextView ename = (TextView) convertView.findViewById(R.id.ename);
        //------------ UI for quran sura list

        SuraMetaData m = listSuraMetaDatas.get(position);
        name.setText(activity.getResources().getString(R.string.surah_arabic) + m.getName());
        // Every comma becomes a space, so "a,b" is shown as "a b".
        ename.setText(m.getEname().replace(',', ' '));
        bookmarkedAya.setText(activity.getResources().getString(R.string.bookmarked_ayat) + ": " + m.getBookmarked());
        SharedPreferences urSharedPreferences = activity.getSharedPreferences("Language", Context.MODE_PRIVATE);
        String language = urSharedPreferences.getString("Language_Type", "");
        // A missing language key reads as "", which leaves the English name visible.
        if (language.equals("ur")) {
            ename.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }
}
