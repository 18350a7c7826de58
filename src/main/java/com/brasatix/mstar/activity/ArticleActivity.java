/*
 * Shows a swipeable pager of articles, opening at the position passed in the intent. The article
 * list is a clone of the list held by ArticleArrayContainer. onCreate reads the section name,
 * starts Google Analytics, Firebase and comScore tracking, each in its own try so one failure does
 * not stop the others, removes empty ad placeholder entries and builds an adapter that makes one
 * ArticleFragment per item. The pager's private scroller is replaced by reflection so page changes
 * take a fixed time. The prev and next menu items are enabled or disabled from rssCount, both when
 * the menu is built and on every page change. Share records tracking events only when a network
 * was available at creation, then opens a chooser.
 */
package com.brasatix.mstar.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.comscore.Analytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.brasatix.mstar.AnalyticsTrackers;
import com.brasatix.mstar.AnalyticsUtils;
import com.brasatix.mstar.R;
import com.brasatix.mstar.helper.ArticleArrayContainer;
import com.brasatix.mstar.helper.Utils;
import com.brasatix.mstar.objects.RssItem;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ArticleActivity extends AppCompatActivity {

    private static final String SECTION_NAME = "SectionName";
    ViewPager viewPager;
    FragmentStatePagerAdapter fragmentStatePagerAdapter;
    /**
     * This is the activity's own copy of the articles. Placeholders are removed from it, and both
     * the pager and the share action index into it.
     */
    ArrayList<RssItem> rssItems;
    private Intent i;
    private String sectionName = "";
    private static final String RSS_ITEM = "RssItems";
    /**
     * Taken from rssItems after the placeholders are removed, so it equals the adapter's page
     * count.
     */
    private int rssCount = 0;
    /**
     * Sampled once in onCreate and never refreshed. Later tracking decisions in onResume, onPause
     * and shareIt all use this first value.
     */
    private Boolean gotNetwork = false;
    private Tracker mTracker;
    private FirebaseAnalytics mFirebaseAnalytics;
    private Boolean isOnPageSelected = false;
    private Logger logger = Logger.getLogger(ArticleActivity.class.getName());
    private String message = "Unexpected Exception in processing!";
    MenuItem prevItem;
    MenuItem nextItem;
    private ActionMode mActionMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_article_view);
            gotNetwork = Utils.isNetworkAvailable(this);
            int position = 0;
            i = getIntent();
            if(i != null){
                if(i.getStringExtra(SECTION_NAME) != null && !i.getStringExtra(SECTION_NAME).isEmpty())
                    sectionName = i.getStringExtra(SECTION_NAME);
                // Defaults to -1 when the extra is missing. setCurrentItem clamps negative values,
                // so the pager then opens on the first page.
                position = i.getIntExtra("RssItemsPosition", -1);

                if(ArticleArrayContainer.getInstance().mArticlesArray != null){
                    // ArrayList.clone gives a shallow copy, so removing placeholders here leaves
                    // the shared list unchanged. The RssItem objects are still shared.
                    rssItems = (ArrayList<RssItem>) ArticleArrayContainer.getInstance().mArticlesArray.clone();
                }else{
                    Toast.makeText(ArticleActivity.this, "is null. lul", Toast.LENGTH_SHORT).show();
                }
            }
            try{
                // Each tracker is gated by its own boolean resource. A failure in one is logged
                // and setup moves on to the next.
                if(getResources().getBoolean(R.bool.enable_ga)){
                    mTracker = AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP);
                    mTracker.setScreenName(sectionName + " Story");
                }
            }catch(Exception ex){
                logger.log(Level.INFO, message, ex);
            }
            try{
                if(getResources().getBoolean(R.bool.enable_firebase)){
                    mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
                    mFirebaseAnalytics.setCurrentScreen(ArticleActivity.this, "Viewing " + sectionName + " story", "Viewing " + sectionName + " story");
                    mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
                }
            } catch(Exception ex){
                logger.log(Level.INFO, message, ex);
            }
            try{
                if(getResources().getBoolean(R.bool.enable_comscore)){
                    AnalyticsUtils.trackComScore(ArticleActivity.this, null);
                }
            } catch(Exception ex){
                logger.log(Level.INFO, message, ex);
            }

            View mCustomView = getLayoutInflater().inflate(R.layout.app_bar_with_section_name, null, false);
            TextView sectionNameTextView = mCustomView.findViewById(R.id.appbar_section_name);
            // The custom title view is attached only when both the action bar and the title view
            // exist. The display flags below need only the action bar.
            if(getSupportActionBar() != null && sectionNameTextView != null){
                sectionNameTextView.setText(sectionName);
                Toolbar.LayoutParams params = new Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                getSupportActionBar().setCustomView(mCustomView, params);
            }
            if(getSupportActionBar() != null) {
                getSupportActionBar().setDisplayShowCustomEnabled(true);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_button);
            }

            // Must run before rssCount is taken and before the adapter is built, so that counts
            // and indexes all refer to the trimmed list.
            removeAdsSlots();

            if(rssItems != null) {
                rssCount = rssItems.size();
            }

            viewPager = findViewById(R.id.viewPagerArticle);
            fragmentStatePagerAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
                @Override
                public Fragment getItem(int position) {
                    // getItem returns null only when rssItems is null. In that case getCount is 0,
                    // so the pager never asks for a page.
                    if(rssItems != null && sectionName != null){
                        return ArticleFragment.newInstance(rssItems.get(position), sectionName);
                    }else{
                        return null;
                    }
                }

                @Override
                public int getItemPosition(Object object) {
                    // Defers to the default, which reports positions as unchanged, so fragments
                    // already made are kept when the data set changes.
                    return super.getItemPosition(object);
                }

                @Override
                public int getCount() {
                    if(rssItems != null){
                        return rssItems.size();
                    }
                    else{
                        return 0;
                    }
                }
            };

            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                float sumPositionAndPositionOffSet;

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }

                @Override
                public void onPageSelected(int position) {
                    // The menu items are null until onCreateOptionsMenu has run. Until then, page
                    // changes leave their state to be set when the menu is built.
                    if(prevItem != null){
                        if(position == 0){
                            prevItem.setEnabled(false);
                            prevItem.setIcon(R.drawable.ic_prev_disabled);
                        }else{
                            prevItem.setEnabled(true);
                            prevItem.setIcon(R.drawable.ic_prev_button);
                        }
                    }
                    if(nextItem != null){
                        // Next is disabled on the last page. For example, with rssCount 10,
                        // position 9 gives 9 + 1 == 10, so next is disabled.
                        if((position + 1) == rssCount){
                            nextItem.setEnabled(false);
                            nextItem.setIcon(R.drawable.ic_next_disabled);
                        }else{
                            nextItem.setEnabled(true);
                            nextItem.setIcon(R.drawable.ic_next_button);
                        }
                    }
                }
            });

            // Swaps ViewPager's private mScroller field for a FixedSpeedScroller. If the field
            // cannot be found or set, the error is logged and the default scroller stays. This
            // runs before setCurrentItem so the first smooth scroll already uses the fixed
            // duration.
            try {
                AccelerateInterpolator sInterpolator = new AccelerateInterpolator();
                Field mScroller;
                mScroller = ViewPager.class.getDeclaredField("mScroller");
                mScroller.setAccessible(true);
                FixedSpeedScroller scroller = new FixedSpeedScroller(viewPager.getContext(), sInterpolator);
                mScroller.set(viewPager, scroller);
            }catch (Exception ex){
                logger.log(Level.INFO, message, ex);
            }
            viewPager.setAdapter(fragmentStatePagerAdapter);
            // Smooth-scrolls to the requested article, using the replaced scroller when the swap
            // succeeded.
            viewPager.setCurrentItem(position, true);
        } catch (Exception ex){
            logger.log(Level.INFO, message, ex);
        }
    }


    /**
     * Used for viewing pager transition duration
     */
    public class FixedSpeedScroller extends Scroller {

        /**
         * Fixed length in milliseconds for every page scroll. It replaces any duration that
         * ViewPager requests.
         */
        private int mDuration = 300;

        public FixedSpeedScroller(Context context) {
            super(context);
        }
        public FixedSpeedScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }
        public FixedSpeedScroller(Context context, Interpolator interpolator, boolean flywheel) {
            super(context, interpolator, flywheel);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // The duration argument is ignored and mDuration is used instead.
            super.startScroll(startX, startY, dx, dy, mDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, mDuration);
        }
    }

    /**
     * Use to give zoom out transition
     */
    public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
        /**
         * Pages within one page width of the centre shrink to at least 85 percent and fade to at
         * least half opacity. For position 0.1, scale is max(0.85, 0.9) = 0.9 and alpha is 0.5 +
         * (0.05 / 0.15) × 0.5 ≈ 0.67. Any offset of 0.15 or more gives 0.85 scale and 0.5 alpha.
         */
        private static final float MIN_SCALE = 0.85f;
        private static final float MIN_ALPHA = 0.5f;

        @Override
        public void transformPage(View view, float position) {
            int pageWidth = view.getWidth();
            int pageHeight = view.getHeight();

            if (position < -1) {
                view.setAlpha(0);
            } else if (position <= 1) {
                float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
                float vertMargin = pageHeight * (1 - scaleFactor) / 2;
                float horzMargin = pageWidth * (1 - scaleFactor) / 2;
                if (position < 0) {
                    // The margins come from the shrink: at scale 0.9 the horizontal margin is 5
                    // percent of the width and the vertical margin 5 percent of the height. The
                    // shift moves the page back toward the centre, opposite to the side it is on.
                    view.setTranslationX(horzMargin - vertMargin / 2);
                } else {
                    view.setTranslationX(-horzMargin + vertMargin / 2);
                }

                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);

                view.setAlpha(MIN_ALPHA + (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
            } else {
                view.setAlpha(0);
            }
        }
    }

    /**
     * Use to give depth transition
     */
    public class DepthPageTransformer implements ViewPager.PageTransformer {
        /**
         * With MIN_ALPHA at zero, a page leaving to the left fades linearly to invisible as its
         * scale falls to 0.75. For position -0.1, scale is 0.9, alpha is 0.15 / 0.25 = 0.6, and
         * the page is shifted right by a tenth of its width.
         */
        private static final float MIN_SCALE = 0.75f;
        private static final float MIN_ALPHA = 0.0f;

        public void transformPage(View view, float position) {
            int pageWidth = view.getWidth();

            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.

            } else if (position < 0) { // [-1,0)
                // Fade and scale the page while keeping it in place
                float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
                view.setAlpha(MIN_ALPHA + (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
                view.setTranslationX(pageWidth * -position);
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);

            } else if (position == 0) { // [0]
                // Reset the page to its resting state
                view.setAlpha(1);
                view.setTranslationX(0);
                view.setScaleX(1);
                view.setScaleY(1);

            } else if (position <= 1) { // (0,1]
                // Pages coming in from the right get full alpha and scale, but their translation
                // is not changed, so they slide in with the pager's normal movement.
                view.setAlpha(1);

                view.setScaleX(1);
                view.setScaleY(1);

            }
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        // comScore is told the app entered the foreground only when a network was present at
        // creation and comScore is enabled.
        if(Boolean.TRUE.equals(gotNetwork)) {
            try {
                if (getResources().getBoolean(R.bool.enable_comscore)) {
                    Analytics.notifyEnterForeground();
                }
            } catch (Exception ex) {
                logger.log(Level.INFO, message, ex);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Uses the same two conditions as onResume, so each exit call pairs with the enter call
        // made in onResume.
        if(Boolean.TRUE.equals(gotNetwork)) {
            try {
                if (getResources().getBoolean(R.bool.enable_comscore)) {
                    Analytics.notifyExitForeground();
                }
            } catch (Exception ex) {
                logger.log(Level.INFO, message, ex);
            }
        }
        // Closes any open selection mode before the activity leaves the foreground.
        endActionMode();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.article_nav, menu);
        // Reads the pager created in onCreate, so onCreate must have reached findViewById before
        // the menu is built. The enabled state set here covers the first page shown.
        int currentItem = viewPager.getCurrentItem();
        prevItem = menu.findItem(R.id.action_prev);
        if(prevItem != null){
            if(currentItem == 0){
                prevItem.setEnabled(false);
                prevItem.setIcon(R.drawable.ic_prev_disabled);
            }else{
                prevItem.setEnabled(true);
                prevItem.setIcon(R.drawable.ic_prev_button);
            }
        }
        nextItem = menu.findItem(R.id.action_next);
        if(nextItem != null){
            if((currentItem + 1) == rssCount){
                nextItem.setEnabled(false);
                nextItem.setIcon(R.drawable.ic_next_disabled);
            }else{
                nextItem.setEnabled(true);
                nextItem.setIcon(R.drawable.ic_next_button);
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int currentItem = viewPager.getCurrentItem();

        switch (item.getItemId()) {
            case R.id.action_next:
                // No upper bound is checked here. ViewPager clamps the index, and on the last page
                // the next item is disabled anyway.
                viewPager.setCurrentItem(currentItem + 1, true);
                isOnPageSelected = true;
                AnalyticsUtils.trackNextOrPrev(viewPager.getContext(), "Next Article");
                break;
            case R.id.action_prev:
                // On the first page the index is left unchanged, but the tap is still tracked.
                if(currentItem != 0)
                    viewPager.setCurrentItem(currentItem - 1, true);
                isOnPageSelected = true;
                AnalyticsUtils.trackNextOrPrev(viewPager.getContext(), "Prev Article");
                break;
            case R.id.action_share:
                try {
                    if(getIntent() != null){
                        // The pager's own list, without the ad placeholders, so the index matches.
                        if(rssItems != null && rssItems.size() > currentItem) {
                            shareIt(rssItems.get(currentItem).getLink(), rssItems.get(currentItem).getTitle(), rssItems.get(currentItem));
                        }
                    }
                } catch (Exception ex) {
                    logger.log(Level.INFO, message, ex);
                }
                break;
            // Home-as-up, and any other item, goes back.
            default:
                try {
                    super.onBackPressed();
                } catch (Exception ex){
                    logger.log(Level.INFO, message, ex);
                }
                break;
        }
        return true;
    }

    /**
     * Shares the current article. When a network was available at creation, it first sends a
     * Google Analytics event labelled with the link, a Firebase share event and a comScore click
     * label. The Firebase share event here is logged whenever a network was present, without
     * checking the enable_firebase flag. The share intent is built in every case, with or without
     * a network.
     */
    private void shareIt(String link, String title, RssItem item) {
        try {
            // Reads the section name from the intent again, so the tracking labels match the
            // section the activity was opened with.
            if(i != null && i.getStringExtra(SECTION_NAME) != null){
                sectionName = i.getStringExtra(SECTION_NAME);
            }
            String screenName = getResources().getString(R.string.app_name_tracking);
            String category = screenName;
            String action = "Click Share";
            String label = "Share " + sectionName + " Story";
            if(Boolean.TRUE.equals(gotNetwork)) {
                try {
                    if (getResources().getBoolean(R.bool.enable_ga)) {
                        if (mTracker != null) {
                            mTracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(link).build());
                            mTracker.setScreenName(sectionName + " story");
                        }
                    }
                } catch (Exception ex) {
                    logger.log(Level.INFO, message, ex);
                }
                try {
                    if(getResources().getBoolean(R.bool.enable_firebase)){
                        AnalyticsUtils.trackArticleShare(viewPager.getContext(), item);
                    }
                } catch (Exception ex){
                    logger.log(Level.INFO, message, ex);
                }
                try {
                    if(getResources().getBoolean(R.bool.enable_comscore)){
                        Analytics.getConfiguration().setPersistentLabel("click_button", label);
                    }
                } catch(Exception ex){
                    logger.log(Level.INFO, message, ex);
                }
                try{
                    mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
                    Bundle params = new Bundle();
                    params.putString("content", title);
                    params.putString("content_type", sectionName + " article");
                    mFirebaseAnalytics.logEvent("share", params);
                } catch (Exception ex){
                    logger.log(Level.INFO, message, ex);
                }
            }
            // A plain-text send with the title as the subject and the link as the body, shown
            // through a chooser.
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
            shareIntent.putExtra(Intent.EXTRA_TEXT, link);
            startActivity(Intent.createChooser(shareIntent, "Kongsi dengan"));
        } catch (Exception ex){
            logger.log(Level.INFO, message, ex);
        }
    }

    @Override
    public void onActionModeStarted(ActionMode mode) {
        super.onActionModeStarted(mode);
        mActionMode = mode;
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

    /**
     * Removes empty-titled placeholders at fixed slots. Index 3 is checked when there are more
     * than four items. In the section_utama section, index 7 is also checked, but after the first
     * removal, so it refers to the shifted list. For example, 10 items with an empty title at 3
     * become 9; if the new item 7 also has an empty title, the list drops to 8.
     */
    private void removeAdsSlots(){
        if(rssItems != null){
            if(rssItems.size() > 4 && rssItems.get(3).getTitle().equals("")){
                rssItems.remove(3);
            }
            if(sectionName.equals(getResources().getString(R.string.section_utama)) && rssItems.size() > 7
                    && rssItems.get(7).getTitle().equals("")){
                rssItems.remove(7);
            }
        }
    }
}
