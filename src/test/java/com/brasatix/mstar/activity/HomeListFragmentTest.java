/*
 * Checks the portrait home list in MainActivity against the feeds served by FeedServer. It covers
 * row order with the ad and footer rows, the more-stories caches written at start, and
 * pull-to-refresh after the served feed is edited. It also covers the More News button, which
 * swaps content_frame to the Lokal NewsListFragment. FeedServer.replace changes what later fetches
 * receive, and tearDown's reset restores the fixture feeds so that each test starts from them. The
 * static pull helper is also used by the landscape and section tests.
 */
package com.brasatix.mstar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brasatix.mstar.Feeds;
import com.brasatix.mstar.R;
import com.brasatix.mstar.adapters.NoInternetAdapter;
import com.brasatix.mstar.feedserver.FeedServer;
import com.brasatix.mstar.objects.RssItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeListFragmentTest {

    private MainActivity main;
    private RecyclerView list;

    @Before
    public void setUp() {
        Feeds.settings();
        main = Feeds.start(MainActivity.class, new Intent());
        list = main.findViewById(R.id.recyclerView);
    }

    @After
    public void tearDown() {
        FeedServer.reset();
    }

    /** Pulls the list down, as a user would, and lets the delayed reload start. */
    static void pull(SwipeRefreshLayout swipe) {
        // The refresh listener is read from the layout's private mListener field and called
        // directly, skipping the swipe gesture; the main looper is then advanced 3 seconds so that
        // a reload posted with a delay up to that long gets to run.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void homeListShowsTheHeadlinesAdSlotsAndFooter() {
        // Rows 3 and 8 carry no headline and report view types 3 and 4, the two ad slots; row 13
        // is the last story, and child 14 is the footer, whose text must contain the current year.
        List<String> rows = Feeds.headlines(list);
        assertEquals("Banjir surut di tiga daerah", rows.get(0));
        assertEquals("", rows.get(3));
        assertEquals("", rows.get(8));
        assertEquals("Nelayan terima bantuan musim tengkujuh", rows.get(13));
        assertEquals(3, list.getAdapter().getItemViewType(3));
        assertEquals(4, list.getAdapter().getItemViewType(8));
        TextView footer = list.getChildAt(14).findViewById(R.id.tvFooter1);
        assertTrue(footer.getText().toString().contains(String.valueOf(Calendar.getInstance().get(Calendar.YEAR))));
        // The first row's thumbnail loads asynchronously, so the test passes only once a drawable
        // has arrived.
        ImageView thumb = list.getChildAt(0).findViewById(R.id.ivThumnbail);
        Feeds.waitFor(() -> thumb.getDrawable() != null);
    }

    @Test
    public void moreStoriesFeedsAreCached() {
        // Each of the six more-stories sections must end up with its own cache file, and waitFor
        // polls until that file exists.
        for (String name : new String[]{"spotlight", "lokal", "xpose", "global", "sukan", "travel"}) {
            Feeds.waitFor(Feeds.cached("more_stories_" + name)::exists);
        }
    }

    @Test
    public void pullToRefreshLoadsTheChangedFeed() throws Exception {
        // This first headlines call waits for the initial load, so the edited feed below can only
        // be seen through the refresh.
        Feeds.headlines(list);
        String feed = new String(FeedServer.body("rss_utama.xml"), StandardCharsets.UTF_8);
        // Only the first headline's text changes, so the wait below succeeds only once the list
        // shows the refetched feed.
        FeedServer.replace("rss_utama.xml", feed.replace("Banjir surut di tiga daerah", "Banjir surut di semua daerah"));
        pull(main.findViewById(R.id.activity_main_swipe_refresh_layout));
        Feeds.waitFor(() -> "Banjir surut di semua daerah".equals(Feeds.headlines(list).get(0)));
    }

    @Test
    public void moreNewsOpensTheLokalList() {
        Feeds.headlines(list);
        main.findViewById(R.id.MoreNews).performClick();
        Feeds.waitFor(() -> main.getFragmentManager().findFragmentById(R.id.content_frame) instanceof NewsListFragment);
        Fragment lokal = main.getFragmentManager().findFragmentById(R.id.content_frame);
        assertEquals("Lokal", ((TextView) main.getSupportActionBar().getCustomView().findViewById(R.id.appbar_section_name)).getText().toString());
        assertEquals("Majlis perbandaran naik taraf jalan", Feeds.headlines(lokal.getView().findViewById(R.id.recyclerView)).get(0));
    }

    @Test
    public void moreNewsTappedBeforeTheHomeFeedCameOpensTheLokalFeed() {
        // Tasks submitted to AsyncTask are collected instead of run, so the click below happens
        // while the home feed is still unfetched.
        List<Runnable> queued = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(queued::add);
        MainActivity early = Feeds.start(MainActivity.class, new Intent());
        early.findViewById(R.id.MoreNews).performClick();
        // A copy of the queue is run, because running tasks can add new ones to the list while it
        // is being walked.
        new ArrayList<>(queued).forEach(Runnable::run);
        Feeds.waitFor(() -> early.getFragmentManager().findFragmentById(R.id.content_frame) instanceof NewsListFragment);
        // The Lokal fragment must receive the Lokal items in its ENTIRE_RSS argument, even though
        // the home feed had not arrived when More News was tapped.
        List<RssItem> opened = early.getFragmentManager().findFragmentById(R.id.content_frame).getArguments().getParcelableArrayList(NewsListFragment.ENTIRE_RSS);
        assertEquals("Majlis perbandaran naik taraf jalan", opened.get(0).getTitle());
    }

    @Test
    public void afterAFailedMoreNewsFetchPullToRefreshRefillsTheHomeList() {
        Feeds.headlines(list);
        // An empty Lokal feed makes the More News fetch fail, which is expected to leave
        // NoInternetAdapter on the home list.
        FeedServer.replace("rss_lokal.xml", "");
        main.findViewById(R.id.MoreNews).performClick();
        Feeds.waitFor(() -> list.getAdapter() instanceof NoInternetAdapter);
        // With the fixture feeds restored, a pull must bring back more than one row and keep
        // HomeListFragment in content_frame with the original first headline.
        FeedServer.reset();
        pull(main.findViewById(R.id.activity_main_swipe_refresh_layout));
        Feeds.waitFor(() -> list.getAdapter().getItemCount() > 1);
        assertTrue(main.getFragmentManager().findFragmentById(R.id.content_frame) instanceof HomeListFragment);
        assertEquals("Banjir surut di tiga daerah", Feeds.headlines(list).get(0));
    }
}
