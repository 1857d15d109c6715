/*
 * Binds the color picker layout: a LinearLayout root, exposed both as the root and as
 * colorPickView, holding a GridView, an ImageView and a SeekBar. bind first takes the root as
 * colorPickView, then resolves gvColor, ivType and seekbar in that order. It throws for the first
 * of these it cannot find.
 */
package com.lorlavio.liveroom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlavio.liveroom.R;

public final class ItemColorPickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout colorPickView;

  @NonNull
  public final GridView gvColor;

  @NonNull
  public final ImageView ivType;

  @NonNull
  public final SeekBar seekbar;

  private ItemColorPickerBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout colorPickView, @NonNull GridView gvColor, @NonNull ImageView ivType,
      @NonNull SeekBar seekbar) {
    this.rootView = rootView;
    this.colorPickView = colorPickView;
    this.gvColor = gvColor;
    this.ivType = ivType;
    this.seekbar = seekbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemColorPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemColorPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_color_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemColorPickerBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to the error below with its ID.
    int id;
    missingId: {
      // The root cast comes first and sets no id. A root that is not a LinearLayout throws
      // ClassCastException here, before any lookup, and never reaches the missing-view message.
      LinearLayout colorPickView = (LinearLayout) rootView;

      // From here on, id tracks the current lookup. For example, a missing seekbar with the other
      // two present gives a message naming seekbar.
      id = R.id.gvColor;
      GridView gvColor = ViewBindings.findChildViewById(rootView, id);
      if (gvColor == null) {
        break missingId;
      }

      id = R.id.ivType;
      ImageView ivType = ViewBindings.findChildViewById(rootView, id);
      if (ivType == null) {
        break missingId;
      }

      id = R.id.seekbar;
      SeekBar seekbar = ViewBindings.findChildViewById(rootView, id);
      if (seekbar == null) {
        break missingId;
      }

      // colorPickView and the rootView field hold the same LinearLayout, so getRoot() and
      // colorPickView return one object.
      return new ItemColorPickerBinding((LinearLayout) rootView, colorPickView, gvColor, ivType,
          seekbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
