/*
 * Helpers that reach the Quran screens the way a user does and read what those screens show.
 * openQuran stores preferences so the splash screen leads through the subscription screen to home,
 * and it must run before openSura, which clicks the sura list row matching a sura number. row
 * forces a layout so that list rows exist as child views, and text, ayas and aya read from those
 * rows and adapters. ayaAction and chooseTranslation drive the dialogs and call settle after each
 * click so the UI work it queued has run.
 */
package com.ralrirex.iqra.quran;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.view.View;

import com.ralrirex.iqra.AppTestSupport;
import com.ralrirex.iqra.R;
import com.ralrirex.iqra.activities.QuranActivity;
import com.ralrirex.iqra.activities.SplashActivity;
import com.ralrirex.iqra.activities.SuraActivity;
import com.ralrirex.iqra.models.SuraContent;
import com.ralrirex.iqra.sqlite.model.SuraMetaData;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The Quran screens as a person reaches them: the app's start, the home tile, the sura list. */
abstract class QuranTestSupport extends AppTestSupport {

    /** Starts the app (a later start: language and city chosen, "later" on the subscription screen), taps the Quran tile. */
    QuranActivity openQuran() throws Exception {
        // English is stored first; a test that needs another language stores it after openQuran
        // and before openSura.
        storeLanguage("en");
        // Marks the city as already chosen, which gives the later-start path described above.
        app.getSharedPreferences("help_shown", 0).edit().putString("is_location_set", "Set").commit();
        // next returns the activity that the given activity started; here the splash screen leads
        // to the subscription screen.
        Activity subscription = next(start(SplashActivity.class));
        subscription.findViewById(R.id.button_later).performClick();
        Activity home = next(subscription);
        home.findViewById(R.id.view1).performClick();
        return (QuranActivity) next(home);
    }

    /** Taps the sura's row in the list. */
    SuraActivity openSura(QuranActivity quran, int index) throws Exception {
        ListView list = quran.findViewById(R.id.list_sura);
        for (int i = 0; i < list.getCount(); i++) {
            // Matches on the index in the sura's metadata, not on list position, so the order of
            // the list does not matter.
            if (((SuraMetaData) list.getItemAtPosition(i)).getIndex() == index) {
                list.performItemClick(row(list, i), i, list.getItemIdAtPosition(i));
                return (SuraActivity) next(quran);
            }
        }
        // Reached only when no listed sura carries that index.
        throw new AssertionError("sura " + index + " not listed");
    }

    /** The row view the list shows at the position (scrolled to it). */
    static View row(ListView list, int position) {
        // setSelection scrolls the list, then measure and layout at a fixed 480 by 800 size create
        // the visible child rows; without layout, getChildAt would find no row.
        list.setSelection(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // Children are counted from the first visible position; for example, position 128 with
        // first visible position 120 is child 8.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertNotNull("row " + position, row);
        return row;
    }

    static String text(View view, int id) {
        // Fails with ClassCastException if the view with that id is not a TextView.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        // Looks the id up from the window's decor view, the root of the activity's content.
        return text(activity.getWindow().getDecorView(), id);
    }

    static ListView ayas(SuraActivity sura) {
        return sura.findViewById(R.id.list_ayas);
    }

    static SuraContent aya(SuraActivity sura, int position) {
        return (SuraContent) ayas(sura).getItemAtPosition(position);
    }

    /** Taps the aya row, then the item of the action dialog that has this label. */
    static void ayaAction(SuraActivity sura, int position, int label) {
        ListView list = ayas(sura);
        list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
        settle();
        // Takes the most recent AlertDialog, which is the action dialog that the click just
        // opened.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListAdapter items = dialog.getListView().getAdapter();
        String wanted = sura.getString(label);
        for (int i = 0; i < items.getCount(); i++) {
            // Items are compared by their string form against the label text, so the adapter must
            // hold the label strings themselves.
            if (items.getItem(i).toString().equals(wanted)) {
                shadowOf(dialog).clickOnItem(i);
                settle();
                return;
            }
        }
        throw new AssertionError("no action " + wanted);
    }

    /** Settings, Translation, the language at this place of the list, the translator at that one, Done. */
    static void chooseTranslation(SuraActivity sura, int language, int translator) {
        sura.findViewById(R.id.button_settings).performClick();
        sura.findViewById(R.id.button_language).performClick();
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView languages = dialog.findViewById(R.id.language_options);
        // The language position is also passed as the item id of the click.
        languages.performItemClick(row(languages, language), language, language);
        // A negative translator index leaves the translator list untouched.
        if (translator >= 0) {
            ListView translators = dialog.findViewById(R.id.translatedby_options);
            translators.performItemClick(row(translators, translator), translator, translator);
        }
        dialog.findViewById(R.id.button_done).performClick();
        settle();
    }

    static String bookmarks(Activity activity) {
        // Returns null when no bookmark list has ever been stored.
        return activity.getSharedPreferences("book_mark", 0).getString("book_mark_list", null);
    }

    static void assertVisible(boolean visible, View view) {
        // A hidden view must be GONE; INVISIBLE fails this check.
        assertEquals(visible ? View.VISIBLE : View.GONE, view.getVisibility());
    }
}
