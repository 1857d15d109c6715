/*
 * Binds the widget_ai_language_pannel layout, whose root is a ConstraintLayout, to typed public
 * fields. These are a GridView, a title TextView, a separator and three guidelines. Both inflate
 * methods end in bind, which looks up the six views in a fixed order. It returns a binding only if
 * all six are found, and otherwise throws naming the first missing id.
 */
package com.lorlavio.liveroom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlavio.liveroom.R;

/**
 * Fields are final and assigned once from a single root, so they never refer to views from
 * different trees.
 */
public final class WidgetAiLanguagePannelBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final GridView languageSelectGrid;

  @NonNull
  public final TextView languageTitle;

  @NonNull
  public final Guideline leftGuideline;

  @NonNull
  public final Guideline rightGuideline;

  /**
   * Typed as plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View sepLine;

  @NonNull
  public final Guideline topGuideline;

  private WidgetAiLanguagePannelBinding(@NonNull ConstraintLayout rootView,
      @NonNull GridView languageSelectGrid, @NonNull TextView languageTitle,
      @NonNull Guideline leftGuideline, @NonNull Guideline rightGuideline, @NonNull View sepLine,
      @NonNull Guideline topGuideline) {
    this.rootView = rootView;
    this.languageSelectGrid = languageSelectGrid;
    this.languageTitle = languageTitle;
    this.leftGuideline = leftGuideline;
    this.rightGuideline = rightGuideline;
    this.sepLine = sepLine;
    this.topGuideline = topGuideline;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetAiLanguagePannelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetAiLanguagePannelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the panel root is returned; with attachToParent true the
    // parent must be non-null, since it is added by hand below.
    View root = inflater.inflate(R.layout.widget_ai_language_pannel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetAiLanguagePannelBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a failed lookup can report its name.
    int id;
    // The lookups run in order, and the first null breaks out with id still set. For example, a
    // missing right_guideline stops the search before sep_line and top_guideline are checked, and
    // the message names right_guideline.
    missingId: {
      id = R.id.language_select_grid;
      GridView languageSelectGrid = ViewBindings.findChildViewById(rootView, id);
      if (languageSelectGrid == null) {
        break missingId;
      }

      id = R.id.language_title;
      TextView languageTitle = ViewBindings.findChildViewById(rootView, id);
      if (languageTitle == null) {
        break missingId;
      }

      id = R.id.left_guideline;
      Guideline leftGuideline = ViewBindings.findChildViewById(rootView, id);
      if (leftGuideline == null) {
        break missingId;
      }

      id = R.id.right_guideline;
      Guideline rightGuideline = ViewBindings.findChildViewById(rootView, id);
      if (rightGuideline == null) {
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

      // The cast requires a ConstraintLayout root and throws ClassCastException otherwise.
      return new WidgetAiLanguagePannelBinding((ConstraintLayout) rootView, languageSelectGrid,
          languageTitle, leftGuideline, rightGuideline, sepLine, topGuideline);
    }
    // Runs only after a break, and turns the failing id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
