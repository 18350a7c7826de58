/*
 * View binding for the about-us layout: inflate builds the view tree, and bind looks up the footer
 * text view and the web view by id. The binding then holds both views together with the root
 * LinearLayout. If either id is absent, bind throws NullPointerException naming the first missing
 * id.
 */
package com.brasatix.mstar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brasatix.mstar.R;

public final class ActivityAboutUsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvFooter1;

  @NonNull
  public final WebView webviewAboutUs;

  private ActivityAboutUsBinding(@NonNull LinearLayout rootView, @NonNull TextView tvFooter1,
      @NonNull WebView webviewAboutUs) {
    this.rootView = rootView;
    this.tvFooter1 = tvFooter1;
    this.webviewAboutUs = webviewAboutUs;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAboutUsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAboutUsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated without attaching; attachment is done by addView below, so parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_about_us, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAboutUsBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before the lookup, so breaking out of the labeled block leaves id
    // pointing at the missing view.
    missingId: {
      id = R.id.tvFooter1;
      TextView tvFooter1 = ViewBindings.findChildViewById(rootView, id);
      if (tvFooter1 == null) {
        break missingId;
      }

      id = R.id.webviewAboutUs;
      WebView webviewAboutUs = ViewBindings.findChildViewById(rootView, id);
      if (webviewAboutUs == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so passing a different root type throws
      // ClassCastException instead of the missing-id error.
      return new ActivityAboutUsBinding((LinearLayout) rootView, tvFooter1, webviewAboutUs);
    }
    // Turns the numeric id into its resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
