/*
 * Binds the color item layout, a RelativeLayout root holding two CardViews, item and item_bg.
 * inflate builds the tree and bind looks up item first, then item_bg. bind throws with the first
 * missing view's resource name, or otherwise returns a binding with both cards set.
 */
package com.lorlavio.liveroom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlavio.liveroom.R;

public final class ItemColorBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CardView item;

  @NonNull
  public final CardView itemBg;

  private ItemColorBinding(@NonNull RelativeLayout rootView, @NonNull CardView item,
      @NonNull CardView itemBg) {
    this.rootView = rootView;
    this.item = item;
    this.itemBg = itemBg;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemColorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemColorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached, so the parent only provides layout params. The addView
    // below does the attaching and requires parent to be non-null.
    View root = inflater.inflate(R.layout.item_color, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemColorBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to the error below with its ID.
    int id;
    missingId: {
      id = R.id.item;
      CardView item = ViewBindings.findChildViewById(rootView, id);
      if (item == null) {
        break missingId;
      }

      // Resource id item_bg maps to the field itemBg. If both cards are missing, the exception
      // names item, the earlier lookup.
      id = R.id.item_bg;
      CardView itemBg = ViewBindings.findChildViewById(rootView, id);
      if (itemBg == null) {
        break missingId;
      }

      // The cast requires a RelativeLayout at the top of the layout, otherwise it throws
      // ClassCastException.
      return new ItemColorBinding((RelativeLayout) rootView, item, itemBg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
