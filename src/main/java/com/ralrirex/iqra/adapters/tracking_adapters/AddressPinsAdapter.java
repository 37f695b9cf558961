/*
 * Shows a list of address pins in a RecyclerView for PinsTrackingMapActivity, building each row
 * through AddressPinViewHolder and filling it from the AddressModel at that position. Tapping a
 * row hands that model back to the activity's showSelectedPin with the flags true and false.
 */
package com.ralrirex.iqra.adapters.tracking_adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ralrirex.iqra.activities.tracking_activities.PinsTrackingMapActivity;
import com.ralrirex.iqra.models.maps_models.AddressModel;
import com.ralrirex.iqra.view_holders.AddressPinViewHolder;

import java.util.List;

public class AddressPinsAdapter extends RecyclerView.Adapter<AddressPinViewHolder>{
    PinsTrackingMapActivity activity;
    /**
     * The list is read at bind, count and click time, so any change to it must be followed by an
     * adapter notify call for the rows to match it.
     */
    List<AddressModel> addressModels;

    public AddressPinsAdapter(PinsTrackingMapActivity activity, List<AddressModel> addressModels){
        this.activity = activity;
        this.addressModels = addressModels;
    }

    @Override
    public AddressPinViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return AddressPinViewHolder.newInstance(parent, activity);
    }

    @Override
    public void onBindViewHolder(AddressPinViewHolder holder, final int position) {
        holder.loadData(addressModels.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.showSelectedPin(addressModels.get(position), true, false);
            }
        });
    }

    @Override
    public int getItemCount() {
        return addressModels.size();
    }
}
