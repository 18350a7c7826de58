/*
 * Tests the RSS reader in two ways: parse() on XML built by feed(), and getRssItems() against the
 * feed server, whose replace() swaps the served rss_test.xml. The parsing tests cover prefixed
 * elements, entity decoding, enclosures, thumbnails and YouTube leads. The reading tests cover the
 * on-disk cache, its size-based refresh, offline use and a plain HTTP URL.
 */
package com.brasatix.mstar.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.brasatix.mstar.Feeds;
import com.brasatix.mstar.feedserver.FeedServer;
import com.brasatix.mstar.objects.RssItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RssReaderTest {

    private static final String URL = "https://clips.news.example/components/MobileApp/Android/v1.4.3.0/rss_test.xml";

    /**
     * Wraps each string in an item element inside one channel. The content and dc prefixes are
     * declared so that content:encoded and dc:creator parse.
     */
    static String feed(String... items) {
        StringBuilder feed = new StringBuilder("<rss xmlns:content=\"c\" xmlns:dc=\"d\"><channel><title>t</title>");
        for (String item : items) {
            feed.append("<item>").append(item).append("</item>");
        }
        return feed.append("</channel></rss>").toString();
    }

    private List<RssItem> parse(String xml) throws Exception {
        return new RssReader(URL, "test", false).parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * online says whether the reader may download. With false, the offline test expects the copy
     * an earlier call cached.
     */
    private List<RssItem> read(boolean online) throws Exception {
        return new RssReader(URL, "test", RuntimeEnvironment.getApplication(), online, false).getRssItems();
    }

    @After
    public void tearDown() throws Exception {
        // Clearing the replacements and calling Feeds.up undo both replace() and the stop() of the
        // offline test.
        FeedServer.reset();
        Feeds.up();
    }

    @Test
    public void parsesPrefixedElementsAndDecodesTitles() throws Exception {
        // The title text parses to Ali &amp; <b>Abu</b>, and the reader then drops the tags and
        // decodes the entity, giving Ali & Abu. The unknown element with a child is skipped
        // without losing the guid after it.
        RssItem item = parse(feed("<title>Ali &amp;amp; &lt;b&gt;Abu&lt;/b&gt;</title><link>L</link>"
                + "<content:encoded><![CDATA[<p>isi</p>]]></content:encoded><dc:creator>Siti</dc:creator>"
                + "<unknown><deep>x</deep></unknown><guid>G</guid>")).get(0);
        assertEquals("Ali & Abu", item.getTitle());
        assertEquals("<p>isi</p>", item.getContent());
        assertEquals("Siti", item.getAuthor());
        assertEquals("G", item.getGuid());
        assertEquals("L", item.getLink());
    }

    @Test
    public void keepsTheFirstEnclosureAndReadsTheThumbFlag() throws Exception {
        List<RssItem> items = parse(feed(
                "<enclosure url=\"first.png\"/><enclosure url=\"second.png\"/><thumb url=\"a b.png\" default=\"1\"/><guid>G</guid>",
                "<thumb url=\"c.png\" default=\"0\"/>"));
        Parcel parcel = Parcel.obtain();
        items.get(0).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // Skips the first nine strings that RssItem writes, so the tenth read is the enclosure
        // URL; this relies on RssItem's parcel order.
        for (int i = 0; i < 9; i++) {
            parcel.readString();
        }
        assertEquals("first.png", parcel.readString());
        assertEquals("G", items.get(0).getGuid());
        // The space in the thumbnail URL is percent-encoded, and a default of 1 or 0 becomes the
        // image flag.
        assertEquals("a%20b.png", items.get(0).getThumb());
        assertEquals(1, items.get(0).getIsDefaultImage());
        assertEquals(0, items.get(1).getIsDefaultImage());
    }

    @Test
    public void rewritesShortYoutubeLeads() throws Exception {
        // The lead's escaped iframe is decoded, and the short YouTube link becomes an embed link
        // with the same video id.
        RssItem item = parse(feed("<lead>&lt;iframe src=\"https://youtu.be/abc\"&gt;</lead>")).get(0);
        assertEquals("<iframe src=\"https://www.youtube.com/embed/abc\">", item.getLead());
    }

    @Test
    public void emptyFeedGivesNoItems() throws Exception {
        // A channel with no items parses to an empty list, not null.
        assertTrue(parse(feed()).isEmpty());
    }

    @Test
    public void cachesTheFeedAndFollowsItsChanges() throws Exception {
        Feeds.up();
        FeedServer.replace("rss_test.xml", feed("<title>one</title>"));
        assertEquals("one", read(true).get(0).getTitle());

        FeedServer.replace("rss_test.xml", feed("<title>three</title>"));
        // one has 3 letters and three has 5, so the feed's size changes and the new copy is read.
        assertEquals("three", read(true).get(0).getTitle());

        // Only the size tells a change: a feed of the same length keeps the cached copy.
        FeedServer.replace("rss_test.xml", feed("<title>there</title>"));
        // there has 5 letters, as three does, so the size is unchanged and the old title comes
        // back.
        assertEquals("three", read(true).get(0).getTitle());
    }

    @Test
    public void offlineReadsTheCachedCopy() throws Exception {
        Feeds.up();
        FeedServer.replace("rss_test.xml", feed("<title>kept</title>"));
        read(true);
        FeedServer.stop();
        assertEquals("kept", read(false).get(0).getTitle());
        // Online, a download that fails reads the cached copy too.
        assertEquals("kept", read(true).get(0).getTitle());
        // A reader built with no context argument finds the same cached copy.
        assertEquals("kept", new RssReader(URL, "test", false).getRssItems().get(0).getTitle());
    }

    @Test
    public void plainHttpFeedGivesNothing() throws Exception {
        // A plain http URL yields null rather than an empty list.
        assertNull(new RssReader("http://clips.news.example/rss_test.xml", "test", true).getRssItems());
    }
}
