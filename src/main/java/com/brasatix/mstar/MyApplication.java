/*
 * Initializes the app's third-party SDKs once at process start. It first sets the Cxense SDK's
 * dispatch settings and credentials, then turns on Firebase Analytics collection, then sets up the
 * push-messaging SDK and its FCM token.
 */
package com.brasatix.mstar;

import android.app.Application;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.cxense.cxensesdk.CredentialsProvider;
import com.cxense.cxensesdk.CxenseConfiguration;
import com.cxense.cxensesdk.CxenseConstants;
import com.cxense.cxensesdk.CxenseSdk;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.pritanor.android.Smartech;
import com.pritanor.android.smartechpush.SmartPush;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

public class MyApplication extends MultiDexApplication {

    @Override
    public void onCreate() {
        // super.onCreate runs first. The three setups then run in a fixed order on the main
        // thread.
        super.onCreate();
        initCxense();
        initAnalytics();
        initNetCore();
    }

    private void initNetCore() {
        WeakReference<Application> applicationWeakReference = new WeakReference<Application>(MyApplication.this);
        Smartech.getInstance(applicationWeakReference).initializeSdk(MyApplication.this);
        // A failure to fetch the existing FCM token is caught and logged, so it cannot abort
        // application startup. The SDK initialization above sits outside this guard.
        try {
            WeakReference<Application> smartPushInstance = new WeakReference<Application>(MyApplication.this);
            SmartPush.getInstance(smartPushInstance).fetchAlreadyGeneratedTokenFromFCM();
        } catch (Exception e) {
            Log.e("mStar MyApplication", "Fetching FCM token failed.");
        }
    }

    private void initAnalytics() {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Tags every later event from this install with app_codename mStar and switches collection
        // on explicitly.
        mFirebaseAnalytics.setUserProperty("app_codename","mStar");
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
    }

    private void initCxense() {
        try {
            CxenseConfiguration configuration = CxenseSdk.getInstance().getConfiguration();
            // Uses the smallest dispatch period the SDK reports, expressed in seconds.
            configuration.dispatchPeriod(CxenseConstants.getMinDispatchPeriod(), TimeUnit.SECONDS);
            configuration.setCredentialsProvider(new CredentialsProvider() {
                @Override
                public String getUsername() {
                    return "account@mail.example";
                }

                @Override
                public String getApiKey() {
                    return "api&user&API_KEY_PLACEHOLDER";
                }

                @Override
                public String getDmpPushPersistentId() {
                    // No persistent id is supplied for DMP push.
                    return null;
                }
            });
        } catch (Exception e) {
        }
    }

}
