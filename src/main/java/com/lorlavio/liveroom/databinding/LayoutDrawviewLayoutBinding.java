/*
 * Holds direct, typed references to every required view of the layout_drawview_layout layout, so
 * callers reach its image buttons, colour grid, seekbar, DrawView, DragLayouts, text and
 * Chronometer without repeated lookups. A caller either inflates the layout through one of the two
 * inflate methods, which both end in bind, or passes an already inflated view straight to bind.
 * bind looks up each child by id in field order and throws at the first one that is absent.
 * Otherwise it builds the object through the private constructor, so every public field is set
 * once and is non-null afterwards.
 */
package com.lorlavio.liveroom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlavio.liveroom.R;
import com.lorlavio.liveroom.view.DragLayout;
import com.lorlavio.liveroom.view.DrawView;

public final class LayoutDrawviewLayoutBinding implements ViewBinding {
  /**
   * The inflated root itself; bind casts the view it receives to ConstraintLayout, so the layout's
   * top element must be one or the cast throws ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnChar;

  @NonNull
  public final ImageView btnEraser;

  @NonNull
  public final ImageView btnMouse;

  @NonNull
  public final ImageView btnPen;

  @NonNull
  public final ImageView btnRect;

  @NonNull
  public final LinearLayout colorPickView;

  /**
   * bind assigns the lookup result to a DrawView local, so the element under this id must be a
   * DrawView or a subclass, or ClassCastException is thrown there.
   */
  @NonNull
  public final DrawView drawView;

  @NonNull
  public final ImageView drawViewBackGroundImg;

  @NonNull
  public final RelativeLayout drawViewBottomLayout;

  @NonNull
  public final ImageView drawViewImgBg;

  @NonNull
  public final RelativeLayout drawViewTopLayout;

  @NonNull
  public final GridView gvColor;

  @NonNull
  public final ImageView indicator;

  @NonNull
  public final ImageView ivType;

  @NonNull
  public final DragLayout mouseDrag;

  @NonNull
  public final SeekBar seekbar;

  @NonNull
  public final DragLayout toolsDrag;

  @NonNull
  public final TextView tvWhiteBoardName;

  /**
   * Typed as Chronometer despite the tv prefix; the element under tvWhiteBoardTime must be a
   * Chronometer for the typed assignment in bind to succeed.
   */
  @NonNull
  public final Chronometer tvWhiteBoardTime;

  @NonNull
  public final TextView tvtiletime;

  @NonNull
  public final ImageView videoShot;

  /**
   * Typed as plain View, so any element carrying the viewline id satisfies bind.
   */
  @NonNull
  public final View viewline;

  @NonNull
  public final LinearLayout whiteboardToolView;

