/*
 * Shows a draggable singleton popup saying that grouping cannot include some users. It either
 * lists the nicknames of low-version users or shows a given message, and its confirm button
 * dismisses it. setPopVisibility is the entry point: it inflates the pad or phone layout and shows
 * the popup horizontally centred over the root view. It then reapplies any remembered percentage
 * move and drag offset. onMove records the drag offsets reported by the touch listener. dismiss
 * destroys the window and drops every view and activity reference, while the offsets and move
 * values survive for the next show.
 */
package com.zalnotra.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalnotra.R;
import com.zalnotra.tools.MovePopupwindowTouchListener;
import com.zalnotra.tools.PopupWindowTools;
import com.zalnotra.tools.Tools;
import com.velmeren.room.entity.RoomUser;

public class CanNotParticipateGroupPopupWindow implements MovePopupwindowTouchListener.onMoveListener {

    private PopupWindow popupWindow;
    private View contentView;
    private TextView tv_lower_version_tip;
    private TextView tv_power_version_tip;
    private TextView tv_power_version_tip_title;
    private TextView tv_lower_version_tip_title;
    private TextView tv_i_know;
    private MovePopupwindowTouchListener movePopupwindowTouchListener;
    private Activity mActivity;

    /**
     * Declared volatile so that the double-checked locking in getInstance publishes only a fully
     * constructed object.
     */
    private static volatile CanNotParticipateGroupPopupWindow instance;

    /**
     * 单例
     */
    private CanNotParticipateGroupPopupWindow() {
        if (instance != null) {
            throw new RuntimeException("instance is exist!");
        }
    }

    public static CanNotParticipateGroupPopupWindow getInstance() {
        if (instance == null) {
            synchronized (CanNotParticipateGroupPopupWindow.class) {
                if (instance == null) {
                    instance = new CanNotParticipateGroupPopupWindow();
                }
            }
        }
        return instance;
    }

    /**
     * Clears only the static reference. A popup held by the old object stays on screen until that
     * object's dismiss runs.
     */
    public void resetInstance() {
        instance = null;
    }

    private View mRootView;
    private boolean isHaiping;
    /**
     * moveX and movieY are percentages stored by movePopupWindow. They are reapplied on show when
     * either one is non-zero.
     */
    private double moveX;
    private double movieY;
    private boolean isShow = false;
    private String mContent;
    /**
     * Last drag offset reported through onMove. It is applied after the percentage move, so the
     * popup reopens where the user left it.
     */
    private int offsetX;
    private int offsetY;

    /**
     * 是否显示当前 Popwindow
     */
    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    /**
     * 控制是否显示popupwindow 设置指定位置
     *
     * @param content 为空时显示低版本用户列表，否则显示该文字
     */
    public void setPopVisibility(Activity activity, View view, boolean isShow, String content) {
        // The activity and view are stored before either branch because initPopupWindow and
        // showPopupWindow read them from these fields.
        this.mRootView = view;
        this.mActivity = activity;
        this.mContent = content;
        if (!isShow) {
            dismiss();
            if (popupWindow != null) {
                popupWindow.setTouchable(false);//touch事件失效
            }
        } else {
            // The layout is inflated again on every show. A window that is still open is reused
            // with its first size, and showPopupWindow then leaves its position unchanged.
            initPopupWindow();
            showPopupWindow(mRootView.getRootView());
            boolean isOk = moveX != 0 || movieY != 0;
            if (isOk) {
                movePopupWindow(mRootView.getRootView(), moveX, movieY, isHaiping);
            }
            if (offsetX != 0 || offsetY != 0) {
                PopupWindowTools.movePopupWindow(popupWindow, offsetX, offsetY);
            }
            popupWindow.setTouchable(true);//touch事件生效
        }
        if (popupWindow != null) {
            // update pushes the touchable change to a window that is already showing.
            popupWindow.update();
        }
    }


