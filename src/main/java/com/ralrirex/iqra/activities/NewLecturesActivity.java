/*
 * Lists lecture sub-sections from the intent's "MediaContentData" and reacts to a tap by row id.
 * For "LecturesContent", three local rows come first. Id -1 fetches the scholars, and the reply
 * arrives in startScholarScreen. Ids -2 and -3 open LecturesActivity or MidLecturesActivity with
 * the same data. Any other row needs a network connection and sub_status 1. It then fetches that
 * sub-section, narrowed to scholarName when set, and the reply arrives in startPlayerScreen. The
 * scholars fetch also needs a network connection but not a subscription.
 */
package com.ralrirex.iqra.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrirex.iqra.R;
import com.ralrirex.iqra.adapters.LectureListAdapter;
import com.ralrirex.iqra.models.MediaContent;
import com.ralrirex.iqra.models.MediaContentData;
import com.ralrirex.iqra.models.Scholars;
import com.ralrirex.iqra.models.SubSections;
import com.ralrirex.iqra.utils.CheckNetworkConnection;
import com.ralrirex.iqra.utils.NetworkCalls;
import com.ralrirex.iqra.utils.TagName;
import com.ralrirex.iqra.utils.locale_files.AppLocale;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Lecture sub-sections ("MediaContentData", "fetchingType"; MidLecturesActivity adds
 * "scholarName": the title, and the sub-sections' content is that scholar's). For lectures the
 * first rows list the scholars, open the featured lectures (LecturesActivity) and pick a scholar
 * (MidLecturesActivity); a sub-section row fetches its content and plays it for an active subscriber.
 */
public class NewLecturesActivity extends Activity {

    ImageView buttonBack = null;
    ListView listSubSections = null;
    List<SubSections> subSections = new ArrayList<SubSections>();
    /**
     * Set by the click handler just before the content request. startPlayerScreen sends the same
     * URL to the player for paging.
     */
    String contentURL = null;
    /**
     * Stays null when the name is at index 0 of MediaContent.listScholars (the all-lectures row)
     * or absent from it (indexOf gives -1). In both cases no scholar parameter is added.
     */
    String scholarName = null;
    MediaContentData mediaContentData = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLocale.changeLanguage(getApplicationContext());
        setContentView(R.layout.activity_new_lectures);

        TextView title = (TextView)findViewById(R.id.title);
        String lang = getSharedPreferences("Language", MODE_PRIVATE).getString("Language_Type", "");
        if (lang.equals("ur")) {
            title.setTypeface(MainActivity.jnnst);
        } else {
            title.setTypeface(MainActivity.engFont);
        }
        if (getIntent().hasExtra("scholarName")) {
            title.setText(getIntent().getStringExtra("scholarName"));
            // The first row of MidLecturesActivity is all lectures
            if (MediaContent.listScholars.indexOf(getIntent().getStringExtra("scholarName")) > 0) {
                scholarName = getIntent().getStringExtra("scholarName");
            }
        }

        buttonBack = (ImageView)findViewById(R.id.button_back);
        listSubSections = (ListView)findViewById(R.id.list_sub_sections);

        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mediaContentData = (MediaContentData) getIntent().getSerializableExtra("MediaContentData");
        // The local rows go in first, so they always sit above the server's sub-sections in the
        // order -1, -2, -3.
        if ("LecturesContent".equals(getIntent().getStringExtra("fetchingType"))) {
            // The scholars row: id -1 marks it, its count is the scholars' content count.
            SubSections scholars = new SubSections();
            scholars.setId(-1);
            scholars.setTitle(getResources().getString(R.string.scholars_title));
            scholars.setTitle_urdu(getResources().getString(R.string.scholars_title));
            scholars.setContent_count(mediaContentData.getScholar_content_count());
            subSections.add(scholars);
            // The featured lectures (-2) and the scholar list (-3).
            SubSections featured = new SubSections();
            featured.setId(-2);
            featured.setTitle(getResources().getString(R.string.featured_lectures_title));
            featured.setTitle_urdu(getResources().getString(R.string.featured_lectures_title));
            // The featured row's count is the number of items already in the data, not a server
            // figure.
            featured.setContent_count(mediaContentData.getListContent().size());
            subSections.add(featured);
            SubSections byScholar = new SubSections();
            byScholar.setId(-3);
            byScholar.setTitle(getResources().getString(R.string.lectures_by_scholar_title));
            byScholar.setTitle_urdu(getResources().getString(R.string.lectures_by_scholar_title));
            byScholar.setContent_count(mediaContentData.getScholar_content_count());
            subSections.add(byScholar);
        }
        // A null sub-section list leaves only the local rows, or an empty list when the type is
        // not "LecturesContent".
        if (mediaContentData.getSubSectionsArrayList() != null) {
            subSections.addAll(mediaContentData.getSubSectionsArrayList());
        }

