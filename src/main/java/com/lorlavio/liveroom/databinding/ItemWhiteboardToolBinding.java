/*
 * Binds the whiteboard-tool item layout. inflate creates the layout without letting the inflater
 * attach it, optionally adds it to the given parent, and passes the root to bind. bind looks up
 * five image views by id and throws NullPointerException naming the first one that is absent. The
 * root LinearLayout is exposed both by getRoot and as whiteboardToolView.
 */
package com.lorlavio.liveroom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlavio.liveroom.R;

public final class ItemWhiteboardToolBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnChar;

  @NonNull
  public final ImageView btnEraser;

  @NonNull
  public final ImageView btnPen;

  @NonNull
  public final ImageView btnRect;

  @NonNull
  public final ImageView indicator;

  /**
   * Same object as rootView; the root is cast, not looked up.
   */
  @NonNull
  public final LinearLayout whiteboardToolView;

  private ItemWhiteboardToolBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnChar,
      @NonNull ImageView btnEraser, @NonNull ImageView btnPen, @NonNull ImageView btnRect,
      @NonNull ImageView indicator, @NonNull LinearLayout whiteboardToolView) {
    this.rootView = rootView;
    this.btnChar = btnChar;
    this.btnEraser = btnEraser;
    this.btnPen = btnPen;
    this.btnRect = btnRect;
    this.indicator = indicator;
    this.whiteboardToolView = whiteboardToolView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWhiteboardToolBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWhiteboardToolBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A parent only supplies LayoutParams here. attachToRoot stays false so the layout's root is
    // returned, and the attach below needs a non-null parent.
    View root = inflater.inflate(R.layout.item_whiteboard_tool, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWhiteboardToolBinding bind(@NonNull View rootView) {
    int id;
    // Any null lookup breaks out to the throw with id still set to the missing view's id, and the
    // remaining lookups are skipped.
    missingId: {
      id = R.id.btnChar;
      ImageView btnChar = ViewBindings.findChildViewById(rootView, id);
      if (btnChar == null) {
        break missingId;
      }

      id = R.id.btnEraser;
      ImageView btnEraser = ViewBindings.findChildViewById(rootView, id);
      if (btnEraser == null) {
        break missingId;
      }

      id = R.id.btnPen;
      ImageView btnPen = ViewBindings.findChildViewById(rootView, id);
      if (btnPen == null) {
        break missingId;
      }

      id = R.id.btnRect;
      ImageView btnRect = ViewBindings.findChildViewById(rootView, id);
      if (btnRect == null) {
        break missingId;
      }

      id = R.id.indicator;
      ImageView indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      LinearLayout whiteboardToolView = (LinearLayout) rootView;

      return new ItemWhiteboardToolBinding((LinearLayout) rootView, btnChar, btnEraser, btnPen,
          btnRect, indicator, whiteboardToolView);
    }
    // Full resource name in package:id/entry form. For example, it ends with id/btnPen when that
    // view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
