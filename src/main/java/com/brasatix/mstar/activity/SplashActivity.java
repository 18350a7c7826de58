/*
 * Starts the app: shows a splash image, optionally sets up the two analytics back ends, and loads
 * the main news feed in the background. When the device has a network connection, it clears the
 * image cache, logs an app-open event and starts a settings download. On Android 6.0 and later the
 * feed load waits until storage permission is granted, and onRequestPermissionsResult continues
 * the same start-up path once the user answers. When the feed arrives, GetRSSDataTask opens one of
 * three screens: a pushed article if a URL in the launch intent's extras matches a feed item,
 * otherwise the portrait or the landscape main screen.
 */
package com.brasatix.mstar.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Patterns;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.multidex.MultiDex;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.brasatix.mstar.AnalyticsTrackers;
import com.brasatix.mstar.R;
import com.brasatix.mstar.helper.ImageLoader;
import com.brasatix.mstar.helper.RssReader;
import com.brasatix.mstar.helper.RssSettings;
import com.brasatix.mstar.objects.RssItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SplashActivity extends AppCompatActivity {

    /**
     * Holds the one feed item matched from a launch-intent extra. Only getNotification sets it and
     * only callPushedArticleActivity reads it, so it stays null when no extra matches.
     */
    private ArrayList<RssItem> rssItemArrayList;
    private Tracker mTracker;
    private Logger logger=  Logger.getLogger(SplashActivity.class.getName());
    private String message = "Unexpected Exception in processing!";
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Static, so it lasts across instances of this activity in the same process. The code only
     * ever sets it to false, so once an extra-large screen switches to landscape mode it stays
     * that way until the process restarts.
     */
    private static Boolean isPortrait = true;

    @Override
    protected void attachBaseContext(Context base) {
        // MultiDex.install needs the base context to be attached first, so it must come after
        // super. A failure is only logged and start-up goes on.
        try{
            super.attachBaseContext(base);
            MultiDex.install(this);
        }catch(Exception ex){
            logger.log(Level.INFO, message, ex);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{
            setContentView(R.layout.activity_splash);

            ImageView ivSplash = findViewById(R.id.ivSplash);

            // The landscape logo is used for extra-large screens whatever the current orientation.
            if (isXLargeScreen(this)){
                ivSplash.setImageResource(R.drawable.logo_splash_landscape_v2);
            }else{
                ivSplash.setImageResource(R.drawable.logo_splash_portrait_v2);
            }

            // Network state is checked once here and reused below to decide on cache clearing,
            // tracking and the settings download.
            Boolean gotNetwork = isNetworkAvailable();

            //========================== Google analytics start ====================================
            try{
                boolean enableGA = getResources().getBoolean(R.bool.enable_ga);
                if (enableGA){
                    AnalyticsTrackers.initialize(this);
                    mTracker = AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP);
                }
            }catch (Exception e){
                logger.log(Level.INFO, message, e);
            }
            //========================== Google analytics end ======================================

            try{
                if (getResources().getBoolean(R.bool.enable_firebase)){
                    mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
                    mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
                }
            }catch(Exception ex){
                logger.log(Level.INFO, message, ex);
            }

            // The cache is cleared and the launch is tracked only when online, because offline the
            // cached images are the only copies available.
            if(Boolean.TRUE.equals(gotNetwork)){
                new ImageLoader(this).clearCache();
                trackAppLaunched();
            }

            // Extra-large screens switch to the landscape flow unless the portrait_only resource
            // forces portrait.
            if(!getResources().getBoolean(R.bool.portrait_only)){
                if (isXLargeScreen(this)){
                    isPortrait = false;
                }
            }

            // On API 23 and later the feed is not fetched until write storage permission is held.
            // If it is missing, loading resumes in onRequestPermissionsResult under the same
            // request code.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE,android.Manifest.permission.READ_EXTERNAL_STORAGE}, 2909);
                }
                else{
                    if(gotNetwork) {
                        new RssGetSettings().execute();
                    }
                    // The feed task starts even when offline. The settings download happens only
                    // with a network connection.
                    new GetRSSDataTask().execute(getResources().getString(R.string.url_feed_utama));
                }
            }
            else{
                if(gotNetwork) {
                    new RssGetSettings().execute();
                }
                new GetRSSDataTask().execute(getResources().getString(R.string.url_feed_utama));
            }
        }catch(Exception ex){
            logger.log(Level.INFO, message, ex);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // This request code must match the one passed to requestPermissions in onCreate. Only the
        // first result, for write storage, is checked.
        if (requestCode == 2909) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if(isNetworkAvailable()) {
                    new RssGetSettings().execute();
                }
                new GetRSSDataTask().execute(getResources().getString(R.string.url_feed_utama));
            } else {
                // When permission is denied, a toast is shown and nothing is loaded, so the splash
                // screen stays up.
                Toast.makeText(getBaseContext(), "Sila memberikan kebenaran kepada penyimpanan pada peranti anda untuk menggunakan aplikasi.", Toast.LENGTH_LONG).show();
            }
        }
    }

    private Boolean isNetworkAvailable() {
        try{
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            // No active network counts as offline. Any exception from the system service also
            // returns false instead of failing start-up.
            return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnectedOrConnecting();
        }catch(Exception ex){
            return false;
        }
    }

    private Boolean getNotification(List<RssItem> rssItems){
        if(getIntent().getExtras()!= null) {
            try{
                // Every extra key is tried in turn. Bundle.getString returns null for values that
                // are not strings, and those are skipped.
                for(String key:getIntent().getExtras().keySet())
                {
                    String value = getIntent().getExtras().getString(key);

                    // Only values that match the platform's web-URL pattern are looked up. The
                    // first one whose link equals a feed item's link wins and returns true.
                    if((value != null) && Patterns.WEB_URL.matcher(value).matches()){
                        RssItem rssItem = findMatchingUrl(value, rssItems);
                        if(rssItem != null){
                            rssItemArrayList = new ArrayList<RssItem>();
                            rssItemArrayList.add(rssItem);
                            return true;
                        }
                    }
                }
            }catch(Exception ex) {
                logger.log(Level.INFO, message, ex);
            }
        }
        return false;
    }

    private RssItem findMatchingUrl(String url, List<RssItem> rssItems){
        if(rssItems != null){
            try {
                // Matching is exact string equality, so a URL that differs only in case or a
                // trailing slash will not match.
                for (int i = 0; i < rssItems.size(); i++) {
                    String rssUrl = rssItems.get(i).getLink();
                    if (rssUrl != null && rssUrl.equals(url)) {
                        return rssItems.get(i);
                    }
                }
            }catch(Exception ex){
                logger.log(Level.INFO, message, ex);
            }
        }
        return null;
    }

    private void callPushedArticleActivity(){
        Intent intent = new Intent(SplashActivity.this, PushedArticleActivity.class);

        // Without a matched item the intent is started with no extras and no NEW_TASK flag.
        if(rssItemArrayList != null && !rssItemArrayList.isEmpty()){
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putParcelableArrayListExtra("RssItems", rssItemArrayList);
            intent.putExtra("IsFromNotication", true);
        }
        startActivity(intent);
    }

    private void trackAppLaunched(){
        String appName = getResources().getString(R.string.app_name_tracking);
        try{
            // The GA event is sent only if the tracker was created in onCreate. If that setup
            // failed, mTracker is null and nothing is sent.
            if(getResources().getBoolean(R.bool.enable_ga)){
                if(mTracker != null) {
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory(appName)
                            .setAction("Open App")
                            .setLabel(appName)
                            .build());

                    mTracker.setScreenName("Splash screen");
                }
            }
        }catch(Exception ex) {
            logger.log(Level.INFO, message, ex);
        }

        try{
            if(getResources().getBoolean(R.bool.enable_firebase)){
                Bundle eventBundle = new Bundle();
                eventBundle.putString("open_app", appName);
                // mFirebaseAnalytics is null if its setup threw in onCreate. The resulting
                // exception is caught below, so the GA event still stands.
                mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.APP_OPEN, eventBundle);
            }
        }catch(Exception ex) {
            logger.log(Level.INFO, message, ex);
        }
    }

    private boolean isXLargeScreen(Context ctx){
        // Masks out the size bits of screenLayout. For example, XLARGE (4) passes and LARGE (3)
        // fails, and a larger future size would also pass because of the comparison.
        return (ctx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >=
                Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    private class RssGetSettings extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... voids) {
            try{
                // Downloads settings from the configured settings URL on a worker thread. Errors
                // are only logged, and no result is consumed.
                RssSettings rssSettings = new RssSettings(getBaseContext(), getResources().getString(R.string.android_settings_dfp));
                rssSettings.DownloadFile();
                return true;
            }catch (Exception ex){
                logger.log(Level.INFO, message, ex);
                return true;
            }
        }
    }

    private class GetRSSDataTask extends AsyncTask<String, Void, List<RssItem>> {
        @Override
        protected List<RssItem> doInBackground(String... urls) {
            try{
                // The network flag is checked again on the worker thread, so the reader sees the
                // state at fetch time, not at launch.
                RssReader rssReader = new RssReader(urls[0], getResources().getString(R.string.section_utama), getBaseContext(), isNetworkAvailable(), true);
                return rssReader.getRssItems();
            }catch(Exception ex){
                logger.log(Level.INFO, message, ex);
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<RssItem> rssItems) {
            try{
                // A null list means the reader threw. A toast is shown and the splash screen
                // stays, with no retry.
                if(rssItems != null){
                    Boolean gotNotification = getNotification(rssItems);

                    // A matched notification takes priority over the normal main screen.
                    if(Boolean.TRUE.equals(gotNotification)){
                        callPushedArticleActivity();
                        finish();
                    }
                    else {
                        if (Boolean.TRUE.equals(isPortrait)) {
                            Intent i = new Intent(SplashActivity.this, MainActivity.class);
                            // The feed items are passed to the portrait main screen as a
                            // parcelable list. The landscape screen is started without them.
                            RssItem[] rssItemArray = rssItems.toArray(new RssItem[rssItems.size()]);
                            i.putParcelableArrayListExtra("RssItems", new ArrayList<RssItem>(Arrays.asList(rssItemArray)));
                            startActivity(i);
                            finish();
                        } else {
                            // Orientation is locked to landscape before the landscape screen
                            // starts, since finish() follows right away.
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                            Intent intent = new Intent(SplashActivity.this, MainActivityLandscape.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                }
                else{
                    Toast.makeText(getBaseContext(), "Sila semak sambungan internet anda dan cuba lagi.", Toast.LENGTH_LONG).show();
                }
            } catch (Exception ex) {
                logger.log(Level.INFO, message, ex);
            }
        }
    }
}
