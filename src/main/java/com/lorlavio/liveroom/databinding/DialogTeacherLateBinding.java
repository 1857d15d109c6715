/*
 * Binds the teacher-late dialog layout: a ConstraintLayout root with three TextViews (cancel,
 * sure, teacherLateTitle), a body TextView (text) and an inner ConstraintLayout. inflate builds
 * the tree and hands it to bind. bind resolves the five children in a fixed order and stops at the
 * first one it cannot find, so the exception names only that first missing view.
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

/**
 * Instances are created only through bind, so every public field is non-null once a binding is
 * returned.
 */
public final class DialogTeacherLateBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final TextView sure;

  @NonNull
  public final ConstraintLayout teacherLateLayout;

  @NonNull
  public final TextView teacherLateTitle;

  @NonNull
  public final TextView text;

  private DialogTeacherLateBinding(@NonNull ConstraintLayout rootView, @NonNull TextView cancel,
      @NonNull TextView sure, @NonNull ConstraintLayout teacherLateLayout,
      @NonNull TextView teacherLateTitle, @NonNull TextView text) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.sure = sure;
    this.teacherLateLayout = teacherLateLayout;
    this.teacherLateTitle = teacherLateTitle;
    this.text = text;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTeacherLateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTeacherLateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent while leaving attach false lets the parent's layout params size the root.
    // The actual add is left to the explicit addView call.
    View root = inflater.inflate(R.layout.dialog_teacher_late, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTeacherLateBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to the error below with its ID.
    int id;
    missingId: {
      // Lookups run in this order: cancel, sure, teacherLateLayout, teacherLateTitle, text. If
      // both sure and text are missing, id still holds R.id.sure at the break, so only sure is
      // reported.
      id = R.id.cancel;
      TextView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.sure;
      TextView sure = ViewBindings.findChildViewById(rootView, id);
      if (sure == null) {
        break missingId;
      }

      id = R.id.teacherLateLayout;
      ConstraintLayout teacherLateLayout = ViewBindings.findChildViewById(rootView, id);
      if (teacherLateLayout == null) {
        break missingId;
      }

      id = R.id.teacherLateTitle;
      TextView teacherLateTitle = ViewBindings.findChildViewById(rootView, id);
      if (teacherLateTitle == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      return new DialogTeacherLateBinding((ConstraintLayout) rootView, cancel, sure,
          teacherLateLayout, teacherLateTitle, text);
    }
    // getResourceName returns the package:type/entry form, for example ending in :id/cancel. It
    // throws Resources.NotFoundException if the id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
