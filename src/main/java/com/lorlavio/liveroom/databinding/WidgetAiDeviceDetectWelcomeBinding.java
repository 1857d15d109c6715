/*
 * Binds the three child views of the widget_ai_device_detect_welcome layout, whose root is a
 * CardView, to typed public fields. inflate builds the tree and hands it to bind. bind checks
 * guideline, tips and welcome_icon in that order, and returns a binding only when all three exist.
 * Otherwise it throws and names the first id it could not find.
 */
package com.lorlavio.liveroom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlavio.liveroom.R;

/**
 * Fields are final and set once, so an instance refers to exactly one inflated tree.
 */
public final class WidgetAiDeviceDetectWelcomeBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final TextView tips;

  @NonNull
  public final ImageView welcomeIcon;

  private WidgetAiDeviceDetectWelcomeBinding(@NonNull CardView rootView,
      @NonNull Guideline guideline, @NonNull TextView tips, @NonNull ImageView welcomeIcon) {
    this.rootView = rootView;
    this.guideline = guideline;
    this.tips = tips;
    this.welcomeIcon = welcomeIcon;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetAiDeviceDetectWelcomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetAiDeviceDetectWelcomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the new root is returned; it is added to the parent below when
    // asked.
    View root = inflater.inflate(R.layout.widget_ai_device_detect_welcome, parent, false);
    // A true attachToParent with a null parent throws at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetAiDeviceDetectWelcomeBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a failed lookup can report its name.
    int id;
    // Each null result breaks out of the block; for example, if tips is absent, welcome_icon is
    // never looked up and the message names tips.
    missingId: {
      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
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

      // Throws ClassCastException if the layout root is not a CardView.
      return new WidgetAiDeviceDetectWelcomeBinding((CardView) rootView, guideline, tips,
          welcomeIcon);
    }
    // Reached only on a break; it reports the name of the last id that was assigned.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
