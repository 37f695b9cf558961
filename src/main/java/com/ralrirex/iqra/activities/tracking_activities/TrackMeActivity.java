/*
 * Lets the user get a tracking ID of their own, copy or share it, and keep a named list of other
 * people's tracking IDs. onCreate binds the views and wires the click handlers. loadActivity then
 * shows either the stored ID or a generate button, and fills the list from locally saved users or,
 * when none are saved, from a server request. Add, edit and delete run through dialogs that
 * validate input and then send an HTTP GET through an async task. Edit and delete also rewrite the
 * saved list and refresh the RecyclerView through loadData first.
 */
package com.ralrirex.iqra.activities.tracking_activities;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrirex.iqra.R;
import com.ralrirex.iqra.activities.BaseActivity;
import com.ralrirex.iqra.adapters.tracking_adapters.TrackingUsersAdapter;
import com.ralrirex.iqra.async_tasks.AddTrackingUserAsyncTask;
import com.ralrirex.iqra.async_tasks.DeleteTrackingUserAsyncTask;
import com.ralrirex.iqra.async_tasks.EditTrackingUserAsyncTask;
import com.ralrirex.iqra.async_tasks.GetAllTrackingUserAsyncTask;
import com.ralrirex.iqra.async_tasks.GetUserTrackIdAsyncTask;
import com.ralrirex.iqra.models.maps_models.TrackingUser;
import com.ralrirex.iqra.utils.AppSharedPreferences;
import com.ralrirex.iqra.utils.FontsFactory;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Extends BaseActivity, which supplies the isConnectionAvailable, getUniqueID, getAppLanguage and
 * hideKeyBoard helpers used throughout; initActivity and addListeners are overrides of its
 * methods.
 */
public class TrackMeActivity extends BaseActivity {


    /**
     * The user's own tracking ID. It stays null until loadActivity reads a stored one or
     * hideGenerateTrackingId receives one, and the copy and share actions send it exactly as held.
     */
    String myTrackingId = null;


    TextView tvTrackingId, tvCopy, tvShare, tvShareLink, tvGenerateId, tvTitle, tvAddMember,
            tvMyPins, tvPlaces, tvEmergency, tvNoUserToTrack;

    ImageView imgBack;
    FloatingActionButton fabAddUser;
    RecyclerView rvTrackingUsers;


    /**
     * The one list instance handed to the adapter when the adapter is first created. loadData
     * clears and refills it in place, so assigning a new list here would leave the adapter showing
     * stale rows.
     */
    List<TrackingUser> mainList = new ArrayList<>();
    /**
     * Both are created lazily by the first loadData call, when the RecyclerView has no adapter
     * yet.
     */
    TrackingUsersAdapter trackingUsersAdapter;
    LinearLayoutManager trackingLayoutManager;

