/*
 * Opens the image viewer on the middle of three images and checks the pager index, the one-based
 * counter in the action bar, the image a page's WebView loaded, paging from the menu, and the
 * share intent. A second test starts the viewer with no extras at all and checks that its menu
 * still builds.
 */
package com.brasatix.mstar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.brasatix.mstar.Feeds;
import com.brasatix.mstar.R;
import com.brasatix.mstar.objects.ImageItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ViewImageActivityTest {

    private static final String IMAGES = "https://clips.news.example/images/";

    /**
     * Reads the page counter from the section-name TextView inside the action bar's custom view.
     * With three images and the pager on index 1, it reads "2 / 3".
     */
    private static String counter(ViewImageActivity viewer) {
        return ((TextView) viewer.getSupportActionBar().getCustomView().findViewById(R.id.appbar_section_name)).getText().toString();
    }

    @Test
    public void pagesThroughTheArticleImagesAndSharesOne() {
        ArrayList<ImageItem> images = new ArrayList<>();
        for (String name : new String[]{"red", "blue", "green"}) {
            images.add(new ImageItem(IMAGES + name + ".png", ""));
        }
        // The extras carry the image list, the zero-based start position and the section name.
        Intent intent = new Intent().putParcelableArrayListExtra("ImageItems", images)
                .putExtra("ImageItemsPosition", 1).putExtra("ImageSection", "Utama");
        ViewImageActivity viewer = Feeds.start(ViewImageActivity.class, intent);
        ViewPager pager = viewer.findViewById(R.id.viewPagerImage);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2 / 3", counter(viewer));
        Feeds.waitFor(() -> true);
        boolean shown = false;
        // The pager can hold neighbouring pages as fragments too. The check therefore passes if
        // any fragment's WebView was last given HTML whose img tag points at the blue image, the
        // one at index 1.
        for (Fragment page : viewer.getSupportFragmentManager().getFragments()) {
            View view = page.getView();
            WebView web = view == null ? null : view.findViewById(R.id.webViewImage);
            shown |= web != null && shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<img src='" + IMAGES + "blue.png'");
        }
        assertTrue(shown);

        // onCreateOptionsMenu must run on this menu first, because the next item's enabled state
        // is read from it after paging.
        RoboMenu menu = new RoboMenu(viewer);
        viewer.onCreateOptionsMenu(menu);
        viewer.onOptionsItemSelected(new RoboMenuItem(R.id.action_next));
        assertEquals(2, pager.getCurrentItem());
        assertEquals("3 / 3", counter(viewer));
        assertFalse(menu.findItem(R.id.action_next).isEnabled());
        viewer.onOptionsItemSelected(new RoboMenuItem(R.id.action_prev));
        assertEquals(1, pager.getCurrentItem());

        viewer.onOptionsItemSelected(new RoboMenuItem(R.id.action_share));
        // The started activity wraps the send intent in EXTRA_INTENT, as a chooser does. Its text
        // is the URL of the image on the current page, which is back at index 1.
        Intent send = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(IMAGES + "blue.png", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void withoutAnImageListTheViewerStillBuildsItsMenu() {
        // With neither a list nor a position, the previous item still comes out disabled.
        ViewImageActivity viewer = Feeds.start(ViewImageActivity.class, new Intent());
        RoboMenu menu = new RoboMenu(viewer);
        viewer.onCreateOptionsMenu(menu);
        assertFalse(menu.findItem(R.id.action_prev).isEnabled());
    }
}
