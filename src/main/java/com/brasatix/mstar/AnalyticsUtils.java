/*
 * Sends app usage events to Firebase Analytics and sets up comScore measurement, through static
 * helpers that each build a fresh Bundle and log one named event. Screen views go out as
 * "view_screen" with a screen_name and page_type. Article events share two derived values: a title
 * capped at 100 characters, and a content type chosen by where the text "youtube" appears. They
 * also attach section, guid and author from the RssItem. The class keeps no fields, and each
 * Firebase helper looks up the FirebaseAnalytics instance from the passed Context.
 */
package com.brasatix.mstar;

import android.content.Context;
import android.os.Bundle;

import com.comscore.Analytics;
import com.comscore.PublisherConfiguration;
import com.comscore.UsagePropertiesAutoUpdateMode;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.brasatix.mstar.helper.Utils;
import com.brasatix.mstar.objects.RssItem;

import java.util.HashMap;

public class AnalyticsUtils {

    /**
     * Private so the class is used only through its static methods.
     */
    private AnalyticsUtils() {
    }

    /**
     * Chooses page_type by an exact, case-sensitive match. "Utama" is logged as Home, and any
     * other name, including "utama", is logged as Category. A null screen_name throws
     * NullPointerException from equals.
     */
    public static void trackScreenLoads(Context ctx, String screen_name){
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(ctx);
        if (screen_name.equals("Utama")) {
            Bundle params = new Bundle();
            params.putString("screen_name", screen_name);
            params.putString("page_type", "Home");
            mFirebaseAnalytics.logEvent("view_screen", params);
        } else {
            Bundle params = new Bundle();
            params.putString("screen_name", screen_name);
            params.putString("page_type", "Category");
            mFirebaseAnalytics.logEvent("view_screen", params);
        }
    }

    /**
     * Logs a list tap as select_content. A title longer than 100 characters is cut to its first 97
     * characters plus "...", so a 150-character title becomes exactly 100 characters, while a
     * 100-character title is kept whole. The index is unboxed into the Bundle, so a null index
     * throws NullPointerException.
     */
    public static void trackSelectContent(Context ctx, RssItem item, Long index){
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(ctx);
        String content_title;
        if (item.getTitle().length() > 100) {
            content_title = item.getTitle().substring(0, 97) + "...";
        } else {
            content_title = item.getTitle();
        }

        // The lead is checked before the content. An item whose lead and body both mention
        // "youtube" is reported as Video Standalone, one that mentions it only in the body as
        // Article with Video Embed, and any other as Article. The match is case-sensitive.
        String content_type = "Article";
        if (item.getLead().contains("youtube")) {
            content_type = "Video Standalone";
        } else if (item.getContent().contains("youtube")) {
            content_type = "Article with Video Embed";
        }

        Bundle params = new Bundle();
        // Here the section fills both item_list and item_category, whereas the article-level
        // events use the fixed list name "Article".
        params.putString("item_list", item.getSection());
        params.putLong("index", index);
        params.putString("item_id", item.getGuid());
        params.putString("item_name", content_title);
        params.putString("item_category", item.getSection());
        params.putString("item_brand", item.getAuthor());
        params.putString("item_variant", "NA");
        params.putString("content_type", content_type);
        mFirebaseAnalytics.logEvent("select_content", params);
    }

    /**
     * Logs only the generic article screen view; the item details go through trackViewArticle.
     */
    public static void trackLoadArticle(Context ctx){
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(ctx);

        Bundle params = new Bundle();
        params.putString("screen_name", "Article Details");
        params.putString("page_type", "Article");
        mFirebaseAnalytics.logEvent("view_screen", params);
    }

