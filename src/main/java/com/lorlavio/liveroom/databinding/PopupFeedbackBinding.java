/*
 * Gives typed access to the views of the feedback popup layout, whose root must be a LinearLayout.
 * inflate builds R.layout.popup_feedback and passes the root to bind. bind looks up five children
 * by id in turn; the first that is absent ends the lookup with a NullPointerException naming its
 * resource, and otherwise the private constructor stores them all. Every field is non-null once a
 * binding exists.
 */
package com.lorlavio.liveroom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlavio.liveroom.R;

public final class PopupFeedbackBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnSubmit;

  @NonNull
  public final EditText etFeedback;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvWordCount;

  private PopupFeedbackBinding(@NonNull LinearLayout rootView, @NonNull TextView btnSubmit,
      @NonNull EditText etFeedback, @NonNull ImageView ivClose, @NonNull RecyclerView recyclerView,
      @NonNull TextView tvWordCount) {
    this.rootView = rootView;
    this.btnSubmit = btnSubmit;
    this.etFeedback = etFeedback;
    this.ivClose = ivClose;
    this.recyclerView = recyclerView;
    this.tvWordCount = tvWordCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the root already typed as LinearLayout, so callers need no cast.
    return rootView;
  }

  @NonNull
  public static PopupFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.popup_feedback, parent, false);
    // A null parent combined with attachToParent true throws a NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupFeedbackBinding bind(@NonNull View rootView) {
    // Tracks the lookup in progress so the failure path after the block can name the missing view.
    int id;
    missingId: {
      id = R.id.btnSubmit;
      TextView btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.etFeedback;
      EditText etFeedback = ViewBindings.findChildViewById(rootView, id);
      if (etFeedback == null) {
        break missingId;
      }

      // The resource id is iv_close while the field is ivClose, so an error message shows the
      // underscored resource name.
      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tvWordCount;
      TextView tvWordCount = ViewBindings.findChildViewById(rootView, id);
      if (tvWordCount == null) {
        break missingId;
      }

      // The cast throws a ClassCastException if bind is given a root that is not a LinearLayout,
      // even after every child was found.
      return new PopupFeedbackBinding((LinearLayout) rootView, btnSubmit, etFeedback, ivClose,
          recyclerView, tvWordCount);
    }
    // For example, if btnSubmit and etFeedback exist but iv_close does not, id still holds
    // R.id.iv_close, and that name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
