/*
 * Binds the device-detection welcome layout to typed fields: a ConstraintLayout root, a guideline,
 * an icon and three TextViews for help text, start and tips. Both inflate overloads route their
 * new root into bind, which finds each child by id and passes all of them to the private
 * constructor. When a child is missing, bind throws a NullPointerException with that child's
 * resource name instead of returning a partly filled binding.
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

public final class WidgetDeviceDetectWelcomeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Layout anchor inside the ConstraintLayout; it is not drawn but other views in the layout may
   * be positioned against it.
   */
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final TextView helpText;

  @NonNull
  public final TextView start;

  @NonNull
  public final TextView tips;

  @NonNull
  public final ImageView welcomeIcon;

  private WidgetDeviceDetectWelcomeBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline guideline, @NonNull TextView helpText, @NonNull TextView start,
      @NonNull TextView tips, @NonNull ImageView welcomeIcon) {
    this.rootView = rootView;
    this.guideline = guideline;
    this.helpText = helpText;
    this.start = start;
    this.tips = tips;
    this.welcomeIcon = welcomeIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetDeviceDetectWelcomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no parent, so the root has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetDeviceDetectWelcomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is this layout's root, which is what bind
    // expects.
    View root = inflater.inflate(R.layout.widget_device_detect_welcome, parent, false);
    // A true flag with a null parent fails here on addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetDeviceDetectWelcomeBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is reported in the exception below.
    int id;
    // Order of checks is guideline, help_text, start, tips, welcome_icon; the first missing one is
    // the one reported.
    missingId: {
      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.help_text;
      TextView helpText = ViewBindings.findChildViewById(rootView, id);
      if (helpText == null) {
        break missingId;
      }

      id = R.id.start;
      TextView start = ViewBindings.findChildViewById(rootView, id);
      if (start == null) {
        break missingId;
      }

      id = R.id.tips;
      TextView tips = ViewBindings.findChildViewById(rootView, id);
      if (tips == null) {
        break missingId;
      }

      id = R.id.welcome_icon;
      ImageView welcomeIcon = ViewBindings.findChildViewById(rootView, id);
      if (welcomeIcon == null) {
        break missingId;
      }

      // The root cast happens only after every child is found; a root of another type throws
      // ClassCastException here.
      return new WidgetDeviceDetectWelcomeBinding((ConstraintLayout) rootView, guideline, helpText,
          start, tips, welcomeIcon);
    }
    // Only reachable by a break, so id is the failed lookup rather than a leftover value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
