/*
 * Binds the draw-text dialog layout: an EditText and a TextView looked up by id, plus the
 * ConstraintLayout root, which is exposed both by getRoot and as namePenView. inflate never lets
 * the inflater attach the layout; it adds the root to the parent itself when asked, then calls
 * bind, which throws NullPointerException naming the first missing id.
 */
package com.lorlavio.liveroom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlavio.liveroom.R;

public final class LayoutDrawtextDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText edtText;

  /**
   * Same instance as rootView.
   */
  @NonNull
  public final ConstraintLayout namePenView;

  @NonNull
  public final TextView tvBtnDown;

  private LayoutDrawtextDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText edtText, @NonNull ConstraintLayout namePenView,
      @NonNull TextView tvBtnDown) {
    this.rootView = rootView;
    this.edtText = edtText;
    this.namePenView = namePenView;
    this.tvBtnDown = tvBtnDown;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDrawtextDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDrawtextDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent gives LayoutParams only; the returned view is the layout's root, not the
    // parent.
    View root = inflater.inflate(R.layout.layout_drawtext_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDrawtextDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.edtText;
      EditText edtText = ViewBindings.findChildViewById(rootView, id);
      if (edtText == null) {
        break missingId;
      }

      // Cast rather than looked up, because the child search does not match the root. This line is
      // reached only if edtText was found.
      ConstraintLayout namePenView = (ConstraintLayout) rootView;

      id = R.id.tvBtnDown;
      TextView tvBtnDown = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnDown == null) {
        break missingId;
      }

      return new LayoutDrawtextDialogBinding((ConstraintLayout) rootView, edtText, namePenView,
          tvBtnDown);
    }
    // If tvBtnDown is absent, id still holds R.id.tvBtnDown here, and the message gives its name
    // in package:id/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
