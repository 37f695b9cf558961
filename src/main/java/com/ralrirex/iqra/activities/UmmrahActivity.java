package com.ralrirex.iqra.activities;

import com.ralrirex.iqra.R;
import com.ralrirex.iqra.models.MediaContent;
import com.ralrirex.iqra.models.MediaContentData;

import java.util.ArrayList;

/**
 * Lists the Ummrah content from the "MediaContentData" extra; a tap plays it (subscription gate).
 */
public class UmmrahActivity extends FavouritesActivity {

    @Override
    protected int getTitleText() {
        return R.string.ummrah_title;
    }

    @Override
    protected String getType() {
        return "Ummrah";
    }

    @Override
    protected ArrayList<MediaContent> getListContent() {
        return ((MediaContentData) getIntent().getSerializableExtra("MediaContentData")).getListContent();
    }
}
