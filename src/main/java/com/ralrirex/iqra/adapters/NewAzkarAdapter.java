/*
 * Feeds a RecyclerView with at most two featured media items followed by a list of sub sections,
 * each kind with its own layout and holder. Tapping a featured thumbnail or a sub section row
 * calls fetchAzkarContent, which runs HttpAsyncTask; its background step fills the adapter's
 * listMediaContent and status fields, and onPostExecute then either opens HaveyPlayer through
 * startAzkarActivity or shows an alert. A featured tap also records selectedFeaturedVideo so that
 * item is moved to the top of the fetched list. The favourite, reminder and share buttons read the
 * bound item or its position back from view tags set in onBindViewHolder.
 */
package com.ralrirex.iqra.adapters;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrirex.iqra.R;
import com.ralrirex.iqra.activities.AddReminderActivity;
import com.ralrirex.iqra.activities.HaveyPlayer;
import com.ralrirex.iqra.activities.MainActivity;
import com.ralrirex.iqra.activities.NewAzkarActivity;
import com.ralrirex.iqra.json.GetJSONObject;
import com.ralrirex.iqra.json.JsonReader;
import com.ralrirex.iqra.models.MediaContent;
import com.ralrirex.iqra.models.SubSections;
import com.ralrirex.iqra.sqlite.helper.DatabaseHelper;
import com.ralrirex.iqra.utils.CheckNetworkConnection;
import com.ralrirex.iqra.utils.DisplayScreen;
import com.ralrirex.iqra.utils.FbPlayerClass;
import com.ralrirex.iqra.utils.NetworkCalls;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.Serializable;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class NewAzkarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context = null;
    private List<MediaContent> duaOazkarList = null;
    private List<SubSections> subSectionsList = null;
    /**
     * Written by HttpAsyncTask in doInBackground and read by startAzkarActivity once the task
     * reports success.
     */
    List<MediaContent> listMediaContent = null;
    FbPlayerClass playerClass;
    ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options;
    private ImageLoadingListener imageListener;
    /**
     * Set only by a featured-item tap. It is cleared after being moved to the top of the fetched
     * list, or when the fetch fails.
     */
    MediaContent selectedFeaturedVideo = null;
    /**
     * The last requested content URL, passed on to HaveyPlayer as the "contentURL" extra.
     */
    String contentURL;

    /**
     * Changes the caller's list in place. Anything past the first two items is removed, and the
     * rest are marked from the local database.
     */
    public NewAzkarAdapter(List<MediaContent> duaOazkarList, List<SubSections> subSectionList, Context context) {
        // Removing index 2 repeatedly drops the tail. For example, size 5 makes the loop run for i
        // = 5, 4 and 3, which removes three items and leaves the first two.
        if (duaOazkarList.size() > 2) {
            int size = duaOazkarList.size();
            for (int i = size; i > 2; i--) {
                duaOazkarList.remove(2);
            }
        }
        this.duaOazkarList = duaOazkarList;
        this.context = context;
        this.subSectionsList = subSectionList;
        DatabaseHelper dbHelper = new DatabaseHelper(context);
        // Favourite and alarm flags are recomputed from the database, so values already on the
        // items are overwritten. The alarm flag is reset to false first and set to true only if an
        // alarm exists under the item's id.
        for (int i = 0; i < duaOazkarList.size(); i++) {
            duaOazkarList.get(i).setIsFaviourite(dbHelper.isVideoFavourite(duaOazkarList.get(i)));
            duaOazkarList.get(i).setIsAlaramSet(false);
            // The item id doubles as the alarm request code. It must parse as an int, or parseInt
            // throws and construction fails.
            if (dbHelper.getAlarambyRequestCode(Integer.parseInt(duaOazkarList.get(i).getId())) != null)
                duaOazkarList.get(i).setIsAlaramSet(true);
        }
        dbHelper.closeDB();
        // The same placeholder is shown while loading, on failure and for an empty URI. Images are
        // cached both in memory and on disk.
        options = new DisplayImageOptions.Builder().
                showImageOnFail(R.drawable.main_video_placeholder).
                showStubImage(R.drawable.main_video_placeholder).
                showImageForEmptyUri(R.drawable.main_video_placeholder).cacheInMemory().cacheOnDisc().build();
        imageListener = new NewAzkarAdapter.ImageDisplayListener();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        RecyclerView.ViewHolder vh = null;
        if (type == 1) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_azkar_feature, parent, false);
            vh = new NewAzkarViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sub_section, parent, false);
            vh = new NewAzkarSubSectionViewHolder(v);

        }
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The language preference is read on every bind. "ur" selects the Urdu text, and any other
        // value, including the empty default, selects the English text.
        SharedPreferences preferences = context.getSharedPreferences("Language", Context.MODE_PRIVATE);
        String lang_type = preferences.getString("Language_Type", "");
        Log.d("position", "position : " + position);
        if (getItemViewType(position) == 1) {
            NewAzkarViewHolder newAzkarViewHolder = (NewAzkarViewHolder) holder;
            // Type 1 is only returned for positions below duaOazkarList.size(), so the position
            // indexes the featured list directly.
            MediaContent mediaContent = duaOazkarList.get(position);
            if (lang_type.equals("ur")) {
                newAzkarViewHolder.title.setText(mediaContent.getUrduTite());
            } else {
                newAzkarViewHolder.title.setText(mediaContent.getTitle());
            }
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // A new ImageView is built on each bind. The one from the previous bind is removed
            // below, so only one thumbnail stays in stubView.
            ImageView thumbNailImageView = new ImageView(newAzkarViewHolder.stubView.getContext());
            thumbNailImageView.setLayoutParams(layoutParams);
            RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            iconParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            int w = DisplayScreen.getWidth((Activity) context);
            thumbNailImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // The thumbnail area gets a height of 0.56 of the screen width minus 20 px. For
            // example, a width of 1080 gives (1060 * 0.56) = 593 after the int cast.
            newAzkarViewHolder.stubView.getLayoutParams().height = (int) ((w - 20) * 0.56);
            // a rebound holder drops the thumbnail of its last bind, kept under share's R.id.wide tag
            newAzkarViewHolder.stubView.removeView((View) newAzkarViewHolder.share.getTag(R.id.wide));
            // Index 0 places the thumbnail before stubView's other children, so the views declared
            // in the layout draw on top of it.
            newAzkarViewHolder.stubView.addView(thumbNailImageView, 0);
            imageLoader.displayImage(mediaContent.getThumbNail(), thumbNailImageView, options, imageListener);

            // The listeners fetch their data from these tags. stubView and share carry the item,
            // while the favourite and reminder buttons carry the adapter position.
            newAzkarViewHolder.stubView.setTag(mediaContent);
            newAzkarViewHolder.addTofav.setTag(position);
            newAzkarViewHolder.set_reminder.setTag(position);
            newAzkarViewHolder.share.setTag(mediaContent);
            // The same ImageView is kept under this key, both for removal on the next bind and for
            // the share action.
            newAzkarViewHolder.share.setTag(R.id.wide, thumbNailImageView);


            // Videos show their formatted duration and hide share. Any other media type shows
            // share and hides the duration.
            if (mediaContent.getMediaType().equalsIgnoreCase("video")) {
                // The duration must contain at least one colon. Only the first two fields are
                // used.
                String[] arrTime = mediaContent.getDuration().split(":");
                String min = arrTime[0];
                // Prefixing "00" and cutting at the original length keeps the last two characters.
                // For example, "5" becomes "005".substring(1) = "05", and an empty field becomes
                // "00".
                min = ("00" + min).substring(min.length());
                String sec = arrTime[1];
                sec = ("00" + sec).substring(sec.length());
                String formatedMin = min + ":" + sec;
                newAzkarViewHolder.videoDuration.setText(formatedMin);
                newAzkarViewHolder.share.setVisibility(View.GONE);
                newAzkarViewHolder.videoDuration.setVisibility(View.VISIBLE);
                newAzkarViewHolder.icon_play.setImageResource(android.R.drawable.ic_media_play);
            } else {
                newAzkarViewHolder.share.setVisibility(View.VISIBLE);
                newAzkarViewHolder.videoDuration.setVisibility(View.GONE);
                newAzkarViewHolder.icon_play.setImageResource(R.drawable.icon_loader_bg);
            }
            // The button label and icon mirror the in-memory favourite flag. The click handler
            // flips that flag, so each bind shows the current state.
            if (mediaContent.getIsFaviourite()) {
                newAzkarViewHolder.addTofav.setText(" " + context.getResources().getString(R.string.remove));
                newAzkarViewHolder.addTofav.setCompoundDrawablesWithIntrinsicBounds(R.drawable.add_favrt_on_state, 0, 0, 0);
            } else {
                newAzkarViewHolder.addTofav.setText(" " + context.getResources().getString(R.string.add_to_fav));
                newAzkarViewHolder.addTofav.setCompoundDrawablesWithIntrinsicBounds(R.drawable.add_favrt_color_icon, 0, 0, 0);
            }
            if (mediaContent.getIsAlaramSet()) {
                newAzkarViewHolder.set_reminder.setCompoundDrawablesWithIntrinsicBounds(R.drawable.set_reminder_on_state, 0, 0, 0);
            } else {
                newAzkarViewHolder.set_reminder.setCompoundDrawablesWithIntrinsicBounds(R.drawable.set_reminder_color_icon, 0, 0, 0);
            }

        } else {
            // Sub-section rows follow the featured rows. With two featured items, position 3 maps
            // to subSectionsList index 1.
            SubSections subSections = subSectionsList.get(position - duaOazkarList.size());
            NewAzkarSubSectionViewHolder azkarSubSectionViewHolder = (NewAzkarSubSectionViewHolder) holder;
            if (lang_type.equals("ur")) {
                azkarSubSectionViewHolder.title.setText(subSections.getTitle_urdu());
                azkarSubSectionViewHolder.count.setText(context.getResources().getString(R.string.videos) + " " + subSections.getContent_count());
            } else {
                azkarSubSectionViewHolder.title.setText(subSections.getTitle());
                azkarSubSectionViewHolder.count.setText(subSections.getContent_count() + " " + context.getResources().getString(R.string.videos));
            }
            azkarSubSectionViewHolder.view.setTag(subSections);
        }
    }

    @Override
    public int getItemCount() {
        // Featured items come first and sub sections after them, so the count is the sum of both
        // lists.
        return duaOazkarList.size() + subSectionsList.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < duaOazkarList.size()) {
            return 1;
        } else {
            return 2;
        }
    }

    public class NewAzkarViewHolder extends RecyclerView.ViewHolder {
        public TextView title, description;
        public RelativeLayout stubView;
        TextView videoDuration, addTofav, share, set_reminder;
        ImageView icon_play;
        public View view;

        /**
         * Fonts are chosen once, when the holder is created, from the language preference. The
         * listeners read everything from tags, so one holder can serve any position it is later
         * bound to.
         */
        public NewAzkarViewHolder(View v) {
            super(v);
            view = v;
            title = (TextView) v.findViewById(R.id.title);
            description = (TextView) v.findViewById(R.id.description);
            stubView = (RelativeLayout) v.findViewById(R.id.stubView);
            videoDuration = (TextView) v.findViewById(R.id.video_duration);
            addTofav = (TextView) v.findViewById(R.id.addTofav);
            share = (TextView) v.findViewById(R.id.share);
            set_reminder = (TextView) v.findViewById(R.id.set_reminder);
            icon_play = (ImageView) v.findViewById(R.id.icon_play);
            SharedPreferences preferences = context.getSharedPreferences("Language", Context.MODE_PRIVATE);
            String lang_type = preferences.getString("Language_Type", "");
            if (lang_type.equals("ur")) {
                title.setTypeface(MainActivity.jnnst);
                videoDuration.setTypeface(MainActivity.jnnst);
                addTofav.setTypeface(MainActivity.jnnst);
                share.setTypeface(MainActivity.jnnst);
                set_reminder.setTypeface(MainActivity.jnnst);
            } else {
                title.setTypeface(MainActivity.engFont);
                videoDuration.setTypeface(MainActivity.engFont);
                addTofav.setTypeface(MainActivity.engFont);
                share.setTypeface(MainActivity.engFont);
                set_reminder.setTypeface(MainActivity.engFont);
            }
            stubView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fetchAzkarContent((MediaContent) v.getTag());
                }
            });
            addTofav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is the position from the last bind. The flag is flipped in the list
                    // before NetworkCalls is given the button, the position and the item.
                    MediaContent mediaContent = duaOazkarList.get((int) v.getTag());
                    if (mediaContent.getIsFaviourite()) {
                        duaOazkarList.get((int) v.getTag()).setIsFaviourite(false);
                        NetworkCalls.markAsUnFavorite((TextView) v, (int) v.getTag(), context, mediaContent);
                    } else {
                        duaOazkarList.get((int) v.getTag()).setIsFaviourite(true);
                        NetworkCalls.markAsFavorite((TextView) v, (int) v.getTag(), context, mediaContent);
                    }
                }
            });
            set_reminder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MediaContent mediaContent = duaOazkarList.get((int) view.getTag());
                    // The tapped item travels to AddReminderActivity as the "content" extra.
                    Intent intent = new Intent(context, AddReminderActivity.class);
                    intent.putExtra("content",mediaContent);
                    context.startActivity(intent);
                }
            });
            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped item and its thumbnail are stored in adapter fields. If
                    // permission is not yet granted, this tap shares nothing.
                    shareContent = (MediaContent) v.getTag();
                    shareImageView = (View) v.getTag(R.id.wide);
                    if(isStoragePermissionGranted()) {
                        NetworkCalls.shareButtonAction(context, shareImageView, shareContent);
                    }
                }
            });
        }

    }

    /**
     * These hold the item and thumbnail of the most recent share tap.
     */
    private MediaContent shareContent;
    private View shareImageView;

    public class NewAzkarSubSectionViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public TextView count;
        public View view;

        public NewAzkarSubSectionViewHolder(View v) {
            super(v);
            view = v;
            title = (TextView) v.findViewById(R.id.title);
            count = (TextView) v.findViewById(R.id.videoCount);
            SharedPreferences preferences = context.getSharedPreferences("Language", Context.MODE_PRIVATE);
            String lang_type = preferences.getString("Language_Type", "");
            if (lang_type.equals("ur")) {
                title.setTypeface(MainActivity.jnnst);
                count.setTypeface(MainActivity.jnnst);
            } else {
                title.setTypeface(MainActivity.engFont);
                count.setTypeface(MainActivity.engFont);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    fetchAzkarContent((SubSections) view.getTag());
                }
            });
        }

    }

    private static class ImageDisplayListener extends SimpleImageLoadingListener {

        /**
         * The list is static and synchronized, so it is shared by every adapter instance. Each URI
         * fades in only the first time it finishes loading in the process, and later loads appear
         * at once.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A load that yields no bitmap is neither animated nor recorded, so a later successful
            // load of that URI still fades in.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // check if we have seen this image before
                if (!displayedImages.contains(imageUri)) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    /**
     * This version is used for a sub-section row tap. It fetches that section's content without
     * marking any item to move to the top.
     */
    private void fetchAzkarContent(SubSections subSection) {
        if (CheckNetworkConnection.isConnectionAvailable(context)) {
            contentURL = "http://api.app.example/userapi/sub_section_related_content?sub_section_id=" + subSection.getId();
            new HttpAsyncTask(context.getResources().getString(R.string.loading_azkar_content), "AzkarContent", (Activity) context)
                    .execute(contentURL);
        } else {
            // With no connection, only an alert is shown and no task starts.
            showAlertDialog(context.getResources().getString(R.string.no_internet_connection), false, (Activity) context);
        }
    }


    /**
     * This version is used for a featured thumbnail tap. It fetches the item's sub section and
     * later moves the item to the top of the result.
     */
    private void fetchAzkarContent(MediaContent mediaContent) {
        if (CheckNetworkConnection.isConnectionAvailable(context)) {
            contentURL = "http://api.app.example/userapi/sub_section_related_content?sub_section_id=" + mediaContent.getSub_section_id();
            new HttpAsyncTask(context.getResources().getString(R.string.loading_azkar_content), "AzkarContent", (Activity) context)
                    .execute(contentURL);
            // This is set after execute, but onPostExecute runs later on the main thread. The
            // field is therefore always set before the task reads it.
            selectedFeaturedVideo = mediaContent;
        } else {
            showAlertDialog(context.getResources().getString(R.string.no_internet_connection), false, (Activity) context);
        }
    }


    /**
     * Results are passed back through fields rather than the return value. doInBackground fills
     * listMediaContent, status_code and status_message, and onPostExecute branches on status_code.
     */
    class HttpAsyncTask extends AsyncTask<String, String, String> {
        String loadingMessage = null;
        ProgressDialog progressDialog = null;
        String fetchingType = null;
        Activity activity = null;
        String status = null;
        int status_code = 0;
        String status_message = "";

        public HttpAsyncTask(String message, String type, Activity activity) {
            this.loadingMessage = message;
            this.fetchingType = type;
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            // The dialog cannot be cancelled, so it blocks the screen until onPostExecute
            // dismisses it.
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(loadingMessage);
            progressDialog.show();
            progressDialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... strings) {
            try {


                JSONObject jsonObject = GetJSONObject.getJSONObject(strings[0]);

                // A null response leaves status_code at 0, which sends onPostExecute down the
                // error path with the generic message.
                if (jsonObject != null) {

                    status_code = jsonObject.getInt("status_code");

                    // Only status_code 1 counts as success and triggers parsing of the content.
                    // Any other code carries the server's status_message for the alert.
                    if (status_code == 1) {
                        listMediaContent = JsonReader.getAzkarContentOld(activity, jsonObject);
                    } else {
                        status_message = jsonObject.getString("status_message");
                    }
                } else {
                    status_message = context.getResources().getString(R.string.something_went_wrong);

                }
            } catch (Exception e) {
                e.printStackTrace();
                status_message = context.getResources().getString(R.string.something_went_wrong);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            progressDialog.dismiss();
            // Success opens the player. Any other code shows status_message in an alert.
            if (status_code == 1) {
                startAzkarActivity();
            } else {
                progressDialog.dismiss();
                // a failed featured fetch must not put its item on top of a later sub section's
                selectedFeaturedVideo = null;
                showAlertDialog(status_message, false, (Activity) context);
            }
        }
    }

    /**
     * The alert cannot be dismissed by back or outside touches. The OK button closes it, and it
     * finishes the activity only when activityFinish is true, which none of the calls in this file
     * request.
     */
    public void showAlertDialog(String message, final boolean activityFinish, final Activity activity) {
        AlertDialog alertDialog;
        alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.setMessage(message);
        alertDialog.setCancelable(false);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (activityFinish) {
                    activity.finish();
                }
            }
        });
        alertDialog.show();
    }

    /**
     * Passes the fetched content, the sub sections and the request URL to HaveyPlayer as extras.
     * If a featured item started the fetch, it is moved to the top of the content first.
     */
    private void startAzkarActivity() {
        Intent intent = new Intent(context, HaveyPlayer.class);
        if (selectedFeaturedVideo != null) {
            addSelectedToTop();
            selectedFeaturedVideo = null;
        }
        // The lists go in as Serializable extras, so their runtime classes must be serializable.
        intent.putExtra("listMediaContent", (Serializable) listMediaContent);
        intent.putExtra("subSectionsList", (Serializable) subSectionsList);
        intent.putExtra("contentURL", contentURL);
        context.startActivity(intent);


    }


    /**
     * Removes the first entry whose id matches the selected one, ignoring case, then inserts the
     * selected item at index 0. For example, [a, b, c] with b selected becomes [b, a, c]. If no id
     * matches, the list simply grows by one.
     */
    private void addSelectedToTop() {
        for (int i = 0; i < listMediaContent.size(); i++) {
            MediaContent mediaContent = listMediaContent.get(i);

            if (mediaContent.getId().equalsIgnoreCase(selectedFeaturedVideo.getId())) {
                listMediaContent.remove(i);
                break;
            }
        }
        listMediaContent.add(0, selectedFeaturedVideo);
    }


    /**
     * Returns true when writing to external storage is allowed. On API 23 and up, a missing grant
     * triggers a request and returns false, and the user's answer is delivered to the activity
     * rather than here.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                // The context must be a NewAzkarActivity, or this cast throws. The request uses
                // code 136.
                ActivityCompat.requestPermissions((NewAzkarActivity) context,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 136);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }
}
