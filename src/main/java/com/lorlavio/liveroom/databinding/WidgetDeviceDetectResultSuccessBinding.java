/*
 * Binds the device-detection success layout, whose ConstraintLayout root doubles as successTips
 * and holds one required title TextView. Both inflate overloads hand the inflated root to bind.
 * bind casts the root, looks up the title by id and builds the instance through the private
 * constructor, or throws a NullPointerException naming the missing id.
 */
package com.lorlavio.liveroom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlavio.liveroom.R;

public final class WidgetDeviceDetectResultSuccessBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Refers to the same object as rootView; bind fills it from the root, not from a child lookup.
   */
  @NonNull
  public final ConstraintLayout successTips;

  @NonNull
  public final TextView successTipsTitle;

  private WidgetDeviceDetectResultSuccessBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout successTips, @NonNull TextView successTipsTitle) {
    this.rootView = rootView;
    this.successTips = successTips;
    this.successTipsTitle = successTipsTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetDeviceDetectResultSuccessBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetDeviceDetectResultSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is left to the check below so that bind gets the inflated root, not the parent an
    // attaching inflate would return.
    View root = inflater.inflate(R.layout.widget_device_detect_result_success, parent, false);
    // A true flag with a null parent fails here on addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetDeviceDetectResultSuccessBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is reported in the exception below.
    int id;
    missingId: {
      // The cast comes first here, so a root that is not a ConstraintLayout fails with
      // ClassCastException before the title is checked.
      ConstraintLayout successTips = (ConstraintLayout) rootView;

      id = R.id.success_tips_title;
      TextView successTipsTitle = ViewBindings.findChildViewById(rootView, id);
      if (successTipsTitle == null) {
        break missingId;
      }

      return new WidgetDeviceDetectResultSuccessBinding((ConstraintLayout) rootView, successTips,
          successTipsTitle);
    }
    // id holds success_tips_title, the only lookup that can break out of the block above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
