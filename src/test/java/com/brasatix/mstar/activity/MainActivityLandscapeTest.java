/*
 * Exercises MainActivityLandscape on an xlarge landscape configuration, where the list and the
 * article ViewPager are shown side by side. The tests check the pager's size and page content, the
 * more-stories cache file for each section, and the prev, next and share actions that follow the
 * pager position. They also cover drawer picks, restoring from a saved Bundle, and
 * pull-to-refresh. Some tests hold back AsyncTask work with ShadowPausedAsyncTask, or drain the
 * serial executor, to force an order between the home feed task and the more-stories tasks.
 * FeedServer.reset in tearDown undoes any feed edits.
 */
package com.brasatix.mstar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.AsyncTask;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brasatix.mstar.Feeds;
import com.brasatix.mstar.R;
import com.brasatix.mstar.feedserver.FeedServer;
import com.brasatix.mstar.helper.ArticleArrayContainer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class MainActivityLandscapeTest {

    private MainActivityLandscape land;
    private RecyclerView list;

    @Before
    public void setUp() {
        Feeds.settings();
        land = Feeds.start(MainActivityLandscape.class, new Intent());
        list = land.findViewById(R.id.recyclerViewLand);
    }

    @After
    public void tearDown() {
        FeedServer.reset();
    }

    /**
     * Waits until the named cache file exists, then returns its whole contents decoded as UTF-8.
     */
    private String cached(String name) throws Exception {
        File file = Feeds.cached(name);
        Feeds.waitFor(file::exists);
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void listStandsBesideTheArticlePager() throws Exception {
        assertEquals("Banjir surut di tiga daerah", Feeds.headlines(list).get(0));
        ViewPager pager = land.findViewById(R.id.viewPagerArticleLand);
        // The pager holds 12 pages, the same count as the home feed items that the splash test
        // checks.
        assertEquals(12, pager.getAdapter().getCount());
        // After moving to page 3, that page must show its own article, found by title through
        // ArticleActivityTest.page.
        pager.setCurrentItem(3);
        ArticleActivityTest.page(land, "Kereta api baharu mula beroperasi");
    }

    @Test
    public void openingPageShowsItsArticleBeforeAnyMoreStoriesCache() throws Exception {
        // Queued behind every task started so far: once it runs, setUp's six more-stories caches are written.
        CountDownLatch drained = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(drained::countDown);
        drained.await();
        // Deleting all six caches guarantees that none of them is present when the first page
        // renders below.
        for (String section : new String[]{"spotlight", "xpose", "lokal", "global", "sukan", "travel"}) {
            assertTrue(Feeds.cached("more_stories_" + section).delete());
        }
        // A first start, nothing tapped yet: the Utama feed task runs, the more-stories tasks stay queued.
        ArticleArrayContainer.getInstance().mArticlesArray = null;
        List<Runnable> queued = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(queued::add);
        MainActivityLandscape first = Feeds.start(MainActivityLandscape.class, new Intent());
        queued.get(0).run();
        String html = ArticleActivityTest.page(first, "Banjir surut di tiga daerah");
        assertTrue(html.contains("Hak Cipta © " + Calendar.getInstance().get(Calendar.YEAR)));
    }

    @Test
    public void moreStoriesCachesHoldTheirOwnSection() throws Exception {
        String sukan = cached("more_stories_sukan");
        String global = cached("more_stories_global");
        // Each cache may contain only its own section's link paths, which shows that the two
        // caches were not written from each other's feed.
        assertTrue(sukan.contains("/sukan/") && !sukan.contains("/global/"));
        assertTrue(global.contains("/global/") && !global.contains("/sukan/"));
    }

    @Test
    public void prevNextAndShareFollowThePager() {
        Feeds.headlines(list);
        RoboMenu menu = new RoboMenu(land);
        land.onCreateOptionsMenu(menu);
        // At page 0 the previous action is disabled; one next moves the pager to page 1 and
        // enables previous again.
        assertFalse(menu.findItem(R.id.action_prev).isEnabled());
        land.onOptionsItemSelected(new RoboMenuItem(R.id.action_next));
        assertEquals(1, ((ViewPager) land.findViewById(R.id.viewPagerArticleLand)).getCurrentItem());
        assertTrue(menu.findItem(R.id.action_prev).isEnabled());

        // Share starts a chooser whose EXTRA_INTENT is the SEND intent, and its subject must be
        // the title of the page now shown, at index 1.
        land.onOptionsItemSelected(new RoboMenuItem(R.id.action_share));
        Intent send = shadowOf(land).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Harga minyak kekal minggu ini", send.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void drawerPickLoadsThatSection() {
        Feeds.headlines(list);
        ListView drawer = land.findViewById(R.id.left_drawer);
        // Drawer position 6 is Sukan; the click must set the app bar title and then refill the
        // list with the Sukan feed.
        drawer.performItemClick(drawer.getAdapter().getView(6, null, drawer), 6, 6);
        Feeds.waitFor(() -> land.getSupportActionBar().getCustomView().findViewById(R.id.appbar_section_name) != null);
        assertEquals("Sukan", ((TextView) land.getSupportActionBar().getCustomView().findViewById(R.id.appbar_section_name)).getText().toString());
        Feeds.waitFor(() -> "Skuad negara mara ke separuh akhir".equals(Feeds.headlines(list).get(0)));
    }

    /**
     * Builds a controller without starting it and asks for landscape orientation, so each call
     * yields a fresh activity instance.
     */
    private static ActivityController<MainActivityLandscape> landscape() {
        ActivityController<MainActivityLandscape> controller = Robolectric.buildActivity(MainActivityLandscape.class, new Intent());
        controller.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        return controller;
    }

    @Test
    public void recreatedScreenLoadsItsListAgain() {
        Bundle saved = new Bundle();
        // The first instance is set up and its state saved; a second instance is set up from that
        // Bundle and must still load the home list on its own.
        landscape().setup().saveInstanceState(saved);
        MainActivityLandscape again = landscape().setup(saved).get();
        assertEquals("Banjir surut di tiga daerah", Feeds.headlines(again.findViewById(R.id.recyclerViewLand)).get(0));
    }

    @Test
    public void pullToRefreshLoadsTheChangedFeed() throws Exception {
        Feeds.headlines(list);
        // About Us opens over the list and leaves its section as it was.
        ListView drawer = land.findViewById(R.id.left_drawer);
        drawer.performItemClick(drawer.getAdapter().getView(9, null, drawer), 9, 9);
        String feed = new String(FeedServer.body("rss_utama.xml"), StandardCharsets.UTF_8);
        FeedServer.replace("rss_utama.xml", feed.replace("Banjir surut di tiga daerah", "Banjir surut di empat daerah"));
        // The shared pull helper is given this layout's own swipe refresh id.
        HomeListFragmentTest.pull(land.findViewById(R.id.activity_main_landscape_swipe_refresh_layout));
        Feeds.waitFor(() -> "Banjir surut di empat daerah".equals(Feeds.headlines(list).get(0)));
    }
}
