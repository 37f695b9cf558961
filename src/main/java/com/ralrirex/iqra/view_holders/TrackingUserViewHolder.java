/*
 * Binds a TrackingUser to a list row that shows the user's name beside the track label, plus a
 * menu button. Tapping the button opens a popup whose delete and update items call back into the
 * owning TrackMeActivity with the bound user. The row uses the same adapter_tracking_user layout
 * as the address pin rows, and both its typeface and its label order follow the activity's app
 * language.
 */
package com.ralrirex.iqra.view_holders;

import android.graphics.Typeface;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrirex.iqra.R;
import com.ralrirex.iqra.activities.tracking_activities.TrackMeActivity;
import com.ralrirex.iqra.models.maps_models.TrackingUser;
import com.ralrirex.iqra.utils.FontsFactory;

public class TrackingUserViewHolder extends RecyclerView.ViewHolder {
    private TextView tvName;
    private ImageView imgMenu;
    /**
     * Owning screen, which provides the app language, the string resources, the popup context and
     * the delete and edit dialogs.
     */
    private TrackMeActivity activity;

    public TrackingUserViewHolder(View itemView, TrackMeActivity activity) {
        super(itemView);
        this.activity = activity;
        // initViewHolder has to run before setFonts, because setFonts writes to tvName.
        initViewHolder(itemView);
        setFonts();
    }


    /**
     * Inflates with attachToRoot false so that the RecyclerView adds the row to parent itself.
     */
    public static TrackingUserViewHolder newInstance(ViewGroup parent, TrackMeActivity activity) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.adapter_tracking_user, parent, false);

        return new TrackingUserViewHolder(view, activity);
    }

    private void initViewHolder(View itemView) {
        tvName = (TextView) itemView.findViewById(R.id.tv_user_name);
        imgMenu = (ImageView) itemView.findViewById(R.id.img_menu);
    }

    /**
     * Urdu regular is the default, and only a language code equal to en, ignoring case, switches
     * to bold.
     */
    private void setFonts() {
        Typeface typeface = FontsFactory.getUrduRegularTypeface(activity);
        if (activity.getAppLanguage().equalsIgnoreCase("en")) {
            typeface = FontsFactory.getBoldTypeface(activity);
        }

        tvName.setTypeface(typeface);
    }

    /**
     * The label order follows the language. With the track string T and the name N, the default is
     * N : T, and en gives T : N. A null name is shown as the text null.
     */
    public void loadData(final TrackingUser trackingUser) {
        String title = trackingUser.getName() + " : " + activity.getString(R.string.track);
        if (activity.getAppLanguage().equalsIgnoreCase("en")) {
            title = activity.getString(R.string.track) + " : " + trackingUser.getName();

        }
        tvName.setText(title);

        addListeners(trackingUser);
    }

    /**
     * Each bind replaces the listener, so a recycled row's menu acts on the user bound last. The
     * popup is built on every tap, anchored to imgMenu and aligned to its end edge.
     */
    private void addListeners(final TrackingUser trackingUser) {
        imgMenu.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PopupMenu popup = new PopupMenu(activity, imgMenu);
                        popup.inflate(R.menu.menu_tracking_user_options);
                        popup.setGravity(Gravity.END);
                        popup.setOnMenuItemClickListener(
                                new PopupMenu.OnMenuItemClickListener() {
                                    @Override
                                    public boolean onMenuItemClick(MenuItem item) {
                                        // Delete and update both pass the bound user to the
                                        // activity's dialogs and return true. Any other id returns
                                        // false, leaving the click unhandled.
                                        switch (item.getItemId()) {
                                            case R.id.item_delete:
                                                activity.showDeleteUserDialog(trackingUser);
                                                return true;
                                            case R.id.item_update:
                                                activity.showEditUserDialog(trackingUser);
                                                return true;
                                            default:
                                                return false;
                                        }
                                    }
                                }
                        );

                        popup.show();
                    }
                }
        );
    }
}
