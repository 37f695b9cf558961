/*
 * Shows the user's current location together with nearby places for a category passed in the
 * "intent_places_model" extra; the category's name becomes the title and its query drives the
 * search. Once the map is ready and a current location is known, it marks that location, builds a
 * nearby-places URL and runs GooglePlacesDataAsyncTask. loadPlacesData takes the resulting
 * GooglePlacesModel and marks each result, then the current location. When no location is known,
 * no search is made.
 */
package com.ralrirex.iqra.activities.tracking_activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.ralrirex.iqra.R;
import com.ralrirex.iqra.activities.BaseActivity;
import com.ralrirex.iqra.async_tasks.GooglePlacesDataAsyncTask;
import com.ralrirex.iqra.models.maps_models.AddressModel;
import com.ralrirex.iqra.models.maps_models.NearByPlaceModel;
import com.ralrirex.iqra.models.maps_models.google_maps_directions.LatLngModel;
import com.ralrirex.iqra.models.maps_models.google_places_models.GooglePlacesModel;
import com.ralrirex.iqra.utils.FontsFactory;
import com.ralrirex.iqra.utils.google_map_utils.MapUtils;

public class PlacesMapActivity extends BaseActivity implements OnMapReadyCallback, GoogleApiClient.OnConnectionFailedListener {

    TextView tvTitle;
    ImageView imgBack;
    private GoogleMap mMap;
    private GoogleApiClient mGoogleApiClient;
    NearByPlaceModel nearByPlace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps_users_tracking);
        // The extra must be present, because loadData and onMapReady dereference nearByPlace
        // without a check.
        nearByPlace = (NearByPlaceModel) getIntent().getSerializableExtra("intent_places_model");
        createGoogleAPIClient();
        // initActivity binds tvTitle, which loadData and setFonts use, so it must run before them.
        initActivity();
        addListeners();
        loadData();
        setFonts();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    void setFonts() {
        Typeface typeFaceUrdu = FontsFactory.getUrduRegularTypeface(this);
        Typeface typeFace = FontsFactory.getUrduRegularTypeface(this);
        // Only an app language of "en", in any letter case, swaps the default Urdu face for the
        // bold one.
        if (getAppLanguage().equalsIgnoreCase("en")) {
            typeFace = FontsFactory.getBoldTypeface(this);
        }
        tvTitle.setTypeface(typeFace);
    }


    void loadData() {
        tvTitle.setText(nearByPlace.getName());
    }

    void createGoogleAPIClient() {
        mGoogleApiClient = new GoogleApiClient
                .Builder(this)
                .enableAutoManage(this,  this)
                .addApi(LocationServices.API)
                .addApi(Places.GEO_DATA_API)
                .build();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        AddressModel currentLoc = MapUtils.getCurrentLoaction(this);
        // Without a current location there is neither a marker nor a places request.
        // getNearByPlaces reads the location again after its own connectivity check.
        if (currentLoc != null) {
            MapUtils.setMarker(currentLoc, mMap, false, true);
            getNearByPlaces(nearByPlace.getQuery());
        }
    }

    @Override
    protected void initActivity() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        imgBack = (ImageView) findViewById(R.id.img_back);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    @Override
    protected void addListeners() {
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    void getNearByPlaces(String query) {
        if (!isConnectionAvailable(PlacesMapActivity.this)) {
            Toast.makeText(PlacesMapActivity.this, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
            return;
        }
        AddressModel currentLoc = MapUtils.getCurrentLoaction(this);
        if (currentLoc != null) {
            // The search is centred on the current location, and its query text comes from the
            // passed category.
            String url = MapUtils.getNearByPlacesUrl(this, currentLoc.getLatLng(), query);
            Log.e("NearBy_url", url);
            new GooglePlacesDataAsyncTask(this, getString(R.string.loading)).execute(url);
        }
    }

    public void loadPlacesData(GooglePlacesModel placesModel) {
        if (placesModel != null) {
            // Each result becomes an AddressModel, with its vicinity as the address and its name
            // as the locality, and is marked with both flags false.
            for (int i = 0; i < placesModel.getResults().size(); i++) {
                LatLngModel latLngModel = placesModel.getResults().get(i).getGeometry().getLocation();
                LatLng latLng = new LatLng(latLngModel.getLat(), latLngModel.getLng());
                AddressModel addressModel = new AddressModel();
                addressModel.setAddress(placesModel.getResults().get(i).getVicinity());
                addressModel.setLatLng(latLng);
                addressModel.setLocality(placesModel.getResults().get(i).getName());
                MapUtils.setMarkerWithDetail(addressModel, mMap, false, false);
            }

            // The current-location marker is added after every result, with both flags true, so it
            // is the last marker placed.
            AddressModel currLoc = MapUtils.getCurrentLoaction(this);
            if (currLoc != null) {
                MapUtils.setMarkerWithDetail(currLoc, mMap, true, true);
            }
        } else {
            // Only a null model brings this message; an empty result list adds just the
            // current-location marker.
            Toast.makeText(this, "No Near By " + nearByPlace.getName() + " found.", Toast.LENGTH_SHORT).show();
        }
    }
}
