/*
 * Gives typed access to the views of an assist option screen, whose root must be a
 * ConstraintLayout. inflate builds R.layout.widget_ai_assist_option and hands the root to bind.
 * bind resolves six children in order: two TextViews, an ImageView, a plain View, a Guideline and
 * a title TextView. The first missing one aborts with a NullPointerException naming it; otherwise
 * all fields are filled and non-null.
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

import com.lorlavio.liveroom.R;

public final class WidgetAiAssistOptionBinding implements ViewBinding {
  /**
   * Stored as ConstraintLayout, so getRoot returns that type without a cast at the call site.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnNextMini;

  @NonNull
  public final TextView btnReset;

  @NonNull
  public final ImageView guidImgv;

  /**
   * Declared as plain View, so any view class with id sep_line satisfies the lookup.
   */
  @NonNull
  public final View sepLine;

  @NonNull
  public final Guideline topGuideline;

  @NonNull
  public final TextView topTitle;

  private WidgetAiAssistOptionBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnNextMini, @NonNull TextView btnReset, @NonNull ImageView guidImgv,
      @NonNull View sepLine, @NonNull Guideline topGuideline, @NonNull TextView topTitle) {
    this.rootView = rootView;
    this.btnNextMini = btnNextMini;
    this.btnReset = btnReset;
    this.guidImgv = guidImgv;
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
  public static WidgetAiAssistOptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetAiAssistOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach the root; the check below adds it to parent only when asked,
    // and parent must then be non-null.
    View root = inflater.inflate(R.layout.widget_ai_assist_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetAiAssistOptionBinding bind(@NonNull View rootView) {
    // Records the lookup in progress; the failure path reads it to name the missing view.
    int id;
    missingId: {
      id = R.id.btn_next_mini;
      TextView btnNextMini = ViewBindings.findChildViewById(rootView, id);
      if (btnNextMini == null) {
        break missingId;
      }

      id = R.id.btn_reset;
      TextView btnReset = ViewBindings.findChildViewById(rootView, id);
      if (btnReset == null) {
        break missingId;
      }

      id = R.id.guid_imgv;
      ImageView guidImgv = ViewBindings.findChildViewById(rootView, id);
      if (guidImgv == null) {
        break missingId;
      }

      id = R.id.sep_line;
      View sepLine = ViewBindings.findChildViewById(rootView, id);
      if (sepLine == null) {
        break missingId;
      }

      // The ids guid_imgv, sep_line, top_guideline and top_title are also looked up by the panel
      // and show-case bindings; each binding searches only under its own root, so the shared ids
      // do not clash.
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

      // Throws a ClassCastException if rootView is not a ConstraintLayout, even when all six
      // children were found.
      return new WidgetAiAssistOptionBinding((ConstraintLayout) rootView, btnNextMini, btnReset,
          guidImgv, sepLine, topGuideline, topTitle);
    }
    // For example, if btn_next_mini is missing, id still holds R.id.btn_next_mini, so that
    // resource is named and no further lookup runs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
