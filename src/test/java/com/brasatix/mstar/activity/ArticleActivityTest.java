/*
 * Drives the article reader from a tap on the home list. setUp downloads the ad settings, opens
 * MainActivity, waits for a cached feed and taps a row to capture the Intent it starts. Each test
 * starts ArticleActivity with that Intent and checks the pager position, the HTML of its pages,
 * the prev and next menu items or the share chooser. page and pageView find the fragment whose
 * WebView shows a given headline.
 */
package com.brasatix.mstar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brasatix.mstar.Feeds;
import com.brasatix.mstar.FirebaseEvents;
import com.brasatix.mstar.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ArticleActivityTest {

    /**
     * The Intent MainActivity started for the tapped row, captured fresh before every test; a test
     * may change it, as the SectionName test does.
     */
    private Intent tapped;

    /** Opens the home list once the more-stories feeds are cached and taps the row. */
    static Intent tapHomeRow(int row, String headline) {
        // The ad settings are downloaded before the home list starts, as the splash screen does,
        // so the ad slot sits at row 3 and the articles keep their row numbers.
        Feeds.settings();
        MainActivity main = Feeds.start(MainActivity.class, new Intent());
        RecyclerView list = main.findViewById(R.id.recyclerView);
        // Waits until the travel more-stories feed is saved as a cache file, so those feeds are on
        // disk before rows are read and tapped.
        Feeds.waitFor(Feeds.cached("more_stories_travel")::exists);
        assertEquals(headline, Feeds.headlines(list).get(row));
        // performClick runs the row's listener at once; getNextStartedActivity then takes the
        // Intent it started, or null if none was started.
        list.getChildAt(row).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /** Row 4 is the first article after the ad slot at row 3. */
    @Before
    public void setUp() {
        tapped = tapHomeRow(4, "Kereta api baharu mula beroperasi");
    }

    /** The HTML loaded into the reader's page for the given headline. */
    static String page(androidx.fragment.app.FragmentActivity activity, String headline) {
        return shadowOf(pageView(activity, headline)).getLastLoadDataWithBaseURL().data;
    }

    /** The reader's page WebView whose HTML shows the headline. */
    static WebView pageView(androidx.fragment.app.FragmentActivity activity, String headline) {
        // A condition that already holds still runs the main looper once, letting queued page
        // loads finish before the fragments are searched.
        Feeds.waitFor(() -> true);
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            View view = fragment.getView();
            WebView web = view == null ? null : view.findViewById(R.id.webViewArticle);
            // Several page fragments can be alive at once, so the page is matched by the headline
            // in its loaded HTML rather than by pager position.
            if (web != null && shadowOf(web).getLastLoadDataWithBaseURL() != null
                    && shadowOf(web).getLastLoadDataWithBaseURL().data.contains(headline)) {
                return web;
            }
        }
        throw new AssertionError("no page shows " + headline);
    }

    @Test
    public void readerOpensOnTheTappedArticleWithItsPage() {
        assertEquals(ArticleActivity.class.getName(), tapped.getComponent().getClassName());
        ArticleActivity reader = Feeds.start(ArticleActivity.class, tapped);
        ViewPager pager = reader.findViewById(R.id.viewPagerArticle);
        // The reader must open on the tapped article: index 3 in its pager, though that article
        // was row 4 in the home list.
        assertEquals(3, pager.getCurrentItem());
        String html = page(reader, "Kereta api baharu mula beroperasi");
        // The page is expected to carry the raw pubDate with its offset, not a reformatted date.
        assertTrue(html.contains("Sun, 13 Dec 2026 11:21:00 +0800"));
        assertTrue(html.contains("Ravi Kumar"));
        assertTrue(html.contains("images/red.png"));
        assertTrue(html.contains("Laporan penuh oleh Ravi Kumar"));
        assertTrue(html.contains("Lebih Artikel"));
        assertTrue(html.contains("Lagi Global: cerita 1"));
        assertTrue(html.contains("Hak Cipta © " + Calendar.getInstance().get(Calendar.YEAR)));
        assertTrue(FirebaseEvents.screens.contains("Viewing Utama story"));
    }

    @Test
    public void prevAndNextMoveAndStopAtTheEnds() {
        ArticleActivity reader = Feeds.start(ArticleActivity.class, tapped);
        ViewPager pager = reader.findViewById(R.id.viewPagerArticle);
        RoboMenu menu = new RoboMenu(reader);
        // The menu is built by hand; later isEnabled checks on this same object show that page
        // changes update the items taken from it.
        reader.onCreateOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.action_prev).isEnabled());

        reader.onOptionsItemSelected(new RoboMenuItem(R.id.action_prev));
        assertEquals(2, pager.getCurrentItem());
        // At index 0 prev turns off. From 10, next moves to 11, and next then turns off, so index
        // 11 is the last page.
        pager.setCurrentItem(0);
        assertFalse(menu.findItem(R.id.action_prev).isEnabled());
        pager.setCurrentItem(10);
        reader.onOptionsItemSelected(new RoboMenuItem(R.id.action_next));
        assertEquals(11, pager.getCurrentItem());
        assertFalse(menu.findItem(R.id.action_next).isEnabled());
        // Finding the last page's WebView shows its fragment was built and loaded with the final
        // headline; page throws otherwise.
        page(reader, "Nelayan terima bantuan musim tengkujuh");
    }

    @Test
    public void shareSendsTheArticleOnScreen() {
        ArticleActivity reader = Feeds.start(ArticleActivity.class, tapped);
        reader.onOptionsItemSelected(new RoboMenuItem(R.id.action_share));
        Intent chooser = shadowOf(reader).getNextStartedActivity();
        // The share action starts a chooser; the ACTION_SEND Intent it offers sits inside it under
        // EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Kereta api baharu mula beroperasi", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("https://www.mstar.com.my/global/2026/12/13/kereta-api-baharu-mula-beroperasi", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void afterASharePagesWithoutASectionNameStillOpen() {
        // Without SectionName, sharing and then moving to the last article must still render that
        // page; page throws if no page shows the headline.
        tapped.removeExtra("SectionName");
        ArticleActivity reader = Feeds.start(ArticleActivity.class, tapped);
        reader.onOptionsItemSelected(new RoboMenuItem(R.id.action_share));
        ((ViewPager) reader.findViewById(R.id.viewPagerArticle)).setCurrentItem(11);
        page(reader, "Nelayan terima bantuan musim tengkujuh");
    }
}