    /**
     * Builds the same truncated title and content type as trackSelectContent, adds fixed content
     * fields, and logs them as view_item.
     */
    public static void trackViewArticle(Context ctx, RssItem item){
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(ctx);
        String content_title;
        if (item.getTitle().length() > 100) {
            content_title = item.getTitle().substring(0, 97) + "...";
        } else {
            content_title = item.getTitle();
        }

        String content_type = "Article";
        if (item.getLead().contains("youtube")) {
            content_type = "Video Standalone";
        } else if (item.getContent().contains("youtube")) {
            content_type = "Article with Video Embed";
        }

        Bundle params = new Bundle();
        params.putString("item_list", "Article");
        params.putString("item_id", item.getGuid());
        params.putString("item_name", content_title);
        params.putString("item_category", item.getSection());
        params.putString("item_brand", item.getAuthor());
        params.putString("item_variant", "NA");
        params.putString("content_type", content_type);
        // Byline, agency, tags and length are sent as empty strings, while language and tier are
        // fixed values.
        params.putString("content_byline", "");
        params.putString("content_agency", "");
        params.putString("content_language", "Bahasa Melayu");
        // The publish date is reformatted by Utils.changeDateFormat before it is sent.
        params.putString("content_date", Utils.changeDateFormat(item.getPubDate()));
        params.putString("content_tags", "");
        params.putString("content_tier", "Free");
        params.putString("content_length", "");
        mFirebaseAnalytics.logEvent("view_item", params);
    }

    /**
     * Sends the same parameter set as trackViewArticle under the event name
     * article_read_scroll_end. A change to one parameter list has to be repeated in the other to
     * keep the two events aligned.
     */
    public static void trackArticleScrollToEnd(Context ctx, RssItem item){
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(ctx);
        String content_title;
        if (item.getTitle().length() > 100) {
            content_title = item.getTitle().substring(0, 97) + "...";
        } else {
            content_title = item.getTitle();
        }

        String content_type = "Article";
        if (item.getLead().contains("youtube")) {
            content_type = "Video Standalone";
        } else if (item.getContent().contains("youtube")) {
            content_type = "Article with Video Embed";
        }

        Bundle params = new Bundle();
        params.putString("item_list", "Article");
        params.putString("item_id", item.getGuid());
        params.putString("item_name", content_title);
        params.putString("item_category", item.getSection());
        params.putString("item_brand", item.getAuthor());
        params.putString("item_variant", "NA");
        params.putString("content_type", content_type);
        params.putString("content_byline", "");
        params.putString("content_agency", "");
        params.putString("content_language", "Bahasa Melayu");
        params.putString("content_date", Utils.changeDateFormat(item.getPubDate()));
        params.putString("content_tags", "");
        params.putString("content_tier", "Free");
        params.putString("content_length", "");
        mFirebaseAnalytics.logEvent("article_read_scroll_end", params);
    }

    /**
     * Sends a share event with the article fields. The method parameter is always empty, so the
     * share channel is not recorded.
     */
    public static void trackArticleShare(Context ctx, RssItem item){
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(ctx);
        String content_title;
        if (item.getTitle().length() > 100) {
            content_title = item.getTitle().substring(0, 97) + "...";
        } else {
            content_title = item.getTitle();
        }

        String content_type = "Article";
        if (item.getLead().contains("youtube")) {
            content_type = "Video Standalone";
        } else if (item.getContent().contains("youtube")) {
            content_type = "Article with Video Embed";
        }

        Bundle params = new Bundle();
        params.putString("item_list", "Article");
        params.putString("item_id", item.getGuid());
        params.putString("item_name", content_title);
        params.putString("item_category", item.getSection());
        params.putString("item_brand", item.getAuthor());
        params.putString("item_variant", "NA");
        params.putString("content_type", content_type);
        params.putString("method", "");
        mFirebaseAnalytics.logEvent("share", params);
    }

    /**
     * Logs a navigation event carrying only the caller's item_name, under the list name Article.
     */
    public static void trackNextOrPrev(Context ctx, String item_name){
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(ctx);

        Bundle params = new Bundle();
        params.putString("item_list", "Article");
        params.putString("item_name", item_name);
        mFirebaseAnalytics.logEvent("navigation", params);
    }

