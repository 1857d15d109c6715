/*
 * Wraps the widget_ai_device_voice_progress layout, whose root is a CardView, and exposes only
 * that root, because no child views are bound. inflate passes the new tree to bind, which checks
 * it and casts it.
 */
package com.lorlavio.liveroom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.lorlavio.liveroom.R;

public final class WidgetAiDeviceVoiceProgressBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  private WidgetAiDeviceVoiceProgressBinding(@NonNull CardView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetAiDeviceVoiceProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetAiDeviceVoiceProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.widget_ai_device_voice_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetAiDeviceVoiceProgressBinding bind(@NonNull View rootView) {
    // With no child lookups to fail first, a null root is rejected here with a message of just
    // rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast is the only check on the layout: a root that is not a CardView throws
    // ClassCastException.
    return new WidgetAiDeviceVoiceProgressBinding((CardView) rootView);
  }
}
