/*
 * View binding for the article-view layout, holding its RelativeLayout root and the article
 * ViewPager. inflate builds the view tree and hands it to bind, which finds the pager by id or
 * throws NullPointerException naming the missing id.
 */
package com.brasatix.mstar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.brasatix.mstar.R;

public final class ActivityArticleViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ViewPager viewPagerArticle;

  private ActivityArticleViewBinding(@NonNull RelativeLayout rootView,
      @NonNull ViewPager viewPagerArticle) {
    this.rootView = rootView;
    this.viewPagerArticle = viewPagerArticle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityArticleViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityArticleViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; when attachToParent is true, the non-null parent receives the root
    // through addView.
    View root = inflater.inflate(R.layout.activity_article_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityArticleViewBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out with id still set, so control reaches the error path below.
    missingId: {
      id = R.id.viewPagerArticle;
      ViewPager viewPagerArticle = ViewBindings.findChildViewById(rootView, id);
      if (viewPagerArticle == null) {
        break missingId;
      }

      // The cast requires the root to be a RelativeLayout; any other root throws
      // ClassCastException.
      return new ActivityArticleViewBinding((RelativeLayout) rootView, viewPagerArticle);
    }
    // The resource name of the missing id goes into the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