    /**
     * Maps player callbacks to video_player events keyed by the item's video id rather than its
     * guid. playerAction is matched exactly, and a null action throws NullPointerException from
     * the switch.
     */
    public static void trackVideoPlayer(Context ctx, RssItem item, String playerAction, String playerProgress){
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(ctx);
        String content_title;
        if (item.getTitle().length() > 100) {
            content_title = item.getTitle().substring(0, 97) + "...";
        } else {
            content_title = item.getTitle();
        }

        switch (playerAction) {
            case "play":
                // Only a play whose progress parses below 0.5 is logged, and it is reported as 0%.
                // For example, "0.3" is logged and "2.0" logs nothing. A non-numeric
                // playerProgress throws NumberFormatException, a check the other branches do not
                // make.
                if (Double.parseDouble(playerProgress) < 0.5d) {
                    Bundle params = new Bundle();
                    params.putString("player_action", "Play");
                    params.putString("player_progress", "0%");
                    params.putString("item_list", "Video Player");
                    params.putString("item_id", item.getVideoId());
                    params.putString("item_name", content_title);
                    params.putString("item_category", item.getSection());
                    mFirebaseAnalytics.logEvent("video_player", params);
                }
                break;
            case "progress": {
                Bundle params = new Bundle();
                params.putString("player_action", "Progress");
                // Progress is passed through as the caller's string, unparsed.
                params.putString("player_progress", playerProgress);
                params.putString("item_list", "Video Player");
                params.putString("item_id", item.getVideoId());
                params.putString("item_name", content_title);
                params.putString("item_category", item.getSection());
                mFirebaseAnalytics.logEvent("video_player", params);
                break;
            }
            case "complete": {
                Bundle params = new Bundle();
                params.putString("player_action", "Complete");
                params.putString("player_progress", "100%");
                params.putString("item_list", "Video Player");
                params.putString("item_id", item.getVideoId());
                params.putString("item_name", content_title);
                params.putString("item_category", item.getSection());
                mFirebaseAnalytics.logEvent("video_player", params);
                break;
            }
            // Any action other than play, progress or complete, for example "pause", is reported
            // as Stop with the raw progress string.
            default: {
                Bundle params = new Bundle();
                params.putString("player_action", "Stop");
                params.putString("player_progress", playerProgress);
                params.putString("item_list", "Video Player");
                params.putString("item_id", item.getVideoId());
                params.putString("item_name", content_title);
                params.putString("item_category", item.getSection());
                mFirebaseAnalytics.logEvent("video_player", params);
                break;
            }
        }
    }

    public static void trackAboutUs(Context ctx){
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(ctx);
        Bundle params = new Bundle();
        params.putString("screen_name","Mengenai mStar");
        params.putString("page_type", "About");
        mFirebaseAnalytics.logEvent("view_screen", params);
    }

    /**
     * Registers a comScore publisher client from the c2 string resource, sets a persistent ns_site
     * label from the tracking app name, and starts the library. Each call adds the client and the
     * labels again before start. A non-null item also adds its title as the persistent label
     * Article; a null item only skips that label.
     */
    public static void trackComScore(Context ctx, RssItem item) {

        PublisherConfiguration publisherConfiguration = new PublisherConfiguration.Builder()
                .publisherId(ctx.getString(R.string.comscore_c2)).build();
        Analytics.getConfiguration().addClient(publisherConfiguration);
        Analytics.getConfiguration().setPersistentLabel("ns_site", ctx.getString(R.string.app_name_tracking));
        // Usage properties refresh on an interval of 120, and only while the app is in the
        // foreground.
        Analytics.getConfiguration().setUsagePropertiesAutoUpdateInterval(120);
        Analytics.getConfiguration().setUsagePropertiesAutoUpdateMode(UsagePropertiesAutoUpdateMode.FOREGROUND_ONLY);
        if (item!=null) {
            HashMap<String, String> map = new HashMap<>();
            map.put("Article", item.getTitle());
            Analytics.getConfiguration().addPersistentLabels(map);
        }
        Analytics.start(ctx);
    }

}
