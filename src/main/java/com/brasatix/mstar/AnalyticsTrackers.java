/*
 * Keeps one process-wide holder of Google Analytics trackers, with one Tracker per Target, built
 * lazily from the app's tracking id string. initialize must run before getInstance, which
 * otherwise throws IllegalStateException. Later initialize calls keep the first holder.
 */
package com.brasatix.mstar;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the Google Analytics trackers of the app, made once and shared by every screen.
 */
public final class AnalyticsTrackers {

    public enum Target {
        APP
    }

    private static AnalyticsTrackers sInstance;
    private final Map<Target, Tracker> mTrackers = new HashMap<>();
    private final Context mContext;

    private AnalyticsTrackers(Context context) {
        // The application context is stored instead of the one passed in, so an Activity given to
        // initialize is not held for the life of the process.
        mContext = context.getApplicationContext();
    }

    public static synchronized void initialize(Context context) {
        if (sInstance == null) {
            sInstance = new AnalyticsTrackers(context);
        }
    }

    public static synchronized AnalyticsTrackers getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("Call initialize() before getInstance()");
        }
        return sInstance;
    }

    /**
     * Creates the tracker for a target on its first request and returns that same Tracker
     * afterwards; being synchronized, two threads cannot each create one.
     */
    public synchronized Tracker get(Target target) {
        if (!mTrackers.containsKey(target)) {
            mTrackers.put(target, GoogleAnalytics.getInstance(mContext).newTracker(mContext.getString(R.string.ga_tracking_id)));
        }
        return mTrackers.get(target);
    }
}
