// Stand-in for Google Play services places: ui.SupportPlaceAutocompleteFragment (a support Fragment; a chosen Place is handed in through selectPlace).
package com.google.android.gms.location.places.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.location.places.Place;

public class SupportPlaceAutocompleteFragment extends Fragment {

    private PlaceSelectionListener listener;

    public SupportPlaceAutocompleteFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    public void setOnPlaceSelectedListener(PlaceSelectionListener listener) {
        this.listener = listener;
    }

    /** Acts as the user choosing a place from the search results. */
    public void selectPlace(Place place) {
        if (listener != null) {
            listener.onPlaceSelected(place);
        }
    }
}
