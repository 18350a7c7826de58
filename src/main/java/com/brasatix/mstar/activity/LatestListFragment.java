/*
 * Shows a pull-to-refresh list whose RecyclerView gets a linear layout manager, and keeps the
 * chosen layout type when the fragment is recreated. onCreateView inflates the layout, checks
 * connectivity, starts the refresh spinner and calls setDataToView. setDataToView applies the
 * layout manager through setRecyclerViewLayoutManager and then stops the spinner. A pull gesture
 * waits 1500 ms, re-checks the network and runs setDataToView again. The layout type lives in
 * mCurrentLayoutManagerType, which onSaveInstanceState writes and onCreateView reads back.
 */
package com.brasatix.mstar.activity;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brasatix.mstar.R;
import com.brasatix.mstar.helper.Utils;

import java.util.logging.Level;
import java.util.logging.Logger;

public class LatestListFragment extends Fragment {
    /**
     * Every catch block here logs through this logger with message at INFO and carries on, so a
     * failure leaves the view as it was instead of ending the app.
     */
    Logger logger = Logger.getLogger(LatestListFragment.class.getName());
    String message = "Unexpected Exception in processing!";
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private Context context;
    /**
     * Boxed and null until onCreateView sets it; Boolean.TRUE.equals treats null the same as no
     * network.
     */
    private Boolean gotNetwork;

    /**
     * Only LINEAR_LAYOUT_MANAGER leads to a new manager in setRecyclerViewLayoutManager;
     * GRID_LAYOUT_MANAGER is accepted there but changes nothing.
     */
    private enum LayoutManagerType {
        GRID_LAYOUT_MANAGER,
        LINEAR_LAYOUT_MANAGER
    }

    protected RecyclerView mRecyclerView;
    protected LayoutManagerType mCurrentLayoutManagerType;
    protected RecyclerView.LayoutManager mLayoutManager;

    /**
     * Bundle key under which the layout type enum is stored as a Serializable.
     */
    private static final String KEY_LAYOUT_MANAGER = "layoutManager";
    private static final String TAG = "LatestListFragment";

    public LatestListFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_latest_list, container, false);
        mSwipeRefreshLayout = view.findViewById(R.id.activity_main_swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorBlue, R.color.colorGreen, R.color.colorRed);

        try {
            gotNetwork = Utils.isNetworkAvailable(view.getContext());
            // The spinner is shown only while the host activity is still alive, and
            // setDataToView turns it off once the list is set up.
            if (!getActivity().isFinishing())
                mSwipeRefreshLayout.setRefreshing(true);

            view.setTag(TAG);
            mRecyclerView = view.findViewById(R.id.recyclerView);

            mLayoutManager = new LinearLayoutManager(getActivity());
            mCurrentLayoutManagerType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;

            // If the bundle lacks this key, the type becomes null and the switch in
            // setRecyclerViewLayoutManager throws. Its catch logs the error, and no layout manager
            // is applied.
            if (savedInstanceState != null) {
                // Restore saved layout manager type.
                mCurrentLayoutManagerType = (LayoutManagerType)
                        savedInstanceState.getSerializable(KEY_LAYOUT_MANAGER);
            }

            context = view.getContext();
            // The first call applies the layout manager and clears the spinner that was set just
            // above. When the network is available, the second call repeats the same work on the
            // same state.
            setDataToView();
            if (Boolean.TRUE.equals(gotNetwork)) {
                setDataToView();
            }

            // Pull-to-refresh re-checks the network and reapplies the layout after a short delay.
            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // The Handler is created on the UI thread that calls onRefresh, so the
                    // runnable touches the views on that thread 1500 ms later.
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

        } catch (Exception e) {
            logger.log(Level.INFO, message, e);
        }

        return view;
    }


    /**
     * Set RecyclerView's LayoutManager to the one given.
     *
     * @param layoutManagerType Type of layout manager to switch to.
     */
    public void setRecyclerViewLayoutManager(LayoutManagerType layoutManagerType) {
        try {
            if (mRecyclerView != null) {
                // Stays 0 when no manager is attached yet, so a fresh list starts at the top.
                int scrollPosition = 0;

                // If a layout manager has already been set, get current scroll position.
                if (mRecyclerView.getLayoutManager() != null) {
                    // Keeps the first fully visible item so the list can scroll back to it after
                    // the swap. For example, with items 4 to 9 on screen and item 4 partly cut
                    // off, 5 is kept. The cast works for LinearLayoutManager and its subclasses.
                    scrollPosition = ((LinearLayoutManager) mRecyclerView.getLayoutManager())
                            .findFirstCompletelyVisibleItemPosition();
                }

                switch (layoutManagerType) {
                    case GRID_LAYOUT_MANAGER:
                        // Leaves mLayoutManager and mCurrentLayoutManagerType unchanged, so the
                        // current manager is simply set again below.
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

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Save currently selected layout manager.
        savedInstanceState.putSerializable(KEY_LAYOUT_MANAGER, mCurrentLayoutManagerType);
        super.onSaveInstanceState(savedInstanceState);
    }


    private void setDataToView() {
        try {
            // Without this check the delayed refresh runnable could touch views after the fragment
            // has been removed, since it runs 1500 ms after the pull.
            if (isAdded()) {
                setRecyclerViewLayoutManager(mCurrentLayoutManagerType);
                mSwipeRefreshLayout.setRefreshing(false);
            }
        } catch (Exception e) {
            logger.log(Level.INFO, message, e);
        }
    }
}
