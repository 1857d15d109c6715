/*
 * Binds the item_reserve_video_view layout: a CardView root holding a bg_video ConstraintLayout, a
 * head image, a student name text and a teacher-not-in-room text. inflate produces the tree and
 * defers to bind. bind looks the four children up in a fixed order and builds the instance through
 * the private constructor only when all are present. videoViewCardView is the root itself, not a
 * separate child.
 */
package com.lorlavio.liveroom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlavio.liveroom.R;

public final class ItemReserveVideoViewBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ConstraintLayout bgVideo;

  @NonNull
  public final ImageView imgHead;

  @NonNull
  public final TextView tvStudentName;

  @NonNull
  public final TextView tvTeacherNotInRoom;

  /**
   * Holds the same object as rootView.
   */
  @NonNull
  public final CardView videoViewCardView;

  private ItemReserveVideoViewBinding(@NonNull CardView rootView,
      @NonNull ConstraintLayout bgVideo, @NonNull ImageView imgHead,
      @NonNull TextView tvStudentName, @NonNull TextView tvTeacherNotInRoom,
      @NonNull CardView videoViewCardView) {
    this.rootView = rootView;
    this.bgVideo = bgVideo;
    this.imgHead = imgHead;
    this.tvStudentName = tvStudentName;
    this.tvTeacherNotInRoom = tvTeacherNotInRoom;
    this.videoViewCardView = videoViewCardView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemReserveVideoViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemReserveVideoViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params; attachment is handled separately below.
    View root = inflater.inflate(R.layout.item_reserve_video_view, parent, false);
    // Requires a non-null parent when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemReserveVideoViewBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its ID.
    int id;
    // Lookups run in the order bg_video, imgHead, tvStudentName, tvTeacherNotInRoom, and the first
    // null one is reported. If imgHead and tvStudentName are both absent, only imgHead appears in
    // the message.
    missingId: {
      id = R.id.bg_video;
      ConstraintLayout bgVideo = ViewBindings.findChildViewById(rootView, id);
      if (bgVideo == null) {
        break missingId;
      }

      id = R.id.imgHead;
      ImageView imgHead = ViewBindings.findChildViewById(rootView, id);
      if (imgHead == null) {
        break missingId;
      }

      id = R.id.tvStudentName;
      TextView tvStudentName = ViewBindings.findChildViewById(rootView, id);
      if (tvStudentName == null) {
        break missingId;
      }

      id = R.id.tvTeacherNotInRoom;
      TextView tvTeacherNotInRoom = ViewBindings.findChildViewById(rootView, id);
      if (tvTeacherNotInRoom == null) {
        break missingId;
      }

      // Casts the root rather than searching for it, so this step is placed after the lookups and
      // needs no null check.
      CardView videoViewCardView = (CardView) rootView;

      // Requires the root to be a CardView; both this cast and the earlier alias depend on it.
      return new ItemReserveVideoViewBinding((CardView) rootView, bgVideo, imgHead,
          tvStudentName, tvTeacherNotInRoom, videoViewCardView);
    }
    // id still holds the ID of the lookup that failed, which is turned into a readable resource
    // name here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
