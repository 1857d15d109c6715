/*
 * Binds the item_theme_grid_layout layout: a RelativeLayout root holding a foreground image, a
 * background image, a label text and a loading text. inflate produces the tree and passes it to
 * bind. bind looks up each child and builds the instance through the private constructor only when
 * all four are present. Otherwise it throws a NullPointerException naming the first absent child.
 */
package com.lorlavio.liveroom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlavio.liveroom.R;

public final class ItemThemeGridLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView gridItemImage;

  @NonNull
  public final ImageView gridItemImageBg;

  @NonNull
  public final TextView gridItemText;

  @NonNull
  public final TextView textLoading;

  /**
   * Only bind calls this, after all four lookups have returned non-null views.
   */
  private ItemThemeGridLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView gridItemImage, @NonNull ImageView gridItemImageBg,
      @NonNull TextView gridItemText, @NonNull TextView textLoading) {
    this.rootView = rootView;
    this.gridItemImage = gridItemImage;
    this.gridItemImageBg = gridItemImageBg;
    this.gridItemText = gridItemText;
    this.textLoading = textLoading;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Uses no parent, so the root's layout params are not derived from any container.
   */
  @NonNull
  public static ItemThemeGridLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemThemeGridLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only for layout params; the inflater returns the new root, which bind
    // needs.
    View root = inflater.inflate(R.layout.item_theme_grid_layout, parent, false);
    // Requires a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemThemeGridLayoutBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its ID.
    int id;
    // If grid_item_image is found but grid_item_image_bg is not, the break leaves id as
    // R.id.grid_item_image_bg, and the later lookups never run.
    missingId: {
      id = R.id.grid_item_image;
      ImageView gridItemImage = ViewBindings.findChildViewById(rootView, id);
      if (gridItemImage == null) {
        break missingId;
      }

      id = R.id.grid_item_image_bg;
      ImageView gridItemImageBg = ViewBindings.findChildViewById(rootView, id);
      if (gridItemImageBg == null) {
        break missingId;
      }

      id = R.id.grid_item_text;
      TextView gridItemText = ViewBindings.findChildViewById(rootView, id);
      if (gridItemText == null) {
        break missingId;
      }

      id = R.id.text_loading;
      TextView textLoading = ViewBindings.findChildViewById(rootView, id);
      if (textLoading == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast fails.
      return new ItemThemeGridLayoutBinding((RelativeLayout) rootView, gridItemImage,
          gridItemImageBg, gridItemText, textLoading);
    }
    // Reached only by a break, so id names the missing view's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
