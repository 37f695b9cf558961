/*
 * Reuses the FavouritesActivity screen with the greetings title, the "Greetings" type and the
 * items from the intent's "MediaContentData" extra instead of the database.
 */
package com.ralrirex.iqra.activities;

import com.ralrirex.iqra.R;
import com.ralrirex.iqra.models.MediaContent;
import com.ralrirex.iqra.models.MediaContentData;

import java.util.ArrayList;

/**
 * Lists the greeting cards from the "MediaContentData" extra; a tap opens SubGreetingsActivity.
 */
public class GreetingsActivity extends FavouritesActivity {

    @Override
    protected int getTitleText() {
        return R.string.greetings_title;
    }

    @Override
    protected String getType() {
        return "Greetings";
    }

    @Override
    protected ArrayList<MediaContent> getListContent() {
        // The intent must carry "MediaContentData". Its list is passed on as it is.
        return ((MediaContentData) getIntent().getSerializableExtra("MediaContentData")).getListContent();
    }
}
