/*
 * Lays out video tiles in a column at the left or right edge: a leading role-0 tile in a box about
 * a quarter of the screen wide, with the other tiles in cells below it. Each entry point filters
 * the list with getParentItems, then onChangeColumns sizes the box into teaWidth and teaHeight and
 * gets one cell per remaining tile from TkLayoutElementUtil. onChangeIndexAfter applies those
 * cells to each tile's layout params or to a placeholder. The box size stays in fields for
 * getTeaWidth and getTeaHeight.
 */
package com.quarero.layout;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zalnotra.room.RoomInfo;
import com.zalnotra.room.RoomSession;
import com.zalnotra.ui.activity.TKBaseActivity;
import com.zalnotra.ui.holder.VideoItemToMany;
import com.zalnotra.ui.holder.VideoState;
import com.zalnotra.utils.DoubleShotUtils;
import com.zalnotra.utils.TKUserUtil;

import java.util.ArrayList;
import java.util.List;

public class TkVideoLeftAndRightLayout {

    private static volatile TkVideoLeftAndRightLayout mInstance = null;

    private int parentLeft;
    private int parentTop;

    private int teaWidth, teaHeight, stuWidth, stuHeight;
    private int columns = 1, line = 1, stuSize;

    private double wRatio, hRatio;

    private TkVideoLeftAndRightLayout() {
        if (mInstance != null) {
            throw new RuntimeException("instance is exist!");
        }
        wRatio = RoomInfo.getInstance().getWid_ratio();
        hRatio = RoomInfo.getInstance().getHid_ratio();
    }

    public static TkVideoLeftAndRightLayout getInstance() {
        if (mInstance == null) {
            synchronized (TkVideoLeftAndRightLayout.class) {
                if (mInstance == null) {
                    mInstance = new TkVideoLeftAndRightLayout();
                }
            }
        }
        return mInstance;
    }

