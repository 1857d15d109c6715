/*
 * Turns the widget_device_detect_result layout into typed references. inflate builds the tree, and
 * bind looks up eight required children under a FrameLayout root, which the constructor stores in
 * final fields. The failure and success tips areas are first found as plain views. Each is then
 * passed to the bind method of its own binding class, so this binding exposes those sub-bindings
 * rather than the raw views.
 */
package com.lorlavio.liveroom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlavio.liveroom.R;

public final class WidgetDeviceDetectResultBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Guideline buttonGuideline;

  /**
   * Holds a binding object, not a view, so its child views are reached through that binding's
   * fields.
   */
  @NonNull
  public final WidgetDeviceDetectResultFailureBinding failureTipsLayout;

  @NonNull
  public final Button finish;

  @NonNull
  public final Button replay;

  @NonNull
  public final ImageView resultIcon;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final WidgetDeviceDetectResultSuccessBinding successTipsLayout;

  @NonNull
  public final TextView tips;

  /**
   * Private, so instances come only from bind, after every lookup and both nested binds have
   * succeeded.
   */
  private WidgetDeviceDetectResultBinding(@NonNull FrameLayout rootView,
      @NonNull Guideline buttonGuideline,
      @NonNull WidgetDeviceDetectResultFailureBinding failureTipsLayout, @NonNull Button finish,
      @NonNull Button replay, @NonNull ImageView resultIcon, @NonNull ScrollView scrollView,
      @NonNull WidgetDeviceDetectResultSuccessBinding successTipsLayout, @NonNull TextView tips) {
    this.rootView = rootView;
    this.buttonGuideline = buttonGuideline;
    this.failureTipsLayout = failureTipsLayout;
    this.finish = finish;
    this.replay = replay;
    this.resultIcon = resultIcon;
    this.scrollView = scrollView;
    this.successTipsLayout = successTipsLayout;
    this.tips = tips;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetDeviceDetectResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetDeviceDetectResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false for the same reason as the other inflate overloads: the returned view must be
    // the layout root, not parent, for bind to search and cast it.
    View root = inflater.inflate(R.layout.widget_device_detect_result, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws a NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetDeviceDetectResultBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error below.
    int id;
    missingId: {
      id = R.id.button_guideline;
      Guideline buttonGuideline = ViewBindings.findChildViewById(rootView, id);
      if (buttonGuideline == null) {
        break missingId;
      }

      id = R.id.failure_tips_layout;
      // Looked up as a plain View, because the nested binding's bind does its own typing of what
      // lies beneath it.
      View failureTipsLayout = ViewBindings.findChildViewById(rootView, id);
      if (failureTipsLayout == null) {
        break missingId;
      }
      // This nested bind runs before finish and the later views are looked up. Anything it throws
      // leaves this method uncaught, and the remaining lookups are skipped.
      WidgetDeviceDetectResultFailureBinding binding_failureTipsLayout = WidgetDeviceDetectResultFailureBinding.bind(failureTipsLayout);

      id = R.id.finish;
      Button finish = ViewBindings.findChildViewById(rootView, id);
      if (finish == null) {
        break missingId;
      }

      id = R.id.replay;
      Button replay = ViewBindings.findChildViewById(rootView, id);
      if (replay == null) {
        break missingId;
      }

      id = R.id.result_icon;
      ImageView resultIcon = ViewBindings.findChildViewById(rootView, id);
      if (resultIcon == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.success_tips_layout;
      View successTipsLayout = ViewBindings.findChildViewById(rootView, id);
      if (successTipsLayout == null) {
        break missingId;
      }
      WidgetDeviceDetectResultSuccessBinding binding_successTipsLayout = WidgetDeviceDetectResultSuccessBinding.bind(successTipsLayout);

      id = R.id.tips;
      TextView tips = ViewBindings.findChildViewById(rootView, id);
      if (tips == null) {
        break missingId;
      }

      // The root must be a FrameLayout; any other root type fails with ClassCastException at this
      // point.
      return new WidgetDeviceDetectResultBinding((FrameLayout) rootView, buttonGuideline,
          binding_failureTipsLayout, finish, replay, resultIcon, scrollView,
          binding_successTipsLayout, tips);
    }
    // Builds the message from the first id that was not found. A failure inside a nested bind
    // never reaches this line.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
