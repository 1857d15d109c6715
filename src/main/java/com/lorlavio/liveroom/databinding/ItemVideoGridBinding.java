/*
 * Binds the item_video_grid layout: a CardView root holding an avatar, a container, praise and
 * star rows with their count texts, and a name text. inflate builds the tree and defers to bind.
 * bind performs seven child lookups in a fixed order and calls the private constructor only if all
 * succeed; otherwise it throws a NullPointerException naming the first absent child. cardView and
 * rootView are the same root object.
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
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlavio.liveroom.R;

public final class ItemVideoGridBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView avatar;

  /**
   * Holds the same object as rootView, not a child found by ID.
   */
  @NonNull
  public final CardView cardView;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final LinearLayout layoutPraise;

  @NonNull
  public final LinearLayout layoutStar;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView tvPraise;

  @NonNull
  public final TextView tvStar;

  /**
   * Only bind calls this, once every child lookup has returned non-null.
   */
  private ItemVideoGridBinding(@NonNull CardView rootView, @NonNull ImageView avatar,
      @NonNull CardView cardView, @NonNull ConstraintLayout container,
      @NonNull LinearLayout layoutPraise, @NonNull LinearLayout layoutStar,
      @NonNull TextView name, @NonNull TextView tvPraise, @NonNull TextView tvStar) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.cardView = cardView;
    this.container = container;
    this.layoutPraise = layoutPraise;
    this.layoutStar = layoutStar;
    this.name = name;
    this.tvPraise = tvPraise;
    this.tvStar = tvStar;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  /**
   * Uses no parent, so no parent-derived layout params are applied to the root.
   */
  @NonNull
  public static ItemVideoGridBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVideoGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed for layout params only, so the inflater returns the root rather than
    // the parent.
    View root = inflater.inflate(R.layout.item_video_grid, parent, false);
    // Requires a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVideoGridBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its ID.
    int id;
    // If the first six lookups succeed but tvStar is missing, id ends as R.id.tvStar and the
    // message names that resource.
    missingId: {
      id = R.id.avatar;
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      // Casts the root rather than searching for it. id still holds R.id.avatar here but is
      // reassigned before the next lookup can break.
      CardView cardView = (CardView) rootView;

      id = R.id.container;
      ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.layoutPraise;
      LinearLayout layoutPraise = ViewBindings.findChildViewById(rootView, id);
      if (layoutPraise == null) {
        break missingId;
      }

      id = R.id.layoutStar;
      LinearLayout layoutStar = ViewBindings.findChildViewById(rootView, id);
      if (layoutStar == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.tvPraise;
      TextView tvPraise = ViewBindings.findChildViewById(rootView, id);
      if (tvPraise == null) {
        break missingId;
      }

      id = R.id.tvStar;
      TextView tvStar = ViewBindings.findChildViewById(rootView, id);
      if (tvStar == null) {
        break missingId;
      }

      // Requires the root to be a CardView, for both this cast and the cardView alias above.
      return new ItemVideoGridBinding((CardView) rootView, avatar, cardView, container,
          layoutPraise, layoutStar, name, tvPraise, tvStar);
    }
    // Turns the failing ID into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
