/*
 * Lists four nearby-place categories in a vertical RecyclerView, each pairing a localized label,
 * an icon and a URL-encoded search term. onCreate binds the views and wires the back button. It
 * then builds the list through getData, hands it to NearByPlacesAdapter, and finally sets the
 * title typeface. getData runs each raw term through encodeQuery before storing it on the model,
 * so the adapter receives only the encoded form.
 */
package com.ralrirex.iqra.activities.tracking_activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrirex.iqra.R;
import com.ralrirex.iqra.activities.BaseActivity;
import com.ralrirex.iqra.adapters.tracking_adapters.NearByPlacesAdapter;
import com.ralrirex.iqra.models.maps_models.NearByPlaceModel;
import com.ralrirex.iqra.utils.FontsFactory;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class NearByPlacesActivity extends BaseActivity {

    RecyclerView rvNearByPlaces;
    NearByPlacesAdapter nearByPlacesAdapter;
    LinearLayoutManager placesManager;

    /**
     * Raw search terms; encodeQuery turns them into the strings stored on each model.
     */
    String QUERY_ATMS = "atm";
    String QUERY_PHARMACY = "pharmacy";
    String QUERY_HOSPITAL = "hospital";
    String QUERY_RESTAURANTS = "restaurant";

    TextView tvTitle;
    ImageView imgBack;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_near_by_places);

        // initActivity has to run before loadActivity and setFonts, which dereference tvTitle and
        // rvNearByPlaces.
        initActivity();
        addListeners();
        loadActivity();
        setFonts();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initActivity() {
        //text views
        tvTitle = (TextView) findViewById(R.id.tv_title);
        //image views
        imgBack = (ImageView) findViewById(R.id.img_back);
        //recycler views
        rvNearByPlaces = (RecyclerView) findViewById(R.id.rv_near_by_places);
    }

    @Override
    protected void addListeners() {
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    void loadActivity(){

        tvTitle.setText(R.string.near_by_places);

        List<NearByPlaceModel> mList = getData();

        nearByPlacesAdapter = new NearByPlacesAdapter(NearByPlacesActivity.this, mList);
        // Vertical and not reversed, so rows appear top to bottom in the order getData added them.
        placesManager = new LinearLayoutManager(NearByPlacesActivity.this,LinearLayoutManager.VERTICAL, false);
        rvNearByPlaces.setLayoutManager(placesManager);
        rvNearByPlaces.setAdapter(nearByPlacesAdapter);
    }

    void setFonts(){
        Typeface typefaceRegular = FontsFactory.getUrduRegularTypeface(NearByPlacesActivity.this);
        Typeface typefaceBold = FontsFactory.getUrduRegularTypeface(NearByPlacesActivity.this);

        // Both faces stay Urdu unless the app language equals "en" ignoring case.
        if(getAppLanguage().equalsIgnoreCase("en")) {
            typefaceRegular = FontsFactory.getRegularTypeface(NearByPlacesActivity.this);
            typefaceBold = FontsFactory.getBoldTypeface(NearByPlacesActivity.this);
        }

        // Only the title gets a typeface here; the list rows are not touched by this method.
        tvTitle.setTypeface(typefaceBold);

    }

    /**
     * Builds the entries in display order: ATMs, hospitals, restaurants, pharmacy. Each entry gets
     * a fresh model instance, so the list never holds the same object twice.
     */
    List<NearByPlaceModel> getData(){
        List<NearByPlaceModel> model = new ArrayList<>();
        String encodedQuery;
        NearByPlaceModel nearByPlaceModel;

        encodedQuery = encodeQuery(QUERY_ATMS);
        nearByPlaceModel = new NearByPlaceModel();
        nearByPlaceModel.setName(getString(R.string.atms_str));
        nearByPlaceModel.setImage(R.drawable.atms);
        nearByPlaceModel.setQuery(encodedQuery);
        model.add(nearByPlaceModel);

        encodedQuery = encodeQuery(QUERY_HOSPITAL);
        nearByPlaceModel = new NearByPlaceModel();
        nearByPlaceModel.setName(getString(R.string.hospitals));
        nearByPlaceModel.setImage(R.drawable.hospital);
        nearByPlaceModel.setQuery(encodedQuery);
        model.add(nearByPlaceModel);

        encodedQuery = encodeQuery(QUERY_RESTAURANTS);
        nearByPlaceModel = new NearByPlaceModel();
        nearByPlaceModel.setName(getString(R.string.restaurants_str));
        nearByPlaceModel.setImage(R.drawable.resturants);
        nearByPlaceModel.setQuery(encodedQuery);
        model.add(nearByPlaceModel);

        encodedQuery = encodeQuery(QUERY_PHARMACY);
        nearByPlaceModel = new NearByPlaceModel();
        nearByPlaceModel.setName(getString(R.string.pharmacy_str));
        nearByPlaceModel.setImage(R.drawable.pharmacy);
        nearByPlaceModel.setQuery(encodedQuery);
        model.add(nearByPlaceModel);

        return model;
    }

    String encodeQuery(String queryString) {
        String encodedStr = null;
        try {
            // URLEncoder does form encoding, which turns spaces into "+". A literal "+" in the
            // input is already encoded as %2B, so the following replace only affects former
            // spaces.
            encodedStr = URLEncoder.encode(queryString, "UTF-8");
            // Converts form-style spaces to %20. For example, "fast food" becomes "fast+food" and
            // then "fast%20food". The current terms have no special characters and come back
            // unchanged.
            encodedStr = encodedStr.replace("+", "%20");
        } catch (Exception e) {
            Log.e("Exception", "encoding", e);
            // On any failure the raw term is returned instead of null, so callers get a usable
            // string for any non-null input.
            encodedStr = queryString;
        }
        return encodedStr;
    }

}
