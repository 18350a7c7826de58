/*
 * Checks where the article list adapter puts ad slots among its rows, and which article a tapped
 * row opens. View types show the layout: ten Utama items with DFP on give type 0, then nine type-1
 * rows split by slot types 3 and 4, then a closing 2. SAS alone gives type 13 in both slots, and
 * DFP wins when both flags are on. A tapped row must start the reader with the section name and an
 * article index that skips the slot rows above it.
 */
package com.brasatix.mstar.adapters;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brasatix.mstar.R;
import com.brasatix.mstar.objects.RssItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class CustomArticleListAdapterTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Builds count items that differ only in title, link and the last field. Each has the same
     * thumbnail URL and the section Lokal.
     */
    static ArrayList<RssItem> items(int count) {
        ArrayList<RssItem> items = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            items.add(new RssItem("Berita " + i, "https://www.mstar.com.my/lokal/" + i, "ringkasan", "Wed, 16 Dec 2026 08:00:00 +0800",
                    "Siti", "", "", "<p>isi</p>", "https://clips.news.example/images/red.png", "", "Lokal", null, null, 0, 1, "g" + i));
        }
        return items;
    }

    /**
     * Joins the view type of every adapter position into one space-separated string, so a whole
     * layout is compared in one assert.
     */
    private String types(ArrayList<RssItem> list, String section, Boolean dfp, Boolean sas) {
        CustomArticleListAdapter adapter = new CustomArticleListAdapter(activity, R.layout.listview_news, list, section, dfp, sas);
        StringBuilder types = new StringBuilder();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            types.append(adapter.getItemViewType(i)).append(' ');
        }
        return types.toString().trim();
    }

    @Test
    public void insertsTheAdSlotsOfEachSection() {
        // With ten items, a type-3 slot follows the third item and a type-4 slot follows the
        // seventh; the last three items and type 2 come after.
        assertEquals("0 1 1 3 1 1 1 1 4 1 1 1 2", types(items(10), "Utama", true, false));
        assertEquals("0 1 1 13 1 1 1 1 13 1 1 1 2", types(items(10), "Utama", false, true));
        assertEquals("0 1 1 1 1 1 1 1 1 1 2", types(items(10), "Utama", false, false));
        // Five items leave room for the top slot only, and with both flags on that slot takes the
        // DFP type 3.
        assertEquals("0 1 1 3 1 1 2", types(items(5), "Utama", true, true));
        assertEquals("0 1 1 7 1 2", types(items(4), "Lokal", true, false));
        assertEquals("0 1 1 13 1 2", types(items(4), "Xpose", null, true));
        // Three Sukan items get no slot, and Lain gets none even with four items, while four Lokal
        // items already get type 7 after the third.
        assertEquals("0 1 1 2", types(items(3), "Sukan", true, false));
        assertEquals("0 1 1 1 2", types(items(4), "Lain", true, false));
    }

    /** Lays the list out, with DFP slots or none. */
    private RecyclerView shown(ArrayList<RssItem> list, String section, boolean ads) {
        RecyclerView recycler = new RecyclerView(activity);
        recycler.setLayoutManager(new LinearLayoutManager(activity));
        recycler.setAdapter(new CustomArticleListAdapter(activity, R.layout.listview_home, list, section, ads, false));
        // An exact height of 20000 pixels lays out every row, so a child's index equals its
        // adapter position and tap can address rows by position.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 20000);
        return recycler;
    }

    /** Lays the list out, taps the row and returns the article index that the reader is opened on. */
    private int tap(ArrayList<RssItem> list, String section, int row) {
        return tap(shown(list, section, true), section, row);
    }

    private int tap(RecyclerView recycler, String section, int row) {
        // performClick runs the row's listener, which starts the reader. The started intent is
        // then read back from the activity's shadow.
        recycler.getChildAt(row).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(section, intent.getStringExtra("SectionName"));
        return intent.getIntExtra("RssItemsPosition", -1);
    }

    @Test
    public void aTappedRowOpensItsArticlePastTheAdSlots() {
        // Slots sit at rows 3 and 8, and each slot above a row lowers the article index by one. So
        // row 2 opens article 2, row 4 opens 3, row 7 opens 6 and row 9 opens 7.
        assertEquals(2, tap(items(10), "Utama", 2));
        assertEquals(3, tap(items(10), "Utama", 4));
        assertEquals(6, tap(items(10), "Utama", 7));
        assertEquals(7, tap(items(10), "Utama", 9));
        // Twelve Lokal items put one slot above row 10, so that row opens article 9.
        assertEquals(9, tap(items(12), "Lokal", 10));
        // Short lists: Utama with the top slot alone, a section too short for its slot.
        assertEquals(4, tap(items(5), "Utama", 5));
        assertEquals(2, tap(items(3), "Lokal", 2));
    }

    @Test
    public void aSecondAdapterLeavesTheFirstListsRowsAlone() {
        RecyclerView home = shown(items(10), "Utama", true);
        // Building a second adapter for another section and list must not change how the first
        // list, already shown, maps rows to articles.
        new CustomArticleListAdapter(activity, R.layout.listview_news, items(2), "Lokal", true, false);
        assertEquals(7, tap(home, "Utama", 9));
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void withoutAdSlotsTheTabletOpensTheTappedArticle() {
        // On an xlarge landscape screen with no slots, row 9 opens article 9 unchanged.
        assertEquals(9, tap(shown(items(12), "Utama", false), "Utama", 9));
    }
}
