/*
 * Drives the article reader opened from the first home row through its WebView. Links go through
 * the WebView client's URL override, an image tap goes through the JavaScript bridge named
 * "Android", and a scroll is fired after the page has been paged away. Each test then reads back
 * either the Intent the reader started or the events recorded by FirebaseEvents, so every check
 * depends on the fixture feed that Feeds serves. setUp must run first, because follow and the
 * image test both use the WebView it finds by the article's title.
 */
package com.brasatix.mstar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.viewpager.widget.ViewPager;


import com.brasatix.mstar.Feeds;
import com.brasatix.mstar.FirebaseEvents;
import com.brasatix.mstar.R;
import com.brasatix.mstar.objects.ImageItem;
import com.brasatix.mstar.objects.RssItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class ArticleFragmentTest {

    /**
     * The reader activity and the WebView showing the first home article, both rebuilt before
     * every test.
     */
    private ArticleActivity reader;
    private WebView web;

    /** The first home article: its content links to a more-stories item, an email and a web page. */
    @Before
    public void setUp() {
        reader = Feeds.start(ArticleActivity.class, ArticleActivityTest.tapHomeRow(0, "Banjir surut di tiga daerah"));
        web = ArticleActivityTest.pageView(reader, "Banjir surut di tiga daerah");
    }

    /**
     * Asserts that the WebView client claims the URL by returning true, so the WebView does not
     * load it itself, and returns the Intent the reader started in response; the result is null
     * when nothing was started.
     */
    private Intent follow(String url) {
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
        return shadowOf(reader).getNextStartedActivity();
    }

    @Test
    public void linksOpenTheMoreStoryAWebPageOrAnEmail() {
        // An in-site article link must open MoreStoryActivity with the linked item parcelled under
        // RssItems and the reader's section name, Utama.
        Intent more = follow("https://www.mstar.com.my/lokal/2026/12/15/lagi-lokal--cerita-1");
        assertEquals(MoreStoryActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("Utama", more.getStringExtra("sectionName"));
        ArrayList<RssItem> story = more.getParcelableArrayListExtra("RssItems");
        assertEquals("Lagi Lokal: cerita 1", story.get(0).getTitle());

        // An outside link is handed to the system as a VIEW intent carrying the URL unchanged.
        Intent page = follow("https://www.example.org/laporan");
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://www.example.org/laporan", page.getDataString());

        // A mailto link becomes a SEND intent, with the address part in EXTRA_EMAIL and the
        // subject query parameter in EXTRA_SUBJECT.
        Intent mail = follow("mailto:editor@news.example?subject=Berita");
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("editor@news.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Berita", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void tappingAnImageOpensTheImageViewerOnIt() throws Exception {
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        // Finds the first image's click handler in the loaded HTML; group 1 captures its first
        // quoted argument, which is passed back to the bridge just as the page would pass it.
        Matcher images = Pattern.compile("openImageInActivity\\(\"([^\"]+)\", this.src\\)").matcher(html);
        assertTrue(images.find());
        // The bridge is looked up and invoked by reflection, so its method name and its (String,
        // String) signature must match what the HTML calls.
        Object bridge = shadowOf(web).getJavascriptInterface("Android");
        bridge.getClass().getMethod("openImageInActivity", String.class, String.class)
                .invoke(bridge, images.group(1), "https://clips.news.example/images/blue.png");

        Intent viewer = shadowOf(reader).getNextStartedActivity();
        assertEquals(ViewImageActivity.class.getName(), viewer.getComponent().getClassName());
        ArrayList<ImageItem> items = viewer.getParcelableArrayListExtra("ImageItems");
        // The viewer gets all three article images, with red.png at index 0 and the clicked
        // blue.png selected at position 1.
        assertEquals(3, items.size());
        assertEquals("https://clips.news.example/images/red.png", items.get(0).getSrc());
        assertEquals(1, viewer.getIntExtra("ImageItemsPosition", -1));
        assertEquals("Utama", viewer.getStringExtra("ImageSection"));
    }

    @Test
    public void aPageLeftUnreadIsNotCountedAsReadToTheEnd() {
        // The page load is finished first; the pager is then given a real size so that
        // setCurrentItem can move far enough to detach this page's view.
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://www.mstar.com.my/");
        ViewPager pager = reader.findViewById(R.id.viewPagerArticle);
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1080, 1920);
        // Jumping to item 6 without animation takes the first article off screen, and the wait
        // ends only when its WebView has left the window.
        pager.setCurrentItem(6, false);
        Feeds.waitFor(() -> !web.isAttachedToWindow());
        // Clears the events recorded so far, so that only those fired by the scroll below are
        // checked.
        FirebaseEvents.reset();
        // Calls the decor view's scroll-changed listeners directly; the loop then requires that no
        // recorded event is an end-of-article read for the detached article.
        ReflectionHelpers.callInstanceMethod(reader.getWindow().getDecorView().getViewTreeObserver(), "dispatchOnScrollChanged");
        for (int i = 0; i < FirebaseEvents.names.size(); i++) {
            assertFalse("article_read_scroll_end".equals(FirebaseEvents.names.get(i))
                    && "Banjir surut di tiga daerah".equals(FirebaseEvents.params.get(i).getString("item_name")));
        }
    }
}