    private void onChangeIndexAfter(List<ElementBean> beans, List<VideoItemToMany> list, boolean bIsLeft) {
        // On the left side the column starts 2 × allMargin in from the edge. On the right it ends
        // 2 × allMargin from the edge, and moves two status bar heights further in when isHaiping
        // is set.
        int marginLeft = bIsLeft ? TKBaseActivity.allMargin * 2 : TKBaseActivity.mScreenValueWidth - TKBaseActivity.allMargin * 2 - teaWidth - (TKBaseActivity.isHaiping ? TKBaseActivity.heightStatusBar * 2 : 0);
        // This is the vertical start of the cells: the box height plus the gap.
        int mermberLeft = teaHeight + TKBaseActivity.videoMargin * 2;
        int offset = 0;
        for (int i = 0; i < list.size(); i++) {
            VideoItemToMany item = list.get(i);
            RelativeLayout.LayoutParams parentParam;
            if (item.videoState == VideoState.defult) {
                parentParam = (RelativeLayout.LayoutParams) item.parent.getLayoutParams();
            } else {
                parentParam = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            // A role-0 item at index 0 takes the box, and offset then makes item i use cell i - 1.
            if (item.role == 0 && i == 0) {
                parentParam.width = teaWidth;
                parentParam.height = teaHeight;
                parentParam.topMargin = 0;
                parentParam.leftMargin = marginLeft;
                offset = 1;
            } else {
                int index = i - offset;
                // Cell coordinates are relative to the column, so the column's left edge and the
                // cell offset are added to them.
                parentParam.width = beans.get(index).width;
                parentParam.height = beans.get(index).height;
                parentParam.leftMargin = beans.get(index).x + marginLeft;
                parentParam.topMargin = beans.get(index).y + mermberLeft;
            }

            // A defult tile takes the params and loses any placeholder under its peer id; the
            // others get a placeholder with these params.
            if (item.videoState == VideoState.defult) {
                item.setParentLayoutParams(parentParam);
                TkVideoZhanweiUtils.cleanPlaceHolder((ViewGroup) item.parent.getParent(), item.peerid);
            } else {
                TkVideoZhanweiUtils.addZhanWei(item, parentParam);
            }
        }
    }

    private List<ElementBean> onChangeColumns(List<VideoItemToMany> list) {
        stuSize = list.size();
        // An empty list returns no cells and keeps the previous box size.
        if (stuSize == 0) {
            return new ArrayList<>();
        }
        if (list.get(0).role == 0 && list.get(0).tk_vicecamera == null) {
            stuSize--;
        }
        // The box is a quarter of the screen width at the video ratio, capped at half the height
        // left after the toolbar and margins. Example: 1920 × 1080 with toolbar 80, allMargin 10,
        // videoMargin 5 and ratio 4:3 gives 480 × 360 against a cap of 485. That leaves realHeight
        // 1080 - 360 - 80 - 20 - 10 = 610.
        teaWidth = (int) (TKBaseActivity.mScreenValueWidth / 4.00f);
        teaHeight = (int) ((teaWidth) * hRatio / wRatio);
        if (teaHeight > ((TKBaseActivity.mScreenValueHeight - TKBaseActivity.toolBarHeight - TKBaseActivity.allMargin * 2 - TKBaseActivity.videoMargin * 2) / 2)) {
            teaHeight = (TKBaseActivity.mScreenValueHeight - TKBaseActivity.toolBarHeight - TKBaseActivity.allMargin * 2 - TKBaseActivity.videoMargin * 2) / 2;
            teaWidth = (int) ((teaHeight) * wRatio / hRatio);
        }
        int realHeight = TKBaseActivity.mScreenValueHeight - teaHeight - TKBaseActivity.toolBarHeight - TKBaseActivity.allMargin * 2 - TKBaseActivity.videoMargin * 2;
        // Requests stuSize cells within teaWidth × realHeight at ratio wRatio / hRatio, spaced 2 ×
        // videoMargin apart.
        List<ElementBean> temp = TkLayoutElementUtil.layoutElements(
                teaWidth, realHeight, stuSize, wRatio / hRatio,
                TKBaseActivity.videoMargin * 2);
        return temp;
    }

    public void onAddVideo(String uId, List<VideoItemToMany> mItemList) {

    }

    public void onDelVideo(String uid, List<VideoItemToMany> mItemList) {

    }

    public void onChangeVideoRight(List<VideoItemToMany> mItemList) {
        List<VideoItemToMany> parentItems = getParentItems(mItemList);
        onChangeIndexAfter(onChangeColumns(parentItems), parentItems, false);
    }

    public void onChangeVideoLeft(List<VideoItemToMany> mItemList) {
        List<VideoItemToMany> parentItems = getParentItems(mItemList);
        onChangeIndexAfter(onChangeColumns(parentItems), parentItems, true);
    }

    private List<VideoItemToMany> getParentItems(List<VideoItemToMany> mItemList) {
        // Unless mySelf_isParent holds and the session has user ids, the input list is returned
        // unchanged. Otherwise only role-0 items and role-2 items whose user id matches a session
        // id are kept.
        if (!TKUserUtil.mySelf_isParent() || RoomSession.getInstance().getUserIds().isEmpty()) {
            return mItemList;
        }
        List<VideoItemToMany> list = new ArrayList<>();
        for (VideoItemToMany item : mItemList) {
            if (item.role == 0) {
                list.add(item);
            } else if (item.role == 2) {
                for (String lId : RoomSession.getInstance().getUserIds()) {
                    if (TextUtils.equals(DoubleShotUtils.getInstance().getUserId(item, true), lId)) {
                        list.add(item);
                        break;
                    }
                }
            }
        }
        return list;
    }

    /**
     * Both getters return values from the latest onChangeColumns on a non-empty list, and 0 before
     * any such call.
     */
    public int getTeaWidth() {
        return teaWidth;
    }

    public int getTeaHeight() {
        return teaHeight;
    }
}
