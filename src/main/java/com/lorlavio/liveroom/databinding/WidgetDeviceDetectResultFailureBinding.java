/*
 * Binds the device-detection failure layout to typed fields. These are its ConstraintLayout root,
 * which also serves as failureTips, one title TextView and four LinearLayouts for camera,
 * microphone, network and player tips. Both inflate overloads hand the new root to bind, which
 * looks each child up by id before calling the private constructor. A missing child stops binding
 * with a NullPointerException naming its id, so a returned instance never holds a null field.
 */
package com.lorlavio.liveroom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlavio.liveroom.R;

public final class WidgetDeviceDetectResultFailureBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout cameraFailureTips;

  @NonNull
  public final ConstraintLayout failureTips;

  @NonNull
  public final TextView failureTipsTitle;

  @NonNull
  public final LinearLayout microphoneFailureTips;

  @NonNull
  public final LinearLayout networkFailureTips;

  @NonNull
  public final LinearLayout playerFailureTips;

  private WidgetDeviceDetectResultFailureBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout cameraFailureTips, @NonNull ConstraintLayout failureTips,
      @NonNull TextView failureTipsTitle, @NonNull LinearLayout microphoneFailureTips,
      @NonNull LinearLayout networkFailureTips, @NonNull LinearLayout playerFailureTips) {
    this.rootView = rootView;
    this.cameraFailureTips = cameraFailureTips;
    this.failureTips = failureTips;
    this.failureTipsTitle = failureTipsTitle;
    this.microphoneFailureTips = microphoneFailureTips;
    this.networkFailureTips = networkFailureTips;
    this.playerFailureTips = playerFailureTips;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetDeviceDetectResultFailureBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetDeviceDetectResultFailureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so the inflater returns the new root, which bind needs; parent
    // only supplies layout params.
    View root = inflater.inflate(R.layout.widget_device_detect_result_failure, parent, false);
    // A true flag requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetDeviceDetectResultFailureBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is reported in the exception below.
    int id;
    // Children are checked in the order below, so when several are missing only the first one hit
    // is named.
    missingId: {
      id = R.id.camera_failure_tips;
      LinearLayout cameraFailureTips = ViewBindings.findChildViewById(rootView, id);
      if (cameraFailureTips == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a ConstraintLayout; this runs only
      // after camera_failure_tips was found.
      ConstraintLayout failureTips = (ConstraintLayout) rootView;

      id = R.id.failure_tips_title;
      TextView failureTipsTitle = ViewBindings.findChildViewById(rootView, id);
      if (failureTipsTitle == null) {
        break missingId;
      }

      id = R.id.microphone_failure_tips;
      LinearLayout microphoneFailureTips = ViewBindings.findChildViewById(rootView, id);
      if (microphoneFailureTips == null) {
        break missingId;
      }

      id = R.id.network_failure_tips;
      LinearLayout networkFailureTips = ViewBindings.findChildViewById(rootView, id);
      if (networkFailureTips == null) {
        break missingId;
      }

      id = R.id.player_failure_tips;
      LinearLayout playerFailureTips = ViewBindings.findChildViewById(rootView, id);
      if (playerFailureTips == null) {
        break missingId;
      }

      return new WidgetDeviceDetectResultFailureBinding((ConstraintLayout) rootView,
          cameraFailureTips, failureTips, failureTipsTitle, microphoneFailureTips,
          networkFailureTips, playerFailureTips);
    }
    // Reached only by a break, with id still holding the failed lookup; getResourceName renders it
    // as package:type/entry for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
