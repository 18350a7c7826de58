package com.brasatix.mstar.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.MailTo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.comscore.Analytics;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.brasatix.mstar.AnalyticsTrackers;
import com.brasatix.mstar.AnalyticsUtils;
import com.brasatix.mstar.R;
import com.brasatix.mstar.helper.RssReader;
import com.brasatix.mstar.helper.Utils;
import com.brasatix.mstar.objects.ImageItem;
import com.brasatix.mstar.objects.RssItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * State lives in plain fields rather than the arguments bundle. rssItem and sectionName come from
 * newInstance, while context, webview and the analytics handles are filled in during onCreateView.
 * Most later callbacks therefore null-check what they use.
 */
public class ArticleFragment extends Fragment {
    private static final String TAG = "ArticleFragment";
    /**
     * Section label passed to newInstance. It becomes the Google Analytics screen name, the
     * Firebase content type, and an extra sent to the image viewer and to MoreStoryActivity.
     */
    private String sectionName = "";
    /**
     * Read by onResume to decide whether to send article tracking. setUserVisibleHint assigns it
     * only on its else branch, that is, when the fragment is being hidden or context is still
     * null.
     */
    boolean isVisibleToUser = false;
    private WebView webview;
    /**
     * Taken from the inflated view in onCreateView and null before that. This is why
     * setUserVisibleHint checks it before calling the tracking helper.
     */
    private Context context;
    /**
     * Article being shown. If newInstance received null this stays null, and onCreateView then
     * configures the WebView but builds and loads no page.
     */
    private RssItem rssItem;
    private FirebaseAnalytics mFirebaseAnalytics;
    private Logger logger = Logger.getLogger(ArticleFragment.class.getName());
    /**
     * One shared log text for every caught exception in this class; the logged exception carries
     * the actual detail.
     */
    private String message = "Unexpected Exception in processing!";
    private Tracker mTracker;
    /**
     * Held so that a later page finish, or onDestroyView, can remove the exact instance that was
     * registered earlier.
     */
    private ViewTreeObserver.OnScrollChangedListener scrollToEndListener;


