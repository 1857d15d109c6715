/*
 * Wraps the crop screen's inflated layout with typed references to its root ConstraintLayout and
 * eleven child views: a Barrier, a nested ConstraintLayout, four TextViews, four ImageViews and a
 * FlatView. inflate creates the view from the layout resource and passes it to bind, which finds
 * each child by id in a fixed order. The holder is built only when all eleven are found; otherwise
 * bind throws, naming the first missing id.
 */
package com.lorlavio.android.flat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.lorlavio.android.flat.R;
import com.lorlavio.android.flat.view.FlatView;

public final class ActivityCropBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Barrier barrier;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final TextView crop;

  @NonNull
  public final TextView detect;

  @NonNull
  public final TextView finish;

  @NonNull
  public final ImageView flat;

  @NonNull
  public final FlatView flatView;

  @NonNull
  public final ImageView origin;

  @NonNull
  public final ImageView preview;

  @NonNull
  public final ImageView rotate;

  /**
   * Only bind calls this private constructor, and only after every lookup has returned a non-null
   * view, which is what lets each field be marked NonNull.
   */
  private ActivityCropBinding(@NonNull ConstraintLayout rootView, @NonNull Barrier barrier,
      @NonNull TextView cancel, @NonNull ConstraintLayout container, @NonNull TextView crop,
      @NonNull TextView detect, @NonNull TextView finish, @NonNull ImageView flat,
      @NonNull FlatView flatView, @NonNull ImageView origin, @NonNull ImageView preview,
      @NonNull ImageView rotate) {
    this.rootView = rootView;
    this.barrier = barrier;
    this.cancel = cancel;
    this.container = container;
    this.crop = crop;
    this.detect = detect;
    this.finish = finish;
    this.flat = flat;
    this.flatView = flatView;
    this.origin = origin;
    this.preview = preview;
    this.rotate = rotate;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCropBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing parent with attachToRoot false lets the parent supply layout parameters during
   * inflation, while adding the view stays under the caller's control. When attachToParent is
   * true, parent must be non-null because addView is called on it.
   */
  @NonNull
  public static ActivityCropBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_crop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must itself be a ConstraintLayout, because it is cast when the holder is built.
   */
  @NonNull
  public static ActivityCropBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // If barrier through finish are present and flat is missing, the block breaks with id set to
    // R.id.flat and the message ends with that resource name. Views after flat are never looked
    // up.
    missingId: {
      id = R.id.barrier;
      Barrier barrier = rootView.findViewById(id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.cancel;
      TextView cancel = rootView.findViewById(id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.container;
      ConstraintLayout container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = R.id.crop;
      TextView crop = rootView.findViewById(id);
      if (crop == null) {
        break missingId;
      }

      id = R.id.detect;
      TextView detect = rootView.findViewById(id);
      if (detect == null) {
        break missingId;
      }

      id = R.id.finish;
      TextView finish = rootView.findViewById(id);
      if (finish == null) {
        break missingId;
      }

      id = R.id.flat;
      ImageView flat = rootView.findViewById(id);
      if (flat == null) {
        break missingId;
      }

      id = R.id.flat_view;
      FlatView flatView = rootView.findViewById(id);
      if (flatView == null) {
        break missingId;
      }

      id = R.id.origin;
      ImageView origin = rootView.findViewById(id);
      if (origin == null) {
        break missingId;
      }

      id = R.id.preview;
      ImageView preview = rootView.findViewById(id);
      if (preview == null) {
        break missingId;
      }

      id = R.id.rotate;
      ImageView rotate = rootView.findViewById(id);
      if (rotate == null) {
        break missingId;
      }

      return new ActivityCropBinding((ConstraintLayout) rootView, barrier, cancel, container, crop,
          detect, finish, flat, flatView, origin, preview, rotate);
    }
    // getResourceName turns the numeric id into its package:type/name string, so the message names
    // the view rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
