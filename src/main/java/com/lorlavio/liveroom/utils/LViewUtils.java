/*
 * Sets margins, size, position and visibility of Android views, removes a view from its parent,
 * and slides a view with a translate animation that can hide it at the end. Each method acts at
 * once on the view it is given. Several skip the change when the params are missing or the value
 * is already set, which avoids extra layout passes.
 */
package com.lorlavio.liveroom.utils;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class LViewUtils {
    public static void setMargins(View v, int l, int t, int r, int b) {
        // Views whose params don't support margins are left unchanged without any error.
        // requestLayout is needed because setMargins only mutates the params object.
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }

    /**
     * 平移动画
     * @param visibility 设置控件显隐性
     * @param fromX 开始X坐标移动的位置
     * @param toX 结束X坐标移动的位置
     * @param fromY 开始Y坐标移动的位置
     * @param toY 结束Y坐标移动的位置
     * @param durationMillis 动画的执行时间
     */
    public static void setVisibleAnimation(final View view, final int visibility, float fromX, float toX, float fromY, float toY,
                                    long durationMillis){

        // RELATIVE_TO_SELF makes the values fractions of the view's own size: fromX 1.0 and toX 0
        // slide the view in from one full width to the right.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF,
                toX, Animation.RELATIVE_TO_SELF, fromY,
                Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(durationMillis);
        view.startAnimation(animation);
        // When showing, VISIBLE is set right after the animation starts, so the view is seen while
        // it moves. Any other value is applied only when the animation ends.
        if (visibility== View.VISIBLE) {
            view.setVisibility(visibility);
        }else {

            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The view always ends as GONE here, even when INVISIBLE was passed.
                    view.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }


    /**
     * 修改view显示的位置
     * doesn't matter what the current margins are
     */
    public static void changeLocation(View view, int left, int top) {
        // layout() moves the view directly without touching its layout params, so the position
        // holds only until the parent lays out again.
        view.layout(
                left,
                top,
                left + view.getWidth(),
                top + view.getHeight());
        view.invalidate();      //刷新控件的位置
    }

    /**
     * 设置View的状态
     */
    public static void setViewVisiblity(View targetView, int visibility) {
        if (targetView != null ) {
            // Visibility is set only when it differs from the current value.
            if (targetView.getVisibility() != visibility) {
                targetView.setVisibility( visibility ) ;
            }
        }
    }
    //假设你写的程序中父view被定义为viewgroup,那么就可以在viewgroup中找到你要获取的view

    public static void removeViewParentViewGroup(View view) {
        if (view != null && view.getParent() != null      //当parent为null时不能使用   view.getParent() instanceof ViewGroup 来判断    view.getParent() instanceof ViewGroup 为false
                && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }


    /**
     *
     * 修改 params 长宽
     *
     */
    public static void setViewParamas(View targetView,int width, int height) {
        // This method has no null check on the view, unlike setViewVisiblity. The params are
        // reassigned only when width or height differs from the current value.
        ViewGroup.LayoutParams layoutParams = targetView.getLayoutParams( ) ;
        if (layoutParams != null) {
            if (layoutParams.height != height || layoutParams.width != width) {
                layoutParams.height  = height ;
                layoutParams.width = width ;
                targetView.setLayoutParams(layoutParams) ;
            }
        }
    }

    /**
     *
     * 修改 params 长宽
     *
     */
    public static void setViewGroupParamas(ViewGroup targetView,int width, int height) {
        // Works the same as setViewParamas but takes a ViewGroup.
        ViewGroup.LayoutParams layoutParams = targetView.getLayoutParams( ) ;
        if (layoutParams != null) {
            if (layoutParams.height != height || layoutParams.width != width) {
                layoutParams.height  = height ;
                layoutParams.width = width ;
                targetView.setLayoutParams(layoutParams) ;
            }
        }
    }
}
