/*
 * Shows another user's position on a Google map and keeps polling for it. onCreate builds the
 * location API client, binds the views, reads the tracked user from the intent into the title and
 * asks for the map. When the map is ready and the device's own location is known, it marks that
 * location and makes the first position request. showUserLocation handles each position result: it
 * queues the next poll on trackingHandler every TRACKING_TIME milliseconds and redraws the user's
 * marker only when the coordinates change. Once the directions button has been tapped, later moves
 * also re-request the route, which drawDirections draws. Going back or destroying the screen
 * removes the pending poll.
 */
package com.ralrirex.iqra.activities.tracking_activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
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
import com.ralrirex.iqra.async_tasks.GetUserLocationAsyncTask;
import com.ralrirex.iqra.async_tasks.GoogleDirectionsDataAsyncTask;
import com.ralrirex.iqra.models.maps_models.AddressModel;
import com.ralrirex.iqra.models.maps_models.TrackingUser;
import com.ralrirex.iqra.utils.FontsFactory;
import com.ralrirex.iqra.utils.google_map_utils.MapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UsersTrackingMapActivity extends BaseActivity implements OnMapReadyCallback, GoogleApiClient.OnConnectionFailedListener {

    ImageView imgBack;
    TextView tvTitle;
    private GoogleMap mMap;
    private GoogleApiClient mGoogleApiClient;
    FloatingActionButton fabShowDirections;
    AddressModel userAddressModel;
    LatLng userlatLng;
    TrackingUser trackingUser;
    /**
     * Becomes true on the first tap of the directions button and is never reset, so from then on
     * every changed position also refreshes the route, without a progress dialog.
     */
    Boolean fabDirectionClicked = false;
    Runnable trackingRunnable;
    /**
     * Delay in milliseconds between polls: 60000 ms is one minute.
     */
    int TRACKING_TIME = 60000;
    /**
     * A Handler built with no looper uses the thread that creates the activity, so
     * trackingRunnable runs on the UI thread.
     */
    Handler trackingHandler = new Handler();
    /**
     * Each non-null route result is appended here, so the list keeps growing across redraws.
     */
    List<List<HashMap<String, String>>> previousResult = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps_users_tracking);
        createGoogleAPIClient();
        initActivity();
        addListeners();
        setFonts();
    }

    /**
     * enableAutoManage ties the client's connect and disconnect to this activity's lifecycle and
     * sends connection failures to onConnectionFailed below.
     */
    void createGoogleAPIClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(LocationServices.API)
                .addApi(Places.GEO_DATA_API)
                .build();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Must run after tvTitle is bound. The extra has to be present, because its name is read
     * straight away.
     */
    void getIntentExtras() {
        trackingUser = (TrackingUser) getIntent().getSerializableExtra("intent_tracking_user");
        String title = getString(R.string.tracking_str) + trackingUser.getName();
        tvTitle.setText(title);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // With no known current location, no marker is placed and no request is made, so polling
        // never starts on this screen.
        AddressModel addressModel = MapUtils.getCurrentLoaction(this);
        if (addressModel != null) {
            MapUtils.setMarker(addressModel, mMap, false, true);
            getUserLocation(true);
        }
    }

    void setFonts() {
        Typeface regularTypeface = FontsFactory.getUrduRegularTypeface(this);
        Typeface typeface = FontsFactory.getUrduRegularTypeface(this);
        // Urdu typefaces are the default, and only the "en" setting swaps the title to the bold
        // English face.
        if (getAppLanguage().equalsIgnoreCase("en")) {
            regularTypeface = FontsFactory.getRegularTypeface(this);
            typeface = FontsFactory.getBoldTypeface(this);
        }
        tvTitle.setTypeface(typeface);
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * showProgress is true only for the first request from onMapReady, and the timed polls pass
     * false. Without a connection, the next poll is queued anyway so tracking resumes when the
     * network returns.
     */
    void getUserLocation(Boolean showProgress) {
        if (!isConnectionAvailable(UsersTrackingMapActivity.this)) {
            Toast.makeText(this, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
            // No result will come to queue the next poll, so it is queued here.
            startTrackingUser();
            return;
        }
        // The query carries this device's unique id and the tracked user's tracking id.
        String url = "http://tracking-server.example/userapi/get_users_lats_longs?udid=" + getUniqueID() + "&tracking_ids=" + trackingUser.getTrackingId();
        Log.e("Track_location", url);
        new GetUserLocationAsyncTask(
                UsersTrackingMapActivity.this, trackingUser, getString(R.string.loading), showProgress).execute(url);
    }


    /**
     * Requests a route from the device's current location to userAddressModel, the last drawn
     * position of the tracked user. The button that starts this is shown only after
     * drawTrackUserLocation has set that model. If the current location is unknown, nothing is
     * requested and no message is shown.
     */
    public void getDirectionsData(Boolean showProgress) {
        if (!isConnectionAvailable(UsersTrackingMapActivity.this)) {
            Toast.makeText(this, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
            return;
        }
        AddressModel currentAddress = MapUtils.getCurrentLoaction(this);
        if (currentAddress != null) {
            String directionUrl = MapUtils.getDirectionUrl(currentAddress.getLatLng(), userAddressModel.getLatLng());
            Log.e("Plyline", directionUrl);
            new GoogleDirectionsDataAsyncTask(
                    UsersTrackingMapActivity.this, getString(R.string.loading), showProgress).execute(directionUrl);
        }

    }

    void startTrackingUser() {
        // Schedules exactly one delayed run. showUserLocation calls this on every result, so each
        // handled result queues the next poll; once the screen is destroyed, none is queued.
        if (!isDestroyed())
            trackingHandler.postDelayed(trackingRunnable, TRACKING_TIME);
    }


    /**
     * The next poll is queued before anything else, so it is scheduled even when the position has
     * not changed. Example: a previous position of 24.86, 67.00 followed by the same pair redraws
     * nothing, and a new pair redraws the marker and, after a button tap, the route. A result with
     * no coordinates hides the directions button but keeps the last userAddressModel.
     */
    public void showUserLocation(AddressModel addressModel, Boolean showProgress) {
        startTrackingUser();
        if (addressModel.getLatLng() != null) {
            if (userAddressModel != null) {
                // Exact double comparison, so any change in either coordinate, however small,
                // counts as a move.
                if (userAddressModel.getLatLng().latitude != addressModel.getLatLng().latitude
                        || userAddressModel.getLatLng().longitude != addressModel.getLatLng().longitude) {
                    drawTrackUserLocation(addressModel, showProgress);
                    if (fabDirectionClicked) {
                        getDirectionsData(false);
                    }
                }
            } else {
                drawTrackUserLocation(addressModel, showProgress);
            }
        } else {
            fabShowDirections.setVisibility(View.GONE);
        }

    }

    void drawTrackUserLocation(AddressModel addressModel, Boolean showProgress) {
        // Clears the old user marker (the own-location marker stays), records the new position for
        // later route requests, and shows the button because a destination now exists.
        MapUtils.clearAllMarkersExceptCurrentLocation(this, mMap);
        userAddressModel = addressModel;
        MapUtils.setMarker(addressModel, mMap, showProgress, false);
        fabShowDirections.setVisibility(View.VISIBLE);
    }

    public void drawDirections(List<List<HashMap<String, String>>> result) {
        // A null route result is ignored and leaves the map as it was.
        if (result != null) {
            previousResult.addAll(result);
            MapUtils.drawGoogleDirections(result, mMap);
        }
    }

    @Override
    protected void initActivity() {
        // Views are bound before getIntentExtras so the title can be set. getMapAsync comes last,
        // after trackingUser has been read.
        fabShowDirections = (FloatingActionButton) findViewById(R.id.fab_show_directions);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        imgBack = (ImageView) findViewById(R.id.img_back);
        getIntentExtras();
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

    }

    @Override
    protected void addListeners() {
        fabShowDirections.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("FAB", "CLICKED");
                fabDirectionClicked = true;
                getDirectionsData(true);
            }
        });

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // trackingRunnable is created here, after initActivity, and each run polls without a
        // progress dialog.
        trackingRunnable = new Runnable() {

            @Override
            public void run() {
                getUserLocation(false);
            }
        };
    }

    @Override
    public void onBackPressed() {
        // The pending poll is removed here and again in onDestroy.
        super.onBackPressed();
        if (trackingHandler != null) {
            trackingHandler.removeCallbacks(trackingRunnable);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // However the screen ends, the pending poll goes with it.
        trackingHandler.removeCallbacks(trackingRunnable);
    }
}
