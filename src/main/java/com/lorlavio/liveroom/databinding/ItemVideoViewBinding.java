/*
 * Holds typed references to the views of one inflated layout, a card root plus 27 descendant
 * views, so callers can reach them without repeated lookups. Either inflate method inflates the
 * layout without letting the inflater attach it, optionally adds the root to a parent, and then
 * passes the root to bind. bind looks up each child by id in a fixed order and stops at the first
 * one that comes back null, throwing NullPointerException with that id's resource name. Only when
 * every lookup succeeds does it call the private constructor. The card root is stored twice, as
 * the object returned by getRoot and as videoViewCardView.
 */
package com.lorlavio.liveroom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.lorlavio.liveroom.R;

public final class ItemVideoViewBinding implements ViewBinding {
  /**
   * The layout's root, returned by getRoot. bind stores the same object in videoViewCardView
   * because that id belongs to the root itself, and the root is not found by the child search.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final RelativeLayout agoravideoView;

  @NonNull
  public final LottieAnimationView animationView;

  @NonNull
  public final ImageView imgAnser;

  @NonNull
  public final ImageView imgBtnVideoOlynteacher;

  @NonNull
  public final ImageView imgCap;

  @NonNull
  public final ImageView imgSign;

  @NonNull
  public final ImageView imgStar;

  @NonNull
  public final ImageView imgVideoHeader;

  @NonNull
  public final ImageView ivHandUp;

  @NonNull
  public final ImageView ivMedal;

  @NonNull
  public final ImageView ivVideoWallMic;

  @NonNull
  public final ConstraintLayout layoutContent;

  @NonNull
  public final LinearLayout layoutPrise;

  @NonNull
  public final LinearLayout layoutStar;

  @NonNull
  public final ConstraintLayout phoneDefaultLayout;

  @NonNull
  public final ImageView phoneImgVideoHeader;

  @NonNull
  public final LinearLayout phoneStarLayout;

  @NonNull
  public final TextView phoneTvName;

  @NonNull
  public final TextView phoneTvPraiseNum;

  @NonNull
  public final TextView phoneTvStarNum;

  @NonNull
  public final TextView tvMedalNum;

  @NonNull
  public final TextView tvMirror;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvStarNum;

  @NonNull
  public final TextView tvTeacherNotInRoom;

  @NonNull
  public final TextView tvToast;

  /**
   * Same instance as rootView. It is cast from the root rather than looked up, so it never
   * triggers the missing-view exception.
   */
  @NonNull
  public final CardView videoViewCardView;

  /**
   * Typed as plain View, so any view class placed under this id is accepted without a narrower
   * cast.
   */
  @NonNull
  public final View volView;

  private ItemVideoViewBinding(@NonNull CardView rootView, @NonNull RelativeLayout agoravideoView,
      @NonNull LottieAnimationView animationView, @NonNull ImageView imgAnser,
      @NonNull ImageView imgBtnVideoOlynteacher, @NonNull ImageView imgCap,
      @NonNull ImageView imgSign, @NonNull ImageView imgStar, @NonNull ImageView imgVideoHeader,
      @NonNull ImageView ivHandUp, @NonNull ImageView ivMedal, @NonNull ImageView ivVideoWallMic,
      @NonNull ConstraintLayout layoutContent, @NonNull LinearLayout layoutPrise,
      @NonNull LinearLayout layoutStar, @NonNull ConstraintLayout phoneDefaultLayout,
      @NonNull ImageView phoneImgVideoHeader, @NonNull LinearLayout phoneStarLayout,
      @NonNull TextView phoneTvName, @NonNull TextView phoneTvPraiseNum,
      @NonNull TextView phoneTvStarNum, @NonNull TextView tvMedalNum, @NonNull TextView tvMirror,
      @NonNull TextView tvName, @NonNull TextView tvStarNum, @NonNull TextView tvTeacherNotInRoom,
      @NonNull TextView tvToast, @NonNull CardView videoViewCardView, @NonNull View volView) {
    this.rootView = rootView;
    this.agoravideoView = agoravideoView;
    this.animationView = animationView;
    this.imgAnser = imgAnser;
    this.imgBtnVideoOlynteacher = imgBtnVideoOlynteacher;
    this.imgCap = imgCap;
    this.imgSign = imgSign;
    this.imgStar = imgStar;
    this.imgVideoHeader = imgVideoHeader;
    this.ivHandUp = ivHandUp;
    this.ivMedal = ivMedal;
    this.ivVideoWallMic = ivVideoWallMic;
    this.layoutContent = layoutContent;
    this.layoutPrise = layoutPrise;
    this.layoutStar = layoutStar;
    this.phoneDefaultLayout = phoneDefaultLayout;
    this.phoneImgVideoHeader = phoneImgVideoHeader;
    this.phoneStarLayout = phoneStarLayout;
    this.phoneTvName = phoneTvName;
    this.phoneTvPraiseNum = phoneTvPraiseNum;
    this.phoneTvStarNum = phoneTvStarNum;
    this.tvMedalNum = tvMedalNum;
    this.tvMirror = tvMirror;
    this.tvName = tvName;
    this.tvStarNum = tvStarNum;
    this.tvTeacherNotInRoom = tvTeacherNotInRoom;
    this.tvToast = tvToast;
    this.videoViewCardView = videoViewCardView;
    this.volView = volView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    // Narrows ViewBinding's View return type to CardView, so callers get the card without casting.
    return rootView;
  }

