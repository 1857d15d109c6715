/*
 * Decides, for a whiteboard area, whether touches go to the registered OnTouchListener or to the
 * child views. A touch is sent to the listener only when it lies outside both the tools and page
 * views, the layout is in default mode or cannot draw, and the content is zoomed (scale above 1)
 * or two fingers are down. When the current document is a test H5 document, both dispatch and
 * intercept fall straight through to the default behaviour. While zoomed, a quick tap is still
 * delivered to the children, while other gestures go to the listener. The setters feed this state
 * and must be called before the rules work as intended.
 */
package com.zalnotra.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.talmeno.manage.WhiteBoardManager;
import com.talmeno.utils.TKLog;
import com.zalnotra.tools.Tools;
import com.zalnotra.utils.TKUserUtil;

public class TouchEventRelativeLayout extends RelativeLayout {

    private float downX = 0;
    private float downY = 0;
    private long downTime = 0;
    private float scale;
    private boolean isSingleClick = false;

    private boolean isDefault;
    private boolean isCanCanvas;
    private View.OnTouchListener onTouchListener;

    public TouchEventRelativeLayout(Context context) {
        super(context);
    }

    public TouchEventRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchEventRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private View paintView;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        TKLog.i((!Tools.isInView(ev, tools) &&
                !Tools.isInView(ev, page) &&
                (!isDefault && isCanCanvas || !(scale > 1) && ev.getPointerCount() != 2)) + "");
        if (WhiteBoardManager.getInstance().getCurrentFileDoc() != null
                && WhiteBoardManager.getInstance().getCurrentFileDoc().isTestH5Document()) {
            return super.onInterceptTouchEvent(ev);
        }

        if (!Tools.isInView(ev, tools) &&
                !Tools.isInView(ev, page) &&
                (isDefault || !isCanCanvas) &&
                (scale > 1 || ev.getPointerCount() == 2)) {
            // Reached when dispatchTouchEvent has just classed the UP as a tap and passed it to
            // the default dispatch; the flag is cleared so the next gesture starts fresh.
            if (scale > 1 && ev.getAction() == MotionEvent.ACTION_UP && isSingleClick) {
                isSingleClick = false;
                return super.onInterceptTouchEvent(ev);
            }
            if (onTouchListener != null) {
                onTouchListener.onTouch(this, ev);
                // Returning false means no interception: the listener is only notified, and
                // children still get the event if the default dispatch is running.
                return false;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        TKLog.i((!Tools.isInView(ev, tools) &&
                !Tools.isInView(ev, page) &&
                (isDefault || !isCanCanvas) &&
                (scale > 1 || ev.getPointerCount() == 2)) + "");
        if (WhiteBoardManager.getInstance().getCurrentFileDoc() != null) {
            if (WhiteBoardManager.getInstance().getCurrentFileDoc().isTestH5Document()) {
                return super.dispatchTouchEvent(ev);
            }
        }
        if (!Tools.isInView(ev, tools) &&
                !Tools.isInView(ev, page) &&
                (isDefault || !isCanCanvas) &&
                (scale > 1 || ev.getPointerCount() == 2)) {
            // When not zoomed, the branch is taken only for two fingers, and the event is handed
            // to the listener and consumed so children never see it.
            if (scale > 1) {
                switch (ev.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        // DOWN and MOVE break out of the switch, so they also reach the default
                        // dispatch below after being recorded or forwarded.
                        downTime = System.currentTimeMillis();
                        downX = ev.getRawX();
                        downY = ev.getRawY();
                        break;

                    case MotionEvent.ACTION_UP:
                        long upTime = System.currentTimeMillis();
                        float upX = ev.getRawX();
                        float upY = ev.getRawY();
                        isClick(downTime, upTime, downX, downY, upX, upY);
                        if (isSingleClick){
                            return super.dispatchTouchEvent(ev);
                        }else {
                            // A non-tap UP is forwarded to the listener and consumed.
                            onInterceptTouchEvent(ev);
                            return true;
                        }

                    case MotionEvent.ACTION_MOVE:
                        onInterceptTouchEvent(ev);
                        break;
                }
            }else {
                onInterceptTouchEvent(ev);
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public void isClick(long downTime, long upTime, float downX, float downY, float upX, float upY) {
        float distanceX = Math.abs(upX - downX);
        float distanceY = Math.abs(upY - downY);
        long timeX = upTime - downTime;
        // Example: down at 1000 ms and up at 1150 ms, moving 4 px across and 6 px down on screen,
        // is a tap; the same move taking 250 ms, or a 10 px move, is not.
        isSingleClick = timeX <= 200 && distanceX < 10 && distanceY < 10;
    }

    /**
     * 设置当人默认点击&滑动分发
     */
    public void setSelectedDefault(boolean isDefault) {
        this.isDefault = isDefault;
        // Students and auditors without draw permission are forced into default mode, so their
        // zoom gestures reach the listener even when false is passed.
        if (!isDefault && (TKUserUtil.mySelf_isStudent() || TKUserUtil.mySelf_isAuditors()) && !TKUserUtil.mySelf().isCanDraw()){
            this.isDefault = true;
        }
    }


    public void setIsCanCanvas(boolean canvas) {
        this.isCanCanvas = canvas;
    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {
        super.setOnTouchListener(l);
        onTouchListener = l;
    }

    public void setItemScale(float scale) {
        this.scale = scale;
    }

    public void setPaintView(View paintView){
        this.paintView = paintView;
    }

    private PagesViewTemp page;
    private ToolsView tools;

    public void setPageTools(PagesViewTemp page, ToolsView tools) {
        this.page = page;
        this.tools = tools;
    }
}
