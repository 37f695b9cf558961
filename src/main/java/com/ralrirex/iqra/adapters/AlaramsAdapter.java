/*
 * Fills a list with alarm rows: a thumbnail loaded through Universal Image Loader, a title, an
 * HH:mm time and the repeat days. The language stored in the "Language" preferences, read on every
 * row, picks between the Urdu and English fonts and title. For "ur" it also maps the day
 * abbreviations to localized names. A static listener fades each image URI in only the first time
 * it is shown by any adapter instance.
 */
package com.ralrirex.iqra.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrirex.iqra.R;
import com.ralrirex.iqra.activities.MainActivity;
import com.ralrirex.iqra.models.AlaramDetails;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class AlaramsAdapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    private List<AlaramDetails> listData;
    /**
     * Process-wide singleton loader, shared with every other user of the library.
     */
    ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options;
    private ImageLoadingListener imageListener;


    public AlaramsAdapter(Activity activity, List<AlaramDetails> listData) {
        this.activity = activity;
        this.listData = listData;

        // One placeholder serves while loading, on failure and for an empty URI. Loaded images are
        // cached both in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.small_video_placeholder)
                .showStubImage(R.drawable.small_video_placeholder)
                .showImageForEmptyUri(R.drawable.small_video_placeholder)
                .cacheInMemory()
                .cacheOnDisc().build();
        imageListener = new ImageDisplayListener();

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
        // The inflater is fetched lazily on the first row. Because convertView is reused, every
        // field of the row is set on each call.
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null)
            convertView = inflater.inflate(R.layout.adapter_alarams, null);

        ImageView image_video = (ImageView) convertView
                .findViewById(R.id.image_video); // thumbnail image
        TextView alaram_title = (TextView) convertView.findViewById(R.id.alaram_title);
        TextView alaram_time = (TextView) convertView.findViewById(R.id.alaram_time);
        TextView alaram_days = (TextView) convertView.findViewById(R.id.alaram_days);
        alaram_title.setTypeface(MainActivity.engFont);
        alaram_days.setTypeface(MainActivity.robotolight);
        alaram_time.setTypeface(MainActivity.robotolight);
        //check language
        SharedPreferences urSharedPreferences = activity.getSharedPreferences("Language", Context.MODE_PRIVATE);
        // A missing key yields "", which takes the English branches.
        String language = urSharedPreferences.getString("Language_Type", "");
        if (language.equals("ur")) {
            alaram_title.setTypeface(MainActivity.jnnst);
            alaram_days.setTypeface(MainActivity.jnnst);
            alaram_time.setTypeface(MainActivity.jnnst);
        } else {
            alaram_title.setTypeface(MainActivity.engFont);
            alaram_days.setTypeface(MainActivity.robotolight);
            alaram_time.setTypeface(MainActivity.robotolight);
        }
        // getting data for the row
        AlaramDetails m = listData.get(position);
        // thumbnail image
        imageLoader.displayImage(m.getThumb(), image_video, options, imageListener);

        if (language.equals("ur")) {
            // Title
            alaram_title.setText(m.getTitleUrdu());
        } else {
            // Title
            alaram_title.setText(m.getTitle());
        }
        // Time
        long millisRunningTime = Long.parseLong(m.getTime());

        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millisRunningTime);
        int hours = c.get(Calendar.HOUR_OF_DAY);
        int minutes = c.get(Calendar.MINUTE);
        String strHours = hours + "";
        // Left-pads to two digits: hour 7 gives "007".substring(1) = "07", and hour 13 gives
        // "0013".substring(2) = "13". Minutes are padded the same way.
        String paddedHours = ("00" + strHours).substring(strHours.length());
        String strMinutes = minutes + "";
        alaram_time.setText(paddedHours + ":" + ("00" + strMinutes).substring(strMinutes.length()));

        // Days
        alaram_days.setText(m.getDays());
        if(language.equals("ur")) // day for urdu
        {
            // The days are comma-separated abbreviations, for example "Mon,Fri", and each one is
            // replaced by its localized string. Tokens that match none of them are kept as they
            // are.
            String daysarray[] = m.getDays().split(",");
            String localizedDays ="";
            for(int c_day =0; c_day<daysarray.length; c_day++)
            {
                String day =daysarray[c_day];
                if( day.equals("Mon"))
                    day=activity.getResources().getString(R.string.monday);
                else if ( day.equals("Tue"))
                    day=activity.getResources().getString(R.string.tuesday);
                else if ( day.equals("Wed"))
                    day=activity.getResources().getString(R.string.wednesday);
                else if ( day.equals("Thu"))
                    day=activity.getResources().getString(R.string.thursday);
                else if ( day.equals("Fri"))
                    day=activity.getResources().getString(R.string.friday);
                else if ( day.equals("Sat"))
                    day=activity.getResources().getString(R.string.saturday);
                else if ( day.equals("Sun"))
                    day=activity.getResources().getString(R.string.sunday);
                localizedDays=localizedDays+day+",";
            }
            // Drops the trailing comma added after the last day. An empty day string splits to one
            // empty token, giving "," and then "".
            localizedDays = localizedDays.substring(0, localizedDays.length() - 1);
            alaram_days.setText(localizedDays);
        }
        return convertView;
    }


    /**
     * Adds a fade-in on the first display of each image URI.
     */
    private static class ImageDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static, so it is shared by all adapters and grows by one entry per new URI. It is
         * synchronized so that callbacks from any thread can use it.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedBitmap) {
            if (loadedBitmap != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    // Fades the image in over 500 ms.
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
}
