/*
 * Gives typed access to the four views of the layout_rushanswer layout: three ImageViews and a
 * ConstraintLayout nested under the root. Callers inflate through either inflate method or hand an
 * existing view to bind. bind looks the views up by id and throws on the first one absent, so any
 * object it returns has every field set.
 */
package com.lorlavio.liveroom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlavio.liveroom.R;

public final class LayoutRushanswerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgBtnRushAnswer;

  @NonNull
  public final ImageView imgCountDownRushAnswer;

  @NonNull
  public final ImageView imgRushAnsweBg;

  /**
   * A separate ConstraintLayout from rootView, since bind finds it by its own id among the root's
   * descendants.
   */
  @NonNull
  public final ConstraintLayout layoutBtnRushAnswer;

  private LayoutRushanswerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imgBtnRushAnswer, @NonNull ImageView imgCountDownRushAnswer,
      @NonNull ImageView imgRushAnsweBg, @NonNull ConstraintLayout layoutBtnRushAnswer) {
    this.rootView = rootView;
    this.imgBtnRushAnswer = imgBtnRushAnswer;
    this.imgCountDownRushAnswer = imgCountDownRushAnswer;
    this.imgRushAnsweBg = imgRushAnsweBg;
    this.layoutBtnRushAnswer = layoutBtnRushAnswer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRushanswerBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attach, so the caller must add the returned root to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRushanswerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is this layout's root; attaching, when requested,
    // happens on the next line and needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_rushanswer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRushanswerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Each id is stored before its lookup so the error path can name the view that failed.
      id = R.id.imgBtnRushAnswer;
      ImageView imgBtnRushAnswer = ViewBindings.findChildViewById(rootView, id);
      if (imgBtnRushAnswer == null) {
        break missingId;
      }

      id = R.id.imgCountDownRushAnswer;
      ImageView imgCountDownRushAnswer = ViewBindings.findChildViewById(rootView, id);
      if (imgCountDownRushAnswer == null) {
        break missingId;
      }

      id = R.id.imgRushAnsweBg;
      ImageView imgRushAnsweBg = ViewBindings.findChildViewById(rootView, id);
      if (imgRushAnsweBg == null) {
        break missingId;
      }

      id = R.id.layoutBtnRushAnswer;
      ConstraintLayout layoutBtnRushAnswer = ViewBindings.findChildViewById(rootView, id);
      if (layoutBtnRushAnswer == null) {
        break missingId;
      }

      // Only reached after all four ids resolved; rootView is cast here, so a root that is not a
      // ConstraintLayout throws ClassCastException.
      return new LayoutRushanswerBinding((ConstraintLayout) rootView, imgBtnRushAnswer,
          imgCountDownRushAnswer, imgRushAnsweBg, layoutBtnRushAnswer);
    }
    // id still holds the failed lookup; for instance, if the first three views are found but
    // layoutBtnRushAnswer is not, the message ends in that entry's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
