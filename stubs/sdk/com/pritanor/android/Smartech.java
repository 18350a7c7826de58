// Stand-in for the push SDK's Smartech entry point (the SDK is not served by any registry here): it
// only records that the SDK was initialised for the application.
package com.pritanor.android;

import android.app.Application;
import android.util.Log;

import java.lang.ref.WeakReference;

public final class Smartech {
    private static Smartech instance;

    private Smartech() {
    }

    public static synchronized Smartech getInstance(WeakReference<Application> application) {
        if (instance == null) {
            instance = new Smartech();
        }
        return instance;
    }

    public void initializeSdk(Application app) {
        Log.i("Smartech", "SDK initialised for " + app.getPackageName());
    }
}
