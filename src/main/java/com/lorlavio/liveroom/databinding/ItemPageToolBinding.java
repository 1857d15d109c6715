/*
 * Binds the item_page_tool layout: a LinearLayout root holding the btnAll image, a layoutPage
 * container and two page-number texts. inflate creates the tree, and bind checks four children in
 * order before building the instance through the private constructor. If a child is absent, bind
 * throws a NullPointerException naming the first one. pageToolView and rootView refer to the same
 * root object.
 */
package com.lorlavio.liveroom.databinding;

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

import com.lorlavio.liveroom.R;

public final class ItemPageToolBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnAll;

  @NonNull
  public final LinearLayout layoutPage;

  @NonNull
  public final LinearLayout pageToolView;

  @NonNull
  public final TextView tvPage;

  @NonNull
  public final TextView tvTotalPage;

  /**
   * Only bind calls this, after each looked-up view has proved non-null.
   */
  private ItemPageToolBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnAll,
      @NonNull LinearLayout layoutPage, @NonNull LinearLayout pageToolView,
      @NonNull TextView tvPage, @NonNull TextView tvTotalPage) {
    this.rootView = rootView;
    this.btnAll = btnAll;
    this.layoutPage = layoutPage;
    this.pageToolView = pageToolView;
    this.tvPage = tvPage;
    this.tvTotalPage = tvTotalPage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPageToolBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPageToolBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes the parent for layout params only, so the root is returned rather than the parent.
    View root = inflater.inflate(R.layout.item_page_tool, parent, false);
    // When attachToParent is true, parent must be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPageToolBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its ID.
    int id;
    // If btnAll and layoutPage are found but tvPage is missing, the break leaves id equal to
    // R.id.tvPage, and the message names that resource.
    missingId: {
      id = R.id.btnAll;
      ImageView btnAll = ViewBindings.findChildViewById(rootView, id);
      if (btnAll == null) {
        break missingId;
      }

      id = R.id.layoutPage;
      LinearLayout layoutPage = ViewBindings.findChildViewById(rootView, id);
      if (layoutPage == null) {
        break missingId;
      }

      // Aliases the root cast to LinearLayout; there is no lookup, so this step cannot fail with a
      // missing ID.
      LinearLayout pageToolView = (LinearLayout) rootView;

      id = R.id.tvPage;
      TextView tvPage = ViewBindings.findChildViewById(rootView, id);
      if (tvPage == null) {
        break missingId;
      }

      id = R.id.tvTotalPage;
      TextView tvTotalPage = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalPage == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast fails before any instance is made.
      return new ItemPageToolBinding((LinearLayout) rootView, btnAll, layoutPage, pageToolView,
          tvPage, tvTotalPage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
