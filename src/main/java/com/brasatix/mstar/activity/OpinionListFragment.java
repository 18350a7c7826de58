/*
 * Shows a swipe-to-refresh list of articles read from the RSS feed at the Url argument, following
 * the same flow as the news list but without analytics. onCreateView starts the spinner, prepares
 * the RecyclerView and calls setDataToView, which sets the layout manager and starts a
 * TaskGetRssData; a pull to refresh repeats this after 1500 ms. The task reads the feed in the
 * background, and onPostExecute binds an article adapter or, on a null result, a
 * NoInternetAdapter. The section string given to both reader and adapter comes from a string
 * resource, not from the arguments.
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

public class OpinionListFragment extends Fragment {

    private static final String TAG = "OpinionListFragment";
    private Logger logger = Logger.getLogger(OpinionListFragment.class.getName());
    private String message = "Unexpected Exception in processing!";

    /**
     * Latest connectivity result; null counts as offline in the Boolean.TRUE.equals check, but it
     * is passed unchanged to the reader.
     */
    private Boolean gotNetwork;
    private static final String KEY_LAYOUT_MANAGER = "layoutManager";

    /**
     * Only the linear type makes setRecyclerViewLayoutManager build a new manager.
     */
    private enum LayoutManagerType {
        GRID_LAYOUT_MANAGER,
        LINEAR_LAYOUT_MANAGER
    }

    protected RecyclerView mRecyclerView;
    protected RecyclerView.LayoutManager mLayoutManager;
    protected LayoutManagerType mCurrentLayoutManagerType;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Assigned in onCreateView before any task starts, then used when onPostExecute builds the
     * adapter.
     */
    private Context context;
    /**
     * Cleared by the first task's doInBackground, which changes the flag the reader receives.
     */
    private Boolean isFirstLoad = true;

    public OpinionListFragment(){ }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.fragment_opinion_list, container, false);

        mSwipeRefreshLayout = rootView.findViewById(R.id.activity_main_swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorBlue, R.color.colorGreen, R.color.colorRed);

        // Setup after inflation is wrapped so an exception is logged and the bare view is still
        // returned.
        try {

            gotNetwork = Utils.isNetworkAvailable(rootView.getContext());

            // The spinner stays on until the task finishes or a refresh completes.
            if (!getActivity().isFinishing()) {
                mSwipeRefreshLayout.setRefreshing(true);
            }

            rootView.setTag("OpinionListFragment");

           /*
             * RecyclerView
             */
            // LinearLayoutManager is used here, this will layout the elements
            // in a similar fashion
            // to the way ListView would layout elements. The RecyclerView.LayoutManager
            // defines how
            // elements are laid out.
            mRecyclerView = rootView.findViewById(R.id.recyclerView);

            // Held until setRecyclerViewLayoutManager attaches it to the list.
            mLayoutManager = new LinearLayoutManager(getActivity());

            mCurrentLayoutManagerType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;

            // A bundle without the saved key leaves the type null.
            if (savedInstanceState != null) {
                // Restore saved layout manager type.
                mCurrentLayoutManagerType = (LayoutManagerType) savedInstanceState
                        .getSerializable(KEY_LAYOUT_MANAGER);
            }

            // The task's onPostExecute depends on this field, so it is assigned first.
            this.context = rootView.getContext();
            // When connected, two loads start back to back; when offline, one.
            setDataToView();

            if (Boolean.TRUE.equals(gotNetwork)) {
                setDataToView();
            }

            // After 1500 ms the runnable refreshes gotNetwork, starts a new load and stops the
            // spinner itself.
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
     * Keeps the scroll position across a layout manager swap and exits if the list view is
     * missing.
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
                // This is 0 when nothing is attached; otherwise it is the first row fully on
                // screen.
                scrollPosition = ((LinearLayoutManager) mRecyclerView
                        .getLayoutManager()).findFirstCompletelyVisibleItemPosition();
            }

            // A null type throws here, and the exception is logged by the catch below.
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

            if (mLayoutManager != null) {
                mRecyclerView.setLayoutManager(mLayoutManager);
            }
            // The saved index is applied to the newly set manager.
            mRecyclerView.scrollToPosition(scrollPosition);

        } catch (Exception e) {
            logger.log(Level.INFO, message, e);
        }
    }

    /**
     * Stores the layout type for onCreateView to read back.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Save currently selected layout manager.
        savedInstanceState.putSerializable(KEY_LAYOUT_MANAGER,
                mCurrentLayoutManagerType);
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Each call creates a new task, because an AsyncTask runs only once, and nothing loads unless
     * the fragment is attached.
     */
    private void setDataToView() {
        try {
            if (isAdded()) { //only load when the fragment is attached
                setRecyclerViewLayoutManager(mCurrentLayoutManagerType);

                //get Url
                Bundle args = getArguments();
                // Without arguments this throws and is logged; without a Url key, null is passed
                // on.
                String url = args.getString("Url");

                new TaskGetRssData().execute(url);
            }
        } catch (Exception e) {
            logger.log(Level.INFO, message, e);
        }
    }

    /**
     * Fetches items in the background and binds them on the main thread, using the enclosing
     * fragment's fields.
     */
    private class TaskGetRssData extends AsyncTask<String, Void, List<RssItem>> {

        @Override
        protected List<RssItem> doInBackground(String... params) {

            try {
                String rssUrl = null;

                rssUrl = params[0];

                // Because the flag is set false first, the first load passes false to the reader
                // and later loads pass gotNetwork.
                if (Boolean.TRUE.equals(isFirstLoad)){
                    isFirstLoad = false;
                    return (new RssReader(rssUrl, getResources().getString(R.string.section_travel), isFirstLoad)).getRssItems();
                }else{
                    return (new RssReader(rssUrl, getResources().getString(R.string.section_travel), gotNetwork)).getRssItems();
                }
            } catch (Exception e) {
                // Failures become null, which leads to the no-connection adapter.
                logger.log(Level.INFO, message, e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<RssItem> rssItems) {
            try {
                // Results are dropped if the fragment is no longer attached.
                if(isAdded()) {//only update the views when the fragment is attached
                    try{
                        if (mSwipeRefreshLayout.isRefreshing()) {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    }catch(Exception e){
                        logger.log(Level.INFO, message, e);
                    }
                    // Setup and Handover data to recyclerview
                    if (rssItems != null) {

                        try {
                            // Settings are read fresh for each bind, and their dfp and sas values
                            // go to the adapter.
                            final RssSettings s = new RssSettings(context);
                            s.GetSettings();

                            ArrayList<RssItem> stockArrList = new ArrayList<>(rssItems);

                            // Uses the listview_opinion row layout and the resource section
                            // string.
                            CustomArticleListAdapter adapter = new CustomArticleListAdapter(context, R.layout.listview_opinion, stockArrList, getResources().getString(R.string.section_travel), s.dfp, s.sas);

                            mRecyclerView.setAdapter(adapter);

                        } catch (Exception e) {
                            logger.log(Level.INFO, message, e);
                        }

                    } else {
                        // Shown whenever doInBackground returned null.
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
