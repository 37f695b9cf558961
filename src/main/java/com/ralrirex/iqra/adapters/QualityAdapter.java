/*
 * Shows a list of video quality choices in a RecyclerView and keeps one of them marked as
 * selected. When no entry is marked, binding picks a default. A tap moves the mark, asks the
 * hosting VideoPlayerActivity to switch quality and redraws every row. The selection is kept in
 * the VideoQualityModel objects themselves, so the list passed in is shared and changed in place.
 */
package com.ralrirex.iqra.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ralrirex.iqra.R;
import com.ralrirex.iqra.activities.VideoPlayerActivity;
import com.ralrirex.iqra.models.VideoQualityModel;
import com.ralrirex.iqra.utils.PlayerQualityMenu;
import com.ralrirex.iqra.view_holders.QualityViewHolder;

import java.util.ArrayList;

public class QualityAdapter extends RecyclerView.Adapter<QualityViewHolder> {

    private VideoPlayerActivity activity;
    private ArrayList<VideoQualityModel> qualityModels;
    private PlayerQualityMenu playerQualityMenu;
    /**
     * Becomes true once any model is found selected. Nothing in this class sets it back to false,
     * so the default choice below is made only while no entry has been marked.
     */
    private boolean alreadySelected = false;

    public QualityAdapter(VideoPlayerActivity activity, ArrayList<VideoQualityModel> qualityModels, final PlayerQualityMenu playerQualityMenu) {
        this.activity = activity;
        this.qualityModels = qualityModels;
        this.playerQualityMenu = playerQualityMenu;

    }

    @Override
    public QualityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return QualityViewHolder.newInstance(parent, activity);
    }

    @Override
    public void onBindViewHolder(final QualityViewHolder holder, int position) {

        // Scans the whole list on every bind to learn whether any entry already carries the
        // selected flag.
        for (VideoQualityModel model: qualityModels) {
           if (model.getSelected()){
               alreadySelected = true;
               break;
           }else
               continue;
        }


        // With nothing selected yet, default to the second entry (or the only one)
        if (!alreadySelected){
            // Example: with three qualities and none selected, binding position 1 marks the second
            // entry; with a single quality, binding position 0 marks that one.
            if (qualityModels != null && qualityModels.size() > 1 && (position) == 1){
                qualityModels.get(1).setSelected(true);
            }else if (qualityModels != null && qualityModels.size() == 1 && (position) == 0){
                qualityModels.get(0).setSelected(true);
            }

        }
        holder.loadData(qualityModels.get(position));



        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clears every flag first, so the tapped row ends up as the only selected entry.
                for (int j = 0; j < qualityModels.size(); j++){
                    qualityModels.get(j).setSelected(false);
                }

                // Uses the holder's current layout position rather than the bound position,
                // because rows may have moved since they were bound.
                if (qualityModels.get(holder.getLayoutPosition()) != null) {
                    qualityModels.get(holder.getLayoutPosition()).setSelected(true);
                    activity.changeVideoQuality(qualityModels.get(holder.getLayoutPosition()));
                    // Rebinds all rows so the previous selection is drawn as unselected.
                    notifyDataSetChanged();
                } else
                    Toast.makeText(activity, R.string.something_went_wrong, Toast.LENGTH_LONG).show();

            }
        });
    }


    @Override
    public int getItemCount() {
        return qualityModels.size();
    }
}
