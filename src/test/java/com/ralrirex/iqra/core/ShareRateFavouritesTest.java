/*
 * Tests sharing the app, the rate-the-app prompt and the favourites list. The rate prompt is
 * driven by a countdown stored in the "sp_rate_us" preferences. Each start of home moves the
 * countdown on, and the buttons of the dialog set it to a final value or reset it. Favourites are
 * stored through NetworkCalls.markAsFavorite and are then read back by FavouritesActivity.
 */
package com.ralrirex.iqra.core;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrirex.iqra.R;
import com.ralrirex.iqra.activities.FavouritesActivity;
import com.ralrirex.iqra.activities.MainActivity;
import com.ralrirex.iqra.activities.VideoPlayerActivity;
import com.ralrirex.iqra.fragment.VideosFragment;
import com.ralrirex.iqra.models.MediaContent;
import com.ralrirex.iqra.utils.NetworkCalls;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** H8 share the app, H9 rate it, H11 favourites. */
public class ShareRateFavouritesTest extends CoreTestSupport {

    /**
     * The default -2 tells a missing key apart from -1, the value left after "rate now".
     */
    int rateCount() {
        return app.getSharedPreferences("sp_rate_us", 0).getInt("count_down_rate_us", -2);
    }

    @Test
    public void shareSendsTheAppLinkAsText() {
        MainActivity home = home();
        // The menu entry and home's share button give two different links, and both are checked.
        Intent share = menu(home, R.id.button_share);
        assertEquals("text/plain", share.getType());
        assertEquals("http://messenger.example/", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(app.getString(R.string.iqra_the_islamic_portal), share.getStringExtra(Intent.EXTRA_SUBJECT));

        home.findViewById(R.id.button_share).performClick();
        assertEquals("http://app.example/", shadowOf(home).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateDialogComesAfterTenStartsAndRateNowOpensTheStore() {
        String title = app.getString(R.string.rate_app_title);
        // Each start of home adds one to the count. After the first start it reads 0, and after
        // the eleventh it reads 10.
        for (int start = 1; start <= 11; start++) {
            home();
            assertEquals(start - 1, rateCount());
        }
        // No prompt has appeared in the eleven starts so far. The twelfth start, made next, shows
        // it.
        assertNull(rated());
        MainActivity home = home();
        AlertDialog rate = rated();
        assertEquals(title, shadowOf(rate).getTitle().toString());
        rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.ralrirex.iqra", store.getDataString());
        // After "rate now" the count is set to -1 and stays there.
        assertEquals(-1, rateCount());
    }

    @Test
    public void rateNowWithoutAStoreSaysSoAndLaterAsksAgain() {
        // Presetting the count to 10 makes the very next start of home show the prompt.
        app.getSharedPreferences("sp_rate_us", 0).edit().putInt("count_down_rate_us", 10).commit();
        home();
        // With activity checking on, starting an intent that no activity resolves fails. The store
        // intent therefore cannot open, and the app shows its toast.
        shadowOf(app).checkActivities(true);
        rated().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(app.getString(R.string.you_pressed_rate_now_button), ShadowToast.getTextOfLatestToast());
        assertEquals(-1, rateCount());

        app.getSharedPreferences("sp_rate_us", 0).edit().putInt("count_down_rate_us", 10).commit();
        home();
        // The neutral "later" button sets the count back to 0, so the countdown starts again.
        rated().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        settle();
        assertEquals(0, rateCount());
    }

    AlertDialog rated() {
        return shown(app.getString(R.string.rate_us_message));
    }

    @Test
    public void videosFragmentMadeWithATypeOnlyShowsAnEmptyList() {
        FavouritesActivity screen = start(FavouritesActivity.class, menu(home(), R.id.button_my_fav));
        // A VideosFragment made with only a type and no content has an empty list.
        screen.getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, VideosFragment.newInstance("Ummrah")).commitNow();
        assertEquals(0, ((ListView) screen.findViewById(R.id.list_videos)).getAdapter().getCount());
    }

    @Test
    public void favouritesListsWhatWasMarkedAndOpensItForASubscriber() {
        MediaContent lecture = new MediaContent();
        lecture.setId("711");
        lecture.setTitle("Patience in hardship");
        lecture.setDescription("Lectures");
        lecture.setUrduTite("\u0635\u0628\u0631");
        lecture.setUrdu_description("\u0628\u06cc\u0627\u0646\u0627\u062a");
        lecture.setMediaType("video");
        lecture.setDuration("12:5");
        lecture.setThumbNail("http://media.example/content/711.png");
        lecture.setMediaURL("http://media.example/content/711.mp4");
        // The lecture is stored as a favourite first, so FavouritesActivity finds it when it
        // loads.
        NetworkCalls.markAsFavorite(new TextView(app), 0, app, lecture);
        // Only a subscriber's tap opens the player.
        subscriber(true);

        FavouritesActivity screen = start(FavouritesActivity.class, menu(home(), R.id.button_my_fav));
        ListView list = (ListView) screen.findViewById(R.id.list_videos);
        assertEquals(1, list.getAdapter().getCount());
        TextView title = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.video_title);
        assertEquals("Patience in hardship", title.getText().toString());
        list.performItemClick(title, 0, 0);
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("http://media.example/content/711.mp4", ((MediaContent) play.getSerializableExtra("content")).getMediaURL());
        // The player receives the favourites list as "listFiltered", along with the tapped item.
        assertNotNull(play.getSerializableExtra("listFiltered"));
    }
}
