/*
 * Wraps the loading dialog's layout, a LinearLayout root holding one CircularProgressIndicator.
 * inflate creates the view and passes it to bind, which returns the holder or throws a
 * NullPointerException naming the indicator's id if it is missing.
 */
package com.lorlavio.android.flat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.lorlavio.android.flat.R;

public final class LoadingDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CircularProgressIndicator loading;

  private LoadingDialogBinding(@NonNull LinearLayout rootView,
      @NonNull CircularProgressIndicator loading) {
    this.rootView = rootView;
    this.loading = loading;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoadingDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null; otherwise the parent only supplies
   * layout parameters during inflation.
   */
  @NonNull
  public static LoadingDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.loading_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must itself be a LinearLayout, because it is cast when the holder is built.
   */
  @NonNull
  public static LoadingDialogBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the missing view.
    int id;
    missingId: {
      id = R.id.loading;
      CircularProgressIndicator loading = rootView.findViewById(id);
      if (loading == null) {
        break missingId;
      }

      return new LoadingDialogBinding((LinearLayout) rootView, loading);
    }
    // Reached only when the indicator lookup returned null, so id still holds R.id.loading here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
