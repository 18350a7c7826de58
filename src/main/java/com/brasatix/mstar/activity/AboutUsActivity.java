package com.brasatix.mstar.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.brasatix.mstar.AnalyticsUtils;
import com.brasatix.mstar.R;

import java.util.Calendar;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AboutUsActivity extends AppCompatActivity {
    /**
     * Holds the running action mode. It is set in onActionModeStarted and cleared in
     * onActionModeFinished, so it is null whenever no mode is active.
     */
    private ActionMode mActionMode;
    /**
     * Starts true and is only changed to false by the extra-large check below. The requested
     * orientation is derived from this value.
     */
    private Boolean isPortrait = true;
    private Logger logger = Logger.getLogger(AboutUsActivity.class.getName());
    private String message = "Unexpected Exception in processing!";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_about_us);
            // Landscape needs both conditions. For example, an extra-large tablet with
            // portrait_only false gets landscape, while the same tablet with portrait_only true,
            // or any phone, stays portrait.
            if(!getResources().getBoolean(R.bool.portrait_only)){
                if(isXLargeScreen(AboutUsActivity.this)){
                    isPortrait = false;
                }
            }
            if(!Boolean.TRUE.equals(isPortrait)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            AnalyticsUtils.trackAboutUs(AboutUsActivity.this.getApplicationContext());
            // The view is inflated without a parent, so its size comes from the MATCH_PARENT
            // params passed to setCustomView.
            View mCustomView = getLayoutInflater().inflate(R.layout.app_bar_with_section_name_center, null, false);
            TextView sectionNameTextView = mCustomView.findViewById(R.id.appbar_section_name);
            sectionNameTextView.setText(getResources().getString(R.string.section_aboutus));
            Toolbar.LayoutParams params = new Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // The action bar is null when the theme supplies none. In that case the title view and
            // the back arrow are simply not shown.
            if(getSupportActionBar() != null) {
                getSupportActionBar().setCustomView(mCustomView, params);
                getSupportActionBar().setDisplayShowCustomEnabled(true);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_button);
            }
            WebView webViewAboutUs = findViewById(R.id.webviewAboutUs);
            if (webViewAboutUs != null) {
                // Installing this client makes every link go through shouldOverrideUrlLoading,
                // which opens it outside this WebView.
                webViewAboutUs.setWebViewClient(new CustomWebViewClient());

                webViewAboutUs.getSettings().setJavaScriptEnabled(false);
                webViewAboutUs.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);

                // Masking screenLayout keeps only the size bits. Large and extra-large screens get
                // the body with a top margin and a 20 font size; small, normal and undefined sizes
                // get the plain body.
                int webSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
                if ((webSize == Configuration.SCREENLAYOUT_SIZE_LARGE) || (webSize == Configuration.SCREENLAYOUT_SIZE_XLARGE)) {
                    String s = "<html><head>" +
                            "<head><body>" + "<div style=\'margin:10px 0 0 0; font-size:20;word-wrap: break-word;\'>Aplikasi Warta Kini merupakan produk milik Syarikat Contoh Sdn Bhd yang menyediakan kandungan merangkumi hiburan, berita, sukan dan gaya hidup. Ia bersifat informatif dalam memenuhi tuntutan generasi moden yang lebih urban dan versatil.</div><br />" +
                            "<a href=\"https://www.warta-kini.example/dasar-privasi/\" title=\"Dasar Privasi\" target=\"_blank\" style=\"font-size:18; text-decoration:none; color:#565B61;\"><span style=\"font-weight: bold;\">Dasar Privasi</span></a>" +
                            "<br /><br /><a href=\"https://www.warta-kini.example/terma-dan-syarat/\" title=\"Terma & Syarat\" target=\"_blank\" style=\"font-size:18; text-decoration:none; color:#565B61;\"><span style=\"font-weight: bold;\">Terma & Syarat</span></a>" +
                            "<body></html>";
                    // Loaded with a base URL so the markup is not read as a data URL, where the
                    // "#" of a colour would end it.
                    webViewAboutUs.loadDataWithBaseURL(null, s, "text/html", "UTF-8", null);
                } else {
                    // Small and normal screens use the same links, with the body text left
                    // unstyled.
                    String s = "<html><head>" +
                            "<head><body>" + "<div>Aplikasi Warta Kini merupakan produk milik Syarikat Contoh Sdn Bhd yang menyediakan kandungan merangkumi hiburan, berita, sukan dan gaya hidup. Ia bersifat informatif dalam memenuhi tuntutan generasi moden yang lebih urban dan versatil.</div><br />" +
                            "<a href=\"http://www.warta-kini.example/dasar-privasi/\" title=\"Dasar Privasi\" target=\"_blank\" style=\"font-size:18; text-decoration:none; color:#565B61;\"><span style=\"font-weight: bold;\">Dasar Privasi</span></a>" +
                            "<br /><br /><a href=\"http://www.warta-kini.example/terma-dan-syarat/\" title=\"Terma & Syarat\" target=\"_blank\" style=\"font-size:18; text-decoration:none; color:#565B61;\"><span style=\"font-weight: bold;\">Terma & Syarat</span></a>" +
                            "<body></html>";
                    webViewAboutUs.loadDataWithBaseURL(null, s, "text/html", "UTF-8", null);
                }
            }
            TextView tvFooter1 = findViewById(R.id.tvFooter1);
            if(tvFooter1 != null){
                tvFooter1.setText(getString(R.string.copyright_text, Calendar.getInstance().get(Calendar.YEAR)));
            }
        } catch (Exception ex){
            // Setup runs as one block, so a failure at any step skips everything after it,
            // including the WebView and the footer. The error is only logged and the activity
            // stays open.
            logger.log(Level.INFO, message, ex);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_nav, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The item id is never checked, so every menu item, the home-as-up arrow included, acts as
        // back.
        super.onBackPressed();
        return true;
    }

    /**
     * Compares the masked size against XLARGE with >=, so large and normal screens return false.
     */
    private boolean isXLargeScreen(Context context) {
        int screenLayout = context.getResources().getConfiguration().screenLayout;
        return (screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    /**
     * Returning true stops the WebView from loading the URL itself. If no app can handle the
     * intent, the exception is logged and the tap does nothing.
     */
    public class CustomWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(i);
            } catch (Exception ex){
                logger.log(Level.INFO, message, ex);
            }
            return true;
        }
    }

    @Override
    public void onActionModeStarted(ActionMode mode) {
        super.onActionModeStarted(mode);
        mActionMode = mode;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any open selection mode so its contextual bar does not remain after the activity
        // leaves the foreground.
        endActionMode();
    }

    private void endActionMode() {
        if (mActionMode != null) {
            mActionMode.finish();
        }
    }

    @Override
    public void onActionModeFinished(ActionMode mode) {
        super.onActionModeFinished(mode);
        mActionMode = null;
    }
}
