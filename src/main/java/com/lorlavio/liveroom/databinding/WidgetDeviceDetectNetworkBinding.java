/*
 * Gives typed access to the ten child views of the widget_device_detect_network layout, including
 * a Material CircularProgressIndicator and its progress text. The inflate overloads create the
 * tree and route its root to bind. bind checks each id in turn and builds the binding only after
 * all ten are found; the first absent id is reported in a NullPointerException.
 */
package com.lorlavio.liveroom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.lorlavio.liveroom.R;

public final class WidgetDeviceDetectNetworkBinding implements ViewBinding {
  /**
   * Held only for getRoot; typed as ConstraintLayout because bind casts the root to that class.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline buttonGuideline;

  @NonNull
  public final TextView continueUnPass;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final TextView helpText;

  /**
   * Found under R.id.network_progress; a view there that is not a CircularProgressIndicator fails
   * in bind with ClassCastException, not with the missing-view error.
   */
  @NonNull
  public final CircularProgressIndicator networkProgress;

  @NonNull
  public final TextView pass;

  @NonNull
  public final TextView progressText;

  @NonNull
  public final TextView replay;

  @NonNull
  public final ImageView resultIcon;

  @NonNull
  public final TextView tips;

  private WidgetDeviceDetectNetworkBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline buttonGuideline, @NonNull TextView continueUnPass,
      @NonNull Guideline guideline, @NonNull TextView helpText,
      @NonNull CircularProgressIndicator networkProgress, @NonNull TextView pass,
      @NonNull TextView progressText, @NonNull TextView replay, @NonNull ImageView resultIcon,
      @NonNull TextView tips) {
    this.rootView = rootView;
    this.buttonGuideline = buttonGuideline;
    this.continueUnPass = continueUnPass;
    this.guideline = guideline;
    this.helpText = helpText;
    this.networkProgress = networkProgress;
    this.pass = pass;
    this.progressText = progressText;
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
  public static WidgetDeviceDetectNetworkBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument form with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetDeviceDetectNetworkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the inflater never attaches; attachToParent is honoured by the addView
    // below, which needs a non-null parent whenever the flag is true.
    View root = inflater.inflate(R.layout.widget_device_detect_network, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetDeviceDetectNetworkBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id being looked up, so breaking out of this block leaves the missing one
    // in it. For example, if button_guideline and continue_unPass exist but guideline does not,
    // the error names guideline and the remaining seven ids are skipped.
    missingId: {
      id = R.id.button_guideline;
      Guideline buttonGuideline = ViewBindings.findChildViewById(rootView, id);
      if (buttonGuideline == null) {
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

      id = R.id.help_text;
      TextView helpText = ViewBindings.findChildViewById(rootView, id);
      if (helpText == null) {
        break missingId;
      }

      id = R.id.network_progress;
      CircularProgressIndicator networkProgress = ViewBindings.findChildViewById(rootView, id);
      if (networkProgress == null) {
        break missingId;
      }

      id = R.id.pass;
      TextView pass = ViewBindings.findChildViewById(rootView, id);
      if (pass == null) {
        break missingId;
      }

      id = R.id.progress_text;
      TextView progressText = ViewBindings.findChildViewById(rootView, id);
      if (progressText == null) {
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

      // Reached only when every lookup returned a view, so none of the constructor's arguments is
      // null.
      return new WidgetDeviceDetectNetworkBinding((ConstraintLayout) rootView, buttonGuideline,
          continueUnPass, guideline, helpText, networkProgress, pass, progressText, replay,
          resultIcon, tips);
    }
    // Converts the numeric id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
