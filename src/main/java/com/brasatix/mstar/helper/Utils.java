package com.brasatix.mstar.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cxense.cxensesdk.CxenseSdk;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Static helpers shared by the screens.
 */
public class Utils {

    private Utils() {
    }

    /**
     * A null context, a missing connectivity service and no active network all count as offline.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Turns an RSS pubDate such as "Wed, 16 Dec 2026 10:15:00 +0800" into "2026-12-16", the date in
     * the feed's own offset. Anything that does not parse comes back unchanged.
     */
    public static String changeDateFormat(String rawPubDate) {
        try {
            SimpleDateFormat rssFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH);
            SimpleDateFormat contentDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            Date date = rssFormat.parse(rawPubDate);
            contentDateFormat.setTimeZone(TimeZone.getTimeZone("GMT" + rawPubDate.substring(rawPubDate.lastIndexOf(' ') + 1)));
            return contentDateFormat.format(date);
        } catch (Exception e) {
            return rawPubDate;
        }
    }

    /**
     * Sends a Cxense page view for the article at url.
     */
    public static void startCxenseTrack(Context context, String url) {
        CxenseSdk.getInstance().trackPageView(url);
    }
}
