/*
 * Shows one image from the URL in the "ImageURL" extra using Universal Image Loader. The same
 * placeholder drawable is used while loading, on failure and for an empty URI, and results are
 * cached in memory and on disk. A listener fades each image in only the first time its URI is
 * shown.
 */
package com.ralrirex.iqra.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.ralrirex.iqra.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ImageViewer extends AppCompatActivity {

    ImageView image;
    DisplayImageOptions options;

    ImageLoader imageLoader = ImageLoader.getInstance();
    private ImageLoadingListener imageListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer);

        image = (ImageView) findViewById(R.id.image);

        options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.main_video_placeholder)
                .showStubImage(R.drawable.main_video_placeholder)
                .showImageForEmptyUri(R.drawable.main_video_placeholder)
                .cacheInMemory()
                .cacheOnDisc().build();

        imageListener = new ImageDisplayListener();


        String URL = this.getIntent().getStringExtra("ImageURL");

        imageLoader.displayImage(URL, image, options, imageListener);

    }

    private static class ImageDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static, so it is shared by every ImageViewer launch in the process. Opening the same URL
         * a second time shows it without the fade.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // Only a URI not yet in the list gets the 500 ms fade, and it is then recorded so
                // later displays skip it.
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
}
