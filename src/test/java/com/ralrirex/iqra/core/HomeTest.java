/*
 * Robolectric tests of the home screen as a later start shows it, built by home(). They cover the
 * news bar's headline and target, the nine tiles and the side menu entries. Each tap is checked
 * through the intent Robolectric records as the next started activity. The side menu test first
 * animates the drawer open by stepping the looper frame by frame.
 */
package com.ralrirex.iqra.core;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.TextView;

import com.ralrirex.iqra.R;
import com.ralrirex.iqra.activities.AllAlarmsActivity;
import com.ralrirex.iqra.activities.CompassActivity;
import com.ralrirex.iqra.activities.ExplainerVideos;
import com.ralrirex.iqra.activities.FavouritesActivity;
import com.ralrirex.iqra.activities.GreetingsActivity;
import com.ralrirex.iqra.activities.MainActivity;
import com.ralrirex.iqra.activities.NewAzkarActivity;
import com.ralrirex.iqra.activities.NewLecturesActivity;
import com.ralrirex.iqra.activities.NotificationsActivity;
import com.ralrirex.iqra.activities.QuranActivity;
import com.ralrirex.iqra.activities.SettingsActivity;
import com.ralrirex.iqra.activities.UmmrahActivity;
import com.ralrirex.iqra.activities.hajj_activites.NewsScreen;
import com.ralrirex.iqra.activities.tracking_activities.NearByPlacesActivity;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** H2: the home screen's tiles, news bar and side menu. */
public class HomeTest extends CoreTestSupport {

    @Test
    public void newsBarShowsTheFirstHeadlineAndOpensTheNews() {
        MainActivity home = home();
        assertEquals("Moon sighting committee meets this evening", ((TextView) home.findViewById(R.id.headline)).getText().toString());
        home.findViewById(R.id.newbar).performClick();
        assertEquals(NewsScreen.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void everyTileOpensItsSection() {
        MainActivity home = home();
        int[] tiles = {R.id.view1, R.id.view2, R.id.view3, R.id.view4, R.id.view5, R.id.view6, R.id.view7, R.id.view8, R.id.view9};
        // The classes pair with the tiles by index. NewAzkarActivity appears twice and
        // ExplainerVideos appears twice, so several tiles open the same screen.
        Class<?>[] sections = {QuranActivity.class, NewAzkarActivity.class, GreetingsActivity.class, NewAzkarActivity.class,
                NewLecturesActivity.class, CompassActivity.class, UmmrahActivity.class, ExplainerVideos.class, ExplainerVideos.class};
        // getNextStartedActivity removes the intent it returns, so each pass sees only what its
        // own tile started.
        for (int i = 0; i < tiles.length; i++) {
            home.findViewById(tiles[i]).performClick();
            settle();
            Intent intent = shadowOf(home).getNextStartedActivity();
            // If a tile starts nothing, the test fails with the tile's one-based number and a null
            // class name rather than a NullPointerException.
            assertEquals("tile " + (i + 1), sections[i].getName(), intent == null ? null : intent.getComponent().getClassName());
        }
    }

    @Test
    public void sideMenuOpensEachEntry() {
        MainActivity home = home();
        DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.drawer_layout);
        home.findViewById(R.id.button_settings).performClick();
        // Sixty 16 ms frames give the drawer almost a second. computeScroll moves the drawer on in
        // each frame, and nothing else in this test calls it.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(Gravity.START));

        assertEquals(FavouritesActivity.class.getName(), menu(home, R.id.button_my_fav).getComponent().getClassName());
        assertEquals(AllAlarmsActivity.class.getName(), menu(home, R.id.button_my_reminder).getComponent().getClassName());
        assertEquals(CompassActivity.class.getName(), menu(home, R.id.button_qibla).getComponent().getClassName());
        assertEquals(NearByPlacesActivity.class.getName(), menu(home, R.id.button_near_by).getComponent().getClassName());
        assertEquals(NotificationsActivity.class.getName(), menu(home, R.id.button_notificatoin).getComponent().getClassName());
        // The share entry's intent names no activity, so the test checks its action instead.
        assertEquals(Intent.ACTION_SEND, menu(home, R.id.button_share).getAction());
        assertEquals(SettingsActivity.class.getName(), menu(home, R.id.button_inner_settings).getComponent().getClassName());
        // This is checked once after every entry has been tapped, so it does not show which tap
        // finished the home screen.
        assertTrue(home.isFinishing());
    }
}
