/*
 * Checks that RssSettings reads the dfp and sas flags from settings.xml once the helper has
 * fetched it from the feed server. A value that is not a number leaves its flag false, and with no
 * file both flags are false.
 */
package com.brasatix.mstar.helper;

import static org.junit.Assert.assertEquals;

import com.brasatix.mstar.Feeds;
import com.brasatix.mstar.feedserver.FeedServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RssSettingsTest {

    /**
     * When xml is given, it replaces the served settings.xml before Feeds.settings() runs; null
     * keeps the file as served.
     */
    private RssSettings settings(String xml) {
        Feeds.up();
        if (xml != null) {
            FeedServer.replace("settings.xml", xml);
        }
        Feeds.settings();
        RssSettings settings = new RssSettings(RuntimeEnvironment.getApplication());
        settings.GetSettings();
        return settings;
    }

    @After
    public void tearDown() {
        FeedServer.reset();
    }

    @Test
    public void downloadsTheSettingsAndReadsTheFlags() {
        RssSettings settings = settings(null);
        // The served file turns DFP on and SAS off, and the replaced file flips both.
        assertEquals(true, settings.dfp);
        assertEquals(false, settings.sas);
        RssSettings sas = settings("<settings><android><dfp>0</dfp><sas>1</sas></android></settings>");
        assertEquals(false, sas.dfp);
        assertEquals(true, sas.sas);
    }

    @Test
    public void aValueThatIsNoNumberLeavesTheFlag() {
        RssSettings settings = settings("<settings><android><dfp>yes</dfp><sas>1</sas></android></settings>");
        assertEquals(false, settings.dfp);
    }

    @Test
    public void noFileLeavesBothFlagsOff() {
        // Skipping the helper means Feeds.settings() never runs, so GetSettings has no file to
        // read.
        RssSettings settings = new RssSettings(RuntimeEnvironment.getApplication());
        settings.GetSettings();
        assertEquals(false, settings.dfp);
        assertEquals(false, settings.sas);
    }
}
