/*
 * Shows the list of scholars passed in the "Scholars" extra. Tapping a scholar starts a background
 * request for that scholar's related content, tagged "lectures", with this activity passed to it.
 * startPlayerScreen opens the video player on the first result and passes along the whole result
 * list and the request URL. The contentURL field is shared by the click handler and
 * startPlayerScreen, so the player gets the URL of the most recent tap.
 */
package com.ralrirex.iqra.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.ralrirex.iqra.R;
import com.ralrirex.iqra.adapters.ScholarListAdapter;
import com.ralrirex.iqra.models.MediaContent;
import com.ralrirex.iqra.models.Scholars;
import com.ralrirex.iqra.utils.NetworkCalls;

import java.io.Serializable;
import java.util.List;

public class AllScholarsActivity extends Activity {
    ImageView backButton=null;
    ListView listViewVideos=null;
    String contentURL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_scholars);

        backButton = (ImageView) findViewById(R.id.button_back);
        listViewVideos = (ListView) findViewById(R.id.list_videos);

        // Unchecked cast: the extra must hold a serialized List of Scholars, or the adapter and
        // click handler fail.
        final List<Scholars> contentData = (List<Scholars>) getIntent().getSerializableExtra("Scholars");

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ScholarListAdapter adapter = new ScholarListAdapter(this, contentData, "scholars");
        listViewVideos.setAdapter(adapter);

        listViewVideos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Uri.encode percent-encodes the name; for example, "Abc Def" becomes "Abc%20Def"
                // in the query.
                contentURL = "http://admin.content.example/userapi/get_scholar_related_content?scholar=" + Uri.encode(contentData.get(position).getScholar());
                // The name is percent-encoded, so no space is left for this to replace.
                contentURL = contentURL.replaceAll(" ", "%20");

                NetworkCalls.HttpAsyncTask httpAsyncTask = new NetworkCalls.HttpAsyncTask(getResources().getString(R.string.loading_lectures_content), "lectures", AllScholarsActivity.this);
                httpAsyncTask.execute(contentURL);
            }
        });
    }

    /**
     * An empty result opens nothing. Otherwise the player starts at position 0 with the first
     * item, and the full list is passed so it can move between tracks.
     */
    public void startPlayerScreen(List<MediaContent> mediaContents) {
        if(mediaContents.size() > 0) {
            Intent intent = new Intent(this, VideoPlayerActivity.class);
            intent.putExtra("content", mediaContents.get(0));
            intent.putExtra("listFiltered", (Serializable) mediaContents);
            intent.putExtra("contentURL", contentURL);
            intent.putExtra("positionOfTrackInList", 0);

            startActivity(intent);
        }
    }
}
