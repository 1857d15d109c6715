/*
 * Wraps the layout_timer layout: a FrameLayout root holding a Chronometer and a background
 * ImageView. Both inflate methods inflate without attaching and then call bind. bind checks
 * chronometer first and then imageTimerBackground, throwing a NullPointerException with the first
 * missing view's resource name.
 */
package com.lorlavio.liveroom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlavio.liveroom.R;

public final class LayoutTimerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The element under this id must be a Chronometer; the typed local in bind throws
   * ClassCastException for any other widget.
   */
  @NonNull
  public final Chronometer chronometer;

  @NonNull
  public final ImageView imageTimerBackground;

  private LayoutTimerBinding(@NonNull FrameLayout rootView, @NonNull Chronometer chronometer,
      @NonNull ImageView imageTimerBackground) {
    this.rootView = rootView;
    this.chronometer = chronometer;
    this.imageTimerBackground = imageTimerBackground;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTimerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTimerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps root as this layout's FrameLayout rather than the parent; attaching
    // with a null parent would throw on the next line.
    View root = inflater.inflate(R.layout.layout_timer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTimerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.chronometer;
      Chronometer chronometer = ViewBindings.findChildViewById(rootView, id);
      if (chronometer == null) {
        break missingId;
      }

      // Checked only after chronometer was found, so when both views are absent the message names
      // chronometer.
      id = R.id.imageTimerBackground;
      ImageView imageTimerBackground = ViewBindings.findChildViewById(rootView, id);
      if (imageTimerBackground == null) {
        break missingId;
      }

      // The root must be a FrameLayout; this cast is the only check of its type.
      return new LayoutTimerBinding((FrameLayout) rootView, chronometer, imageTimerBackground);
    }
    // id holds whichever of the two lookups failed, turned into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
