/*
 * Holds the views of the list_item_dfp_ad_slot_sukan layout: a LinearLayout root and its
 * AdManagerAdView child. Instances come only from bind, reached directly or through inflate. bind
 * refuses to build one unless the ad view is found.
 */
package com.brasatix.mstar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.brasatix.mstar.R;

public final class ListItemDfpAdSlotSukanBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AdManagerAdView publisherAdView;

  private ListItemDfpAdSlotSukanBinding(@NonNull LinearLayout rootView,
      @NonNull AdManagerAdView publisherAdView) {
    this.rootView = rootView;
    this.publisherAdView = publisherAdView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemDfpAdSlotSukanBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no container, so the root is detached and has no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemDfpAdSlotSukanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_item_dfp_ad_slot_sukan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemDfpAdSlotSukanBinding bind(@NonNull View rootView) {
    AdManagerAdView publisherAdView = ViewBindings.findChildViewById(rootView, R.id.publisherAdView);
    if (publisherAdView == null) {
      // The missing id is turned into its full resource name, so the exception message shows which
      // view the layout lacks.
      String missingId = rootView.getResources().getResourceName(R.id.publisherAdView);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // Casting requires a LinearLayout root; any other root type throws ClassCastException.
    return new ListItemDfpAdSlotSukanBinding((LinearLayout) rootView, publisherAdView);
  }
}
