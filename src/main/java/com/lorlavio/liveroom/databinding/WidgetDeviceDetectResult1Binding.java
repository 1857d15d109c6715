/*
 * Turns the widget_device_detect_result1 layout into typed view references. inflate builds the
 * view tree from the layout resource, bind looks up each required child by id, and the private
 * constructor stores what bind found in final public fields that callers read directly. The views
 * form five parallel groups named camera, microphone, network, system and voice. Each group has a
 * row container, an icon, an exception image and title, status and description texts. There are
 * also shared views: step and finish texts, tips, a result icon and a scroll view. Nothing can be
 * reassigned after construction, so one instance stays tied to the one tree it was bound to.
 */
package com.lorlavio.liveroom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlavio.liveroom.R;

/**
 * Every public field is final and non-null once bind returns, so callers can use them without null
 * checks. A freshly inflated tree needs a new binding, because the fields cannot be pointed at
 * other views.
 */
public final class WidgetDeviceDetectResult1Binding implements ViewBinding {
  /**
   * Private and reachable only through getRoot; it is the same object bind received, already cast
   * to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * bind requires this guideline like any other view, so a layout without this id makes bind throw
   * even though the guideline holds no content.
   */
  @NonNull
  public final Guideline deviceResultGuideline;

  /**
   * Each of the five groups pairs an Exception image with an Icon image, and bind requires both
   * images in every group.
   */
  @NonNull
  public final ImageView ivCameraResultException;

  @NonNull
  public final ImageView ivCameraResultIcon;

  @NonNull
  public final ImageView ivMicrophoneResultException;

  @NonNull
  public final ImageView ivMicrophoneResultIcon;

  @NonNull
  public final ImageView ivNetworkResultException;

  @NonNull
  public final ImageView ivNetworkResultIcon;

  @NonNull
  public final ImageView ivSystemResultException;

  @NonNull
  public final ImageView ivSystemResultIcon;

  @NonNull
  public final ImageView ivVoiceResultException;

  @NonNull
  public final ImageView ivVoiceResultIcon;

  /**
   * Plain and Center variants of the step and finish texts are both bound, so the layout must
   * contain all of them whichever one is shown.
   */
  @NonNull
  public final TextView lastStep;

  @NonNull
  public final LinearLayout llCameraResult;

  /**
   * Here the failure tips area is a plain LinearLayout whose children are not looked up.
   * WidgetDeviceDetectResultBinding instead wraps its failure tips area in a nested binding.
   */
  @NonNull
  public final LinearLayout llFailureTipsLayout;

  @NonNull
  public final LinearLayout llMicrophoneResult;

  @NonNull
  public final LinearLayout llNetworkResult;

  @NonNull
  public final LinearLayout llSystemResult;

  @NonNull
  public final LinearLayout llVoiceResult;

  @NonNull
  public final TextView nextStep;

  @NonNull
  public final TextView nextStepCenter;

  @NonNull
  public final ImageView resultIcon;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView tips;

  /**
   * Each group's texts come as a Desc, Status and Title triple, and bind requires all three in
   * every group.
   */
  @NonNull
  public final TextView tvCameraResultDesc;

  @NonNull
  public final TextView tvCameraResultStatus;

  @NonNull
  public final TextView tvCameraResultTitle;

  @NonNull
  public final TextView tvFinish;

  @NonNull
  public final TextView tvFinishCenter;

  @NonNull
  public final TextView tvMicrophoneResultDesc;

  @NonNull
  public final TextView tvMicrophoneResultStatus;

  @NonNull
  public final TextView tvMicrophoneResultTitle;

  @NonNull
  public final TextView tvNetworkResultDesc;

  @NonNull
  public final TextView tvNetworkResultStatus;

  @NonNull
  public final TextView tvNetworkResultTitle;

  @NonNull
  public final TextView tvSystemResultDesc;

  @NonNull
  public final TextView tvSystemResultStatus;

  @NonNull
  public final TextView tvSystemResultTitle;

  @NonNull
  public final TextView tvVoiceResultDesc;

  @NonNull
  public final TextView tvVoiceResultStatus;

  @NonNull
  public final TextView tvVoiceResultTitle;

