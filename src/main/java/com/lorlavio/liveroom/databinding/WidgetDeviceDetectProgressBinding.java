/*
 * Gives typed access to the fourteen child views of the widget_device_detect_progress layout.
 * These are icon and text pairs for camera, microphone, network, player and result, plus four
 * LinkView instances. inflate builds the tree and passes its root to bind. bind looks up every id
 * in order and constructs the binding only when all fourteen are found; otherwise it throws with
 * the first missing id's name.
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
import com.lorlavio.liveroom.activity.detect.view.LinkView;

public final class WidgetDeviceDetectProgressBinding implements ViewBinding {
  /**
   * Unlike the other device-detect bindings, the root here is a LinearLayout; bind casts to it, so
   * a different root class fails with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView cameraIcon;

  @NonNull
  public final TextView cameraText;

  /**
   * link1 to link4 are project LinkView instances, each found under its own id; bind requires all
   * four.
   */
  @NonNull
  public final LinkView link1;

  @NonNull
  public final LinkView link2;

  @NonNull
  public final LinkView link3;

  @NonNull
  public final LinkView link4;

  @NonNull
  public final ImageView microphoneIcon;

  @NonNull
  public final TextView microphoneText;

  @NonNull
  public final ImageView networkIcon;

  @NonNull
  public final TextView networkText;

  @NonNull
  public final ImageView playerIcon;

  @NonNull
  public final TextView playerText;

  @NonNull
  public final ImageView resultIcon;

  @NonNull
  public final TextView resultText;

  /**
   * Private; bind passes every argument only after its null check has passed, so all fields are
   * non-null.
   */
  private WidgetDeviceDetectProgressBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView cameraIcon, @NonNull TextView cameraText, @NonNull LinkView link1,
      @NonNull LinkView link2, @NonNull LinkView link3, @NonNull LinkView link4,
      @NonNull ImageView microphoneIcon, @NonNull TextView microphoneText,
      @NonNull ImageView networkIcon, @NonNull TextView networkText, @NonNull ImageView playerIcon,
      @NonNull TextView playerText, @NonNull ImageView resultIcon, @NonNull TextView resultText) {
    this.rootView = rootView;
    this.cameraIcon = cameraIcon;
    this.cameraText = cameraText;
    this.link1 = link1;
    this.link2 = link2;
    this.link3 = link3;
    this.link4 = link4;
    this.microphoneIcon = microphoneIcon;
    this.microphoneText = microphoneText;
    this.networkIcon = networkIcon;
    this.networkText = networkText;
    this.playerIcon = playerIcon;
    this.playerText = playerText;
    this.resultIcon = resultIcon;
    this.resultText = resultText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetDeviceDetectProgressBinding inflate(@NonNull LayoutInflater inflater) {
    // Forwards a null parent, so the root is created detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetDeviceDetectProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach; attaching happens through addView below, which requires
    // parent to be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.widget_device_detect_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetDeviceDetectProgressBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block gives all fourteen lookups one failure path: id is reassigned before each
    // lookup, so breaking out leaves the absent id in it. For example, if only link3 is missing,
    // camera_icon, camera_text, link1 and link2 are found and the error names link3.
    missingId: {
      id = R.id.camera_icon;
      ImageView cameraIcon = ViewBindings.findChildViewById(rootView, id);
      if (cameraIcon == null) {
        break missingId;
      }

      id = R.id.camera_text;
      TextView cameraText = ViewBindings.findChildViewById(rootView, id);
      if (cameraText == null) {
        break missingId;
      }

      id = R.id.link1;
      // A view under R.id.link1 that is not a LinkView fails with ClassCastException at this
      // assignment rather than at the null check.
      LinkView link1 = ViewBindings.findChildViewById(rootView, id);
      if (link1 == null) {
        break missingId;
      }

      id = R.id.link2;
      LinkView link2 = ViewBindings.findChildViewById(rootView, id);
      if (link2 == null) {
        break missingId;
      }

      id = R.id.link3;
      LinkView link3 = ViewBindings.findChildViewById(rootView, id);
      if (link3 == null) {
        break missingId;
      }

      id = R.id.link4;
      LinkView link4 = ViewBindings.findChildViewById(rootView, id);
      if (link4 == null) {
        break missingId;
      }

      id = R.id.microphone_icon;
      ImageView microphoneIcon = ViewBindings.findChildViewById(rootView, id);
      if (microphoneIcon == null) {
        break missingId;
      }

      id = R.id.microphone_text;
      TextView microphoneText = ViewBindings.findChildViewById(rootView, id);
      if (microphoneText == null) {
        break missingId;
      }

      id = R.id.network_icon;
      ImageView networkIcon = ViewBindings.findChildViewById(rootView, id);
      if (networkIcon == null) {
        break missingId;
      }

      id = R.id.network_text;
      TextView networkText = ViewBindings.findChildViewById(rootView, id);
      if (networkText == null) {
        break missingId;
      }

      id = R.id.player_icon;
      ImageView playerIcon = ViewBindings.findChildViewById(rootView, id);
      if (playerIcon == null) {
        break missingId;
      }

      id = R.id.player_text;
      TextView playerText = ViewBindings.findChildViewById(rootView, id);
      if (playerText == null) {
        break missingId;
      }

      id = R.id.result_icon;
      ImageView resultIcon = ViewBindings.findChildViewById(rootView, id);
      if (resultIcon == null) {
        break missingId;
      }

      id = R.id.result_text;
      TextView resultText = ViewBindings.findChildViewById(rootView, id);
      if (resultText == null) {
        break missingId;
      }

      return new WidgetDeviceDetectProgressBinding((LinearLayout) rootView, cameraIcon, cameraText,
          link1, link2, link3, link4, microphoneIcon, microphoneText, networkIcon, networkText,
          playerIcon, playerText, resultIcon, resultText);
    }
    // getResourceName maps the id back to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
