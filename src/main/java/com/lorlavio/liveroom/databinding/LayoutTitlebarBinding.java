/*
 * Gives typed access to the views of the title bar layout, so callers use fields instead of
 * repeated id lookups. Both inflate overloads build R.layout.layout_titlebar and hand the root to
 * bind. bind looks up each child by id in a fixed order and throws at the first required one that
 * is absent; otherwise it stores every view once through the private constructor. ivLogo,
 * linearLayout and linearLayout2 are looked up without a check, so they may hold null, while all
 * other fields are non-null. Because the fields are final, a binding keeps the references it found
 * at bind time.
 */
package com.lorlavio.liveroom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlavio.liveroom.R;

public final class LayoutTitlebarBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView btnChat;

  @NonNull
  public final ImageView btnEey;

  @NonNull
  public final ImageView btnHelp;

  @NonNull
  public final ImageView btnTheme;

  @NonNull
  public final Chronometer chronometer;

  @NonNull
  public final ImageView imgBtnBack;

  @NonNull
  public final ImageView imgBtnRefresh;

  /**
   * Null when the layout has no view with id iv_logo, because bind does not require it; check
   * before use.
   */
  @Nullable
  public final ImageView ivLogo;

  @NonNull
  public final ImageView ivMirror;

  @NonNull
  public final ImageView ivQuality;

  /**
   * May be null, like linearLayout2, since bind accepts the layout without it.
   */
  @Nullable
  public final LinearLayout linearLayout;

  @Nullable
  public final LinearLayout linearLayout2;

  @NonNull
  public final RelativeLayout roomStateView;

  /**
   * Holds the same object as rootView, because bind passes rootView for this parameter rather than
   * a looked-up child.
   */
  @NonNull
  public final View titleBarLayout;

  @NonNull
  public final TextView tvClassTitle;

  @NonNull
  public final TextView tvRoomId;

  @NonNull
  public final TextView tvState;

  @NonNull
  public final View viewUnread;

  private LayoutTitlebarBinding(@NonNull View rootView, @NonNull ImageView btnChat,
      @NonNull ImageView btnEey, @NonNull ImageView btnHelp, @NonNull ImageView btnTheme,
      @NonNull Chronometer chronometer, @NonNull ImageView imgBtnBack,
      @NonNull ImageView imgBtnRefresh, @Nullable ImageView ivLogo, @NonNull ImageView ivMirror,
      @NonNull ImageView ivQuality, @Nullable LinearLayout linearLayout,
      @Nullable LinearLayout linearLayout2, @NonNull RelativeLayout roomStateView,
      @NonNull View titleBarLayout, @NonNull TextView tvClassTitle, @NonNull TextView tvRoomId,
      @NonNull TextView tvState, @NonNull View viewUnread) {
    this.rootView = rootView;
    this.btnChat = btnChat;
    this.btnEey = btnEey;
    this.btnHelp = btnHelp;
    this.btnTheme = btnTheme;
    this.chronometer = chronometer;
    this.imgBtnBack = imgBtnBack;
    this.imgBtnRefresh = imgBtnRefresh;
    this.ivLogo = ivLogo;
    this.ivMirror = ivMirror;
    this.ivQuality = ivQuality;
    this.linearLayout = linearLayout;
    this.linearLayout2 = linearLayout2;
    this.roomStateView = roomStateView;
    this.titleBarLayout = titleBarLayout;
    this.tvClassTitle = tvClassTitle;
    this.tvRoomId = tvRoomId;
    this.tvState = tvState;
    this.viewUnread = viewUnread;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_ attributes are not turned into LayoutParams and
   * the view is not attached anywhere.
   */
  @NonNull
  public static LayoutTitlebarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTitlebarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching the root itself; the parent, when given, is
    // still used to build the root's layout params.
    View root = inflater.inflate(R.layout.layout_titlebar, parent, false);
    // parent must be non-null when attachToParent is true, or addView is called on null and throws
    // a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTitlebarBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so when a check breaks out of the block the error
    // can name the view that was missing.
    int id;
    // Every required lookup breaks out of this labeled block on null; success returns from inside,
    // so the code after the block runs only when a view is missing.
    missingId: {
      id = R.id.btnChat;
      ImageView btnChat = ViewBindings.findChildViewById(rootView, id);
      if (btnChat == null) {
        break missingId;
      }

      id = R.id.btnEey;
      ImageView btnEey = ViewBindings.findChildViewById(rootView, id);
      if (btnEey == null) {
        break missingId;
      }

      id = R.id.btnHelp;
      ImageView btnHelp = ViewBindings.findChildViewById(rootView, id);
      if (btnHelp == null) {
        break missingId;
      }

      id = R.id.btnTheme;
      ImageView btnTheme = ViewBindings.findChildViewById(rootView, id);
      if (btnTheme == null) {
        break missingId;
      }

      id = R.id.chronometer;
      Chronometer chronometer = ViewBindings.findChildViewById(rootView, id);
      if (chronometer == null) {
        break missingId;
      }

      id = R.id.imgBtnBack;
      ImageView imgBtnBack = ViewBindings.findChildViewById(rootView, id);
      if (imgBtnBack == null) {
        break missingId;
      }

      id = R.id.imgBtnRefresh;
      ImageView imgBtnRefresh = ViewBindings.findChildViewById(rootView, id);
      if (imgBtnRefresh == null) {
        break missingId;
      }

      // Optional view, may be null.
      ImageView ivLogo = ViewBindings.findChildViewById(rootView, R.id.iv_logo);

      id = R.id.ivMirror;
      ImageView ivMirror = ViewBindings.findChildViewById(rootView, id);
      if (ivMirror == null) {
        break missingId;
      }

      id = R.id.ivQuality;
      ImageView ivQuality = ViewBindings.findChildViewById(rootView, id);
      if (ivQuality == null) {
        break missingId;
      }

      // Optional views, may be null.
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, R.id.linearLayout);

      // Like ivLogo and linearLayout, this lookup leaves id untouched, so a missing optional view
      // neither breaks out nor changes which id an error would name.
      LinearLayout linearLayout2 = ViewBindings.findChildViewById(rootView, R.id.linearLayout2);

      id = R.id.roomStateView;
      RelativeLayout roomStateView = ViewBindings.findChildViewById(rootView, id);
      if (roomStateView == null) {
        break missingId;
      }

      id = R.id.tvClassTitle;
      TextView tvClassTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvClassTitle == null) {
        break missingId;
      }

      id = R.id.tvRoomId;
      TextView tvRoomId = ViewBindings.findChildViewById(rootView, id);
      if (tvRoomId == null) {
        break missingId;
      }

      id = R.id.tvState;
      TextView tvState = ViewBindings.findChildViewById(rootView, id);
      if (tvState == null) {
        break missingId;
      }

      id = R.id.viewUnread;
      View viewUnread = ViewBindings.findChildViewById(rootView, id);
      if (viewUnread == null) {
        break missingId;
      }

      // rootView appears twice, as the root and as titleBarLayout. Lookups stop at the first gap,
      // so if btnHelp and tvState were both absent, only btnHelp would be reported.
      return new LayoutTitlebarBinding(rootView, btnChat, btnEey, btnHelp, btnTheme, chronometer,
          imgBtnBack, imgBtnRefresh, ivLogo, ivMirror, ivQuality, linearLayout, linearLayout2,
          roomStateView, rootView, tvClassTitle, tvRoomId, tvState, viewUnread);
    }
    // getResourceName returns the full name in package:type/entry form, so the message names the
    // id together with its package.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
