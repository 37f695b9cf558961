/*
 * Feeds a ListView with recitation entries, filling each row with the translator, bitrate and
 * language of the VerseRecitations at that position. Rows are reused through convertView, and the
 * layout inflater is fetched from the activity on first use.
 */
package com.ralrirex.iqra.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrirex.iqra.R;
import com.ralrirex.iqra.sqlite.model.VerseRecitations;

import java.util.List;

public class RecitorsAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Activity activity;
    private List<VerseRecitations> listData;

    public RecitorsAdapter(Activity activity, List<VerseRecitations> list) {
        this.activity = activity;
        this.listData = list;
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
        // The position doubles as the row id, so ids follow positions and shift if the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled row is refilled below instead of being inflated again.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.recitations_item, null);

        TextView tvTranslator = (TextView) convertView.findViewById(R.id.textview_translator);
        TextView tvQuality = (TextView) convertView.findViewById(R.id.textview_quality);
        TextView tvLanguage= (TextView) convertView.findViewById(R.id.textview_language);
        VerseRecitations data = listData.get(position);
        tvTranslator.setText(data.getTranslator());
        // Appends the unit, so a bitrate of 128 reads "128 kbps".
        tvQuality.setText(data.getQuality_kbps()+" kbps");
        tvLanguage.setText(data.getLanguage());
        return convertView;
    }
}
