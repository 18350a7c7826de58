/*
 * Turns incoming push messages into a local notification. onMessageReceived first offers the data
 * payload to SmartPush, and stops if SmartPush consumes it. Otherwise it stores the notification
 * body in the headline field, which checkNotificationHeadline then reads. That method searches
 * four RSS feeds for an article with the same title. A match leads to a notification that opens
 * the article screen, and no match leads to one that opens the main screen. Both notifications use
 * id 0, so each new push replaces the previous one.
 */
package com.brasatix.mstar.helper;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.pritanor.android.smartechpush.SmartPush;
import com.brasatix.mstar.R;
import com.brasatix.mstar.activity.MainActivity;
import com.brasatix.mstar.activity.MainActivityLandscape;
import com.brasatix.mstar.activity.PushedArticleActivity;
import com.brasatix.mstar.objects.RssItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * headline is shared state: onMessageReceived sets it and checkNotificationHeadline reads it,
     * so it must be assigned before the search runs. message is the fixed text logged with every
     * caught exception.
     */
    private String headline = "",message="Unexpected Exception in processing!";
    private Logger logger = Logger.getLogger(MyFirebaseMessagingService.class.getName());

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        SmartPush.getInstance(new WeakReference<>(this)).setDevicePushToken(s);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
        RemoteMessage.Notification notification;
        // SmartPush receives the data map in its string form; a true result means it has handled
        // this push itself, and nothing is built here.
        if (SmartPush.getInstance(new WeakReference<Context>(this)).handlePushNotification(remoteMessage.getData().toString())) {
            return;
        }
        // Only messages with a notification part and a non-empty body continue. Data-only messages
        // end here without a notification.
        if (remoteMessage!=null && (notification = remoteMessage.getNotification())!=null) {
            headline = notification.getBody();
            if (headline != null && !headline.isEmpty()) {
                // A feed article whose title equals the body is sent as a one-item list to the
                // article screen. If there is no match, the plain variant opens the main screen.
                RssItem item = checkNotificationHeadline();
                if (item != null) {
                    ArrayList<RssItem> list = new ArrayList<>();
                    list.add(item);
                    sendNotification(headline, list);
                } else {
                    sendNotification(headline);
                }
            }
        }
    }

    /**
     * Builds and posts a notification whose tap opens PushedArticleActivity, with the items under
     * the extra key "RssItems". Any exception is logged at INFO and no notification appears.
     */
    private void sendNotification(String messageText, ArrayList<RssItem> items) {
        try {
            Intent intent = new Intent(this, PushedArticleActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putParcelableArrayListExtra("RssItems", items);
            // Both builders use request code 0 with FLAG_ONE_SHOT, so the pending intent can fire
            // only once. FLAG_UPDATE_CURRENT gives it this push's article, as this notification
            // replaces the one before it.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

            // The same channel id string also serves as the channel's visible name on Android O
            // and later.
            String channelId = getString(R.string.default_notification_channel_id);
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Bitmap icon = BitmapFactory.decodeResource(this.getResources(), R.drawable.appicon);
            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(this, channelId)
                            .setContentTitle(getResources().getString(R.string.app_name))
                            .setContentText(messageText)
                            .setAutoCancel(true)
                            .setSound(defaultSoundUri)
                            .setContentIntent(pendingIntent);
            // From Lollipop on, the notification gets the app bitmap as its large icon, a
            // dedicated small icon and an accent colour. Older releases only get the launcher
            // icon.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                notificationBuilder.setLargeIcon(icon);
                notificationBuilder.setSmallIcon(R.drawable.ic_notification); //A resource ID in the application's package of the drawable
                notificationBuilder.setColor(getResources().getColor(R.color.color98C93C));
            }
            else
            {
                notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
            }

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // Android O and later require a channel. Creating it on every post is harmless,
            // because Android keeps an already registered channel with the same id instead of
            // adding another.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(channelId,
                        getString(R.string.default_notification_channel_id),
                        NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(channel);
            }
            assert notificationManager != null;
            // The fixed id 0 means this notification replaces any earlier one from this service,
            // whether it was an article or a plain one.
            notificationManager.notify(0, notificationBuilder.build());
        }
        catch (Exception e)
        {
            logger.log(Level.INFO, message,e);
        }
    }

    /**
     * Same notification as the article variant, but a tap opens the main screen with no extras.
     * The landscape activity is used on extra-large screens.
     */
    private void sendNotification(String messageText) {
        try {
            Intent intent;
            if(this.isXLargeScreen()) {
                intent = new Intent (this, MainActivityLandscape.class);
            } else {
                intent = new Intent(this, MainActivity.class);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                    PendingIntent.FLAG_ONE_SHOT);

            String channelId = getString(R.string.default_notification_channel_id);
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Bitmap icon = BitmapFactory.decodeResource(this.getResources(), R.drawable.appicon);
            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(this, channelId)
                            .setContentTitle(getResources().getString(R.string.app_name))
                            .setContentText(messageText)
                            .setAutoCancel(true)
                            .setSound(defaultSoundUri)
                            .setContentIntent(pendingIntent);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                notificationBuilder.setLargeIcon(icon);
                notificationBuilder.setSmallIcon(R.drawable.ic_notification); //A resource ID in the application's package of the drawable
                notificationBuilder.setColor(getResources().getColor(R.color.color98C93C));
            }
            else
            {
                notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
            }

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(channelId,
                        getString(R.string.default_notification_channel_id),
                        NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(channel);
            }
            assert notificationManager != null;
            notificationManager.notify(0, notificationBuilder.build());
        }
        catch (Exception e)
        {
            logger.log(Level.INFO, message,e);
        }
    }

    /**
     * Reads the utama, spotlight, lokal and sukan feeds in that order and returns the first item
     * whose title equals headline exactly, case included. A later feed is fetched only if the
     * earlier ones had no match. For example, if both spotlight and lokal contain the headline,
     * the spotlight item is returned and lokal is never read. Returns null when nothing matches or
     * any step throws.
     */
    private RssItem checkNotificationHeadline() {
        try {
            List<RssItem> rssArticleItem = new RssReader(
                    getResources().getString(R.string.url_feed_utama),
                    getResources().getString(R.string.section_utama), true, true).
                    getRssItems();
            // A null list from a feed is skipped, and the search moves on to the next feed.
            if (rssArticleItem != null) {
                for (int i = 0; i < rssArticleItem.size(); i++) {
                    // An item with a null title throws inside the try block, which ends the whole
                    // search and yields null.
                    if (rssArticleItem.get(i).getTitle().equals(headline)) {
                        return rssArticleItem.get(i);
                    }
                }
            }

            rssArticleItem = new RssReader(
                    getResources().getString(R.string.url_feed_spotlight),
                    getResources().getString(R.string.section_spotlight), true, true).
                    getRssItems();
            if (rssArticleItem != null) {
                for (int i = 0; i < rssArticleItem.size(); i++) {
                    if (rssArticleItem.get(i).getTitle().equals(headline)) {
                        return rssArticleItem.get(i);
                    }
                }
            }

            rssArticleItem = new RssReader(
                    getResources().getString(R.string.url_feed_lokal),
                    getResources().getString(R.string.section_lokal), true, true).
                    getRssItems();
            if (rssArticleItem != null) {
                for (int i = 0; i < rssArticleItem.size(); i++) {
                    if (rssArticleItem.get(i).getTitle().equals(headline)) {
                        return rssArticleItem.get(i);
                    }
                }
            }

            rssArticleItem = new RssReader(
                    getResources().getString(R.string.url_feed_sukan),
                    getResources().getString(R.string.section_sukan), true, true).
                    getRssItems();
            if (rssArticleItem != null) {
                for (int i = 0; i < rssArticleItem.size(); i++) {
                    if (rssArticleItem.get(i).getTitle().equals(headline)) {
                        return rssArticleItem.get(i);
                    }
                }
            }

        }
        catch (Exception e)
        {
            // Any failure, such as a feed that cannot be fetched, stops the remaining feeds, so
            // the caller falls back to the plain notification.
            logger.log(Level.INFO, message,e);
        }
        return  null;
    }

    /**
     * Masks screenLayout down to its size bits and compares them with the extra-large constant.
     * The size constants ascend (small 1, normal 2, large 3, xlarge 4), so a large tablet at 3
     * returns false and gets MainActivity.
     */
    private boolean isXLargeScreen() {
        return(getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }
}
