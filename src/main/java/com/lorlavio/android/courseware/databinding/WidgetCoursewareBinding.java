/*
 * Wraps the courseware widget layout and holds typed references to its three WebView children, so
 * callers can reach them without looking them up. inflate attaches the layout to the given parent
 * and then binds against that parent, so the parent becomes the root view. bind can also be called
 * on its own for a view that already contains the three children.
 */
package com.lorlavio.android.courseware.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlavio.android.courseware.R;

public final class WidgetCoursewareBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final WebView learnosity;

  @NonNull
  public final WebView unity;

  @NonNull
  public final WebView web;

  private WidgetCoursewareBinding(@NonNull View rootView, @NonNull WebView learnosity,
      @NonNull WebView unity, @NonNull WebView web) {
    this.rootView = rootView;
    this.learnosity = learnosity;
    this.unity = unity;
    this.web = web;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetCoursewareBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null parent this call attaches the layout's views as children of parent, which is
    // why bind is passed parent rather than a separate inflated view.
    inflater.inflate(R.layout.widget_courseware, parent);
    return bind(parent);
  }

  @NonNull
  public static WidgetCoursewareBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID before searching, so breaking out of this labelled block leaves id
    // on the first child that was not found. The exception below then reports that ID's resource
    // name. Children are checked in field order, so if both the second and third views are absent,
    // only the second is reported.
    missingId: {
      id = R.id.learnosity;
      WebView learnosity = ViewBindings.findChildViewById(rootView, id);
      if (learnosity == null) {
        break missingId;
      }

      id = R.id.unity;
      WebView unity = ViewBindings.findChildViewById(rootView, id);
      if (unity == null) {
        break missingId;
      }

      id = R.id.web;
      WebView web = ViewBindings.findChildViewById(rootView, id);
      if (web == null) {
        break missingId;
      }

      return new WidgetCoursewareBinding(rootView, learnosity, unity, web);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
