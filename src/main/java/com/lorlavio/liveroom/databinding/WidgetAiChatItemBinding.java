/*
 * Gives typed access to the single text view of an AI chat list item, whose root must be a
 * RelativeLayout, through inflate and bind.
 */
package com.lorlavio.liveroom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlavio.liveroom.R;

public final class WidgetAiChatItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView listAiChatItemText;

  private WidgetAiChatItemBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView listAiChatItemText) {
    this.rootView = rootView;
    this.listAiChatItemText = listAiChatItemText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the root as RelativeLayout, its declared type, so no cast is needed at the call
    // site.
    return rootView;
  }

  @NonNull
  public static WidgetAiChatItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetAiChatItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached by the inflater; the check below adds the root only when attachToParent is
    // true, and then parent must be non-null.
    View root = inflater.inflate(R.layout.widget_ai_chat_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetAiChatItemBinding bind(@NonNull View rootView) {
    // Holds the only required id, so any failure reports list_ai_chat_item_text.
    int id;
    missingId: {
      id = R.id.list_ai_chat_item_text;
      TextView listAiChatItemText = ViewBindings.findChildViewById(rootView, id);
      if (listAiChatItemText == null) {
        break missingId;
      }

      // The cast throws a ClassCastException when the root is not a RelativeLayout, even though
      // the text view was found.
      return new WidgetAiChatItemBinding((RelativeLayout) rootView, listAiChatItemText);
    }
    // Reached only when list_ai_chat_item_text is missing; its full resource name ends the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
