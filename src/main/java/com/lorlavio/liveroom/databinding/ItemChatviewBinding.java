/*
 * Holds typed references to the item_chatview layout: a ConstraintLayout root plus twelve
 * children, including an EditText, a GridView and a MessageList. Both inflate overloads build the
 * tree and pass it to bind. bind resolves the twelve children one by one in a fixed order, stops
 * at the first one absent and reuses the root as chatView. A returned binding therefore has all
 * thirteen public fields non-null and pointing into one view tree.
 */
package com.lorlavio.liveroom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.jiguang.imui.messages.MessageList;

import com.lorlavio.liveroom.R;

/**
 * Each field is final and set once by the private constructor, so a binding always refers to the
 * tree it was bound to. A different root needs a new bind call.
 */
public final class ItemChatviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnFace;

  @NonNull
  public final TextView btnSend;

  @NonNull
  public final TextView chatTitle;

  @NonNull
  public final ConstraintLayout chatView;

  @NonNull
  public final EditText eTtext;

  @NonNull
  public final LinearLayout editLayout;

  @NonNull
  public final FrameLayout faceBg;

  @NonNull
  public final GridView faceGridView;

  @NonNull
  public final RelativeLayout faceToolView;

  @NonNull
  public final ImageView ivChatState;

  @NonNull
  public final RelativeLayout layouttopchat;

  /**
   * MessageList comes from an outside IM UI library. The assignment from findChildViewById is not
   * checked at compile time, so a view of another type under msgList fails at runtime with
   * ClassCastException.
   */
  @NonNull
  public final MessageList msgList;

  @NonNull
  public final TextView tvInputNum;

  private ItemChatviewBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView btnFace,
      @NonNull TextView btnSend, @NonNull TextView chatTitle, @NonNull ConstraintLayout chatView,
      @NonNull EditText eTtext, @NonNull LinearLayout editLayout, @NonNull FrameLayout faceBg,
      @NonNull GridView faceGridView, @NonNull RelativeLayout faceToolView,
      @NonNull ImageView ivChatState, @NonNull RelativeLayout layouttopchat,
      @NonNull MessageList msgList, @NonNull TextView tvInputNum) {
    this.rootView = rootView;
    this.btnFace = btnFace;
    this.btnSend = btnSend;
    this.chatTitle = chatTitle;
    this.chatView = chatView;
    this.eTtext = eTtext;
    this.editLayout = editLayout;
    this.faceBg = faceBg;
    this.faceGridView = faceGridView;
    this.faceToolView = faceToolView;
    this.ivChatState = ivChatState;
    this.layouttopchat = layouttopchat;
    this.msgList = msgList;
    this.tvInputNum = tvInputNum;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChatviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChatviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached. When attachToParent is true, the explicit addView call needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.item_chatview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChatviewBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to the error below with its ID.
    int id;
    missingId: {
      // The lookup order decides which id the exception reports. If btnFace and msgList are both
      // absent, id is still R.id.btnFace at the break, so only btnFace is named.
      id = R.id.btnFace;
      ImageView btnFace = ViewBindings.findChildViewById(rootView, id);
      if (btnFace == null) {
        break missingId;
      }

      id = R.id.btnSend;
      TextView btnSend = ViewBindings.findChildViewById(rootView, id);
      if (btnSend == null) {
        break missingId;
      }

      id = R.id.chatTitle;
      TextView chatTitle = ViewBindings.findChildViewById(rootView, id);
      if (chatTitle == null) {
        break missingId;
      }

      // chatView is the root, not a child, because findChildViewById looks only beneath rootView.
      // This step leaves id untouched, so a later failure still reports the right view.
      ConstraintLayout chatView = (ConstraintLayout) rootView;

      id = R.id.eTtext;
      EditText eTtext = ViewBindings.findChildViewById(rootView, id);
      if (eTtext == null) {
        break missingId;
      }

      id = R.id.edit_layout;
      LinearLayout editLayout = ViewBindings.findChildViewById(rootView, id);
      if (editLayout == null) {
        break missingId;
      }

      id = R.id.faceBg;
      FrameLayout faceBg = ViewBindings.findChildViewById(rootView, id);
      if (faceBg == null) {
        break missingId;
      }

      id = R.id.faceGridView;
      GridView faceGridView = ViewBindings.findChildViewById(rootView, id);
      if (faceGridView == null) {
        break missingId;
      }

      id = R.id.faceToolView;
      RelativeLayout faceToolView = ViewBindings.findChildViewById(rootView, id);
      if (faceToolView == null) {
        break missingId;
      }

      id = R.id.ivChatState;
      ImageView ivChatState = ViewBindings.findChildViewById(rootView, id);
      if (ivChatState == null) {
        break missingId;
      }

      id = R.id.layouttopchat;
      RelativeLayout layouttopchat = ViewBindings.findChildViewById(rootView, id);
      if (layouttopchat == null) {
        break missingId;
      }

      id = R.id.msgList;
      MessageList msgList = ViewBindings.findChildViewById(rootView, id);
      if (msgList == null) {
        break missingId;
      }

      id = R.id.tvInputNum;
      TextView tvInputNum = ViewBindings.findChildViewById(rootView, id);
      if (tvInputNum == null) {
        break missingId;
      }

      // Arguments must follow the private constructor's parameter order. Neighbours share types
      // such as TextView and RelativeLayout, so a swap would still compile and bind the wrong
      // views.
      return new ItemChatviewBinding((ConstraintLayout) rootView, btnFace, btnSend, chatTitle,
          chatView, eTtext, editLayout, faceBg, faceGridView, faceToolView, ivChatState,
          layouttopchat, msgList, tvInputNum);
    }
    // This line is reached only through a break, with id holding the resource id that failed. The
    // message then ends with a name such as :id/tvInputNum.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
