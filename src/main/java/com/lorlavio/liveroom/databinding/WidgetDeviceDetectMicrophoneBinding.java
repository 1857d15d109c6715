/*
 * Gives typed access to the eleven child views of the widget_device_detect_microphone layout,
 * among them a progress bar, two icons and several text views. inflate builds the view tree and
 * hands its root to bind. bind resolves every id in order and constructs the binding only once all
 * eleven have been found, so no field is ever null. Nothing is held besides the views themselves.
 */
package com.lorlavio.liveroom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlavio.liveroom.R;

public final class WidgetDeviceDetectMicrophoneBinding implements ViewBinding {
  /**
   * Returned by getRoot; the cast in bind requires the layout's root to be a ConstraintLayout,
   * otherwise ClassCastException is thrown.
   */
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
  public final ImageView microphoneIcon;

  @NonNull
  public final ProgressBar microphoneProgress;

  /**
   * A TextView here, while the cocos binding looks up the same R.id.pass as a Button; each binding
   * casts to its own layout's type.
   */
  @NonNull
  public final TextView pass;

  @NonNull
  public final Guideline progressGuideline;

  @NonNull
  public final TextView replay;

  @NonNull
  public final ImageView resultIcon;

  @NonNull
  public final TextView tips;

  /**
   * Private: bind is the only caller, and only after every lookup has succeeded.
   */
  private WidgetDeviceDetectMicrophoneBinding(@NonNull ConstraintLayout rootView,
      @NonNull Barrier barrier, @NonNull TextView continueUnPass, @NonNull Guideline guideline,
      @NonNull TextView lastStep, @NonNull ImageView microphoneIcon,
      @NonNull ProgressBar microphoneProgress, @NonNull TextView pass,
      @NonNull Guideline progressGuideline, @NonNull TextView replay, @NonNull ImageView resultIcon,
      @NonNull TextView tips) {
    this.rootView = rootView;
    this.barrier = barrier;
    this.continueUnPass = continueUnPass;
    this.guideline = guideline;
    this.lastStep = lastStep;
    this.microphoneIcon = microphoneIcon;
    this.microphoneProgress = microphoneProgress;
    this.pass = pass;
    this.progressGuideline = progressGuideline;
    this.replay = replay;
    this.resultIcon = resultIcon;
    this.tips = tips;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetDeviceDetectMicrophoneBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, so the root is neither attached nor given layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetDeviceDetectMicrophoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; the view is added to parent below only when attachToParent is
    // true, and parent must then be non-null since addView is called on it.
    View root = inflater.inflate(R.layout.widget_device_detect_microphone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetDeviceDetectMicrophoneBinding bind(@NonNull View rootView) {
    int id;
    // Labelled block: each failed lookup breaks out with id still set to the absent view. For
    // example, a layout lacking only replay reaches the throw with id equal to R.id.replay, after
    // eight views were found.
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

      id = R.id.microphone_icon;
      ImageView microphoneIcon = ViewBindings.findChildViewById(rootView, id);
      if (microphoneIcon == null) {
        break missingId;
      }

      id = R.id.microphone_progress;
      ProgressBar microphoneProgress = ViewBindings.findChildViewById(rootView, id);
      if (microphoneProgress == null) {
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

      id = R.id.tips;
      TextView tips = ViewBindings.findChildViewById(rootView, id);
      if (tips == null) {
        break missingId;
      }

      return new WidgetDeviceDetectMicrophoneBinding((ConstraintLayout) rootView, barrier,
          continueUnPass, guideline, lastStep, microphoneIcon, microphoneProgress, pass,
          progressGuideline, replay, resultIcon, tips);
    }
    // getResourceName turns the numeric id into its resource name so the exception names the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
