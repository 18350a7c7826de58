/*
 * Opens section lists through the portrait drawer, using MainActivityTest.pick, and checks how
 * they are laid out and loaded. It covers the Lokal list's vertical lead story, horizontal rows
 * and ad slot, and a refresh of the Global list after its served feed is edited. It also covers
 * LatestListFragment's spinner state, and the single NoInternetAdapter row shown when the feed
 * server is stopped. tearDown resets FeedServer and calls Feeds.up, so an edited or stopped server
 * does not carry over into the next test.
 */
package com.brasatix.mstar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brasatix.mstar.Feeds;
import com.brasatix.mstar.R;
import com.brasatix.mstar.adapters.NoInternetAdapter;
import com.brasatix.mstar.feedserver.FeedServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class SectionListsTest {

    private MainActivity main;

    @Before
    public void setUp() {
        Feeds.settings();
        main = Feeds.start(MainActivity.class, new Intent());
    }

    @After
    public void tearDown() {
        FeedServer.reset();
        Feeds.up();
    }

    /**
     * Taps the drawer row and returns the RecyclerView inside whatever fragment then fills
     * content_frame.
     */
    private RecyclerView pick(int position) {
        return MainActivityTest.pick(main, position).getView().findViewById(R.id.recyclerView);
    }

    @Test
    public void newsListLeadsWithTheStoryHeaderAndHasItsAdSlot() {
        // Position 4 is Lokal; its lead story at child 0 is laid out vertically, the next row
        // horizontally, and row 3 is the ad slot with view type 7.
        RecyclerView list = pick(4);
        assertEquals("Majlis perbandaran naik taraf jalan", Feeds.headlines(list).get(0));
        assertEquals(LinearLayout.VERTICAL, ((LinearLayout) list.getChildAt(0)).getOrientation());
        assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) list.getChildAt(1)).getOrientation());
        assertEquals(7, list.getAdapter().getItemViewType(3));
    }

    @Test
    public void pullToRefreshLoadsTheChangedSection() throws Exception {
        // Position 5 is Global; only the start of its first headline is edited, so the wait
        // matches only the refetched text.
        RecyclerView list = pick(5);
        assertEquals("Sidang iklim berakhir dengan perjanjian", Feeds.headlines(list).get(0));
        String feed = new String(FeedServer.body("rss_global.xml"), StandardCharsets.UTF_8);
        FeedServer.replace("rss_global.xml", feed.replace("Sidang iklim berakhir", "Sidang iklim bermula"));
        HomeListFragmentTest.pull(main.findViewById(R.id.activity_main_swipe_refresh_layout));
        Feeds.waitFor(() -> "Sidang iklim bermula dengan perjanjian".equals(Feeds.headlines(list).get(0)));
    }

    @Test
    public void latestListStopsItsSpinnerOnceSetUp() {
        LatestListFragment latest = new LatestListFragment();
        // commitNow attaches the fragment synchronously, so its view exists when the spinner is
        // checked.
        main.getFragmentManager().beginTransaction().replace(R.id.content_frame, latest).commitNow();
        assertFalse(((SwipeRefreshLayout) latest.getView().findViewById(R.id.activity_main_swipe_refresh_layout)).isRefreshing());
    }

    @Test
    public void aFeedThatCannotLoadShowsTheNoInternetRow() {
        // With the server stopped, the fetch for position 6 fails and the list must fall back to
        // NoInternetAdapter with exactly one row.
        FeedServer.stop();
        RecyclerView list = pick(6);
        Feeds.waitFor(() -> list.getAdapter() != null);
        assertTrue(list.getAdapter() instanceof NoInternetAdapter);
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
