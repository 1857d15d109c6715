/*
 * Gives typed access to a layout with a LinearLayout root and two text views. inflate builds the
 * tree without attaching it, optionally adds it to a parent, and passes it to bind. bind finds
 * both views by ID or throws, naming the first one that is missing.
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

public final class DialogRefreshCompleteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnResolved;

  @NonNull
  public final TextView btnUnresolved;

  /**
   * Private, so only bind creates instances, after both views were found.
   */
  private DialogRefreshCompleteBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnResolved, @NonNull TextView btnUnresolved) {
    this.rootView = rootView;
    this.btnResolved = btnResolved;
    this.btnUnresolved = btnUnresolved;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRefreshCompleteBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as a null parent with no attach, so the root gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRefreshCompleteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_refresh_complete, parent, false);
    // A true flag needs a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRefreshCompleteBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is set before each lookup, so after a break it names the view that was not found.
    missingId: {
      id = R.id.btn_resolved;
      TextView btnResolved = ViewBindings.findChildViewById(rootView, id);
      if (btnResolved == null) {
        break missingId;
      }

      id = R.id.btn_unresolved;
      TextView btnUnresolved = ViewBindings.findChildViewById(rootView, id);
      if (btnUnresolved == null) {
        break missingId;
      }

      return new DialogRefreshCompleteBinding((LinearLayout) rootView, btnResolved, btnUnresolved);
    }
    // Converts the id to its resource name, e.g. <package>:id/btn_unresolved, for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
