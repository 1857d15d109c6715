/*
 * Gives typed access to the eight child views of the widget_device_detect_player layout, among
 * them a TextureView, a TextSwitcher and two buttons. inflate creates the tree and calls bind on
 * its root. bind resolves the ids in a fixed order and returns a binding only when all eight are
 * present; otherwise it throws naming the first absent one.
 */
package com.lorlavio.liveroom.databinding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlavio.liveroom.R;

public final class WidgetDeviceDetectPlayerBinding implements ViewBinding {
  /**
   * Root returned by getRoot; the cast in bind requires it to be a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout buttonLayout;

  @NonNull
  public final Button pass;

  @NonNull
  public final ImageView playButton;

  @NonNull
  public final FrameLayout playerContainer;

  @NonNull
  public final TextureView playerView;

  /**
   * tips is a TextSwitcher here, while the other device-detect bindings look up R.id.tips as a
   * TextView; each binding casts to its own type.
   */
  @NonNull
  public final TextSwitcher tips;

  @NonNull
  public final Button unPass;

  @NonNull
  public final Guideline videoGuideline;

  private WidgetDeviceDetectPlayerBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout buttonLayout, @NonNull Button pass, @NonNull ImageView playButton,
      @NonNull FrameLayout playerContainer, @NonNull TextureView playerView,
      @NonNull TextSwitcher tips, @NonNull Button unPass, @NonNull Guideline videoGuideline) {
    this.rootView = rootView;
    this.buttonLayout = buttonLayout;
    this.pass = pass;
    this.playButton = playButton;
    this.playerContainer = playerContainer;
    this.playerView = playerView;
    this.tips = tips;
    this.unPass = unPass;
    this.videoGuideline = videoGuideline;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetDeviceDetectPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is left detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetDeviceDetectPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by hand below rather than by the inflater; when attachToParent is true,
    // parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.widget_device_detect_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetDeviceDetectPlayerBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first stores its id, so a break carries the absent id out of the block. For
    // example, with player_view missing, button_layout through player_container are found, and id
    // equals R.id.player_view at the throw.
    missingId: {
      id = R.id.button_layout;
      FrameLayout buttonLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonLayout == null) {
        break missingId;
      }

      id = R.id.pass;
      Button pass = ViewBindings.findChildViewById(rootView, id);
      if (pass == null) {
        break missingId;
      }

      id = R.id.play_button;
      ImageView playButton = ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.player_container;
      FrameLayout playerContainer = ViewBindings.findChildViewById(rootView, id);
      if (playerContainer == null) {
        break missingId;
      }

      id = R.id.player_view;
      TextureView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.tips;
      TextSwitcher tips = ViewBindings.findChildViewById(rootView, id);
      if (tips == null) {
        break missingId;
      }

      id = R.id.unPass;
      Button unPass = ViewBindings.findChildViewById(rootView, id);
      if (unPass == null) {
        break missingId;
      }

      id = R.id.video_guideline;
      Guideline videoGuideline = ViewBindings.findChildViewById(rootView, id);
      if (videoGuideline == null) {
        break missingId;
      }

      return new WidgetDeviceDetectPlayerBinding((ConstraintLayout) rootView, buttonLayout, pass,
          playButton, playerContainer, playerView, tips, unPass, videoGuideline);
    }
    // Resolves the id to its resource name so the exception tells which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
