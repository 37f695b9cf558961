/*
 * Lists SubSections rows, each with a title and a video count. Each getView call reads the
 * "Language_Type" preference: "ur" selects the Urdu title and font, and any other value, including
 * a missing one, selects English. Rows are recycled through convertView, and each row's tag holds
 * its SubSections entry.
 */
package com.ralrirex.iqra.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrirex.iqra.R;
import com.ralrirex.iqra.activities.MainActivity;
import com.ralrirex.iqra.models.SubSections;

import java.util.List;

public class LectureListAdapter extends BaseAdapter {

	private Activity activity;
	private LayoutInflater inflater;

	public List<SubSections> listData;

	public LectureListAdapter(Activity activity, List<SubSections> listData,
			String isLecture) {
		this.activity = activity;
		this.listData = listData;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {

		// The inflater is created on first use and kept for later rows.
		if (inflater == null)
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null)
			convertView = inflater.inflate(R.layout.item_sub_section, null);
		TextView tv_song_title, tv_video_count;

		tv_song_title = (TextView) convertView.findViewById(R.id.title);
		tv_video_count = (TextView) convertView.findViewById(R.id.videoCount);

		SubSections section = listData.get(pos);
		SharedPreferences sp=activity.getSharedPreferences("Language", Context.MODE_PRIVATE);
        String language = sp.getString("Language_Type", "");

		// Urdu rows put the label before the count, giving the label then 12, while English rows
		// give 12 then the label.
		if (language.equals("ur")) {
			tv_song_title.setTypeface(MainActivity.jnnst);
			tv_video_count.setTypeface(MainActivity.jnnst);
			tv_song_title.setText(section.getTitle_urdu());
			tv_video_count.setText(activity.getResources().getString(R.string.videos)+" "+section.getContent_count());

		} else {
			tv_song_title.setTypeface(MainActivity.engFont);
			tv_video_count.setTypeface(MainActivity.engFont);
			tv_song_title.setText(section.getTitle());
			tv_video_count.setText(section.getContent_count()+" "+activity.getResources().getString(R.string.videos));
		}

		// The row view carries its section so code holding only the view can get back the item.
		convertView.setTag(section);


		return convertView;
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
