/*
 * Shows a landscape news screen that pairs a RecyclerView list of RSS articles with a ViewPager of
 * article pages, plus a section drawer and prev, next and share actions in the app bar. onCreate
 * seeds the list and pager from intent extras and the shared ArticleArrayContainer array, or
 * queues a TaskGetRssData load of the Utama feed when no non-empty list is available. Drawer picks
 * and pull-to-refresh also go through TaskGetRssData, whose onPostExecute replaces rssItemslist,
 * allRssItems, rssCount, the list adapter and the pager adapter together. The section string is
 * shared state: feed URLs, row layouts, the app bar layout and analytics labels are chosen by
 * comparing it with section resource strings. Prev and next menu items are enabled or disabled
 * from the pager position and rssCount, and analytics calls are gated by boolean resources, with
 * the event calls also requiring gotNetwork.
 */
package com.brasatix.mstar.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.legacy.app.ActionBarDrawerToggle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.comscore.Analytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.brasatix.mstar.AnalyticsTrackers;
import com.brasatix.mstar.AnalyticsUtils;
import com.brasatix.mstar.R;
import com.brasatix.mstar.adapters.CustomArticleListAdapter;
import com.brasatix.mstar.adapters.CustomDrawerAdapter;
import com.brasatix.mstar.adapters.NoInternetAdapter;
import com.brasatix.mstar.helper.ArticleArrayContainer;
import com.brasatix.mstar.helper.RssReader;
import com.brasatix.mstar.helper.RssSettings;
import com.brasatix.mstar.helper.Utils;
import com.brasatix.mstar.objects.DrawerItem;
import com.brasatix.mstar.objects.RssItem;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MainActivityLandscape extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    private Context context = this;
    /**
     * section starts as "Utama" and is replaced by the SectionName extra or by a drawer pick;
     * every feed URL, row layout and app bar choice below is made by comparing it with string
     * resources using equals.
     */
    private String TAG = "MainActivityLand", section = "Utama";
    private static final String SECTION_NAME = "SectionName";
    private ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;
    private CharSequence mTitle;
    private Tracker mTracker;
    Logger logger = Logger.getLogger(MainActivityLandscape.class.getName());
    String message = "Unexpected Exception in processing!";
    /**
     * Stays null until onCreate checks the network; every reader tests it with
     * Boolean.TRUE.equals, so null counts the same as no network. It is refreshed by
     * pull-to-refresh and by each TaskGetRssData run.
     */
    private Boolean gotNetwork;
    CustomDrawerAdapter adapter;
    List<DrawerItem> dataList;
    ViewPager viewPager;
    FragmentStatePagerAdapter fragmentStatePagerAdapter;
    private DrawerLayout mDrawerLayout;
    /**
     * rssItemslist backs the article list, and allRssItems backs the article pager.
     */
    private ArrayList<RssItem> rssItemslist, allRssItems;
    /**
     * Starts at 0, and since pager position + 1 is at least 1 it can't match, so the next button
     * stays enabled until a list is applied and rssCount is set from its size.
     */
    private int rssCount = 0;
    protected RecyclerView mRecyclerView;
    protected RecyclerView.LayoutManager mLayoutManager;
    /**
     * An enumeration is created to show what Type of LayoutManager is applied
     */
    private enum LayoutManagerType {
        GRID_LAYOUT_MANAGER,
        LINEAR_LAYOUT_MANAGER
    }
    protected LayoutManagerType mCurrentLayoutManagerType;

    /**
     * Stay null until onCreateOptionsMenu runs; the page change listener and TaskGetRssData check
     * for null before updating them, because a load or page change can happen before the menu
     * exists.
     */
    MenuItem nextItem, prevItem;
    /**
     * Set in onActionModeStarted and cleared in onActionModeFinished, so onPause can finish an
     * action mode that is still open.
     */
    private ActionMode mActionMode;
    private static final String KEY_LAYOUT_MANAGER = "layoutManager";
    /**
     * Set to true by the prev and next menu actions.
     */
    private Boolean isOnPageSelected = false;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{
            int currentItem = 0, resId = R.layout.app_bar_with_logo;

            //check if there is data passed through intent
            Intent intent = getIntent();
            // Extras are read before any view work because section decides which app bar layout is
            // inflated a few steps below.
            if (intent != null) {
                // An empty SectionName extra is ignored as well as a missing one, so section keeps
                // its default in both cases.
                if (intent.getStringExtra(SECTION_NAME) != null) {
                    if (!intent.getStringExtra(SECTION_NAME).isEmpty()) {
                        section = intent.getStringExtra(SECTION_NAME);
                    }
                }
                // Defaults to -1 when the extra is absent; ViewPager clamps a negative item to 0,
                // so the pager then opens on the first article.
                currentItem = intent.getIntExtra("RssItemsPosition", -1);

                //Get RssItem list from intent
                ArrayList<RssItem> rssItemsExtra = intent.getParcelableArrayListExtra("RssItems");
                if (rssItemsExtra != null) {
                    rssItemslist = rssItemsExtra;
                }

                // allRssItems comes from the shared singleton array. When no RssItems extra was
                // passed, the list gets a shallow ArrayList clone of it: a separate list object
                // holding the same RssItem objects, so the list and the pager start with the same
                // articles.
                if (ArticleArrayContainer.getInstance().mArticlesArray != null) {
                    allRssItems = ArticleArrayContainer.getInstance().mArticlesArray;
                    if (rssItemslist == null) {
                        rssItemslist = (ArrayList<RssItem>) allRssItems.clone();
                    }
                }
            }

            // A layout is set only when the requested orientation is landscape; every findViewById
            // below depends on it, and a failure anywhere in onCreate lands in the outer catch and
            // is only logged.
            if(getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
                setContentView(R.layout.activity_main_landscape2);
            }

            // Utama uses the logo app bar; any other section gets the centered name layout, whose
            // TextView is filled with the section name.
            if (!section.equals(getResources().getString(R.string.section_utama))){
                resId = R.layout.app_bar_with_section_name_center;
            }

            View v = getLayoutInflater().inflate(resId, null, false);
            TextView sectionNameTV = v.findViewById(R.id.appbar_section_name);
            if (sectionNameTV != null) {
                sectionNameTV.setText(section);
            }

            Toolbar.LayoutParams params = new Toolbar.LayoutParams(
                    Toolbar.LayoutParams.MATCH_PARENT,
                    Toolbar.LayoutParams.MATCH_PARENT
            );

            // The custom view replaces the default title, and the up indicator is swapped for the
            // menu icon so the home button reads as the drawer toggle.
            if (getSupportActionBar() != null) {
                getSupportActionBar().setCustomView(v, params);
                getSupportActionBar().setDisplayShowCustomEnabled(true);//show custom title
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);//show the up arrow
                getSupportActionBar().setHomeButtonEnabled(true);
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu_button);
            }

            // Checked once here; onResume, onPause, TrackDrawerClick and shareIt rely on this
            // value until a refresh or load updates it.
            gotNetwork = Utils.isNetworkAvailable(context);

            // Each analytics setup sits in its own try block so a failure in one, logged at INFO,
            // doesn't stop the others or the rest of onCreate.
            try {
                if (getResources().getBoolean(R.bool.enable_ga) == true) {
                    AnalyticsTrackers analyticsTrackers = AnalyticsTrackers.getInstance();

                    // Get tracker.
                    mTracker = analyticsTrackers.get(AnalyticsTrackers.Target.APP);
                }
            } catch (Exception e) {
                logger.log(Level.INFO, message, e);
            }

            //initialize firebase
            try {
                if (getResources().getBoolean(R.bool.enable_firebase) == true) {
                    mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
                    mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
                }
            } catch (Exception e) {
                logger.log(Level.INFO, message, e);
            }

            try {
                if (getResources().getBoolean(R.bool.enable_comscore) == true) {
                    AnalyticsUtils.trackComScore(this, null);
                }
            } catch (Exception e) {
                logger.log(Level.INFO, message, e);
            }

            dataList = new ArrayList<>();

            // Falls back to an empty string so onDrawerClosed never passes null to setTitle.
            mTitle = getTitle();
            if (mTitle == null) {
                mTitle = "";
            }

            mDrawerLayout = findViewById(R.id.drawer_layout);
            mDrawerList = findViewById(R.id.left_drawer);

            // All drawer setup is skipped when the layout has no drawer_layout view.
            if (mDrawerLayout != null) {
                // set a custom shadow that overlays the main content when the drawer opens
                mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
                // set up the drawer's list view with items and click listener

                String[] sectionsArray = getResources().getStringArray(R.array.sections_array);
                // One DrawerItem per entry of sections_array, in array order; SelectItem relies on
                // that order to map a clicked row back to the array.
                for (String item : sectionsArray) {
                    dataList.add(new DrawerItem(item));
                }
                adapter = new CustomDrawerAdapter(MainActivityLandscape.this, R.layout.custom_drawer_item, dataList);
                View headerView = getLayoutInflater().inflate(R.layout.nav_header_main, null, false);
                // The header view becomes row 0 of the ListView, which shifts every section down
                // by one: row 1 is sectionsArray[0], row 2 is sectionsArray[1], and so on.
                mDrawerList.addHeaderView(headerView);
                mDrawerList.setAdapter(adapter);
                mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

                // The toggle ties the drawer to the home button; onOptionsItemSelected passes
                // every menu click to it first.
                mDrawerToggle = new ActionBarDrawerToggle(MainActivityLandscape.this, mDrawerLayout,
                        R.drawable.ic_menu_button, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {

                    /** Called when a drawer has settled in a completely closed state. */
                    public void onDrawerClosed(View view) {
                        // Restores the activity title on close and redraws the menu so the prev,
                        // next and share items are rebuilt by onCreateOptionsMenu.
                        if (mTitle != null) {
                            getSupportActionBar().setTitle(mTitle);
                        }
                        invalidateOptionsMenu();
                    }

                    /**
                     * Called when a drawer has settled in a completely open state.
                     */
                    public void onDrawerOpened(View drawerView) {
                        invalidateOptionsMenu();
                    }
                };
                mDrawerLayout.setDrawerListener(mDrawerToggle);
                // The drawer opens at start unless the CloseDrawer extra is exactly "yes"; a
                // missing extra, a null intent or any other value opens it.
                if (intent != null) {
                    if(intent.getStringExtra("CloseDrawer") != null){
                        String closeDrawer = intent.getStringExtra("CloseDrawer");
                        if (closeDrawer.equals("yes")) {
                            mDrawerLayout.closeDrawer(GravityCompat.START);
                        } else {
                            mDrawerLayout.openDrawer(GravityCompat.START);
                        }
                    } else {
                        mDrawerLayout.openDrawer(GravityCompat.START);
                    }
                } else {
                    mDrawerLayout.openDrawer(GravityCompat.START);
                }

                // Whatever was chosen above, the drawer is closed 1500 ms later, so a fresh launch
                // shows it open for about a second and a half as a hint.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // close the drawer.
                        mDrawerLayout.closeDrawer(GravityCompat.START);
                    }
                }, 1500);
            }

            //Utama swipe refresh layout
            mSwipeRefreshLayout = findViewById(R.id.activity_main_landscape_swipe_refresh_layout);
            // The layout may lack the refresh view, so both the colors and the listener below are
            // set only when it was found.
            if (mSwipeRefreshLayout != null) {
                // Adding color scheme
                mSwipeRefreshLayout.setColorSchemeResources(R.color.colorBlue, R.color.colorGreen, R.color.colorRed);
            }

            mRecyclerView = findViewById(R.id.recyclerViewLand);
            mLayoutManager = new LinearLayoutManager(this);
            mCurrentLayoutManagerType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;

            // A saved layout manager type from a recreated activity overrides the linear default
            // before the list is built below.
            if (savedInstanceState != null) {
                // Restore saved layout manager type.
                mCurrentLayoutManagerType = (LayoutManagerType) savedInstanceState
                        .getSerializable(KEY_LAYOUT_MANAGER);
            }

            //implement pull-to-refresh for RecycleView
            if(mSwipeRefreshLayout != null) {
                // The refresh waits 2500 ms, re-checks the network through the app bar view's
                // context and forces a feed reload; setRefreshing(false) runs right after the load
                // task is queued, so the spinner stops before the new feed arrives.
                mSwipeRefreshLayout.setOnRefreshListener(() -> new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        gotNetwork = Utils.isNetworkAvailable(v.getContext());
                        setDataToRecycleView(true);
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }, 2500));
            }

            // Without forcing, this shows the list passed in or taken from the shared array, and
            // queues a Utama feed load only if that list is missing or empty.
            setDataToRecycleView(false);

            viewPager = findViewById(R.id.viewPagerArticleLand);
            // Pages are built on demand from allRssItems; with an empty list getCount is 0, so
            // getItem isn't asked for a page.
            fragmentStatePagerAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {

                @Override
                public int getItemPosition(Object object) {
                    return super.getItemPosition(object);
                }

                @Override
                public Fragment getItem(int position) {
                    ArticleFragment f;
                    // Each page is an ArticleFragment built from one RssItem and the current
                    // section name.
                    if (!allRssItems.isEmpty()) {
                        //new ArticleFragment
                        f = ArticleFragment.newInstance(allRssItems.get(position), section);
                    } else {
                        f = null;
                    }

                    return f;
                }

                @Override
                public int getCount() {
                    if (allRssItems != null) {
                        return allRssItems.size();
                    } else {
                        return 0;
                    }
                }
            };
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                /**
                 * This method will be invoked when the current page is scrolled, either as part
                 * of a programmatically initiated smooth scroll or a user initiated touch scroll.
                 *
                 * @param position             Position index of the first page currently being displayed.
                 *                             Page position+1 will be visible if positionOffset is nonzero.
                 * @param positionOffset       Value from [0, 1) indicating the offset from the page at position.
                 * @param positionOffsetPixels Value in pixels indicating the offset from position.
                 */
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                float sumPositionAndPositionOffSet;

                /**
                 * This method will be invoked when a new page becomes selected. Animation is not
                 * necessarily complete.
                 *
                 * @param position Position index of the new selected page.
                 */
                @Override
                public void onPageSelected(int position) {
                    // The first page disables prev. Next turns off when position + 1 equals
                    // rssCount, which can fall before the last pager page because rssCount is
                    // derived from the list size minus 1 or 2.
                    if (prevItem != null) {
                        if (position == 0) {
                            prevItem.setEnabled(false);
                            prevItem.setIcon(R.drawable.ic_prev_disabled);
                        } else {
                            prevItem.setEnabled(true);
                            prevItem.setIcon(R.drawable.ic_prev_button);
                        }
                    }

                    if (nextItem != null) {
                        if(position+1 == rssCount){
                            nextItem.setEnabled(false);
                            nextItem.setIcon(R.drawable.ic_next_disabled);
                        } else {
                            nextItem.setEnabled(true);
                            nextItem.setIcon(R.drawable.ic_next_button);
                        }
                    }
                }

                /**
                 * Called when the scroll state changes. Useful for discovering when the user
                 * begins dragging, when the pager is automatically settling to the current page,
                 * or when it is fully stopped/idle.
                 *
                 * @param state The new scroll state.
                 * @see ViewPager#SCROLL_STATE_IDLE
                 * @see ViewPager#SCROLL_STATE_DRAGGING
                 * @see ViewPager#SCROLL_STATE_SETTLING
                 */
                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            // Reflection replaces ViewPager's private mScroller field with a FixedSpeedScroller,
            // so smooth page changes last a fixed 300 ms with an accelerating curve. If the field
            // can't be found or set, the exception is logged and the pager keeps its own scroller.
            try {
                AccelerateInterpolator sInterpolator = new AccelerateInterpolator();
                Field mScroller;
                mScroller = ViewPager.class.getDeclaredField("mScroller");
                mScroller.setAccessible(true);
                FixedSpeedScroller scroller = new FixedSpeedScroller(viewPager.getContext(), sInterpolator);
                mScroller.set(viewPager, scroller);
            } catch (Exception e) {
                logger.log(Level.INFO, message, e);
            }

            // The adapter is attached only after the scroller swap, and setCurrentItem then opens
            // the article chosen by the RssItemsPosition extra.
            viewPager.setAdapter(fragmentStatePagerAdapter);
            //set current article title and highlight the background
            viewPager.setCurrentItem(currentItem, true);

            //Get rss data for 'more stories' - Spotlight
            // These more-stories tasks all go through AsyncTask.execute, which runs tasks one at a
            // time on a shared serial executor. A feed load queued later, such as a
            // pull-to-refresh or a drawer pick, waits behind them. Their results are discarded in
            // onPostExecute.
            new GetSpotlightMoreStoriesTask().execute(getResources().getString(R.string.url_feed_spotlight_parsely_more_stories));

            //Get rss data for 'more stories' - X POSED
            new GetXposeMoreStoriesTask().execute(getResources().getString(R.string.url_xposed_parsely_more_stories));

            //Get rss data for 'more stories' - Lokal
            new GetLokalMoreStoriesTask().execute(getResources().getString(R.string.url_feed_lokal_parsely_more_stories));

            //Get rss data for 'more stories' - Sukan
            new GetSukanMoreStoriesTask().execute(getResources().getString(R.string.url_feed_sukan_parsely_more_stories));

            //Get rss data for 'more stories' - Global
            new GetGlobalMoreStoriesTask().execute(getResources().getString(R.string.url_global_parsely_more_stories));

            //Get rss data for 'more stories' - jelajah
            new GetTravelMoreStoriesTask().execute(getResources().getString(R.string.url_jelajah_parsely_more_stories));
        } catch (Exception e){
            Log.i(TAG, "MainActivityLandscape onCreate hit exception " + e.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onResume() {
        super.onResume();

        // comScore is told the app entered the foreground only when the last network check
        // succeeded and the comScore flag is on; onPause sends the matching exit call under the
        // same conditions.
        if (Boolean.TRUE.equals(gotNetwork)) {
            try {
                if (getResources().getBoolean(R.bool.enable_comscore) == true) {
                    Analytics.notifyEnterForeground();
                }
            } catch (Exception e) {
                logger.log(Level.INFO, message, e);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (Boolean.TRUE.equals(gotNetwork)) {
            try {
                if (getResources().getBoolean(R.bool.enable_comscore) == true) {
                    Analytics.notifyExitForeground();
                }
            } catch (Exception e) {
                logger.log(Level.INFO, message, e);
            }
        }

        // Finishes any open action mode, such as a text selection bar, so it doesn't outlive the
        // pause.
        endActionMode();
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);

        // Back opens the drawer when it is closed; only when it is already open, or there is no
        // drawer layout, does back fall through to the default handling.
        if (drawer != null && !drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.openDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.article_nav, menu);
        // The menu is rebuilt on each invalidateOptionsMenu, so the enabled state is recalculated
        // from the current page each time.
        int currentItem = viewPager.getCurrentItem();

        // The items are kept in fields so the page change listener and TaskGetRssData can update
        // them later without rebuilding the menu.
        prevItem = menu.findItem(R.id.action_prev);
        if (prevItem != null) {
            if (currentItem == 0) {
                prevItem.setEnabled(false);
                prevItem.setIcon(R.drawable.ic_prev_disabled);
            } else {
                prevItem.setEnabled(true);
                prevItem.setIcon(R.drawable.ic_prev_button);
            }
        }

        nextItem = menu.findItem(R.id.action_next);
        if (nextItem != null) {
            // Example: with rssCount 10 and the pager on page 9, 9 + 1 equals 10, so next is
            // disabled and shows its grey icon.
            if (currentItem + 1 == rssCount) {
                nextItem.setEnabled(false);
                nextItem.setIcon(R.drawable.ic_next_disabled);
            } else {
                nextItem.setEnabled(true);
                nextItem.setIcon(R.drawable.ic_next_button);
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Pass the event to ActionBarDrawerToggle, if it returns
        // true, then it has handled the app icon touch event
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        int currentItem = viewPager.getCurrentItem();
        // Handle your other action bar items...
        switch (item.getItemId()) {
            case R.id.action_prev:
                // On the first page prev doesn't move, but the click still counts as handled.
                if (currentItem != 0) {
                    viewPager.setCurrentItem(currentItem - 1, true);
                }
                isOnPageSelected = true;
                return true;
            case R.id.action_next:
                // No upper check here; ViewPager clamps the index to its last page, so next on the
                // last article stays put.
                viewPager.setCurrentItem(currentItem + 1, true);
                isOnPageSelected = true;
                return true;
            case R.id.action_share:
                String title,shareUrl;
                // The share reads from a clone of allRssItems and checks the index against its
                // size, so a list replaced by a finished load can't make the lookup go past the
                // end; when the index is out of range nothing is shared.
                if(allRssItems != null){
                    ArrayList<RssItem> cloneList = (ArrayList<RssItem>)allRssItems.clone();
                    if(cloneList != null){
                        if(cloneList.size() > currentItem){
                            shareUrl = cloneList.get(currentItem).getLink();
                            title = cloneList.get(currentItem).getTitle();
                            shareIt(shareUrl, title);
                        }
                    }
                }

                return true;
            default:
                // Any menu item not matched above runs the default back handling directly,
                // skipping the drawer-opening check in onBackPressed.
                super.onBackPressed();
                return true;
        }
    }

    /**
     * Maps a drawer row to a section: row n, for n from 1 to 8, selects sectionsArray[n - 1],
     * because row 0 is the header. Example: row 3 sets section to sectionsArray[2], resets the app
     * bar and loads the feed for that section.
     */
    public void SelectItem(int position) {
        String[] sectionsArray = getResources().getStringArray(R.array.sections_array);

        switch (position) {
            case 1:
                // The analytics label comes from the separate section string resource, while
                // section itself is taken from sections_array; CallFragments only finds a feed URL
                // when the array entry equals one of those resource strings.
                TrackDrawerClick(getResources().getString(R.string.section_utama));
                section = sectionsArray[0];
                ResetAppBar(sectionsArray[0]);
                CallFragments(position);
                // Utama
                break;

            case 2:
                TrackDrawerClick(getResources().getString(R.string.section_spotlight));
                // Spotlight
                section = sectionsArray[1];
                ResetAppBar(sectionsArray[1]);
                CallFragments(position);
                break;

            case 3:
                TrackDrawerClick(getResources().getString(R.string.section_xpose));
                // X Posed
                section = sectionsArray[2];
                ResetAppBar(sectionsArray[2]);
                CallFragments(position);
                break;

            case 4:
                TrackDrawerClick(getResources().getString(R.string.section_lokal));
                // Lokal
                section = sectionsArray[3];
                ResetAppBar(sectionsArray[3]);
                CallFragments(position);
                break;

            case 5:
                TrackDrawerClick(getResources().getString(R.string.section_global));
                // Global
                section = sectionsArray[4];
                ResetAppBar(sectionsArray[4]);
                CallFragments(position);
                break;

            case 6:
                TrackDrawerClick(getResources().getString(R.string.section_sukan));
                // Sukan
                section = sectionsArray[5];
                ResetAppBar(sectionsArray[5]);
                CallFragments(position);
                break;

            case 7:
                TrackDrawerClick(getResources().getString(R.string.section_travel));
                // Travel
                section = sectionsArray[6];
                ResetAppBar(sectionsArray[6]);
                CallFragments(position);
                break;

            case 8:
                TrackDrawerClick(getResources().getString(R.string.section_video));
                // Video
                section = sectionsArray[7];
                ResetAppBar(sectionsArray[7]);
                CallFragments(position);
                break;

            case 9:
                // Rows 9 and above other than 9 fall to default and do nothing.
                TrackDrawerClick(getResources().getString(R.string.section_aboutus));
                // AboutUs: the list keeps its section, so a refresh on return reloads it.
                startActivity(new Intent(MainActivityLandscape.this, AboutUsActivity.class));
                break;

            default:
                break;

        }
    }

    /**
     * Runs only when the last network check succeeded. Each of the four sends is wrapped
     * separately, so one failing service doesn't block the rest.
     */
    private void TrackDrawerClick(String buttonClicked) {
        if (Boolean.TRUE.equals(gotNetwork)) {
            try {
                if (getResources().getBoolean(R.bool.enable_ga) == true) {
                    if (mTracker != null) {
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory(getResources().getString(R.string.app_name_tracking))
                                .setAction("Click Menu")
                                .setLabel(buttonClicked)
                                .build());
                    }
                }
            } catch (Exception e) {
                logger.log(Level.INFO, message, e);
            }

            try {
                if (getResources().getBoolean(R.bool.enable_firebase) == true) {
                    Bundle bundle = new Bundle();
                    bundle.putString("click_menu", buttonClicked);
                    // Collection is switched on again before every event, matching the setup in
                    // onCreate.
                    mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
                    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                }
            } catch (Exception e) {
                logger.log(Level.INFO, message, e);
            }

            try {
                if (getResources().getBoolean(R.bool.enable_comscore) == true) {
                    Analytics.getConfiguration().setPersistentLabel("click_menu", buttonClicked);
                }
            } catch (Exception e) {
                logger.log(Level.INFO, message, e);
            }

            // This second SELECT_CONTENT event, with method and Menu parameters, isn't gated by
            // the enable_firebase flag; if the Firebase instance was never created the call throws
            // and the exception is caught and logged.
            try {
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.METHOD, "Click Menu");
                bundle.putString("Menu", buttonClicked);
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
            } catch (Exception e) {
                logger.log(Level.INFO, message, e);
            }
        }
    }

    /**
     * Only the layout manager type is saved; the article lists and section are rebuilt from the
     * intent and the shared array when the activity is recreated.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Save currently selected layout manager.
        savedInstanceState.putSerializable(KEY_LAYOUT_MANAGER, mCurrentLayoutManagerType);
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Keeps the reader's place when the layout manager is replaced: the first fully visible row is
     * read from the old manager, the new manager is attached and the list scrolls back to that
     * row. The cast assumes the current manager is a LinearLayoutManager.
     */
    public void setRecyclerViewLayoutManager(LayoutManagerType layoutManagerType) {
        int scrollPosition = 0;

        // If a layout manager has already been set, get current scroll position.
        if (mRecyclerView != null) {
            if(mRecyclerView.getLayoutManager() != null) {
                scrollPosition = ((LinearLayoutManager) mRecyclerView.getLayoutManager())
                        .findFirstCompletelyVisibleItemPosition();
            }
        }

        switch (layoutManagerType) {
            case GRID_LAYOUT_MANAGER:
                // Grid leaves mLayoutManager as it was, so the old manager is attached again
                // below.
                break;

            case LINEAR_LAYOUT_MANAGER:
                mLayoutManager = new LinearLayoutManager(this);
                mCurrentLayoutManagerType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;
                break;

            default:
                mLayoutManager = new LinearLayoutManager(this);
                mCurrentLayoutManagerType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;
        }

        if (mRecyclerView != null) {
            mRecyclerView.setLayoutManager(mLayoutManager);
            mRecyclerView.scrollToPosition(scrollPosition);
        }
    }

    /**
     * forceRefresh true always refetches the current section's feed; false reuses rssItemslist
     * when it has items and otherwise falls back to fetching the Utama feed without changing
     * section.
     */
    private void setDataToRecycleView(Boolean forceRefresh) {
        try {
            // Set LayoutManager to RecyclerView
            setRecyclerViewLayoutManager(mCurrentLayoutManagerType);
            if (Boolean.TRUE.equals(forceRefresh)) {
                //Get rss data for current section
                TaskGetRssData getRssData = new TaskGetRssData();
                // A section that matches none of these strings starts no load, and the list keeps
                // what it showed.
                if (section.equals(getResources().getString(R.string.section_utama))) {
                    getRssData.execute(getResources().getString(R.string.url_feed_utama));
                } else if (section.equals(getResources().getString(R.string.section_spotlight))) {
                    getRssData.execute(getResources().getString(R.string.url_feed_spotlight));
                } else if (section.equals(getResources().getString(R.string.section_xpose))) {
                    getRssData.execute(getResources().getString(R.string.url_feed_xpose));
                } else if (section.equals(getResources().getString(R.string.section_lokal))) {
                    getRssData.execute(getResources().getString(R.string.url_feed_lokal));
                } else if (section.equals(getResources().getString(R.string.section_global))) {
                    getRssData.execute(getResources().getString(R.string.url_feed_global));
                } else if (section.equals(getResources().getString(R.string.section_sukan))) {
                    getRssData.execute(getResources().getString(R.string.url_feed_sukan));
                } else if (section.equals(getResources().getString(R.string.section_travel))) {
                    getRssData.execute(getResources().getString(R.string.url_feed_jelajah));
                } else if (section.equals(getResources().getString(R.string.section_video))) {
                    getRssData.execute(getResources().getString(R.string.url_feed_video));
                }
            } else {
                if (rssItemslist != null && !rssItemslist.isEmpty()) {
                    // The settings are read before the adapter is built, because the adapter
                    // receives their dfp and sas values.
                    RssSettings rssSettings = new RssSettings(context);
                    rssSettings.GetSettings();
                    //use local data
                    CustomArticleListAdapter adapter;
                    // An empty section is treated as Utama: the home row layout and the Utama name
                    // are passed to the adapter.
                    if (section.isEmpty()) {
                        adapter = new CustomArticleListAdapter(this, R.layout.listview_home,
                                rssItemslist, getResources().getString(R.string.section_utama),
                                allRssItems, rssSettings.dfp, rssSettings.sas);
                        mRecyclerView.setAdapter(adapter);
                        // rssCount drives the next button: it turns off when pager position + 1
                        // equals it. Example: with 12 items in Utama, rssCount is 10 and next
                        // turns off on position 9; other sections use size - 1, giving 11 and
                        // position 10. The pager count itself is the size of allRssItems.
                        rssCount = rssItemslist.size()-2;
                    } else {
                        int resId;
                        // Unlike TaskGetRssData, which has no travel case, this path gives the
                        // Travel section the opinion row layout.
                        if(section.equals(getResources().getString(R.string.section_utama))){
                            resId = R.layout.listview_home; // home adapter
                        } else if (section.equals(getResources().getString(R.string.section_video))) {
                            resId = R.layout.listview_video; // video adapter
                        } else if (section.equals(getResources().getString(R.string.section_travel))){
                            resId = R.layout.listview_opinion; // opinion adapter
                        } else {
                            resId = R.layout.listview_news; // rest of the section adapter
                        }

                        adapter = new CustomArticleListAdapter(this, resId,
                                rssItemslist, section, allRssItems, rssSettings.dfp, rssSettings.sas);

                        // The view is looked up again and a new linear manager is stored in the
                        // field; the manager attached to the RecyclerView is the one installed by
                        // setRecyclerViewLayoutManager at the top.
                        mRecyclerView = findViewById(R.id.recyclerViewLand);

                        mLayoutManager = new LinearLayoutManager(context);
                        mCurrentLayoutManagerType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;

                        mRecyclerView.setAdapter(adapter);
                        // Same rule as the empty-section branch: Utama leaves two list entries off
                        // the next-button limit, other sections one.
                        if (section.equals(getResources().getString(R.string.section_utama))) {
                            rssCount = rssItemslist.size()-2;
                        } else {
                            rssCount = rssItemslist.size()-1;
                        }
                    }
                } else {
                    // The fallback load is queued on AsyncTask's serial executor like the
                    // more-stories tasks, so it runs only after any tasks queued before it.
                    new TaskGetRssData().execute(getResources().getString(R.string.url_feed_utama));
                }
            }
        } catch (Exception e) {
            logger.log(Level.INFO, message, e);
        }
    }

    /**
     * Marks the drawer row as checked, closes the drawer and queues a feed load for the section
     * already stored in the field; SelectItem sets section before calling this.
     */
    public void CallFragments(int position) {
        //Update selected Item and title, then close the drawer
        if (position != 0) {
            // Row 0 is the header, so it is never marked as checked.
            mDrawerList.setItemChecked(position, true);
        }

        mDrawerLayout.closeDrawer(mDrawerList);

        //Get rss data for current section
        TaskGetRssData getRssData = new TaskGetRssData();
        if (section.equals(getResources().getString(R.string.section_utama))) {
            getRssData.execute(getResources().getString(R.string.url_feed_utama));
        } else if (section.equals(getResources().getString(R.string.section_spotlight))) {
            getRssData.execute(getResources().getString(R.string.url_feed_spotlight));
        } else if (section.equals(getResources().getString(R.string.section_xpose))) {
            getRssData.execute(getResources().getString(R.string.url_feed_xpose));
        } else if (section.equals(getResources().getString(R.string.section_lokal))) {
            getRssData.execute(getResources().getString(R.string.url_feed_lokal));
        } else if (section.equals(getResources().getString(R.string.section_global))) {
            getRssData.execute(getResources().getString(R.string.url_feed_global));
        } else if (section.equals(getResources().getString(R.string.section_sukan))) {
            getRssData.execute(getResources().getString(R.string.url_feed_sukan));
        } else if (section.equals(getResources().getString(R.string.section_travel))) {
            getRssData.execute(getResources().getString(R.string.url_feed_jelajah));
        } else if (section.equals(getResources().getString(R.string.section_video))){
            getRssData.execute(getResources().getString(R.string.url_feed_video));
        }
    }

    /**
     * Sends analytics for the share when the last network check succeeded, then always opens the
     * system share chooser with the title as subject and the link as text, whatever the network
     * state.
     */
    private void shareIt(String url, String title) {
        try {
            String appName = getResources().getString(R.string.app_name_tracking);
            String action = "Share " + section + " Story";

            if (Boolean.TRUE.equals(gotNetwork)) {
                try {
                    if (getResources().getBoolean(R.bool.enable_ga) == true) {
                        // Share ga here
                        if (mTracker != null) {
                            mTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory(appName)
                                    .setAction("Click Share")
                                    .setLabel(url)
                                    .build());

                            // The screen name is set after the event is sent, so it applies to
                            // later hits from this tracker, not to this share event.
                            mTracker.setScreenName(section + " story");
                        }
                    }
                } catch (Exception e) {
                    logger.log(Level.INFO, message, e);
                }

                try {
                    if (getResources().getBoolean(R.bool.enable_firebase) == true) {
                        Bundle bundle = new Bundle();
                        bundle.putString("click_button", action);
                        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
                        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SHARE, bundle);
                    }
                } catch (Exception e) {
                    logger.log(Level.INFO, message, e);
                }

                try {
                    if (getResources().getBoolean(R.bool.enable_comscore) == true) {
                        Analytics.getConfiguration().setPersistentLabel("click_button", action);
                    }
                } catch (Exception e) {
                    logger.log(Level.INFO, message, e);
                }

                // Like the matching block in TrackDrawerClick, this second SHARE event isn't gated
                // by the enable_firebase flag, and a missing Firebase instance ends in the catch
                // below.
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("content", title);
                    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, section + " article");
                    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SHARE, bundle);
                } catch (Exception e) {
                    logger.log(Level.INFO, message, e);
                }
            }

            // open the share chooser
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");

            shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
            shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, url);

            // The whole method is inside a try, so a failure to start the chooser is logged and
            // the share simply doesn't appear.
            startActivity(Intent.createChooser(shareIntent, "Share via"));
        } catch (Exception e) {
            logger.log(Level.INFO, message, e);
        }
    }

    /**
     * Swaps the custom app bar view to match a section: the logo layout for Utama, otherwise the
     * centered layout with the section name. It relies on onCreate having turned on the custom
     * view display; only the view is replaced here.
     */
    public void ResetAppBar(String sectionName) {
        try {
            if(sectionName.equals(getResources().getString(R.string.section_utama))){
                View v = getLayoutInflater().inflate(R.layout.app_bar_with_logo, null, false);
                Toolbar.LayoutParams params = new Toolbar.LayoutParams(
                        Toolbar.LayoutParams.MATCH_PARENT,
                        Toolbar.LayoutParams.MATCH_PARENT
                );

                if (v != null && getSupportActionBar() != null) {
                    getSupportActionBar().setCustomView(v, params);
                }
            } else {
                View v = getLayoutInflater().inflate(R.layout.app_bar_with_section_name_center, null, false);
                TextView sectionNameTV = v.findViewById(R.id.appbar_section_name);
                if (sectionNameTV != null) {
                    sectionNameTV.setText(sectionName);
                }
                Toolbar.LayoutParams params = new Toolbar.LayoutParams(
                        Toolbar.LayoutParams.MATCH_PARENT,
                        Toolbar.LayoutParams.MATCH_PARENT
                );
                if (getSupportActionBar() != null) {
                    getSupportActionBar().setCustomView(v, params);
                }
            }
        } catch (Exception e) {
            logger.log(Level.INFO, message, e);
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
     * Accepts every item without acting on it; drawer rows in this activity are handled through
     * DrawerItemClickListener.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        return true;
    }

    //rss more stories for spotlight
    private class GetSpotlightMoreStoriesTask extends AsyncTask<String, Void, List<RssItem>> {
        @Override
        protected List<RssItem> doInBackground(String... strings) {
            try {
                // strings[0] is the only URL read; the true argument is passed in place of the
                // network flag that TaskGetRssData checks.
                RssReader rssFeed = new RssReader(strings[0], getResources().getString(R.string.more_stories_parsely_spotlight), true);
                if (rssFeed.getRssItems().isEmpty()) {
                    //Do nothing or debug here..
                }

                return rssFeed.getRssItems();
            } catch (Exception e) {
                logger.log(Level.INFO, message, e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<RssItem> rssItems) {
        }
    }

    //rss more stories for lokal
    private class GetLokalMoreStoriesTask extends AsyncTask<String, Void, List<RssItem>> {
        /**
         * Same shape as the Spotlight task, using the Lokal label.
         */
        @Override
        protected List<RssItem> doInBackground(String... strings) {
            try {
                RssReader rssFeed = new RssReader(strings[0], getResources().getString(R.string.more_stories_parsely_lokal), true);
                if (rssFeed.getRssItems().isEmpty()) {
                    //Do nothing or debug here..
                }

                return rssFeed.getRssItems();
            } catch (Exception e) {
                logger.log(Level.INFO, message, e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<RssItem> rssItems) {
        }
    }

    //rss more stories for xposed
    private class GetXposeMoreStoriesTask extends AsyncTask<String, Void, List<RssItem>> {
        /**
         * Same shape as the Spotlight task, using the X POSED label.
         */
        @Override
        protected List<RssItem> doInBackground(String... strings) {
            try {
                RssReader rssFeed = new RssReader(strings[0], getResources().getString(R.string.more_stories_parsely_xpose), true);
                if (rssFeed.getRssItems().isEmpty()) {
                    //Do nothing or debug here..
                }

                return rssFeed.getRssItems();
            } catch (Exception e) {
                logger.log(Level.INFO, message, e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<RssItem> rssItems) {
        }
    }

    //rss more stories for global
    private class GetGlobalMoreStoriesTask extends AsyncTask<String, Void, List<RssItem>> {
        /**
         * Same shape as the Spotlight task, using the Global label.
         */
        @Override
        protected List<RssItem> doInBackground(String... strings) {
            try {
                RssReader rssFeed = new RssReader(strings[0], getResources().getString(R.string.more_stories_parsely_global), true);
                if (rssFeed.getRssItems().isEmpty()) {
                    //Do nothing or debug here..
                }

                return rssFeed.getRssItems();
            } catch (Exception e) {
                logger.log(Level.INFO, message, e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<RssItem> rssItems) {
        }
    }

    //rss more stories for sukan
    private class GetSukanMoreStoriesTask extends AsyncTask<String, Void, List<RssItem>> {
        /**
         * Same shape as the Spotlight task, using the Sukan label.
         */
        @Override
        protected List<RssItem> doInBackground(String... strings) {
            try {
                RssReader rssFeed = new RssReader(strings[0], getResources().getString(R.string.more_stories_parsely_sukan), true);
                if (rssFeed.getRssItems().isEmpty()) {
                    //Do nothing or debug here..
                }

                return rssFeed.getRssItems();
            } catch (Exception e) {
                logger.log(Level.INFO, message, e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<RssItem> rssItems) {
        }
    }

    //rss more stories for travel
    private class GetTravelMoreStoriesTask extends AsyncTask<String, Void, List<RssItem>> {
        /**
         * Same shape as the Spotlight task, using the travel label.
         */
        @Override
        protected List<RssItem> doInBackground(String... strings) {
            try {
                RssReader rssFeed = new RssReader(strings[0], getResources().getString(R.string.more_stories_parsely_travel), true);
                if (rssFeed.getRssItems().isEmpty()) {
                    //Do nothing or debug here..
                }

                return rssFeed.getRssItems();
            } catch (Exception e) {
                logger.log(Level.INFO, message, e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<RssItem> rssItems) {
        }
    }

    /**
     * Loads one section feed off the main thread and, on the main thread, rebuilds the list and
     * pager from it. section is read when the task runs and again when it finishes, not when it
     * was queued, so a later drawer pick changes both the label used for the fetch and the layout
     * used to show it.
     */
    private class TaskGetRssData extends AsyncTask<String, Void, List<RssItem>> {
        @Override
        protected void onPostExecute(List<RssItem> rssItems) {
            // null means the fetch threw, and it leads to the alert dialog and the no-internet
            // adapter below; an empty non-null list still takes this branch and shows an empty
            // list and pager.
            if(rssItems != null) {
                try {
                    int resId;
                    // Only Utama and Video get their own row layout here; every other section,
                    // Travel included, uses the news row layout.
                    if(section.equals(getResources().getString(R.string.section_utama))){
                        resId = R.layout.listview_home; // home adapter
                    } else if (section.equals(MainActivityLandscape.this.getResources().getString(R.string.section_video))) {
                        resId = R.layout.listview_video; // video adapter
                    } else {
                        resId = R.layout.listview_news; // rest of the section adapter
                    }

                    RssSettings rssSettings = new RssSettings(context);
                    rssSettings.GetSettings();
                    // Two separate copies of the result: one backs the list adapter, the other the
                    // pager. The fields below get clones of those copies, so the adapter and the
                    // activity hold different ArrayList objects over the same items.
                    ArrayList<RssItem> updatedRssItems = new ArrayList<>(rssItems);
                    ArrayList<RssItem> updatedAllRssItems = new ArrayList<>(rssItems);

                    CustomArticleListAdapter adapter = new CustomArticleListAdapter(context, resId,
                            updatedRssItems, section, updatedAllRssItems, rssSettings.dfp, rssSettings.sas);

                    rssItemslist = (ArrayList<RssItem>) updatedRssItems.clone();
                    allRssItems = (ArrayList<RssItem>) updatedAllRssItems.clone();

                    mRecyclerView = findViewById(R.id.recyclerViewLand);

                    mLayoutManager = new LinearLayoutManager(context);
                    mCurrentLayoutManagerType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;

                    mRecyclerView.setAdapter(adapter);
                    // Example: a Video load with 5 items sets rssCount to 4, so next turns off on
                    // page 3; with 5 items in Utama it would be 3, turning off on page 2.
                    if (section.equals(getResources().getString(R.string.section_utama))) {
                        rssCount = rssItemslist.size()-2;
                    } else {
                        rssCount = rssItemslist.size()-1;
                    }

                    //reset the current page
                    if (prevItem != null) {
                        prevItem.setEnabled(false);
                        prevItem.setIcon(R.drawable.ic_prev_disabled);
                    }

                    if (nextItem != null) {
                        nextItem.setEnabled(true);
                        nextItem.setIcon(R.drawable.ic_next_button);
                    }

                    // A fresh pager adapter is built for each load. It reads allRssItems at call
                    // time, so the pager follows the field that was just reassigned.
                    fragmentStatePagerAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
                        @Override
                        public int getItemPosition(Object object) {
                            return super.getItemPosition(object);
                        }

                        @Override
                        public Fragment getItem(int position) {
                            ArticleFragment f;
                            if (allRssItems != null && !allRssItems.isEmpty()) {
                                //new ArticleFragment
                                f = ArticleFragment.newInstance(allRssItems.get(position), section);
                            } else {
                                f = null;
                            }

                            return f;
                        }

                        @Override
                        public int getCount() {
                            if (allRssItems != null) {
                                return allRssItems.size();
                            } else {
                                return 0;
                            }
                        }
                    };

                    // Replacing the adapter drops the old pages, and setCurrentItem(0) shows the
                    // first article of the new feed; the app bar is then reset to the section the
                    // feed was loaded for.
                    viewPager.setAdapter(fragmentStatePagerAdapter);
                    viewPager.setCurrentItem(0, true); //update tab scroll
                    ResetAppBar(section);
                } catch (Exception e) {
                    Log.i("222222", "attempt to run onPostExecute hit exception: " + e.getMessage());
                }
            } else {
                try {
                    // The dialog is built on context, the activity itself, so it can only be shown
                    // while the activity window exists; any failure is caught and logged.
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("Sila semak sambungan internet anda dan cuba lagi.")
                            .setCancelable(true)
                            .setPositiveButton("OK", (dialog, id) -> dialog.cancel());
                    AlertDialog isAlert = builder.create();
                    isAlert.show();

                    // The list switches to the no-internet adapter, but the pager keeps whatever
                    // articles it had before.
                    NoInternetAdapter adapter = new NoInternetAdapter();
                    mRecyclerView.setAdapter(adapter);
                } catch (Exception e) {
                    Log.i("111111", "attempt to run onPostExecute hit exception: " + e.getMessage());
                }
            }
        }

        @Override
        protected List<RssItem> doInBackground(String... strings) {
            try {
                // The network state is re-checked on the background thread and stored in the
                // shared field, so later analytics calls see the result of this check.
                gotNetwork = Utils.isNetworkAvailable(context);
                RssReader rssFeed = new RssReader(strings[0], section, gotNetwork);
                return (List<RssItem>) rssFeed.getRssItems();
            } catch (Exception e) {
                logger.log(Level.INFO, message, e);
                return null;
            }
        }
    }

    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            // Position 0 is the header view added in onCreate, so clicking it does nothing.
            if (position != 0) {
                SelectItem(position);
            }
        }
    }

    /**
     * A Scroller that forces every scroll to last mDuration milliseconds; onCreate installs it
     * inside the ViewPager so page changes run at a constant speed.
     */
    public class FixedSpeedScroller extends Scroller {

        /**
         * In milliseconds. Example: a swipe for which ViewPager asks for 600 ms still takes 300
         * ms.
         */
        private int mDuration = 300;

        /**
         * The constructors only pass their arguments to Scroller; the duration override is in the
         * startScroll methods.
         */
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
            // Ignore received duration, use fixed one instead
            super.startScroll(startX, startY, dx, dy, mDuration);
        }

        /**
         * The four-argument overload is routed to the five-argument one with the fixed duration,
         * so neither path can use Scroller's default duration.
         */
        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            // Ignore received duration, use fixed one instead
            super.startScroll(startX, startY, dx, dy, mDuration);
        }

    }

    /**
     * Shrinks and fades pages as they move away from the center: position is -1 for one page to
     * the left, 0 for centered and 1 for one page to the right. Scale never drops below 0.85 and
     * alpha never below 0.5 while a page is within one page of the center.
     */
    public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
        private static final float MIN_SCALE = 0.85f;
        private static final float MIN_ALPHA = 0.5f;

        public void transformPage(View view, float position) {
            int pageWidth = view.getWidth();
            int pageHeight = view.getHeight();

            // Pages more than one page away are fully transparent, whatever their scale.
            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                view.setAlpha(0);

            } else if (position <= 1) { // [-1,1]
                // Modify the default slide transition to shrink the page as well
                float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
                // The margins are the space the shrunken page leaves on each side. Example: a 1000
                // by 600 page at position 0.1 has scale 0.9, vertical margin 30 and horizontal
                // margin 50, so translationX is -50 + 15 = -35.
                float vertMargin = pageHeight * (1 - scaleFactor) / 2;
                float horzMargin = pageWidth * (1 - scaleFactor) / 2;
                // Left pages shift right and right pages shift left, pulling each shrunken page
                // toward the center.
                if (position < 0) {
                    view.setTranslationX(horzMargin - vertMargin / 2);
                } else {
                    view.setTranslationX(-horzMargin + vertMargin / 2);
                }

                // Scale the page down (between MIN_SCALE and 1)
                view.setScaleX(scaleFactor);
                // Alpha is mapped linearly from the scale range [0.85, 1] onto [0.5, 1]. Example:
                // scale 0.9 gives 0.5 + (0.05 / 0.15) * 0.5, about 0.67.
                view.setScaleY(scaleFactor);

                // Fade the page relative to its size.
                view.setAlpha(MIN_ALPHA +
                        (scaleFactor - MIN_SCALE) /
                                (1 - MIN_SCALE) * (1 - MIN_ALPHA));

            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
                view.setAlpha(0);
            }
        }
    }

    /**
     * Leaving a page to the left shrinks it and fades it out in place, while pages coming from the
     * right slide in at full size; positions beyond one page leave the view's properties as they
     * were.
     */
    public class DepthPageTransformer implements ViewPager.PageTransformer {
        private static final float MIN_SCALE = 0.75f;
        private static final float MIN_ALPHA = 0.0f;

        public void transformPage(View view, float position) {
            int pageWidth = view.getWidth();

            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                return;

            } else if (position < 0) { // [-1,0)
                // Use the default slide transition when moving to the left page
                float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
                // With MIN_ALPHA 0, alpha equals (scale - 0.75) / 0.25. Example: position -0.2
                // gives scale 0.8 and alpha 0.2; from position -0.25 onward the scale stays at
                // 0.75 and the page is fully transparent.
                view.setAlpha(MIN_ALPHA +
                        (scaleFactor - MIN_SCALE) /
                                (1 - MIN_SCALE) * (1 - MIN_ALPHA));
                // The translation cancels the normal slide: at position -0.2 the page moves right
                // by 0.2 of its width, so it stays put while it fades.
                view.setTranslationX(pageWidth * -position);
                // Scale the page down (between MIN_SCALE and 1)
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);

            } else if (position == 0) { //current position
                // The centered page is reset in full, clearing any fade, scale or shift left from
                // an earlier swipe.
                view.setAlpha(1);
                view.setTranslationX(0);
                view.setScaleX(1);
                view.setScaleY(1);

            } else if (position <= 1) { // (0,1]
                // Pages to the right are shown opaque at full size; their translation isn't
                // changed here.
                view.setAlpha(1);
                view.setScaleX(1);
                view.setScaleY(1);

            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
                return;
            }
        }
    }
}
