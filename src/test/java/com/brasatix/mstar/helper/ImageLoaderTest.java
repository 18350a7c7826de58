/*
 * Checks the image loader's disk cache. A first load downloads the image into a single file in the
 * images cache folder, and a second loader shows it with the feed server stopped. After clearCache
 * the folder is empty and nothing loads. Each ImageView is new, so each drawable check sees only
 * that call's result.
 */
package com.brasatix.mstar.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.widget.ImageView;

import com.brasatix.mstar.Feeds;
import com.brasatix.mstar.feedserver.FeedServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    private static final String URL = "https://clips.news.example/images/green.png";
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The test stops the feed server midway, so Feeds.up runs again for the tests that follow.
     */
    @After
    public void tearDown() {
        Feeds.up();
    }

    @Test
    public void servesCachedImagesUntilTheCacheIsCleared() throws Exception {
        Feeds.up();
        ImageLoader loader = new ImageLoader(context);
        loader.clearCache();
        ImageView first = new ImageView(context);
        loader.displayImage(URL, first);
        Feeds.waitFor(() -> first.getDrawable() != null);
        assertEquals(1, new File(context.getCacheDir(), "images").list().length);

        FeedServer.stop();
        ImageView again = new ImageView(context);
        new ImageLoader(context).displayImage(URL, again);
        Feeds.waitFor(() -> again.getDrawable() != null);

        loader.clearCache();
        assertEquals(0, new File(context.getCacheDir(), "images").list().length);
        ImageView cleared = new ImageView(context);
        loader.displayImage(URL, cleared);
        // The load runs in the background and can only fail now. The sleep gives it time to finish
        // before the drawable is checked for null.
        Thread.sleep(300);
        Feeds.waitFor(() -> true);
        assertNull(cleared.getDrawable());
    }
}
