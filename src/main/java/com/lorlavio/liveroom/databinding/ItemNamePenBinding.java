/*
 * Binds the item_name_pen layout, a ConstraintLayout root holding a pen image and a name text.
 * inflate builds the view tree and hands it to bind. bind looks up the two children, throws a
 * NullPointerException naming the first one that is absent, and only then calls the private
 * constructor.
 */
package com.lorlavio.liveroom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlavio.liveroom.R;

public final class ItemNamePenBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgPen;

  /**
   * Holds the same object as rootView and exposes it publicly under its own name.
   */
  @NonNull
  public final ConstraintLayout namePenView;

  @NonNull
  public final TextView tvName;

  private ItemNamePenBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imgPen,
      @NonNull ConstraintLayout namePenView, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.imgPen = imgPen;
    this.namePenView = namePenView;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNamePenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNamePenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attachment happens below, so bind gets the inflated
    // root itself.
    View root = inflater.inflate(R.layout.item_name_pen, parent, false);
    // Requires a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNamePenBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.imgPen;
      ImageView imgPen = ViewBindings.findChildViewById(rootView, id);
      if (imgPen == null) {
        break missingId;
      }

      // Reuses the root instead of looking it up, so no ID is checked here and nothing can break
      // at this step.
      ConstraintLayout namePenView = (ConstraintLayout) rootView;

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      return new ItemNamePenBinding((ConstraintLayout) rootView, imgPen, namePenView, tvName);
    }
    // Reached only through a break, with id naming the first lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
