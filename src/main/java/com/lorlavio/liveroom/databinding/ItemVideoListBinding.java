/*
 * Binds the item_video_list layout: a CardView root holding an avatar image, a container and a
 * name text. inflate builds the tree and hands it to bind. bind looks up the three children,
 * throws a NullPointerException naming the first one absent, and otherwise calls the private
 * constructor. cardView refers to the same root object as rootView.
 */
package com.lorlavio.liveroom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlavio.liveroom.R;

public final class ItemVideoListBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView avatar;

  /**
   * Holds the same object as rootView.
   */
  @NonNull
  public final CardView cardView;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final TextView name;

  private ItemVideoListBinding(@NonNull CardView rootView, @NonNull ImageView avatar,
      @NonNull CardView cardView, @NonNull ConstraintLayout container, @NonNull TextView name) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.cardView = cardView;
    this.container = container;
    this.name = name;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVideoListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVideoListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attachment happens below, so bind receives the new
    // root.
    View root = inflater.inflate(R.layout.item_video_list, parent, false);
    // Requires a non-null parent when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVideoListBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its ID.
    int id;
    // If avatar is found but container is missing, id is R.id.container at the break, and the name
    // lookup never runs.
    missingId: {
      id = R.id.avatar;
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      // Aliases the cast root; there is no lookup, so no break is possible at this step.
      CardView cardView = (CardView) rootView;

      id = R.id.container;
      ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // The root must be a CardView, or this cast fails.
      return new ItemVideoListBinding((CardView) rootView, avatar, cardView, container, name);
    }
    // Reached only via a break, with id naming the first lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
