/*
 * Sends push messages to the messaging service and checks the single notification it posts. A body
 * that matches a feed headline opens PushedArticleActivity with that article, and any other body
 * opens MainActivity. A message the push SDK claims posts nothing, and a new token is stored in
 * that SDK's preferences.
 */
package com.brasatix.mstar.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brasatix.mstar.Feeds;
import com.brasatix.mstar.activity.MainActivity;
import com.brasatix.mstar.activity.PushedArticleActivity;
import com.brasatix.mstar.objects.RssItem;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    private MyFirebaseMessagingService service;
    private final NotificationManager notifications =
            (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);

    @Before
    public void setUp() {
        Feeds.up();
        service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
    }

    /**
     * Builds a notification message. gcm.n.e set to 1 marks it as carrying a notification, and
     * gcm.n.body holds the text matched against headlines. dataKey decides whether the URL goes
     * under url or under the SDK's own payload key.
     */
    private static RemoteMessage message(String body, String dataKey) {
        Bundle bundle = new Bundle();
        bundle.putString("gcm.n.e", "1");
        bundle.putString("gcm.n.body", body);
        bundle.putString(dataKey, "https://www.mstar.com.my/sukan/x");
        return new RemoteMessage(bundle);
    }

    /**
     * Asserts that exactly one notification is posted and returns the intent its content
     * PendingIntent would start.
     */
    private Intent opened() {
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        assertEquals(1, posted.size());
        return shadowOf(posted.get(0).contentIntent).getSavedIntent();
    }

    @Test
    public void aHeadlineFromALaterFeedOpensItsArticle() {
        service.onMessageReceived(message("Skuad negara mara ke separuh akhir", "url"));
        // The expected link is not the pushed URL but the link of the feed article whose title
        // equals the body.
        Intent intent = opened();
        assertEquals(PushedArticleActivity.class.getName(), intent.getComponent().getClassName());
        ArrayList<RssItem> items = intent.getParcelableArrayListExtra("RssItems");
        assertEquals("https://www.mstar.com.my/sukan/2026/12/16/skuad-negara-mara-ke-separuh-akhir", items.get(0).getLink());

        // A second push, the first still untapped, opens its own article.
        service.onMessageReceived(message("Banjir surut di tiga daerah", "url"));
        // opened() still finds a single notification, so the second push replaces the first. Its
        // intent carries the second article, not the first one's extras.
        items = opened().getParcelableArrayListExtra("RssItems");
        assertEquals("https://www.mstar.com.my/lokal/2026/12/16/banjir-surut-di-tiga-daerah", items.get(0).getLink());
    }

    @Test
    public void anyOtherBodyOpensTheMainScreen() {
        service.onMessageReceived(message("Selamat pagi", "url"));
        assertEquals(MainActivity.class.getName(), opened().getComponent().getClassName());
    }

    @Test
    public void aPayloadThePushSdkClaimsPostsNothing() {
        // The same headline under the SDK's payload key is left to that SDK, so no notification
        // appears.
        service.onMessageReceived(message("Skuad negara mara ke separuh akhir", "smt_payload"));
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void aNewTokenGoesToThePushSdk() {
        // The preference is read straight after the call, so the token must already be written
        // when onNewToken returns.
        service.onNewToken("fcm-token-2");
        assertEquals("fcm-token-2", service.getSharedPreferences("smartech_push", 0).getString("token", null));
    }
}
