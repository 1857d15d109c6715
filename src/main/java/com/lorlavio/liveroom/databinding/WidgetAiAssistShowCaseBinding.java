/*
 * Gives typed access to the views of the assist show-case layout, whose root must be a
 * ConstraintLayout. inflate builds R.layout.widget_ai_assist_show_case and hands the root to bind.
 * bind resolves six children, including a LottieAnimationView from the Lottie library, in a fixed
 * order. The first absent child stops the lookup with a NullPointerException naming it; otherwise
 * every field is stored and non-null.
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

import com.airbnb.lottie.LottieAnimationView;
import com.lorlavio.liveroom.R;

public final class WidgetAiAssistShowCaseBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView guidImgv;

  /**
   * Found under id guid_imgv_animationView, which is a different id from guidImgv's guid_imgv, so
   * both views must exist in the layout.
   */
  @NonNull
  public final LottieAnimationView guidImgvAnimationView;

  @NonNull
  public final TextView guideText;

  @NonNull
  public final View sepLine;

  @NonNull
  public final Guideline topGuideline;

  @NonNull
  public final TextView topTitle;

  private WidgetAiAssistShowCaseBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView guidImgv, @NonNull LottieAnimationView guidImgvAnimationView,
      @NonNull TextView guideText, @NonNull View sepLine, @NonNull Guideline topGuideline,
      @NonNull TextView topTitle) {
    this.rootView = rootView;
    this.guidImgv = guidImgv;
    this.guidImgvAnimationView = guidImgvAnimationView;
    this.guideText = guideText;
    this.sepLine = sepLine;
    this.topGuideline = topGuideline;
    this.topTitle = topTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetAiAssistShowCaseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetAiAssistShowCaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root; it is added to parent only when attachToParent is
    // true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.widget_ai_assist_show_case, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetAiAssistShowCaseBinding bind(@NonNull View rootView) {
    // Keeps the id of the lookup in progress so the failure path can report the view that was not
    // found.
    int id;
    missingId: {
      id = R.id.guid_imgv;
      ImageView guidImgv = ViewBindings.findChildViewById(rootView, id);
      if (guidImgv == null) {
        break missingId;
      }

      // The field type here is LottieAnimationView, so a view with this id of another class would
      // not satisfy this lookup as a LottieAnimationView.
      id = R.id.guid_imgv_animationView;
      LottieAnimationView guidImgvAnimationView = ViewBindings.findChildViewById(rootView, id);
      if (guidImgvAnimationView == null) {
        break missingId;
      }

      id = R.id.guide_text;
      TextView guideText = ViewBindings.findChildViewById(rootView, id);
      if (guideText == null) {
        break missingId;
      }

      id = R.id.sep_line;
      View sepLine = ViewBindings.findChildViewById(rootView, id);
      if (sepLine == null) {
        break missingId;
      }

      id = R.id.top_guideline;
      Guideline topGuideline = ViewBindings.findChildViewById(rootView, id);
      if (topGuideline == null) {
        break missingId;
      }

      id = R.id.top_title;
      TextView topTitle = ViewBindings.findChildViewById(rootView, id);
      if (topTitle == null) {
        break missingId;
      }

      // The ConstraintLayout cast throws a ClassCastException if bind receives another root type.
      return new WidgetAiAssistShowCaseBinding((ConstraintLayout) rootView, guidImgv,
          guidImgvAnimationView, guideText, sepLine, topGuideline, topTitle);
    }
    // For example, if guid_imgv is found but guid_imgv_animationView is not, the message names
    // guid_imgv_animationView and no later view is looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
