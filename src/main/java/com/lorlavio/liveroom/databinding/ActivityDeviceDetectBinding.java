/*
 * Gives typed access to the views of one layout whose root is a FrameLayout. inflate builds the
 * tree without attaching it, adds it to a parent only on request, and passes it to bind. bind
 * looks up each required child by ID in field order and builds nested bindings for the included
 * sub-layouts. It then constructs the instance, or throws naming the first ID it could not find.
 */
package com.lorlavio.liveroom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlavio.liveroom.R;

/**
 * A constructed instance has no null fields, since bind refuses to build one when any required
 * view is absent.
 */
public final class ActivityDeviceDetectBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Fields typed as Widget...Binding wrap included sub-layouts; the views inside them are reached
   * through these objects.
   */
  @NonNull
  public final WidgetDeviceDetectCameraBinding cameraLayout;

  @NonNull
  public final ImageView close;

  @NonNull
  public final ViewFlipper flipper;

  @NonNull
  public final ImageView ivDeviceBack;

  /**
   * mainLayout is a LinearLayout found inside the root, not the root itself, which getRoot
   * returns.
   */
  @NonNull
  public final LinearLayout mainLayout;

  @NonNull
  public final WidgetDeviceDetectMicrophoneBinding microphoneLayout;

  @NonNull
  public final WidgetDeviceDetectNetworkBinding networkLayout;

  @NonNull
  public final WidgetDeviceDetectProgressBinding progressLayout;

  @NonNull
  public final WidgetDeviceDetectResult1Binding resultLayoutNew;

  @NonNull
  public final WidgetDeviceDetectVoiceBinding voiceLayout;

  @NonNull
  public final WidgetDeviceDetectWelcomeBinding welcomeLayout;

  /**
   * Private, so the only way to get an instance is through bind, which has checked all eleven
   * views.
   */
  private ActivityDeviceDetectBinding(@NonNull FrameLayout rootView,
      @NonNull WidgetDeviceDetectCameraBinding cameraLayout, @NonNull ImageView close,
      @NonNull ViewFlipper flipper, @NonNull ImageView ivDeviceBack,
      @NonNull LinearLayout mainLayout, @NonNull WidgetDeviceDetectMicrophoneBinding microphoneLayout,
      @NonNull WidgetDeviceDetectNetworkBinding networkLayout,
      @NonNull WidgetDeviceDetectProgressBinding progressLayout,
      @NonNull WidgetDeviceDetectResult1Binding resultLayoutNew,
      @NonNull WidgetDeviceDetectVoiceBinding voiceLayout,
      @NonNull WidgetDeviceDetectWelcomeBinding welcomeLayout) {
    this.rootView = rootView;
    this.cameraLayout = cameraLayout;
    this.close = close;
    this.flipper = flipper;
    this.ivDeviceBack = ivDeviceBack;
    this.mainLayout = mainLayout;
    this.microphoneLayout = microphoneLayout;
    this.networkLayout = networkLayout;
    this.progressLayout = progressLayout;
    this.resultLayoutNew = resultLayoutNew;
    this.voiceLayout = voiceLayout;
    this.welcomeLayout = welcomeLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeviceDetectBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent and false: no parent layout params and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeviceDetectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false; when a parent is given it only shapes the root's layout
    // params.
    View root = inflater.inflate(R.layout.activity_device_detect, parent, false);
    // Passing true with a null parent makes addView throw NullPointerException, so true requires a
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeviceDetectBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is set before every lookup, so after a break it holds the ID of the first view not found,
    // which the message below reports.
    missingId: {
      id = R.id.camera_layout;
      View cameraLayout = ViewBindings.findChildViewById(rootView, id);
      if (cameraLayout == null) {
        break missingId;
      }
      // The nested binding is built from the found container right away, before the next ID is
      // looked up.
      WidgetDeviceDetectCameraBinding binding_cameraLayout = WidgetDeviceDetectCameraBinding.bind(cameraLayout);

      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.flipper;
      ViewFlipper flipper = ViewBindings.findChildViewById(rootView, id);
      if (flipper == null) {
        break missingId;
      }

      id = R.id.iv_device_back;
      ImageView ivDeviceBack = ViewBindings.findChildViewById(rootView, id);
      if (ivDeviceBack == null) {
        break missingId;
      }

      id = R.id.main_layout;
      LinearLayout mainLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainLayout == null) {
        break missingId;
      }

      id = R.id.microphone_layout;
      View microphoneLayout = ViewBindings.findChildViewById(rootView, id);
      if (microphoneLayout == null) {
        break missingId;
      }
      WidgetDeviceDetectMicrophoneBinding binding_microphoneLayout = WidgetDeviceDetectMicrophoneBinding.bind(microphoneLayout);

      id = R.id.network_layout;
      View networkLayout = ViewBindings.findChildViewById(rootView, id);
      if (networkLayout == null) {
        break missingId;
      }
      WidgetDeviceDetectNetworkBinding binding_networkLayout = WidgetDeviceDetectNetworkBinding.bind(networkLayout);

      id = R.id.progress_layout;
      View progressLayout = ViewBindings.findChildViewById(rootView, id);
      if (progressLayout == null) {
        break missingId;
      }
      WidgetDeviceDetectProgressBinding binding_progressLayout = WidgetDeviceDetectProgressBinding.bind(progressLayout);

      id = R.id.result_layout_new;
      View resultLayoutNew = ViewBindings.findChildViewById(rootView, id);
      if (resultLayoutNew == null) {
        break missingId;
      }
      WidgetDeviceDetectResult1Binding binding_resultLayoutNew = WidgetDeviceDetectResult1Binding.bind(resultLayoutNew);

      id = R.id.voice_layout;
      View voiceLayout = ViewBindings.findChildViewById(rootView, id);
      if (voiceLayout == null) {
        break missingId;
      }
      WidgetDeviceDetectVoiceBinding binding_voiceLayout = WidgetDeviceDetectVoiceBinding.bind(voiceLayout);

      id = R.id.welcome_layout;
      View welcomeLayout = ViewBindings.findChildViewById(rootView, id);
      if (welcomeLayout == null) {
        break missingId;
      }
      WidgetDeviceDetectWelcomeBinding binding_welcomeLayout = WidgetDeviceDetectWelcomeBinding.bind(welcomeLayout);

      // Reached only after all eleven lookups returned a view.
      return new ActivityDeviceDetectBinding((FrameLayout) rootView, binding_cameraLayout, close,
          flipper, ivDeviceBack, mainLayout, binding_microphoneLayout, binding_networkLayout,
          binding_progressLayout, binding_resultLayoutNew, binding_voiceLayout,
          binding_welcomeLayout);
    }
    // Converts the id into its resource name, e.g. <package>:id/voice_layout, so the message names
    // the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
