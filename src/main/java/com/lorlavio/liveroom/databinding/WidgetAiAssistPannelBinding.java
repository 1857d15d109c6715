/*
 * Gives typed access to the views of the assist panel layout, whose root must be a
 * ConstraintLayout. inflate builds R.layout.widget_ai_assist_pannel and passes the root to bind.
 * bind looks up six children by id in a fixed order and stops with a NullPointerException naming
 * the first one that is absent. When all are present, the private constructor stores them and
 * every field is non-null.
 */
package com.lorlavio.liveroom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlavio.liveroom.R;

public final class WidgetAiAssistPannelBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnNextCenter;

  @NonNull
  public final ImageView guidImgv;

  @NonNull
  public final View sepLine;

  @NonNull
  public final Guideline topGuideline;

  @NonNull
  public final TextView topTitle;

  /**
   * Resolved from id tx_network_assist_tip, the last lookup in bind, so it is reported only once
   * every earlier view has been found.
   */
  @NonNull
  public final TextView txNetworkAssistTip;

  private WidgetAiAssistPannelBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnNextCenter, @NonNull ImageView guidImgv, @NonNull View sepLine,
      @NonNull Guideline topGuideline, @NonNull TextView topTitle,
      @NonNull TextView txNetworkAssistTip) {
    this.rootView = rootView;
    this.btnNextCenter = btnNextCenter;
    this.guidImgv = guidImgv;
    this.sepLine = sepLine;
    this.topGuideline = topGuideline;
    this.topTitle = topTitle;
    this.txNetworkAssistTip = txNetworkAssistTip;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetAiAssistPannelBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root keeps no LayoutParams from the XML and stays detached until a caller
    // adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetAiAssistPannelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false means attaching depends only on attachToParent below; true with a null parent
    // throws a NullPointerException at addView.
    View root = inflater.inflate(R.layout.widget_ai_assist_pannel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetAiAssistPannelBinding bind(@NonNull View rootView) {
    // Updated before each required lookup, so a break leaves the id of the missing view here.
    int id;
    missingId: {
      // Checks run in this order; when several views are missing, only the first in this sequence
      // is reported.
      id = R.id.btn_next_center;
      TextView btnNextCenter = ViewBindings.findChildViewById(rootView, id);
      if (btnNextCenter == null) {
        break missingId;
      }

      id = R.id.guid_imgv;
      ImageView guidImgv = ViewBindings.findChildViewById(rootView, id);
      if (guidImgv == null) {
        break missingId;
      }

      id = R.id.sep_line;
      View sepLine = ViewBindings.findChildViewById(rootView, id);
      if (sepLine == null) {
        break missingId;
      }

      id = R.id.top_guideline;
      Guideline topGuideline = ViewBindings.findChildViewById(rootView, id);
      if (topGuideline == null) {
        break missingId;
      }

      id = R.id.top_title;
      TextView topTitle = ViewBindings.findChildViewById(rootView, id);
      if (topTitle == null) {
        break missingId;
      }

      id = R.id.tx_network_assist_tip;
      TextView txNetworkAssistTip = ViewBindings.findChildViewById(rootView, id);
      if (txNetworkAssistTip == null) {
        break missingId;
      }

      // The cast throws a ClassCastException if the layout root is not a ConstraintLayout.
      return new WidgetAiAssistPannelBinding((ConstraintLayout) rootView, btnNextCenter, guidImgv,
          sepLine, topGuideline, topTitle, txNetworkAssistTip);
    }
    // getResourceName turns the int id into a package:type/entry name for the message, for example
    // the entry top_title if that view was the first one absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
