/*
 * Shows a paged news list that starts empty and grows as the user scrolls. onCreate builds the
 * adapter over an empty list and requests page 1. EndlessScrollListener's onLoadMore then
 * increments pageNumer and requests the next page while it does not exceed the total_pages of
 * newsList's first item. Each HttpAsyncTask parses its page into newsList on the background
 * thread. On success it passes that page to the adapter through addPaginationContent.
 */
package com.ralrirex.iqra.activities.hajj_activites;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrirex.iqra.R;
import com.ralrirex.iqra.activities.MainActivity;
import com.ralrirex.iqra.adapters.NewsListAdapter;
import com.ralrirex.iqra.json.GetJSONObject;
import com.ralrirex.iqra.json.JsonReader;
import com.ralrirex.iqra.models.News;
import com.ralrirex.iqra.utils.EndlessScrollListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NewsScreen extends Activity {

	ImageView backButton = null;
	ListView listViewVideos = null;
	String contentURL;
	TextView title;
	/**
	 * Begins as the empty list given to the adapter and is then replaced by each parsed page;
	 * onLoadMore reads total_pages from its first element.
	 */
	List<News> newsList;
	/**
	 * Page last requested, starting at 1 and incremented before each further request.
	 */
	int pageNumer = 1;
	NewsListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_scholars);
		backButton = (ImageView) findViewById(R.id.button_back);
		listViewVideos = (ListView) findViewById(R.id.list_videos);
		title = (TextView) findViewById(R.id.title);
		title.setText(getResources().getString(R.string.news));
		title.setTypeface(MainActivity.engFont);
		newsList = new ArrayList<News>();
		// Ten items per page; each request appends "&page=" and the current number, for example
		// "&page=3" for the third page.
		contentURL = "http://api.example/userapi/get_news?per_page=10";
		adapter = new NewsListAdapter(NewsScreen.this, R.layout.item_news,
				newsList, NewsScreen.this);
		listViewVideos.setAdapter(adapter);
		new HttpAsyncTask(getResources().getString(R.string.loading_news),
				"NewsContent", NewsScreen.this).execute(contentURL + "&page="
				+ pageNumer);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		listViewVideos.setOnScrollListener(new EndlessScrollListener() {

			@Override
			public void onLoadMore(int page, int totalItemsCount) {
				// Incremented even when no request follows, so once past the last page it stays
				// past it.
				pageNumer++;
				// Example: with total_pages 3, the calls for pages 2 and 3 fetch, and page 4 and
				// beyond do nothing.
				if (contentURL != null
						&& pageNumer <= newsList.get(0).getTotal_pages()) {
					new HttpAsyncTask(getResources().getString(
							R.string.loading_news), "NewsContent", NewsScreen.this)
							.execute(contentURL + "&page=" + pageNumer);
				}
			}
		});

	}

	public void showAlertDialog(String message, final boolean finish,
			final Activity activity) {
		AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
		alertDialog.setMessage(message);
		alertDialog.setCancelable(false);
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,
				getResources().getString(R.string.ok),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (finish)
							activity.finish();
					}
				});
		alertDialog.show();
	}

	/**
	 * Hands a freshly fetched page to the adapter's updateNewsList; called from onPostExecute on
	 * the UI thread.
	 */
	public void addPaginationContent(List<News> list) {
		adapter.updateNewsList(list);
	}

	// Async Task
	class HttpAsyncTask extends AsyncTask<String, String, String> {

		String loadingMessage = null;
		ProgressDialog progressDialog = null;
		String fetchingType = null;
		Activity activity = null;
		String status = null;
		/**
		 * Becomes 1 only through a successful response and stays 0 after a null response.
		 */
		int status_code = 0;
		String status_message = "";

		public HttpAsyncTask(String loadingMessage, String fetchingType,
				Activity activity) {
			this.loadingMessage = loadingMessage;
			this.fetchingType = fetchingType;
			this.activity = activity;
		}

		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(activity);
			progressDialog.setMessage(loadingMessage);
			progressDialog.show();
			progressDialog.setCancelable(false);
		}

		@Override
		protected String doInBackground(String... urls) {
			try {

				JSONObject jsonObject = GetJSONObject.getJSONObject(urls[0]);
				if (jsonObject != null) {
					status_code = jsonObject.getInt("status_code");
					if (status_code == 1) {

						if (fetchingType.equals("NewsContent")) {
							// Replaces newsList with just the current page, which is what
							// addPaginationContent receives.
							newsList = JsonReader.getNews(jsonObject);
						}

					} else {
						status_message = jsonObject
								.getString("status_message");
					}
				} else {
					// A null response leaves status_code at 0, so the alert shows this message.
					status_message = getResources().getString(
							R.string.something_went_wrong);
				}
			} catch (Exception e) {
				e.printStackTrace();
				status_message = getResources().getString(
						R.string.something_went_wrong);
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			progressDialog.dismiss();
			if (status_code == 1) {
				addPaginationContent(newsList);
			} else {
				progressDialog.dismiss();
				showAlertDialog(status_message, false, NewsScreen.this);
			}
		}
	}
}
