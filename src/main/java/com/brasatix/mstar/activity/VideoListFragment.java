/*
 * Shows the video feed as a vertical list with pull-to-refresh. setDataToView is the single load
 * path: it applies the stored layout-manager type, then starts TaskGetRssData with the video feed
 * URL. The task builds the item list off the main thread, and its onPostExecute stops the refresh
 * spinner and installs either an article adapter or a no-internet adapter. The network flag and
 * the first-load flag are shared fields between the fragment and the task. The layout-manager type
 * is saved to and restored from instance state under KEY_LAYOUT_MANAGER.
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

public class VideoListFragment extends Fragment {
    private Context context;

    private static final String TAG = "VideoListFragment";
    private static final String KEY_LAYOUT_MANAGER = "layoutManager";

    protected RecyclerView mRecyclerView;
    protected LayoutManagerType mCurrentLayoutManagerType;

    protected RecyclerView.LayoutManager mLayoutManager;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private Logger logger = Logger.getLogger(VideoListFragment.class.getName());
    private String message = "Unexpected Exception in processing!";
    /**
     * Cleared by the first TaskGetRssData run, so only that run takes the first-load branch.
     */
    private Boolean isFirstLoad = true;
    /**
     * Set when the view is created and again on each refresh. The task reads it on its worker
     * thread for every load after the first.
     */
    private Boolean gotNetwork;

    public VideoListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_list, container, false);

        mSwipeRefreshLayout = view.findViewById(R.id.activity_main_swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorBlue,
                R.color.colorGreen,
                R.color.colorRed);
        try {
            gotNetwork = Utils.isNetworkAvailable(view.getContext());

            // The spinner starts here and is stopped by the task's onPostExecute or by the refresh
            // callback, whichever runs first.
            if (!getActivity().isFinishing()) {
                mSwipeRefreshLayout.setRefreshing(true);
            }

            view.setTag(TAG);

            AnalyticsUtils.trackScreenLoads(view.getContext(), "Video");

            mRecyclerView = view.findViewById(R.id.recyclerView);
            mLayoutManager = new LinearLayoutManager(getActivity());
            mCurrentLayoutManagerType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;

            // A restored type replaces the default chosen above before the first load applies it.
            if (savedInstanceState != null) {
                // Restore saved layout manager type.
                mCurrentLayoutManagerType = (LayoutManagerType) savedInstanceState
                        .getSerializable(KEY_LAYOUT_MANAGER);
            }

            // Kept so the task's onPostExecute can build adapters without going back to the view.
            context = view.getContext();

            setDataToView();

            // With a connection, a second load is started after the one above. Each call runs a
            // separate task, and each task installs its own adapter.
            if(Boolean.TRUE.equals(gotNetwork)) {
                //Load videos from rss feed
                setDataToView();
            }

            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Waits 1500 ms, checks the network again, reloads, then hides the spinner.
                    // The new task's onPostExecute may also hide it.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            gotNetwork = Utils.isNetworkAvailable(view.getContext());

                            setDataToView();

                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    }, 1500);
                }
            });

        } catch (Exception ex) {
            logger.log(Level.INFO, message, ex);
        }

        return view;
    }

    public void setRecyclerViewLayoutManager(LayoutManagerType layoutManagerType) {
        try{
            if (mRecyclerView != null) {
                int scrollPosition = 0;

                // If a layout manager has already been set, get current scroll position.
                if (mRecyclerView.getLayoutManager() != null) {
                    // Keeps the reader's place when the manager is replaced. The cast assumes the
                    // current manager is a LinearLayoutManager, which is the only kind this
                    // fragment creates.
                    scrollPosition = ((LinearLayoutManager) mRecyclerView.getLayoutManager())
                            .findFirstCompletelyVisibleItemPosition();
                }

                switch (layoutManagerType) {
                    // GRID leaves mLayoutManager as it is, so the existing manager is set again.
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

                if(mLayoutManager != null)
                    mRecyclerView.setLayoutManager(mLayoutManager);

                mRecyclerView.scrollToPosition(scrollPosition);
            }
        }catch(Exception ex){
            logger.log(Level.INFO, message, ex);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Only the layout-manager type is saved. Loaded items are not, so a recreated fragment
        // fetches again.
        savedInstanceState.putSerializable(KEY_LAYOUT_MANAGER, mCurrentLayoutManagerType);
        super.onSaveInstanceState(savedInstanceState);
    }

    private void setDataToView() {
        try{
            // Skipped when the fragment is not attached, because getResources would throw in that
            // state.
            if(isAdded()) {
                setRecyclerViewLayoutManager(mCurrentLayoutManagerType);

                TaskGetRssData myTaskGetRssData = new TaskGetRssData();
                myTaskGetRssData.execute(getResources().getString(R.string.url_feed_video));
            }
        }catch (Exception ex){
            logger.log(Level.INFO, message, ex);
        }
    }

    private enum LayoutManagerType {
        GRID_LAYOUT_MANAGER,
        LINEAR_LAYOUT_MANAGER
    }

    private class TaskGetRssData extends AsyncTask<String, Void, List<RssItem>> {
        @Override
        protected List<RssItem> doInBackground(String... urls) {
            try{
                RssReader rssReader;
                // The flag is cleared before the constructor reads it, so the first run passes
                // false and later runs pass the current gotNetwork value.
                if(Boolean.TRUE.equals(isFirstLoad)) {
                    isFirstLoad = false;
                    rssReader = new RssReader(urls[0], getResources().getString(R.string.section_video), isFirstLoad);
                }else {
                    rssReader = new RssReader(urls[0], getResources().getString(R.string.section_video), gotNetwork);
                }
                return rssReader.getRssItems();
            }catch(Exception ex){
                logger.log(Level.INFO, message, ex);
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<RssItem> rssItems) {
            try{
                // The task can finish after the fragment is detached. In that case nothing is
                // touched.
                if(isAdded()) {
                    try{
                        if (mSwipeRefreshLayout.isRefreshing()) {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    }catch(Exception ex){
                        logger.log(Level.INFO, message, ex);
                    }

                    if (rssItems != null) {
                        try {
                            // Settings are read again for each load, and their dfp and sas fields
                            // go to the adapter together with a copy of the items.
                            RssSettings rssSettings = new RssSettings(context);
                            rssSettings.GetSettings();

                            ArrayList<RssItem> items = new ArrayList<>(rssItems);
                            CustomArticleListAdapter customArticleListAdapter = new CustomArticleListAdapter(context, R.layout.listview_video, items, getResources().getString(R.string.section_video), rssSettings.dfp, rssSettings.sas);
                            mRecyclerView.setAdapter(customArticleListAdapter);
                        } catch (Exception ex) {
                            logger.log(Level.INFO, message, ex);
                        }
                    } else {
                        // A null list means the reader threw. This adapter replaces any list that
                        // was shown before.
                        NoInternetAdapter noInternetAdapter = new NoInternetAdapter();
                        mRecyclerView.setAdapter(noInternetAdapter);
                    }
                }
            }catch(Exception ex){
                logger.log(Level.INFO, message, ex);
            }
        }
    }
}