    /**
     * 初始化popupwindow
     */
    private void initPopupWindow() {
        if (Tools.isPad()) {
            contentView = LayoutInflater.from(mActivity).inflate(R.layout.cannot_participate_group_popupwindow,
                    null);
        } else {
            contentView = LayoutInflater.from(mActivity).inflate(R.layout.cannot_participate_group_popupwindow_phone,
                    null);
        }
        // Measuring with 0 for both specs (unspecified) gives the layout's natural size. That size
        // sizes the window only when the window is first created.
        contentView.measure(0, 0);
        //将window视图显示在一个指定宽高的PopupWindow容器中，这个宽高与contentView大小相等
        if (popupWindow == null) {
            popupWindow = new PopupWindow(contentView.getMeasuredWidth(),
                    contentView.getMeasuredHeight());
        }
        popupWindow.setContentView(contentView);
        //设置Window的背景，目前需要实现的效果是除掉底部的灰色背景，那么我们需要将背景设置为全透明
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(false);//点击外部Popupwindow不可消失
        popupWindow.setTouchable(true);//Popupwindow可触摸点击事件

        // The drag listener is created once per window and is cleared together with it in dismiss,
        // so a new window always gets a new listener.
        if (movePopupwindowTouchListener == null) {
            movePopupwindowTouchListener = new MovePopupwindowTouchListener(popupWindow, mActivity);
            movePopupwindowTouchListener.setOnMoveListener(this);
        }

        //设置Popupwindow的移动事件
        contentView.setOnTouchListener(movePopupwindowTouchListener);

        //拿到容器里的UI子对象，进行相关属性的设置
        tv_lower_version_tip = contentView.findViewById(R.id.tv_lower_version_tip);
        tv_power_version_tip = contentView.findViewById(R.id.tv_power_version_tip);
        tv_power_version_tip_title = contentView.findViewById(R.id.tv_power_version_tip_title);
        tv_lower_version_tip_title = contentView.findViewById(R.id.tv_lower_version_tip_title);
        tv_i_know = contentView.findViewById(R.id.tv_i_know);

        // A null or empty message selects the low-version nickname list. Any other text is shown
        // as the message.
        if (TextUtils.isEmpty(mContent))
            initData();
        else
            initDataStr();
    }


    private void initDataStr() {

        // The message reuses the low-version title view, and the other three text views are
        // hidden.
        tv_lower_version_tip_title.setText(mContent);

        tv_i_know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        tv_lower_version_tip.setVisibility(View.GONE);
        tv_power_version_tip_title.setVisibility(View.GONE);
        tv_power_version_tip.setVisibility(View.GONE);
    }


    private void initData() {

        // Each nickname is followed by "、" and the last character is then cut off. Users A and B
        // give "A、B、", which becomes "A、B".
        if (GroupingNumsUtil.getLowVersionList() != null && GroupingNumsUtil.getLowVersionList().size() > 0) {
            tv_lower_version_tip.setVisibility(View.VISIBLE);
            String nickName = "";
            for (int i = 0; i < GroupingNumsUtil.getLowVersionList().size(); i++) {
                nickName += ((RoomUser) GroupingNumsUtil.getLowVersionList().get(i)).getNickName() + "、";
            }
            tv_lower_version_tip.setText(nickName.substring(0, nickName.length() - 1));
            tv_lower_version_tip.setVisibility(View.VISIBLE);
            tv_lower_version_tip_title.setVisibility(View.VISIBLE);
        } else {
            tv_lower_version_tip.setVisibility(View.GONE);
            tv_lower_version_tip_title.setVisibility(View.GONE);
        }

        tv_power_version_tip.setVisibility(View.GONE);
        tv_power_version_tip_title.setVisibility(View.GONE);

        tv_i_know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }


    /**
     * 显示Popupwindow
     */
    private void showPopupWindow(View v) {
        isShow = true;
        if (contentView == null) {
            initPopupWindow();
        }
        // An already visible popup is not shown again, so its current position is kept.
        if (popupWindow.isShowing()) return;
        movePopupwindowTouchListener.setView(v);
        int x[] = new int[2];
        //获取根view在屏幕上的位置
        v.getLocationOnScreen(x);
        //x[0]x轴，x[1]y轴
        int xPos = x[0];
        int yPos = x[1];
        int measuredW = v.getMeasuredWidth();//根view的宽度
        int measuredH = v.getMeasuredHeight();//根view的高度
        // Example: with a 1000×800 root and a 400×200 popup, both differences are 600, so the
        // popup is placed at xPos+300 and yPos+150.
        int offX = measuredW - popupWindow.getWidth();//根view与Popupwindow的宽度差
        int offY = measuredH - popupWindow.getHeight();//根view与Popupwindow的高度差
        // A missing or finishing activity skips the show even though isShow is already true.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        //设置popupwindow所要显示的位置：水平居中，垂直方向位于高度差的四分之一处
        popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, xPos + offX / 2, yPos + offY / 4);
    }

    /**
     * 隐藏popupwindow
     */
    public void dismiss() {
        // Nulling every view and the activity leaves the long-lived singleton holding no reference
        // to them after dismissal.
        isShow = false;
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            popupWindow = null;
            movePopupwindowTouchListener = null;
        }
        mActivity = null;
        mRootView = null;
        contentView = null;
        tv_lower_version_tip = null;
        tv_power_version_tip = null;
        tv_power_version_tip_title = null;
        tv_lower_version_tip_title = null;
        tv_i_know = null;
    }

    /**
     * 按百分比移动popupwindow
     */
    private void movePopupWindow(View view, double x, double y, boolean isHaiping) {
        // The arguments are stored so that the next setPopVisibility can reapply the same
        // percentage move.
        this.mRootView = view;
        this.moveX = x;
        this.movieY = y;
        this.isHaiping = isHaiping;
        PopupWindowTools.movePopupWindow(popupWindow, view, x, y, isHaiping);
    }

    @Override
    public void onMove(int offsetX, int offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }
}
