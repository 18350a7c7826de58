/*
 * Shows one image from an ImageItem in a zoomable WebView and logs the view to analytics.
 * newInstance stores the item and the section name before the fragment is shown. onCreateView then
 * configures the WebView, wraps the image address in a small HTML page, and loads it from the
 * network or, when offline, from the WebView cache only. Nothing is loaded when no item was given
 * or its src is empty.
 */
package com.brasatix.mstar.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.brasatix.mstar.R;
import com.brasatix.mstar.helper.Utils;
import com.brasatix.mstar.objects.ImageItem;

import java.util.logging.Level;
import java.util.logging.Logger;

public class ImageFragment extends Fragment {

    /**
     * Static, so one value is shared by every ImageFragment; each newInstance call overwrites it,
     * and TrackImageView reads whatever was set last.
     */
    private static String sectionName = "";
    private Logger logger = Logger.getLogger(ImageFragment.class.getName());
    private String message = "Unexpected Exception in processing!";
    private static final String TAG = "ImageFragment";
    private ImageItem imageItem;
    /**
     * Null unless enable_firebase is set; in that case the logEvent call in TrackImageView throws
     * inside its try and is only logged.
     */
    private FirebaseAnalytics mFirebaseAnalytics;
    private WebView webview;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_image, container, false);
        try {
            if (getResources().getBoolean(R.bool.enable_firebase)) {
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(rootView.getContext());
                mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
            }

        } catch (Exception e) {
            logger.log(Level.INFO, message, e);
        }
        try {
            rootView.setTag(TAG);
            webview = rootView.findViewById(R.id.webViewImage);
            if (webview != null) {
                // On Lollipop and later, compatibility mode lets an http image load inside the
                // https base page, while http scripts stay blocked.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    WebSettings webSettings = webview.getSettings();
                    webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                } else {
                    // Before Lollipop, plugins are enabled, a progress client that does nothing is
                    // set, and cached copies are preferred over the network.
                    WebChromeClient wvcc = new WebChromeClient() {
                        @Override
                        public void onProgressChanged(WebView view, int progress) {
                        }
                    };
                    webview.getSettings().setPluginState(WebSettings.PluginState.ON);
                    webview.setWebChromeClient(wvcc);
                    webview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                }
                CustomWebViewClient webViewClient = new CustomWebViewClient();
                webview.setWebViewClient(webViewClient);
                // JavaScript is enabled so the inline script in the page head can run.
                webview.getSettings().setJavaScriptEnabled(true);
                String src, head, body, footer;
                if (imageItem != null) {
                    if (!imageItem.getSrc().isEmpty()) {
                        src = imageItem.getSrc();
                        // Pinch zoom works without on-screen buttons; the wide viewport, overview
                        // mode and initial scale of 1 start the image zoomed out to fit.
                        webview.getSettings().setSupportZoom(true);
                        webview.getSettings().setBuiltInZoomControls(true);
                        webview.getSettings().setDisplayZoomControls(false);
                        webview.getSettings().setUseWideViewPort(true);
                        webview.getSettings().setLoadWithOverviewMode(true);
                        webview.setInitialScale(1);
                        // Drops everything after the .ashx part, so a src ending in img.ashx?w=300
                        // loads as img.ashx.
                        if (src.contains(".ashx"))
                            src = src.substring(0, src.indexOf(".ashx") + ".ashx".length());
                        // The head's script divides the visible width by 480: a 360 px width gives
                        // an initial and maximum scale of 0.75, while widths of 480 or more use an
                        // initial scale of 1.0.
                        head = "<html>" +
                                "<head>" +
                                "<meta http-equiv=\"Content-Type\" content=\"text/html;charset=UTF-8\" />" +
                                "<meta name=\"viewport\" content=\"initial-scale=1.0, maximum-scale=3.0, minimum-scale=1.0, user-scalable=yes\">" +
                                "<script type=\"text/javascript\">" +
                                "/*<![CDATA[*/" +
                                "$(function(){" +
                                "if(/Android|webOS|iPhone|iPad|iPod|BlackBerry/i.test(navigator.userAgent)){" +
                                "var b=($(window).width()<window.screen.width)?$(window).width():window.screen.width;" +
                                "var c=480;" +
                                "var a=b/c;" +
                                "if(b<c){" +
                                "$(\"#Viewport\").attr(\"content\",\"initial-scale=\"+a+\", maximum-scale=\"+a+\", minimum-scale=\"+a+\", user-scalable=yes, width=\"+b)" +
                                "}else{" +
                                "$(\"#Viewport\").attr(\"content\",\"initial-scale=1.0, maximum-scale=2, minimum-scale=1.0, user-scalable=yes, width=\"+b)" +
                                "}" +
                                "}" +
                                "});/*]]>*/" +
                                "</script>" +
                                "<link rel='stylesheet' type='text/css' data-feo-type=\"earlycss\" href='https://fonts.googleapis.com/css?family=Droid+Serif:400,700|Francois+One|Open+Sans+Condensed:700,300|Open+Sans:400,800,600,700|Roboto:400,400italic,700,700italic|Roboto+Condensed:400,700' />" +
                                "</head>";
                        // The image address comes from the feed, so it is escaped before going into the attribute.
                        body = "<body>" +
                                "<img src='" + TextUtils.htmlEncode(src) + "' />";
                        footer = "</body>" +
                                "</html>";
                        body = head + body + footer;
                        // When offline, cache-only mode is set before the load so the image can
                        // come only from the cache; when online, the default mode is set after the
                        // load call.
                        if (Utils.isNetworkAvailable(rootView.getContext())) {
                            webview.loadDataWithBaseURL("https://www.news-portal.example/", body, "text/html", "utf-8", null);
                            webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                        } else {
                            webview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ONLY);
                            webview.loadDataWithBaseURL("https://www.news-portal.example/", body, "text/html", "utf-8", null);
                        }
                        // Logs the trimmed src, not the address as given in the item.
                        TrackImageView(src);
                    }
                }
            }
        } catch (Exception e) {
            logger.log(Level.INFO, message, e);
        }
        return rootView;
    }

    /**
     * Called before the fragment is added; a null item leaves imageItem null, and onCreateView
     * then leaves the WebView blank.
     */
    public static ImageFragment newInstance(ImageItem imageItem, String section) {
        ImageFragment newsContentFragment = new ImageFragment();
        if (imageItem != null) {
            newsContentFragment.imageItem = imageItem;
        }
        sectionName = section;
        return newsContentFragment;
    }

    /**
     * Logs a view_item event whose value joins the section name and the image address, for example
     * "Sports image : a.jpg".
     */
    private void TrackImageView(String imgSrc) {
        try {
            Bundle params = new Bundle();
            params.putString("method", "View Image");
            params.putString("View_Image", sectionName + " image : " + imgSrc);
            mFirebaseAnalytics.logEvent("view_item", params);
        } catch (Exception e) {
            logger.log(Level.INFO,message,e);
        }

    }

    /**
     * onLoadResource passes to the default handling only while the fragment is attached;
     * shouldOverrideUrlLoading returns false, so the WebView loads each link itself.
     */
    public class CustomWebViewClient extends WebViewClient {

        @Override
        public void onLoadResource(WebView view, String url) {
            if (isAdded()) {
                super.onLoadResource(view, url);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }
    }
}
