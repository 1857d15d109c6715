/*
 * Gives typed access to the seven child views of the widget_device_detect_cocos layout through
 * final fields. Both inflate overloads create the view tree and pass its root to bind. bind looks
 * each child up by id in a fixed order, then either returns a fully filled binding or throws
 * naming the first id it could not find.
 */
package com.lorlavio.liveroom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlavio.liveroom.R;

public final class WidgetDeviceDetectCocosBinding implements ViewBinding {
  /**
   * Root of the tree; bind casts its argument to ConstraintLayout, so a root of another type fails
   * with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout cocosContainer;

  @NonNull
  public final Guideline cocosGuideline;

  @NonNull
  public final WebView cocosView;

  @NonNull
  public final TextView helpText;

  @NonNull
  public final Button pass;

  @NonNull
  public final TextView tips;

  @NonNull
  public final Button unPass;

  private WidgetDeviceDetectCocosBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout cocosContainer, @NonNull Guideline cocosGuideline,
      @NonNull WebView cocosView, @NonNull TextView helpText, @NonNull Button pass,
      @NonNull TextView tips, @NonNull Button unPass) {
    this.rootView = rootView;
    this.cocosContainer = cocosContainer;
    this.cocosGuideline = cocosGuideline;
    this.cocosView = cocosView;
    this.helpText = helpText;
    this.pass = pass;
    this.tips = tips;
    this.unPass = unPass;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetDeviceDetectCocosBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetDeviceDetectCocosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false so that a non-null parent still supplies the root's
    // layout params, then attaches by hand below. When attachToParent is true, parent must not be
    // null, because addView is called on it.
    View root = inflater.inflate(R.layout.widget_device_detect_cocos, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetDeviceDetectCocosBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it holding the missing id. For example, if
    // cocos_container is found but cocos_guideline is not, the message names cocos_guideline and
    // the later ids are never checked.
    missingId: {
      id = R.id.cocos_container;
      // Null means no view under rootView has this id; a view of another type with this id fails
      // here with ClassCastException instead.
      FrameLayout cocosContainer = ViewBindings.findChildViewById(rootView, id);
      if (cocosContainer == null) {
        break missingId;
      }

      id = R.id.cocos_guideline;
      Guideline cocosGuideline = ViewBindings.findChildViewById(rootView, id);
      if (cocosGuideline == null) {
        break missingId;
      }

      id = R.id.cocos_view;
      WebView cocosView = ViewBindings.findChildViewById(rootView, id);
      if (cocosView == null) {
        break missingId;
      }

      id = R.id.help_text;
      TextView helpText = ViewBindings.findChildViewById(rootView, id);
      if (helpText == null) {
        break missingId;
      }

      id = R.id.pass;
      Button pass = ViewBindings.findChildViewById(rootView, id);
      if (pass == null) {
        break missingId;
      }

      id = R.id.tips;
      TextView tips = ViewBindings.findChildViewById(rootView, id);
      if (tips == null) {
        break missingId;
      }

      id = R.id.unPass;
      Button unPass = ViewBindings.findChildViewById(rootView, id);
      if (unPass == null) {
        break missingId;
      }

      return new WidgetDeviceDetectCocosBinding((ConstraintLayout) rootView, cocosContainer,
          cocosGuideline, cocosView, helpText, pass, tips, unPass);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
