/*
 * Shows news items in a ListView through an ArrayAdapter backed by the caller's list. Each row
 * shows the description in Urdu or English, depending on the language preference, and the creation
 * time reformatted by parsedate. updateNewsList appends to that same list and refreshes the view.
 */
package com.ralrirex.iqra.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralrirex.iqra.R;
import com.ralrirex.iqra.activities.MainActivity;
import com.ralrirex.iqra.models.News;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class NewsListAdapter extends ArrayAdapter<News> {
    private Activity activity;
    private LayoutInflater inflater;
    public List<News> listData;
    Typeface robotolight;

    /**
     * The list passed to super is also kept as listData, so appending to listData changes what
     * ArrayAdapter holds. The font is loaded from the activity's assets once per adapter.
     */
    public NewsListAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull List<News> objects, Activity ac) {
        super(context, resource, objects);
        this.activity = ac;
        this.listData = objects;
        robotolight = Typeface.createFromAsset(ac.getAssets(), "fonts/robolight.ttf");
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public News getItem(int location) {
        return listData.get(location);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The inflater is fetched lazily on the first call and reused afterwards.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.item_news, null);

        if (position == listData.size() - 1) {
            int left_p = v.getPaddingLeft();
            int top_p = v.getPaddingTop();
            int right_p = v.getPaddingRight();
            int bottom_p = v.getPaddingTop();
            v.setPadding(left_p, top_p, right_p, bottom_p);
        }

        TextView tvtext = (TextView) v.findViewById(R.id.text);
        TextView tvdate = (TextView) v.findViewById(R.id.date);
        tvtext.setTypeface(robotolight);
        // "ur" selects the Urdu description and font. Any other value, including the empty
        // default, selects English.
        SharedPreferences preferences = activity.getSharedPreferences("Language", Context.MODE_PRIVATE);
        String lang_type = preferences.getString("Language_Type", "");
        if (lang_type.equals("ur")) {

            tvdate.setTypeface(MainActivity.jnnst);
            tvtext.setTypeface(MainActivity.jnnst);
            tvtext.setText(listData.get(position).getDescription_urdu());
            tvdate.setText(parsedate(listData.get(position).getcreated_at()));
        } else {
            tvdate.setTypeface(MainActivity.engFont);
            tvtext.setTypeface(MainActivity.engFont);
            tvtext.setText(listData.get(position).getDescription());
            tvdate.setText(parsedate(listData.get(position).getcreated_at()));
        }
        tvtext.setTypeface(lang_type.equals("ur") ? MainActivity.jnnst : MainActivity.engFont);
        return v;
    }

    /**
     * Appends rather than replaces, so pages accumulate in the list. The call must run on the main
     * thread because it refreshes the view.
     */
    public void updateNewsList(List<News> newlist) {
        listData.addAll(newlist);
        this.notifyDataSetChanged();
    }

    /**
     * Converts "yyyy-MM-dd HH:mm" text into day, full month name, two-digit year and time. Input
     * that fails to parse is returned unchanged, after the stack trace is printed.
     */
    public String parsedate(String date) {
        DateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        DateFormat targetFormat = new SimpleDateFormat("dd MMMM yy HH:mma");
        try {
            return targetFormat.format(originalFormat.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }
}
