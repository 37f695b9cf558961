/*
 * Draws a list of text bullets, using the Urdu or English text and typeface chosen by the stored
 * language. Outside the main section, the first row acts as a heading: it is centred, larger, and
 * topped by an image picked from the Hajj day index given at construction. Every call inflates a
 * fresh row and ignores convertView.
 */
package com.ralrirex.iqra.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrirex.iqra.R;
import com.ralrirex.iqra.activities.MainActivity;
import com.ralrirex.iqra.models.Bullits;

import java.util.List;

public class TextListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Activity activity;
    public List<Bullits> listData;
    Typeface robotolight;
    /**
     * When false, position 0 is styled as the heading row.
     */
    boolean MainSection = false;
    /**
     * Values 0 to 5 select a day image in importantWorkImage.
     */
    int hajjDayIndex;
    public TextListAdapter(Activity activity, List<Bullits> listData, boolean MainSection, int hajjDayIndex) {
        this.activity = activity;
        this.listData = listData;
        this.MainSection = MainSection;
        this.hajjDayIndex = hajjDayIndex;
        // Loaded from the app's assets once per adapter.
        robotolight = Typeface.createFromAsset(activity.getAssets(),"fonts/robolight.ttf");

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

        // Because a new row is inflated each time, no styling from another row carries over, such
        // as the heading gravity or its image.
        View row = inflater.inflate(R.layout.item_text_layout, null);

        // The last row gets bottom padding equal to its top padding, so the list ends with
        // matching space below.
        if (position == listData.size() - 1)
            row.setPadding(row.getPaddingLeft(), row.getPaddingTop(), row.getPaddingRight(), row.getPaddingTop());

        TextView txt_title = (TextView) row.findViewById(R.id.text);
        ImageView imageView = (ImageView) row.findViewById(R.id.imp_work_image);

        if (position == 0 && !MainSection) {
            txt_title.setGravity(Gravity.CENTER_HORIZONTAL);
            // Adds 10 pixels above the heading image.
            imageView.setPadding(0, 10, 0, 0);
            int imageId = importantWorkImage(hajjDayIndex);
            imageView.setImageResource(imageId);
        }

        txt_title.setTypeface(robotolight);

        // An unset language comes back as an empty string and takes the English branch.
        SharedPreferences lang = activity.getSharedPreferences("Language", Context.MODE_PRIVATE);
        String language = lang.getString("Language_Type", "");
        if (language.equals("ur")) {
            txt_title.setTypeface(MainActivity.jnnst);
            txt_title.setText(listData.get(position).getText_ur());
        }else {

            txt_title.setTypeface(MainActivity.engFont);
            txt_title.setText(listData.get(position).getText());
        }


        if (position == 0 && !MainSection) {
            // setTextSize with a plain number uses scaled pixels, so the heading is 25sp and other
            // rows are 16sp.
            txt_title.setTextSize(25);
        } else {
            txt_title.setTextSize(16);
        }

        // This typeface is applied last, with the same per-language choice made above.
        txt_title.setTypeface(language.equals("ur") ? MainActivity.jnnst : MainActivity.engFont);


        return row;
    }

    /**
     * Maps the Hajj day index to its image: 0 gives day_eight and each step adds a day, so 5 gives
     * day_thirteen. Any other index leaves the id at 0.
     */
    private int importantWorkImage(int hajjDayIndex) {
        int resId = 0;
        switch (hajjDayIndex) {
            case 0:
                resId = R.drawable.day_eight;
                break;
            case 1:
                resId = R.drawable.day_nine;
                break;
            case 2:
                resId = R.drawable.day_ten;
                break;
            case 3:
                resId = R.drawable.day_eleven;
                break;
            case 4:
                resId = R.drawable.day_twelve;
                break;
            case 5:
                resId = R.drawable.day_thirteen;
                break;
        }
        return resId;
    }

}
