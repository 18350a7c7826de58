/*
 * Starts AboutUsActivity through Feeds.start, so the manifest orientation is applied. It checks
 * the HTML handed to the WebView with a base URL, the footer text carrying the current year, and
 * the section name in the custom action-bar view.
 */
package com.brasatix.mstar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.brasatix.mstar.Feeds;
import com.brasatix.mstar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {

    @Test
    public void showsTheAboutPageAndCopyright() {
        AboutUsActivity about = Feeds.start(AboutUsActivity.class, new android.content.Intent());
        // Loaded with a base URL: as a data URL, the "#" of the link colour would cut the page there.
        String page = shadowOf((WebView) about.findViewById(R.id.webviewAboutUs)).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("Dasar Privasi") && page.contains("Terma & Syarat"));
        // The year is read when the test runs rather than written in, so the footer check keeps
        // holding from one year to the next.
        String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        assertTrue(((TextView) about.findViewById(R.id.tvFooter1)).getText().toString().contains(year));
        // The title is found inside the action bar's custom view, so the activity must have
        // installed that view during setup.
        assertEquals("Mengenai Kami", ((TextView) about.getSupportActionBar().getCustomView().findViewById(R.id.appbar_section_name)).getText().toString());
    }
}
