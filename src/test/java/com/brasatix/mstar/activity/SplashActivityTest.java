/*
 * Launches SplashActivity and follows where it leads. That is MainActivity with the parsed home
 * feed, MainActivityLandscape on xlarge landscape, PushedArticleActivity when a url extra matches
 * a feed item, or a toast when there is no connection or storage is denied. The launch helper
 * answers the storage permission request if one is made. It then polls for up to five seconds
 * until an activity is started or a toast appears. tearDown sets the static isPortrait field back
 * to true because it persists across tests in the same process.
 */
package com.brasatix.mstar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brasatix.mstar.Feeds;
import com.brasatix.mstar.R;
import com.brasatix.mstar.feedserver.FeedServer;
import com.brasatix.mstar.objects.RssItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Both storage permissions, in the order whose results are passed back through
     * onRequestPermissionsResult.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private static final Intent LAUNCHER = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);

    @Before
    public void setUp() {
        Feeds.up();
    }

    @After
    public void tearDown() {
        Feeds.up();
        // The splash keeps its screen class in a static field for the life of the process.
        ReflectionHelpers.setStaticField(SplashActivity.class, "isPortrait", true);
    }

    /**
     * The most recently launched splash, kept so that tests can check whether it is finishing.
     */
    private SplashActivity splash;

    /** Launches the splash and answers its storage prompt; returns the screen it opens, or null. */
    private Intent launch(Intent intent, int answer) {
        splash = Feeds.start(SplashActivity.class, intent);
        // Once allowed, later launches ask no more.
        Intent prompt = shadowOf(splash).peekNextStartedActivity();
        // A permission prompt appears as a started ACTION_REQUEST_PERMISSIONS intent; it is
        // consumed here so that the next started activity is the splash's real target.
        if (prompt != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(prompt.getAction())) {
            shadowOf(splash).getNextStartedActivity();
            if (answer == PackageManager.PERMISSION_GRANTED) {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
            }
            // Request code 2909 is passed back with one answer per permission, as the system would
            // deliver them.
            splash.onRequestPermissionsResult(2909, STORAGE, new int[]{answer, answer});
        }
        // Polls until an activity has been started, a toast exists, or 5000 ms have passed; on
        // timeout getNextStartedActivity returns null.
        long end = System.currentTimeMillis() + 5000;
        while (shadowOf(splash).peekNextStartedActivity() == null && ShadowToast.getLatestToast() == null
                && System.currentTimeMillis() < end) {
            Feeds.waitFor(() -> true);
        }
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void launchOpensHomeListWithTheFeedHeadlines() {
        Intent next = launch(LAUNCHER, PackageManager.PERMISSION_GRANTED);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        ArrayList<RssItem> items = next.getParcelableArrayListExtra("RssItems");
        // The home intent carries all 12 feed items, and MainActivity started with that intent
        // shows them in feed order.
        assertEquals(12, items.size());

        MainActivity main = Feeds.start(MainActivity.class, next);
        RecyclerView list = main.findViewById(R.id.recyclerView);
        assertEquals("Banjir surut di tiga daerah", Feeds.headlines(list).get(0));
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void launchOnAnXlargeScreenOpensTheTabletLayout() {
        Intent next = launch(LAUNCHER, PackageManager.PERMISSION_GRANTED);
        assertEquals(MainActivityLandscape.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void launchExtraWithAFeedLinkOpensThatArticle() {
        // A url extra matching a feed item's link opens that item in PushedArticleActivity with
        // IsFromNotication set, and the splash finishes.
        Intent pushed = new Intent(LAUNCHER).putExtra("url", "https://www.mstar.com.my/spotlight/2026/12/14/sekolah-dibuka-semula-januari");
        Intent next = launch(pushed, PackageManager.PERMISSION_GRANTED);
        assertEquals(PushedArticleActivity.class.getName(), next.getComponent().getClassName());
        ArrayList<RssItem> items = next.getParcelableArrayListExtra("RssItems");
        assertEquals("Sekolah dibuka semula Januari", items.get(0).getTitle());
        assertTrue(next.getBooleanExtra("IsFromNotication", false));
        assertTrue(splash.isFinishing());

        // A url that matches no feed item falls back to MainActivity.
        Intent other = new Intent(LAUNCHER).putExtra("url", "https://www.mstar.com.my/spotlight/2026/12/14/tiada");
        assertEquals(MainActivity.class.getName(), launch(other, PackageManager.PERMISSION_GRANTED).getComponent().getClassName());
    }

    @Test
    public void unreachableFeedShowsTheConnectionToast() {
        // Two failure paths lead to the same toast: first a stopped server, then no active
        // network.
        FeedServer.stop();
        assertNull(launch(LAUNCHER, PackageManager.PERMISSION_GRANTED));
        assertEquals("Sila semak sambungan internet anda dan cuba lagi.", ShadowToast.getTextOfLatestToast());

        // The first toast is cleared so that the second launch's wait cannot end on it.
        ShadowToast.reset();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertNull(launch(LAUNCHER, PackageManager.PERMISSION_GRANTED));
        assertEquals("Sila semak sambungan internet anda dan cuba lagi.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deniedStorageShowsTheStorageToast() {
        // Denying both permissions starts no activity and shows the storage toast instead.
        assertNull(launch(LAUNCHER, PackageManager.PERMISSION_DENIED));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Sila memberikan kebenaran kepada penyimpanan"));
    }
}
