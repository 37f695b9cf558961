/*
 * Drives the naats screens the way a user would, starting at the home screen's side menu and going
 * through the reciter list to NaatsActivity, then checks what each row control does. Each test
 * first builds the screen with naats(), with the reciter row 0 meaning every naat. Several steps
 * flip shared static switches between taps: subscriber(...) and ReplacementServer.paid, and one
 * test swaps a server endpoint. Tests that change server behaviour put the saved endpoint back in
 * a finally block, so later tests see the normal server. Some steps use getChildAt, which only
 * works after frames() has laid the list out.
 */
package com.ralrirex.iqra.media;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrirex.iqra.R;
import com.ralrirex.iqra.activities.MainActivity;
import com.ralrirex.iqra.activities.MidNaatActivity;
import com.ralrirex.iqra.activities.NaatsActivity;
import com.ralrirex.iqra.activities.VideoPlayerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.ReplacementServer;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** M2-M5: the naats list (side menu "Naats"), the reciter filter, the play gate, caller tone, gift and favourites. */
public class NaatsTest extends MediaTestSupport {

    /** The phone's contacts app: the picked contact's number. */
    public static class Contacts extends ContentProvider {
        /**
         * Stands in for the contacts provider once the gift test registers it under the
         * "com.android.contacts" authority.
         */
        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the URI and selection and always returns one row holding one fixed number.
         * MatrixCursor.addRow throws if the row length differs from the column count, so the app's
         * query must ask for exactly one column.
         */
        @Override public Cursor query(Uri uri, String[] projection, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"050 777 8888"});
            return cursor;
        }
        /**
         * Reports a phone-number item type, so the picked data URI resolves as a phone entry.
         */
        @Override public String getType(Uri uri) { return Phone.CONTENT_ITEM_TYPE; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
    }

    /** Side menu "Naats" -> the reciters -> the naats of the reciter at this row (0: all). */
    private NaatsActivity naats(int reciter) throws Exception {
        // The reciter screen must offer four rows. Index 0 is the "all" entry, and the other three
        // each stand for one reciter.
        Activity reciters = sideMenu(home(), "Naats");
        assertEquals(MidNaatActivity.class, reciters.getClass());
        ListView names = reciters.findViewById(R.id.list_scholars);
        assertEquals(4, names.getAdapter().getCount());
        tap(names, reciter);
        NaatsActivity naats = (NaatsActivity) next(reciters);
        // Lays the list out so that later getChildAt calls find real child views. A list that has
        // not been laid out has no children.
        frames();
        return naats;
    }

    private static ListView list(Activity naats) {
        return naats.findViewById(R.id.list_videos);
    }

    @Test
    public void aReciterChosenFirstShowsTheirNaatsAndPlayingNeedsAnActiveSubscription() throws Exception {
        // Reciter row 2 narrows the list to two naats.
        NaatsActivity naats = naats(2);
        assertEquals(2, list(naats).getAdapter().getCount());
        assertEquals("Noor Wala Aaya", text(row(list(naats), 0), R.id.video_title));
        assertEquals("Owais Noor", text(row(list(naats), 1), R.id.video_category));

        // With no active subscription, tapping a row shows an alert and starts no activity, so the
        // player is never opened.
        subscriber(false);
        tap(list(naats), 1);
        assertEquals("Your subscription is not active.", alertMessage());
        assertNull(shadowOf(naats).getNextStartedActivity());

        subscriber(true);
        // Registers the streams of item 4005 with the shadow media player so it can load them. The
        // tapped naat plays its 360p stream by default.
        playable(4005);
        tap(list(naats), 1);
        Activity player = next(naats);
        assertEquals(VideoPlayerActivity.class, player.getClass());
        assertEquals("Mustafa Jaan-e-Rehmat", ((TextView) player.findViewById(R.id.title)).getText().toString());
        assertEquals(MEDIA + "4005_360.mp4", playing(player));
    }

    @Test
    public void reciterFilterKeepsOnlyThatReciter() throws Exception {
        NaatsActivity naats = naats(0);
        // The full list has seven naats. Choice row 3 keeps two of them, and choice row 0 brings
        // all seven back.
        assertEquals(7, list(naats).getAdapter().getCount());
        naats.findViewById(R.id.button_naat_khawans).performClick();
        // The reciter picker is the most recent dialog. Its list offers the reciter names at
        // positions that match the home screen's reciter rows.
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
        assertEquals("Zain Raza", choices.getAdapter().getItem(3));
        tap(choices, 3);
        assertEquals(2, list(naats).getAdapter().getCount());
        assertEquals("Shah-e-Madina", text(row(list(naats), 0), R.id.video_title));
        assertEquals("Tajdar-e-Haram", text(row(list(naats), 1), R.id.video_title));

        naats.findViewById(R.id.button_naat_khawans).performClick();
        tap((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_view), 0);
        assertEquals(7, list(naats).getAdapter().getCount());
    }

    /** All naats, then Zain Raza: the second row now shows "Tajdar-e-Haram" (the full list's second has no tone). */
    private View zainRazaSecondRow(NaatsActivity naats) {
        // Uses the live child view rather than a freshly inflated row(), because the checks here
        // concern what the screen actually shows.
        View second = list(naats).getChildAt(1);
        assertEquals(View.GONE, second.findViewById(R.id.send_gift).getVisibility());
        naats.findViewById(R.id.button_naat_khawans).performClick();
        tap((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_view), 3);
        frames();
        // The child is read again after filtering. This checks that the same screen position was
        // rebound to the filtered naat, whose gift control is now visible.
        second = list(naats).getChildAt(1);
        assertEquals("Tajdar-e-Haram", text(second, R.id.video_title));
        assertEquals(View.VISIBLE, second.findViewById(R.id.send_gift).getVisibility());
        return second;
    }

    @Test
    public void callerToneIsSetForTheTappedFilteredNaat() throws Exception {
        subscriber(true);
        NaatsActivity naats = naats(0);
        View row = zainRazaSecondRow(naats);

        row.findViewById(R.id.set_ringtone).performClick();
        settle();
        // subscriber(true) alone is not enough. The caller-tone request still fails until
        // ReplacementServer.paid is set, so the server's paid flag is checked separately from the
        // app's subscription state.
        assertEquals("Your subscription is not active. Please subscribe to set a caller tone.", alertMessage());

        ReplacementServer.paid = true;
        row.findViewById(R.id.set_ringtone).performClick();
        settle();
        assertEquals("Caller tone set successfully.", alertMessage());

        // Replaces the tone endpoint with one that answers with plain text. That answer must
        // surface as the generic error, and on() returns the previous handler so it can be put
        // back.
        ReplacementServer.Endpoint tone = ReplacementServer.on("/userapi/set_content_rbt", request -> "Service unavailable");
        try {
            row.findViewById(R.id.set_ringtone).performClick();
            settle();
            assertEquals("Something went wrong. Please try again.", alertMessage());
        } finally {
            ReplacementServer.on("/userapi/set_content_rbt", tone);
        }
    }

    @Test
    public void giftChecksTheNumberTakesAContactAndShowsTheServersAnswer() throws Exception {
        subscriber(true);
        // Registers the fake contacts provider so the contact pick below resolves to its single
        // number.
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        NaatsActivity naats = naats(0);
        View row = zainRazaSecondRow(naats);

        row.findViewById(R.id.send_gift).performClick();
        Dialog invite = ShadowDialog.getLatestDialog();
        EditText number = invite.findViewById(R.id.invite_mobile_number);
        // A five-digit number is rejected on the device with a toast, so no server call happens
        // and no settle() is needed.
        number.setText("12345");
        invite.findViewById(R.id.button_send_invite).performClick();
        assertEquals("Please enter a valid mobile number.", ShadowToast.getTextOfLatestToast());

        invite.findViewById(R.id.button_search_contacts).performClick();
        Intent pick = shadowOf(naats).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Feeds the activity a picked-contact result by hand. The app reads the number through the
        // fake provider and writes it into the field with the spaces removed.
        shadowOf(naats).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.contacts/data/7")));
        assertEquals("0507778888", number.getText().toString());

        ReplacementServer.paid = true;
        invite.findViewById(R.id.button_send_invite).performClick();
        settle();
        assertEquals("Gift sent successfully.", alertMessage());
        // A successful send also dismisses the invite dialog.
        assertFalse(invite.isShowing());

        ReplacementServer.paid = false;
        row.findViewById(R.id.send_gift).performClick();
        invite = ShadowDialog.getLatestDialog();
        ((EditText) invite.findViewById(R.id.invite_mobile_number)).setText("+966507778888");
        invite.findViewById(R.id.button_send_invite).performClick();
        settle();
        assertEquals("Your subscription is not active. Please subscribe to send a gift.", alertMessage());
    }

    @Test
    public void favouriteMarkIsKeptAndCanBeRemoved() throws Exception {
        NaatsActivity naats = naats(0);
        // Row 2 of the full list is the naat that gets marked. Row 1 is checked later as an
        // unmarked control.
        View row = list(naats).getChildAt(2);
        row.findViewById(R.id.star_video).performClick();
        assertEquals("Added to favourites", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, row.findViewById(R.id.unstar_video).getVisibility());

        // Starting a fresh screen with the same intent shows that the mark was stored, not just
        // kept in the old activity's views.
        NaatsActivity again = start(NaatsActivity.class, naats.getIntent());
        frames();
        row = list(again).getChildAt(2);
        assertEquals(View.VISIBLE, row.findViewById(R.id.unstar_video).getVisibility());
        assertEquals(View.GONE, list(again).getChildAt(1).findViewById(R.id.unstar_video).getVisibility());
        row.findViewById(R.id.unstar_video).performClick();
        assertEquals("Removed from favourites", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, row.findViewById(R.id.star_video).getVisibility());

        // A third fresh screen confirms that the removal was stored too.
        NaatsActivity third = start(NaatsActivity.class, naats.getIntent());
        frames();
        row = list(third).getChildAt(2);
        assertEquals(View.VISIBLE, row.findViewById(R.id.star_video).getVisibility());
    }

    @Test
    public void aNaatAndALectureMarkedFromTheirListsPlayTheirMediaUrlFromMyFavourites() throws Exception {
        list(naats(0)).getChildAt(2).findViewById(R.id.star_video).performClick();
        Activity lectures = tile(home(), R.id.view5);
        // Lecture sub-section row 1 leads to a list in which the test looks for one lecture by
        // title and stars it.
        tap((ListView) lectures.findViewById(R.id.list_sub_sections), 1);
        Activity featured = next(lectures);
        frames();
        for (int i = 0; i < list(featured).getAdapter().getCount(); i++) {
            View lecture = row(list(featured), i);
            if (text(lecture, R.id.video_title).equals("Fiqh of Wudu")) lecture.findViewById(R.id.star_video).performClick();
        }

        subscriber(true);
        // The starred naat and lecture are items 4003 and 3201, so only their streams are made
        // playable.
        playable(4003, 3201);
        MainActivity main = home();
        tapSideMenu(main, R.id.button_my_fav);
        Activity favourites = next(main);
        ListView marked = favourites.findViewById(R.id.list_videos);
        assertEquals(2, marked.getAdapter().getCount());
        // The favourites order is not pinned down, so the played sources are compared as a set.
        // The naat plays its plain .mp4 stream rather than a quality variant, and the lecture
        // plays its .mp3.
        Set<String> sources = new HashSet<>();
        for (int i = 0; i < 2; i++) {
            tap(marked, i);
            sources.add(playing(next(favourites)));
        }
        assertEquals(new HashSet<>(Arrays.asList(MEDIA + "4003.mp4", MEDIA + "3201.mp3")), sources);
    }
}
