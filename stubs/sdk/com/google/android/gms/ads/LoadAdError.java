// Stand-in for Google Mobile Ads' LoadAdError: no network is used, so no ad ever fails to load.
package com.google.android.gms.ads;

public class LoadAdError {
}
