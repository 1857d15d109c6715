/*
 * Binds the item_msg_receive_txt layout: a LinearLayout root with a RoundImageView, a
 * RoundTextView and two TextViews. inflate builds the tree and hands it to bind. bind resolves the
 * four children in order (avatar, date, message, display name) and throws naming the first one
 * absent. A returned binding has all four child fields non-null and tied to one root.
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

import cn.jiguang.imui.view.RoundImageView;
import cn.jiguang.imui.view.RoundTextView;

import com.lorlavio.liveroom.R;

public final class ItemMsgReceiveTxtBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * RoundImageView and RoundTextView come from an outside IM UI library. The widget types in the
   * layout must match these field types, or the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final RoundImageView auroraIvMsgitemAvatar;

  @NonNull
  public final RoundTextView auroraTvMsgitemDate;

  @NonNull
  public final TextView auroraTvMsgitemMessage;

  @NonNull
  public final TextView auroraTvMsgitemReceiverDisplayName;

  private ItemMsgReceiveTxtBinding(@NonNull LinearLayout rootView,
      @NonNull RoundImageView auroraIvMsgitemAvatar, @NonNull RoundTextView auroraTvMsgitemDate,
      @NonNull TextView auroraTvMsgitemMessage,
      @NonNull TextView auroraTvMsgitemReceiverDisplayName) {
    this.rootView = rootView;
    this.auroraIvMsgitemAvatar = auroraIvMsgitemAvatar;
    this.auroraTvMsgitemDate = auroraTvMsgitemDate;
    this.auroraTvMsgitemMessage = auroraTvMsgitemMessage;
    this.auroraTvMsgitemReceiverDisplayName = auroraTvMsgitemReceiverDisplayName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMsgReceiveTxtBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMsgReceiveTxtBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When a parent is passed, it only supplies layout params here. addView does the attaching and
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_msg_receive_txt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMsgReceiveTxtBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to the error below with its ID.
    int id;
    missingId: {
      // Resource ids use underscores, such as aurora_iv_msgitem_avatar, while fields use camel
      // case, such as auroraIvMsgitemAvatar. id always holds the resource id of the lookup in
      // progress.
      id = R.id.aurora_iv_msgitem_avatar;
      RoundImageView auroraIvMsgitemAvatar = ViewBindings.findChildViewById(rootView, id);
      if (auroraIvMsgitemAvatar == null) {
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

      id = R.id.aurora_tv_msgitem_receiver_display_name;
      TextView auroraTvMsgitemReceiverDisplayName = ViewBindings.findChildViewById(rootView, id);
      if (auroraTvMsgitemReceiverDisplayName == null) {
        break missingId;
      }

      return new ItemMsgReceiveTxtBinding((LinearLayout) rootView, auroraIvMsgitemAvatar,
          auroraTvMsgitemDate, auroraTvMsgitemMessage, auroraTvMsgitemReceiverDisplayName);
    }
    // For a missing display-name view, the message ends with
    // :id/aurora_tv_msgitem_receiver_display_name, since the last id assigned before the break was
    // that view's.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