        listSubSections.setAdapter(new LectureListAdapter(this, subSections, "Lectures"));
        listSubSections.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SubSections subSection = (SubSections) parent.getItemAtPosition(position);
                // These two rows only pass on data already in memory, so they are checked before
                // the network and subscription tests.
                if (subSection.getId() == -2 || subSection.getId() == -3) {
                    Intent intent = new Intent(NewLecturesActivity.this, subSection.getId() == -2 ? LecturesActivity.class : MidLecturesActivity.class);
                    intent.putExtra("MediaContentData", mediaContentData);
                    startActivity(intent);
                } else if (!CheckNetworkConnection.isConnectionAvailable(NewLecturesActivity.this)) {
                    NetworkCalls.showAlertDialog(getResources().getString(R.string.no_internet_connection), false, NewLecturesActivity.this);
                } else if (subSection.getId() == -1) {
                    new NetworkCalls.HttpAsyncTask(getResources().getString(R.string.loading_lectures_content),
                            "scholars", NewLecturesActivity.this).execute(TagName.SERVER_URL + TagName.GET_SCHOLARS);
                } else if (getSharedPreferences("user_info", MODE_PRIVATE).getInt("sub_status", 0) != 1) {
                    // only active subscribers may play the content
                    NetworkCalls.showAlertDialog(getResources().getString(R.string.you_are_not_active), false, NewLecturesActivity.this);
                } else {
                    // For example, sub-section id 12 and scholar "A B" give SERVER_URL +
                    // SUB_SECTION + "12&scholar=A%20B". Only spaces are escaped.
                    contentURL = TagName.SERVER_URL + TagName.SUB_SECTION + subSection.getId();
                    if (scholarName != null) {
                        contentURL = contentURL + "&scholar=" + scholarName.replaceAll(" ", "%20");
                    }
                    new NetworkCalls.HttpAsyncTask(getResources().getString(R.string.loading_lectures_content),
                            "lectures", NewLecturesActivity.this).execute(contentURL);
                }
            }
        });
    }

    /**
     * Called by NetworkCalls.HttpAsyncTask with the scholars list.
     */
    public void startScholarScreen(List<Scholars> scholars) {
        Intent intent = new Intent(this, AllScholarsActivity.class);
        intent.putExtra("Scholars", (Serializable) scholars);
        startActivity(intent);
    }

    /**
     * Called by NetworkCalls.HttpAsyncTask with a sub-section's content; plays the first item with
     * the sub-section URL for paging.
     */
    public void startPlayerScreen(List<MediaContent> mediaContents) {
        // An empty reply does nothing: no screen opens and no message is shown.
        if (mediaContents.size() > 0) {
            Intent intent = new Intent(this, VideoPlayerActivity.class);
            intent.putExtra("content", mediaContents.get(0));
            // The whole list goes with the first item, so the player can move along it starting at
            // position 0.
            intent.putExtra("listFiltered", (Serializable) mediaContents);
            intent.putExtra("contentURL", contentURL);
            intent.putExtra("positionOfTrackInList", 0);
            startActivity(intent);
        }
    }
}
