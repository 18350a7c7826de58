/*
 * Binds the header_story layout: a LinearLayout root holding a thumbnail ImageView and the
 * tvHeadline, tvPubDate and tvDescription TextViews. bind resolves the thumbnail, headline and
 * date as required views and throws on the first one missing. The description may be absent and
 * then stays null, so callers must null-check tvDescription but not the others.
 */
package com.brasatix.mstar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brasatix.mstar.R;

public final class HeaderStoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivThumnbail;

  /**
   * Null whenever the inflated layout has no view with this id; bind never fails because of it.
   */
  @Nullable
  public final TextView tvDescription;

  @NonNull
  public final TextView tvHeadline;

  @NonNull
  public final TextView tvPubDate;

  private HeaderStoryBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivThumnbail,
      @Nullable TextView tvDescription, @NonNull TextView tvHeadline, @NonNull TextView tvPubDate) {
    this.rootView = rootView;
    this.ivThumnbail = ivThumnbail;
    this.tvDescription = tvDescription;
    this.tvHeadline = tvHeadline;
    this.tvPubDate = tvPubDate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HeaderStoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HeaderStoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.header_story, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeaderStoryBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in declaration order, so if both the thumbnail and the headline are missing, the
    // error names the thumbnail id.
    missingId: {
      id = R.id.ivThumnbail;
      ImageView ivThumnbail = ViewBindings.findChildViewById(rootView, id);
      if (ivThumnbail == null) {
        break missingId;
      }

      // Optional view: not present in every layout variant.
      TextView tvDescription = ViewBindings.findChildViewById(rootView, R.id.tvDescription);

      // The optional lookup above leaves id unchanged, so its id can never be the one reported by
      // the error path.
      id = R.id.tvHeadline;
      TextView tvHeadline = ViewBindings.findChildViewById(rootView, id);
      if (tvHeadline == null) {
        break missingId;
      }

      id = R.id.tvPubDate;
      TextView tvPubDate = ViewBindings.findChildViewById(rootView, id);
      if (tvPubDate == null) {
        break missingId;
      }

      return new HeaderStoryBinding((LinearLayout) rootView, ivThumnbail, tvDescription, tvHeadline,
          tvPubDate);
    }
    // getResourceName turns the last required id tried into its full package:type/entry name for
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
