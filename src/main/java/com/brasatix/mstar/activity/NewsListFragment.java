/*
 * Shows a swipe-to-refresh list of articles from an RSS feed whose URL and section name come from
 * the fragment arguments. onCreateView checks connectivity and may start Google Analytics and
 * Firebase screen tracking. It then prepares the RecyclerView and calls setDataToView, which
 * applies the layout manager and starts a TaskGetRssData; a pull to refresh repeats that after a
 * delay. The task reads the feed off the main thread, and onPostExecute binds either an article
 * adapter or a NoInternetAdapter. The views, gotNetwork, isFirstLoad and context are shared
 * between these callbacks and the task.
 */
package com.brasatix.mstar.activity;

import android.app.Fragment;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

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
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

public class NewsListFragment extends Fragment {

    private static final String TAG = "NewsListFragment";
    private Logger logger = Logger.getLogger(NewsListFragment.class.getName());
    private String message = "Unexpected Exception in processing!";

    /**
     * Result of the latest connectivity check; tests use Boolean.TRUE.equals, so an unset null
     * value counts as no network.
     */
    private Boolean gotNetwork;
    /**
     * Bundle key under which onSaveInstanceState stores the layout type and onCreateView reads it
     * back.
     */
    private static final String KEY_LAYOUT_MANAGER = "layoutManager";

    /**
     * Only LINEAR_LAYOUT_MANAGER builds a manager in setRecyclerViewLayoutManager;
     * GRID_LAYOUT_MANAGER keeps whatever manager is already held.
     */
    private enum LayoutManagerType {
        GRID_LAYOUT_MANAGER,
        LINEAR_LAYOUT_MANAGER
    }

    protected RecyclerView mRecyclerView;
    protected RecyclerView.LayoutManager mLayoutManager;
    protected LayoutManagerType mCurrentLayoutManagerType;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private FirebaseAnalytics mFirebaseAnalytics;
    private Tracker mTracker;

    public final static String ENTIRE_RSS = "entireRss";
    /**
     * Set in onCreateView and read by onPostExecute to load settings and build the adapter.
     */
    private Context context;
    /**
     * Argument key for the section name, which is passed to analytics, the RSS reader and the
     * article adapter.
     */
    private static final String SECTION_NAME_KEY = "SectionName";
    /**
     * Read and cleared in doInBackground, so only the first task to run takes the first-load
     * branch.
     */
    private Boolean isFirstLoad = true;

