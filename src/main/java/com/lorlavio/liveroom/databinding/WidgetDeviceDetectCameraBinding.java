/*
 * Binds the widget_device_detect_camera layout, whose root is a ConstraintLayout, to typed public
 * fields. The fields cover a CameraView preview, a checkbox with its icon, exception views, the
 * last_step and pass texts, and guidelines. Both inflate methods end in bind, which looks up
 * eleven views in a fixed order. It returns a binding only when every view is present, and
 * otherwise throws naming the first id not found.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlavio.liveroom.R;
import com.lorlavio.liveroom.activity.detect.view.CameraView;

/**
 * All fields are final and set together from one root, so a binding always describes a single
 * inflated tree.
 */
public final class WidgetDeviceDetectCameraBinding implements ViewBinding {
  /**
   * Exposed through getRoot, which narrows the ViewBinding return type to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout cameraContainer;

  @NonNull
  public final Guideline cameraGuideline;

  @NonNull
  public final Guideline cameraHorizontalGuideline;

  @NonNull
  public final CameraView cameraPreview;

  @NonNull
  public final CheckBox checkbox;

  @NonNull
  public final ImageView checkboxIcon;

  @NonNull
  public final ImageView ivCameraException;

  @NonNull
  public final TextView lastStep;

  @NonNull
  public final TextView pass;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView tvCameraException;

  /**
   * Private, so instances come only from bind, after all eleven views have been checked for null.
   */
  private WidgetDeviceDetectCameraBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout cameraContainer, @NonNull Guideline cameraGuideline,
      @NonNull Guideline cameraHorizontalGuideline, @NonNull CameraView cameraPreview,
      @NonNull CheckBox checkbox, @NonNull ImageView checkboxIcon,
      @NonNull ImageView ivCameraException, @NonNull TextView lastStep, @NonNull TextView pass,
      @NonNull TextView textView, @NonNull TextView tvCameraException) {
    this.rootView = rootView;
    this.cameraContainer = cameraContainer;
    this.cameraGuideline = cameraGuideline;
    this.cameraHorizontalGuideline = cameraHorizontalGuideline;
    this.cameraPreview = cameraPreview;
    this.checkbox = checkbox;
    this.checkboxIcon = checkboxIcon;
    this.ivCameraException = ivCameraException;
    this.lastStep = lastStep;
    this.pass = pass;
    this.textView = textView;
    this.tvCameraException = tvCameraException;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetDeviceDetectCameraBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching, so any layout_* values on the root get no
    // parent to turn them into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetDeviceDetectCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the returned view is the new root rather than the
    // parent.
    View root = inflater.inflate(R.layout.widget_device_detect_camera, parent, false);
    // Attaching calls addView on parent directly, so a null parent with attachToParent true throws
    // a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetDeviceDetectCameraBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a failed lookup can report its name.
    int id;
    // Each step records its id, then breaks out on the first null. For example, if pass is
    // missing, text_view and tv_camera_exception are never checked and the message names pass.
    missingId: {
      id = R.id.camera_container;
      // findChildViewById looks below rootView, so camera_container must be a descendant and not
      // the root itself, although both are ConstraintLayouts.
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

      id = R.id.camera_preview;
      CameraView cameraPreview = ViewBindings.findChildViewById(rootView, id);
      if (cameraPreview == null) {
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

      id = R.id.last_step;
      TextView lastStep = ViewBindings.findChildViewById(rootView, id);
      if (lastStep == null) {
        break missingId;
      }

      id = R.id.pass;
      TextView pass = ViewBindings.findChildViewById(rootView, id);
      if (pass == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.tv_camera_exception;
      TextView tvCameraException = ViewBindings.findChildViewById(rootView, id);
      if (tvCameraException == null) {
        break missingId;
      }

      // Throws ClassCastException if the inflated root is not a ConstraintLayout.
      return new WidgetDeviceDetectCameraBinding((ConstraintLayout) rootView, cameraContainer,
          cameraGuideline, cameraHorizontalGuideline, cameraPreview, checkbox, checkboxIcon,
          ivCameraException, lastStep, pass, textView, tvCameraException);
    }
    // Reached only after a break; getResourceName gives the package:type/name form of the failing
    // id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
