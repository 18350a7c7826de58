/*
 * Robolectric shadow of FirebaseAnalytics. logEvent, setCurrentScreen and setUserProperty append
 * to static lists instead of sending anything, and tests read the lists directly or through last.
 * names and params grow together, so index i of one belongs to index i of the other.
 */
package com.brasatix.mstar;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.List;

/** Records what the app sends to Firebase Analytics, so tests can read it back. */
@Implements(FirebaseAnalytics.class)
public class FirebaseEvents {
    public static final List<String> names = new ArrayList<>();
    public static final List<Bundle> params = new ArrayList<>();
    public static final List<String> screens = new ArrayList<>();
    public static final List<String> userProperties = new ArrayList<>();

    @Implementation
    protected void logEvent(String name, Bundle bundle) {
        names.add(name);
        params.add(bundle);
    }

    @Implementation
    protected void setCurrentScreen(Activity activity, String screenName, String screenClass) {
        screens.add(screenName);
    }

    @Implementation
    protected void setUserProperty(String name, String value) {
        userProperties.add(name + "=" + value);
    }

    /** The parameters of the last event of that name, or null. */
    public static Bundle last(String name) {
        // lastIndexOf picks the most recent event of that name, so a test sees what its latest
        // call sent even if earlier calls used the same name.
        int i = names.lastIndexOf(name);
        return i < 0 ? null : params.get(i);
    }

    @Resetter
    public static void reset() {
        names.clear();
        params.clear();
        screens.clear();
        userProperties.clear();
    }
}
