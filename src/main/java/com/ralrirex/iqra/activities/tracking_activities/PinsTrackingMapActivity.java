/*
 * Shows a Google map of the user's saved pins, lists them in a bottom sheet, and keeps them as one
 * list in AppSharedPreferences. A pin is added in one of two ways: a long press on the map, whose
 * point MapUtils.getAddress turns into an address, or a place chosen in the autocomplete fragment.
 * Both paths save the pin first, then reload the sheet from preferences and mark the map.
 * showSelectedPin records selectedPinAddressModel and reveals the directions button. That button
 * requests a route from the current location to the pin, and the parsed route is drawn in
 * drawDirections. mMap stays null until onMapReady, and the map listeners are attached only then.
 */
package com.ralrirex.iqra.activities.tracking_activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.location.places.ui.PlaceSelectionListener;
import com.google.android.gms.location.places.ui.SupportPlaceAutocompleteFragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.ralrirex.iqra.R;
import com.ralrirex.iqra.activities.BaseActivity;
import com.ralrirex.iqra.adapters.tracking_adapters.AddressPinsAdapter;
import com.ralrirex.iqra.async_tasks.GoogleDirectionsDataAsyncTask;
import com.ralrirex.iqra.models.maps_models.AddressModel;
import com.ralrirex.iqra.utils.AppSharedPreferences;
import com.ralrirex.iqra.utils.FontsFactory;
import com.ralrirex.iqra.utils.GPSTracker;
import com.ralrirex.iqra.utils.google_map_utils.MapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PinsTrackingMapActivity extends BaseActivity implements OnMapReadyCallback, GoogleApiClient.OnConnectionFailedListener {

    RelativeLayout secPinDirection;
    TextView tvPinDirectionAddress;
    ImageView imgPinDirectionClear;
    FloatingActionButton fabAddPin, fabDirections;
    BottomSheetBehavior bottomSheetBehavior;
    RecyclerView rvPins;
    TextView tvNoPins, tvTitle;
    /**
     * AddressPinsAdapter is built on this same list object, so the list is refilled in place with
     * clear and addAll rather than replaced; otherwise notifyDataSetChanged would refresh a list
     * the adapter no longer sees.
     */
    List<AddressModel> addressModelsMain = new ArrayList<AddressModel>();
    AddressPinsAdapter addressPinsAdapter;
    LinearLayoutManager pinsLayoutManager;
    ImageView imgBack;
    EditText etGoogleQuery;
    CardView cardAutoComplete;
    SupportPlaceAutocompleteFragment autocompleteFragment;

    private GoogleMap mMap;
    private GoogleApiClient mGoogleApiClient;
    GPSTracker gpsTracker;

    /**
     * Set by showSelectedPin and reset to null when that pin is deleted; getDirectionsData,
     * drawDirections and the banner's clear button all read it.
     */
    AddressModel selectedPinAddressModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps_pins_tracking);
        createGoogleAPIClient();
        // Views are bound here before addListeners, autoCompleteSection, loadBottomSheetData and
        // setFonts, which all dereference them, so this call must stay ahead of those.
        initActivity();
        addListeners();
        autoCompleteSection();
        loadBottomSheetData();
        setFonts();
        // The offline notice is only a hint; saved pins still load, and long presses and
        // directions check connectivity again on their own.
        if (!isConnectionAvailable(this)) {
            Toast.makeText(this, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
        }
    }

    void createGoogleAPIClient() {
        // enableAutoManage ties the client's connect and disconnect to this activity's lifecycle
        // and routes connection failures to onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient
                .Builder(this)
                .enableAutoManage(this,  this)
                .addApi(LocationServices.API)
                .addApi(Places.GEO_DATA_API)
                .build();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // The current location is marked with detail and a camera move as soon as the map exists;
        // setMarker ignores it when MapUtils returns null.
        setMarker(MapUtils.getCurrentLoaction(this), true, true);
        // Map listeners can only be attached here, because mMap is null before this callback.
        addMapListeners();

    }

    @Override
    protected void initActivity() {
        fabAddPin = (FloatingActionButton) findViewById(R.id.fab_add_pins);
        fabDirections = (FloatingActionButton) findViewById(R.id.fab_get_directions);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        imgBack = (ImageView) findViewById(R.id.img_back);
        // The directions button stays hidden until showSelectedPin makes a pin current.
        fabDirections.setVisibility(View.GONE);
        etGoogleQuery = (EditText) findViewById(R.id.et_places_query);
        cardAutoComplete = (CardView) findViewById(R.id.card_auto_complete);

        rvPins = (RecyclerView) findViewById(R.id.rv_pins);
        tvNoPins = (TextView) findViewById(R.id.tv_no_pins);
        secPinDirection = (RelativeLayout) findViewById(R.id.sec_direction_name);
        tvPinDirectionAddress = (TextView) findViewById(R.id.tv_direction_pin_address);
        imgPinDirectionClear = (ImageView) findViewById(R.id.img_direction_pin_cross);


        bottomSheetBehavior = BottomSheetBehavior.from(findViewById(R.id.in_bottom_sheet));

        setBottomSheetBehaviorListners();

        autocompleteFragment = (SupportPlaceAutocompleteFragment)
                getSupportFragmentManager().findFragmentById(R.id.place_autocomplete_fragment);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // The map arrives later through onMapReady, and mMap stays null until then.
        mapFragment.getMapAsync(this);
    }

    void setFonts() {
        Typeface typeFaceUrdu = FontsFactory.getUrduRegularTypeface(this);
        Typeface typeFace = FontsFactory.getUrduRegularTypeface(this);
        // The Urdu regular face is the default; only an app language of "en", in any letter case,
        // switches the title to the bold face.
        if (getAppLanguage().equalsIgnoreCase("en")) {
            typeFace = FontsFactory.getBoldTypeface(this);
        }

        tvTitle.setText(getString(R.string.my_pins));
        tvTitle.setTypeface(typeFace);
    }

    void setBottomSheetBehaviorListners() {
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {

            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                // slideOffset goes from 0 when collapsed to 1 when expanded, so both buttons
                // shrink as the sheet rises: at 0.5 they are at half size, and fully open gives
                // scale 0, hiding them. Duration 0 makes the scale follow the drag without lag.
                fabAddPin.animate().scaleX(1 - slideOffset).scaleY(1 - slideOffset).setDuration(0).start();
                fabDirections.animate().scaleX(1 - slideOffset).scaleY(1 - slideOffset).setDuration(0).start();
            }
        });
    }

    public void collapseBottomSheet() {
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    @Override
    protected void addListeners() {
        imgPinDirectionClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Markers other than the current location are cleared, then the selected pin alone
                // is marked again with showDetail and moveCamera false, and the route banner is
                // hidden.
                MapUtils.clearAllMarkersExceptCurrentLocation(PinsTrackingMapActivity.this, mMap);
                MapUtils.setMarker(selectedPinAddressModel, mMap, false, false);
                secPinDirection.setVisibility(View.GONE);
            }
        });
        fabAddPin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("FAB", "CLICKED");
                // This only reveals the autocomplete card; a pin is added when a place is picked
                // there, and a plain map tap hides the card again.
                cardAutoComplete.setVisibility(View.VISIBLE);
            }
        });

        fabDirections.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("FAB", "CLICKED");
                // true is passed as showLoader, so the directions task is created with its loading
                // indicator enabled.
                getDirectionsData(true);
            }
        });
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    void addMapListeners() {
        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // A short tap only dismisses the autocomplete card and never adds a pin.
                cardAutoComplete.setVisibility(View.GONE);
            }
        });

        mMap.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng latLng) {
                // Offline, the address lookup is not attempted and no pin is made.
                if (!isConnectionAvailable(PinsTrackingMapActivity.this)) {
                    Toast.makeText(PinsTrackingMapActivity.this, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
                    return;
                }
                AddressModel addressAsPin = MapUtils.getAddress(PinsTrackingMapActivity.this, latLng);
                // With no address found, nothing is pinned or saved.
                if (addressAsPin == null) {
                    return;
                }
                // The pin is saved before loadBottomSheetData so the reload from preferences
                // includes it. Its marker is shown with detail but without moving the camera.
                addPinToList(addressAsPin);
                loadBottomSheetData();
                setMarker(addressAsPin, true, false);
                Toast.makeText(PinsTrackingMapActivity.this, R.string.location_pinned, Toast.LENGTH_SHORT).show();

            }
        });
    }

    void autoCompleteSection() {
        autocompleteFragment.setOnPlaceSelectedListener(new PlaceSelectionListener() {


            @Override
            public void onPlaceSelected(Place place) {
                // An autocomplete pin takes its address text from the place name, not a street
                // address, then follows the same save, mark and reload steps as a long press.
                LatLng latLng = place.getLatLng();
                AddressModel addressModel = new AddressModel();
                addressModel.setLatLng(latLng);
                addressModel.setAddress(place.getName().toString());
                addPinToList(addressModel);
                setMarker(addressModel, true, false);
                loadBottomSheetData();
                Toast.makeText(PinsTrackingMapActivity.this, R.string.location_pinned, Toast.LENGTH_SHORT).show();
                Log.e("autocompleteFragment", "Place: " + place.getName());
            }

            @Override
            public void onError(Status status) {
                Log.e("autocompleteFragment", "An error occurred: " + status);
            }
        });
    }

    //Retrieve saved pins
    void loadBottomSheetData() {
        // addressModelsMain is refilled only when a saved list exists. With none, the empty
        // message shows, the list view is hidden, and any existing adapter is left untouched.
        List<AddressModel> address = AppSharedPreferences.getInstance().getSavedPinsAddressList(this);
        if (address != null) {
            addressModelsMain.clear();
            addressModelsMain.addAll(address);
            loadPinsList(address);
        } else {
            tvNoPins.setVisibility(View.VISIBLE);
            rvPins.setVisibility(View.GONE);
        }
    }


    public void showSelectedPin(AddressModel addressModel, Boolean showDetail, Boolean moveCamera) {
        // The sheet is collapsed and other markers are cleared, so the map focuses on this pin,
        // marked with the given showDetail and moveCamera flags.
        selectedPinAddressModel = addressModel;
        fabDirections.setVisibility(View.VISIBLE);
        collapseBottomSheet();
        clearAllMarkers();
        setMarker(addressModel, showDetail, moveCamera);
    }

    public void showDeletePinDialog(final AddressModel pinAddressModel) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_delete_tracking_user);
        TextView tvCancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        TextView tvDelete = (TextView) dialog.findViewById(R.id.tv_delete);
        tvDelete.setText(getString(R.string.delete_pin_str));
        TextView tvText = (TextView) dialog.findViewById(R.id.tv_text);
        tvText.setText(getString(R.string.sure_want_to_delete_pin));


        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                hideKeyBoard();
            }

        });
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deletePin(pinAddressModel);
                dialog.cancel();
                hideKeyBoard();

            }
        });
        dialog.show();
        // Dialog.cancel also fires this listener, so a back press or outside touch hides the
        // keyboard as well.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                hideKeyBoard();
            }
        });


        // The current window attributes are copied and only width and height are changed, which
        // stretches the dialog to full width while its height follows the content.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
    }

    public void deletePin(AddressModel addressToDelete) {
        // The filter works on a fresh copy read from preferences, not on addressModelsMain.
        List<AddressModel> savedPins = AppSharedPreferences.getInstance().getSavedPinsAddressList(this);
        List<AddressModel> remainingPins = new ArrayList<>();
        for (int i = 0; i < savedPins.size(); i++) {
            // A pin is kept if its latitude or longitude differs under exact double comparison, so
            // every saved pin at the same point is removed. For example, two pins both at 24.86,
            // 67.00 go together, while one at 24.86, 67.01 stays.
            if (savedPins.get(i).getLatLng().latitude != addressToDelete.getLatLng().latitude || savedPins.get(i).getLatLng().longitude != addressToDelete.getLatLng().longitude) {
                remainingPins.add(savedPins.get(i));
            }
        }
        // The filtered list is written back before the in-memory list is refilled, so preferences
        // and the sheet stay in agreement.
        AppSharedPreferences.getInstance().savePinsAddressList(this, remainingPins);
        addressModelsMain.clear();
        if (remainingPins.size() > 0) {
            addressModelsMain.addAll(remainingPins);
        }
        // A deleted selected pin is no longer selected, so its directions go with it.
        if (selectedPinAddressModel != null && selectedPinAddressModel.getLatLng().equals(addressToDelete.getLatLng())) {
            selectedPinAddressModel = null;
            fabDirections.setVisibility(View.GONE);
            secPinDirection.setVisibility(View.GONE);
        }
        // Markers are cleared through MapUtils, and loadPinsList only refreshes the sheet, so no
        // pin marker is redrawn here.
        clearAllMarkers();
        loadPinsList(remainingPins);

    }

    //Display list of saved pins in Bottom Sheet
    void loadPinsList(List<AddressModel> addressModels) {

        // The adapter is created once on addressModelsMain; later calls only notify it and rely on
        // callers having refilled that list first.
        if (rvPins.getAdapter() == null) {
            addressPinsAdapter = new AddressPinsAdapter(this, addressModelsMain);
            pinsLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            rvPins.setLayoutManager(pinsLayoutManager);
            rvPins.setAdapter(addressPinsAdapter);
        } else {
            rvPins.getAdapter().notifyDataSetChanged();
        }


        // Visibility follows addressModelsMain's size: an empty list shows the no-pins text in
        // place of the list.
        if (addressModelsMain.size() > 0) {
            tvNoPins.setVisibility(View.GONE);
            rvPins.setVisibility(View.VISIBLE);
        } else {

            tvNoPins.setVisibility(View.VISIBLE);
            rvPins.setVisibility(View.GONE);
        }
    }

    void addPinToList(AddressModel addressModel) {
        // The new pin is appended without checking for an existing one at the same point, so
        // repeated picks save duplicates. A missing saved list starts a new one-element list.
        List<AddressModel> address = AppSharedPreferences.getInstance().getSavedPinsAddressList(this);
        if (address != null) {
            address.add(addressModel);
            AppSharedPreferences.getInstance().savePinsAddressList(this, address);
        } else {
            List<AddressModel> addresses = new ArrayList<>();
            addresses.add(addressModel);
            AppSharedPreferences.getInstance().savePinsAddressList(this, addresses);
        }
    }


    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    public void setMarker(AddressModel addressModel, Boolean showDetail, Boolean moveCamera) {
        // A null model, such as an unknown current location, is dropped rather than passed to
        // MapUtils.
        if (addressModel != null) {
            MapUtils.setMarker(addressModel, mMap, showDetail, moveCamera);
        }

    }

    public void clearAllMarkers() {
        MapUtils.clearAllMarkersExceptCurrentLocation(this, mMap);
    }

    public void getDirectionsData(Boolean showLoader) {
        // Directions need a connection, a selected pin and a known current location; when the last
        // two are missing, the method returns without any message.
        if (!isConnectionAvailable(PinsTrackingMapActivity.this)) {
            Toast.makeText(PinsTrackingMapActivity.this, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
            return;
        }

        if (selectedPinAddressModel != null) {
            AddressModel currentLoc = MapUtils.getCurrentLoaction(this);
            if (currentLoc != null) {
                // The route runs from the current location to the selected pin, and the task is
                // given this activity, the loading text and the showLoader flag.
                String url = MapUtils.getDirectionUrl(currentLoc.getLatLng(), selectedPinAddressModel.getLatLng());
                Log.e("Plyline", url);
                new GoogleDirectionsDataAsyncTask(this, getString(R.string.loading), showLoader).execute(url);
            }
        }
    }

    public void drawDirections(List<List<HashMap<String, String>>> directionsData) {
        // The banner appears only when a pin is selected and has address text, but the route is
        // drawn in every case.
        if (selectedPinAddressModel != null && selectedPinAddressModel.getAddress() != null) {
            secPinDirection.setVisibility(View.VISIBLE);
            tvPinDirectionAddress.setText(selectedPinAddressModel.getAddress());
        }
        MapUtils.drawGoogleDirections(directionsData, mMap);

    }

}
