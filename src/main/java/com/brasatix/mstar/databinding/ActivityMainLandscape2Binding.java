/*
 * View binding for the landscape main layout, with a DrawerLayout root that is also exposed as
 * drawerLayout. bind looks up the swipe-refresh layout, the left drawer list, the landscape
 * recycler view and the landscape article pager in that order. It stops at the first missing one
 * and throws NullPointerException naming its resource id. inflate builds the view tree and always
 * finishes through bind, so every returned binding has all five views set.
 */
package com.brasatix.mstar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.brasatix.mstar.R;

public final class ActivityMainLandscape2Binding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final SwipeRefreshLayout activityMainLandscapeSwipeRefreshLayout;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final ListView leftDrawer;

  @NonNull
  public final RecyclerView recyclerViewLand;

  @NonNull
  public final ViewPager viewPagerArticleLand;

  private ActivityMainLandscape2Binding(@NonNull DrawerLayout rootView,
      @NonNull SwipeRefreshLayout activityMainLandscapeSwipeRefreshLayout,
      @NonNull DrawerLayout drawerLayout, @NonNull ListView leftDrawer,
      @NonNull RecyclerView recyclerViewLand, @NonNull ViewPager viewPagerArticleLand) {
    this.rootView = rootView;
    this.activityMainLandscapeSwipeRefreshLayout = activityMainLandscapeSwipeRefreshLayout;
    this.drawerLayout = drawerLayout;
    this.leftDrawer = leftDrawer;
    this.recyclerViewLand = recyclerViewLand;
    this.viewPagerArticleLand = viewPagerArticleLand;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainLandscape2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainLandscape2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; attaching happens only through addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_main_landscape2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainLandscape2Binding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The swipe-refresh layout is checked first, so it is the one named when several views are
      // missing.
      id = R.id.activity_main_landscape_swipe_refresh_layout;
      SwipeRefreshLayout activityMainLandscapeSwipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (activityMainLandscapeSwipeRefreshLayout == null) {
        break missingId;
      }

      // The root is used directly as the drawer, with no lookup; a non-DrawerLayout root throws
      // ClassCastException here.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.left_drawer;
      ListView leftDrawer = ViewBindings.findChildViewById(rootView, id);
      if (leftDrawer == null) {
        break missingId;
      }

      // Each later lookup first overwrites id, so the error message always names the view that
      // actually failed.
      id = R.id.recyclerViewLand;
      RecyclerView recyclerViewLand = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewLand == null) {
        break missingId;
      }

      id = R.id.viewPagerArticleLand;
      ViewPager viewPagerArticleLand = ViewBindings.findChildViewById(rootView, id);
      if (viewPagerArticleLand == null) {
        break missingId;
      }

      // Reached only when all four lookups succeed; the root is cast again for the private root
      // field.
      return new ActivityMainLandscape2Binding((DrawerLayout) rootView,
          activityMainLandscapeSwipeRefreshLayout, drawerLayout, leftDrawer, recyclerViewLand,
          viewPagerArticleLand);
    }
    // Only reachable through a break, with id set to the missing view's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
