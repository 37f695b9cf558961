/*
 * Shows a list of media items inside a VideosFragment, with a localized title and a back button.
 * Three protected hooks (getTitleText, getType, getListContent) supply the title, the type string
 * given to the fragment and the items. Subclasses override them to reuse the screen. The base
 * version reads the stored favourites from DatabaseHelper.
 */
package com.ralrirex.iqra.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrirex.iqra.R;
import com.ralrirex.iqra.fragment.VideosFragment;
import com.ralrirex.iqra.models.MediaContent;
import com.ralrirex.iqra.sqlite.helper.DatabaseHelper;
import com.ralrirex.iqra.utils.locale_files.AppLocale;

import java.util.ArrayList;

/**
 * Lists the items stored as favourites; a tap plays one (same subscription gate as the other lists).
 * GreetingsActivity and UmmrahActivity show their intent's list the same way.
 */
public class FavouritesActivity extends AppCompatActivity {

    ImageView buttonBack = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLocale.changeLanguage(getApplicationContext());
        setContentView(R.layout.activity_favourites);

        TextView title = (TextView)findViewById(R.id.title);
        title.setText(getTitleText());
        String lang = getSharedPreferences("Language", MODE_PRIVATE).getString("Language_Type", "");
        if (lang.equals("ur")) {
            title.setTypeface(MainActivity.jnnst);
        } else {
            title.setTypeface(MainActivity.engFont);
        }
        buttonBack = (ImageView)findViewById(R.id.button_back);
        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // On a re-creation the fragment manager restores the existing fragment. Adding it only on
        // a fresh start avoids a second fragment and a second database read.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, VideosFragment.newInstance(getType(), getListContent()))
                    .commit();
        }
    }

    /**
     * Hook for subclasses. The string resource set as the screen title.
     */
    protected int getTitleText() {
        return R.string.favourites_title;
    }

    /**
     * Hook for subclasses. The type string passed to VideosFragment.newInstance with the items.
     */
    protected String getType() {
        return "Favourites";
    }

    protected ArrayList<MediaContent> getListContent() {
        // The helper is opened for this one read and closed right after. The favourites are
        // wrapped in a new ArrayList to fit the return type.
        DatabaseHelper dbHelper = new DatabaseHelper(this);
        ArrayList<MediaContent> listMediaContent = new ArrayList<MediaContent>(dbHelper.getAllFavourites());
        dbHelper.closeDB();
        return listMediaContent;
    }
}
