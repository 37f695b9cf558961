/*
 * Shows one list row per day of Hajj, starting at the 8th of Dhu al-Hijjah, for a ListView.
 * getView builds each row from a SubSections model and picks Urdu or English text and typefaces
 * from a stored language preference. It loads the round image through the Universal Image Loader
 * singleton and takes the route picture from a map keyed by day number. It darkens the row's small
 * label when todayHijri finds that today's Joda Islamic date is that row's day in month 12.
 */
package com.ralrirex.iqra.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.format.Time;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrirex.iqra.R;
import com.ralrirex.iqra.activities.MainActivity;
import com.ralrirex.iqra.models.SubSections;
import com.ralrirex.iqra.utils.DisplayScreen;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.joda.time.Chronology;
import org.joda.time.LocalDate;
import org.joda.time.chrono.ISOChronology;
import org.joda.time.chrono.IslamicChronology;

public class HajjPerformAdapter extends BaseAdapter {

    /**
     * Row models in display order. Row i stands for day i+8, so the list may hold at most six
     * entries to stay inside the keys of imagesMap.
     */
    public List<SubSections> listData;
    DisplayImageOptions options;
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Read once in the constructor. Only "ur" selects Urdu text and the Urdu typeface; any other
     * value, including the empty default, selects English.
     */
    String lang;
    /**
     * Maps a day number as a string (8 to 13) to the picture shown with the description; days 11,
     * 12 and 13 share one drawable.
     */
    HashMap<String, Integer> imagesMap;


    private ImageLoadingListener imageListener;
    /**
     * getInstance returns the process-wide loader, which must have been given its configuration
     * through init before displayImage runs.
     */
    ImageLoader imageLoader = ImageLoader.getInstance();

    public HajjPerformAdapter(Activity a, List<SubSections> listData) {
        super();
        activity = a;
        this.listData = listData;

        SharedPreferences sharedPrefs = activity.getSharedPreferences("Language",
                Context.MODE_PRIVATE);
        lang = sharedPrefs.getString("Language_Type", "");


        // Load failure, the loading stub and an empty URI all fall back to the same video
        // thumbnail, and results are cached in memory and on disc.
        options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.video_thumnail)
                .showStubImage(R.drawable.video_thumnail)
                .showImageForEmptyUri(R.drawable.video_thumnail)
                .cacheInMemory().cacheOnDisc().build();

        imageListener = new ImageDisplayListener();

        imagesMap = new HashMap<String, Integer>();
        imagesMap.put("8",R.drawable.kaba_mina);
        imagesMap.put("9",R.drawable.mina_arafat_mudazilifah);
        imagesMap.put("10",R.drawable.mudalifah_mina);
        imagesMap.put("11",R.drawable.mina_kaba);
        imagesMap.put("12",R.drawable.mina_kaba);
        imagesMap.put("13",R.drawable.mina_kaba);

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
        View vi = convertView;
        // The inflater is fetched on the first getView call and reused after that.
        if (inflater == null) {
            inflater = (LayoutInflater) activity
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        }
        // convertView is overwritten, so every call builds a fresh row from the layout, and the
        // padding and dark label set below never carry over to another position.
        vi = inflater.inflate(R.layout.item_hajj_calender, null);
        if (position == 0) {
            // Only the first row gets 20 px of top padding; setPadding takes pixels, not dp.
            vi.findViewById(R.id.media_content_section).setPadding(0, 20, 0, 0);
        }

        TextView description = (TextView) vi.findViewById(R.id.description);

        RelativeLayout smallLabel = (RelativeLayout) vi.findViewById(R.id.smallLabel);
        RelativeLayout imageSection = (RelativeLayout) vi.findViewById(R.id.image_section);

        // todayHijri works out today's Hijri date again for every row that is bound.
        if (todayHijri(position)) {
            smallLabel.setBackgroundResource(R.drawable.rounded_dark);
        }

        // Section height is 13% of screen height; a 1920 px tall screen gives 249 px, since the
        // int cast drops the .6.
        imageSection.getLayoutParams().height = (int) (DisplayScreen.getHeight(activity) * 0.13);



        TextView title = (TextView) vi.findViewById(R.id.title);
        TextView date = (TextView) vi.findViewById(R.id.date);
        TextView month = (TextView) vi.findViewById(R.id.month);

        CircleImageView item_image = (CircleImageView) vi.findViewById(R.id.item_image1);
        ImageView descriptionImage = (ImageView) vi.findViewById(R.id.description_image);
        SubSections perform_hajj = listData.get(position);

        imageLoader.displayImage(perform_hajj.getImage_file(), item_image, options, imageListener);

