/*
 * Scales view trees laid out for a 1024 by 768 baseline to the current display. scaleView gathers
 * every descendant of a root and, for each, multiplies padding, positive layout sizes, margins and
 * text size by the ratio of screen width to 1024. Screen width and height are the longer and
 * shorter sides of the default display, so the ratios do not change with orientation. Values are
 * changed in place, so running scaleView twice on the same tree scales it twice.
 */
package com.zalnotra.tools;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalnotra.R;

import java.util.ArrayList;
import java.util.List;

public class ScreenScale {

    /**
     * Baseline design size; each scale factor is the matching screen dimension divided by one of
     * these.
     */
    private final static float BASE_SCREEN_WIDTH = 1024;
    private final static float BASE_SCREEN_HEIGHT = 768;

    /**
     * Every view is scaled with mode 1, so vertical padding, margins and heights also use the
     * width ratio; the root itself is never scaled because getAllChildViews lists only
     * descendants.
     */
    public static void scaleView(View view, String Tag) {
        List<View> allChildViews = getAllChildViews(view);
        for (View v : allChildViews) {
            scaleViewSize(v, 1);
        }
    }

    /**
     * 适配ui
     *
     * @param view 设置缩放的view
     */
    public static void scaleView(View view) {
        scaleView(view, view.getClass().getSimpleName());
    }

    /**
     * 设置缩放大小
     *
     * @param model 缩放模式：0 纵向按高缩放，其他值纵向按宽缩放
     */
    private static void scaleViewSize(View view, int model) {
        if (view.getId() == R.id.tool_default) {
            Log.e("lalalal", "scaleView   tool_default");
        }
        if (view.getId() == R.id.cb_speed_mode) {
            Log.e("lalalal", "scaleView   tool_default");
        }
        // Views with this id are skipped, but their children are still scaled because the flat
        // list holds them separately.
        if (view.getId()==R.id.re_loading){
            return;
        }
        if (view != null) {

            int paddingLeft = getScaleValueByWidth(view.getContext(), view.getPaddingLeft());
            int paddingRight = getScaleValueByWidth(view.getContext(), view.getPaddingRight());
            int paddingTop;
            int paddingBottom;
            if (model == 0) {
                paddingTop = getScaleValueByHeight(view.getContext(), view.getPaddingTop());
                paddingBottom = getScaleValueByHeight(view.getContext(), view.getPaddingBottom());
            } else {
                paddingTop = getScaleValueByWidth(view.getContext(), view.getPaddingTop());
                paddingBottom = getScaleValueByWidth(view.getContext(), view.getPaddingBottom());
            }
            view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams != null) {
                // Only positive sizes are scaled; MATCH_PARENT (-1), WRAP_CONTENT (-2) and 0 are
                // left unchanged.
                if (layoutParams.width > 0) {
                    layoutParams.width = getScaleValueByWidth(view.getContext(), layoutParams.width);
                }
                if (layoutParams.height > 0) {
                    if (model == 0) {
                        layoutParams.height = getScaleValueByHeight(view.getContext(), layoutParams.height);
                    } else {
                        layoutParams.height = getScaleValueByWidth(view.getContext(), layoutParams.height);
                    }
                }
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                    int leftMargin = getScaleValueByWidth(view.getContext(), marginLayoutParams.leftMargin);
                    int rightMargin = getScaleValueByWidth(view.getContext(), marginLayoutParams.rightMargin);
                    int topMargin = 0;
                    int bottomMargin = 0;

                    if (model == 0) {
                        topMargin = getScaleValueByHeight(view.getContext(), marginLayoutParams.topMargin);
                        bottomMargin = getScaleValueByHeight(view.getContext(), marginLayoutParams.bottomMargin);
                    } else {
                        topMargin = getScaleValueByWidth(view.getContext(), marginLayoutParams.topMargin);
                        bottomMargin = getScaleValueByWidth(view.getContext(), marginLayoutParams.bottomMargin);
                    }

                    marginLayoutParams.topMargin = topMargin;
                    marginLayoutParams.leftMargin = leftMargin;
                    marginLayoutParams.bottomMargin = bottomMargin;
                    marginLayoutParams.rightMargin = rightMargin;
                }
            }

            // Text size is in pixels and always uses the width ratio; on a 2048-pixel-wide screen
            // 16px becomes 32px.
            if (view instanceof TextView) {
                ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((TextView) view).getTextSize() * ScreenScale.getWidthScale(view.getContext()));
            }
            // Reassigning the params is what makes the changed sizes and margins take effect in
            // the next layout.
            view.setLayoutParams(layoutParams);
        }
    }


    /**
     * 获取该根视图下所有子视图
     */
    private static List<View> getAllChildViews(View view) {
        // Depth-first, parents before their children; a view that is not a ViewGroup yields an
        // empty list.
        List<View> allChildren = new ArrayList<>();
        if (view instanceof ViewGroup) {
            ViewGroup vp = (ViewGroup) view;
            for (int i = 0; i < vp.getChildCount(); i++) {
                View childView = vp.getChildAt(i);
                allChildren.add(childView);
                //再次 调用本身（递归）
                allChildren.addAll(getAllChildViews(childView));
            }
        }
        return allChildren;
    }


    //返回屏幕宽比例
    public static float getWidthScale(Context mContext) {
        // A display whose longer side is 1920 gives 1920 / 1024 = 1.875.
        return (float) getScreenWidth(mContext) / BASE_SCREEN_WIDTH;
    }

    //返回屏幕高比例
    public static float getHeightScale(Context mContext) {
        return (float) getScreenHeight(mContext) / BASE_SCREEN_HEIGHT;
    }

    //返回缩放宽度值
    public static int getScaleValueByWidth(Context context, int number) {
        // The cast truncates toward zero: 15 * 1.875 = 28.125 becomes 28.
        return (int) (number * getWidthScale(context));
    }

    //返回缩放高度值
    public static int getScaleValueByHeight(Context context, int number) {
        return (int) (number * getHeightScale(context));
    }

    //返回屏幕宽度
    public static int getScreenWidth(Context mContext) {
        WindowManager manager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        Display display = manager.getDefaultDisplay();
        display.getMetrics(dm);

        // Taking the larger side keeps this the landscape width whatever the current rotation.
        return Math.max(dm.widthPixels, dm.heightPixels);
    }

    //判断屏幕是否接近方形
    public static boolean isSquareScreen(Context mContext) {
        float width = getScreenWidth(mContext);
        float height = getScreenHeight(mContext);
        double ratio = width / height;
        // 1024 by 768 gives about 1.33, so it is not treated as square.
        return ratio > 0.85 && ratio < 1.15;
    }

    //返回屏幕高度
    public static int getScreenHeight(Context mContext) {
        WindowManager manager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        Display display = manager.getDefaultDisplay();
        display.getMetrics(dm);
        // Uses the shorter side; when it is not exactly 1080 the value from the other package's
        // getMiSupplementHeight is added, which also feeds getHeightScale and the popup clamp.
        int minPixels = Math.min(dm.heightPixels, dm.widthPixels);
        if (minPixels != 1080) {
            return minPixels + com.talmeno.tools.ScreenScale.getMiSupplementHeight(mContext);
        } else {
            return minPixels;
        }
    }


    //获取状态栏高度
    public static int getStatusBarHeight(Context mContext) {
        int result = 0;
        //通过系统提供的id和name来获取状态栏的高度
        int resourceId = mContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            //根据找到的id来获取资源
            result = mContext.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
}