  @NonNull
  public static ItemVideoViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no ViewGroup to build LayoutParams from, so the root's
    // layout_ attributes are not applied; use the three-argument form when a parent is known.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVideoViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so the inflater returns the layout's own root rather than the
    // parent, while a non-null parent still supplies LayoutParams; attaching is done separately
    // below.
    View root = inflater.inflate(R.layout.item_video_view, parent, false);
    if (attachToParent) {
      // Precondition: parent must be non-null whenever attachToParent is true, because addView is
      // called on it directly.
      parent.addView(root);
    }
    // bind works on the inflated root in both cases, so the binding is the same whether or not the
    // root was attached.
    return bind(root);
  }

  @NonNull
  public static ItemVideoViewBinding bind(@NonNull View rootView) {
    // Set before each lookup, so when a break leaves the block it still holds the id whose view
    // came back null; the code after the block reports that id.
    int id;
    // Labeled block: a null lookup breaks out of it, skipping the constructor call, and control
    // falls through to the throw. Lookups run in this order and stop at the first missing view, so
    // only that one is reported.
    missingId: {
      id = R.id.agoravideoView;
      // findChildViewById searches the root's descendants, not the root itself. Its return type is
      // inferred from the variable, so a view of another class under this id fails with
      // ClassCastException here instead of returning null.
      RelativeLayout agoravideoView = ViewBindings.findChildViewById(rootView, id);
      if (agoravideoView == null) {
        break missingId;
      }

      id = R.id.animationView;
      LottieAnimationView animationView = ViewBindings.findChildViewById(rootView, id);
      if (animationView == null) {
        break missingId;
      }

      id = R.id.imgAnser;
      ImageView imgAnser = ViewBindings.findChildViewById(rootView, id);
      if (imgAnser == null) {
        break missingId;
      }

      id = R.id.imgBtnVideoOlynteacher;
      ImageView imgBtnVideoOlynteacher = ViewBindings.findChildViewById(rootView, id);
      if (imgBtnVideoOlynteacher == null) {
        break missingId;
      }

      id = R.id.imgCap;
      ImageView imgCap = ViewBindings.findChildViewById(rootView, id);
      if (imgCap == null) {
        break missingId;
      }

      id = R.id.imgSign;
      ImageView imgSign = ViewBindings.findChildViewById(rootView, id);
      if (imgSign == null) {
        break missingId;
      }

      id = R.id.imgStar;
      ImageView imgStar = ViewBindings.findChildViewById(rootView, id);
      if (imgStar == null) {
        break missingId;
      }

      id = R.id.imgVideoHeader;
      ImageView imgVideoHeader = ViewBindings.findChildViewById(rootView, id);
      if (imgVideoHeader == null) {
        break missingId;
      }

      id = R.id.ivHandUp;
      ImageView ivHandUp = ViewBindings.findChildViewById(rootView, id);
      if (ivHandUp == null) {
        break missingId;
      }

      id = R.id.ivMedal;
      ImageView ivMedal = ViewBindings.findChildViewById(rootView, id);
      if (ivMedal == null) {
        break missingId;
      }

      id = R.id.ivVideoWallMic;
      ImageView ivVideoWallMic = ViewBindings.findChildViewById(rootView, id);
      if (ivVideoWallMic == null) {
        break missingId;
      }

      id = R.id.layoutContent;
      ConstraintLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutContent == null) {
        break missingId;
      }

      id = R.id.layoutPrise;
      LinearLayout layoutPrise = ViewBindings.findChildViewById(rootView, id);
      if (layoutPrise == null) {
        break missingId;
      }

      id = R.id.layoutStar;
      LinearLayout layoutStar = ViewBindings.findChildViewById(rootView, id);
      if (layoutStar == null) {
        break missingId;
      }

      id = R.id.phoneDefaultLayout;
      ConstraintLayout phoneDefaultLayout = ViewBindings.findChildViewById(rootView, id);
      if (phoneDefaultLayout == null) {
        break missingId;
      }

      id = R.id.phoneImgVideoHeader;
      ImageView phoneImgVideoHeader = ViewBindings.findChildViewById(rootView, id);
      if (phoneImgVideoHeader == null) {
        break missingId;
      }

      id = R.id.phoneStarLayout;
      LinearLayout phoneStarLayout = ViewBindings.findChildViewById(rootView, id);
      if (phoneStarLayout == null) {
        break missingId;
      }

      id = R.id.phoneTvName;
      TextView phoneTvName = ViewBindings.findChildViewById(rootView, id);
      if (phoneTvName == null) {
        break missingId;
      }

      id = R.id.phoneTvPraiseNum;
      TextView phoneTvPraiseNum = ViewBindings.findChildViewById(rootView, id);
      if (phoneTvPraiseNum == null) {
        break missingId;
      }

      id = R.id.phoneTvStarNum;
      TextView phoneTvStarNum = ViewBindings.findChildViewById(rootView, id);
      if (phoneTvStarNum == null) {
        break missingId;
      }

      id = R.id.tvMedalNum;
      TextView tvMedalNum = ViewBindings.findChildViewById(rootView, id);
      if (tvMedalNum == null) {
        break missingId;
      }

      id = R.id.tvMirror;
      TextView tvMirror = ViewBindings.findChildViewById(rootView, id);
      if (tvMirror == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvStarNum;
      TextView tvStarNum = ViewBindings.findChildViewById(rootView, id);
      if (tvStarNum == null) {
        break missingId;
      }

      id = R.id.tvTeacherNotInRoom;
      TextView tvTeacherNotInRoom = ViewBindings.findChildViewById(rootView, id);
      if (tvTeacherNotInRoom == null) {
        break missingId;
      }

      id = R.id.tvToast;
      TextView tvToast = ViewBindings.findChildViewById(rootView, id);
      if (tvToast == null) {
        break missingId;
      }

      // The root is cast instead of searched for, because the child search never matches the root.
      // A root that is not a CardView throws ClassCastException; no missing-id check applies to
      // it.
      CardView videoViewCardView = (CardView) rootView;

      // Checked after the root cast, so a root of the wrong class throws ClassCastException before
      // a missing volView could be reported.
      id = R.id.volView;
      View volView = ViewBindings.findChildViewById(rootView, id);
      if (volView == null) {
        break missingId;
      }

      // Reached only when all 27 lookups succeeded. The root is passed both as rootView and as
      // videoViewCardView.
      return new ItemVideoViewBinding((CardView) rootView, agoravideoView, animationView, imgAnser,
          imgBtnVideoOlynteacher, imgCap, imgSign, imgStar, imgVideoHeader, ivHandUp, ivMedal,
          ivVideoWallMic, layoutContent, layoutPrise, layoutStar, phoneDefaultLayout,
          phoneImgVideoHeader, phoneStarLayout, phoneTvName, phoneTvPraiseNum, phoneTvStarNum,
          tvMedalNum, tvMirror, tvName, tvStarNum, tvTeacherNotInRoom, tvToast, videoViewCardView,
          volView);
    }
    // Reached only through a break. getResourceName gives the full name in package:type/entry
    // form. For example, if imgCap is absent, id holds R.id.imgCap and the message ends with
    // id/imgCap.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
