/*
 * Repositions a PopupWindow that is already showing, either to absolute screen coordinates or to a
 * fractional spot inside a root view, and converts a Chronometer's displayed text to seconds. The
 * fractional mover reads the status bar height and screen height from ScreenScale to clamp the
 * result. Both movers call update only while the window is showing and its Activity is not
 * finishing or destroyed and still has a window, so a dismissed popup or dead Activity is left
 * untouched.
 */
package com.zalnotra.tools;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Chronometer;
import android.widget.PopupWindow;

public class PopupWindowTools {

    /**
     * 将正在显示的PopupWindow移动到指定位置
     */
    public static void movePopupWindow(PopupWindow pw, int x, int y) {

        // The context is read from the content view, so the showing and content-view checks must
        // pass before it can be reached.
        if (pw != null && pw.isShowing() && pw.getContentView() != null) {
            final Context mContext = pw.getContentView().getContext();
            if (mContext != null && mContext instanceof Activity) {
                Activity mActivity = (Activity) mContext;
                if (!mActivity.isFinishing() && !mActivity.isDestroyed() && mActivity.getWindow() != null) {
                    // -1 表示保持当前宽高不变
                    pw.update(x, y, -1, -1, true);
                }
            }
        }
    }

    /**
     * 按根视图内的比例位置移动PopupWindow
     */
    public static void movePopupWindow(PopupWindow popupWindow, View root, double x, double y, boolean isHaiping) {
        if (root == null || popupWindow == null) {
            return;
        }

        // A window without a fixed size reports a non-positive value (for example WRAP_CONTENT is
        // negative), so the content view is measured with an unspecified spec (0) to get its
        // natural size.
        int popupHeight = popupWindow.getHeight();
        if (popupHeight <= 0) {
            popupWindow.getContentView().measure(0, 0);
            popupHeight = popupWindow.getContentView().getMeasuredHeight();
        }
        int popupWidth = popupWindow.getWidth();
        if (popupWidth <= 0) {
            popupWindow.getContentView().measure(0, 0);
            popupWidth = popupWindow.getContentView().getMeasuredWidth();
        }

        int[] location = new int[2];
        root.getLocationOnScreen(location);
        int start_x = location[0];
        int start_y = location[1];
        int width = root.getMeasuredWidth();
        int height = root.getMeasuredHeight();
        // x and y are fractions of the free space: 0 puts the popup at the root's left or top edge
        // and 1 puts it flush with the right or bottom. Root at screen x 100, 1000 wide, popup 200
        // wide, x 0.5 gives 100 + 800 * 0.5 = 500.
        int pop_x = (int) (start_x + (width - popupWidth) * x);
        int pop_y = (int) (start_y + (height - popupHeight) * y);

        // The left edge is clamped to 0, or to the status bar height when the flag is set; the top
        // edge is never raised by this clamp.
        int min = 0;
        if (isHaiping) {
            min = ScreenScale.getStatusBarHeight(root.getContext());
        }

        if (pop_x <= min) {
            pop_x = min;
        }
        // Keeps the popup's bottom edge within ScreenScale's screen height, which is the shorter
        // display side plus any supplement added there.
        if (pop_y >= ScreenScale.getScreenHeight(root.getContext()) - popupHeight) {
            pop_y = ScreenScale.getScreenHeight(root.getContext()) - popupHeight;
        }

        final Context mContext = root.getContext();
        if (mContext instanceof Activity && !((Activity) mContext).isFinishing() && !((Activity) mContext).isDestroyed() && ((Activity) mContext).getWindow() != null) {
            if (popupWindow.isShowing())
                popupWindow.update(pop_x, pop_y, -1, -1, true);
        }
    }

    /**
     * 将计时器文本（HH:mm:ss 或 mm:ss）转为秒
     *
     * @param cmt 计时器
     * @return 秒数，格式不符时返回0
     */
    public static int getChronometerSeconds(Chronometer cmt) {
        // cmt must not be null; the text is parsed exactly as currently displayed.
        String time = cmt.getText().toString();

        if (TextUtils.isEmpty(time) || "".equals(time)) {
            return 0;
        }
        String[] timeArray;
        int mSec, Sec;
        // Seven or eight characters means H:mm:ss or HH:mm:ss and five means mm:ss; any other length returns 0.
        // "01:02:03" gives 3600 + 120 + 3 = 3723. A non-numeric part makes parseInt throw
        // NumberFormatException.
        if (time.length() == 8 || time.length() == 7) {
            timeArray = time.split(":");
            int h = Integer.parseInt(timeArray[0]) * 60 * 60;
            int m = Integer.parseInt(timeArray[1]) * 60;
            int s = Integer.parseInt(timeArray[2]);

            return h + m + s;
        } else if (time.length() == 5) {
            // "02:30" gives 2 * 60 + 30 = 150.
            timeArray = time.split(":");
            mSec = Integer.parseInt(timeArray[0]) * 60;
            Sec = Integer.parseInt(timeArray[1]);
            return mSec + Sec;
        } else {
            return 0;
        }
    }
}
