/*
 * Binds the list_item_dfp_ad_slot_neo layout, exposing an AdManagerAdView and llAds, which is the
 * LinearLayout root itself rather than a child. bind reuses the root for llAds without a lookup
 * and checks only the ad view by id. When the ad view is absent, bind throws a
 * NullPointerException naming that id.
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

public final class ListItemDfpAdSlotNeoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Refers to the same object that getRoot() returns, so changes made through either affect one
   * view.
   */
  @NonNull
  public final LinearLayout llAds;

  @NonNull
  public final AdManagerAdView publisherAdView;

  private ListItemDfpAdSlotNeoBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llAds,
      @NonNull AdManagerAdView publisherAdView) {
    this.rootView = rootView;
    this.llAds = llAds;
    this.publisherAdView = publisherAdView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemDfpAdSlotNeoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemDfpAdSlotNeoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_item_dfp_ad_slot_neo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemDfpAdSlotNeoBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // No id lookup is made for llAds; the root is cast directly, so a root that is not a
      // LinearLayout throws ClassCastException here.
      LinearLayout llAds = (LinearLayout) rootView;

      id = R.id.publisherAdView;
      AdManagerAdView publisherAdView = ViewBindings.findChildViewById(rootView, id);
      // This is the only break out of the block, leaving id at R.id.publisherAdView for the
      // message below.
      if (publisherAdView == null) {
        break missingId;
      }

      return new ListItemDfpAdSlotNeoBinding((LinearLayout) rootView, llAds, publisherAdView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
