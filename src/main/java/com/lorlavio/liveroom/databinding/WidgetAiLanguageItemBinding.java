/*
 * Binds the widget_ai_language_item layout, a LinearLayout holding one TextView. inflate builds
 * the tree and passes it to bind. bind looks up grid_item_text and either returns a binding or
 * throws with that id's name.
 */
package com.lorlavio.liveroom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlavio.liveroom.R;

/**
 * Holds the root and its single text view, both final and set once at bind time.
 */
public final class WidgetAiLanguageItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView gridItemText;

  private WidgetAiLanguageItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView gridItemText) {
    this.rootView = rootView;
    this.gridItemText = gridItemText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetAiLanguageItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetAiLanguageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned view is the item root itself; when attachToParent is
    // true the parent must be non-null for addView.
    View root = inflater.inflate(R.layout.widget_ai_language_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetAiLanguageItemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a failed lookup can report its name.
    int id;
    // Only one lookup exists, so any failure always reports grid_item_text.
    missingId: {
      id = R.id.grid_item_text;
      TextView gridItemText = ViewBindings.findChildViewById(rootView, id);
      if (gridItemText == null) {
        break missingId;
      }

      // Requires the layout root to be a LinearLayout, or the cast throws ClassCastException.
      return new WidgetAiLanguageItemBinding((LinearLayout) rootView, gridItemText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
