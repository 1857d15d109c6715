/*
 * Switches a container view between filling its parent and a normal inset area. Both methods cast
 * the container's layout params to ConstraintLayout.LayoutParams, so the container must be a
 * direct child of a ConstraintLayout or a ClassCastException follows. The full-screen method
 * zeroes the top, left and bottom margins, and the normal method restores them from dimension
 * resources. Neither method changes the right margin.
 */
package com.lorlavio.liveroom.utils;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorlavio.liveroom.R;

public class    LConstraintSetUtils {

    /**
     * 设置为全屏幕
     */
    public static void setConentViewSizeAllWindows(View contentViewContainer, View contentView) {
        // contentView is only null-checked; nothing else is done with it.
        if (contentViewContainer == null || contentView == null) {
            return;
        }
        ConstraintLayout.LayoutParams  layoutParamsContentView = (ConstraintLayout.LayoutParams)contentViewContainer.getLayoutParams();
        layoutParamsContentView.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
        layoutParamsContentView.height = ConstraintLayout.LayoutParams.MATCH_PARENT;
        layoutParamsContentView.topMargin = 0;
        layoutParamsContentView.leftMargin = 0;
        layoutParamsContentView.bottomMargin = 0;

        // Setting the params back makes the view lay out again with the new size.
        contentViewContainer.setLayoutParams(layoutParamsContentView);
    }

    public static void setConentViewSizeNormal(View contentViewContainer) {
        if (contentViewContainer == null) {
            return;
        }
        ConstraintLayout.LayoutParams  layoutParamsContentView = (ConstraintLayout.LayoutParams)contentViewContainer.getLayoutParams();

        // In ConstraintLayout a size of 0 means match-constraint, so the constraints declared in
        // the layout set the size and the margins below shape the area.
        layoutParamsContentView.width =0;
        layoutParamsContentView.height =0;
        int class_layout_margin_vertical = contentViewContainer.getResources().getDimensionPixelSize(R.dimen.class_layout_margin_vertical);
        int class_layout_margin_horizontal = contentViewContainer.getResources().getDimensionPixelSize(R.dimen.class_layout_margin_horizontal);
        int courseware_layout_margin_top = contentViewContainer.getResources().getDimensionPixelSize(R.dimen.courseware_layout_margin_top);
        layoutParamsContentView.topMargin = courseware_layout_margin_top;
        layoutParamsContentView.leftMargin =class_layout_margin_horizontal;
        layoutParamsContentView.bottomMargin = class_layout_margin_vertical;

        contentViewContainer.setLayoutParams(layoutParamsContentView);
    }
}
