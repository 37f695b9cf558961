/*
 * Checks four things on the Quran screens: bookmarks stored as a comma-terminated list of sura:aya
 * entries, the bismillah header row, the recitor list under Urdu, and translation text landing on
 * the right aya rows. Each test starts the app with openQuran, opens a sura by its number with
 * openSura, then drives aya rows and dialogs through the QuranTestSupport helpers. It reads the
 * outcome back from row views, adapter items or the "book_mark" preferences.
 */
package com.ralrirex.iqra.quran;

import android.widget.ListView;

import com.ralrirex.iqra.R;
import com.ralrirex.iqra.activities.QuranActivity;
import com.ralrirex.iqra.activities.SuraActivity;
import com.ralrirex.iqra.sqlite.helper.DatabaseHelper;
import com.ralrirex.iqra.sqlite.model.VerseRecitations;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** What the Quran jobs rest on: bookmark entries, the bismillah row, translations mapped to ayas. */
public class QuranRulesTest extends QuranTestSupport {

    @Test
    public void bookmarkEntriesAreWholeSuraAyaPairs() throws Exception {
        // Seeds "11:5", whose text contains "1:5" as a substring, so the checks below show that
        // entries match as whole sura:aya pairs and not by substring.
        app.getSharedPreferences("book_mark", 0).edit().putString("book_mark_list", "11:5,2:3,").commit();
        SuraActivity sura = openSura(openQuran(), 1);
        // Position 4 is aya 5 because sura 1 has no separate bismillah row, so positions are aya
        // numbers minus one.
        assertEquals("1:5", text(row(ayas(sura), 4), R.id.index));
        assertEquals("1:5 is not 11:5", false, aya(sura, 4).getIsBookMarked());

        ayaAction(sura, 4, R.string.bookmark);
        // A new bookmark is put at the front of the list, and the trailing comma is kept.
        assertEquals("1:5,11:5,2:3,", bookmarks(sura));
        ayaAction(sura, 6, R.string.bookmark);
        assertEquals("1:7,1:5,11:5,2:3,", bookmarks(sura));

        // Removing 1:5 leaves 11:5 in place, again showing that matching is by whole entry.
        ayaAction(sura, 4, R.string.remove_bookmark);
        assertEquals("1:7,11:5,2:3,", bookmarks(sura));
        assertEquals(false, aya(sura, 4).getIsBookMarked());
        ayaAction(sura, 6, R.string.remove_bookmark);
        assertEquals("11:5,2:3,", bookmarks(sura));
    }

    @Test
    public void bismillahRowOnlyBeforeSurasOtherThan1And9() throws Exception {
        QuranActivity quran = openQuran();
        // Sura 103 has three ayas, so a count of 4 means one extra row at position 0 for the
        // bismillah.
        SuraActivity asr = openSura(quran, 103);
        String bismillah = asr.getString(R.string.bismillah_arabic);
        ListView list = ayas(asr);
        assertEquals(4, list.getCount());
        assertEquals(bismillah, text(row(list, 0), R.id.text));
        // The first aya row must not repeat the bismillah that row 0 already shows.
        assertEquals("aya 1 without its bismillah", "وَٱلۡعَصۡرِ",
                text(row(list, 1), R.id.text).trim());
        asr.finish();

        SuraActivity opening = openSura(quran, 1);
        // Sura 1 gets no bismillah row: 7 rows for 7 ayas, and the first row is 1:1.
        assertEquals(7, ayas(opening).getCount());
        assertEquals("1:1", text(row(ayas(opening), 0), R.id.index));
        assertFalse(text(row(ayas(opening), 0), R.id.text).isEmpty());
        opening.finish();

        SuraActivity repentance = openSura(quran, 9);
        // Sura 9 also gets none: 129 rows for 129 ayas, running from 9:1 at row 0 to 9:129 at row
        // 128.
        assertEquals(129, ayas(repentance).getCount());
        assertEquals("9:1", text(row(ayas(repentance), 0), R.id.index));
        assertEquals("9:129", text(row(ayas(repentance), 128), R.id.index));
    }

    @Test
    public void urduRecitorsAreListedOncePerRecitorAndBitrate() throws Exception {
        QuranActivity quran = openQuran();
        // Adds one recitation row before Urdu is stored; the count of 6 checks that the list under
        // Urdu shows each recitor and bitrate once.
        new DatabaseHelper(app).insertVerseRecitations(new VerseRecitations("Abdul Basit", "عبدالباسط عبدالصمد", 7, 64, "Arabic", "/quran/audio/abdul_basit_64/"));
        storeLanguage("ur");
        SuraActivity sura = openSura(quran, 112);
        assertEquals(6, ((ListView) sura.findViewById(R.id.listview_recitors)).getCount());
        assertEquals("ماہر المعیقلی ( 64 kbps )", text(sura, R.id.selected_recitor));
    }

    @Test
    public void translationRepliesGoToTheirAyas() throws Exception {
        QuranActivity quran = openQuran();
        SuraActivity opening = openSura(quran, 1);
        // Language 2 with translator 0 gives the French text expected below; row 0 is aya 1:1
        // since sura 1 has no bismillah row.
        chooseTranslation(opening, 2, 0);
        assertEquals("Au nom d'Allah, le Tout Miséricordieux, le Très Miséricordieux",
                text(row(ayas(opening), 0), R.id.translation));
        assertEquals("Guide-nous dans le droit chemin", text(row(ayas(opening), 5), R.id.translation));
        opening.finish();

        SuraActivity dawn = openSura(quran, 113);
        chooseTranslation(dawn, 1, 0);
        // In sura 113 row 0 is the bismillah row, so its translation is the Urdu bismillah string,
        // and aya 2 sits at row 2.
        assertEquals(dawn.getString(R.string.bismillah_urdu), text(row(ayas(dawn), 0), R.id.translation));
        assertEquals("مِن شَرِّ مَا خَلَقَ",
                text(row(ayas(dawn), 2), R.id.text));
        assertEquals("ہر اُس چیز کے شر سے جو اُس نے پیدا کی ہے",
                text(row(ayas(dawn), 2), R.id.translation));
        dawn.finish();

        SuraActivity repentance = openSura(quran, 9);
        // In sura 9 no bismillah row shifts the translations, so row 0 carries the translation of
        // 9:1 and row 128 that of 9:129.
        chooseTranslation(repentance, 0, 0);
        assertEquals(129, ayas(repentance).getCount());
        assertEquals("[This is a declaration of] disassociation, from Allah and His Messenger, to those with whom you had made a treaty among the polytheists",
                text(row(ayas(repentance), 0), R.id.translation));
        assertTrue(text(row(ayas(repentance), 128), R.id.translation).startsWith("But if they turn away, [O Muhammad], say"));
    }
}
