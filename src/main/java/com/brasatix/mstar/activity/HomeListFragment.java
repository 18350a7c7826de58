/*
 * Shows the home feed in a RecyclerView inside a pull-to-refresh layout, and a button switches the
 * screen to a local-news list. onCreateView checks the network, sets up analytics, restores the
 * saved layout type and calls setDataToView. setDataToView applies the layout manager and starts a
 * TaskGetRssData fetch, and a pull runs the same path again after a delay. TaskGetRssData reads
 * the feed on a background thread, then in onPostExecute fills this list, shows a no-connection
 * adapter on a null result, or replaces the content frame with a NewsListFragment. The six
 * more-stories tasks start once per view creation and read their feeds in the background.
 */
package com.brasatix.mstar.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.comscore.Analytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.brasatix.mstar.AnalyticsTrackers;
import com.brasatix.mstar.AnalyticsUtils;
import com.brasatix.mstar.R;
import com.brasatix.mstar.adapters.CustomArticleListAdapter;
import com.brasatix.mstar.adapters.NoInternetAdapter;
import com.brasatix.mstar.helper.RssReader;
import com.brasatix.mstar.helper.RssSettings;
import com.brasatix.mstar.helper.Utils;
import com.brasatix.mstar.objects.RssItem;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class HomeListFragment extends Fragment {

    /**
     * Bundle key under which the fetched items are handed to NewsListFragment as a parcelable
     * list.
     */
    public final static String ENTIRE_RSS = "entireRss";
    Logger logger = Logger.getLogger(HomeListFragment.class.getName());
    /**
     * Shared log text for every caught exception in this class; failures are logged at INFO and
     * then swallowed.
     */
    String message = "Unexpected Exception in processing!";
    /**
     * Bundle key for the layout type, written in onSaveInstanceState and read back in
     * onCreateView.
     */
    private static final String KEY_LAYOUT_MANAGER = "layoutManager";
    protected LayoutManagerType mCurrentLayoutManagerType;
    protected RecyclerView mRecyclerView;
    protected RecyclerView.LayoutManager mLayoutManager;
    private FirebaseAnalytics mFirebaseAnalytics;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Network state from the last check, set at view creation and again on each pull-to-refresh;
     * it gates all click tracking and is passed to the reader on later main-feed fetches.
     */
    private Boolean gotNetwork;
    /**
     * Context of the inflated root view, kept for the adapter and analytics calls made later from
     * task callbacks and clicks.
     */
    private Context thisContext;
    /**
     * Assigned only when the network was up at view creation and the enable_ga flag is set;
     * otherwise it stays null and click tracking skips it.
     */
    private Tracker mTracker;
    /**
     * Cleared by the first main-feed fetch, so only that fetch is treated as the first load.
     */
    private Boolean isFirstLoad = true;
    /**
     * Set by the "more news" button while it makes its fetch task. Each task takes the flag when
     * it is made, so only that fetch's result opens the local section; any other fills this list.
     */
    private Boolean isMoreNews = false;
    private static final String TAG = "HomeListFragment";

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home_list, container, false);
        mSwipeRefreshLayout = rootView.findViewById(R.id.activity_main_swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorBlue, R.color.colorGreen, R.color.colorRed);
        try {
            gotNetwork = Utils.isNetworkAvailable(rootView.getContext());
            // Starts the spinner before any fetch; TaskGetRssData.onPostExecute turns it off when
            // the result arrives.
            if (!getActivity().isFinishing())
                mSwipeRefreshLayout.setRefreshing(true);
            // Analytics are set up only when a connection is found here; with no network mTracker
            // and mFirebaseAnalytics stay null.
            if (Boolean.TRUE.equals(gotNetwork)) {
                try {
                    if (getResources().getBoolean(R.bool.enable_ga))
                        mTracker = AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP);
                } catch (Exception e) {
                    logger.log(Level.INFO, message, e);
                }


                // Each analytics setup has its own try, so a failure in one still leaves the other
                // configured.
                try {
                    if (getResources().getBoolean(R.bool.enable_firebase)) {
                        mFirebaseAnalytics = FirebaseAnalytics.getInstance(rootView.getContext());
                        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
                        AnalyticsUtils.trackScreenLoads(rootView.getContext(),"Utama");

                    }

                } catch (Exception e) {
                    logger.log(Level.INFO, message, e);
                }

            }
            rootView.setTag(TAG);
            mRecyclerView = rootView.findViewById(R.id.recyclerView);
            // A linear manager is the default; a saved value replaces only the type, and
            // setRecyclerViewLayoutManager then builds the manager from it.
            mLayoutManager = new LinearLayoutManager(getActivity());
            mCurrentLayoutManagerType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;
            if (savedInstanceState != null) {
                // Restore saved layout manager type.
                mCurrentLayoutManagerType = (LayoutManagerType) savedInstanceState
                        .getSerializable(KEY_LAYOUT_MANAGER);
            }
            // Set before setDataToView, since the fetch's result callback builds the adapter with
            // this context.
            thisContext = rootView.getContext();
            setDataToView();
            mSwipeRefreshLayout.setOnRefreshListener(
                    new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            // Waits 1.5 s, then re-checks the network and refetches the main feed;
                            // the spinner is turned off here, so it stops even while the new fetch
                            // is still running.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // gotNetwork is re-read because the next fetch passes it to
                                    // the reader and click tracking depends on it.
                                    gotNetwork = Utils.isNetworkAvailable(rootView.getContext());
                                    setDataToView();
                                    mSwipeRefreshLayout.setRefreshing(false);
                                }
                            }, 1500);
                        }
                    }
            );
            // The button may be absent from the layout, so the listener is attached only if it is
            // found.
            Button btnMoreNews = rootView.findViewById(R.id.MoreNews);
            if (btnMoreNews != null) {
                btnMoreNews.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TrackMoreNewsClick();
                        mSwipeRefreshLayout.setRefreshing(true);
                        isMoreNews = true;
                        new TaskGetRssData().execute(getResources().getString(R.string.url_feed_lokal));
                        isMoreNews = false;
                    }
                });
            }

            // These six tasks run once per view creation, each with its own feed URL; a
            // pull-to-refresh does not start them again.
            new GetSpotlightMoreStoriesTask().execute(getResources().getString(R.string.url_feed_spotlight_parsely_more_stories));
            new GetLokalMoreStoriesTask().execute(getResources().getString(R.string.url_feed_lokal_parsely_more_stories));
            new GetXposeMoreStoriesTask().execute(getResources().getString(R.string.url_xposed_parsely_more_stories));
            new GetGlobalMoreStoriesTask().execute(getResources().getString(R.string.url_global_parsely_more_stories));
            new GetSukanMoreStoriesTask().execute(getResources().getString(R.string.url_feed_sukan_parsely_more_stories));
            new GetTravelMoreStoriesTask().execute(getResources().getString(R.string.url_jelajah_parsely_more_stories));
        } catch (Exception e) {
            logger.log(Level.INFO, message, e);
        }
        return rootView;
    }

    /**
     * Swaps in a layout manager for the given type while keeping the scroll position. It reads the
     * first completely visible item from the current manager, which must be a LinearLayoutManager
     * for the cast to work. It then sets the new manager and scrolls back to that item, so if item
     * 4 was at the top before the swap, item 4 is scrolled to afterwards. An exception is logged
     * and stops the steps that follow it.
     */
    public void setRecyclerViewLayoutManager(LayoutManagerType layoutManagerType) {
        try {
            if (mRecyclerView != null) {
                int scrollPosition = 0;
                // If a layout manager has already been set, get current scroll position.
                if (mRecyclerView.getLayoutManager() != null) {
                    scrollPosition = ((LinearLayoutManager) mRecyclerView.getLayoutManager())
                            .findFirstCompletelyVisibleItemPosition();
                }
                switch (layoutManagerType) {
                    // A grid type builds no new manager, so the existing mLayoutManager is set
                    // again and the type field is left unchanged.
                    case GRID_LAYOUT_MANAGER:
                        break;
                    case LINEAR_LAYOUT_MANAGER:
                        mLayoutManager = new LinearLayoutManager(getActivity());
                        mCurrentLayoutManagerType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;
                        break;
                    default:
                        mLayoutManager = new LinearLayoutManager(getActivity());
                        mCurrentLayoutManagerType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;
                }

                if (mLayoutManager != null) {
                    mRecyclerView.setLayoutManager(mLayoutManager);
                }
                mRecyclerView.scrollToPosition(scrollPosition);
            }
        } catch (Exception e) {
            logger.log(Level.INFO, message, e);
        }
    }

    /**
     * Only the layout type is saved; the feed itself is fetched again when the view is recreated.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Save currently selected layout manager.
        savedInstanceState.putSerializable(KEY_LAYOUT_MANAGER, mCurrentLayoutManagerType);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * On return to the screen the current adapter is told to redraw all rows; nothing is
     * refetched.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mRecyclerView != null)
            if (mRecyclerView.getAdapter() != null)
                mRecyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Runs only while the fragment is attached, because getResources needs an attached fragment.
     */
    private void setDataToView() {
        try {
            if (isAdded()) {
                setRecyclerViewLayoutManager(mCurrentLayoutManagerType);
                new TaskGetRssData().execute(getResources().getString(R.string.url_feed_utama));
            }
        } catch (Exception e) {
            logger.log(Level.INFO, message, e);
        }
    }

    /**
     * Sends the more-news click to each enabled analytics service, only when the last network
     * check found a connection. Each service has its own try, so a failure in one, such as a null
     * mFirebaseAnalytics, is logged and the rest still run.
     */
    private void TrackMoreNewsClick() {
        if (Boolean.TRUE.equals(gotNetwork)) {
            try {
                if (getResources().getBoolean(R.bool.enable_ga)) {
                    if (null != mTracker) {
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory(getResources().getString(R.string.app_name_tracking))
                                .setAction("Click Button")
                                .setLabel("Lihat Semua Berita")
                                .build());
                    }

                }
            } catch (Exception e) {
                logger.log(Level.INFO, message, e);
            }
            try {
                if (getResources().getBoolean(R.bool.enable_firebase)) {
                    Bundle params = new Bundle();
                    params.putString("click_button", "Lihat Semua Berita");
                    mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
                    mFirebaseAnalytics.logEvent("select_content", params);
                }

            } catch (Exception e) {
                logger.log(Level.INFO, message, e);
            }
            try {
                // With this flag set, the click label is stored as a persistent label rather than
                // sent as a one-off event.
                if (getResources().getBoolean(R.bool.enable_comscore)) {
                    Analytics.getConfiguration().setPersistentLabel("click_button", "Lihat Semua Berita");
                }

            } catch (Exception e) {
                logger.log(Level.INFO, message, e);
            }

            // Runs whatever enable_firebase says: it fetches the instance from thisContext, stores
            // it in the field and logs a second select_content event that also carries a method
            // parameter.
            try {
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(thisContext);
                Bundle params = new Bundle();
                params.putString("method", "Click Button");
                params.putString("click_button", "Lihat Semua Berita");
                mFirebaseAnalytics.logEvent("select_content", params);
            } catch (Exception e) {
                logger.log(Level.INFO, message, e);
            }
        }
    }

    /**
     * Only the linear type makes setRecyclerViewLayoutManager build a new manager.
     */
    private enum LayoutManagerType {
        GRID_LAYOUT_MANAGER,
        LINEAR_LAYOUT_MANAGER
    }

    /**
     * The six more-stories tasks differ only in the feed URL and the string resource passed as
     * the reader's second argument. Each yields null for an empty feed or on any exception.
     */
    private class GetSpotlightMoreStoriesTask extends AsyncTask<String, Void, List<RssItem>> {
        protected List<RssItem> doInBackground(String... urls) {
            try {
                RssReader reader = new RssReader(urls[0], getResources().getString(R.string.more_stories_parsely_spotlight), true);
                if (!reader.getRssItems().isEmpty())
                    return reader.getRssItems();
                return null;
            } catch (Exception e) {
                logger.log(Level.INFO, message, e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<RssItem> result) {

        }
    }

    private class GetLokalMoreStoriesTask extends AsyncTask<String, Void, List<RssItem>> {
        protected List<RssItem> doInBackground(String... urls) {
            try {
                RssReader reader = new RssReader(urls[0], getResources().getString(R.string.more_stories_parsely_lokal), true);
                if (!reader.getRssItems().isEmpty())
                    return reader.getRssItems();
                return null;
            } catch (Exception e) {
                logger.log(Level.INFO, message, e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<RssItem> result) {

        }
    }

    private class GetXposeMoreStoriesTask extends AsyncTask<String, Void, List<RssItem>> {
        protected List<RssItem> doInBackground(String... urls) {
            try {
                RssReader reader = new RssReader(urls[0], getResources().getString(R.string.more_stories_parsely_xpose), true);
                if (!reader.getRssItems().isEmpty())
                    return reader.getRssItems();
                return null;
            } catch (Exception e) {
                logger.log(Level.INFO, message, e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<RssItem> result) {

        }
    }

    private class GetGlobalMoreStoriesTask extends AsyncTask<String, Void, List<RssItem>> {
        protected List<RssItem> doInBackground(String... urls) {
            try {
                RssReader reader = new RssReader(urls[0], getResources().getString(R.string.more_stories_parsely_global), true);
                if (!reader.getRssItems().isEmpty())
                    return reader.getRssItems();
                return null;
            } catch (Exception e) {
                logger.log(Level.INFO, message, e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<RssItem> result) {

        }
    }

    private class GetSukanMoreStoriesTask extends AsyncTask<String, Void, List<RssItem>> {
        protected List<RssItem> doInBackground(String... urls) {
            try {
                RssReader reader = new RssReader(urls[0], getResources().getString(R.string.more_stories_parsely_sukan), true);
                if (!reader.getRssItems().isEmpty())
                    return reader.getRssItems();
                return null;
            } catch (Exception e) {
                logger.log(Level.INFO, message, e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<RssItem> result) {

        }
    }

    private class GetTravelMoreStoriesTask extends AsyncTask<String, Void, List<RssItem>> {
        protected List<RssItem> doInBackground(String... urls) {
            try {
                RssReader reader = new RssReader(urls[0], getResources().getString(R.string.more_stories_parsely_travel), true);
                if (!reader.getRssItems().isEmpty())
                    return reader.getRssItems();
                return null;
            } catch (Exception e) {
                logger.log(Level.INFO, message, e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<RssItem> result) {
        }
    }

    /**
     * Fetches one feed on a background thread, then in onPostExecute opens the local section,
     * fills the home list or shows the no-connection adapter.
     */
    private class TaskGetRssData extends AsyncTask<String, Void, List<RssItem>> {
        private final Boolean moreNews = isMoreNews;

        protected List<RssItem> doInBackground(String... urls) {
            List<RssItem> list = null;
            try {
                if (Boolean.TRUE.equals(moreNews)) {
                    RssReader reader = new RssReader(urls[0], getResources().getString(R.string.section_lokal), false);
                    list = reader.getRssItems();
                } else {
                    // The first main-feed fetch clears isFirstLoad before building the reader, so
                    // false is what it passes as the third argument; each later main fetch passes
                    // the current gotNetwork instead.
                    if (Boolean.TRUE.equals(isFirstLoad)) {
                        isFirstLoad = false;
                        RssReader reader = new RssReader(urls[0], getResources().getString(R.string.section_utama), isFirstLoad);
                        list = reader.getRssItems();
                    } else {
                        RssReader reader = new RssReader(urls[0], getResources().getString(R.string.section_utama), gotNetwork);
                        list = reader.getRssItems();
                    }
                }
            } catch (Exception e) {
                logger.log(Level.INFO, message, e);
            }
            // Stays null if the reader threw, and onPostExecute then shows the no-connection
            // adapter.
            return list;
        }

        @Override
        protected void onPostExecute(List<RssItem> result) {
            try {
                // Results that arrive after the fragment is detached are dropped, since
                // getResources and getFragmentManager need an attached fragment.
                if (isAdded()) {
                    try {
                        // Has its own try, so a spinner failure does not stop the list from being
                        // updated.
                        if (mSwipeRefreshLayout.isRefreshing())
                            mSwipeRefreshLayout.setRefreshing(false);
                    } catch (Exception e) {
                        logger.log(Level.INFO, message, e);
                    }
                    if (result != null) {
                        if (Boolean.TRUE.equals(moreNews)) {
                            try {
                                Bundle bundle = new Bundle();

                                // Copied into an ArrayList because putParcelableArrayList takes
                                // that type.
                                ArrayList<RssItem> list = new ArrayList<>(result);

                                Fragment newsListFragment = new NewsListFragment();

                                bundle.putString("Url", getResources().getString(R.string.url_feed_lokal));
                                bundle.putString("SectionName", getResources().getString(R.string.section_lokal));
                                bundle.putParcelableArrayList(ENTIRE_RSS, list);
                                newsListFragment.setArguments(bundle);
                                FragmentManager fragmentManager = getFragmentManager();
                                LayoutInflater inflater = getActivity().getLayoutInflater();
                                // Inflated with a null parent so it can be set as the action bar's
                                // custom view with match-parent params; the cast below needs the
                                // host to be MainActivity.
                                View v = inflater.inflate(R.layout.app_bar_with_section_name_center, null);
                                TextView sectionNameText = v.findViewById(R.id.appbar_section_name);
                                sectionNameText.setText(R.string.section_lokal);
                                Toolbar.LayoutParams params = new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.MATCH_PARENT);
                                ((MainActivity) getActivity()).getSupportActionBar().setCustomView(v, params);
                                // Replaces the whole content frame, so this home fragment leaves
                                // the screen once the local list is shown.
                                fragmentManager.beginTransaction().replace(R.id.content_frame, newsListFragment).commit();
                            } catch (Exception e) {
                                logger.log(Level.INFO, message, e);
                            }
                        } else {

                            try {
                                // Loads the stored settings whose dfp and sas values are passed to
                                // the adapter.
                                RssSettings rss = new RssSettings(thisContext);
                                rss.GetSettings();
                                ArrayList<RssItem> list = new ArrayList<>(result);
                                // A new adapter is built for every fetch, so a refresh replaces
                                // the list rather than adding to it.
                                CustomArticleListAdapter articleListAdapter = new CustomArticleListAdapter(
                                        thisContext, R.layout.listview_home, list, getResources().getString(R.string.section_utama), rss.dfp, rss.sas
                                );
                                mRecyclerView.setAdapter(articleListAdapter);
                            } catch (Exception e) {
                                logger.log(Level.INFO, message, e);
                            }
                        }
                    } else {
                        // A null result comes from an exception in doInBackground or a null list
                        // from the reader, and it shows the no-connection placeholder instead of
                        // the feed.
                        NoInternetAdapter noInternetAdapter = new NoInternetAdapter();
                        mRecyclerView.setAdapter(noInternetAdapter);
                    }
                }
            } catch (Exception e) {
                logger.log(Level.INFO, message, e);
            }
        }
    }
}
