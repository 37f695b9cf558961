/*
 * Fills a ListView with sub-sections, each row showing an image, a title and a bulleted
 * description in English or Urdu depending on the stored language preference. getView reuses the
 * recycled row or inflates a new one, then rebinds every field from listData. Each image is loaded
 * through the shared image loader with placeholder options and fades in only the first time its
 * URI is shown.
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
import com.ralrirex.iqra.models.Bullits;
import com.ralrirex.iqra.models.SubSections;
import com.ralrirex.iqra.utils.DisplayScreen;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class HajjContentAdapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Public, so callers can replace or edit the list; getCount and getView read it directly.
     */
    public List<SubSections> listData;
    ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options;
    private ImageLoadingListener imageListener;

    public HajjContentAdapter(Activity activity,  List<SubSections> data) {
        this.activity = activity;

        this.listData = data;

        // The video thumbnail drawable stands in while loading, on failure and for an empty URI,
        // and images are cached in memory and on disc.
        options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.video_thumnail)
                .showStubImage(R.drawable.video_thumnail)
                .showImageForEmptyUri(R.drawable.video_thumnail)
                .cacheInMemory().cacheOnDisc().build();
        imageListener = new ImageDisplayListener();

    }

    public int getCount() {
        return listData.size();
    }

    public Object getItem(int location) {
        return listData.get(location);
    }

    /**
     * Row id is simply the position, so ids are not stable if listData changes.
     */
    public long getItemId(int position) {
        return position;
    }


    public View getView(final int position, View convertView, ViewGroup parent) {


        // The inflater is fetched lazily on the first getView and kept.
        if (inflater == null) {
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }


        if (convertView == null)
            convertView = inflater.inflate(R.layout.item_hajj_section, null);
        // On the last row the bottom padding is set equal to the top padding.
        if(position == listData.size()-1){
            convertView.setPadding(convertView.getPaddingLeft(), convertView.getPaddingTop(),
                    convertView.getPaddingRight(), convertView.getPaddingTop());
        }

        TextView description = (TextView) convertView.findViewById(R.id.description);
        TextView title = (TextView) convertView.findViewById(R.id.title);
        ImageView itemImage = (ImageView) convertView.findViewById(R.id.item_image);
        SubSections track = listData.get(position);
        imageLoader.displayImage(track.getImage_file(), itemImage, options, imageListener);
        // The image is made square at 18% of the screen height: 1920 px gives (int)(345.6) = 345
        // px on each side.
        itemImage.getLayoutParams().width = (int) (DisplayScreen.getHeight(activity) * 0.18);
        itemImage.getLayoutParams().height = (int) (DisplayScreen.getHeight(activity) * 0.18);

        SharedPreferences prefs = activity.getSharedPreferences("Language",Context.MODE_PRIVATE);
        String language = prefs.getString("Language_Type","");
        // Only "ur" selects Urdu text and font. Each bullet becomes "• text" plus a newline, so
        // three bullets give three lines ending in a newline, and no bullets give an empty
        // description.
        if(language.equals("ur")){
            title.setText(track.getTitle_urdu());
            String itemString = "";
            List<Bullits> items = track.getBullits();
            for (int x=0; x < items.size(); x++){
                itemString += "\u2022 " + items.get(x).getText_ur() + "\n";
            }
            description.setText(itemString);
            title.setTypeface(MainActivity.jnnst);
            description.setTypeface(MainActivity.jnnst);
        }
        else{
            title.setText(track.getTitle());
            String itemString = "";
            List<Bullits> items = track.getBullits();
            for (int x=0; x < items.size(); x++){
                itemString += "\u2022 " + items.get(x).getText() + "\n";
            }
            description.setText(itemString);
            title.setTypeface(MainActivity.engFont);
            description.setTypeface(MainActivity.engFont);
        }


        // Stores the bound SubSections on the row view as its tag.
        convertView.setTag(track);

        return convertView;
    }

    /**
     * Same first-display fade as in ExplainerAdapter, but this class has its own static list, so a
     * URI faded there fades again here.
     */
    private static class ImageDisplayListener extends SimpleImageLoadingListener {
        static final List<String> displayedImages = Collections
                .synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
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
