/*
 * Gives typed access to the views of the network check card, whose root must be a CardView.
 * inflate builds R.layout.widge_ai_device_detect_network and passes the root to bind. bind
 * resolves six children by id in a fixed order: two Guidelines, a Material
 * CircularProgressIndicator, two TextViews and an ImageView. Any absent child stops the lookup
 * with a NullPointerException naming it; otherwise every field is set once and is non-null.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.lorlavio.liveroom.R;

public final class WidgeAiDeviceDetectNetworkBinding implements ViewBinding {
  /**
   * Kept as CardView so getRoot can return the card type directly.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final CircularProgressIndicator networkProgress;

  @NonNull
  public final TextView progressText;

  @NonNull
  public final ImageView resultIcon;

  @NonNull
  public final TextView tips;

  @NonNull
  public final Guideline topGuideline;

  private WidgeAiDeviceDetectNetworkBinding(@NonNull CardView rootView,
      @NonNull Guideline guideline, @NonNull CircularProgressIndicator networkProgress,
      @NonNull TextView progressText, @NonNull ImageView resultIcon, @NonNull TextView tips,
      @NonNull Guideline topGuideline) {
    this.rootView = rootView;
    this.guideline = guideline;
    this.networkProgress = networkProgress;
    this.progressText = progressText;
    this.resultIcon = resultIcon;
    this.tips = tips;
    this.topGuideline = topGuideline;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgeAiDeviceDetectNetworkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgeAiDeviceDetectNetworkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is never attached by the inflater itself; attaching, when asked, happens on the
    // next lines so bind always receives the detached or freshly added root.
    View root = inflater.inflate(R.layout.widge_ai_device_detect_network, parent, false);
    // When attachToParent is true, parent must not be null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgeAiDeviceDetectNetworkBinding bind(@NonNull View rootView) {
    // Set just before each lookup, so after a break it holds the first required id that was not
    // found.
    int id;
    missingId: {
      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      // Lookups use the underscored resource ids, while fields use camel case; for example
      // network_progress becomes networkProgress.
      id = R.id.network_progress;
      CircularProgressIndicator networkProgress = ViewBindings.findChildViewById(rootView, id);
      if (networkProgress == null) {
        break missingId;
      }

      id = R.id.progress_text;
      TextView progressText = ViewBindings.findChildViewById(rootView, id);
      if (progressText == null) {
        break missingId;
      }

      id = R.id.result_icon;
      ImageView resultIcon = ViewBindings.findChildViewById(rootView, id);
      if (resultIcon == null) {
        break missingId;
      }

      id = R.id.tips;
      TextView tips = ViewBindings.findChildViewById(rootView, id);
      if (tips == null) {
        break missingId;
      }

      id = R.id.top_guideline;
      Guideline topGuideline = ViewBindings.findChildViewById(rootView, id);
      if (topGuideline == null) {
        break missingId;
      }

      // The CardView cast throws a ClassCastException if the layout's root is some other view
      // type.
      return new WidgeAiDeviceDetectNetworkBinding((CardView) rootView, guideline, networkProgress,
          progressText, resultIcon, tips, topGuideline);
    }
    // If guideline is found but network_progress is not, the break leaves id at
    // R.id.network_progress, so the exception names that resource and no later view is looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
