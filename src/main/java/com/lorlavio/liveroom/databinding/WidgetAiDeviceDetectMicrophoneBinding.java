/*
 * Binds the views of the widget_ai_device_detect_microphone layout, whose root is a
 * ConstraintLayout, to typed public fields. Both inflate methods end in bind, which can also be
 * called on a root the caller already holds. bind looks up eight views in a fixed order and
 * returns a new binding only when all of them are present. Otherwise it throws and names the first
 * id that was not found.
 */
package com.lorlavio.liveroom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlavio.liveroom.R;

/**
 * Fields are final and filled once, so one instance stays tied to one inflated tree.
 */
public final class WidgetAiDeviceDetectMicrophoneBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Barrier barrier;

  @NonNull
  public final TextView continueUnPass;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final TextView lastStep;

  @NonNull
  public final TextView pass;

  @NonNull
  public final Guideline progressGuideline;

  @NonNull
  public final TextView replay;

  @NonNull
  public final ImageView resultIcon;

  /**
   * Private, so the only way to get an instance is through bind, after every view has been checked
   * for null.
   */
  private WidgetAiDeviceDetectMicrophoneBinding(@NonNull ConstraintLayout rootView,
      @NonNull Barrier barrier, @NonNull TextView continueUnPass, @NonNull Guideline guideline,
      @NonNull TextView lastStep, @NonNull TextView pass, @NonNull Guideline progressGuideline,
      @NonNull TextView replay, @NonNull ImageView resultIcon) {
    this.rootView = rootView;
    this.barrier = barrier;
    this.continueUnPass = continueUnPass;
    this.guideline = guideline;
    this.lastStep = lastStep;
    this.pass = pass;
    this.progressGuideline = progressGuideline;
    this.replay = replay;
    this.resultIcon = resultIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetAiDeviceDetectMicrophoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetAiDeviceDetectMicrophoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the returned view is the new root and not the parent;
    // a non-null parent only supplies layout params.
    View root = inflater.inflate(R.layout.widget_ai_device_detect_microphone, parent, false);
    // Attaching needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetAiDeviceDetectMicrophoneBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a failed lookup can report its name.
    int id;
    // The first null lookup breaks out with id still holding that view's id. For example, a
    // missing last_step stops the search before pass, progress_guideline, replay and result_icon
    // are checked.
    missingId: {
      id = R.id.barrier;
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.continue_unPass;
      TextView continueUnPass = ViewBindings.findChildViewById(rootView, id);
      if (continueUnPass == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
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

      id = R.id.progress_guideline;
      Guideline progressGuideline = ViewBindings.findChildViewById(rootView, id);
      if (progressGuideline == null) {
        break missingId;
      }

      id = R.id.replay;
      TextView replay = ViewBindings.findChildViewById(rootView, id);
      if (replay == null) {
        break missingId;
      }

      id = R.id.result_icon;
      ImageView resultIcon = ViewBindings.findChildViewById(rootView, id);
      if (resultIcon == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout, or it throws
      // ClassCastException.
      return new WidgetAiDeviceDetectMicrophoneBinding((ConstraintLayout) rootView, barrier,
          continueUnPass, guideline, lastStep, pass, progressGuideline, replay, resultIcon);
    }
    // Runs only after a break; the resource name makes the message readable instead of showing a
    // bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
