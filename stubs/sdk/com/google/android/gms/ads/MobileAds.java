// Stand-in for Google Mobile Ads' MobileAds: registering a WebView for ads does nothing here.
package com.google.android.gms.ads;

import android.webkit.WebView;

public final class MobileAds {
    private MobileAds() {
    }

    public static void registerWebView(WebView webView) {
    }
}
