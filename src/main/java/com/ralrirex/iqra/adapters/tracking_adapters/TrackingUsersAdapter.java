/*
 * Shows the tracked users in a RecyclerView inside TrackMeActivity, with each row built by
 * TrackingUserViewHolder from the TrackingUser at its position. A tap opens that user's map
 * through the activity's toUsersMapActivity.
 */
package com.ralrirex.iqra.adapters.tracking_adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ralrirex.iqra.activities.tracking_activities.TrackMeActivity;
import com.ralrirex.iqra.models.maps_models.TrackingUser;
import com.ralrirex.iqra.view_holders.TrackingUserViewHolder;

import java.util.List;

public class TrackingUsersAdapter extends RecyclerView.Adapter<TrackingUserViewHolder> {

    private TrackMeActivity activity;
    private List<TrackingUser> trackingUserList;


    public TrackingUsersAdapter(TrackMeActivity activity, List<TrackingUser> trackingUserList) {
        this.activity = activity;
        this.trackingUserList = trackingUserList;
    }

    @Override
    public TrackingUserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return TrackingUserViewHolder.newInstance(parent, activity);
    }

    @Override
    public void onBindViewHolder(TrackingUserViewHolder holder, final int position) {
        holder.loadData(trackingUserList.get(position));
        // The listener looks up the item by the position captured at bind time, so after the list
        // changes the adapter must be notified, or a tap may open the wrong user or index past the
        // end.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.toUsersMapActivity(trackingUserList.get(position));
            }
        });

    }

    @Override
    public int getItemCount() {
        return trackingUserList.size();
    }
}
