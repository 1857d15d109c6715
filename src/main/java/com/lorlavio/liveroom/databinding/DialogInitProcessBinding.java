/*
 * Gives typed access to a layout with a ConstraintLayout root and three text views. inflate builds
 * the tree unattached and attaches it only on request, then bind looks up each view by ID. bind
 * throws a NullPointerException naming the first ID that is not found.
 */
package com.lorlavio.liveroom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlavio.liveroom.R;

public final class DialogInitProcessBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView exit;

  @NonNull
  public final TextView refresh;

  @NonNull
  public final TextView text;

  /**
   * Private, so instances come only from bind after all three views were found.
   */
  private DialogInitProcessBinding(@NonNull ConstraintLayout rootView, @NonNull TextView exit,
      @NonNull TextView refresh, @NonNull TextView text) {
    this.rootView = rootView;
    this.exit = exit;
    this.refresh = refresh;
    this.text = text;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogInitProcessBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent and false: no attach and no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogInitProcessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_init_process, parent, false);
    // Requires a non-null parent when true, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogInitProcessBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id always holds the ID being searched, so after a break it names the first missing view.
    missingId: {
      id = R.id.exit;
      TextView exit = ViewBindings.findChildViewById(rootView, id);
      if (exit == null) {
        break missingId;
      }

      id = R.id.refresh;
      TextView refresh = ViewBindings.findChildViewById(rootView, id);
      if (refresh == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      return new DialogInitProcessBinding((ConstraintLayout) rootView, exit, refresh, text);
    }
    // Gives the full resource name, e.g. <package>:id/refresh, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
