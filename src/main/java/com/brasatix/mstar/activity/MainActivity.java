/*
 * Hosts the app's section navigation: a ListView drawer of titles from R.array.sections_array, a
 * custom action bar and a content frame filled with list fragments. onCreate builds the action bar
 * and records network state once in gotNetwork. It then starts the analytics services that boolean
 * resources allow, fills the drawer, shows it briefly, and loads a HomeListFragment with the RSS
 * items passed in the launching Intent. A drawer tap goes to SelectItem, which logs the click
 * through TrackDrawerClick, updates section, urlSection and the app bar, and hands a new fragment
 * to CallFragments. CallFragments copies those two fields into the fragment's arguments. Lifecycle
 * callbacks report foreground changes to comScore and end any open action mode on pause.
 */
package com.brasatix.mstar.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.legacy.app.ActionBarDrawerToggle;
import androidx.multidex.MultiDex;

import com.comscore.Analytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.brasatix.mstar.AnalyticsTrackers;
import com.brasatix.mstar.AnalyticsUtils;
import com.brasatix.mstar.R;
import com.brasatix.mstar.adapters.CustomDrawerAdapter;
import com.brasatix.mstar.helper.Utils;
import com.brasatix.mstar.objects.DrawerItem;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Every catch block here logs through this logger with message at INFO and continues, so a
     * failing step never stops the code after its try block.
     */
    Logger logger = Logger.getLogger(MainActivity.class.getName());
    String message = "Unexpected Exception in processing!";
    /**
     * Null unless enable_ga is set and the tracker lookup succeeds; TrackDrawerClick checks for
     * null before sending.
     */
    private Tracker mTracker;
    /**
     * Created only in onCreate and only when enable_firebase is set; otherwise it stays null.
     */
    private FirebaseAnalytics mFirebaseAnalytics;
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;
    private CharSequence mTitle;
    /**
     * Default section name and feed address. SelectItem replaces section at positions 1 to 9 and
     * urlSection at 1 to 8, before CallFragments reads them.
     */
    private String section = "Utama", urlSection = "https://clips.news.example/components/MobileApp/Android/v1.4.3.0/rss_utama.xml";
    private ActionMode mActionMode;
    /**
     * Assigned only in onCreate, so every analytics call gated on it follows the network state at
     * creation, not the current state.
     */
    private Boolean gotNetwork;
    CustomDrawerAdapter adapter;
    List<DrawerItem> dataList;

    @Override
    protected void attachBaseContext(Context base) {
        try {
            super.attachBaseContext(base);
            // Runs after super.attachBaseContext, because MultiDex.install needs the attached base
            // context.
            MultiDex.install(this);
        } catch (Exception e) {
            logger.log(Level.INFO, message, e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_main);
            // Inflated with no parent, so the XML root's layout params are dropped and the
            // explicit MATCH_PARENT params passed to setCustomView apply instead.
            View viewToLoad = getLayoutInflater().inflate(R.layout.app_bar_with_logo, null, false);
            Toolbar.LayoutParams params = new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.MATCH_PARENT);
            if (viewToLoad != null && getSupportActionBar() != null) {
                getSupportActionBar().setCustomView(viewToLoad, params);
                getSupportActionBar().setDisplayShowCustomEnabled(true);
                // The home button shows ic_menu_button, and onOptionsItemSelected hands its taps
                // to the drawer toggle.
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu_button);
            }

            gotNetwork = Utils.isNetworkAvailable(this);

            // Each analytics service sits in its own try block, so one failing setup does not skip
            // the others or the drawer setup below.
            try {
                if (getResources().getBoolean(R.bool.enable_ga)) {
                    // Obtain the shared Tracker instance.
                    mTracker = AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP);

                    // The screen name set here applies to hits sent later; TrackDrawerClick
                    // replaces it for each chosen section.
                    mTracker.setScreenName("Utama listing");
                }
            } catch (Exception e) {
                logger.log(Level.INFO, message, e);
            }

            try {
                if (getResources().getBoolean(R.bool.enable_firebase)) {
                    // Obtain the FirebaseAnalytics instance.
                    mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
                    mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
                }
            } catch (Exception e) {
                logger.log(Level.INFO, message, e);
            }

            try {
                if (getResources().getBoolean(R.bool.enable_comscore)) {
                    // Under the same flag, onResume and onPause report foreground changes to the
                    // comScore Analytics class.
                    AnalyticsUtils.trackComScore(MainActivity.this, null);
                }
            } catch (Exception e) {
                logger.log(Level.INFO, message, e);
            }


            dataList = new ArrayList<>();
            mTitle = getTitle();
            mDrawerLayout = findViewById(R.id.drawer_layout);
            mDrawerList = findViewById(R.id.left_drawer);
            mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

            String[] navMenuTitles = getResources().getStringArray(R.array.sections_array);


            // Adds one DrawerItem per title, in array order, so title index i appears at list
            // position i + 1 once the header is added.
            for (String item : navMenuTitles) {
                dataList.add(new DrawerItem(item));
            }

            adapter = new CustomDrawerAdapter(this, R.layout.custom_drawer_item, dataList);
            View headerView = getLayoutInflater().inflate(R.layout.nav_header_main, null, false);
            // The header takes list position 0, which is why SelectItem maps position n to
            // navMenuTitles[n - 1] and CallFragments skips checking position 0.
            mDrawerList.addHeaderView(headerView);

            mDrawerList.setAdapter(adapter);

            // Drawer item click listeners
            mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    SelectItem(position);
                }
            });

            // Closing the drawer restores mTitle on the action bar, and both callbacks invalidate
            // the options menu so it is rebuilt for the new drawer state.
            mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.ic_menu_button, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {

                public void onDrawerClosed(View view) {

                    getSupportActionBar().setTitle(mTitle);
                    invalidateOptionsMenu();
                }

                public void onDrawerOpened(View drawerView) {
                    invalidateOptionsMenu();
                }
            };
            mDrawerLayout.setDrawerListener(mDrawerToggle);
            // Opens the drawer on launch; the delayed runnable below closes it 1500 ms later, so
            // the sections are shown once.
            mDrawerLayout.openDrawer(Gravity.START);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mDrawerLayout.closeDrawer(Gravity.START);
                }
            }, 1500);


            // A raw ArrayList from the launching Intent, null when the "RssItems" extra is absent.
            // It is passed on under "entireRss" rather than as the Url and SectionName arguments
            // that CallFragments supplies.
            ArrayList listData = getIntent().getParcelableArrayListExtra("RssItems");
            HomeListFragment fragment = new HomeListFragment();
            Bundle args = new Bundle();
            args.putParcelableArrayList("entireRss", listData);
            fragment.setArguments(args);
            FragmentManager fragmentManager = getFragmentManager();
            // Uses replace without addToBackStack, so Back does not return to an earlier fragment.
            fragmentManager.beginTransaction()
                    .replace(R.id.content_frame, fragment)
                    .commit();
        } catch (Exception e) {
            logger.log(Level.INFO, message, e);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs only when the network was available at creation and enable_comscore is set; onPause
        // applies the same checks so enter and exit notices stay paired.
        if (Boolean.TRUE.equals(gotNetwork)) {
            try {
                if (getResources().getBoolean(R.bool.enable_comscore)) {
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
                if (getResources().getBoolean(R.bool.enable_comscore)) {
                    Analytics.notifyExitForeground();
                }
            } catch (Exception e) {
                logger.log(Level.INFO, message, e);
            }
        }

        // Finishes any open action mode so it does not outlive the paused screen.
        endActionMode();
    }


    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // With the drawer closed, Back opens it instead of leaving. With the drawer open, or the
        // layout missing, the default handling runs, so Back never closes the drawer here.
        if (drawer != null && !drawer.isDrawerOpen(GravityCompat.START))
            drawer.openDrawer(GravityCompat.START);
        else {
            super.onBackPressed();
        }
    }

    /**
     * Maps a drawer list position to a section. Position 0 is the header, and positions above 9
     * fall to default and do nothing. For positions 1 to 8 the title is navMenuTitles[position -
     * 1]. For example, position 3 logs the xpose click, sets section to navMenuTitles[2], loads
     * the xpose feed URL and shows a NewsListFragment. Position 1 shows a HomeListFragment, 7 an
     * OpinionListFragment and 8 a VideoListFragment.
     */
    public void SelectItem(int position) {
        String[] navMenuTitles = getResources().getStringArray(R.array.sections_array);
        switch (position) {

            case 1:

                TrackDrawerClick(getResources().getString(R.string.section_utama));
                section = navMenuTitles[0];
                ResetAppBar(navMenuTitles[0]);
                urlSection = getResources().getString(R.string.url_feed_utama);
                CallFragments(position, new HomeListFragment());
                break;
            case 2:

                TrackDrawerClick(getResources().getString(R.string.section_spotlight));
                section = navMenuTitles[1];
                ResetAppBar(navMenuTitles[1]);
                urlSection = getResources().getString(R.string.url_feed_spotlight);
                CallFragments(position, new NewsListFragment());
                break;
            case 3:

                TrackDrawerClick(getResources().getString(R.string.section_xpose));
                section = navMenuTitles[2];
                ResetAppBar(navMenuTitles[2]);
                urlSection = getResources().getString(R.string.url_feed_xpose);
                CallFragments(position, new NewsListFragment());
                break;
            case 4:

                TrackDrawerClick(getResources().getString(R.string.section_lokal));
                section = navMenuTitles[3];
                ResetAppBar(navMenuTitles[3]);
                urlSection = getResources().getString(R.string.url_feed_lokal);
                CallFragments(position, new NewsListFragment());
                break;
            case 5:

                TrackDrawerClick(getResources().getString(R.string.section_global));
                section = navMenuTitles[4];
                ResetAppBar(navMenuTitles[4]);
                urlSection = getResources().getString(R.string.url_feed_global);
                CallFragments(position, new NewsListFragment());
                break;
            case 6:

                TrackDrawerClick(getResources().getString(R.string.section_sukan));
                section = navMenuTitles[5];
                ResetAppBar(navMenuTitles[5]);
                urlSection = getResources().getString(R.string.url_feed_sukan);
                CallFragments(position, new NewsListFragment());
                break;
            case 7:

                TrackDrawerClick(getResources().getString(R.string.section_travel));
                section = navMenuTitles[6];
                ResetAppBar(navMenuTitles[6]);
                urlSection = getResources().getString(R.string.url_feed_jelajah);
                CallFragments(position, new OpinionListFragment());
                break;

            case 8:

                TrackDrawerClick(getResources().getString(R.string.section_video));
                section = navMenuTitles[7];
                ResetAppBar(navMenuTitles[7]);
                urlSection = getResources().getString(R.string.url_feed_video);
                CallFragments(position, new VideoListFragment());
                break;
            // About us opens a separate activity instead of a fragment; urlSection, the app bar
            // and the drawer are left as they were.
            case 9:
                TrackDrawerClick(getResources().getString(R.string.section_aboutus));
                section = "aboutus";
                startActivity(new Intent(this, AboutUsActivity.class));
                break;
            default:
                break;

        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // mTitle is also the value onDrawerClosed puts back on the action bar.
        mTitle = title;
        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle(mTitle);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the toggle's indicator with the drawer's restored open or closed state; this
        // depends on mDrawerToggle having been created in onCreate.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_nav, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle handles the home button by opening or closing the drawer. For any other item
        // it returns false, so that item is not consumed here.
        return mDrawerToggle.onOptionsItemSelected(item);
    }

    /**
     * A title equal to R.string.section_utama gets the logo bar; any other title gets the centered
     * bar showing the title text. SelectItem passes navMenuTitles[0] for Utama, so the logo
     * appears only if that array entry matches the section_utama string. A null title throws in
     * equals, which is logged and leaves the bar unchanged.
     */
    public void ResetAppBar(String sectionTitle) {
        try {
            if (sectionTitle.equals(getResources().getString(R.string.section_utama))) {
                View viewToLoad = getLayoutInflater().inflate(R.layout.app_bar_with_logo, null, false);
                Toolbar.LayoutParams params = new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.MATCH_PARENT);
                if (viewToLoad != null && getSupportActionBar() != null) {
                    getSupportActionBar().setCustomView(viewToLoad, params);
                }
            } else {
                View viewToLoad = getLayoutInflater().inflate(R.layout.app_bar_with_section_name_center, null, false);
                TextView title = viewToLoad.findViewById(R.id.appbar_section_name);
                if (title != null)
                    title.setText(sectionTitle);
                Toolbar.LayoutParams params = new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.MATCH_PARENT);
                if (getSupportActionBar() != null)
                    getSupportActionBar().setCustomView(viewToLoad, params);
            }
        } catch (Exception e) {
            logger.log(Level.INFO, message, e);
        }

    }

    public void CallFragments(int position, Fragment fragment) {
        try {
            // Position 0 is the header row, which is never marked as checked.
            if (position != 0)
                mDrawerList.setItemChecked(position, true);
            mDrawerLayout.closeDrawer(mDrawerList);
            Bundle args = new Bundle();
            // The target fragment reads these keys: the feed URL and section name taken from the
            // fields SelectItem has just set.
            args.putString("Url", urlSection);
            args.putString("SectionName", section);
            fragment.setArguments(args);
            FragmentManager fragmentManager = getFragmentManager();
            // Replaces the content without a back stack entry, so each tap swaps the fragment
            // outright.
            fragmentManager.beginTransaction()
                    .replace(R.id.content_frame, fragment)
                    .commit();
        } catch (Exception e) {
            logger.log(Level.INFO, message, e);
        }
    }


    @SuppressWarnings("MissingPermission")
    private void TrackDrawerClick(String label) {
        if (Boolean.TRUE.equals(gotNetwork)) {
            try {
                if (getResources().getBoolean(R.bool.enable_ga) && mTracker != null) {
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory(getResources().getString(R.string.app_name_tracking))
                            .setAction("Click Menu")
                            .setLabel(label)
                            .build());
                    // Later hits are attributed to label followed by " listing" as the screen
                    // name.
                    mTracker.setScreenName(label + " listing");
                }
            } catch (Exception e) {
                logger.log(Level.INFO, message, e);
            }

            try {
                if (getResources().getBoolean(R.bool.enable_firebase)) {
                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.ITEM_LIST_NAME, "Header");
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, label);
                    mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
                    mFirebaseAnalytics.logEvent("navigation", bundle);

                }
            } catch (Exception e) {
                logger.log(Level.INFO, message, e);
            }

            try {
                if (getResources().getBoolean(R.bool.enable_comscore)) {
                    // Stored as a persistent label, so it goes with later comScore measurements
                    // until the next click replaces it.
                    Analytics.getConfiguration().setPersistentLabel("click_menu", label);

                }
            } catch (Exception e) {
                logger.log(Level.INFO, message, e);
            }
            
            // This block is not gated by enable_firebase. It relies on mFirebaseAnalytics from
            // onCreate, and any exception it raises is logged.
            try {
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.METHOD, "Click Menu");
                bundle.putString("Menu", label);
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);


            } catch (Exception e) {
                logger.log(Level.INFO, message, e);
            }
        }

    }


    @Override
    public void onActionModeStarted(ActionMode mode) {
        super.onActionModeStarted(mode);
        // Kept so endActionMode can finish it from onPause; onActionModeFinished clears it again.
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

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Returns true without doing anything; drawer taps reach SelectItem through mDrawerList's
        // click listener instead.
        return true;
    }

}
