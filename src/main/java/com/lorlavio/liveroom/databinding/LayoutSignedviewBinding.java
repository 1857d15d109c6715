/*
 * Gives typed access to the views of the layout_signedview layout: one medal image, six star
 * images, two TextViews, and the root ConstraintLayout, which is exposed twice. bind resolves each
 * child id in turn and aborts with a NullPointerException naming the first absent id. The root is
 * handled differently: it is cast and reused, not looked up. The inflate methods only inflate the
 * layout, optionally attach it, and defer to bind.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlavio.liveroom.R;

public final class LayoutSignedviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgSignMedal;

  @NonNull
  public final ImageView imgstar1;

  @NonNull
  public final ImageView imgstar2;

  @NonNull
  public final ImageView imgstar3;

  @NonNull
  public final ImageView imgstar4;

  @NonNull
  public final ImageView imgstar5;

  @NonNull
  public final ImageView imgstar6;

  /**
   * The same object as rootView: bind assigns it from the root instead of a lookup, so changes
   * made through either field affect one view.
   */
  @NonNull
  public final ConstraintLayout layoutSignMedal;

  @NonNull
  public final TextView tvSignMedal;

  @NonNull
  public final TextView tvSignMedalText;

  /**
   * Private; only bind calls it, passing the root twice, as rootView and as layoutSignMedal.
   */
  private LayoutSignedviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imgSignMedal, @NonNull ImageView imgstar1, @NonNull ImageView imgstar2,
      @NonNull ImageView imgstar3, @NonNull ImageView imgstar4, @NonNull ImageView imgstar5,
      @NonNull ImageView imgstar6, @NonNull ConstraintLayout layoutSignMedal,
      @NonNull TextView tvSignMedal, @NonNull TextView tvSignMedalText) {
    this.rootView = rootView;
    this.imgSignMedal = imgSignMedal;
    this.imgstar1 = imgstar1;
    this.imgstar2 = imgstar2;
    this.imgstar3 = imgstar3;
    this.imgstar4 = imgstar4;
    this.imgstar5 = imgstar5;
    this.imgstar6 = imgstar6;
    this.layoutSignMedal = layoutSignMedal;
    this.tvSignMedal = tvSignMedal;
    this.tvSignMedalText = tvSignMedalText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSignedviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSignedviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so root is this layout's own top view; attaching happens afterwards
    // only when attachToParent is true, and then parent must not be null.
    View root = inflater.inflate(R.layout.layout_signedview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Expects a view inflated from layout_signedview; every child id except the root's is checked,
   * and the first miss throws.
   */
  @NonNull
  public static LayoutSignedviewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.imgSignMedal;
      ImageView imgSignMedal = ViewBindings.findChildViewById(rootView, id);
      if (imgSignMedal == null) {
        break missingId;
      }

      // The six stars are checked one after another; if imgstar4 is absent, imgstar1 to imgstar3
      // are found, id becomes R.id.imgstar4, and the break skips every later step.
      id = R.id.imgstar1;
      ImageView imgstar1 = ViewBindings.findChildViewById(rootView, id);
      if (imgstar1 == null) {
        break missingId;
      }

      id = R.id.imgstar2;
      ImageView imgstar2 = ViewBindings.findChildViewById(rootView, id);
      if (imgstar2 == null) {
        break missingId;
      }

      id = R.id.imgstar3;
      ImageView imgstar3 = ViewBindings.findChildViewById(rootView, id);
      if (imgstar3 == null) {
        break missingId;
      }

      id = R.id.imgstar4;
      ImageView imgstar4 = ViewBindings.findChildViewById(rootView, id);
      if (imgstar4 == null) {
        break missingId;
      }

      id = R.id.imgstar5;
      ImageView imgstar5 = ViewBindings.findChildViewById(rootView, id);
      if (imgstar5 == null) {
        break missingId;
      }

      id = R.id.imgstar6;
      ImageView imgstar6 = ViewBindings.findChildViewById(rootView, id);
      if (imgstar6 == null) {
        break missingId;
      }

      // No lookup here: findChildViewById searches only inside the root, so the root element
      // itself is taken directly. A root that is not a ConstraintLayout throws ClassCastException
      // at this cast, before the text views are checked.
      ConstraintLayout layoutSignMedal = (ConstraintLayout) rootView;

      // id is reassigned after the root cast, so a failure below still reports the right text
      // view.
      id = R.id.tvSignMedal;
      TextView tvSignMedal = ViewBindings.findChildViewById(rootView, id);
      if (tvSignMedal == null) {
        break missingId;
      }

      id = R.id.tvSignMedalText;
      TextView tvSignMedalText = ViewBindings.findChildViewById(rootView, id);
      if (tvSignMedalText == null) {
        break missingId;
      }

      return new LayoutSignedviewBinding((ConstraintLayout) rootView, imgSignMedal, imgstar1,
          imgstar2, imgstar3, imgstar4, imgstar5, imgstar6, layoutSignMedal, tvSignMedal,
          tvSignMedalText);
    }
    // Converts the failing id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
