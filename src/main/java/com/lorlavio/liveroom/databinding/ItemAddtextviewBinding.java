/*
 * Binds the add-text item layout, exposing its edtText TextView and its root ConstraintLayout.
 * bind finds edtText among the root's children and reuses the root itself as rootEditText, so two
 * fields point at the same view.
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

public final class ItemAddtextviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView edtText;

  @NonNull
  public final ConstraintLayout rootEditText;

  private ItemAddtextviewBinding(@NonNull ConstraintLayout rootView, @NonNull TextView edtText,
      @NonNull ConstraintLayout rootEditText) {
    this.rootView = rootView;
    this.edtText = edtText;
    this.rootEditText = rootEditText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAddtextviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAddtextviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_addtextview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAddtextviewBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to the error below with its ID.
    int id;
    missingId: {
      // edtText is the only child lookup, so any missing-view exception from this bind names
      // edtText.
      id = R.id.edtText;
      TextView edtText = ViewBindings.findChildViewById(rootView, id);
      if (edtText == null) {
        break missingId;
      }

      // findChildViewById searches only below the root and would not match the root's own id, so
      // the root is cast and used directly. As a result, rootEditText and getRoot() return the
      // same object.
      ConstraintLayout rootEditText = (ConstraintLayout) rootView;

      return new ItemAddtextviewBinding((ConstraintLayout) rootView, edtText, rootEditText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