    public NewsListFragment(){ }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.fragment_news_list, container, false);

        mSwipeRefreshLayout = rootView.findViewById(R.id.activity_main_swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorBlue, R.color.colorGreen, R.color.colorRed);

        // Everything after inflation runs inside this try, so any failure is logged and the view
        // is still returned, possibly without an adapter or refresh listener.
        try {

            gotNetwork = Utils.isNetworkAvailable(rootView.getContext());

            // The spinner stays on until onPostExecute or the refresh runnable turns it off; it is
            // not started while the host activity is finishing.
            if (!getActivity().isFinishing()) {
                mSwipeRefreshLayout.setRefreshing(true);
            }

            //get ga instance
            if (Boolean.TRUE.equals(gotNetwork)) {
                // Analytics is set up only when a network was found. Each tracker has its own try,
                // so a failure in one does not stop the other or the list setup.
                try {
                    if (getResources().getBoolean(R.bool.enable_ga)) {
                        mTracker = AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP);
                    }
                } catch (Exception e) {
                    logger.log(Level.INFO, message, e);
                }

                try {
                    if (getResources().getBoolean(R.bool.enable_firebase)) {
                        mFirebaseAnalytics = FirebaseAnalytics.getInstance(rootView.getContext());
                        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
                        String section = getArguments().getString(SECTION_NAME_KEY);
                        // A missing section name throws here, so the catch below skips screen
                        // tracking while the rest of onCreateView continues.
                        Objects.requireNonNull(section);
                        AnalyticsUtils.trackScreenLoads(rootView.getContext(),section);
                    }
                } catch (Exception e) {
                    logger.log(Level.INFO, message, e);
                }
            }

            rootView.setTag("NewsListFragment");

           /*
             * RecyclerView
             */
            // LinearLayoutManager is used here, this will layout the elements
            // in a similar fashion
            // to the way ListView would layout elements. The RecyclerView.LayoutManager
            // defines how
            // elements are laid out.
            mRecyclerView = rootView.findViewById(R.id.recyclerView);

            // Built here, but attached to the RecyclerView only when setDataToView calls
            // setRecyclerViewLayoutManager.
            mLayoutManager = new LinearLayoutManager(getActivity());

            mCurrentLayoutManagerType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;

            // A saved type overrides the linear default; if the bundle lacks the key, the type
            // becomes null.
            if (savedInstanceState != null) {
                // Restore saved layout manager type.
                mCurrentLayoutManagerType = (LayoutManagerType) savedInstanceState
                        .getSerializable(KEY_LAYOUT_MANAGER);
            }

            // Must be set before setDataToView, because onPostExecute of the task it starts reads
            // this field.
            this.context = rootView.getContext();
            // With a network, setDataToView runs twice here and starts two TaskGetRssData
            // instances; offline it runs once, and that task still tries the feed.
            setDataToView();

            if (Boolean.TRUE.equals(gotNetwork)) {
                setDataToView();
            }

            // A pull reloads after 1500 ms. The runnable re-reads connectivity, starts a new task
            // and hides the spinner itself, so the spinner stops even before that task's
            // onPostExecute runs.
            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {

                    // Re-check the connection and reload the feed after a short delay
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {


                            gotNetwork = Utils.isNetworkAvailable(rootView.getContext());


                            setDataToView();

                            mSwipeRefreshLayout.setRefreshing(false);

                        }
                    }, 1500);

                }
            });

        } catch (Exception e) {
            logger.log(Level.INFO, message, e);
        }

        return rootView;
    }

    /**
     * Re-applies the layout manager for the given type while keeping the scroll position, and
     * returns early if the view has not been created yet.
     */
    public void setRecyclerViewLayoutManager(LayoutManagerType layoutManagerType) {
        try {
            if (mRecyclerView == null){
                return;
            }

            int scrollPosition = 0;

            // If a layout manager has already been set, get current scroll
            // position.
            if (mRecyclerView.getLayoutManager() != null) {
                // The cast expects a LinearLayoutManager; the position stays 0 when no manager is
                // attached yet.
                scrollPosition = ((LinearLayoutManager) mRecyclerView
                        .getLayoutManager()).findFirstCompletelyVisibleItemPosition();
            }

            // A null type, as from a saved bundle without the key, makes this switch throw; the
            // catch below logs it and this call sets no manager.
            switch (layoutManagerType) {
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

            // After onCreateView mLayoutManager is never null, so the GRID case re-attaches the
            // existing instance.
            if (mLayoutManager != null) {
                mRecyclerView.setLayoutManager(mLayoutManager);
            }
            // Restores the position read above; for example, if row 7 was the first fully visible
            // row, the new linear manager scrolls to row 7.
            mRecyclerView.scrollToPosition(scrollPosition);

        } catch (Exception e) {
            logger.log(Level.INFO, message, e);
        }
    }

    /**
     * Persists the layout type so onCreateView can restore it when the fragment is recreated.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Save currently selected layout manager.
        savedInstanceState.putSerializable(KEY_LAYOUT_MANAGER,
                mCurrentLayoutManagerType);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // On return to the screen, rebinds rows from the current adapter data.
        if (mRecyclerView != null && mRecyclerView.getAdapter() != null)
            mRecyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Applies the layout manager and starts a fresh TaskGetRssData for the Url argument, since an
     * AsyncTask instance can execute only once. Does nothing while the fragment is detached.
     */
    private void setDataToView() {
        try {
            if (isAdded()) { //only load when the fragment is attached
                setRecyclerViewLayoutManager(mCurrentLayoutManagerType);

                //get Url
                Bundle args = getArguments();
                // Null arguments throw here and are logged by the catch; a missing Url key passes
                // null to the task.
                String url = args.getString("Url");

                new TaskGetRssData().execute(url);
            }
        } catch (Exception e) {
            logger.log(Level.INFO, message, e);
        }
    }

    /**
     * Loads feed items off the main thread and binds them on it; as an inner class it reads the
     * fragment's arguments, flags and views.
     */
    private class TaskGetRssData extends AsyncTask<String, Void, List<RssItem>> {

        @Override
        protected List<RssItem> doInBackground(String... params) {

            try {
                String rssUrl = null;

                rssUrl = params[0];

                // isFirstLoad is cleared before the reader is built, so the first task passes
                // false as the third argument and later tasks pass gotNetwork.
                if (Boolean.TRUE.equals(isFirstLoad)){
                    isFirstLoad = false;
                    return (new RssReader(rssUrl, getArguments().getString(SECTION_NAME_KEY), isFirstLoad)).getRssItems();
                }else{
                    return (new RssReader(rssUrl, getArguments().getString(SECTION_NAME_KEY), gotNetwork)).getRssItems();
                }
            } catch (Exception e) {
                // Any exception, including one from missing arguments, yields null, which
                // onPostExecute turns into a NoInternetAdapter.
                logger.log(Level.INFO, message, e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<RssItem> rssItems) {
            try {
                // A task that finishes after the fragment is detached changes no views.
                if(isAdded()) {//only update the views when the fragment is attached
                    try{
                        // Hides the spinner started in onCreateView, if it is still running.
                        if (mSwipeRefreshLayout.isRefreshing()) {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    }catch(Exception e){
                        logger.log(Level.INFO, message, e);
                    }
                    // Setup and Handover data to recyclerview
                    if (rssItems != null) {

                        try {
                            // Settings are loaded on every bind, and their dfp and sas values are
                            // handed to the adapter.
                            final RssSettings s = new RssSettings(context);
                            s.GetSettings();

                            ArrayList<RssItem> stockArrList = new ArrayList<>(rssItems);

                            CustomArticleListAdapter adapter = new CustomArticleListAdapter(context, R.layout.listview_news, stockArrList, getArguments().getString(SECTION_NAME_KEY), s.dfp, s.sas);

                            mRecyclerView.setAdapter(adapter);
                        } catch (Exception e) {
                            logger.log(Level.INFO, message, e);
                        }

                    } else {
                        // A null result from doInBackground replaces the list with the
                        // no-connection adapter.
                        NoInternetAdapter adapter = new NoInternetAdapter();
                        mRecyclerView.setAdapter(adapter);
                    }

                }
            } catch (Exception e) {
                logger.log(Level.INFO, message, e);
            }
        }

    }

}
