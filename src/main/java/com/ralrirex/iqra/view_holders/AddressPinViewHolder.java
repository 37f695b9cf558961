/*
 * Binds an AddressModel to a list row that shows the pin's address and a menu button. Tapping the
 * button opens a popup whose delete item hands the model back to the owning
 * PinsTrackingMapActivity through showDeletePinDialog. The row reuses the adapter_tracking_user
 * layout, and its typeface follows the activity's app language.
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
import com.ralrirex.iqra.activities.tracking_activities.PinsTrackingMapActivity;
import com.ralrirex.iqra.models.maps_models.AddressModel;
import com.ralrirex.iqra.utils.FontsFactory;

public class AddressPinViewHolder extends RecyclerView.ViewHolder {
    private TextView tvName;
    private ImageView imgMenu;
    /**
     * Owning screen, which supplies the language for the font choice and the context for the
     * popup, and receives delete requests.
     */
    private PinsTrackingMapActivity activity;

    public AddressPinViewHolder(View itemView, PinsTrackingMapActivity activity) {
        super(itemView);
        this.activity = activity;
        // initViewHolder has to run first, because setFonts writes to tvName, which stays null
        // until it is looked up.
        initViewHolder(itemView);
        setFonts();
    }


    /**
     * Inflates with attachToRoot false so that the RecyclerView, not this call, adds the row to
     * parent.
     */
    public static AddressPinViewHolder newInstance(ViewGroup parent, PinsTrackingMapActivity activity) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.adapter_tracking_user, parent, false);

        return new AddressPinViewHolder(view, activity);
    }

    private void initViewHolder(View itemView) {
        tvName = (TextView) itemView.findViewById(R.id.tv_user_name);
        imgMenu = (ImageView) itemView.findViewById(R.id.img_menu);
    }

    /**
     * With a null address the text view is not touched, so the row keeps the text it showed
     * before.
     */
    public void loadData(final AddressModel addressModel) {
        String title = addressModel.getAddress();
        if (addressModel.getAddress() != null) {
            tvName.setText(title);
        }

        addListeners(addressModel);
    }

    /**
     * Urdu regular is the default, and only a language code equal to en, ignoring case, switches
     * to the bold typeface.
     */
    private void setFonts() {
        Typeface typeface = FontsFactory.getUrduRegularTypeface(activity);
        if (activity.getAppLanguage().equalsIgnoreCase("en")) {
            typeface = FontsFactory.getBoldTypeface(activity);
        }

        tvName.setTypeface(typeface);
    }

    /**
     * Every bind sets a new listener that replaces the old one, so a recycled row's menu acts on
     * the model bound last. The popup is rebuilt on each tap, anchored to imgMenu and aligned to
     * its end edge.
     */
    private void addListeners(final AddressModel addressModel) {
        imgMenu.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PopupMenu popup = new PopupMenu(activity, imgMenu);
                        popup.inflate(R.menu.menu_address_pins_options);
                        popup.setGravity(Gravity.END);
                        popup.setOnMenuItemClickListener(
                                new PopupMenu.OnMenuItemClickListener() {
                                    @Override
                                    public boolean onMenuItemClick(MenuItem item) {
                                        // Returning true marks the item as handled, while ids
                                        // outside the switch return false.
                                        switch (item.getItemId()) {
                                            case R.id.item_delete:
                                                activity.showDeletePinDialog(addressModel);
                                                return true;
                                            case R.id.item_update:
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