    /**
     * Inflates the layout, sets up analytics, configures the WebView, then assembles and loads the
     * article page. Everything runs inside one outer try, so any failure while building still
     * returns the inflated view, possibly with an empty WebView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passed to every RssReader built here, so related-story feeds are requested without
        // forcing a refresh.
        Boolean forceRefresh = false;
        View view = inflater.inflate(R.layout.fragment_article, container, false);
        try {
            context = view.getContext();
            // When true, image URLs are collected from the article and each img tag gets a click
            // handler that opens the native image viewer through the JavaScript bridge.
            Boolean enableOpenImageInActivity = getResources().getBoolean(R.bool.enable_open_image_in_new_activity);

            // Each analytics setup has its own try, so a failure in one provider only logs and
            // never stops the others or the page build.
            try {
                if (getResources().getBoolean(R.bool.enable_ga)) {
                    mTracker = AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP);
                }
            } catch (Exception e) {
                logger.log(Level.INFO, message, e);
            }
            try {
                if (getResources().getBoolean(R.bool.enable_firebase)) {
                    mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                    mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
                }
            } catch (Exception e) {
                logger.log(Level.INFO, message, e);
            }

            try {
                if (getResources().getBoolean(R.bool.enable_comscore)) {
                    AnalyticsUtils.trackComScore(getContext(), rssItem);
                }
            } catch (Exception e) {
                logger.log(Level.INFO, message, e);
            }

            // Tags the root view with the fragment's TAG string so code holding only the view can
            // recognise it.
            view.setTag(TAG);
            webview = view.findViewById(R.id.webViewArticle);
            if (webview != null) {
                // On API 21 and newer, WebView blocks mixed content by default, so it is allowed
                // here to let the page load resources of either scheme. Older versions instead get
                // a no-op chrome client, plugins turned on and cache-first loading.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
                } else {
                    WebChromeClient w = new WebChromeClient() {
                        @Override
                        public void onProgressChanged(WebView view, int progress) {
                        }
                    };
                    webview.getSettings().setPluginState(WebSettings.PluginState.ON);
                    webview.setWebChromeClient(w);
                    webview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                }
                // The custom client intercepts link taps and resource loads. JavaScript must be
                // on, because the page relies on jQuery, the YouTube API, embed scripts and the
                // bridge wrapper functions.
                webview.setWebViewClient(new CustomWebViewClient());
                webview.getSettings().setJavaScriptEnabled(true);
                // Registers this WebView with the Mobile Ads SDK so ads shown inside the page can
                // be handled by it.
                MobileAds.registerWebView(webview);

                // With no article there is nothing to render, so the whole build-and-load block is
                // skipped.
                if (rssItem != null) {
                    String targetImageUrls = "";
                    String content = "";
                    // Lead and body are joined only to scan for images; the joined text is not
                    // shown. The resulting list must include every image in both parts, so a tap
                    // on any of them can be placed within the full gallery.
                    if (Boolean.TRUE.equals(enableOpenImageInActivity)) {

                        if (rssItem.getLead() != null) {
                            content += rssItem.getLead();
                        }
                        if (rssItem.getContent() != null) {
                            content += rssItem.getContent();
                        }
                        // Case-insensitive match of each img tag; group 1 captures the src value
                        // between single or double quotes. For example, <IMG class='x'
                        // src="a.jpg"> yields a.jpg.
                        Pattern pattern = Pattern.compile("(?i)<img[^>]+?src\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>");
                        Matcher matcher = pattern.matcher(content);
                        try {
                            while (matcher.find()) {
                                String result = matcher.group(1);
                                // Builds a pipe-separated list with a trailing pipe. Two images
                                // a.jpg and b.jpg give "a.jpg|b.jpg|", and openImageInActivity
                                // later splits this back into a list.
                                targetImageUrls += result + "|";
                            }
                        } catch (Exception e) {
                            logger.log(Level.INFO, message, e);
                        }
                    }
                    String html = "";
                    // Only the extra-large size class gets the tablet page with bigger fonts and a
                    // taller player. Every other size, including large, falls to the phone page in
                    // the else branch.
                    if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {

                        // Tablet head. It defines the wrapper, big-img and zoom-icon classes,
                        // fixes the viewport, pulls in external scripts and fonts, and declares JS
                        // wrappers that forward to the Android bridge. Unlike the phone branch,
                        // its body style leaves the rule that stretches every img to full width
                        // inside a CSS comment, so images are only capped at 100%.
                        html += "<html>"
                                + "<head>"
                                + "<style>\n"
                                + ".wrapper{\n"
                                + "  display: inline-block;\n"
                                + "  position:relative;\n"
                                + "  margin:5px 0 0 0;\n"
                                + "  font-size:17;"
                                + "  text-align:left;\n"
                                + "}\n"
                                + ".big-img{\n"
                                + "  width: 640\n"
                                + "  height: 413\n"
                                + "  max-width: 100%;\n"
                                + "}\n"
                                + ".small-img{\n"
                                + "  position:absolute;\n"
                                + "  right: 2%;\n"
                                + "  bottom: 2%;\n"
                                + "  width: 10%;\n"
                                + "  max-width:10%;\n"
                                + "}"
                                + ".small-img-tablet{\n"
                                + "  position:absolute;\n"
                                + "  right: 2%;\n"
                                + "  bottom: 2%;\n"
                                + "  width: 10%;\n"
                                + "  max-width:10%;\n"
                                + "}"
                                + ".quote-02 img {border-radius: 120%;position: relative;right: 3px;bottom: 5px;width: 80px;border: 3px solid #f2e42d;height: 80px;} @media(max-width:767px){.caption,.quote-01,.quote-02{width:80% !important;}"
                                + " .quote-02 h2{font-size:18px !important;line-height:25px}"
                                + "</style>"

                                + "<meta http-equiv=\"Content-Type\" content=\"text/html;charset=UTF-8\" />"
                                + "<meta name=\"viewport\" content=\"initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, user-scalable=no\">"
                                + "<script type=\"text/javascript\">/*<![CDATA[*/$(function(){if(/Android|webOS|iPhone|iPad|iPod|BlackBerry/i.test(navigator.userAgent)){var b=($(window).width()<window.screen.width)?$(window).width():window.screen.width;var c=480;var a=b/c;if(b<c){$(\"#Viewport\").attr(\"content\",\"initial-scale=\"+a+\", maximum-scale=\"+a+\", minimum-scale=\"+a+\", user-scalable=yes, width=\"+b)}else{$(\"#Viewport\").attr(\"content\",\"initial-scale=1.0, maximum-scale=2, minimum-scale=1.0, user-scalable=yes, width=\"+b)}}});/*]]>*/</script>"
                                + "<script src=\"https://static.apester.com/js/sdk/v1.1/apester-sdk.min.js\"></script>"
                                + "<script src=\"https://ajax.googleapis.com/ajax/libs/jquery/1.9.1/jquery.min.js\"></script>"
                                + "<script src=\"https://platform.instagram.com/en_US/embeds.js\"></script>"
                                + "<script type=\"text/javascript\">\n" +
                                "function openImageInActivity(imgSrcArr, imgSrc) {\n" +
                                "    Android.openImageInActivity(imgSrcArr, imgSrc);\n" +
                                "}\n" +
                                "function trackVideo(action, playerProgress) {\n" +
                                "    Android.trackVideo(action, playerProgress);\n" +
                                "}\n" +
                                "</script>"

                                + "<link rel='stylesheet' type='text/css' data-feo-type=\"earlycss\" href='https://fonts.googleapis.com/css?family=Droid+Serif:400,700|Francois+One|Open+Sans+Condensed:700,300|Open+Sans:400,800,600,700|Roboto:400,400italic,700,700italic|Roboto+Condensed:400,700' />"
                                + "</head>"
                                + "<body>"
                                + "<style>p {margin-top:0} body {font-family:'Roboto';font-weight:normal;} .wp-caption, img {max-width:100% !important} iframe {max-width:100% !important;} /*img {display:block;margin-left:auto;margin-right:auto;width:100%; height: auto!important;padding-bottom:5px;}*/ .wp-caption{margin:0 0 15px 0} .embeded-image div{margin:0 0 15px 0} .wp-video-shortcode{width:100%!important;height:auto} .wp-video{max-width:100%; width:100%!important; 100%!important;} div.sasinline>div>img { width: 1px !important; height: 1px !important; }</style>";
                        // Title, date and author are each added only when present, and are
                        // inserted as raw HTML without escaping.
                        if (rssItem.getTitle() != null) {
                            html += "<div style='margin:5px 0 15px 0;font-size:32;font-weight:bold;text-align:left'>" + rssItem.getTitle() + "</div>";
                        }
                        if (rssItem.getPubDate() != null) {
                            html += "<div style='margin:5px 0 15px 0;font-size:19;text-align:left;color:#5B6875;'>" + rssItem.getPubDate() + "</div>";
                        }
                        if (rssItem.getAuthor() != null) {
                            html += "<div style='margin:5px 0 15px 0;font-size:19;text-align:left;color:#5B6875;text-transform: uppercase;'>" + rssItem.getAuthor() + "</div>";
                        }
                        // When the item carries a video id and its platform is exactly "youtube",
                        // a player replaces the lead HTML entirely. Otherwise the lead is shown,
                        // optionally with zoomable images.
                        if (rssItem.getLead() != null) {
                            if (rssItem.getVideoId() != null && rssItem.getVideoPlatform() != null && rssItem.getVideoPlatform().equals("youtube")) {
                                // The script loads the YouTube iframe API by inserting its script
                                // tag before the first script. When the API is ready it builds a
                                // 400px-high player in div#player. PLAYING and ENDED states send
                                // "play" and "complete" with the current time through
                                // Android.trackVideo.
                                html += "<div style=\"text-align: center;\"><div id=\"player\"></div></div><script>\n" +
                                        "var tag = document.createElement('script');\n" +
                                        "tag.src = \"https://www.youtube.com/iframe_api\";\n" +
                                        "var firstScriptTag = document.getElementsByTagName('script')[0];\n" +
                                        "firstScriptTag.parentNode.insertBefore(tag, firstScriptTag);\n" +
                                        "var player;\n" +
                                        "function onYouTubeIframeAPIReady() {\n" +
                                        "player = new YT.Player('player', {\n" +
                                        "height: '400',\n" +
                                        "width: '100%',\n" +
                                        "videoId: '" + rssItem.getVideoId() + "'," +
                                        "events: {\n" +
                                        "'onReady': onPlayerReady,\n" +
                                        "'onStateChange': onPlayerStateChange\n" +
                                        "}\n" +
                                        "});\n" +
                                        "}\n" +
                                        "function onPlayerReady(event) {\n" +
                                        "getVideoDuration(player.getDuration());\n" +
                                        "}\n" +
                                        "function onPlayerStateChange(event) {\n" +
                                        "if (event.data == YT.PlayerState.PLAYING) {\n" +
                                        "Android.trackVideo(\"play\", player.getCurrentTime());\n" +
                                        "handleVideoPlaying();\n" +
                                        "}else if (event.data == YT.PlayerState.PAUSED) {\n" +
                                        "handleVideoPaused();\n" +
                                        "}else if (event.data == YT.PlayerState.ENDED) {\n" +
                                        "Android.trackVideo(\"complete\",player.getCurrentTime());\n" +
                                        "handleVideoEnded();\n" +
                                        "}\n" +
                                        "}\n" +
                                        "function getVideoDuration(dur) {\n" +
                                        "\tAndroid.getVideoDuration(dur);\n" +
                                        "}\n" +
                                        "function handleVideoPlaying() {\n" +
                                        "\tAndroid.handleVideoPlaying();\n" +
                                        "}\n" +
                                        "function handleVideoPaused() {\n" +
                                        "\tAndroid.handleVideoPaused();\n" +
                                        "}\n" +
                                        "function handleVideoEnded() {\n" +
                                        "\tAndroid.handleVideoEnded();\n" +
                                        "}\n" +
                                        "</script>";
                            } else {
                                // Each "<img " opens a wrapper div and gains the big-img class
                                // plus an onClick that passes the collected URL list and the
                                // tapped src. Each "\" />" is followed by a 45px zoom icon and the
                                // wrapper's closing tag. Lead images written without that exact
                                // ending therefore get no icon or closing div.
                                if (Boolean.TRUE.equals(enableOpenImageInActivity)) {
                                    html += "<div style='margin:5px 0 0 0;font-size:19;text-align:center;'>" + rssItem.getLead().replace("<img ", "<div class=\"wrapper\"> <img class=\"big-img\" onClick='openImageInActivity(\"" + targetImageUrls + "\", this.src)' ").replace("\" />", "\" /> " +
                                            "<img class=\"small-img-tablet\" width=45 height=45 src=\"file:///android_res/drawable/ic_zoom_out_white.xml\"/>\n" +
                                            " </div> ") + "</div>";
                                } else {
                                    html += "<div style='margin:5px 0 0 0;font-size:19;text-align:center;'>" + rssItem.getLead() + "</div>";
                                }
                            }
                        }
                        // The caption follows the lead or player and is shown in the same grey as
                        // the date and author lines.
                        if (rssItem.getLeadCaption() != null) {
                            html += "<div style='margin:0 0 5px 0;font-size:19;color:#5B6875;'>" + rssItem.getLeadCaption() + "</div>";
                        }
                        // Body images get the same click handler as the lead, but no wrapper or
                        // zoom icon.
                        if (rssItem.getContent() != null) {
                            if (Boolean.TRUE.equals(enableOpenImageInActivity)) {
                                html += "<div style='position: relative; display: inline-block; margin:18px 0 5px 0; font-size:24;word-wrap: break-word;color:#000000;line-height:150%;'>" + rssItem.getContent().replace("<img ", "<img class=\"big-img\" onClick='openImageInActivity(\"" + targetImageUrls + "\", this.src)' ")
                                        + "</div>"
                                        + "<br/>";
                            } else {
                                html += "<div style='margin:18px 0 5px 0; font-size:24;word-wrap: break-word;color:#000000;line-height:150%;'>" + rssItem.getContent() + "</div>"
                                        + "<br/>";
                            }
                        }
                        // The related-stories list depends on the section path in the article
                        // link. Spotlight and hiburan both read the spotlight feed resource; links
                        // outside the listed sections get no list.
                        if (rssItem.getLink() != null) {
                            String link = rssItem.getLink();
                            // Matches https, an optional www prefix, the site host and the section
                            // path.
                            if (link.matches("https:\\/\\/((www.)?)mstar.com.my\\/spotlight\\/.*")) {
                                RssReader rssReader = new RssReader("", getResources().getString(R.string.more_stories_parsely_spotlight), forceRefresh);
                                List<RssItem> rssItems = rssReader.getRssItems();
                                if (rssItems != null && !rssItems.isEmpty()) {
                                    // The current link is passed along so the list can leave out
                                    // the article already on screen.
                                    html += ConstructMoreStoriesHtml(rssItems, link);
                                }
                            } else if (link.matches("https:\\/\\/((www.)?)mstar.com.my\\/hiburan\\/.*")) {
                                RssReader rssReader = new RssReader("", getResources().getString(R.string.more_stories_parsely_spotlight), forceRefresh);
                                List<RssItem> rssItems = rssReader.getRssItems();
                                if (rssItems != null && !rssItems.isEmpty()) {
                                    html += ConstructMoreStoriesHtml(rssItems, link);
                                }
                            } else if (link.matches("https:\\/\\/((www.)?)mstar.com.my\\/xpose\\/.*")) {
                                RssReader rssReader = new RssReader("", getResources().getString(R.string.more_stories_parsely_xpose), forceRefresh);
                                List<RssItem> rssItems = rssReader.getRssItems();
                                if (rssItems != null && !rssItems.isEmpty()) {
                                    html += ConstructMoreStoriesHtml(rssItems, link);
                                }
                            } else if (link.matches("https:\\/\\/((www.)?)mstar.com.my\\/lokal\\/.*")) {
                                RssReader rssReader = new RssReader("", getResources().getString(R.string.more_stories_parsely_lokal), forceRefresh);
                                List<RssItem> rssItems = rssReader.getRssItems();
                                if (rssItems != null && !rssItems.isEmpty()) {
                                    html += ConstructMoreStoriesHtml(rssItems, link);
                                }
                            } else if (link.matches("https:\\/\\/((www.)?)mstar.com.my\\/global\\/.*")) {
                                RssReader rssReader = new RssReader("", getResources().getString(R.string.more_stories_parsely_global), forceRefresh);
                                List<RssItem> rssItems = rssReader.getRssItems();
                                if (rssItems != null && !rssItems.isEmpty()) {
                                    html += ConstructMoreStoriesHtml(rssItems, link);
                                }
                            } else if (link.matches("https:\\/\\/((www.)?)mstar.com.my\\/sukan\\/.*")) {
                                RssReader rssReader = new RssReader("", getResources().getString(R.string.more_stories_parsely_sukan), forceRefresh);
                                List<RssItem> rssItems = rssReader.getRssItems();
                                if (rssItems != null && !rssItems.isEmpty()) {
                                    html += ConstructMoreStoriesHtml(rssItems, link);
                                }
                            } else if (link.matches("https:\\/\\/((www.)?)mstar.com.my\\/travel\\/.*")) {
                                RssReader rssReader = new RssReader("", getResources().getString(R.string.more_stories_parsely_travel), forceRefresh);
                                List<RssItem> rssItems = rssReader.getRssItems();
                                if (rssItems != null && !rssItems.isEmpty()) {
                                    html += ConstructMoreStoriesHtml(rssItems, link);
                                }
                            }
                        }
                        html += "<div style='margin:16px 0 0 0; font-size:13; text-align:center;color:#5B6875'>" + getString(R.string.copyright_text, Calendar.getInstance().get(Calendar.YEAR)) + "</div>"
                                + "</body>"
                                + "</html>";
                    } else {
                        // Phone layout. It matches the tablet markup except for smaller fonts and
                        // margins, a body rule that forces every img to full width, a 200px-high
                        // player without a centring wrapper, and a 25px zoom icon.
                        html += "<html>"
                                + "<head>"
                                + "<style>\n"
                                + ".wrapper{\n"
                                + "  display: inline-block;\n"
                                + "  position:relative;\n"
                                + "  margin:5px 0 0 0;\n"
                                + "  font-size:17;"
                                + "  text-align:left;\n"
                                + "}\n"
                                + ".big-img{\n"
                                + "  width: 640\n"
                                + "  height: 413\n"
                                + "  max-width: 100%;\n"
                                + "}\n"
                                + ".small-img{\n"
                                + "  position:absolute;\n"
                                + "  right: 2%;\n"
                                + "  bottom: 2%;\n"
                                + "  width: 10%;\n"
                                + "  max-width:10%;\n"
                                + "}"
                                + ".small-img-tablet{\n"
                                + "  position:absolute;\n"
                                + "  right: 2%;\n"
                                + "  bottom: 2%;\n"
                                + "  width: 10%;\n"
                                + "  max-width:10%;\n"
                                + "}"
                                + ".quote-02 img {border-radius: 120%;position: relative;right: 3px;bottom: 5px;width: 80px;border: 3px solid #f2e42d;height: 80px;} @media(max-width:767px){.caption,.quote-01,.quote-02{width:80% !important;}"
                                + " .quote-02 h2{font-size:18px !important;line-height:25px}"
                                + "</style>"

                                + "<meta http-equiv=\"Content-Type\" content=\"text/html;charset=UTF-8\" />"
                                + "<meta name=\"viewport\" content=\"initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, user-scalable=no\">"
                                + "<script type=\"text/javascript\">/*<![CDATA[*/$(function(){if(/Android|webOS|iPhone|iPad|iPod|BlackBerry/i.test(navigator.userAgent)){var b=($(window).width()<window.screen.width)?$(window).width():window.screen.width;var c=480;var a=b/c;if(b<c){$(\"#Viewport\").attr(\"content\",\"initial-scale=\"+a+\", maximum-scale=\"+a+\", minimum-scale=\"+a+\", user-scalable=yes, width=\"+b)}else{$(\"#Viewport\").attr(\"content\",\"initial-scale=1.0, maximum-scale=2, minimum-scale=1.0, user-scalable=yes, width=\"+b)}}});/*]]>*/</script>"
                                + "<script src=\"https://static.apester.com/js/sdk/v1.1/apester-sdk.min.js\"></script>"
                                + "<script src=\"https://ajax.googleapis.com/ajax/libs/jquery/1.9.1/jquery.min.js\"></script>"
                                + "<script src=\"https://platform.instagram.com/en_US/embeds.js\"></script>"
                                + "<script type=\"text/javascript\">\n" +
                                "function openImageInActivity(imgSrcArr, imgSrc) {\n" +
                                "    Android.openImageInActivity(imgSrcArr, imgSrc);\n" +
                                "}\n" +
                                "function trackVideo(action, playerProgress) {\n" +
                                "    Android.trackVideo(action, playerProgress);\n" +
                                "}\n" +
                                "</script>"
                                + "<link rel='stylesheet' type='text/css' data-feo-type=\"earlycss\" href='https://fonts.googleapis.com/css?family=Droid+Serif:400,700|Francois+One|Open+Sans+Condensed:700,300|Open+Sans:400,800,600,700|Roboto:400,400italic,700,700italic|Roboto+Condensed:400,700' />"
                                + "</head>"
                                + "<body>"
                                + "<style>p {margin-top:0} body {font-family:'Roboto';font-weight:normal;} .wp-caption, img {max-width:100% !important} iframe {max-width:100% !important;} img {display:block;margin-left:auto;margin-right:auto;width:100%; height: auto!important;padding-bottom:5px;} .wp-caption{margin:0 0 15px 0} .embeded-image div{margin:0 0 15px 0} .wp-video-shortcode{width:100%!important;height:auto} .wp-video{max-width:100%; width:100%!important; 100%!important;} div.sasinline>div>img { width: 1px !important; height: 1px !important; }</style>";
                        if (rssItem.getTitle() != null) {
                            html += "<div style='margin:5px 0 12px 0;font-size:22;font-weight:bold;text-align:left'>" + rssItem.getTitle() + "</div>";
                        }
                        if (rssItem.getPubDate() != null) {
                            html += "<div style='margin:5px 0 12px 0;font-size:14;text-align:left;color:#5B6875;'>" + rssItem.getPubDate() + "</div>";
                        }
                        if (rssItem.getAuthor() != null) {
                            html += "<div style='margin:5px 0 12px 0;font-size:14;text-align:left;color:#5B6875;text-transform: uppercase;'>" + rssItem.getAuthor() + "</div>";
                        }
                        if (rssItem.getLead() != null) {
                            if (rssItem.getVideoId() != null && rssItem.getVideoPlatform() != null && rssItem.getVideoPlatform().equals("youtube")) {
                                // Same player script as the tablet branch, but 200px high and
                                // placed directly in the page, followed by a line break.
                                html += "<div id=\"player\"></div><br/><script>\n" +
                                        "var tag = document.createElement('script');\n" +
                                        "tag.src = \"https://www.youtube.com/iframe_api\";\n" +
                                        "var firstScriptTag = document.getElementsByTagName('script')[0];\n" +
                                        "firstScriptTag.parentNode.insertBefore(tag, firstScriptTag);\n" +
                                        "var player;\n" +
                                        "function onYouTubeIframeAPIReady() {\n" +
                                        "player = new YT.Player('player', {\n" +
                                        "height: '200',\n" +
                                        "width: '100%',\n" +
                                        "videoId: '" + rssItem.getVideoId() + "'," +
                                        "events: {\n" +
                                        "'onReady': onPlayerReady,\n" +
                                        "'onStateChange': onPlayerStateChange\n" +
                                        "}\n" +
                                        "});\n" +
                                        "}\n" +
                                        "function onPlayerReady(event) {\n" +
                                        "getVideoDuration(player.getDuration());\n" +
                                        "}\n" +
                                        "function onPlayerStateChange(event) {\n" +
                                        "if (event.data == YT.PlayerState.PLAYING) {\n" +
                                        "Android.trackVideo(\"play\", player.getCurrentTime());\n" +
                                        "handleVideoPlaying();\n" +
                                        "}else if (event.data == YT.PlayerState.PAUSED) {\n" +
                                        "handleVideoPaused();\n" +
                                        "}else if (event.data == YT.PlayerState.ENDED) {\n" +
                                        "Android.trackVideo(\"complete\", player.getCurrentTime());\n" +
                                        "handleVideoEnded();\n" +
                                        "}\n" +
                                        "}\n" +
                                        "function getVideoDuration(dur) {\n" +
                                        "\tAndroid.getVideoDuration(dur);\n" +
                                        "}\n" +
                                        "function handleVideoPlaying() {\n" +
                                        "\tAndroid.handleVideoPlaying();\n" +
                                        "}\n" +
                                        "function handleVideoPaused() {\n" +
                                        "\tAndroid.handleVideoPaused();\n" +
                                        "}\n" +
                                        "function handleVideoEnded() {\n" +
                                        "\tAndroid.handleVideoEnded();\n" +
                                        "}\n" +
                                        "</script>";
                            } else {
                                // Same wrapper rewrite as the tablet branch, but with the
                                // small-img class and a 25x25 zoom icon.
                                if (Boolean.TRUE.equals(enableOpenImageInActivity)) {
                                    html += "<div style='margin:5px 0 0 0;font-size:19;text-align:center;'>" + rssItem.getLead().replace("<img ", "<div class=\"wrapper\"> <img class=\"big-img\" onClick='openImageInActivity(\"" + targetImageUrls + "\", this.src)' ").replace("\" />", "\" /> " +
                                            "<img class=\"small-img\" width=25 height=25 src=\"file:///android_res/drawable/ic_zoom_out_white.xml\"/>\n" +
                                            " </div> ") + "</div>";
                                } else {
                                    html += "<div style='margin:5px 0 0 0;font-size:14;text-align:center;'>" + rssItem.getLead() + "</div>";
                                }
                            }
                        }
                        if (rssItem.getLeadCaption() != null) {
                            html += "<div style='margin:0 0 5px 0;font-size:14;color:#5B6875;'>" + rssItem.getLeadCaption() + "</div>";
                        }
                        if (rssItem.getContent() != null) {
                            if (Boolean.TRUE.equals(enableOpenImageInActivity)) {
                                html += "<div style='position: relative; display: inline-block; margin:15px 0 5px 0; font-size:17;word-wrap: break-word;color:#000000;line-height:150%;'>" + rssItem.getContent().replace("<img ", "<img class=\"big-img\" onClick='openImageInActivity(\"" + targetImageUrls + "\", this.src)' ")
                                        + "</div>"
                                        + "<br/>";
                            } else {
                                html += "<div style='margin:15px 0 5px 0; font-size:17;word-wrap: break-word;color:#000000;line-height:150%;'>" + rssItem.getContent() + "</div>"
                                        + "<br/>";
                            }
                        }
                        // Same section-to-feed mapping as the tablet branch; only the page styling
                        // around it differs.
                        if (rssItem.getLink() != null) {
                            String link = rssItem.getLink();
                            if (link.matches("https:\\/\\/((www.)?)mstar.com.my\\/spotlight\\/.*")) {
                                RssReader rssReader = new RssReader("", getResources().getString(R.string.more_stories_parsely_spotlight), forceRefresh);
                                List<RssItem> rssItems = rssReader.getRssItems();
                                if (rssItems != null && !rssItems.isEmpty()) {
                                    html += ConstructMoreStoriesHtml(rssItems, link);
                                }
                            } else if (link.matches("https:\\/\\/((www.)?)mstar.com.my\\/hiburan\\/.*")) {
                                RssReader rssReader = new RssReader("", getResources().getString(R.string.more_stories_parsely_spotlight), forceRefresh);
                                List<RssItem> rssItems = rssReader.getRssItems();
                                if (rssItems != null && !rssItems.isEmpty()) {
                                    html += ConstructMoreStoriesHtml(rssItems, link);
                                }
                            } else if (link.matches("https:\\/\\/((www.)?)mstar.com.my\\/xpose\\/.*")) {
                                RssReader rssReader = new RssReader("", getResources().getString(R.string.more_stories_parsely_xpose), forceRefresh);
                                List<RssItem> rssItems = rssReader.getRssItems();
                                if (rssItems != null && !rssItems.isEmpty()) {
                                    html += ConstructMoreStoriesHtml(rssItems, link);
                                }
                            } else if (link.matches("https:\\/\\/((www.)?)mstar.com.my\\/lokal\\/.*")) {
                                RssReader rssReader = new RssReader("", getResources().getString(R.string.more_stories_parsely_lokal), forceRefresh);
                                List<RssItem> rssItems = rssReader.getRssItems();
                                if (rssItems != null && !rssItems.isEmpty()) {
                                    html += ConstructMoreStoriesHtml(rssItems, link);
                                }
                            } else if (link.matches("https:\\/\\/((www.)?)mstar.com.my\\/global\\/.*")) {
                                RssReader rssReader = new RssReader("", getResources().getString(R.string.more_stories_parsely_global), forceRefresh);
                                List<RssItem> rssItems = rssReader.getRssItems();
                                if (rssItems != null && !rssItems.isEmpty()) {
                                    html += ConstructMoreStoriesHtml(rssItems, link);
                                }
                            } else if (link.matches("https:\\/\\/((www.)?)mstar.com.my\\/sukan\\/.*")) {
                                RssReader rssReader = new RssReader("", getResources().getString(R.string.more_stories_parsely_sukan), forceRefresh);
                                List<RssItem> rssItems = rssReader.getRssItems();
                                if (rssItems != null && !rssItems.isEmpty()) {
                                    html += ConstructMoreStoriesHtml(rssItems, link);
                                }
                            } else if (link.matches("https:\\/\\/((www.)?)mstar.com.my\\/travel\\/.*")) {
                                RssReader rssReader = new RssReader("", getResources().getString(R.string.more_stories_parsely_travel), forceRefresh);
                                List<RssItem> rssItems = rssReader.getRssItems();
                                if (rssItems != null && !rssItems.isEmpty()) {
                                    html += ConstructMoreStoriesHtml(rssItems, link);
                                }
                            }
                        }
                        html += "<div style='margin:16px 0 0 0; font-size:10; text-align:center;color:#5B6875'>" + getString(R.string.copyright_text, Calendar.getInstance().get(Calendar.YEAR)) + "</div>"
                                + "</body>"
                                + "</html>";
                    }

                    // The bridge is named "Android" to match the Android.* calls in the page
                    // script. It is attached only on KitKat and newer, so on older devices those
                    // script calls have no Java target.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                        webview.addJavascriptInterface(new WebAppInterface(context), "Android");
                    }
                    // Online, the page is loaded and the cache mode reset to the default. Offline,
                    // cache-only mode is set before loading, so the page's external scripts, fonts
                    // and images can come only from what the WebView has cached.
                    if (Utils.isNetworkAvailable(view.getContext())) {
                        // The HTML comes from a string, but the http site base URL makes relative
                        // links and image paths in the feed content resolve against the site.
                        webview.loadDataWithBaseURL("http://www.mstar.com.my/", html, "text/html", "utf-8", null);
                        webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                    } else {
                        webview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ONLY);
                        webview.loadDataWithBaseURL("http://www.mstar.com.my/", html, "text/html", "utf-8", null);
                    }
                }
            }


        } catch (Exception e) {
            // Any failure while building the page is logged and the inflated view is still
            // returned, so the fragment shows without crashing.
            Log.i(TAG, "ArticleFragment onCreateView() exception: " + e.getMessage());
        }

        return view;
    }

    /**
     * pauseTimers is process-wide: it halts layout, parsing and JavaScript timers for every
     * WebView in the app, not just this one. onResume undoes it.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (webview != null) {
            webview.onPause();
            webview.pauseTimers();
        }
    }

    @Override
    public void onDestroyView() {
        // The page may have left the window by now, so the listener is taken off the window's
        // observer, where it was added.
        if (getActivity() != null) {
            getActivity().getWindow().getDecorView().getViewTreeObserver().removeOnScrollChangedListener(scrollToEndListener);
        }
        super.onDestroyView();
    }

    /**
     * Resumes the WebView and its global timers. Article tracking is sent again only when a link
     * exists and the isVisibleToUser field is true.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (webview != null) {
            webview.onResume();
            webview.resumeTimers();
        }
        if (rssItem != null && rssItem.getLink() != null && this.isVisibleToUser == true) {
            Utils.startCxenseTrack(context, rssItem.getLink());
            trackArticle();
        }
    }

    /**
     * Page adapters call this on each visibility change, possibly before onCreateView has set
     * context. Becoming visible with a network triggers story tracking, using the link as both the
     * event label and the link argument.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && Utils.isNetworkAvailable(context)) {
            if (rssItem == null) {
                Log.d(TAG, "got a null for rssItem?");
            } else {
                Log.d(TAG, "No null for rssItem");
                TrackStory(rssItem.getLink(), sectionName, rssItem.getLink(), rssItem.getTitle());
            }

        }

        // The tracking helper runs only once context exists and the article has a title. Otherwise
        // the visibility flag is stored for onResume.
        if (isVisibleToUser && context != null) {
            if (rssItem != null && rssItem.getTitle() != null) {
                Utils.startCxenseTrack(context, rssItem.getLink());
            }
        } else {
            this.isVisibleToUser = isVisibleToUser;
        }
    }

    /**
     * A null item leaves rssItem unset, so the fragment later renders nothing. sectionName is
     * stored as given, even when null.
     */
    public static ArticleFragment newInstance(RssItem rssItem, String sectionName) {
        ArticleFragment articleFragment = new ArticleFragment();
        if (rssItem != null)
            articleFragment.rssItem = rssItem;
        articleFragment.sectionName = sectionName;
        return articleFragment;
    }

    /**
     * Installs a one-shot listener that reacts when the WebView can no longer scroll down. It is
     * called on every page finish.
     */
    private void trackScrollArticleToEnd(WebView webView) {
        if (webView != null) {
            final WebView final_webView = webView;
            // One listener a fragment: a page that finishes again replaces it, and onDestroyView
            // removes it.
            webView.getViewTreeObserver().removeOnScrollChangedListener(scrollToEndListener);
            scrollToEndListener = new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {

                    // Navigate user back to previous screen when the article has no title.
                    if (!final_webView.canScrollVertically(1)) {
                        // canScrollVertically(1) is false once no content remains below, so the
                        // bottom has been reached. A page with a title is reported as scrolled to
                        // the end; one without a title closes the screen.
                        if (rssItem.getTitle() == null) {
                            requireActivity().onBackPressed();
                        } else {
                            AnalyticsUtils.trackArticleScrollToEnd(context, rssItem);
                        }
                        // The listener removes itself, so bottom handling fires at most once per
                        // registered listener.
                        final_webView.getViewTreeObserver().removeOnScrollChangedListener(this);
                    }
                }
            };
            webView.getViewTreeObserver().addOnScrollChangedListener(scrollToEndListener);
        }
    }

    /**
     * Sends the load and view article events through the shared analytics helpers. It is called
     * from onResume and, when Firebase is enabled, from TrackStory.
     */
    private void trackArticle() {
        AnalyticsUtils.trackLoadArticle(context);
        AnalyticsUtils.trackViewArticle(context, rssItem);
    }

    /**
     * Builds an ACTION_SEND intent. The message/rfc822 type limits the chooser to mail-capable
     * apps. Address and cc are each wrapped in a one-element array, so a null value becomes an
     * array holding null.
     */
    private Intent newEmailIntent(String address, String subject, String body, String cc) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
        intent.putExtra(Intent.EXTRA_TEXT, body);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_CC, new String[]{cc});
        intent.setType("message/rfc822");
        return intent;
    }

    /**
     * Sends one story view to each enabled provider. Each provider sits in its own try, so a
     * failure in one still lets the rest run.
     */
    private void TrackStory(final String label, final String sectionName, String link, String title) {

        try {
            if (getResources().getBoolean(R.bool.enable_ga)) {
                if (mTracker != null) {
                    // The event uses the tracking app name as category, "View Story" as action and
                    // the given label. The screen name becomes, for example, "Sukan Story" for
                    // section "Sukan".
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory(getResources().getString(R.string.app_name_tracking))
                            .setAction("View Story")
                            .setLabel(label).build());
                    mTracker.setScreenName(sectionName + " Story");
                }
            }
        } catch (Exception e) {
            logger.log(Level.INFO, message, e);
        }
        try {
            if (getResources().getBoolean(R.bool.enable_firebase)) {
                trackArticle();
            }
        } catch (Exception e) {
            logger.log(Level.INFO, message, e);
        }

        try {
            if (getResources().getBoolean(R.bool.enable_comscore)) {
                // comScore keeps this as a persistent label, so it stays attached to later
                // comScore events until it is replaced.
                Analytics.getConfiguration().setPersistentLabel("view_story", label);
            }
        } catch (Exception e) {
            logger.log(Level.INFO, message, e);
        }
        try {
            if (getResources().getBoolean(R.bool.enable_firebase)) {
                // The instance is fetched again here because the field may still be null if
                // onCreateView has not run or skipped Firebase setup.
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

                Bundle selectedArticle = new Bundle();
                selectedArticle.putString("content", title);
                selectedArticle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, sectionName + " article");
                // Logs a select-content event whose "content" is the title and whose content type
                // is the section followed by " article".
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, selectedArticle);
            }
        } catch (Exception e) {
            logger.log(Level.INFO, message, e);
        }

    }

    /**
     * Intercepts navigation from the article page. It opens the mail app, MoreStoryActivity or an
     * external viewer, and returns true whenever the WebView itself must not navigate.
     */
    public class CustomWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView handle the load itself when it has nothing to
            // inspect.
            if (view == null || url == null) {
                return false;
            }
            try {
                // Mail links are parsed into a send intent. The result is true even when parsing
                // or starting the mail app fails, so the WebView never tries to open a mailto URL.
                if (url.startsWith("mailto:")) {
                    MailTo mt;
                    try {
                        mt = MailTo.parse(url);
                        Intent i = newEmailIntent(mt.getTo(), mt.getSubject(), mt.getBody(), mt.getCc());
                        startActivity(i);
                        view.reload();
                    } catch (Exception e) {
                        // ignore
                    }
                    return true;
                } else if (URLUtil.isValidUrl(url)) {

                    try {
                        // In-site links are handled in the app. A link found in its section's
                        // related-story feed opens natively; any other site link opens in an
                        // external viewer.
                        if (url.matches("https:\\/\\/((www.)?)mstar.com.my\\/.*")) {
                            // With no current article, a site link is consumed by returning true
                            // and nothing is opened.
                            if (rssItem != null) {
                                // This local variable shadows the field and holds the matched
                                // related story, or null when the link is in no known section or
                                // not in its feed.
                                RssItem rssItem = GetTheStoryFromMoreStories(url);
                                if (rssItem != null) {
                                    if (isAdded()) {
                                        ArrayList<RssItem> rssItems = new ArrayList<>();
                                        rssItems.add(rssItem);
                                        // MoreStoryActivity receives a one-element list holding
                                        // the matched story, plus the current section name.
                                        Intent i = new Intent(context, MoreStoryActivity.class);
                                        i.putExtra("sectionName", sectionName);
                                        i.putParcelableArrayListExtra("RssItems", rssItems);
                                        startActivity(i);
                                    }
                                    // Returns true even when the fragment is detached and nothing
                                    // was started, so the WebView still stays on the article.
                                    return true;
                                } else {
                                    if (isAdded()) {
                                        Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                        startActivity(mapIntent);
                                    }
                                    return true;
                                }
                            }
                            return true;
                        }
                        try {
                            // Link clicks are logged to Firebase only when the enable_fabric flag
                            // is on. Any URL containing the doubleclick ad host counts as an ad
                            // click; everything else counts as an inline link.
                            if (getResources().getBoolean(R.bool.enable_fabric)) {
                                mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                                Bundle selectedItem = new Bundle();
                                if (url.contains("googleads.g.doubleclick.net")) {
                                    selectedItem.putString(FirebaseAnalytics.Param.METHOD, "Click Ad");
                                    selectedItem.putString("Ad_Link", url);
                                    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, selectedItem);
                                } else {
                                    selectedItem.putString(FirebaseAnalytics.Param.METHOD, "Click Inline Link");
                                    selectedItem.putString("Inline_Link", url);
                                    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, selectedItem);
                                }
                            }
                        } catch (Exception e) {
                            logger.log(Level.INFO, message, e);
                        }
                        // startActivity on a fragment that is not attached throws, so the launch
                        // is skipped when detached. True is returned either way.
                        if (isAdded()) {
                            Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(mapIntent);
                        }
                        return true;
                    } catch (Exception e) {
                        logger.log(Level.INFO, message, e);
                        return true;
                    }
                } else
                    return false;
            } catch (Exception e) {
                logger.log(Level.INFO, message, e);
                return false;
            }
        }

        /**
         * Before API 21, ad click redirects through the doubleclick host, other than its /pagead/
         * resources, open in an external viewer and stop the in-page load. On newer versions it
         * does nothing extra.
         */
        @Override
        public void onLoadResource(WebView view, String url) {
            if (isAdded()) {
                super.onLoadResource(view, url);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    if (url.contains("googleads.g.doubleclick.net") && !url.contains("googleads.g.doubleclick.net/pagead/")) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        view.stopLoading();
                    }
                }
            }
        }

        /**
         * May run more than once for this fragment, for example after the reload in the mail
         * branch. trackScrollArticleToEnd replaces the old listener each time.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            trackScrollArticleToEnd(view);
        }
    }

    /**
     * Methods marked with JavascriptInterface are callable from the page as Android.<name> once
     * onCreateView has attached this object.
     */
    public class WebAppInterface {
        Context mContext;

        /**
         * Instantiate the interface and set the context
         */
        WebAppInterface(Context c) {
            mContext = c;
        }

        /**
         * Opens the image viewer at the tapped image. Both the URL list and the tapped src must be
         * non-empty; otherwise nothing happens. Any exception is logged and swallowed, so the page
         * keeps running.
         */
        @JavascriptInterface
        public void openImageInActivity(String targetImageUrls, String captionImageUrl) {
            try {
                if (!targetImageUrls.isEmpty() && !captionImageUrl.isEmpty()) {
                    // String.split drops trailing empty strings, so "a.jpg|b.jpg|" yields two
                    // entries, not three.
                    String[] imageUrls = targetImageUrls.split("\\|");
                    Intent intent = new Intent(mContext, ViewImageActivity.class);
                    ArrayList<ImageItem> imageItems = new ArrayList<>();
                    int imageItemsPosition = 0;
                    int counter = 0;

                    // Cuts everything after ".ashx" and encodes spaces. For example, "x/my
                    // pic.ashx?w=300" becomes "x/my%20pic.ashx". Both sides are cut the same way
                    // so they can be compared.
                    if (captionImageUrl.contains(".ashx")) {
                        captionImageUrl = captionImageUrl.substring(0, captionImageUrl.indexOf(".ashx") + 5).replace(" ", "%20");
                    }

                    for (String imageUrl : imageUrls) {
                        if (imageUrl.contains(".ashx")) {
                            imageUrl = imageUrl.substring(0, imageUrl.indexOf(".ashx") + 5).replace(" ", "%20");
                        }
                        imageItems.add(new ImageItem(imageUrl, ""));
                        // The start position is the index of the list entry equal to the tapped
                        // src. With duplicates the last match wins; with no match it stays 0, the
                        // first image.
                        if (imageUrl.equals(captionImageUrl)) {
                            imageItemsPosition = counter;
                        }
                        counter++;
                    }
                    intent.putExtra("ImageItemsPosition", imageItemsPosition);
                    intent.putExtra("ImageSection", sectionName);
                    intent.putParcelableArrayListExtra("ImageItems", imageItems);
                    startActivity(intent);
                }
            } catch (Exception e) {
                logger.log(Level.INFO, message, e);
            }
        }

        /**
         * Called from the player script with "play" or "complete" and the current time. It
         * forwards those values with the current article to the shared video tracking helper.
         */
        @JavascriptInterface
        public void trackVideo(String action, String progress) {
            try {
                AnalyticsUtils.trackVideoPlayer(context, rssItem, action, progress);
            } catch (Exception e) {
                logger.log(Level.INFO, message, e);
            }
        }
    }

    /**
     * Builds the "Lebih Artikel" list of up to five related stories, leaving out the current link.
     * It returns an empty string on any failure so the article page still builds.
     */
    private String ConstructMoreStoriesHtml(List<RssItem> rssItems, String link) {
        try {
            int defaultMaxRelatedArticles = 5;
            int countRelatedArticles = 0;
            String str = "<div>";
            // Large and extra-large screens get a bigger heading and spacing. This check covers
            // the large size class too, unlike the layout choice in onCreateView.
            if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE
                    || (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                str += "<div style=\"" + "font-weight:bold; color:#B00; font-size:23px; margin-top:15px; margin-bottom:5px; font-family:'Roboto Condensed';" + "\">" + "Lebih Artikel" + "</div>";
                str += "<ul style='list-style: none; margin: 0; padding: 0;'>";
            } else {
                str += "<div style=\"" + "font-weight:bold; color:#B00; font-size:18px; margin-top:20px; margin-bottom:5px; font-family:'Roboto Condensed';" + "\">" + "Lebih Artikel" + "</div>";
                str += "<ul style='list-style: none; margin: 0; padding: 0;'>";
            }
            String moreStoryLink = "";
            String moreStoryTitle = "";
            String thumb = "";
            for (int i = 0; i < rssItems.size(); i++) {
                // Link and title are taken together only when both exist. Otherwise the previous
                // item's values carry over into this row.
                if (rssItems.get(i).getLink() != null && rssItems.get(i).getTitle() != null) {
                    moreStoryLink = rssItems.get(i).getLink();
                    moreStoryTitle = rssItems.get(i).getTitle();
                }
                // Thumbnail source order: the item's thumb, then its lead HTML, then a default
                // image. The text "null" counts as missing. On API 21 and newer the thumb is
                // cropped to a centred square, 150px on large screens and 80px otherwise.
                if (rssItems.get(i).getThumb() != null && !rssItems.get(i).getThumb().equals("null")) {
                    if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE
                            || (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                            thumb = "<div style='margin-right:10px;float:left;position:relative;width:150px;height:150px;overflow: hidden;display:block;'>" +
                                    "<img style='position: absolute;left: 50%;top: 50%;height: 100% !important;width: auto;transform: translate(-50%,-50%);max-width: none !important;' src='" +
                                    rssItems.get(i).getThumb() +
                                    "' /></div>";
                        } else {
                            thumb = "<div style='width: 100%;'><img src='" + rssItems.get(i).getThumb() + "' /></div>";
                        }
                    } else {
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                            thumb = "<div style='margin-right:10px;float:left;position:relative;width:80px;height:80px;overflow: hidden;display:block;'>" +
                                    "<img style='position: absolute;left: 50%;top: 50%;height: 100% !important;width: auto;transform: translate(-50%,-50%);max-width: none !important;' src='" +
                                    rssItems.get(i).getThumb() +
                                    "' /></div>";
                        } else {
                            thumb = "<div style='width: 100%;'><img src='" + rssItems.get(i).getThumb() + "' /></div>";
                        }
                    }
                } else if (rssItems.get(i).getLead() != null && !rssItems.get(i).getLead().equals("null")) {
                    thumb = "<div style='width: 100%;'>" + rssItems.get(i).getLead() + "</div>";
                } else {
                    thumb = "<div style='width: 100%;'><img src='http://clips.brasatix.com.my/mStar/images/mstar_default_image.png' /></div>";
                }
                // The counter grows on every item, but the limit grows by one each time the
                // current article is skipped. Example: with seven items where item 2 is current,
                // items 0,1,3,4,5 are shown, the limit becomes 6, and item 6 is refused.
                if (countRelatedArticles < defaultMaxRelatedArticles) {
                    // Comparison is exact string equality with the link of the article on screen.
                    if (!moreStoryLink.equals(link)) {
                        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE
                                || (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                            // The row at index 5 is drawn without the bottom border; the others
                            // get the separator line.
                            if (i == 5) {
                                str += "<li style='padding: 10px 0; position: relative; overflow: hidden;'>";
                            } else {
                                str += "<li style='border-bottom: solid 1px #dbdbdb; padding: 10px 0; position: relative; overflow: hidden;'>";

                            }
                            str += "<div style='float: left; width: 25%;'><a style='-webkit-tap-highlight-color:rgba(0,0,0,0);' href='" + moreStoryLink + "'>" + thumb + "</a></div>";
                            str += "<div style='margin-top: 5px; width: 73%; float: right; max-height: 100px; overflow: hidden;'><a style='-webkit-tap-highlight-color:rgba(0,0,0,0);break-word;font-weight: bold; color: black; text-decoration: none; font-size: 18px;' href='" + moreStoryLink + "'>" + moreStoryTitle + "<br/><p style='margin-top:8px; color:#5B6875; font-size:15px;'>" + rssItems.get(i).getPubDate() + "</p></a></div>";
                            str += "</li>";
                        } else {
                            if (i == 5) {
                                str += "<li style='padding: 0px 0; position: relative; overflow: hidden;'>";
                            } else {
                                str += "<li style='border-bottom: solid 1px #dbdbdb; padding: 8px 0; position: relative; overflow: hidden;'>";
                            }
                            str += "<div style='float: left; width: 25%;'><a style='-webkit-tap-highlight-color:rgba(0,0,0,0);' href='" + moreStoryLink + "'>" + thumb + "</a></div>";
                            str += "<div style='margin-top: 4px; width: 73%; float: right; max-height: 100px; overflow: hidden; word-wrap: break-word;'><a style='-webkit-tap-highlight-color:rgba(0,0,0,0);break-word;font-weight: bold; color: black; text-decoration: none; font-size: 14px;' href='" + moreStoryLink + "'>" + moreStoryTitle + "<br/><p style='margin-top:5px; color:#5B6875; font-size:12px; '>" + rssItems.get(i).getPubDate() + "</p></a></div>";
                            str += "</li>";
                        }
                    } else {
                        // Skip the current article and allow one more related article instead
                        defaultMaxRelatedArticles++;
                    }
                }
                // Counts every item, including ones that were skipped or came after the limit, so
                // the limit check above stays in step with the loop index.
                countRelatedArticles++;
            }
            str += "</ul>";
            str += "</div>";
            return str;
        } catch (Exception e) {
            logger.log(Level.INFO, message, e);
            return "";
        }
    }

    /**
     * Chooses the related-story feed by section path and looks the URL up in it without a forced
     * refresh. It returns null when no section matches or on failure, which the caller treats as
     * "open externally".
     */
    private RssItem GetTheStoryFromMoreStories(String url) {
        try {
            if (url.matches("https:\\/\\/((www.)?)mstar.com.my\\/hiburan\\/.*")) {
                RssReader rssReader = new RssReader("", getResources().getString(R.string.more_stories_parsely_spotlight), false);
                return FindTheStoryFromMoreStories(rssReader, url);
            }
            if (url.matches("https:\\/\\/((www.)?)mstar.com.my\\/sukan\\/.*")) {
                RssReader rssReader = new RssReader("", getResources().getString(R.string.more_stories_parsely_sukan), false);
                return FindTheStoryFromMoreStories(rssReader, url);
            }
            if (url.matches("https:\\/\\/((www.)?)mstar.com.my\\/travel\\/.*")) {
                RssReader rssReader = new RssReader("", getResources().getString(R.string.more_stories_parsely_travel), false);
                return FindTheStoryFromMoreStories(rssReader, url);
            }
            if (url.matches("https:\\/\\/((www.)?)mstar.com.my\\/xpose\\/.*")) {
                RssReader rssReader = new RssReader("", getResources().getString(R.string.more_stories_parsely_xpose), false);
                return FindTheStoryFromMoreStories(rssReader, url);
            }
            if (url.matches("https:\\/\\/((www.)?)mstar.com.my\\/global\\/.*")) {
                RssReader rssReader = new RssReader("", getResources().getString(R.string.more_stories_parsely_global), false);
                return FindTheStoryFromMoreStories(rssReader, url);
            }
            if (url.matches("https:\\/\\/((www.)?)mstar.com.my\\/spotlight\\/.*")) {
                RssReader rssReader = new RssReader("", getResources().getString(R.string.more_stories_parsely_spotlight), false);
                return FindTheStoryFromMoreStories(rssReader, url);
            }
            if (url.matches("https:\\/\\/((www.)?)mstar.com.my\\/lokal\\/.*")) {
                RssReader rssReader = new RssReader("", getResources().getString(R.string.more_stories_parsely_lokal), false);
                return FindTheStoryFromMoreStories(rssReader, url);
            }
            return null;
        } catch (Exception e) {
            logger.log(Level.INFO, message, e);
            return null;
        }
    }

    /**
     * Linear search for an item whose link equals the URL exactly; the first match is returned. An
     * empty list, no match, or a null list (which ends in the catch) all give null.
     */
    private RssItem FindTheStoryFromMoreStories(RssReader rssReader, String url) {
        try {
            List<RssItem> rssItems = rssReader.getRssItems();
            if (!rssItems.isEmpty()) {
                for (int i = 0; i < rssItems.size(); i++) {
                    if (url.equals(rssItems.get(i).getLink())) {
                        return rssItems.get(i);
                    }
                }
            }
            return null;
        } catch (Exception e) {
            logger.log(Level.INFO, message, e);
            return null;
        }
    }
}
