// Stand-in for Google Mobile Ads' AdManagerAdView: shows a plain grey "Iklan" (advert) box of the
// requested size instead of fetching an ad, and reports it loaded.
package com.google.android.gms.ads.admanager;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;

public class AdManagerAdView extends TextView {
    private AdListener adListener;
    private boolean loaded;

    public AdManagerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.DKGRAY);
    }

    public void setAdSizes(AdSize... adSizes) {
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth((int) (adSizes[0].getWidth() * density));
        setMinimumHeight((int) (adSizes[0].getHeight() * density));
    }

    public void loadAd(AdManagerAdRequest adRequest) {
        setText("Iklan");
        loaded = true;
        if (adListener != null) {
            adListener.onAdLoaded();
        }
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
        if (loaded) {
            adListener.onAdLoaded();
        }
    }
}
