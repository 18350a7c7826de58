/*
 * Shows one news article in a WebView. onCreate takes the first RssItem from the intent's
 * "RssItems" extra, wraps its title, date, author, lead, caption and body in a generated HTML
 * page, and loads that page with a fixed base URL. The screen is locked to one orientation, and
 * the isPortrait flag chosen in onCreate decides whether Back simply closes the screen or first
 * refetches the section feed in GetRSSDataTask and reopens MainActivityLandscape. Google
 * Analytics, Firebase and comScore calls are each gated by a boolean resource and wrapped so that
 * a failure is only logged. CustomWebViewClient sends tapped links out to mail or browser intents
 * and arms a one-shot scroll-to-end listener after each page load, while WebAppInterface receives
 * image taps from page JavaScript and opens an image viewer at the tapped picture.
 */
package com.brasatix.mstar.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.MailTo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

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
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MoreStoryActivity extends AppCompatActivity {

    /**
     * Filled from the "sectionName" extra and used in analytics labels, the image viewer extra and
     * GetRSSDataTask's feed choice. It becomes null when the extra is absent, because
     * getStringExtra returns null for a missing key.
     */
    private String sectionName = "";
    /**
     * True unless portrait_only is false and the screen is xlarge or bigger. It fixes the
     * orientation lock and makes Back refetch the feed (false) or close normally (true).
     */
    private Boolean isPortrait = true;
    private WebView webview;
    private RssItem rssItem;
    private Tracker mTracker;
    /**
     * Network state sampled once in onCreate and never refreshed. It gates the view tracking at
     * the end of onCreate and the analytics part of shareIt.
     */
    private Boolean gotNetwork = false;
    private Logger logger = Logger.getLogger(MoreStoryActivity.class.getName());
    /**
     * Shared text for every logged exception in this class; the caught exception itself carries
     * the detail.
     */
    private String message = "Unexpected Exception in processing!";
    /**
     * Set in onActionModeStarted and cleared in onActionModeFinished, so onPause can close an open
     * text-selection mode.
     */
    private ActionMode mActionMode;
    /**
     * Assigned only when enable_firebase is true, otherwise it stays null. Every use of it sits
     * inside a try block that logs the exception.
     */
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Kept in a field so the next onPageFinished can remove the listener it registered before
     * adding a new one.
     */
    private ViewTreeObserver.OnScrollChangedListener scrollToEndListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The superclass must run first, before setContentView and the action bar calls.
        super.onCreate(savedInstanceState);

        // One outer try covers the whole setup, so any exception stops the remaining steps, is
        // logged, and leaves the screen in whatever state it had reached.
        try {
            // set content view for activity
            setContentView(R.layout.activity_more_story);

            // check if network exist or not
            gotNetwork = Utils.isNetworkAvailable(this);

            // enable this will open any image in inner activity
            Boolean enableOpenImageInNewActivity = getResources().getBoolean(R.bool.enable_open_image_in_new_activity);

            // get is portrait or not
            if (getResources().getBoolean(R.bool.portrait_only)) {
                // Phone-only builds always lock to portrait, whatever the screen size.
                isPortrait = true;
            } else {
                // For example, with portrait_only false on an xlarge tablet, isXLargeScreen
                // returns true, so isPortrait becomes false and the screen is locked to landscape.
                isPortrait = !isXLargeScreen(this);
            }

            // set orientation
            if (!Boolean.TRUE.equals(isPortrait)) {
                // make this more flexible as "force user switch to landscape"
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                // force user lock to portrait mode
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            LayoutInflater inflater = getLayoutInflater();
            // The view is inflated with a null parent, so its layout params come only from the
            // Toolbar.LayoutParams built below.
            View v = inflater.inflate(R.layout.app_bar_with_section_name, null, false);
            TextView textView = v.findViewById(R.id.appbar_section_name);

            // The custom title bar is attached only when there is an action bar and the layout
            // holds the section-name TextView.
            if ((getSupportActionBar() != null) && (textView != null)) {
                Toolbar.LayoutParams params = new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.MATCH_PARENT);
                getSupportActionBar().setCustomView(v, params);
                getSupportActionBar().setDisplayShowCustomEnabled(true);
            }
            // These calls run whether or not the custom view was attached. They show the app's
            // back icon, and taps on it reach onOptionsItemSelected, which treats them like Back.
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_button);

            // Obtain intent and its extras
            Intent intent = getIntent();
            // When the extra is missing the title text is left as laid out.
            sectionName = intent.getStringExtra("sectionName");
            if (sectionName != null) {
                textView.setText(sectionName);
            }

            // Obtain the shared Tracker instance
            try {
                // Each analytics setup has its own try, so a failure in one neither skips the
                // others nor stops the article from loading.
                if (getResources().getBoolean(R.bool.enable_ga)) {
                    AnalyticsTrackers analyticsTrackers = AnalyticsTrackers.getInstance();
                    mTracker = analyticsTrackers.get(AnalyticsTrackers.Target.APP);
                }
            } catch (Exception e) {
                logger.log(Level.INFO, message, e);
            }

            try {
                if (getResources().getBoolean(R.bool.enable_firebase)) {
                    mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
                    mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
                }
            } catch (Exception e) {
                logger.log(Level.INFO, message, e);
            }

            try {
                if (getResources().getBoolean(R.bool.enable_comscore)) {
                    AnalyticsUtils.trackComScore(this, null);
                }
            } catch (Exception e) {
                logger.log(Level.INFO, message, e);
            }

            // Receiving the data and put into array of rssItem
            ArrayList<RssItem> rssData = intent.getParcelableArrayListExtra("RssItems");
            // Only the first item is shown. A missing or empty list leaves the WebView blank, and
            // tracking never runs.
            if ((rssData != null) && (!rssData.isEmpty())) {

                rssItem = rssData.get(0);
                webview = findViewById(R.id.webViewMoreStory);
                if (webview != null) {

                    // allow http images, but not http scripts, in the https page
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // On Lollipop and later only the mixed-content mode is changed. The else
                        // branch covers older releases with a chrome client, plugin state and a
                        // cache-first mode.
                        webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                    } else {
                        // The progress callback is left empty, so page progress is ignored.
                        WebChromeClient webChromeClient = new WebChromeClient() {
                            @Override
                            public void onProgressChanged(WebView view, int progress) {
                            }
                        };

                        webview.getSettings().setPluginState(WebSettings.PluginState.ON);
                        webview.setWebChromeClient(webChromeClient);
                        // This cache mode is replaced before or after loadDataWithBaseURL further
                        // down, depending on network state.
                        webview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                    }

                    // add client to webview to get tracking on click link inside article
                    webview.setWebViewClient(new CustomWebViewClient());
                    // JavaScript is needed for the inline page scripts and for the
                    // openImageInActivity bridge to the WebAppInterface object.
                    webview.getSettings().setJavaScriptEnabled(true);
                    // Registers this WebView with the Google Mobile Ads SDK so that ads shown
                    // inside the article are linked to it.
                    MobileAds.registerWebView(webview);

                    if (rssItem != null) {
                        // docType builds the page head: charset, a fixed non-zoomable viewport, an
                        // inline viewport-resize script, external scripts, the image-tap helper
                        // and a font stylesheet. The body is opened at the end.
                        String docType = "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html;charset=UTF-8\" /><meta name=\"viewport\" content=\"initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, user-scalable=no\">";
                        docType += "<script type=\"text/javascript\">*//**//*<![CDATA[*//**//*";
                        // In this script, b is the smaller of the window and screen widths and c
                        // is 480. When b is below 480 the scale is b/480, so a width of 360 gives
                        // 0.75. Otherwise the scale runs from 1.0 to 2 and zooming is allowed.
                        docType += "$(function(){if(/Android|webOS|iPhone|iPad|iPod|BlackBerry/i.test(navigator.userAgent)){var b=($(window).width()<window.screen.width)?$(window).width():window.screen.width;var c=480;var a=b/c;if(b<c){$(\"#Viewport\").attr(\"content\",\"initial-scale=\"+a+\", maximum-scale=\"+a+\", minimum-scale=\"+a+\", user-scalable=yes, width=\"+b)}else{$(\"#Viewport\").attr(\"content\",\"initial-scale=1.0, maximum-scale=2, minimum-scale=1.0, user-scalable=yes, width=\"+b)}}});";
                        docType += "*//**//*]]>*//**//*</script>";
                        docType += "<script src=\"https://static.apester.com/js/sdk/v1.1/apester-sdk.min.js\"></script><script src=\"https://ajax.googleapis.com/ajax/libs/jquery/1.9.1/jquery.min.js\"></script><script src=\"https://platform.instagram.com/en_US/embeds.js\"></script>";
                        // The page-side helper forwards both arguments to the Java object
                        // registered under the name "Android" further down.
                        docType += "<script type=\"text/javascript\">\n" +
                                "function openImageInActivity(imgSrcArr, imgSrc) {\n" +
                                "    Android.openImageInActivity(imgSrcArr, imgSrc);\n" +
                                "}\n" +
                                "</script>";
                        docType += "<link rel='stylesheet' type='text/css' data-feo-type=\"earlycss\" href='https://fonts.googleapis.com/css?family=Droid+Serif:400,700|Francois+One|Open+Sans+Condensed:700,300|Open+Sans:400,800,600,700|Roboto:400,400italic,700,700italic|Roboto+Condensed:400,700' />";
                        docType += "</head><body>";


                        // Becomes a pipe-joined list of every img src in the lead and then the
                        // content, with a trailing pipe. For example, a.jpg in the lead and b.jpg
                        // in the body give "a.jpg|b.jpg|". It stays empty when opening images in a
                        // new activity is disabled.
                        String imgSrcArr = "";
                        if (Boolean.TRUE.equals(enableOpenImageInNewActivity)) {
                            String strData = "";
                            if (rssItem.getLead() != null) {
                                strData = rssItem.getLead();
                            }
                            if (rssItem.getContent() != null) {
                                strData += rssItem.getContent();
                            }
                            // The match is case-insensitive and group 1 captures the src value
                            // inside single or double quotes, stopping at the first quote
                            // character.
                            Pattern p = Pattern.compile("(?i)<img[^>]+?src\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>");
                            Matcher m = p.matcher(strData);
                            while (m.find()) {
                                imgSrcArr += m.group(1) + "|";
                            }
                        }

                        String data;
                        // Only the exact xlarge size bucket gets the larger fonts (32/19/24) and
                        // CSS that leaves images at their natural width. Every other size gets
                        // smaller fonts (22/14/17) and images stretched to full width and
                        // centered.
                        if (((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) ==  Configuration.SCREENLAYOUT_SIZE_XLARGE)) {
                            String customCSS = docType +
                                    "<style>p {margin-top:0} body {font-family:'Roboto';font-weight:normal} .wp-caption, img {max-width:100% !important} iframe {max-width:100% !important;} /*img {display:block;margin-left:auto;margin-right:auto;width:100%; height: auto!important;padding-bottom:5px;}*/ .wp-caption{margin:0 0 15px 0} .embeded-image div{margin:0 0 15px 0} .wp-video-shortcode{width:100%!important;height:auto} .wp-video{max-width:100%; width:100%!important; 100%!important;} div.sasinline>div>img { width: 1px !important; height: 1px !important; }</style>";
                            if (rssItem.getTitle() != null) {
                                // Feed fields are concatenated as-is, so any HTML they contain is
                                // rendered as markup.
                                customCSS += "<div style='margin:5px 0 15px 0;font-size:32;font-weight:bold;text-align:left'>" + rssItem.getTitle() + "</div>";
                            }
                            if (rssItem.getPubDate() != null) {
                                customCSS += "<div style='margin:5px 0 15px 0;font-size:19;text-align:left;color:#5B6875;'>" + rssItem.getPubDate() + "</div>";
                            }

                            if (rssItem.getAuthor() != null) {
                                customCSS += "<div style='margin:5px 0 15px 0;font-size:19;text-align:left;color:#5B6875;'>" + rssItem.getAuthor() + "</div>";
                            }

                            if (rssItem.getLead() != null) {
                                if (Boolean.TRUE.equals(enableOpenImageInNewActivity)) {
                                    // Every literal "<img " gets an onClick that passes the whole
                                    // source list and the tapped image's src to the page helper.
                                    // The match is case-sensitive, unlike the regex that built the
                                    // list.
                                    customCSS += "<div style='margin:5px 0 0 0;font-size:19;text-align:center;'>" + rssItem.getLead().replace("<img ", "<img onClick='openImageInActivity(\"" + imgSrcArr + "\", this.src)' ") + "</div>";
                                } else {
                                    customCSS += "<div style='margin:5px 0 0 0;font-size:19;text-align:center;'>" + rssItem.getLead() + "</div>";
                                }
                            }

                            if (rssItem.getLeadCaption() != null) {
                                // The lead caption follows the lead with no top margin, so it sits
                                // directly under the lead image.
                                customCSS += "<div style='margin:0 0 5px 0;font-size:19;color:#5B6875;'>" + rssItem.getLeadCaption() + "</div>";
                            }

                            if (rssItem.getContent() != null) {

                                if (Boolean.TRUE.equals(enableOpenImageInNewActivity)) {
                                    customCSS += "<div style='margin:18px 0 5px 0; font-size:24;word-wrap: break-word;color:#000000;line-height:150%;'>" +
                                            rssItem.getContent().replace("<img ", "<img onClick='openImageInActivity(\"" + imgSrcArr + "\", this.src)' ") + "</div><br/>";
                                } else {
                                    customCSS += "<div style='margin:18px 0 5px 0; font-size:24;word-wrap: break-word;color:#000000;line-height:150%;'>" + rssItem.getContent() + "</div><br/>";
                                }
                            }

                            customCSS += "<div style='margin:16px 0 0 0; font-size:13; text-align:center;color:#5B6875'>"
                                    + getString(R.string.copyright_text, Calendar.getInstance().get(Calendar.YEAR)) + "</div>"
                                    + "</body></html>";
                            data = customCSS;
                        } else {
                            // The same sequence as the xlarge branch, but with smaller fonts,
                            // tighter margins and full-width centered images.
                            String customCSS = docType +
                                    "<style>p {margin-top:0} body {font-family:'Roboto';font-weight:normal} .wp-caption, img {max-width:100% !important} iframe {max-width:100% !important;} img {display:block;margin-left:auto;margin-right:auto;width:100%; height: auto!important;padding-bottom:5px;} .wp-caption{margin:0 0 15px 0} .embeded-image div{margin:0 0 15px 0} .wp-video-shortcode{width:100%!important;height:auto} .wp-video{max-width:100%; width:100%!important; 100%!important;} div.sasinline>div>img { width: 1px !important; height: 1px !important; }</style>";
                            if (rssItem.getTitle() != null) {
                                customCSS += "<div style='margin:5px 0 12px 0;font-size:22;font-weight:bold;text-align:left'>" + rssItem.getTitle() + "</div>";
                            }
                            if (rssItem.getPubDate() != null) {
                                customCSS += "<div style='margin:5px 0 12px 0;font-size:14;text-align:left;color:#5B6875;'>" + rssItem.getPubDate() + "</div>";
                            }

                            if (rssItem.getAuthor() != null) {
                                customCSS += "<div style='margin:5px 0 12px 0;font-size:14;text-align:left;color:#5B6875;'>" + rssItem.getAuthor() + "</div>";
                            }

                            if (rssItem.getLead() != null) {
                                if (Boolean.TRUE.equals(enableOpenImageInNewActivity)) {
                                    customCSS += "<div style='margin:5px 0 0 0;font-size:14;text-align:center;'>" + rssItem.getLead().replace("<img ", "<img onClick='openImageInActivity(\"" + imgSrcArr + "\", this.src)' ") + "</div>";
                                } else {
                                    customCSS += "<div style='margin:5px 0 0 0;font-size:14;text-align:center;'>" + rssItem.getLead() + "</div>";
                                }
                            }

                            if (rssItem.getLeadCaption() != null) {
                                customCSS += "<div style='margin:0 0 5px 0;font-size:14;color:#5B6875;'>" + rssItem.getLeadCaption() + "</div>";
                            }

                            if (rssItem.getContent() != null) {

                                if (Boolean.TRUE.equals(enableOpenImageInNewActivity)) {
                                    customCSS += "<div style='margin:15px 0 5px 0; font-size:17;word-wrap: break-word;color:#000000;line-height:150%;'>" +
                                            rssItem.getContent().replace("<img ", "<img onClick='openImageInActivity(\"" + imgSrcArr + "\", this.src)' ") + "</div><br/>";
                                } else {
                                    customCSS += "<div style='margin:15px 0 5px 0; font-size:17;word-wrap: break-word;color:#000000;line-height:150%;'>" + rssItem.getContent() + "</div><br/>";
                                }
                            }

                            customCSS += "<div style='margin:16px 0 0 0; font-size:10; text-align:center;color:#5B6875'>"
                                    + getString(R.string.copyright_text, Calendar.getInstance().get(Calendar.YEAR)) + "</div>"
                                    + "</body></html>";

                            data = customCSS;
                        }


                        // Works only on KitKat and above
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            // The name "Android" must match the one the page helper calls. Below
                            // KitKat no object is registered, so image taps in the page reach no
                            // Java code.
                            this.webview.addJavascriptInterface(new WebAppInterface(this),"Android");
                        }

                        // cache mechanism :-
                        // 1) if got connection, load page with default cache mode
                        // 2) if no connection, load from cache only
                        if (Utils.isNetworkAvailable(v.getContext())) {
                            // With a connection, the page is loaded first and the cache mode is
                            // then set back to the default.
                            this.webview.loadDataWithBaseURL("https://www.mstar.com.my/", data, "text/html", "utf-8", null);
                            this.webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                        } else {
                            // Without a connection, LOAD_CACHE_ONLY is set before loading, so
                            // resources the page needs are taken only from the cache.
                            this.webview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ONLY);
                            this.webview.loadDataWithBaseURL("https://www.mstar.com.my/", data, "text/html", "utf-8", null);
                        }

                        if (Boolean.TRUE.equals(gotNetwork)) {
                            // The article link is passed both as the tracked URL and as the second
                            // argument.
                            TrackView(rssItem.getLink(), rssItem.getLink(), rssItem.getTitle());
                        }
                    }
                }
            }
        } catch (Exception e) {
            logger.log(Level.INFO, message, e);
        }
    }

    /**
     * Runs when a landscape screen is leaving. It fetches the current section's feed off the main
     * thread, then hands the items to MainActivityLandscape or just closes.
     */
    private class GetRSSDataTask extends AsyncTask<Void, Void, List<RssItem>> {

        @Override
        protected List<RssItem> doInBackground(Void... params) {
            try {
                // Eight known section names each map to their own feed URL, and every branch
                // passes the same two flags (true, false). An unmatched name returns null, and a
                // null sectionName throws here, is logged and also yields null.
                if (sectionName.equals(getResources().getString(R.string.section_utama))) {
                    RssReader rssReader = new RssReader(getResources().getString(R.string.url_feed_utama), getResources().getString(R.string.section_utama), getBaseContext(), true, false);
                    return rssReader.getRssItems();
                } else if (sectionName.equals(getResources().getString(R.string.section_spotlight))) {
                    RssReader rssReader = new RssReader(getResources().getString(R.string.url_feed_spotlight), getResources().getString(R.string.section_spotlight), getBaseContext(), true, false);
                    return rssReader.getRssItems();
                } else if (sectionName.equals(getResources().getString(R.string.section_xpose))) {
                    RssReader rssReader = new RssReader(getResources().getString(R.string.url_feed_xpose), getResources().getString(R.string.section_xpose), getBaseContext(), true, false);
                    return rssReader.getRssItems();
                } else if (sectionName.equals(getResources().getString(R.string.section_lokal))) {
                    RssReader rssReader = new RssReader(getResources().getString(R.string.url_feed_lokal), getResources().getString(R.string.section_lokal), getBaseContext(), true, false);
                    return rssReader.getRssItems();
                } else if (sectionName.equals(getResources().getString(R.string.section_global))) {
                    RssReader rssReader = new RssReader(getResources().getString(R.string.url_feed_global), getResources().getString(R.string.section_global), getBaseContext(), true, false);
                    return rssReader.getRssItems();
                } else if (sectionName.equals(getResources().getString(R.string.section_sukan))) {
                    RssReader rssReader = new RssReader(getResources().getString(R.string.url_feed_sukan), getResources().getString(R.string.section_sukan), getBaseContext(), true, false);
                    return rssReader.getRssItems();
                } else if (sectionName.equals(getResources().getString(R.string.section_travel))) {
                    RssReader rssReader = new RssReader(getResources().getString(R.string.url_feed_jelajah), getResources().getString(R.string.section_travel), getBaseContext(), true, false);
                    return rssReader.getRssItems();
                } else if (sectionName.equals(getResources().getString(R.string.section_video))) {
                    RssReader rssReader = new RssReader(getResources().getString(R.string.url_feed_video), getResources().getString(R.string.section_video), getBaseContext(), true, false);
                    return rssReader.getRssItems();
                }

            } catch (Exception e) {
                logger.log(Level.INFO, message, e);
            }
            // Null makes onPostExecute simply finish this screen.
            return null;
        }

        @Override
        protected void onPostExecute(List<RssItem> result) {
            try {
                if (result != null) {
                    // The task is started only when isPortrait is false, so this check normally
                    // passes.
                    if (!Boolean.TRUE.equals(isPortrait)) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                        // then go back to MainActivityLandscape
                        Intent intent = new Intent(MoreStoryActivity.this, MainActivityLandscape.class);
                        // The list is copied into an ArrayList for the Parcelable extra, and the
                        // same list is sent under both "RssItems" and "RssItems2".
                        RssItem[] rssItemsArray = result.toArray(new RssItem[result.size()]);
                        ArrayList rssItemsArrayList = new ArrayList(Arrays.asList(rssItemsArray));
                        intent.putParcelableArrayListExtra("RssItems", rssItemsArrayList);
                        intent.putParcelableArrayListExtra("RssItems2", rssItemsArrayList);
                        intent.putExtra("SectionName", sectionName);

                        // will show back more news feed in landscape mode
                        if(sectionName.equals(getResources().getString(R.string.section_utama))) {
                            // Only the main section asks the landscape screen to show its
                            // extra-news list again.
                            intent.putExtra("ShowMoreNews", true);
                        }
                        startActivity(intent);
                        // Finishing after starting the landscape screen keeps this article out of
                        // the back stack.
                        finish();
                    }
                } else {
                    // No feed to go back to: Back still closes this screen.
                    finish();
                }
            } catch (Exception e) {
                logger.log(Level.INFO, message, e);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // In landscape, Back does not close the screen at once. It waits for the feed fetch, and
        // each extra press starts another task.
        if (!Boolean.TRUE.equals(isPortrait)) {
            new GetRSSDataTask().execute();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The share action, and any other item, is handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.pushed_article_nav, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Share reads the first item from the intent again rather than the rssItem field. An empty
        // list makes get(0) throw, which is caught and logged, and the tap is still consumed.
        if (id == R.id.action_share) {
            try {
                Intent intent = getIntent();
                if (intent != null) {
                    // Receiving the data and put into array of rssItem
                    ArrayList<RssItem> rssData = intent.getParcelableArrayListExtra("RssItems");
                    if (rssData != null) {
                        if (rssData.get(0) != null) {
                            shareIt(rssData.get(0).getLink(), rssData.get(0).getTitle());
                        }
                    }
                }
            } catch (Exception e) {
                logger.log(Level.INFO, message, e);
            }
            return true;
        }

        // event for back button
        try {
            // Every item other than share, including the home arrow, is treated as Back, with the
            // same landscape refetch.
            if (!Boolean.TRUE.equals(isPortrait)) {
                new GetRSSDataTask().execute();
            } else {
                // Calls the framework's Back directly. In portrait this matches what onBackPressed
                // does.
                super.onBackPressed();
            }
        } catch (Exception e) {
            logger.log(Level.INFO, message, e);
        }
        return true;
    }


    /**
     * Analytics run only if the network was available in onCreate, but the share chooser is always
     * offered.
     */
    private void shareIt(String urlStory, String title) {

        String category = getResources().getString(R.string.app_name_tracking);
        String action = "Share " + sectionName + " Story";

        if (Boolean.TRUE.equals(gotNetwork)) {
            try {
                if (getResources().getBoolean(R.bool.enable_ga)) {
                    if (mTracker != null) {
                        // The GA event uses the app tracking name as its category, "Click Share"
                        // as its action and the story URL as its label. The action string built
                        // above is used only for comScore.
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory(category)
                                .setAction("Click Share")
                                .setLabel(urlStory)
                                .build());
                    }
                }
            } catch (Exception e) {
            }

            try {
                if (getResources().getBoolean(R.bool.enable_firebase)) {
                    // Reports the rssItem field, which in onCreate was set from the same first
                    // item that is being shared.
                    AnalyticsUtils.trackArticleShare(this, rssItem);
                }
            } catch (Exception e) {
                logger.log(Level.INFO, message, e);
            }

            try {
                if (getResources().getBoolean(R.bool.enable_comscore)) {
                    // Sets a comScore persistent label, so it stays attached to later comScore
                    // events rather than sending a hit by itself.
                    Analytics.getConfiguration().setPersistentLabel("click_button", action);
                }
            } catch (Exception e) {
                logger.log(Level.INFO, message, e);
            }

            try {
                Bundle bundle = new Bundle();
                bundle.putString("content", title);
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, sectionName + " article");
                // Throws and is logged when Firebase was disabled in onCreate, because the
                // instance is then null.
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SHARE, bundle);
            } catch (Exception e) {
                logger.log(Level.INFO, message, e);
            }
        }

        // normal implementation of share
        try {
            // A plain-text share: the title becomes the subject and the story URL becomes the body
            // text.
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, title);
            sharingIntent.putExtra(Intent.EXTRA_TEXT, urlStory);
            startActivity(Intent.createChooser(sharingIntent, "Kongsi dengan"));
        } catch (Exception e) {
            logger.log(Level.INFO, message, e);
        }
    }

    /**
     * Builds a send intent typed message/rfc822 so that mail apps offer to handle it. The address
     * and cc are each wrapped in a one-element array, so a null cc becomes an array holding null.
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
     * Sends the view to four sinks in order: a GA event and screen name, Firebase load and view
     * via trackArticle, a comScore label, and a Firebase SELECT_CONTENT event. Each has its own
     * try, so one failing does not skip the rest.
     */
    private void TrackView(String urlStory, String link, String title) {
        try {
            if (getResources().getBoolean(R.bool.enable_ga)) {
                if (mTracker != null) {
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory(getResources().getString(R.string.app_name_tracking))
                            .setAction("View Story")
                            .setLabel(urlStory)
                            .build());
                    // The screen name is set after the event is sent, so it applies to later hits
                    // from this tracker, not to this one.
                    mTracker.setScreenName(sectionName + " More Stories");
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
                Analytics.getConfiguration().setPersistentLabel("view_story", urlStory);
            }
        } catch (Exception e) {
            logger.log(Level.INFO, message, e);
        }

        try {
            Bundle bundle = new Bundle();
            bundle.putString("content", title);
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, sectionName + " article more stories");
            // As in shareIt, a null Firebase instance throws here and is logged.
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        } catch (Exception e) {
            logger.log(Level.INFO, message, e);
        }
    }

    /**
     * Keeps the article page in place: mail links and valid URLs are handed to other apps, and
     * finished loads arm scroll-to-end tracking.
     */
    public class CustomWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Null arguments and URLs that are neither mailto nor valid return false, so the
            // WebView loads those itself.
            if ((view != null) && (url != null)) {
                if (url.startsWith("mailto:")) {
                    try {
                        // MailTo splits the URL into recipient, subject, body and cc for
                        // newEmailIntent. The page is reloaded after the intent starts, and true
                        // is returned even when parsing or starting fails.
                        MailTo mt = MailTo.parse(url);
                        Intent i = newEmailIntent(mt.getTo(), mt.getSubject(), mt.getBody(), mt.getCc());
                        startActivity(i);
                        view.reload();
                    } catch (Exception e) {
                        logger.log(Level.INFO, message, e);
                    }
                    return true;
                } else if (URLUtil.isValidUrl(url)) {
                    try {
                        // Link events are gated by the enable_fabric resource but sent through the
                        // Firebase instance. An ad-server host in the URL marks the tap as an ad
                        // click, and every other URL counts as an inline link.
                        if (getResources().getBoolean(R.bool.enable_fabric)) {
                            Bundle bundle = new Bundle();
                            if(url.contains("googleads.g.doubleclick.net")) {
                                bundle.putString("method", "Click Ad");
                                bundle.putString("Ad_Link", url);
                                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                            } else {
                                bundle.putString("method", "Click Inline Link");
                                bundle.putString("Inline_Link", url);
                                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                            }
                        }
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        // Valid URLs always open in an outside app through ACTION_VIEW, so the
                        // article page itself never navigates.
                        startActivity(intent);
                    } catch (Exception e) {
                        logger.log(Level.INFO, message, e);
                    }
                    return true;
                }
            }

            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // track article
            trackScrollArticleToEnd(view);
        }
    }

    private boolean isXLargeScreen(Context context) {
        // Compares the size bucket with >=, so xlarge and any larger bucket count. This differs
        // from the exact == test used to pick the CSS in onCreate.
        return ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE);
    }


    @Override
    public void onActionModeStarted(ActionMode mode) {
        super.onActionModeStarted(mode);
        // Kept so onPause can close the selection mode through endActionMode.
        mActionMode = mode;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webview != null) {
            // pauseTimers pauses JavaScript timers for all WebViews in the process, not just this
            // one, which is why onResume resumes them.
            webview.onPause();
            webview.pauseTimers();
        }

        // Finish any running action mode when paused
        endActionMode();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webview != null) {
            // The mirror of onPause: the view and the global WebView timers resume together.
            webview.onResume();
            webview.resumeTimers();
        }

    }

    /**
     * Fires the scroll-to-end analytics at most once per page load. The listener removes itself
     * the first time the WebView cannot scroll further down.
     */
    private void trackScrollArticleToEnd(final WebView view) {
        if (view != null) {
            // A page that finishes again replaces the listener instead of adding another.
            view.getViewTreeObserver().removeOnScrollChangedListener(scrollToEndListener);
            scrollToEndListener = new ViewTreeObserver.OnScrollChangedListener() {

                @Override
                public void onScrollChanged() {
                    // Bottom of the webview
                    if (!view.canScrollVertically(1)) {
                        AnalyticsUtils.trackArticleScrollToEnd(getApplicationContext(), rssItem);
                        view.getViewTreeObserver().removeOnScrollChangedListener(this);
                    }
                }
            };
            view.getViewTreeObserver().addOnScrollChangedListener(scrollToEndListener);
        }
    }

    private void trackArticle() {
        // The load event is sent before the view event for the current rssItem.
        AnalyticsUtils.trackLoadArticle(this);
        AnalyticsUtils.trackViewArticle(this, rssItem);
    }

    private void endActionMode() {
        // Finishing the mode later triggers onActionModeFinished, which clears the field.
        if (mActionMode != null) {
            mActionMode.finish();
        }
    }

    @Override
    public void onActionModeFinished(ActionMode mode) {
        super.onActionModeFinished(mode);
        // Cleared so a later onPause does not try to finish a mode that has already ended.
        mActionMode = null;
    }

    /**
     * Its openImageInActivity method is the only one marked callable from page JavaScript. Such
     * methods run on a WebView background thread, not the main thread.
     */
    public class WebAppInterface {
        Context mContext;

        /**
         * Instantiate the interface and set the context
         */
        WebAppInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void openImageInActivity(String imageSrcList, String imageSrc) {
            // An empty list or empty src does nothing, for example when opening images in a new
            // activity is disabled and the list was never filled.
            if (!imageSrcList.isEmpty() && !imageSrc.isEmpty()) {
                try {
                    // collect all image sources and open the tapped one in ViewImageActivity
                    String[] tempList = imageSrcList.split("\\|");
                    Intent intent = new Intent(mContext, ViewImageActivity.class);

                    ArrayList<ImageItem> imageItemArray = new ArrayList<ImageItem>();
                    if (imageSrc.contains(".ashx")) {
                        // Cuts the URL just after ".ashx" (indexOf plus five characters) and turns
                        // spaces into %20. For example, "p/photo.ashx?w=300" becomes
                        // "p/photo.ashx". The same normalization is applied to the list entries
                        // below, so the tapped source can match them.
                        imageSrc = imageSrc.substring(0, imageSrc.indexOf(".ashx") + 5).replace(" ", "%20");
                    }
                    // Stays 0 when nothing matches, so the viewer opens at the first image. If the
                    // same source appears twice, the last match wins.
                    int setPosition = 0;
                    int position = 0;
                    for (String s : tempList) {
                        if (s.contains(".ashx")) {
                            s = s.substring(0, s.indexOf(".ashx") + 5).replace(" ", "%20");
                        }
                        imageItemArray.add(new ImageItem(s, ""));
                        // this.src from the page is the URL as the browser resolved it, while list
                        // entries are the raw attribute text, so only entries written as full URLs
                        // can match exactly.
                        if (s.equals(imageSrc)) {
                            setPosition = position;
                        }
                        position++;
                    }


                    // The viewer receives the section name, the starting index and the full image
                    // list under the keys it reads.
                    intent.putExtra("ImageSection", sectionName);
                    intent.putExtra("ImageItemsPosition", setPosition);

                    intent.putParcelableArrayListExtra("ImageItems", imageItemArray);
                    startActivity(intent);

                } catch (Exception e) {
                    logger.log(Level.INFO, message, e);
                }
            }
        }
    }
}
