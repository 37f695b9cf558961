/*
 * Feeds a ViewPager one help page for each drawable resource id in listData. instantiateItem
 * inflates the page layout, sets the image, adds the page to the container and returns the view as
 * its key. destroyItem removes that same view. The page at index 2 shows a close button whose
 * clicks go to the hosting activity.
 */
package com.ralrirex.iqra.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.ralrirex.iqra.R;
import com.ralrirex.iqra.fragment.HelpSliderFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class HelpSlideAdapter extends PagerAdapter {

	FragmentActivity activity;
	/**
	 * Drawable resource ids, one per page, set directly on each page's ImageView.
	 */
	int[] listData;
	DisplayImageOptions options;
	HelpSliderFragment homeFragment;


	ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageLoadingListener imageListener;

	public HelpSlideAdapter(FragmentActivity a, int[] listData,
			HelpSliderFragment fragment) {
		super();
		activity = a;
		homeFragment = fragment;
		this.listData = listData;

		options = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.ic_error).showStubImage(R.drawable.ic_launcher).showImageForEmptyUri(R.drawable.ic_empty).cacheInMemory().cacheOnDisc().build();

		imageListener = new ImageDisplayListener();

	}

	@Override
	public int getCount() {
		return listData.length;
	}


	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as its key, so an identity check is enough.
		return view == object;
	}
	
	

	public Object instantiateItem(ViewGroup container, int position) {
		LayoutInflater mInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View itemView = mInflater.inflate(R.layout.adapter_help_slider,
				container, false);

		ImageView imageView = (ImageView) itemView.findViewById(R.id.image_view);
		Button closeButton = (Button) itemView.findViewById(R.id.close_help_section);
		// The resource is set directly on the view, without going through the image loader.
		imageView.setImageResource(listData[position]);

		// The close button is only shown on the last help page
		if(position == 2) {
			closeButton.setVisibility(View.VISIBLE);
			// The activity must implement View.OnClickListener, or this cast throws
			// ClassCastException. bringToFront then raises the button above its siblings.
			closeButton.setOnClickListener((View.OnClickListener)activity);
			closeButton.bringToFront();
		}

		// The pager expects instantiateItem to add the page to the container itself, and
		// destroyItem takes the same view back out.
		container.addView(itemView);

		return itemView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);

	}

	/**
	 * Fades a loaded bitmap in over 500 ms only on the first completed load of its URI, tracked in
	 * a static list shared by this adapter's instances.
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
