/*
 * Robolectric tests that call the AnalyticsUtils tracking methods and read back what reached
 * Firebase through FirebaseEvents, plus the log lines of the Google Analytics and Cxense calls.
 * The item helper builds RssItems that differ only in title, lead and content, so each test varies
 * just the field it checks.
 */
package com.brasatix.mstar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import com.brasatix.mstar.helper.Utils;
import com.brasatix.mstar.objects.RssItem;
import com.google.android.gms.analytics.HitBuilders;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Fixed link, date, author, section and video fields; videoId "vid1" is what the video test
     * expects as item_id.
     */
    private static RssItem item(String title, String lead, String content) {
        return new RssItem(title, "https://www.mstar.com.my/lokal/x", "", "Wed, 16 Dec 2026 23:30:00 +0800", "Siti", lead, "",
                content, "", "", "Lokal", "vid1", "youtube", 0, 1, "g1");
    }

    /**
     * Builds a string of count 'a' characters: a new char array holds only NUL characters, and
     * each is replaced by 'a'; repeat(3) gives "aaa".
     */
    private static String repeat(int count) {
        return new String(new char[count]).replace('\0', 'a');
    }

    @Test
    public void screensArticlesAndTrackersReceiveWhatTheScreensSend() {
        AnalyticsUtils.trackScreenLoads(context, "Utama");
        // The screen name Utama is expected to be reported with page_type Home.
        assertEquals("Home", FirebaseEvents.last("view_screen").getString("page_type"));
        AnalyticsUtils.trackViewArticle(context, item("Tajuk", "", "isi"));
        Bundle view = FirebaseEvents.last("view_item");
        assertEquals("Tajuk", view.getString("item_name"));
        assertEquals("2026-12-16", view.getString("content_date"));

        // comScore's core is native Android code: its JVM side takes the calls and sends nothing.
        AnalyticsUtils.trackComScore(context, item("Tajuk", "", ""));

        // initialize has to come before getInstance, which otherwise throws; the sent hit is
        // checked through its GoogleAnalytics log line.
        AnalyticsTrackers.initialize(context);
        AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP)
                .send(new HitBuilders.EventBuilder().setCategory("c").setAction("Open App").setLabel("l").build());
        assertTrue(ShadowLog.getLogsForTag("GoogleAnalytics").get(0).msg.contains("action=Open App"));

        Utils.startCxenseTrack(context, "https://www.mstar.com.my/lokal/x");
        assertTrue(ShadowLog.getLogsForTag("Cxense").get(0).msg.contains("https://www.mstar.com.my/lokal/x user=account@mail.example"));
    }

    @Test
    public void titlesAreCutAtAHundredCharacters() {
        // A 150-character title comes back as its first 97 characters plus "...", 100 characters
        // in all. A title of exactly 100 passes unchanged, so the cut only applies above 100.
        AnalyticsUtils.trackSelectContent(context, item(repeat(150), "", ""), 3L);
        assertEquals(repeat(97) + "...", FirebaseEvents.last("select_content").getString("item_name"));
        AnalyticsUtils.trackArticleShare(context, item(repeat(100), "", ""));
        assertEquals(repeat(100), FirebaseEvents.last("share").getString("item_name"));
    }

    @Test
    public void contentTypeComesFromTheLeadThenTheContent() {
        // content_type is expected in this order. A lead holding a YouTube embed URL gives Video
        // Standalone. An image lead with a YouTube iframe in the content gives Article with Video
        // Embed. Neither gives Article.
        AnalyticsUtils.trackSelectContent(context, item("t", "https://www.youtube.com/embed/x", "youtube"), 1L);
        assertEquals("Video Standalone", FirebaseEvents.last("select_content").getString("content_type"));
        AnalyticsUtils.trackSelectContent(context, item("t", "<img/>", "<iframe src='youtube'>"), 1L);
        assertEquals("Article with Video Embed", FirebaseEvents.last("select_content").getString("content_type"));
        AnalyticsUtils.trackSelectContent(context, item("t", "<img/>", "<p/>"), 1L);
        assertEquals("Article", FirebaseEvents.last("select_content").getString("content_type"));
    }

    @Test
    public void videoPlayerEventsFollowTheAction() {
        // A play at progress 0.6 sends nothing, while one at 0.2 sends Play 0%. Progress passes
        // its value through, complete reports 100% whatever the value, and pause is sent as Stop
        // with its raw value.
        AnalyticsUtils.trackVideoPlayer(context, item("t", "", ""), "play", "0.6");
        assertNull(FirebaseEvents.last("video_player"));
        AnalyticsUtils.trackVideoPlayer(context, item("t", "", ""), "play", "0.2");
        assertEquals("Play 0%", summary());
        AnalyticsUtils.trackVideoPlayer(context, item("t", "", ""), "progress", "42.5");
        assertEquals("Progress 42.5", summary());
        AnalyticsUtils.trackVideoPlayer(context, item("t", "", ""), "complete", "120");
        assertEquals("Complete 100%", summary());
        AnalyticsUtils.trackVideoPlayer(context, item("t", "", ""), "pause", "30");
        assertEquals("Stop 30", summary());
        assertEquals("vid1", FirebaseEvents.last("video_player").getString("item_id"));
    }

    /**
     * Joins player_action and player_progress of the latest video_player event, for example
     * "Progress 42.5".
     */
    private static String summary() {
        Bundle event = FirebaseEvents.last("video_player");
        return event.getString("player_action") + " " + event.getString("player_progress");
    }
}
