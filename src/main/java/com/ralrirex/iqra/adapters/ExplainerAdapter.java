/*
 * Shows a list of media items (images and videos) as cards in a RecyclerView, with a Filter that
 * narrows the list by sub-section. The constructor first marks each item's favourite and alarm
 * flags from the local database. onBindViewHolder then fills title, description, thumbnail and
 * duration in the chosen language. The holder's click listener reads the item and position that
 * binding stored as tags on the card. It opens an image viewer or the video player with the
 * current filtered list. listMediaContent holds the full list, and the filter replaces
 * filteredData, which binding, counting and clicks all read.
 */
package com.ralrirex.iqra.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrirex.iqra.R;
import com.ralrirex.iqra.activities.ImageViewer;
import com.ralrirex.iqra.activities.MainActivity;
import com.ralrirex.iqra.activities.VideoPlayerActivity;
import com.ralrirex.iqra.models.MediaContent;
import com.ralrirex.iqra.sqlite.helper.DatabaseHelper;
import com.ralrirex.iqra.utils.DisplayScreen;
import com.ralrirex.iqra.utils.FbPlayerClass;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ExplainerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    /**
     * Full unfiltered list; the filter always searches this one, and clicks are ignored while it
     * is empty.
     */
    List<MediaContent> listMediaContent = null;
    ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Item of the most recent click, written by the holders' click listeners.
     */
    MediaContent selectedFeaturedVideo = null;
    /**
     * Passed to the video player unchanged; nothing in this adapter assigns it, so callers set it
     * before a click.
     */
    public String contentURL;
    private Context context;
    private ItemFilter mFilter = new ItemFilter();
    /**
     * List currently shown; it starts as the same list object as listMediaContent and is replaced
     * only by updateDataSet or publishResults.
     */
    private List<MediaContent> filteredData = null;
    DisplayImageOptions options;
    private ImageLoadingListener imageListener;
    FbPlayerClass playerClass;

    /**
     * Stores data as both the full and the shown list and stamps each item with database state.
     * Each id must parse as an int, since it is used as the alarm request code; a non-numeric id
     * throws NumberFormatException. The image options show the placeholder drawable while loading,
     * on failure and for an empty URI, and cache in memory and on disc.
     */
    public ExplainerAdapter(List<MediaContent> data, Context context) {
        this.listMediaContent = data;
        this.filteredData = data;
        this.context = context;
        DatabaseHelper db=new DatabaseHelper(context);
        for(int i=0;i<filteredData.size();i++){

            MediaContent mediaContent = filteredData.get(i);
            mediaContent.setIsFaviourite(db.isVideoFavourite(mediaContent));

            // Reset first so an item without an alarm row reads false even if the flag was set
            // earlier.
            mediaContent.setIsAlaramSet(false);
            if(db.getAlarambyRequestCode(Integer.parseInt(mediaContent.getId()))!=null){
                mediaContent.setIsAlaramSet(true);
            }

        }
        // Closed once after the loop so every lookup shares one helper.
        db.closeDB();
        options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.main_video_placeholder)
                .showStubImage(R.drawable.main_video_placeholder)
                .showImageForEmptyUri(R.drawable.main_video_placeholder)
                .cacheInMemory().cacheOnDisc().build();

        imageListener = new ImageDisplayListener();


    }

    /**
     * Replaces both lists with the new data, which clears any active filter, and refreshes the
     * view. Unlike the constructor it does not recompute the favourite or alarm flags.
     */
    public void updateDataSet(List<MediaContent> data) {
        this.listMediaContent = data;
        this.filteredData = data;
        notifyDataSetChanged();

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_explainer, parent, false);

        return new NewAzkarViewHolder(itemView);
    }
    /**
     * Returns 1 for items whose media type is "image" in any case, else 0.
     */
    public int getItemViewType(int position) {
        return filteredData.get(position).getMediaType().equalsIgnoreCase("image") ? 1 : 0;
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SharedPreferences prefs = context.getSharedPreferences("Language", Context.MODE_PRIVATE);
        String language = prefs.getString("Language_Type", "");
        MediaContent mediaContent = filteredData.get(position);
        if(holder instanceof ImageContentViewHolder) {
            ImageContentViewHolder viewh = (ImageContentViewHolder)holder;

            if(language.equals("ur"))
            {
                viewh.title.setText((mediaContent.getUrduTite()));
            }
            else
            {

                viewh.title.setText((mediaContent.getTitle()));
            }
            if (language.equals("ur")) viewh.description.setText(mediaContent.getUrdu_description());
            else
                viewh.description.setText(mediaContent.getDescription());
            // Images show their own media URL as the picture; every other type shows its thumbnail
            // URL.
            if(mediaContent.getMediaType().equalsIgnoreCase("image")){
                imageLoader.displayImage(mediaContent.getMediaURL(), viewh.duaThum, options, imageListener);
            }
            else {
                imageLoader.displayImage(mediaContent.getThumbNail(), viewh.duaThum, options, imageListener);
            }
            // The item and its position in filteredData are stored on the card so the click
            // listener can recover them.
            viewh.stubView.setTag(mediaContent);
            viewh.stubView.setTag(R.id.wide, position);
            if(mediaContent.getMediaType().equalsIgnoreCase("video"))
            {
               // Duration must contain at least one ':'; otherwise cvDate[1] throws
               // ArrayIndexOutOfBoundsException. The first two fields are left-padded to two
               // digits: "5:3" becomes "005".substring(1) = "05" and "003".substring(1) = "03",
               // giving "05:03", while "12:40" stays "12:40".
               String[] cvDate = mediaContent.getDuration().split(":");
                String hour = cvDate[0];
                String min = cvDate[1];
                String desiredHour = "00";
                String displayHour = (desiredHour + hour).substring(hour.length());
                String desiredMin = "00";
                String displayMin = (desiredMin + min).substring(min.length());
                String duration = displayHour + ":" + displayMin;

                viewh.videoDuration.setText(duration);
            }
            else
            {
                // Non-video items hide the duration and swap the play icon for a plain background.
                viewh.videoDuration.setVisibility(View.GONE);
                viewh.icon_play.setImageResource(R.drawable.icon_loader_bg);
            }
        }
        else {
            // Same binding as the branch above, for holders of this type.
            NewAzkarViewHolder viewh = (NewAzkarViewHolder) holder;

            if (language.equals("ur"))
                viewh.title.setText((mediaContent.getUrduTite()));
            else
                viewh.title.setText((mediaContent.getTitle()));
            if (language.equals("ur")) viewh.description.setText(mediaContent.getUrdu_description());
            else
                viewh.description.setText(mediaContent.getDescription());
            if (mediaContent.getMediaType().equalsIgnoreCase("image")) {
                imageLoader.displayImage(mediaContent.getMediaURL(), viewh.duaThum, options, imageListener);
            } else {
                imageLoader.displayImage(mediaContent.getThumbNail(), viewh.duaThum, options, imageListener);
            }
            viewh.stubView.setTag(mediaContent);
            viewh.stubView.setTag(R.id.wide, position);
            if(mediaContent.getMediaType().equalsIgnoreCase("video"))
            {
                // Same two-digit padding as above: "7:45" becomes "07:45".
                String[] cvDate = mediaContent.getDuration().split(":");
                String hour = cvDate[0];
                String min = cvDate[1];
                String desiredHour = "00";
                String displayHour = (desiredHour + hour).substring(hour.length());
                String desiredMin = "00";
                String displayMin = (desiredMin + min).substring(min.length());
                String duration = displayHour + ":" + displayMin;
                viewh.videoDuration.setText(duration);
            }
            else
            {
                viewh.videoDuration.setVisibility(View.GONE);
                viewh.icon_play.setImageResource(R.drawable.icon_loader_bg);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Positions everywhere index filteredData, so the count follows the active filter.
        return filteredData.size();
    }

    /**
     * Removes the first entry whose getId() is == to the selected item's id, then inserts
     * selectedFeaturedVideo at index 0. It changes filteredData in place without notifying the
     * adapter.
     */
    private void addSelectedToTop(){
        for(int i=0; i < filteredData.size(); i++){
            if(filteredData.get(i).getId() == selectedFeaturedVideo.getId()){
                filteredData.remove(i);
                break;

            }
        }
        filteredData.add(0, selectedFeaturedVideo);
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    /**
     * Card holder that sets fonts once, wires the click handler and builds the thumbnail view
     * inside stubView.
     */
    public class NewAzkarViewHolder extends RecyclerView.ViewHolder{
        public TextView description,title,genre;
        ImageView duaThum;
        TextView videoDuration;
        ImageView icon_play;

        public View view;
        public RelativeLayout stubView;
        public NewAzkarViewHolder(final View itemView) {

            super(itemView);
            view = itemView;
            title = (TextView) itemView.findViewById(R.id.title);
            description = (TextView) itemView.findViewById(R.id.description);
            stubView = (RelativeLayout) view.findViewById(R.id.stubView);
            videoDuration = (TextView) view.findViewById(R.id.video_duration);
            icon_play = (ImageView) view.findViewById(R.id.icon_play);

            // Fonts come from MainActivity's static typefaces, so those must be loaded before any
            // holder is created.
            SharedPreferences prefs = context.getSharedPreferences("Language", Context.MODE_PRIVATE);
            String language = prefs.getString("Language_Type", "");
            if (language.equals("ur")) {
                title.setTypeface(MainActivity.jnnst);
                description.setTypeface(MainActivity.jnnst);
                videoDuration.setTypeface(MainActivity.jnnst);
            } else {
                title.setTypeface(MainActivity.engFont);
                description.setTypeface(MainActivity.engFont);
                videoDuration.setTypeface(MainActivity.engFont);
            }
           // A click with an "image" item opens ImageViewer with getMediaImageURL, which is a
           // different getter from the one used for binding. Any other type opens
           // VideoPlayerActivity with contentURL, the item, the whole filtered list and the item's
           // position, then adds one to its in-memory play count. filteredData is cast to
           // Serializable, so the list object must be serializable or the cast fails.
           stubView.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   selectedFeaturedVideo = (MediaContent) v.getTag();
                   if(listMediaContent.size()>0) {
                       if (selectedFeaturedVideo.getMediaType().equalsIgnoreCase("image")) {
                           Intent imgViewer = new Intent(context, ImageViewer.class);
                           imgViewer.putExtra("ImageURL", selectedFeaturedVideo.getMediaImageURL());
                           context.startActivity(imgViewer);
                       } else {

                           Intent player = new Intent(context, VideoPlayerActivity.class);
                           player.putExtra("contentURL", contentURL);
                           player.putExtra("content", selectedFeaturedVideo);
                           player.putExtra("listFiltered", (Serializable) filteredData);
                           player.putExtra("positionOfTrackInList", Integer.parseInt("" + v.getTag(R.id.wide)));
                           context.startActivity(player);
                           selectedFeaturedVideo.setPlayedCount(selectedFeaturedVideo.getPlayedCount() + 1);
                       }
                   }
               }
           });
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The thumbnail is created in code rather than from the layout, fills stubView and
            // stretches with FIT_XY.
            duaThum = new ImageView(stubView.getContext());
            duaThum.setLayoutParams(params);
            RelativeLayout.LayoutParams thumbNailLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            thumbNailLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
            duaThum.setScaleType(ImageView.ScaleType.FIT_XY);
            // Card height is about 9:16 of the usable width: a 1080 px screen with extraSpace 80
            // gives (1080 - 80) * 0.56 = 560 px. context must be an Activity for
            // DisplayScreen.getWidth, otherwise the cast throws ClassCastException.
            int extraSpace = (int) context.getResources().getDimension(R.dimen.activity_horizontal_margin) * 2 + (int) context.getResources().getDimension(R.dimen.dummy_margin) * 2;
            stubView.getLayoutParams().height = (int) ((DisplayScreen.getWidth((Activity)(context)) - extraSpace) * 0.56);

            // Index 0 puts the thumbnail first among stubView's children, so it is drawn beneath
            // the play icon and duration.
            stubView.addView(duaThum, 0);
        }
    }


    /**
     * Holder with the same fields, fonts, click handling and thumbnail setup as
     * NewAzkarViewHolder.
     */
    public class ImageContentViewHolder extends RecyclerView.ViewHolder{
        public TextView description,title,genre;
        ImageView duaThum;
        TextView videoDuration;
        ImageView icon_play;

        public View view;
        public RelativeLayout stubView;
        public ImageContentViewHolder(final View itemView) {

            super(itemView);
            view = itemView;
            title = (TextView) itemView.findViewById(R.id.title);
            description = (TextView) itemView.findViewById(R.id.description);
            stubView = (RelativeLayout) view.findViewById(R.id.stubView);
            videoDuration = (TextView) view.findViewById(R.id.video_duration);
            icon_play = (ImageView) view.findViewById(R.id.icon_play);

            SharedPreferences prefs = context.getSharedPreferences("Language", Context.MODE_PRIVATE);
            String language = prefs.getString("Language_Type", "");
            if (language.equals("ur")) {
                title.setTypeface(MainActivity.jnnst);
                description.setTypeface(MainActivity.jnnst);
                videoDuration.setTypeface(MainActivity.jnnst);
            } else {
                title.setTypeface(MainActivity.engFont);
                description.setTypeface(MainActivity.engFont);
                videoDuration.setTypeface(MainActivity.engFont);
            }
            stubView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedFeaturedVideo = (MediaContent) v.getTag();
                    if(listMediaContent.size()>0) {
                        if (selectedFeaturedVideo.getMediaType().equalsIgnoreCase("image")) {
                            Intent imgViewer = new Intent(context, ImageViewer.class);
                            imgViewer.putExtra("ImageURL", selectedFeaturedVideo.getMediaImageURL());
                            context.startActivity(imgViewer);
                        } else {

                            Intent player = new Intent(context, VideoPlayerActivity.class);
                            player.putExtra("contentURL", contentURL);
                            player.putExtra("content", selectedFeaturedVideo);
                            player.putExtra("listFiltered", (Serializable) filteredData);
                            player.putExtra("positionOfTrackInList", Integer.parseInt("" + v.getTag(R.id.wide)));
                            context.startActivity(player);
                            selectedFeaturedVideo.setPlayedCount(selectedFeaturedVideo.getPlayedCount() + 1);
                        }
                    }
                }
            });
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            duaThum = new ImageView(stubView.getContext());
            duaThum.setLayoutParams(params);
            RelativeLayout.LayoutParams thumbNailLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            thumbNailLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
            duaThum.setScaleType(ImageView.ScaleType.FIT_XY);
            int extraSpace = (int) context.getResources().getDimension(R.dimen.activity_horizontal_margin) * 2 + (int) context.getResources().getDimension(R.dimen.dummy_margin) * 2;
            stubView.getLayoutParams().height = (int) ((DisplayScreen.getWidth((Activity)(context)) - extraSpace) * 0.56);

            stubView.addView(duaThum, 0);
        }
    }

    /**
     * Keeps items whose sub-section equals the constraint, ignoring case. The constraint must not
     * be null because toString() is called on it.
     */
    private class ItemFilter extends Filter {


        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            String filterSubSection = constraint.toString().toLowerCase();

            FilterResults filteredResults = new FilterResults();

            // Filtering always starts from the full list, so successive filters do not narrow each
            // other.
            final List<MediaContent> list = listMediaContent;

            int count = list.size();
            List<MediaContent> nlist = new ArrayList<MediaContent>(count);

            for (int i = 0; i < count; i++) {
                if(list.get(i).getSubSection().toLowerCase().equalsIgnoreCase(filterSubSection))
                {
                    nlist.add(list.get(i));
                }

            }

            // "-1" shows the whole list
            if(filterSubSection.equalsIgnoreCase("-1"))
            {
                // For "-1" the full list object itself is returned, so filteredData and
                // listMediaContent become the same list again.
                nlist = listMediaContent;
            }

            filteredResults.values = nlist;
            filteredResults.count = nlist.size();

            return filteredResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread after filtering and swaps the shown list before the refresh.
            filteredData = (List<MediaContent>) results.values;
            notifyDataSetChanged();
        }
    }

    /**
     * Fades an image in over 500 ms the first time its URI finishes loading. The static
     * synchronized list is shared by every row of every adapter instance in the process, so the
     * same URI shown later appears without the fade. The list only grows, and contains is a linear
     * scan.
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


    /**
     * Only defers to the base class; no per-holder cleanup happens when a card leaves the screen.
     */
    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }
}
