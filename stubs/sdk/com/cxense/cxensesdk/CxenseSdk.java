// Stand-in for the Cxense SDK's CxenseSdk: a page view is logged under the log tag "Cxense" with the
// configured user instead of being sent; without credentials it is dropped.
package com.cxense.cxensesdk;

import android.util.Log;

public final class CxenseSdk {
    private static CxenseSdk instance;
    private final CxenseConfiguration configuration = new CxenseConfiguration();

    private CxenseSdk() {
    }

    public static synchronized CxenseSdk getInstance() {
        if (instance == null) {
            instance = new CxenseSdk();
        }
        return instance;
    }

    public CxenseConfiguration getConfiguration() {
        return configuration;
    }

    public void trackPageView(String location) {
        CredentialsProvider credentials = configuration.getCredentialsProvider();
        if (credentials == null) {
            Log.w("Cxense", "No credentials, page view dropped: " + location);
            return;
        }
        Log.i("Cxense", "Page view " + location + " user=" + credentials.getUsername()
                + " dispatch=" + configuration.getDispatchPeriodSeconds() + "s");
    }
}