  /**
   * Private, so only bind creates instances and every instance has passed all of bind's null
   * checks. Many parameters share a type, such as TextView or ImageView. Swapping two of them here
   * or at the call in bind would still compile but would store the wrong views in the fields.
   */
  private WidgetDeviceDetectResult1Binding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline deviceResultGuideline, @NonNull ImageView ivCameraResultException,
      @NonNull ImageView ivCameraResultIcon, @NonNull ImageView ivMicrophoneResultException,
      @NonNull ImageView ivMicrophoneResultIcon, @NonNull ImageView ivNetworkResultException,
      @NonNull ImageView ivNetworkResultIcon, @NonNull ImageView ivSystemResultException,
      @NonNull ImageView ivSystemResultIcon, @NonNull ImageView ivVoiceResultException,
      @NonNull ImageView ivVoiceResultIcon, @NonNull TextView lastStep,
      @NonNull LinearLayout llCameraResult, @NonNull LinearLayout llFailureTipsLayout,
      @NonNull LinearLayout llMicrophoneResult, @NonNull LinearLayout llNetworkResult,
      @NonNull LinearLayout llSystemResult, @NonNull LinearLayout llVoiceResult,
      @NonNull TextView nextStep, @NonNull TextView nextStepCenter, @NonNull ImageView resultIcon,
      @NonNull ScrollView scrollView, @NonNull TextView tips, @NonNull TextView tvCameraResultDesc,
      @NonNull TextView tvCameraResultStatus, @NonNull TextView tvCameraResultTitle,
      @NonNull TextView tvFinish, @NonNull TextView tvFinishCenter,
      @NonNull TextView tvMicrophoneResultDesc, @NonNull TextView tvMicrophoneResultStatus,
      @NonNull TextView tvMicrophoneResultTitle, @NonNull TextView tvNetworkResultDesc,
      @NonNull TextView tvNetworkResultStatus, @NonNull TextView tvNetworkResultTitle,
      @NonNull TextView tvSystemResultDesc, @NonNull TextView tvSystemResultStatus,
      @NonNull TextView tvSystemResultTitle, @NonNull TextView tvVoiceResultDesc,
      @NonNull TextView tvVoiceResultStatus, @NonNull TextView tvVoiceResultTitle) {
    this.rootView = rootView;
    this.deviceResultGuideline = deviceResultGuideline;
    this.ivCameraResultException = ivCameraResultException;
    this.ivCameraResultIcon = ivCameraResultIcon;
    this.ivMicrophoneResultException = ivMicrophoneResultException;
    this.ivMicrophoneResultIcon = ivMicrophoneResultIcon;
    this.ivNetworkResultException = ivNetworkResultException;
    this.ivNetworkResultIcon = ivNetworkResultIcon;
    this.ivSystemResultException = ivSystemResultException;
    this.ivSystemResultIcon = ivSystemResultIcon;
    this.ivVoiceResultException = ivVoiceResultException;
    this.ivVoiceResultIcon = ivVoiceResultIcon;
    this.lastStep = lastStep;
    this.llCameraResult = llCameraResult;
    this.llFailureTipsLayout = llFailureTipsLayout;
    this.llMicrophoneResult = llMicrophoneResult;
    this.llNetworkResult = llNetworkResult;
    this.llSystemResult = llSystemResult;
    this.llVoiceResult = llVoiceResult;
    this.nextStep = nextStep;
    this.nextStepCenter = nextStepCenter;
    this.resultIcon = resultIcon;
    this.scrollView = scrollView;
    this.tips = tips;
    this.tvCameraResultDesc = tvCameraResultDesc;
    this.tvCameraResultStatus = tvCameraResultStatus;
    this.tvCameraResultTitle = tvCameraResultTitle;
    this.tvFinish = tvFinish;
    this.tvFinishCenter = tvFinishCenter;
    this.tvMicrophoneResultDesc = tvMicrophoneResultDesc;
    this.tvMicrophoneResultStatus = tvMicrophoneResultStatus;
    this.tvMicrophoneResultTitle = tvMicrophoneResultTitle;
    this.tvNetworkResultDesc = tvNetworkResultDesc;
    this.tvNetworkResultStatus = tvNetworkResultStatus;
    this.tvNetworkResultTitle = tvNetworkResultTitle;
    this.tvSystemResultDesc = tvSystemResultDesc;
    this.tvSystemResultStatus = tvSystemResultStatus;
    this.tvSystemResultTitle = tvSystemResultTitle;
    this.tvVoiceResultDesc = tvVoiceResultDesc;
    this.tvVoiceResultStatus = tvVoiceResultStatus;
    this.tvVoiceResultTitle = tvVoiceResultTitle;
  }

  /**
   * Returns the top-level view of the bound tree. It is the object to add to a parent or window,
   * because the child fields only point inside it.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching. The caller must add getRoot to a hierarchy
   * itself, and the root gets no layout params from a parent.
   */
  @NonNull
  public static WidgetDeviceDetectResult1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetDeviceDetectResult1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false, even when attaching. With false, the inflater only uses parent to build
    // layout params and returns the inflated root itself. With true it would return parent, and
    // bind would then search and cast the wrong view.
    View root = inflater.inflate(R.layout.widget_device_detect_result1, parent, false);
    // attachToParent true with a null parent throws a NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the root has been added. If bind throws, a root added on the line above
    // stays in parent.
    return bind(root);
  }

  @NonNull
  public static WidgetDeviceDetectResult1Binding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error below.
    int id;
    missingId: {
      id = R.id.device_result_guideline;
      // The result type of findChildViewById is inferred from the variable. A view that has this
      // id but a different class fails here with ClassCastException, not with the missing-view
      // error.
      Guideline deviceResultGuideline = ViewBindings.findChildViewById(rootView, id);
      if (deviceResultGuideline == null) {
        break missingId;
      }

      id = R.id.iv_camera_result_exception;
      ImageView ivCameraResultException = ViewBindings.findChildViewById(rootView, id);
      if (ivCameraResultException == null) {
        break missingId;
      }

      id = R.id.iv_camera_result_icon;
      ImageView ivCameraResultIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivCameraResultIcon == null) {
        break missingId;
      }

      id = R.id.iv_microphone_result_exception;
      ImageView ivMicrophoneResultException = ViewBindings.findChildViewById(rootView, id);
      if (ivMicrophoneResultException == null) {
        break missingId;
      }

      id = R.id.iv_microphone_result_icon;
      ImageView ivMicrophoneResultIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivMicrophoneResultIcon == null) {
        break missingId;
      }

      id = R.id.iv_network_result_exception;
      ImageView ivNetworkResultException = ViewBindings.findChildViewById(rootView, id);
      if (ivNetworkResultException == null) {
        break missingId;
      }

      id = R.id.iv_network_result_icon;
      ImageView ivNetworkResultIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivNetworkResultIcon == null) {
        break missingId;
      }

      id = R.id.iv_system_result_exception;
      ImageView ivSystemResultException = ViewBindings.findChildViewById(rootView, id);
      if (ivSystemResultException == null) {
        break missingId;
      }

      id = R.id.iv_system_result_icon;
      ImageView ivSystemResultIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivSystemResultIcon == null) {
        break missingId;
      }

      id = R.id.iv_voice_result_exception;
      ImageView ivVoiceResultException = ViewBindings.findChildViewById(rootView, id);
      if (ivVoiceResultException == null) {
        break missingId;
      }

      id = R.id.iv_voice_result_icon;
      ImageView ivVoiceResultIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivVoiceResultIcon == null) {
        break missingId;
      }

      // Lookups stop at the first miss. If both last_step and tips are absent, the block breaks at
      // last_step, so the message names only that id and tips is never looked up.
      id = R.id.last_step;
      TextView lastStep = ViewBindings.findChildViewById(rootView, id);
      if (lastStep == null) {
        break missingId;
      }

      id = R.id.ll_camera_result;
      LinearLayout llCameraResult = ViewBindings.findChildViewById(rootView, id);
      if (llCameraResult == null) {
        break missingId;
      }

      id = R.id.ll_failure_tips_layout;
      LinearLayout llFailureTipsLayout = ViewBindings.findChildViewById(rootView, id);
      if (llFailureTipsLayout == null) {
        break missingId;
      }

      id = R.id.ll_microphone_result;
      LinearLayout llMicrophoneResult = ViewBindings.findChildViewById(rootView, id);
      if (llMicrophoneResult == null) {
        break missingId;
      }

      id = R.id.ll_network_result;
      LinearLayout llNetworkResult = ViewBindings.findChildViewById(rootView, id);
      if (llNetworkResult == null) {
        break missingId;
      }

      id = R.id.ll_system_result;
      LinearLayout llSystemResult = ViewBindings.findChildViewById(rootView, id);
      if (llSystemResult == null) {
        break missingId;
      }

      id = R.id.ll_voice_result;
      LinearLayout llVoiceResult = ViewBindings.findChildViewById(rootView, id);
      if (llVoiceResult == null) {
        break missingId;
      }

      id = R.id.next_step;
      TextView nextStep = ViewBindings.findChildViewById(rootView, id);
      if (nextStep == null) {
        break missingId;
      }

      id = R.id.next_step_center;
      TextView nextStepCenter = ViewBindings.findChildViewById(rootView, id);
      if (nextStepCenter == null) {
        break missingId;
      }

      id = R.id.result_icon;
      ImageView resultIcon = ViewBindings.findChildViewById(rootView, id);
      if (resultIcon == null) {
        break missingId;
      }

      // The id constant is named scrollView, not snake case, and WidgetDeviceDetectResultBinding
      // looks up this same constant.
      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.tips;
      TextView tips = ViewBindings.findChildViewById(rootView, id);
      if (tips == null) {
        break missingId;
      }

      id = R.id.tv_camera_result_desc;
      TextView tvCameraResultDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvCameraResultDesc == null) {
        break missingId;
      }

      id = R.id.tv_camera_result_status;
      TextView tvCameraResultStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvCameraResultStatus == null) {
        break missingId;
      }

      id = R.id.tv_camera_result_title;
      TextView tvCameraResultTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCameraResultTitle == null) {
        break missingId;
      }

      id = R.id.tv_finish;
      TextView tvFinish = ViewBindings.findChildViewById(rootView, id);
      if (tvFinish == null) {
        break missingId;
      }

      id = R.id.tv_finish_center;
      TextView tvFinishCenter = ViewBindings.findChildViewById(rootView, id);
      if (tvFinishCenter == null) {
        break missingId;
      }

      id = R.id.tv_microphone_result_desc;
      TextView tvMicrophoneResultDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvMicrophoneResultDesc == null) {
        break missingId;
      }

      id = R.id.tv_microphone_result_status;
      TextView tvMicrophoneResultStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvMicrophoneResultStatus == null) {
        break missingId;
      }

      id = R.id.tv_microphone_result_title;
      TextView tvMicrophoneResultTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMicrophoneResultTitle == null) {
        break missingId;
      }

      id = R.id.tv_network_result_desc;
      TextView tvNetworkResultDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvNetworkResultDesc == null) {
        break missingId;
      }

      id = R.id.tv_network_result_status;
      TextView tvNetworkResultStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvNetworkResultStatus == null) {
        break missingId;
      }

      id = R.id.tv_network_result_title;
      TextView tvNetworkResultTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvNetworkResultTitle == null) {
        break missingId;
      }

      id = R.id.tv_system_result_desc;
      TextView tvSystemResultDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvSystemResultDesc == null) {
        break missingId;
      }

      id = R.id.tv_system_result_status;
      TextView tvSystemResultStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvSystemResultStatus == null) {
        break missingId;
      }

      id = R.id.tv_system_result_title;
      TextView tvSystemResultTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSystemResultTitle == null) {
        break missingId;
      }

      id = R.id.tv_voice_result_desc;
      TextView tvVoiceResultDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvVoiceResultDesc == null) {
        break missingId;
      }

      id = R.id.tv_voice_result_status;
      TextView tvVoiceResultStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvVoiceResultStatus == null) {
        break missingId;
      }

      id = R.id.tv_voice_result_title;
      TextView tvVoiceResultTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvVoiceResultTitle == null) {
        break missingId;
      }

      // The cast happens only after every child has been found. A layout whose root is not a
      // ConstraintLayout therefore fails here with ClassCastException, even when all children
      // exist.
      return new WidgetDeviceDetectResult1Binding((ConstraintLayout) rootView, deviceResultGuideline,
          ivCameraResultException, ivCameraResultIcon, ivMicrophoneResultException,
          ivMicrophoneResultIcon, ivNetworkResultException, ivNetworkResultIcon,
          ivSystemResultException, ivSystemResultIcon, ivVoiceResultException, ivVoiceResultIcon,
          lastStep, llCameraResult, llFailureTipsLayout, llMicrophoneResult, llNetworkResult,
          llSystemResult, llVoiceResult, nextStep, nextStepCenter, resultIcon, scrollView, tips,
          tvCameraResultDesc, tvCameraResultStatus, tvCameraResultTitle, tvFinish, tvFinishCenter,
          tvMicrophoneResultDesc, tvMicrophoneResultStatus, tvMicrophoneResultTitle,
          tvNetworkResultDesc, tvNetworkResultStatus, tvNetworkResultTitle, tvSystemResultDesc,
          tvSystemResultStatus, tvSystemResultTitle, tvVoiceResultDesc, tvVoiceResultStatus,
          tvVoiceResultTitle);
    }
    // getResourceName turns the numeric id back into its full name, of the form package:id/entry.
    // For a missing tips view the message ends with id/tips.
    String missingId = rootView.getResources().getResourceName(id);
    // The missing view is reported as a NullPointerException, so a caller that wants to handle a
    // layout lacking a required view must catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
