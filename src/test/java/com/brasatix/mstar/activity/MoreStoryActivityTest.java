/*
 * Checks MoreStoryActivity with one fixture story. It covers the HTML in its WebView, the share
 * chooser and up navigation. On an xlarge landscape screen, it checks that back finishes the
 * activity when the section name has no feed. story() builds the item list that
 * PushedArticleActivityTest also uses.
 */
package com.brasatix.mstar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.brasatix.mstar.Feeds;
import com.brasatix.mstar.R;
import com.brasatix.mstar.objects.RssItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MoreStoryActivityTest {

    /**
     * One Lokal item whose description holds an image; its title and link are the ones
     * ArticleFragmentTest expects an in-site link to resolve to.
     */
    static ArrayList<RssItem> story() {
        ArrayList<RssItem> story = new ArrayList<>();
        story.add(new RssItem("Lagi Lokal: cerita 1", "https://www.mstar.com.my/lokal/2026/12/15/lagi-lokal--cerita-1", "", "Wed, 16 Dec 2026 08:00:00 +0800",
                "Aminah Yusof", "<img src=\"https://clips.news.example/images/red.png\" alt=\"\" />", "Gambar hiasan",
                "<p>Isi cerita lokal.</p>", "", "", "Lokal", null, null, 0, 1, "g1"));
        return story;
    }

    @Test
    public void showsTheStorySharesItAndGoesBack() {
        Intent intent = new Intent().putExtra("sectionName", "Utama").putParcelableArrayListExtra("RssItems", story());
        MoreStoryActivity more = Feeds.start(MoreStoryActivity.class, intent);
        String html = shadowOf((WebView) more.findViewById(R.id.webViewMoreStory)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("Lagi Lokal: cerita 1"));
        assertTrue(html.contains("Aminah Yusof"));
        assertTrue(html.contains("Isi cerita lokal."));

        // Share wraps a SEND intent in a chooser, with the title as subject and the item's link as
        // text.
        more.onOptionsItemSelected(new RoboMenuItem(R.id.action_share));
        Intent send = shadowOf(more).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Lagi Lokal: cerita 1", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("https://www.mstar.com.my/lokal/2026/12/15/lagi-lokal--cerita-1", send.getStringExtra(Intent.EXTRA_TEXT));

        // The home (up) item must finish the activity.
        more.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(more.isFinishing());
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void landscapeBackClosesTheStoryWhenNoSectionFeedComes() {
        // The section name used here has no feed of its own, yet back must still finish the
        // activity.
        Intent intent = new Intent().putExtra("sectionName", "Mengenai Kami").putParcelableArrayListExtra("RssItems", story());
        MoreStoryActivity more = Feeds.start(MoreStoryActivity.class, intent);
        more.onBackPressed();
        Feeds.waitFor(more::isFinishing);
    }
}