    /**
     * Container shown in place of tvGenerateId once an ID exists; every method that changes one of
     * the two sets the other to the opposite visibility.
     */
    View sectionMyTrackingID;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track_me);
        // initActivity must run first, because each later step dereferences the view fields it
        // fills and would throw a NullPointerException on an unbound one.
        initActivity();
        addListeners();
        loadActivity();
        setFonts();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Decides what the screen shows from local state. An ID counts as present only if it is
     * non-null and non-empty, so a stored empty string still shows the generate button.
     */
    void loadActivity() {
        myTrackingId = getTrackingId();
        tvTitle.setText(R.string.track_locate);

        if (myTrackingId != null && !myTrackingId.isEmpty()) {
            hideGenerateTrackingId(myTrackingId);
        } else {
            showGenerateTrackingId();
        }


        // A saved list, even an empty one, is shown without contacting the server; the server is
        // asked only when nothing is saved. loadData recomputes the visibility set here, so an
        // empty saved list still ends with the no-users text visible.
        List<TrackingUser> savedList = AppSharedPreferences.getInstance().getSavedTrackingUsersList(this);
        if (savedList != null) {
            rvTrackingUsers.setVisibility(View.VISIBLE);
            tvNoUserToTrack.setVisibility(View.GONE);

            loadData(savedList);
        } else {
            rvTrackingUsers.setVisibility(View.GONE);
            tvNoUserToTrack.setVisibility(View.VISIBLE);

            // Nothing in this method refills the list, so the list stays hidden with the no-users
            // text showing while the request runs.
            getAllTrackingUsers();
        }
    }


    /**
     * Asks the server for the tracking IDs stored against this device's unique ID. Without a
     * connection it only shows a toast, which leaves the empty state from loadActivity in place.
     */
    private void getAllTrackingUsers() {

        if (!isConnectionAvailable(this)) {
            Toast.makeText(this, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
            return;
        }

        String url;
        url = "http://admin.tracker.example/userapi/get_user_stored_tids?udid=" + getUniqueID();

        Log.e("api_all_user", url);

        // The task receives this activity and a localized progress message; this method returns as
        // soon as the task is started.
        new GetAllTrackingUserAsyncTask(TrackMeActivity.this, getString(R.string.getting_all_users)).execute(url);

    }


    @Override
    protected void initActivity() {

        tvTrackingId = (TextView) findViewById(R.id.tv_tracking_id);

        tvCopy = (TextView) findViewById(R.id.tv_copy);
        tvShare = (TextView) findViewById(R.id.tv_share);
        tvShareLink = (TextView) findViewById(R.id.tv_share_link);

        tvGenerateId = (TextView) findViewById(R.id.tv_generate_id);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvAddMember = (TextView) findViewById(R.id.tv_add_member);
        tvMyPins = (TextView) findViewById(R.id.tv_my_pins);
        tvPlaces = (TextView) findViewById(R.id.tv_places);
        tvEmergency = (TextView) findViewById(R.id.tv_emergency_no);

        tvNoUserToTrack = (TextView) findViewById(R.id.tv_no_user_to_track);

        imgBack = (ImageView) findViewById(R.id.img_back);
        sectionMyTrackingID = findViewById(R.id.in_tracking_id);

        fabAddUser = (FloatingActionButton) findViewById(R.id.fab_add_user);
        rvTrackingUsers = (RecyclerView) findViewById(R.id.rv_tracking_users);


    }

    /**
     * Applies one typeface to every label. When the language is en, compared ignoring case so that
     * EN also matches, the bold face is used; otherwise the Urdu regular face is used.
     */
    void setFonts() {

        Typeface tfBold = FontsFactory.getUrduRegularTypeface(this);

        if (getAppLanguage().equalsIgnoreCase("en")) {
            tfBold = FontsFactory.getBoldTypeface(this);
        }

        tvTrackingId.setTypeface(tfBold);
        tvTitle.setTypeface(tfBold);
        tvNoUserToTrack.setTypeface(tfBold);
        tvMyPins.setTypeface(tfBold);
        tvPlaces.setTypeface(tfBold);
        tvAddMember.setTypeface(tfBold);

        tvCopy.setTypeface(tfBold);
        tvShare.setTypeface(tfBold);
        tvShareLink.setTypeface(tfBold);

        tvGenerateId.setTypeface(tfBold);

    }

    @Override
    protected void addListeners() {

        tvCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyTextToClipBoard();

            }
        });

        tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareTrackingId();
            }
        });

        tvShareLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareTrackingIdLink();
            }
        });


        tvGenerateId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Generating an ID is only a network request here; the screen switches to showing
                // the ID only when something calls hideGenerateTrackingId.
                getUserTrackID();
            }
        });


        tvAddMember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddUserDialog();
            }
        });

        tvMyPins.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toPinsMapActivity();
            }
        });

        tvPlaces.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toNearByActivity();
            }
        });

        tvEmergency.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toEmergencyActivity();
            }
        });


        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }


    /**
     * Requests a tracking ID for this device from the appstart endpoint. It sends the push token
     * from the user_info preferences (empty if never stored) and the tag_in_ksa flag (0 if unset).
     * When offline it shows a toast and makes no request.
     */
    void getUserTrackID() {

        if (!isConnectionAvailable(this)) {
            Toast.makeText(this, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
            return;
        }


        SharedPreferences sp = getSharedPreferences("user_info", Context.MODE_PRIVATE);
        String gcmID = sp.getString("gcm_token", "");
        int inKSA = AppSharedPreferences.getInstance().getInteger(this, "tag_in_ksa", 0);

        String url;
        url = "http://admin.tracker.example/userapi/appstart?udid="
                + getUniqueID() + "&and_user=1&gcm_token=" + gcmID + "&in_ksa=" + inKSA;

        // the push token is kept out of the log
        Log.e("api_user", gcmID.isEmpty() ? url : url.replace(gcmID, "<hidden>"));

        new GetUserTrackIdAsyncTask(this, getString(R.string.generating_id)).execute(url);

    }





    /**
     * Puts the current ID on the clipboard under a label taken from the same string resource as
     * the confirmation toast.
     */
    @SuppressWarnings("deprecation")
    void copyTextToClipBoard() {

        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(getString(R.string.tracking_di_copied), myTrackingId);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(this, R.string.tracking_di_copied, Toast.LENGTH_SHORT).show();
    }

    /**
     * Opens the system chooser with the ID as plain text. EXTRA_TITLE carries a fixed English
     * caption, while the chooser heading comes from a resource.
     */
    void shareTrackingId() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TITLE, "This is my Tracking ID.");
        sendIntent.putExtra(Intent.EXTRA_TEXT, myTrackingId);
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, getResources().getText(R.string.shre_tracking_id)));
    }

    void shareTrackingIdLink() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TITLE, "This is my Tracking ID.");
        sendIntent.putExtra(Intent.EXTRA_TEXT, myTrackingId);
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, getResources().getText(R.string.shre_tracking_id)));
    }

    /**
     * Builds the add dialog. The entry is sent only after four checks pass in order: name present,
     * number present, no whitespace inside the number, and number not already saved. Each failed
     * check shows a toast and returns, so the dialog stays open for correction.
     */
    void showAddUserDialog() {

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_add_tracking_user);
        final EditText etReferenceName = (EditText) dialog.findViewById(R.id.et_reference_name);
        final EditText etTrackingNumber = (EditText) dialog.findViewById(R.id.et_tracking_number);

        final TextView tvCancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        final TextView tvStartTracking = (TextView) dialog.findViewById(R.id.tv_start_trackinkg);

        // Both slots start with the Urdu regular face. Only when the language is en do the fields
        // get the regular face and the buttons the bold one.
        Typeface tfRegular = FontsFactory.getUrduRegularTypeface(this);
        Typeface tfBold = FontsFactory.getUrduRegularTypeface(this);

        if (getAppLanguage().equalsIgnoreCase("en")) {
            tfRegular = FontsFactory.getRegularTypeface(this);
            tfBold = FontsFactory.getBoldTypeface(this);
        }


        etReferenceName.setTypeface(tfRegular);
        etTrackingNumber.setTypeface(tfRegular);

        tvCancel.setTypeface(tfBold);
        tvStartTracking.setTypeface(tfBold);


        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                hideKeyBoard();
            }
        });

        tvStartTracking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming first means leading or trailing spaces are dropped silently, so the
                // whitespace check below only rejects spaces inside the number.
                String referenceName = etReferenceName.getText().toString().trim();
                String trackingNumber = etTrackingNumber.getText().toString().trim();


                if (referenceName.isEmpty()) {
                    Toast.makeText(TrackMeActivity.this, R.string.name_for_identification, Toast.LENGTH_SHORT).show();
                    return;
                }

                if (trackingNumber.isEmpty()) {
                    Toast.makeText(TrackMeActivity.this, R.string.enter_tracking_number, Toast.LENGTH_SHORT).show();
                    return;
                }

                // \s matches any whitespace character and find succeeds on the first match
                // anywhere. After trimming, "AB 12" is rejected while "AB12" passes.
                Pattern pattern = Pattern.compile("\\s");
                Matcher matcher = pattern.matcher(trackingNumber);
                boolean found = matcher.find();
                if (found) {
                    Toast.makeText(TrackMeActivity.this, getString(R.string.cannot_have_space), Toast.LENGTH_SHORT).show();
                    return;
                }


                TrackingUser newUser = new TrackingUser();
                newUser.setName(referenceName);
                newUser.setTrackingId(trackingNumber);

                // The duplicate check reads the saved list fresh rather than mainList, and a null
                // result counts as having no duplicates.
                List<TrackingUser> savedList = AppSharedPreferences.getInstance().getSavedTrackingUsersList(TrackMeActivity.this);

                if (isUserAlreadyAdded(savedList, trackingNumber)) {
                    Toast.makeText(TrackMeActivity.this, getString(R.string.already_added), Toast.LENGTH_SHORT).show();
                    return;
                }

                // Only the server request is made here; this dialog writes nothing into the saved
                // list itself. When offline, addTrackingUserToServer shows its toast and the
                // dialog still closes.
                addTrackingUserToServer(newUser);
                hideKeyBoard();
                dialog.cancel();
            }
        });

        dialog.show();

        // dialog.cancel() from the buttons triggers this listener too, as do back-key and
        // outside-touch dismissals, so the keyboard is hidden on every closing path.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                hideKeyBoard();
            }
        });

        // Copies the current window attributes and then overrides only the size, so the dialog
        // spans the full screen width and wraps its content height.
        final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        final Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

    }


    /**
     * Public entry point for editing one entry. The fields are prefilled from oldUser, and the
     * input must pass the same three checks as the first three in the add dialog; the saved list
     * is not consulted before saving.
     */
    public void showEditUserDialog(final TrackingUser oldUser) {

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_edit_tracking_user);
        final EditText etReferenceName = (EditText) dialog.findViewById(R.id.et_reference_name);
        final EditText etTrackingNumber = (EditText) dialog.findViewById(R.id.et_tracking_number);

        final TextView tvCancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        final TextView tvUpdate = (TextView) dialog.findViewById(R.id.tv_update);


        etReferenceName.setText(oldUser.getName());
        etTrackingNumber.setText(oldUser.getTrackingId());

        Typeface tfRegular = FontsFactory.getUrduRegularTypeface(this);
        Typeface tfBold = FontsFactory.getUrduRegularTypeface(this);

        if (getAppLanguage().equalsIgnoreCase("en")) {
            tfRegular = FontsFactory.getRegularTypeface(this);
            tfBold = FontsFactory.getBoldTypeface(this);
        }


        etReferenceName.setTypeface(tfRegular);
        etTrackingNumber.setTypeface(tfRegular);

        tvCancel.setTypeface(tfBold);
        tvUpdate.setTypeface(tfBold);


        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                hideKeyBoard();
            }
        });

        tvUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String referenceName = etReferenceName.getText().toString().trim();
                String trackingNumber = etTrackingNumber.getText().toString().trim();


                if (referenceName.isEmpty()) {
                    Toast.makeText(TrackMeActivity.this, R.string.name_for_identification, Toast.LENGTH_SHORT).show();
                    return;
                }

                if (trackingNumber.isEmpty()) {
                    Toast.makeText(TrackMeActivity.this, R.string.enter_tracking_number, Toast.LENGTH_SHORT).show();
                    return;
                }

                Pattern pattern = Pattern.compile("\\s");
                Matcher matcher = pattern.matcher(trackingNumber);
                boolean found = matcher.find();
                if (found) {
                    Toast.makeText(TrackMeActivity.this, getString(R.string.cannot_have_space), Toast.LENGTH_SHORT).show();
                    return;
                }


                TrackingUser newUser = new TrackingUser();
                newUser.setName(referenceName);
                newUser.setTrackingId(trackingNumber);

                // oldUser is passed untouched so that editUserInfo can find the entry by its
                // previous tracking ID.
                editUserInfo(oldUser, newUser);
                hideKeyBoard();
                dialog.cancel();
            }
        });


        dialog.show();

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                hideKeyBoard();
            }
        });

        final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        final Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

    }


    /**
     * Confirmation dialog for removing oldUser. Only the delete button deletes; cancel and any
     * other dismissal just hide the keyboard.
     */
    public void showDeleteUserDialog(final TrackingUser oldUser) {

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_delete_tracking_user);

        final TextView tvCancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        final TextView tvDelete = (TextView) dialog.findViewById(R.id.tv_delete);

        Typeface tfBold = FontsFactory.getUrduRegularTypeface(this);

        if (getAppLanguage().equalsIgnoreCase("en")) {
            tfBold = FontsFactory.getBoldTypeface(this);
        }


        tvCancel.setTypeface(tfBold);
        tvDelete.setTypeface(tfBold);


        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                hideKeyBoard();
            }
        });

        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                deleteUser(oldUser);
                dialog.cancel();
                hideKeyBoard();
            }
        });


        dialog.show();

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                hideKeyBoard();
            }
        });

        final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        final Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

    }


    /**
     * Linear scan comparing IDs with case-sensitive equals. For a saved list [A1, B2], "B2"
     * returns true and "b2" returns false, and a null list returns false.
     */
    Boolean isUserAlreadyAdded(List<TrackingUser> list, String trackingId) {
        Boolean alreadyAdded = false;


        if (list == null)
            return alreadyAdded;

        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getTrackingId().equals(trackingId)) {
                alreadyAdded = true;
                break;
            }
        }

        return alreadyAdded;
    }

    /**
     * Expects a non-null saved list, since size() is called on it directly. The list is saved and
     * the view refreshed before updateTrackingUserToServer checks the connection, so when offline
     * the edit is kept locally and the server is not told.
     */
    void editUserInfo(TrackingUser oldUser, TrackingUser newUser) {

        List<TrackingUser> trackingUsersList = AppSharedPreferences.getInstance().getSavedTrackingUsersList(this);

        // Matches by tracking ID, not by name, and does not stop at the first hit, so every entry
        // carrying oldUser's ID takes the new ID and name.
        for (int i = 0; i < trackingUsersList.size(); i++) {
            if (trackingUsersList.get(i).getTrackingId().equals(oldUser.getTrackingId())) {
                trackingUsersList.get(i).setTrackingId(newUser.getTrackingId());
                trackingUsersList.get(i).setName(newUser.getName());
            }
        }

        AppSharedPreferences.getInstance().saveTrackingUsersList(this, trackingUsersList);

        loadData(trackingUsersList);
        updateTrackingUserToServer(oldUser, newUser);

    }


    /**
     * Keeps every entry whose ID differs from user's and writes them back into the same list
     * object before saving. For [A1, B2], deleting A1 saves [B2]. Deleting the only entry saves
     * null instead of an empty list, which loadActivity later treats as nothing saved, so it asks
     * the server.
     */
    void deleteUser(TrackingUser user) {

        List<TrackingUser> trackingUsersList = AppSharedPreferences.getInstance().getSavedTrackingUsersList(this);
        List<TrackingUser> filterTrackingUsersList = new ArrayList<>();

        for (int i = 0; i < trackingUsersList.size(); i++) {
            if (!trackingUsersList.get(i).getTrackingId().equals(user.getTrackingId())) {
                filterTrackingUsersList.add(trackingUsersList.get(i));
            }
        }

        // Clearing before refilling makes the saved list hold exactly the filtered entries.
        trackingUsersList.clear();

        if (filterTrackingUsersList != null && filterTrackingUsersList.size() > 0) {
            trackingUsersList.addAll(filterTrackingUsersList);
        } else {
            trackingUsersList = null;
        }

        // As with editing, the local save happens before deleteTrackingUserToServer checks the
        // connection, so an offline deletion stays local only.
        AppSharedPreferences.getInstance().saveTrackingUsersList(this, trackingUsersList);

        // loadData accepts null here and then shows the no-users text.
        loadData(trackingUsersList);
        deleteTrackingUserToServer(user);
    }


    /**
     * Shows only the generate button. Public, unlike most of its neighbours, and always paired
     * with hideGenerateTrackingId, which sets the opposite visibilities.
     */
    public void showGenerateTrackingId() {

        tvGenerateId.setVisibility(View.VISIBLE);
        sectionMyTrackingID.setVisibility(View.GONE);
    }

    /**
     * Stores the ID in myTrackingId as well as displaying it, so copy and share always use the
     * value on screen.
     */
    public void hideGenerateTrackingId(String trackingId) {

        myTrackingId = trackingId;
        tvTrackingId.setText(trackingId);
        tvGenerateId.setVisibility(View.GONE);
        sectionMyTrackingID.setVisibility(View.VISIBLE);
    }

    /**
     * The name is URL-encoded and then each + is turned into %20. URLEncoder writes a space as +
     * and a literal plus as %2B, so "Home Base" becomes "Home%20Base" while a real plus sign
     * survives. If encoding throws, the raw name is used and the error is only logged.
     */
    void addTrackingUserToServer(TrackingUser trackingUser) {

        if (!isConnectionAvailable(this)) {
            Toast.makeText(this, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
            return;
        }

        String referenceName = trackingUser.getName();

        try {
            referenceName = URLEncoder.encode(referenceName, "UTF-8");
            referenceName = referenceName.replace("+", "%20");
        } catch (Exception ex) {
            Log.e("Exception", "encoding", ex);
        }


        String url;
        url = "http://admin.tracker.example/userapi/store_tracking_id?udid="
                + getUniqueID() + "&tracking_id=" + trackingUser.getTrackingId() + "&name=" + referenceName;

        Log.e("url_add_user", url);

        new AddTrackingUserAsyncTask(this, getString(R.string.adding_user_on_server)).execute(url);

    }


    /**
     * Uses the same name encoding as addTrackingUserToServer, applied to the new name. The query
     * carries the new ID as tracking_id and the previous one as old_tracking_id.
     */
    void updateTrackingUserToServer(TrackingUser oldUser, TrackingUser newUser) {

        if (!isConnectionAvailable(this)) {
            Toast.makeText(this, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
            return;
        }

        String referenceName = newUser.getName();

        try {
            referenceName = URLEncoder.encode(referenceName, "UTF-8");
            referenceName = referenceName.replace("+", "%20");
        } catch (Exception ex) {
            Log.e("Exception", "encoding", ex);
        }


        String url;
        url = "http://admin.tracker.example/userapi/update_stored_tid_name?udid="
                + getUniqueID() + "&tracking_id=" + newUser.getTrackingId() + "&old_tracking_id=" + oldUser.getTrackingId() + "&name=" + referenceName;

        Log.e("url_update_user", url);

        new EditTrackingUserAsyncTask(this, getString(R.string.updating_user)).execute(url);

    }


    /**
     * The query holds only the device ID and the tracking ID; no name is sent, so there is no
     * encoding step.
     */
    void deleteTrackingUserToServer(TrackingUser trackingUser) {

        if (!isConnectionAvailable(this)) {
            Toast.makeText(this, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
            return;
        }


        String url;
        url = "http://admin.tracker.example/userapi/delete_stored_tid?udid="
                + getUniqueID() + "&tracking_id=" + trackingUser.getTrackingId();

        Log.e("url_delete_user", url);

        new DeleteTrackingUserAsyncTask(this, getString(R.string.deleting_user)).execute(url);

    }


    /**
     * Public refresh point. It copies newList into mainList, where null gives an empty list,
     * builds the adapter and a vertical layout manager on the first call and otherwise only
     * notifies the existing adapter. It then shows either the list or the no-users text depending
     * on whether mainList is empty.
     */
    public void loadData(List<TrackingUser> newList) {

        mainList.clear();
        if (newList != null)
            mainList.addAll(newList);

        // Whether the RecyclerView already has an adapter decides first-time setup, so the adapter
        // and layout manager are built once per activity and later calls reuse them.
        if (rvTrackingUsers.getAdapter() == null) {
            trackingUsersAdapter = new TrackingUsersAdapter(this, mainList);
            trackingLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            rvTrackingUsers.setLayoutManager(trackingLayoutManager);
            rvTrackingUsers.setAdapter(trackingUsersAdapter);
        } else {
            rvTrackingUsers.getAdapter().notifyDataSetChanged();
        }

        // Visibility is derived from mainList after the copy, so callers need not set it
        // themselves; an empty or null newList always ends with the no-users text showing.
        if (!mainList.isEmpty()) {
            rvTrackingUsers.setVisibility(View.VISIBLE);
            tvNoUserToTrack.setVisibility(View.GONE);
        } else {
            rvTrackingUsers.setVisibility(View.GONE);
            tvNoUserToTrack.setVisibility(View.VISIBLE);
        }

    }


}
