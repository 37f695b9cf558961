/*
 * Shows one nearby-place category as a title with an icon, both read from a NearByPlaceModel in
 * loadData. The constructor finds both views before setting the font by language. The activity
 * passed in must be a BaseActivity, because setFonts casts it to read the app language.
 */
package com.ralrirex.iqra.view_holders;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrirex.iqra.R;
import com.ralrirex.iqra.activities.BaseActivity;
import com.ralrirex.iqra.models.maps_models.NearByPlaceModel;
import com.ralrirex.iqra.utils.FontsFactory;

public class NearByPlacesViewHolder extends RecyclerView.ViewHolder {
    private ImageView imgPlace;
    private TextView tvTitle;
    private Activity activity;

    public NearByPlacesViewHolder(View itemView, Activity activity) {
        super(itemView);

        this.activity = activity;

        initViewHolder(itemView);
        setFonts();
    }

    /**
     * Inflates adapter_near_by without attaching it, leaving placement in parent to the
     * RecyclerView.
     */
    public static NearByPlacesViewHolder newInstance(ViewGroup parent, Activity activity) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.adapter_near_by, parent, false);

        return new NearByPlacesViewHolder(view, activity);
    }

    private void initViewHolder(View itemView) {
        tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        imgPlace = (ImageView) itemView.findViewById(R.id.img_place);
    }

    private void setFonts() {
        Typeface typeface = FontsFactory.getUrduRegularTypeface(activity);
        if (((BaseActivity) activity).getAppLanguage().equalsIgnoreCase("en")) {
            typeface = FontsFactory.getBoldTypeface(activity);
        }

        tvTitle.setTypeface(typeface);
    }

    /**
     * getImage must return a valid drawable resource id, since an unknown id makes getDrawable
     * throw Resources.NotFoundException.
     */
    public void loadData(NearByPlaceModel nearByPlaceModel) {
        String title = nearByPlaceModel.getName();
        tvTitle.setText(title);

        Drawable image = activity.getResources().getDrawable(nearByPlaceModel.getImage());
        imgPlace.setImageDrawable(image);
    }
}
