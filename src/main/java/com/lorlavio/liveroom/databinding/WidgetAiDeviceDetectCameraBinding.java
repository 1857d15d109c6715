/*
 * Binds the views of the widget_ai_device_detect_camera layout, whose root is a CardView, to typed
 * public fields. Callers either inflate the layout through one of the two inflate methods, which
 * both end in bind, or pass an already inflated root straight to bind. bind looks up thirteen
 * views by id in a fixed order and builds the instance only when every one is found. If any view
 * is missing, it throws an exception that names the first missing id.
 */
package com.lorlavio.liveroom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlavio.liveroom.R;
import com.lorlavio.liveroom.activity.detect.view.TXCameraView;
import com.lorlavio.liveroom.activity.detect.view.TXVolumeVisualizerView;

/**
 * Every field is final and set once in the constructor, so an instance always points at the views
 * of the single tree it was bound to.
 */
public final class WidgetAiDeviceDetectCameraBinding implements ViewBinding {
  /**
   * Private and reached through getRoot, which narrows the ViewBinding return type to CardView so
   * callers need no cast.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ConstraintLayout cameraContainer;

  @NonNull
  public final Guideline cameraGuideline;

  @NonNull
  public final Guideline cameraHorizontalGuideline;

  @NonNull
  public final Guideline cameraLeftGuideline;

  @NonNull
  public final TXCameraView cameraPreview;

  @NonNull
  public final Guideline cameraTopGuideline;

  @NonNull
  public final CheckBox checkbox;

  @NonNull
  public final ImageView checkboxIcon;

  @NonNull
  public final ImageView ivCameraException;

  @NonNull
  public final ImageView microphoneIcon;

  @NonNull
  public final Guideline mircHorizontalGuideline;

  @NonNull
  public final TextView tvCameraException;

  @NonNull
  public final TXVolumeVisualizerView volumeVisualizer;

  /**
   * Private, so instances come only from bind, which first checks that every argument was found
   * under the same root.
   */
  private WidgetAiDeviceDetectCameraBinding(@NonNull CardView rootView,
      @NonNull ConstraintLayout cameraContainer, @NonNull Guideline cameraGuideline,
      @NonNull Guideline cameraHorizontalGuideline, @NonNull Guideline cameraLeftGuideline,
      @NonNull TXCameraView cameraPreview, @NonNull Guideline cameraTopGuideline,
      @NonNull CheckBox checkbox, @NonNull ImageView checkboxIcon,
      @NonNull ImageView ivCameraException, @NonNull ImageView microphoneIcon,
      @NonNull Guideline mircHorizontalGuideline, @NonNull TextView tvCameraException,
      @NonNull TXVolumeVisualizerView volumeVisualizer) {
    this.rootView = rootView;
    this.cameraContainer = cameraContainer;
    this.cameraGuideline = cameraGuideline;
    this.cameraHorizontalGuideline = cameraHorizontalGuideline;
    this.cameraLeftGuideline = cameraLeftGuideline;
    this.cameraPreview = cameraPreview;
    this.cameraTopGuideline = cameraTopGuideline;
    this.checkbox = checkbox;
    this.checkboxIcon = checkboxIcon;
    this.ivCameraException = ivCameraException;
    this.microphoneIcon = microphoneIcon;
    this.mircHorizontalGuideline = mircHorizontalGuideline;
    this.tvCameraException = tvCameraException;
    this.volumeVisualizer = volumeVisualizer;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetAiDeviceDetectCameraBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the layout_* attributes on the root get no parent to turn them into
    // layout params; the caller adds the view to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetAiDeviceDetectCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, so inflate returns the new root rather than the
    // parent, while a non-null parent still supplies layout params; attaching is done by hand
    // below.
    View root = inflater.inflate(R.layout.widget_ai_device_detect_camera, parent, false);
    // When attachToParent is true the parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetAiDeviceDetectCameraBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a failed lookup can report its name.
    int id;
    // Each step sets id before its search, and the first null breaks out of this labeled block and
    // skips the constructor. For example, if camera_preview is absent, the six lookups after it
    // never run and the error names camera_preview.
    missingId: {
      id = R.id.camera_container;
      // findChildViewById searches the views below rootView, so a matching id on rootView itself
      // does not count.
      ConstraintLayout cameraContainer = ViewBindings.findChildViewById(rootView, id);
      if (cameraContainer == null) {
        break missingId;
      }

      id = R.id.camera_guideline;
      Guideline cameraGuideline = ViewBindings.findChildViewById(rootView, id);
      if (cameraGuideline == null) {
        break missingId;
      }

      id = R.id.camera_horizontal_guideline;
      Guideline cameraHorizontalGuideline = ViewBindings.findChildViewById(rootView, id);
      if (cameraHorizontalGuideline == null) {
        break missingId;
      }

      id = R.id.camera_left_guideline;
      Guideline cameraLeftGuideline = ViewBindings.findChildViewById(rootView, id);
      if (cameraLeftGuideline == null) {
        break missingId;
      }

      id = R.id.camera_preview;
      TXCameraView cameraPreview = ViewBindings.findChildViewById(rootView, id);
      if (cameraPreview == null) {
        break missingId;
      }

      id = R.id.camera_top_guideline;
      Guideline cameraTopGuideline = ViewBindings.findChildViewById(rootView, id);
      if (cameraTopGuideline == null) {
        break missingId;
      }

      id = R.id.checkbox;
      CheckBox checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.checkbox_icon;
      ImageView checkboxIcon = ViewBindings.findChildViewById(rootView, id);
      if (checkboxIcon == null) {
        break missingId;
      }

      id = R.id.iv_camera_exception;
      ImageView ivCameraException = ViewBindings.findChildViewById(rootView, id);
      if (ivCameraException == null) {
        break missingId;
      }

      id = R.id.microphone_icon;
      ImageView microphoneIcon = ViewBindings.findChildViewById(rootView, id);
      if (microphoneIcon == null) {
        break missingId;
      }

      id = R.id.mirc_horizontal_guideline;
      Guideline mircHorizontalGuideline = ViewBindings.findChildViewById(rootView, id);
      if (mircHorizontalGuideline == null) {
        break missingId;
      }

      id = R.id.tv_camera_exception;
      TextView tvCameraException = ViewBindings.findChildViewById(rootView, id);
      if (tvCameraException == null) {
        break missingId;
      }

      id = R.id.volumeVisualizer;
      TXVolumeVisualizerView volumeVisualizer = ViewBindings.findChildViewById(rootView, id);
      if (volumeVisualizer == null) {
        break missingId;
      }

      // The cast assumes the layout root is a CardView; a root of any other type throws
      // ClassCastException here.
      return new WidgetAiDeviceDetectCameraBinding((CardView) rootView, cameraContainer,
          cameraGuideline, cameraHorizontalGuideline, cameraLeftGuideline, cameraPreview,
          cameraTopGuideline, checkbox, checkboxIcon, ivCameraException, microphoneIcon,
          mircHorizontalGuideline, tvCameraException, volumeVisualizer);
    }
    // Reached only after a break; getResourceName turns the numeric id into its package:type/name
    // form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
