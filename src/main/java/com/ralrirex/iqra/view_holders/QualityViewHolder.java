/*
 * Renders one video quality option as its height with a p suffix, marking the selected option with
 * a visible dot and the progress_cover text color. The constructor is private, so instances come
 * only from newInstance, which inflates adapter_quality_view.
 */
package com.ralrirex.iqra.view_holders;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrirex.iqra.R;
import com.ralrirex.iqra.models.VideoQualityModel;

public class QualityViewHolder extends RecyclerView.ViewHolder {
    private ImageView imgQualityDot;
    private TextView tvQualityName;
    private View view;
    private Activity activity;

    private QualityViewHolder(View itemView, Activity activity) {
        super(itemView);
        view = itemView;
        this.activity = activity;

        initViewHolder(view);
    }

    public static QualityViewHolder newInstance(ViewGroup parent, Activity activity) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.adapter_quality_view, parent, false);

        return new QualityViewHolder(view, activity);
    }

    private void initViewHolder(View itemView) {
        imgQualityDot = (ImageView) itemView.findViewById(R.id.img_quality_dot);
        tvQualityName = (TextView) itemView.findViewById(R.id.tv_quality_name);
    }

    public void loadData(VideoQualityModel videoQualityModel) {
        // A height of 720 is shown as 720p.
        tvQualityName.setText(videoQualityModel.getHeight() + "p");

        // Both branches set color and visibility, so a recycled row never keeps the previous
        // option's highlight. INVISIBLE, unlike GONE, keeps the dot's space in the layout.
        if (videoQualityModel.getSelected()) {
            imgQualityDot.setVisibility(View.VISIBLE);
            tvQualityName.setTextColor(activity.getResources().getColor(R.color.progress_cover));
        } else {
            tvQualityName.setTextColor(activity.getResources().getColor(R.color.white));
            imgQualityDot.setVisibility(View.INVISIBLE);
        }
    }
}
