/*
 * Binds the voice-check step of device detection to typed fields under a ConstraintLayout root.
 * The fields are three groups named bird, dog and music, each with a LinearLayout, a TextView and
 * an ImageView. Further fields are two guide background images, an animation ImageView, a
 * description, previous and next step texts, a container view and two guidelines. Both inflate
 * overloads pass the new root to bind, which resolves all eighteen children by id in a fixed
 * order. bind builds the instance through the private constructor only when every lookup succeeds,
 * and otherwise throws a NullPointerException naming the first missing id.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlavio.liveroom.R;

public final class WidgetDeviceDetectVoiceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The three checkbox fields are declared as TextView, so only TextView methods are reachable on
   * them without a cast.
   */
  @NonNull
  public final TextView checkboxBird;

  @NonNull
  public final TextView checkboxDog;

  @NonNull
  public final TextView checkboxMusic;

  @NonNull
  public final ImageView ivCheckboxBird;

  @NonNull
  public final ImageView ivCheckboxDog;

  @NonNull
  public final ImageView ivCheckboxMusic;

  @NonNull
  public final ImageView ivVoiceGuideBg;

  @NonNull
  public final ImageView ivVoiceGuideCircleBg;

  @NonNull
  public final TextView lastStep;

  @NonNull
  public final LinearLayout llBird;

  @NonNull
  public final LinearLayout llDog;

  @NonNull
  public final LinearLayout llMusic;

  @NonNull
  public final TextView nextStep;

  /**
   * Declared as plain View, so the layout may put any view type under voice_container and callers
   * get only View methods.
   */
  @NonNull
  public final View voiceContainer;

  @NonNull
  public final TextView voiceDesc;

  @NonNull
  public final ImageView voiceGuideAnim;

  /**
   * A Guideline is a ConstraintLayout anchor that is not drawn; it is exposed so code can read or
   * move the position other views are constrained to.
   */
  @NonNull
  public final Guideline voiceGuideline;

  @NonNull
  public final Guideline voiceHGuideline;

  /**
   * Private, so bind is the only way in, and every argument it receives has passed a null check
   * there.
   */
  private WidgetDeviceDetectVoiceBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView checkboxBird, @NonNull TextView checkboxDog, @NonNull TextView checkboxMusic,
      @NonNull ImageView ivCheckboxBird, @NonNull ImageView ivCheckboxDog,
      @NonNull ImageView ivCheckboxMusic, @NonNull ImageView ivVoiceGuideBg,
      @NonNull ImageView ivVoiceGuideCircleBg, @NonNull TextView lastStep,
      @NonNull LinearLayout llBird, @NonNull LinearLayout llDog, @NonNull LinearLayout llMusic,
      @NonNull TextView nextStep, @NonNull View voiceContainer, @NonNull TextView voiceDesc,
      @NonNull ImageView voiceGuideAnim, @NonNull Guideline voiceGuideline,
      @NonNull Guideline voiceHGuideline) {
    this.rootView = rootView;
    this.checkboxBird = checkboxBird;
    this.checkboxDog = checkboxDog;
    this.checkboxMusic = checkboxMusic;
    this.ivCheckboxBird = ivCheckboxBird;
    this.ivCheckboxDog = ivCheckboxDog;
    this.ivCheckboxMusic = ivCheckboxMusic;
    this.ivVoiceGuideBg = ivVoiceGuideBg;
    this.ivVoiceGuideCircleBg = ivVoiceGuideCircleBg;
    this.lastStep = lastStep;
    this.llBird = llBird;
    this.llDog = llDog;
    this.llMusic = llMusic;
    this.nextStep = nextStep;
    this.voiceContainer = voiceContainer;
    this.voiceDesc = voiceDesc;
    this.voiceGuideAnim = voiceGuideAnim;
    this.voiceGuideline = voiceGuideline;
    this.voiceHGuideline = voiceHGuideline;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetDeviceDetectVoiceBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetDeviceDetectVoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation, because attaching would make the inflater return the parent
    // instead of this layout's root.
    View root = inflater.inflate(R.layout.widget_device_detect_voice, parent, false);
    // Requires a non-null parent when true; addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetDeviceDetectVoiceBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is reported in the exception below.
    int id;
    // Lookups follow field order: the three TextViews, then the ImageViews, last_step, the
    // LinearLayouts, next_step, the container, the description, the animation and the guidelines.
    // With several children missing, only the first in that order is reported.
    missingId: {
      id = R.id.checkbox_bird;
      TextView checkboxBird = ViewBindings.findChildViewById(rootView, id);
      if (checkboxBird == null) {
        break missingId;
      }

      id = R.id.checkbox_dog;
      TextView checkboxDog = ViewBindings.findChildViewById(rootView, id);
      if (checkboxDog == null) {
        break missingId;
      }

      id = R.id.checkbox_music;
      TextView checkboxMusic = ViewBindings.findChildViewById(rootView, id);
      if (checkboxMusic == null) {
        break missingId;
      }

      id = R.id.iv_checkbox_bird;
      ImageView ivCheckboxBird = ViewBindings.findChildViewById(rootView, id);
      if (ivCheckboxBird == null) {
        break missingId;
      }

      id = R.id.iv_checkbox_dog;
      ImageView ivCheckboxDog = ViewBindings.findChildViewById(rootView, id);
      if (ivCheckboxDog == null) {
        break missingId;
      }

      id = R.id.iv_checkbox_music;
      ImageView ivCheckboxMusic = ViewBindings.findChildViewById(rootView, id);
      if (ivCheckboxMusic == null) {
        break missingId;
      }

      id = R.id.iv_voice_guide_bg;
      ImageView ivVoiceGuideBg = ViewBindings.findChildViewById(rootView, id);
      if (ivVoiceGuideBg == null) {
        break missingId;
      }

      id = R.id.iv_voice_guide_circle_bg;
      ImageView ivVoiceGuideCircleBg = ViewBindings.findChildViewById(rootView, id);
      if (ivVoiceGuideCircleBg == null) {
        break missingId;
      }

      id = R.id.last_step;
      TextView lastStep = ViewBindings.findChildViewById(rootView, id);
      if (lastStep == null) {
        break missingId;
      }

      id = R.id.ll_bird;
      LinearLayout llBird = ViewBindings.findChildViewById(rootView, id);
      if (llBird == null) {
        break missingId;
      }

      id = R.id.ll_dog;
      LinearLayout llDog = ViewBindings.findChildViewById(rootView, id);
      if (llDog == null) {
        break missingId;
      }

      id = R.id.ll_music;
      LinearLayout llMusic = ViewBindings.findChildViewById(rootView, id);
      if (llMusic == null) {
        break missingId;
      }

      id = R.id.next_step;
      TextView nextStep = ViewBindings.findChildViewById(rootView, id);
      if (nextStep == null) {
        break missingId;
      }

      id = R.id.voice_container;
      // Any view type passes here, since the result is only checked for null.
      View voiceContainer = ViewBindings.findChildViewById(rootView, id);
      if (voiceContainer == null) {
        break missingId;
      }

      id = R.id.voice_desc;
      TextView voiceDesc = ViewBindings.findChildViewById(rootView, id);
      if (voiceDesc == null) {
        break missingId;
      }

      id = R.id.voice_guide_anim;
      ImageView voiceGuideAnim = ViewBindings.findChildViewById(rootView, id);
      if (voiceGuideAnim == null) {
        break missingId;
      }

      id = R.id.voice_guideline;
      Guideline voiceGuideline = ViewBindings.findChildViewById(rootView, id);
      if (voiceGuideline == null) {
        break missingId;
      }

      id = R.id.voice_h_guideline;
      Guideline voiceHGuideline = ViewBindings.findChildViewById(rootView, id);
      if (voiceHGuideline == null) {
        break missingId;
      }

      // The root is cast only after all eighteen lookups pass, so a root that is not a
      // ConstraintLayout gives ClassCastException rather than the missing-view error.
      return new WidgetDeviceDetectVoiceBinding((ConstraintLayout) rootView, checkboxBird,
          checkboxDog, checkboxMusic, ivCheckboxBird, ivCheckboxDog, ivCheckboxMusic,
          ivVoiceGuideBg, ivVoiceGuideCircleBg, lastStep, llBird, llDog, llMusic, nextStep,
          voiceContainer, voiceDesc, voiceGuideAnim, voiceGuideline, voiceHGuideline);
    }
    // id still holds the lookup that failed; getResourceName turns it into a package:type/entry
    // string, and an id with no resource entry would instead raise Resources.NotFoundException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