        // Width and height use the same value, so the circular image stays round.
        item_image.getLayoutParams().width = (int) (DisplayScreen.getHeight(activity) * 0.13);
        item_image.getLayoutParams().height = (int) (DisplayScreen.getHeight(activity) * 0.13);

        // Rows start at the 8th of Dhu al-Hijjah
        int item_date = position+8;
        // Position 0 looks up key "8" and position 5 looks up key "13". Any later position gets
        // null from the map, and unboxing it throws NullPointerException.
        descriptionImage.setImageResource(imagesMap.get(String.valueOf(item_date)));


        if (lang.equals("ur")) {
            title.setText(perform_hajj.getTitle_urdu());
            description.setText(perform_hajj.getDescription_urdu());
            // The day is padded to two digits, so 8 shows as "08".
            date.setText(String.format("%02d", item_date));

            title.setTypeface(MainActivity.jnnst);
            description.setTypeface(MainActivity.jnnst);
            month.setTypeface(MainActivity.jnnst);
            date.setTypeface(MainActivity.jnnst);

        } else {
            title.setText(perform_hajj.getTitle());
            description.setText(perform_hajj.getDescription());
            date.setText(String.format("%02d", item_date));
            title.setTypeface(MainActivity.engFont);
            description.setTypeface(MainActivity.engFont);
            month.setTypeface(MainActivity.engFont);
            date.setTypeface(MainActivity.engFont);
        }
        // The month label is set after both branches, so it uses the same string resource whatever
        // the language.
        month.setText(activity.getResources().getString(R.string.zillhajj));
        // The row model is stored as the view's tag so code holding the view can recover it.
        vi.setTag(perform_hajj);
        return vi;
    }


    private String convertIndexToNumber(int position) {

        position++;

        String value = "";

        if (lang.equals("ur")) {

            if (position == 1) {
                value = activity.getResources().getString(R.string.of_hajj) + " پہلا " + activity.getResources().getString(R.string.day);
            } else if (position == 2) {
                value = activity.getResources().getString(R.string.of_hajj) + " دوسرا " + activity.getResources().getString(R.string.day);
            } else if (position == 3) {
                value = activity.getResources().getString(R.string.of_hajj) + " تیسرا " + activity.getResources().getString(R.string.day);
            } else if (position == 4) {
                value = activity.getResources().getString(R.string.of_hajj) + " چوتھا " + activity.getResources().getString(R.string.day);
            } else if (position == 5) {
                value = activity.getResources().getString(R.string.of_hajj) + " پانچواں " + activity.getResources().getString(R.string.day);
            } else if (position == 6) {
                value = activity.getResources().getString(R.string.of_hajj) + " چھٹا " + activity.getResources().getString(R.string.day);
            }
        }
        else {
            value = position == 1 ? "1st" : (position == 2 ? "2nd" : (position == 3 ? position + "rd" : position + "th"));
        }
        return value;
    }

    /**
     * Compares today, read from the device clock, with day position+8 of month 12 in Joda's
     * Islamic calendar. The Gregorian day is built as an ISO LocalDate, joined with the current
     * time and read again in IslamicChronology. Its toString has the form yyyy-MM-dd, so after
     * splitting on "-" index 1 is the month and index 2 is the day.
     */
    private boolean todayHijri(int position) {
        Time t = new Time();
        t.setToNow();
        Log.e("TodayDate",t.year+","+(t.month+1)+","+t.monthDay);
        Chronology isoChronology = ISOChronology.getInstanceUTC();
        Chronology hijriChronology = IslamicChronology.getInstanceUTC();
        // Time.month counts from zero, hence the +1 for LocalDate's one-based month.
        LocalDate isoDate = new LocalDate(t.year,t.month+1,t.monthDay,isoChronology);

        LocalDate HijriDate = new LocalDate(isoDate.toDateTimeAtCurrentTime(), hijriChronology);

        String date = "";

        if (HijriDate != null) {
            String h_date = HijriDate.toString();
            String arr[] = h_date.split("-");
            date = arr[2] + "-" + arr[1];

            // Month 12 is Dhu al-Hijjah
            if (position+8 == Integer.parseInt(arr[2]) && Integer.parseInt(arr[1]) == 12) {
                return true;
            }
        }
        Log.d("todayHijri ", "IslamicDate" + date);
        Log.d("todayHijri ", "HijriDate" + HijriDate);
        return false;
    }

    /**
     * Fades a loaded bitmap in over 500 ms only the first time its URI finishes loading. The list
     * is static, so every instance of this adapter shares it for the life of the process.
     */
    private static class ImageDisplayListener extends SimpleImageLoadingListener {

        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedBitmap) {
            if (loadedBitmap != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
}