  /**
   * Private: the only way to get an instance is bind, which calls this only after every argument
   * has been found non-null.
   */
  private LayoutDrawviewLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnChar, @NonNull ImageView btnEraser, @NonNull ImageView btnMouse,
      @NonNull ImageView btnPen, @NonNull ImageView btnRect, @NonNull LinearLayout colorPickView,
      @NonNull DrawView drawView, @NonNull ImageView drawViewBackGroundImg,
      @NonNull RelativeLayout drawViewBottomLayout, @NonNull ImageView drawViewImgBg,
      @NonNull RelativeLayout drawViewTopLayout, @NonNull GridView gvColor,
      @NonNull ImageView indicator, @NonNull ImageView ivType, @NonNull DragLayout mouseDrag,
      @NonNull SeekBar seekbar, @NonNull DragLayout toolsDrag, @NonNull TextView tvWhiteBoardName,
      @NonNull Chronometer tvWhiteBoardTime, @NonNull TextView tvtiletime,
      @NonNull ImageView videoShot, @NonNull View viewline,
      @NonNull LinearLayout whiteboardToolView) {
    this.rootView = rootView;
    this.btnChar = btnChar;
    this.btnEraser = btnEraser;
    this.btnMouse = btnMouse;
    this.btnPen = btnPen;
    this.btnRect = btnRect;
    this.colorPickView = colorPickView;
    this.drawView = drawView;
    this.drawViewBackGroundImg = drawViewBackGroundImg;
    this.drawViewBottomLayout = drawViewBottomLayout;
    this.drawViewImgBg = drawViewImgBg;
    this.drawViewTopLayout = drawViewTopLayout;
    this.gvColor = gvColor;
    this.indicator = indicator;
    this.ivType = ivType;
    this.mouseDrag = mouseDrag;
    this.seekbar = seekbar;
    this.toolsDrag = toolsDrag;
    this.tvWhiteBoardName = tvWhiteBoardName;
    this.tvWhiteBoardTime = tvWhiteBoardTime;
    this.tvtiletime = tvtiletime;
    this.videoShot = videoShot;
    this.viewline = viewline;
    this.whiteboardToolView = whiteboardToolView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same view bind received, so adding it to a hierarchy places the inflated layout
    // itself.
    return rootView;
  }

  /**
   * No parent and no attach: the root gets no layout params from a parent and the caller must add
   * it to a hierarchy itself.
   */
  @NonNull
  public static LayoutDrawviewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDrawviewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, because inflating with true would return the parent
    // rather than this layout's root; parent is used only for the root's layout params, and
    // attaching is done separately below.
    View root = inflater.inflate(R.layout.layout_drawview_layout, parent, false);
    // With attachToParent true, a null parent makes addView throw, so callers passing true must
    // supply a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts a view already inflated from this layout and resolves each required id among the views
   * inside rootView; it never returns a partly filled object.
   */
  @NonNull
  public static LayoutDrawviewLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Labeled block used as a jump target: a failed lookup breaks out to the error path after it,
    // skipping the constructor call.
    missingId: {
      // id is assigned before each lookup so it still holds the failing id after a break; e.g. if
      // btnChar and btnEraser are found but btnMouse is not, id equals R.id.btnMouse when the
      // exception is built.
      id = R.id.btnChar;
      ImageView btnChar = ViewBindings.findChildViewById(rootView, id);
      if (btnChar == null) {
        break missingId;
      }

      id = R.id.btnEraser;
      ImageView btnEraser = ViewBindings.findChildViewById(rootView, id);
      if (btnEraser == null) {
        break missingId;
      }

      id = R.id.btnMouse;
      ImageView btnMouse = ViewBindings.findChildViewById(rootView, id);
      if (btnMouse == null) {
        break missingId;
      }

      id = R.id.btnPen;
      ImageView btnPen = ViewBindings.findChildViewById(rootView, id);
      if (btnPen == null) {
        break missingId;
      }

      id = R.id.btnRect;
      ImageView btnRect = ViewBindings.findChildViewById(rootView, id);
      if (btnRect == null) {
        break missingId;
      }

      id = R.id.colorPickView;
      LinearLayout colorPickView = ViewBindings.findChildViewById(rootView, id);
      if (colorPickView == null) {
        break missingId;
      }

      id = R.id.drawView;
      DrawView drawView = ViewBindings.findChildViewById(rootView, id);
      if (drawView == null) {
        break missingId;
      }

      id = R.id.drawViewBackGroundImg;
      ImageView drawViewBackGroundImg = ViewBindings.findChildViewById(rootView, id);
      if (drawViewBackGroundImg == null) {
        break missingId;
      }

      id = R.id.drawViewBottomLayout;
      RelativeLayout drawViewBottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (drawViewBottomLayout == null) {
        break missingId;
      }

      id = R.id.drawViewImgBg;
      ImageView drawViewImgBg = ViewBindings.findChildViewById(rootView, id);
      if (drawViewImgBg == null) {
        break missingId;
      }

      id = R.id.drawViewTopLayout;
      RelativeLayout drawViewTopLayout = ViewBindings.findChildViewById(rootView, id);
      if (drawViewTopLayout == null) {
        break missingId;
      }

      id = R.id.gvColor;
      GridView gvColor = ViewBindings.findChildViewById(rootView, id);
      if (gvColor == null) {
        break missingId;
      }

      id = R.id.indicator;
      ImageView indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.ivType;
      ImageView ivType = ViewBindings.findChildViewById(rootView, id);
      if (ivType == null) {
        break missingId;
      }

      id = R.id.mouseDrag;
      DragLayout mouseDrag = ViewBindings.findChildViewById(rootView, id);
      if (mouseDrag == null) {
        break missingId;
      }

      id = R.id.seekbar;
      SeekBar seekbar = ViewBindings.findChildViewById(rootView, id);
      if (seekbar == null) {
        break missingId;
      }

      id = R.id.toolsDrag;
      DragLayout toolsDrag = ViewBindings.findChildViewById(rootView, id);
      if (toolsDrag == null) {
        break missingId;
      }

      id = R.id.tvWhiteBoardName;
      TextView tvWhiteBoardName = ViewBindings.findChildViewById(rootView, id);
      if (tvWhiteBoardName == null) {
        break missingId;
      }

      id = R.id.tvWhiteBoardTime;
      Chronometer tvWhiteBoardTime = ViewBindings.findChildViewById(rootView, id);
      if (tvWhiteBoardTime == null) {
        break missingId;
      }

      id = R.id.tvtiletime;
      TextView tvtiletime = ViewBindings.findChildViewById(rootView, id);
      if (tvtiletime == null) {
        break missingId;
      }

      id = R.id.videoShot;
      ImageView videoShot = ViewBindings.findChildViewById(rootView, id);
      if (videoShot == null) {
        break missingId;
      }

      id = R.id.viewline;
      View viewline = ViewBindings.findChildViewById(rootView, id);
      if (viewline == null) {
        break missingId;
      }

      id = R.id.whiteboardToolView;
      LinearLayout whiteboardToolView = ViewBindings.findChildViewById(rootView, id);
      if (whiteboardToolView == null) {
        break missingId;
      }

      // Reached only after all 23 lookups succeeded; the cast here is the only check of the root's
      // own type.
      return new LayoutDrawviewLayoutBinding((ConstraintLayout) rootView, btnChar, btnEraser,
          btnMouse, btnPen, btnRect, colorPickView, drawView, drawViewBackGroundImg,
          drawViewBottomLayout, drawViewImgBg, drawViewTopLayout, gvColor, indicator, ivType,
          mouseDrag, seekbar, toolsDrag, tvWhiteBoardName, tvWhiteBoardTime, tvtiletime, videoShot,
          viewline, whiteboardToolView);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message names
    // the missing view instead of a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    // No binding exists at this point because the constructor never ran, so callers see either a
    // complete object or this exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
