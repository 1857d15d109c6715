/*
 * Wraps the item_msg_send_text layout, whose root is a LinearLayout, and exposes six child views
 * as final fields: a resend button, an avatar, a sending progress bar, a date, the message text
 * and the sender display name. Both inflate overloads pass the inflated tree to bind. bind is the
 * only caller of the private constructor, so an instance exists only after every child has been
 * found. A missing child stops binding with a NullPointerException that names that child's
 * resource, so a half-filled object is never returned.
 */
package com.lorlavio.liveroom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jiguang.imui.view.RoundImageView;
import cn.jiguang.imui.view.RoundTextView;

import com.lorlavio.liveroom.R;

public final class ItemMsgSendTextBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton auroraIbMsgitemResend;

  @NonNull
  public final RoundImageView auroraIvMsgitemAvatar;

  @NonNull
  public final ProgressBar auroraPbMsgitemSending;

  @NonNull
  public final RoundTextView auroraTvMsgitemDate;

  @NonNull
  public final TextView auroraTvMsgitemMessage;

  @NonNull
  public final TextView auroraTvMsgitemSenderDisplayName;

  /**
   * Private so that instances come only from bind, after each argument has been checked to be
   * non-null.
   */
  private ItemMsgSendTextBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton auroraIbMsgitemResend, @NonNull RoundImageView auroraIvMsgitemAvatar,
      @NonNull ProgressBar auroraPbMsgitemSending, @NonNull RoundTextView auroraTvMsgitemDate,
      @NonNull TextView auroraTvMsgitemMessage,
      @NonNull TextView auroraTvMsgitemSenderDisplayName) {
    this.rootView = rootView;
    this.auroraIbMsgitemResend = auroraIbMsgitemResend;
    this.auroraIvMsgitemAvatar = auroraIvMsgitemAvatar;
    this.auroraPbMsgitemSending = auroraPbMsgitemSending;
    this.auroraTvMsgitemDate = auroraTvMsgitemDate;
    this.auroraTvMsgitemMessage = auroraTvMsgitemMessage;
    this.auroraTvMsgitemSenderDisplayName = auroraTvMsgitemSenderDisplayName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the root gets no layout params derived from a
   * parent.
   */
  @NonNull
  public static ItemMsgSendTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMsgSendTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so LayoutInflater can build matching layout params for the root.
    // Attachment is done by hand below, so bind always receives the layout root rather than the
    // parent.
    View root = inflater.inflate(R.layout.item_msg_send_text, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMsgSendTextBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its ID.
    int id;
    // Each failed lookup breaks out of this block past the return and leaves id set to the ID just
    // tried. For example, if the resend button and avatar are found but the progress bar is not,
    // id is R.id.aurora_pb_msgitem_sending when control reaches the throw.
    missingId: {
      id = R.id.aurora_ib_msgitem_resend;
      ImageButton auroraIbMsgitemResend = ViewBindings.findChildViewById(rootView, id);
      if (auroraIbMsgitemResend == null) {
        break missingId;
      }

      id = R.id.aurora_iv_msgitem_avatar;
      RoundImageView auroraIvMsgitemAvatar = ViewBindings.findChildViewById(rootView, id);
      if (auroraIvMsgitemAvatar == null) {
        break missingId;
      }

      id = R.id.aurora_pb_msgitem_sending;
      ProgressBar auroraPbMsgitemSending = ViewBindings.findChildViewById(rootView, id);
      if (auroraPbMsgitemSending == null) {
        break missingId;
      }

      id = R.id.aurora_tv_msgitem_date;
      RoundTextView auroraTvMsgitemDate = ViewBindings.findChildViewById(rootView, id);
      if (auroraTvMsgitemDate == null) {
        break missingId;
      }

      id = R.id.aurora_tv_msgitem_message;
      TextView auroraTvMsgitemMessage = ViewBindings.findChildViewById(rootView, id);
      if (auroraTvMsgitemMessage == null) {
        break missingId;
      }

      id = R.id.aurora_tv_msgitem_sender_display_name;
      TextView auroraTvMsgitemSenderDisplayName = ViewBindings.findChildViewById(rootView, id);
      if (auroraTvMsgitemSenderDisplayName == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other root type makes this cast fail.
      return new ItemMsgSendTextBinding((LinearLayout) rootView, auroraIbMsgitemResend,
          auroraIvMsgitemAvatar, auroraPbMsgitemSending, auroraTvMsgitemDate,
          auroraTvMsgitemMessage, auroraTvMsgitemSenderDisplayName);
    }
    // Converts the numeric ID into its resource name, so the error message shows which view the
    // layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
