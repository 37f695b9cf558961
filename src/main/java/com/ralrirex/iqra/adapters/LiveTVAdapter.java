/*
 * Lists ChannelsDetails rows with a name, a description and a logo chosen from two bundled
 * drawables by the entry's logo key. Rows are recycled through convertView, and the inflater is
 * created on first use. getItem returns the list entry, and getItemId returns the position.
 */
package com.ralrirex.iqra.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrirex.iqra.R;
import com.ralrirex.iqra.models.ChannelsDetails;

import java.util.List;

public class LiveTVAdapter extends BaseAdapter {

	private Activity activity;
	private LayoutInflater inflater;
	private List<ChannelsDetails> listData;

	public LiveTVAdapter(Activity activity, List<ChannelsDetails> listData) {
		this.activity = activity;
		this.listData = listData;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Created lazily on the first getView and reused for later rows.
		if (inflater == null)
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null)
			convertView = inflater.inflate(R.layout.adapter_live_tv, null);
		ImageView logo;
		TextView name, desc;

		logo = (ImageView) convertView.findViewById(R.id.channel_logo);
		name = (TextView) convertView.findViewById(R.id.channel_name);
		desc = (TextView) convertView.findViewById(R.id.channel_desc);

		ChannelsDetails channelsDetails = listData
				.get(position);
		name.setText(channelsDetails.getChannelName());
		desc.setText(channelsDetails.getChannelDesc());
		// The logo key match is exact and case-sensitive. Only "MessageTV" and "PeaceTV" map to a
		// drawable; any other key shows no logo.
		if (channelsDetails.getChannelLogo().equals("MessageTV")) {
			logo.setImageResource(R.drawable.message_tv);
		} else if (channelsDetails.getChannelLogo().equals("PeaceTV")) {
			logo.setImageResource(R.drawable.peace_tv);
		} else {
			// Clearing the logo is needed because a recycled convertView would otherwise keep the
			// logo of the row it last showed.
			logo.setImageDrawable(null);
		}

		return convertView;
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the ChannelsDetails at that position.
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
