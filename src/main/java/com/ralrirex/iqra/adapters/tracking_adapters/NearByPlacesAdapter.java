/*
 * Lists nearby places in a RecyclerView. Each row is made by NearByPlacesViewHolder and filled
 * from the NearByPlaceModel at its position, and a tap passes that model to toPlacesMapActivity on
 * the hosting activity.
 */
package com.ralrirex.iqra.adapters.tracking_adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ralrirex.iqra.activities.BaseActivity;
import com.ralrirex.iqra.models.maps_models.NearByPlaceModel;
import com.ralrirex.iqra.view_holders.NearByPlacesViewHolder;

import java.util.List;

public class NearByPlacesAdapter extends RecyclerView.Adapter<NearByPlacesViewHolder> {

    /**
     * Typed as a plain Activity, but the click handler casts it to BaseActivity, so passing any
     * other activity fails with ClassCastException, and only when a row is tapped.
     */
    private Activity activity;
    private List<NearByPlaceModel> list;

    public NearByPlacesAdapter(Activity activity, List<NearByPlaceModel> list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public NearByPlacesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return NearByPlacesViewHolder.newInstance(parent, activity);
    }

    @Override
    public void onBindViewHolder(NearByPlacesViewHolder holder, final int position) {
        holder.loadData(list.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity)activity).toPlacesMapActivity(list.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
