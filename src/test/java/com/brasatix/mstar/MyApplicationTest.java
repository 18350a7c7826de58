/*
 * Checks what MyApplication's start-up leaves behind: a Firebase user property, Smartech and
 * Cxense log lines, and how the FCM token is handled, first with no token stored and then with
 * one.
 */
package com.brasatix.mstar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brasatix.mstar.helper.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    private static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.contains(text));
    }

    @Test
    public void startSetsUpCxenseFirebaseAndThePushSdk() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        assertTrue(FirebaseEvents.userProperties.contains("app_codename=mStar"));
        assertTrue(logged("Smartech", "SDK initialised for com.brasatix.mstar"));
        // No FCM token exists yet on a first start.
        assertTrue(logged("mStar MyApplication", "Fetching FCM token failed."));
        Utils.startCxenseTrack(app, "https://www.mstar.com.my/lokal/x");
        assertTrue(logged("Cxense", "user=account@mail.example dispatch=10s"));

        // commit writes synchronously, so the stored token is in place before onCreate runs again.
        // The log is cleared so only the second start's lines are checked.
        app.getSharedPreferences("smartech_push", 0).edit().putString("token", "fcm-token-1").commit();
        ShadowLog.clear();
        app.onCreate();
        assertTrue(logged("SmartPush", "Device push token fcm-token-1"));
        // With a token present, the second start is expected to log nothing under the
        // MyApplication tag, unlike the failure line of the first start.
        assertEquals(0, ShadowLog.getLogsForTag("mStar MyApplication").size());
    }
}
