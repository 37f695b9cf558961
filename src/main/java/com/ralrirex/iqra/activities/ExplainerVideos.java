/*
 * Shows the video list handed over in the intent, filters it by sub-section and grows it page by
 * page. The intent's list is the first page. onCreate wires ExplainerAdapter to that list and adds
 * a scroll listener. When the last row comes into view, loadNextPage starts a
 * NetworkCalls.HttpAsyncTask. That task calls back addPaginationContent, which appends the items
 * and applies the chosen sub-section filter again. The fields pageNumber, loading and
 * selectedSubSection are shared by the scroll listener, the dialog and the callback.
 */
package com.ralrirex.iqra.activities;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrirex.iqra.R;
import com.ralrirex.iqra.adapters.ExplainerAdapter;
import com.ralrirex.iqra.models.MediaContent;
import com.ralrirex.iqra.models.MediaContentData;
import com.ralrirex.iqra.models.SubSections;
import com.ralrirex.iqra.utils.CheckNetworkConnection;
import com.ralrirex.iqra.utils.NetworkCalls;
import com.ralrirex.iqra.utils.locale_files.AppLocale;

import java.util.ArrayList;
import java.util.List;

/**
 * Explainer / recipes videos ("MediaContentData", "title", "contentURL"): ExplainerAdapter's list,
 * the sub-section filter ("-1" = all) and the next page fetched when the list is scrolled to its
 * end.
 */
public class ExplainerVideos extends Activity {

    ImageView buttonBack = null;
    ImageView buttonSubSections = null;
    RecyclerView listExplainer = null;
    ExplainerAdapter adapter = null;
    List<MediaContent> listMediaContent = null;
    List<SubSections> listSubSections = null;
    String contentURL = null;
    /**
     * "-1" means no filter. Any other value is the English title of the sub-section picked in the
     * dialog.
     */
    String selectedSubSection = "-1";
    /**
     * Starts at 1 because the intent already carries the first page. loadNextPage raises it before
     * each request, so the first request asks for page 2.
     */
    int pageNumber = 1;
    /**
     * Stops the scroll listener from starting a second request while one is pending. Only
     * addPaginationContent clears it.
     */
    boolean loading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLocale.changeLanguage(getApplicationContext());
        setContentView(R.layout.activity_explainer_videos);

        TextView title = (TextView)findViewById(R.id.title);
        // An empty default means any language other than "ur" gets the English typeface.
        String lang = getSharedPreferences("Language", MODE_PRIVATE).getString("Language_Type", "");
        if (lang.equals("ur")) {
            title.setTypeface(MainActivity.jnnst);
        } else {
            title.setTypeface(MainActivity.engFont);
        }
        title.setText(getIntent().getStringExtra("title"));

        buttonBack = (ImageView)findViewById(R.id.button_back);
        buttonSubSections = (ImageView)findViewById(R.id.button_sub_sections);
        listExplainer = (RecyclerView)findViewById(R.id.list_explainer);

        // The intent must carry "MediaContentData". Its list is handed to the adapter and is the
        // same list addPaginationContent appends to.
        MediaContentData mediaContentData = (MediaContentData) getIntent().getSerializableExtra("MediaContentData");
        listMediaContent = mediaContentData.getListContent();
        listSubSections = mediaContentData.getSubSectionsArrayList();
        // When this extra is absent, contentURL stays null and the scroll listener never pages.
        contentURL = getIntent().getStringExtra("contentURL");

        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        buttonSubSections.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectSubSectionDialog();
            }
        });

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        listExplainer.setLayoutManager(layoutManager);
        adapter = new ExplainerAdapter(listMediaContent, this);
        adapter.contentURL = contentURL;
        listExplainer.setAdapter(adapter);

        listExplainer.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Pages only at the true end of the list, when a server URL exists, when there is
                // at least one item to read total_pages from, and when pages remain. For example,
                // with total_pages 3, scrolling to the end loads page 2 and then page 3, after
                // which pageNumber 3 < 3 fails.
                if (!loading && contentURL != null && listMediaContent.size() > 0
                        && layoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1
                        && pageNumber < listMediaContent.get(0).getTotal_pages()) {
                    loadNextPage();
                }
            }
        });
    }

    private void loadNextPage() {
        if (CheckNetworkConnection.isConnectionAvailable(this)) {
            loading = true;
            // Incremented before the URL is built, so with pageNumber 1 the request is contentURL
            // + "&page=2".
            pageNumber++;
            NetworkCalls.HttpAsyncTask httpAsyncTask = new NetworkCalls.HttpAsyncTask(
                    getResources().getString(R.string.loading), "ExplainerVideos", ExplainerVideos.this);
            httpAsyncTask.execute(contentURL + "&page=" + pageNumber);
        } else {
            // Offline, neither loading nor pageNumber changes, so the next scroll to the end tries
            // the same page again.
            NetworkCalls.showAlertDialog(getResources().getString(R.string.no_internet_connection), false, this);
        }
    }

    /**
     * Called by NetworkCalls.HttpAsyncTask with the next page's items.
     */
    public void addPaginationContent(List<MediaContent> list) {
        loading = false;
        // New items go to the end of the shared list, so earlier rows keep their positions.
        listMediaContent.addAll(list);
        adapter.notifyDataSetChanged();
        // Items just appended have not passed the active filter, so it is run again over the grown
        // list.
        if (!selectedSubSection.equals("-1")) {
            adapter.getFilter().filter(selectedSubSection);
        }
    }

    private void showSelectSubSectionDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_list_view);
        TextView title = (TextView)dialog.findViewById(R.id.title_dialog);
        title.setText(getResources().getString(R.string.select_sub_section));
        ListView listView = (ListView)dialog.findViewById(R.id.list_view);

        String lang = getSharedPreferences("Language", MODE_PRIVATE).getString("Language_Type", "");
        // Row 0 is "all", followed by one row per sub-section in listSubSections order. The click
        // handler relies on this order when it maps position - 1 back to a sub-section.
        List<String> names = new ArrayList<String>();
        names.add(getResources().getString(R.string.all_sub_sections));
        for (SubSections subSection : listSubSections) {
            names.add(lang.equals("ur") ? subSection.getTitle_urdu() : subSection.getTitle());
        }
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items name their sub-section by its English title; row 0 shows all.
                selectedSubSection = position > 0 ? listSubSections.get(position - 1).getTitle() : "-1";
                adapter.getFilter().filter(selectedSubSection);
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
