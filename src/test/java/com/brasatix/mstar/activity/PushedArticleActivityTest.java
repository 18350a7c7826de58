/*
 * Checks PushedArticleActivity, the screen the splash opens for a url extra that matches a feed
 * item. It covers the HTML, the mixed-content setting, share and up navigation. On xlarge
 * landscape, it checks that back still finishes the activity when the home feed cannot load.
 */
package com.brasatix.mstar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.brasatix.mstar.Feeds;
import com.brasatix.mstar.R;
import com.brasatix.mstar.feedserver.FeedServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class PushedArticleActivityTest {

    @Test
    public void showsTheArticleSharesItAndGoesBackToTheMainScreen() {
        // With IsFromNotication set, the up action is expected to start MainActivity rather than
        // simply finish.
        Intent intent = new Intent().putParcelableArrayListExtra("RssItems", MoreStoryActivityTest.story())
                .putExtra("IsFromNotication", true);
        PushedArticleActivity pushed = Feeds.start(PushedArticleActivity.class, intent);
        String html = shadowOf((WebView) pushed.findViewById(R.id.webViewPushedArticle)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("Lagi Lokal: cerita 1"));
        assertTrue(html.contains("Isi cerita lokal."));
        assertTrue(html.contains("Gambar hiasan"));
        // http images may load into the https page, http scripts may not.
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, ((WebView) pushed.findViewById(R.id.webViewPushedArticle)).getSettings().getMixedContentMode());

        pushed.onOptionsItemSelected(new RoboMenuItem(R.id.action_share));
        Intent send = shadowOf(pushed).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the item's link, the same link that MoreStoryActivity shares.
        assertEquals("https://www.mstar.com.my/lokal/2026/12/15/lagi-lokal--cerita-1", send.getStringExtra(Intent.EXTRA_TEXT));

        pushed.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(MainActivity.class.getName(), shadowOf(pushed).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void landscapeBackClosesTheArticleWhenTheMainFeedFails() {
        Feeds.up();
        // An empty Utama feed makes the home feed fail; the finally block restores the fixture
        // feeds even if the wait throws.
        FeedServer.replace("rss_utama.xml", "");
        try {
            Intent intent = new Intent().putParcelableArrayListExtra("RssItems", MoreStoryActivityTest.story());
            PushedArticleActivity pushed = Feeds.start(PushedArticleActivity.class, intent);
            pushed.onBackPressed();
            Feeds.waitFor(pushed::isFinishing);
        } finally {
            FeedServer.reset();
        }
    }
}
