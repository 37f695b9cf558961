/*
 * Robolectric tests of the news screen opened from the home screen's news bar. They cover its
 * first page, the pages added as the list is scrolled to its end, and the Urdu edition.
 * scrollToEnd imitates a user reaching the last row, which makes the screen fetch and append the
 * next page. text builds a fresh row to read its headline.
 */
package com.ralrirex.iqra.azkar;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrirex.iqra.AppTestSupport;
import com.ralrirex.iqra.R;
import com.ralrirex.iqra.activities.MainActivity;
import com.ralrirex.iqra.activities.hajj_activites.NewsScreen;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class NewsTest extends AppTestSupport {

    /** Scrolls the list to its last row, as a finger would, and lets the screen catch up. */
    private static void scrollToEnd(ListView list) {
        list.setSelection(list.getAdapter().getCount() - 1);
        // setSelection only takes effect when the list is next laid out, so the list is measured
        // and laid out at its current size to apply the selection.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        settle();
    }

    private static String text(ListView list, int row) {
        View view = list.getAdapter().getView(row, null, list);
        return ((TextView) view.findViewById(R.id.text)).getText().toString();
    }

    @Test
    public void newsBarOpensNewsThatAppendsPagesOfTenUpToTheLastPage() throws Exception {
        storeLanguage("en");
        MainActivity main = start(MainActivity.class);
        assertEquals("Moon sighting committee meets this evening",
                ((TextView) main.findViewById(R.id.headline)).getText().toString());
        main.findViewById(R.id.newbar).performClick();
        Activity news = next(main);
        assertEquals(NewsScreen.class, news.getClass());
        ListView list = news.findViewById(R.id.list_videos);
        int count = list.getAdapter().getCount();
        // The first load must be made of whole pages of ten.
        assertEquals(0, count % 10);
        // With 23 items in all, the loop runs twice: 10 becomes 20, then 20 becomes 23, because
        // the last page holds only three.
        while (count < 23) {
            scrollToEnd(list);
            assertEquals(Math.min(23, count + 10), list.getAdapter().getCount());
            count = list.getAdapter().getCount();
        }
        // the earlier pages stay, in order, and nothing is asked for past the last page
        assertEquals("Moon sighting committee meets this evening", text(list, 0));
        // Row 10 is the first row of the second page, and row 22 is the last row of the third
        // page.
        assertEquals("Volunteers distribute food parcels", text(list, 10));
        assertEquals("Arabic classes open for registration", text(list, 22));
        // Two more scrolls past the last page must not change the count.
        scrollToEnd(list);
        scrollToEnd(list);
        assertEquals(23, list.getAdapter().getCount());
        assertEquals("30 March 24 18:40PM", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.date)).getText().toString());
    }

    @Test
    public void urduReadersGetTheUrduNews() throws Exception {
        storeLanguage("ur");
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.newbar).performClick();
        ListView list = next(main).findViewById(R.id.list_videos);
        // Compares the first row with the fixed Urdu headline the test expects.
        assertEquals("\u0631\u0648\u06cc\u062a \u06c1\u0644\u0627\u0644 \u06a9\u0645\u06cc\u0679\u06cc \u06a9\u0627 \u0627\u062c\u0644\u0627\u0633 \u0622\u062c \u0634\u0627\u0645", text(list, 0));
    }
}
