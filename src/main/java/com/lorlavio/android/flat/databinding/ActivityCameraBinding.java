/*
 * Wraps the camera screen's inflated layout and holds typed references to its root
 * ConstraintLayout and six child views. Callers either call inflate, which creates the view and
 * hands it to bind, or call bind on a view they already have. bind looks up each child by id and
 * either builds the holder or throws, naming the first id it could not find.
 */
package com.lorlavio.android.flat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.lorlavio.android.flat.R;
import com.lorlavio.android.flat.view.FlatView;
import com.otaliastudios.cameraview.CameraView;

public final class ActivityCameraBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView animate;

  @NonNull
  public final CameraView camera;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final FlatView flatView;

  @NonNull
  public final View shot;

  @NonNull
  public final TextView text;

  private ActivityCameraBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView animate,
      @NonNull CameraView camera, @NonNull TextView cancel, @NonNull FlatView flatView,
      @NonNull View shot, @NonNull TextView text) {
    this.rootView = rootView;
    this.animate = animate;
    this.camera = camera;
    this.cancel = cancel;
    this.flatView = flatView;
    this.shot = shot;
    this.text = text;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCameraBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with the given parent but with attachToRoot false, so the parent can supply layout
   * parameters while the view is added by hand only when attachToParent is true. In that case
   * parent must be non-null.
   */
  @NonNull
  public static ActivityCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_camera, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must itself be a ConstraintLayout, because it is cast when the holder is built.
   */
  @NonNull
  public static ActivityCameraBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Children are checked in a fixed order, and id always holds the one being checked. For
    // example, if animate is found but camera is not, the exception text ends with the camera
    // view's resource name and the later views are never looked up.
    missingId: {
      id = R.id.animate;
      ImageView animate = rootView.findViewById(id);
      if (animate == null) {
        break missingId;
      }

      id = R.id.camera;
      CameraView camera = rootView.findViewById(id);
      if (camera == null) {
        break missingId;
      }

      id = R.id.cancel;
      TextView cancel = rootView.findViewById(id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.flat_view;
      FlatView flatView = rootView.findViewById(id);
      if (flatView == null) {
        break missingId;
      }

      id = R.id.shot;
      View shot = rootView.findViewById(id);
      if (shot == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = rootView.findViewById(id);
      if (text == null) {
        break missingId;
      }

      return new ActivityCameraBinding((ConstraintLayout) rootView, animate, camera, cancel,
          flatView, shot, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
