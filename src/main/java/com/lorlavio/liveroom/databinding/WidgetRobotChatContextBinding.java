/*
 * Binds the robot chat context widget, whose root is a CardView, to typed fields for a chat record
 * ListView, a header ImageView, a name TextView, a separator view and a top guideline. Both
 * inflate overloads end in bind, which looks each child up by id and constructs the binding only
 * when all five are present. Otherwise bind throws a NullPointerException naming the first missing
 * id.
 */
package com.lorlavio.liveroom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlavio.liveroom.R;

public final class WidgetRobotChatContextBinding implements ViewBinding {
  /**
   * A CardView, unlike the other bindings' ConstraintLayout roots, and returned as such by
   * getRoot.
   */
  @NonNull
  private final CardView rootView;

  /**
   * Only the ListView itself is bound here; its rows and adapter are not part of this binding.
   */
  @NonNull
  public final ListView lvRobotChatRecord;

  @NonNull
  public final ImageView robotHeader;

  @NonNull
  public final TextView robotName;

  /**
   * Declared as plain View, so any view type under sep_line satisfies the lookup.
   */
  @NonNull
  public final View sepLine;

  /**
   * A Guideline only lays out views inside a ConstraintLayout; this binding shows only that it
   * sits somewhere under the CardView root.
   */
  @NonNull
  public final Guideline topGuideline;

  private WidgetRobotChatContextBinding(@NonNull CardView rootView,
      @NonNull ListView lvRobotChatRecord, @NonNull ImageView robotHeader,
      @NonNull TextView robotName, @NonNull View sepLine, @NonNull Guideline topGuideline) {
    this.rootView = rootView;
    this.lvRobotChatRecord = lvRobotChatRecord;
    this.robotHeader = robotHeader;
    this.robotName = robotName;
    this.sepLine = sepLine;
    this.topGuideline = topGuideline;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetRobotChatContextBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attachment, so the card gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetRobotChatContextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment stays false so bind receives the inflated CardView root rather than the parent.
    View root = inflater.inflate(R.layout.widget_robot_chat_context, parent, false);
    // A true flag requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetRobotChatContextBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is reported in the exception below.
    int id;
    // Children are checked in field order, so the first missing one in that order decides the
    // reported id.
    missingId: {
      id = R.id.lv_robot_chat_record;
      ListView lvRobotChatRecord = ViewBindings.findChildViewById(rootView, id);
      if (lvRobotChatRecord == null) {
        break missingId;
      }

      id = R.id.robot_header;
      ImageView robotHeader = ViewBindings.findChildViewById(rootView, id);
      if (robotHeader == null) {
        break missingId;
      }

      id = R.id.robot_name;
      TextView robotName = ViewBindings.findChildViewById(rootView, id);
      if (robotName == null) {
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

      // If the layout root is not a CardView, this cast throws ClassCastException after all five
      // lookups succeeded.
      return new WidgetRobotChatContextBinding((CardView) rootView, lvRobotChatRecord, robotHeader,
          robotName, sepLine, topGuideline);
    }
    // id still holds the failed lookup; getResourceName turns it into a package:type/entry string
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
