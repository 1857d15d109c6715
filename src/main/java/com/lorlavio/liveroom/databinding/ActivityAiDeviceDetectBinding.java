/*
 * Gives typed access to the views of one layout whose root is a ConstraintLayout. inflate builds
 * the view tree without attaching it, optionally adds it to a parent, and then hands it to bind.
 * bind finds each required child by ID and wraps each included sub-layout in its own binding by
 * calling that binding's bind. It then builds the instance from the results. The fields are final
 * and set once, so a binding reflects the tree it was built from.
 */
package com.lorlavio.liveroom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlavio.liveroom.R;

/**
 * Every public field is non-null once construction succeeds, because bind throws rather than build
 * an instance with a missing view.
 */
public final class ActivityAiDeviceDetectBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline centerGuideline;

  /**
   * Included sub-layouts are exposed as their own binding objects, so their inner views are
   * reached through those objects rather than directly from this class.
   */
  @NonNull
  public final WidgetAiAssistPannelBinding detectAssist;

  @NonNull
  public final WidgetAiAssistOptionBinding detectAssistOption;

  @NonNull
  public final WidgetAiAssistShowCaseBinding detectShowCase;

  @NonNull
  public final ViewFlipper flipperBottom;

  @NonNull
  public final ViewFlipper flipperTop;

  @NonNull
  public final WidgetAiDeviceDetectCameraBinding hardwareLayout;

  @NonNull
  public final ImageView ivDeviceBack;

  @NonNull
  public final WidgetAiLanguagePannelBinding languageSelect;

  @NonNull
  public final Guideline middleGuideline;

  /**
   * navigationBar is held as a plain View, so only View methods are available on it without a
   * cast.
   */
  @NonNull
  public final View navigationBar;

  @NonNull
  public final WidgeAiDeviceDetectNetworkBinding networkLayout;

  @NonNull
  public final WidgetRobotChatContextBinding robotLayout;

  @NonNull
  public final WidgetAiDeviceDetectWelcomeBinding welcomeLayout;

  /**
   * Private, so instances come only from bind, which has already checked every argument.
   */
  private ActivityAiDeviceDetectBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline centerGuideline, @NonNull WidgetAiAssistPannelBinding detectAssist,
      @NonNull WidgetAiAssistOptionBinding detectAssistOption,
      @NonNull WidgetAiAssistShowCaseBinding detectShowCase,
      @NonNull ViewFlipper flipperBottom, @NonNull ViewFlipper flipperTop,
      @NonNull WidgetAiDeviceDetectCameraBinding hardwareLayout, @NonNull ImageView ivDeviceBack,
      @NonNull WidgetAiLanguagePannelBinding languageSelect, @NonNull Guideline middleGuideline,
      @NonNull View navigationBar, @NonNull WidgeAiDeviceDetectNetworkBinding networkLayout,
      @NonNull WidgetRobotChatContextBinding robotLayout,
      @NonNull WidgetAiDeviceDetectWelcomeBinding welcomeLayout) {
    this.rootView = rootView;
    this.centerGuideline = centerGuideline;
    this.detectAssist = detectAssist;
    this.detectAssistOption = detectAssistOption;
    this.detectShowCase = detectShowCase;
    this.flipperBottom = flipperBottom;
    this.flipperTop = flipperTop;
    this.hardwareLayout = hardwareLayout;
    this.ivDeviceBack = ivDeviceBack;
    this.languageSelect = languageSelect;
    this.middleGuideline = middleGuideline;
    this.navigationBar = navigationBar;
    this.networkLayout = networkLayout;
    this.robotLayout = robotLayout;
    this.welcomeLayout = welcomeLayout;
  }

  /**
   * Typed as ConstraintLayout because bind casts the root view to that type.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAiDeviceDetectBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to passing no parent: the root gets no layout params from a parent and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAiDeviceDetectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the tree is complete before any attach; a non-null parent
    // only supplies layout params here.
    View root = inflater.inflate(R.layout.activity_ai_device_detect, parent, false);
    // A caller passing true must also pass a non-null parent, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the root of this layout and a ConstraintLayout, or the cast at the end throws
   * ClassCastException.
   */
  @NonNull
  public static ActivityAiDeviceDetectBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each lookup sets id before searching, so when a break leaves this block, id still names the
    // first view that was not found.
    missingId: {
      id = R.id.center_guideline;
      Guideline centerGuideline = ViewBindings.findChildViewById(rootView, id);
      if (centerGuideline == null) {
        break missingId;
      }

      id = R.id.detect_assist;
      View detectAssist = ViewBindings.findChildViewById(rootView, id);
      if (detectAssist == null) {
        break missingId;
      }
      // Runs the included layout's own bind on the container just found, before the next ID is
      // looked up.
      WidgetAiAssistPannelBinding binding_detectAssist = WidgetAiAssistPannelBinding.bind(detectAssist);

      id = R.id.detect_assist_option;
      View detectAssistOption = ViewBindings.findChildViewById(rootView, id);
      if (detectAssistOption == null) {
        break missingId;
      }
      WidgetAiAssistOptionBinding binding_detectAssistOption = WidgetAiAssistOptionBinding.bind(detectAssistOption);

      id = R.id.detect_show_case;
      View detectShowCase = ViewBindings.findChildViewById(rootView, id);
      if (detectShowCase == null) {
        break missingId;
      }
      WidgetAiAssistShowCaseBinding binding_detectShowCase = WidgetAiAssistShowCaseBinding.bind(detectShowCase);

      id = R.id.flipper_bottom;
      ViewFlipper flipperBottom = ViewBindings.findChildViewById(rootView, id);
      if (flipperBottom == null) {
        break missingId;
      }

      id = R.id.flipper_top;
      ViewFlipper flipperTop = ViewBindings.findChildViewById(rootView, id);
      if (flipperTop == null) {
        break missingId;
      }

      id = R.id.hardware_layout;
      View hardwareLayout = ViewBindings.findChildViewById(rootView, id);
      if (hardwareLayout == null) {
        break missingId;
      }
      WidgetAiDeviceDetectCameraBinding binding_hardwareLayout = WidgetAiDeviceDetectCameraBinding.bind(hardwareLayout);

      id = R.id.iv_device_back;
      ImageView ivDeviceBack = ViewBindings.findChildViewById(rootView, id);
      if (ivDeviceBack == null) {
        break missingId;
      }

      id = R.id.language_select;
      View languageSelect = ViewBindings.findChildViewById(rootView, id);
      if (languageSelect == null) {
        break missingId;
      }
      WidgetAiLanguagePannelBinding binding_languageSelect = WidgetAiLanguagePannelBinding.bind(languageSelect);

      id = R.id.middle_guideline;
      Guideline middleGuideline = ViewBindings.findChildViewById(rootView, id);
      if (middleGuideline == null) {
        break missingId;
      }

      id = R.id.navigation_bar;
      View navigationBar = ViewBindings.findChildViewById(rootView, id);
      if (navigationBar == null) {
        break missingId;
      }

      id = R.id.network_layout;
      View networkLayout = ViewBindings.findChildViewById(rootView, id);
      if (networkLayout == null) {
        break missingId;
      }
      WidgeAiDeviceDetectNetworkBinding binding_networkLayout = WidgeAiDeviceDetectNetworkBinding.bind(networkLayout);

      id = R.id.robot_layout;
      View robotLayout = ViewBindings.findChildViewById(rootView, id);
      if (robotLayout == null) {
        break missingId;
      }
      WidgetRobotChatContextBinding binding_robotLayout = WidgetRobotChatContextBinding.bind(robotLayout);

      id = R.id.welcome_layout;
      View welcomeLayout = ViewBindings.findChildViewById(rootView, id);
      if (welcomeLayout == null) {
        break missingId;
      }
      WidgetAiDeviceDetectWelcomeBinding binding_welcomeLayout = WidgetAiDeviceDetectWelcomeBinding.bind(welcomeLayout);

      // Reached only when all fourteen lookups succeeded; the root itself is not looked up but
      // cast.
      return new ActivityAiDeviceDetectBinding((ConstraintLayout) rootView, centerGuideline,
          binding_detectAssist, binding_detectAssistOption, binding_detectShowCase, flipperBottom,
          flipperTop, binding_hardwareLayout, ivDeviceBack, binding_languageSelect, middleGuideline,
          navigationBar, binding_networkLayout, binding_robotLayout, binding_welcomeLayout);
    }
    // Turns the numeric id into its full resource name, e.g. <package>:id/flipper_top, for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here means a layout missing a view breaks at bind time instead of leaving a null
    // field to fail later.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
