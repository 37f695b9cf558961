/*
 * Binds a list of MediaContent items to RecyclerView rows that show a title and description, a
 * media area, and favourite, reminder and share buttons. The constructor loads each item's
 * favourite and alarm flags from DatabaseHelper. onBindViewHolder then shows these flags and picks
 * the language, the thumbnail or full image, and whether play and share appear. Click listeners
 * are created once per holder and find their row through view tags set at bind time. The adapter's
 * context must be a HaveyPlayer activity, since the reminder, play and permission paths cast it.
 */
package com.ralrirex.iqra.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.ralrirex.iqra.R;
import com.ralrirex.iqra.activities.AddReminderActivity;
import com.ralrirex.iqra.activities.HaveyPlayer;
import com.ralrirex.iqra.activities.MainActivity;
import com.ralrirex.iqra.models.MediaContent;
import com.ralrirex.iqra.sqlite.helper.DatabaseHelper;
import com.ralrirex.iqra.utils.DisplayScreen;
import com.ralrirex.iqra.utils.FbPlayerClass;
import com.ralrirex.iqra.utils.NetworkCalls;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class HaveyPlayerDaAdapter extends
		RecyclerView.Adapter<HaveyPlayerDaAdapter.HaveyViewHolder> {

	DisplayImageOptions options;
	private ImageLoadingListener imageListener;
	ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Holds the latest player. The play handler calls onSubmit(null, null) on it before replacing
	 * it, so only one instance is kept.
	 */
	public FbPlayerClass playerClass = null;
	/**
	 * When true, rows load the full media image, drop the play icon, and keep share visible even
	 * for videos.
	 */
	boolean showImagesOnly = false;
	String lang;

	private List<MediaContent> duaOazkarList;
	private Context context;

	//share click values
	private MediaContent shareContent;
	/**
	 * Item and image view from the last share click. They are kept even when that click stops at
	 * the permission request.
	 */
	private View shareImageView;

	/**
	 * Favourite and alarm flags are loaded here only, for the list passed in. The helper is closed
	 * after the loop, so every lookup must finish inside it.
	 */
	public HaveyPlayerDaAdapter(List<MediaContent> duaOazkarList, Context context) {
		this.duaOazkarList = duaOazkarList;
		this.context = context;
		DatabaseHelper databaseHelper = new DatabaseHelper(context);


		 SharedPreferences sharedPrefs = context.getSharedPreferences("Language",
		 Context.MODE_PRIVATE);
		 lang = sharedPrefs.getString("Language_Type", "");

		for (int i = 0; i < this.duaOazkarList.size(); i++) {
			MediaContent mediaContent = this.duaOazkarList.get(i);
			mediaContent.setIsFaviourite(databaseHelper.isVideoFavourite(mediaContent));
			// The alarm flag is cleared first and set again only when an alarm is stored under
			// this item's id as its request code.
			mediaContent.setIsAlaramSet(false);

			// getId must parse as an int; otherwise parseInt throws NumberFormatException and
			// construction fails.
			if(databaseHelper.getAlarambyRequestCode(Integer.parseInt(mediaContent.getId())) != null) {
				mediaContent.setIsAlaramSet(true);
			}

		}
		databaseHelper.closeDB();


		options = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.main_video_placeholder)
				.showStubImage(R.drawable.main_video_placeholder)
				.showImageForEmptyUri(R.drawable.main_video_placeholder)
				.cacheInMemory().cacheOnDisc().build();

		imageListener = new ImageDisplayListener();
	}

	/**
	 * Swaps the list without a refresh and without the constructor's database lookups, so new
	 * items keep the flags they already carry; the caller must notify the adapter.
	 */
	public void updateDataSet(List<MediaContent> list) {
		duaOazkarList = list;
	}

	/**
	 * Changes only the model's alarm flag; the icon changes once the row is bound again.
	 */
	public void updateItem(int position,boolean value) {
		MediaContent mediaContent = this.duaOazkarList.get(position);
		mediaContent.setIsAlaramSet(value);
	}

	@Override
	public HaveyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.item_havey_player, parent, false);

		return new HaveyViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(HaveyViewHolder holder, int position) {
		MediaContent dua = duaOazkarList.get(position);

		if (lang.equals("ur")) {
			holder.title.setText(dua.getUrduTite());
			holder.description.setText(dua.getUrdu_description());
		} else {
			holder.title.setText(dua.getTitle());
			holder.description.setText(dua.getDescription());
		}

		// Because listeners are fixed per holder, tags carry the current row. playIcon holds the
		// holder, and the item under R.id.wide; share holds the position, and the thumbnail view
		// under R.id.wide.
		holder.playIcon.setTag(holder);
		holder.playIcon.setTag(R.id.wide,dua);
		holder.addTofav.setTag(position);
		holder.set_reminder.setTag(position);
		holder.share.setTag(position);
		holder.share.setTag(R.id.wide,holder.duaThum);

		// Image-only mode loads the full media image URL; otherwise it loads the thumbnail URL.
		if(showImagesOnly)
			imageLoader.displayImage(dua.getMediaImageURL(),holder.duaThum,options,imageListener);
		else
			imageLoader.displayImage(dua.getThumbNail(),holder.duaThum,options,imageListener);

		if (!showImagesOnly) {
			// Removing first keeps the icon as a single child above the thumbnail. addView throws
			// IllegalStateException for a view that already has a parent, and removeView does
			// nothing when the view isn't a child.
			holder.stubView.removeView(holder.playIcon);
			holder.stubView.addView(holder.playIcon);
		}
		else
			holder.stubView.removeView(holder.playIcon);

		// Text and left icon follow the favourite flag, so a row shows the right state once it is
		// rebound after the click handler flips it.
		if(dua.getIsFaviourite()) {
			holder.addTofav.setText(" "+context.getResources().getString(R.string.remove));
			holder.addTofav.setCompoundDrawablesWithIntrinsicBounds(R.drawable.add_favrt_on_state, 0, 0, 0);
		} else {
			holder.addTofav.setText(" "+context.getResources().getString(R.string.add_to_fav));
			holder.addTofav.setCompoundDrawablesWithIntrinsicBounds(R.drawable.add_favrt_color_icon,0,0,0);
		}


		if(dua.getIsAlaramSet()) {
			holder.set_reminder.setCompoundDrawablesWithIntrinsicBounds(R.drawable.set_reminder_on_state,0,0,0);
		} else {
			holder.set_reminder.setCompoundDrawablesWithIntrinsicBounds(R.drawable.set_reminder_color_icon,0,0,0);
		}
		// Video rows hide share unless image-only mode is on; INVISIBLE keeps the button's space
		// in the layout.
		if (dua.getMediaType().contains("video") && !showImagesOnly) {
			holder.share.setVisibility(View.INVISIBLE);
		}
		else {
			holder.share.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public int getItemCount() {
		return duaOazkarList.size();
	}

	/**
	 * Only sets the flag; rows change when they are bound again.
	 */
	public void showOnlyImages(boolean b) {
		showImagesOnly = b;
	}

	/**
	 * Not static, so its listeners can reach the adapter's list, context and player field.
	 */
	public class HaveyViewHolder extends RecyclerView.ViewHolder {

		public TextView title, description, addTofav, set_reminder, share;
		public RelativeLayout stubView,root_view;
		ImageView duaThum, playIcon;

		public HaveyViewHolder(View v) {
			super(v);

			title = (TextView) v.findViewById(R.id.title);
			description = (TextView) v.findViewById(R.id.description);
			addTofav = (TextView) v.findViewById(R.id.addTofav);
			set_reminder = (TextView) v.findViewById(R.id.set_reminder);
			share = (TextView) v.findViewById(R.id.share);
			stubView = (RelativeLayout) v.findViewById(R.id.stubView);
			root_view = (RelativeLayout) v.findViewById(R.id.root_view);

			// The language is read again for each holder, here only to choose typefaces.
			SharedPreferences sharedPrefs = context.getSharedPreferences("Language",
					Context.MODE_PRIVATE);
			String lang = sharedPrefs.getString("Language_Type", "");

			if (lang.equals("ur")) {
				title.setTypeface(MainActivity.jnnst);
				description.setTypeface(MainActivity.jnnst);
				addTofav.setTypeface(MainActivity.jnnst);
				set_reminder.setTypeface(MainActivity.jnnst);
				share.setTypeface(MainActivity.jnnst);

			} else {
				title.setTypeface(MainActivity.engFont);
				description.setTypeface(MainActivity.engFont);
				addTofav.setTypeface(MainActivity.engFont);
				set_reminder.setTypeface(MainActivity.engFont);
				share.setTypeface(MainActivity.engFont);
			}


			LayoutParams thumnailparams = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			// Thumbnail and play icon are created in code and added to stubView, thumbnail first,
			// so the centred icon draws on top of it.
			duaThum = new ImageView(stubView.getContext());

			playIcon = new ImageView(stubView.getContext());
			playIcon.setImageResource(R.drawable.evp_action_play);

			duaThum.setLayoutParams(thumnailparams);

			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			playIcon.setLayoutParams(layoutParams);
			duaThum.setScaleType(ImageView.ScaleType.FIT_XY);

			// The media area is 56% of screen width, close to 9:16; a 1080 px wide screen gives
			// 604 px.
			stubView.getLayoutParams().height = (int)(DisplayScreen.getWidth((Activity)context)*0.56);

			stubView.addView(duaThum);
			if (!showImagesOnly)
				stubView.addView(playIcon);

			set_reminder.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The position comes from the tag set at bind time. The item and position go
					// to AddReminderActivity, started with request code 32 on the HaveyPlayer
					// activity.
					MediaContent mediaContent = duaOazkarList.get((Integer) v.getTag());
					Intent intent = new Intent(context,AddReminderActivity.class);
					intent.putExtra("content",mediaContent);
					intent.putExtra("position",(Integer) v.getTag());
					((HaveyPlayer) context).startActivityForResult(intent,32);
				}
			});

			addTofav.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MediaContent mediaContent = duaOazkarList.get((Integer) v.getTag());
					// The model's flag is flipped before the NetworkCalls method runs, which gets
					// the clicked TextView, the position and the item.
					if (mediaContent.getIsFaviourite()) {
						duaOazkarList.get((Integer) v.getTag()).setIsFaviourite(false);
						NetworkCalls.markAsUnFavorite((TextView) v, (Integer) v.getTag(), context,mediaContent);
					} else {
						duaOazkarList.get((Integer) v.getTag()).setIsFaviourite(true);
						NetworkCalls.markAsFavorite((TextView) v, (Integer) v.getTag(), context,mediaContent);
					}
				}
			});

			share.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					shareContent = duaOazkarList.get((Integer) view.getTag());
					shareImageView = (View)view.getTag(R.id.wide);
					// Sharing runs only for image or video types and only while permission is
					// held. A click without permission just issues the request.
					if (isStoragePermissionGranted() && (shareContent.getMediaType().contains("image")||shareContent.getMediaType().contains("video"))){
						NetworkCalls.shareButtonAction(context, shareImageView, shareContent);
					}
				}
			});

			playIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {

					HaveyViewHolder viewHolder = (HaveyViewHolder) view
							.getTag();

					MediaContent mediaContent = (MediaContent) view.getTag(R.id.wide);

					// Only the newest player is kept; it is built on the stub view of the row
					// whose icon was tapped.
					if(playerClass != null)
						playerClass.onSubmit(null,null);

					playerClass = new FbPlayerClass(
							(HaveyPlayer) context,
							mediaContent,
							viewHolder.stubView);

				}
			});

		}
	}
	/**
	 * On API 23 and above, a missing grant sends a request with code 136 and returns false at
	 * once. The user's answer reaches the HaveyPlayer activity later.
	 */
	public boolean isStoragePermissionGranted() {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

			if (context.checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
					== PackageManager.PERMISSION_GRANTED) {

				return true;
			} else {


				ActivityCompat.requestPermissions((HaveyPlayer)context, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
						136);

				return false;
			}
		} else { //permission is automatically granted on sdk<23 upon installation


			return true;
		}
	}
	/**
	 * Same fade-in rule as elsewhere: a 500 ms fade only on a URI's first completed load, tracked
	 * in a static list shared by all instances of this adapter.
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
