/*
 * Positions video tiles in a strip across the top or bottom of the screen: a role-0 tile at full
 * strip height on the left, and the other tiles beside it in one centred row or in two rows. Each
 * entry point filters the list with getParentItems, then onChangeColumns stores the strip size,
 * column count and centring offsets in fields. onChangeIndexAfter reads those fields to set each
 * tile's layout params or to add a placeholder. Because the sizes travel through fields,
 * onChangeColumns must run on the same list just before onChangeIndexAfter.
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
import com.zalnotra.ui.view.videoViewPage.VideoViewPagerManager;
import com.zalnotra.utils.DoubleShotUtils;
import com.zalnotra.utils.TKUserUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 上下平分布局
 */
public class TkUpAndDownLayout {

    /**
     * Volatile, so the double-checked lock in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile TkUpAndDownLayout mInstance = null;

    /**
     * Offsets that centre a single row; onChangeColumns resets both to 0 on each pass.
     */
    private int parentLeft;
    private int parentTop;

    private int stuHeight, stuWidth;
    /**
     * stuSize counts the tiles other than a leading role-0 tile without a vice camera; columns is
     * the per-row count used to wrap into a second row.
     */
    private int columns = 1, stuSize;

    private double wRatio, hRatio;

    private TkUpAndDownLayout() {
        // Throws if the shared instance is already set, so a second one cannot coexist with it.
        if (mInstance != null) {
            throw new RuntimeException("instance is exist!");
        }
        wRatio = RoomInfo.getInstance().getWid_ratio();
        hRatio = RoomInfo.getInstance().getHid_ratio();
    }

    public static TkUpAndDownLayout getInstance() {
        if (mInstance == null) {
            synchronized (TkUpAndDownLayout.class) {
                if (mInstance == null) {
                    mInstance = new TkUpAndDownLayout();
                }
            }
        }
        return mInstance;
    }

    public void onAddVideo(String uId, List<VideoItemToMany> mItemList) {

    }

    public void onDelVideo(String uid, List<VideoItemToMany> mItemList) {

    }

    /**
     * Only drops the shared reference; the next getInstance builds a new instance and rereads the
     * ratios from RoomInfo.
     */
    public void onRelease() {
        mInstance = null;
    }

    public void onChangeVideoUp(List<VideoItemToMany> mItemList) {
        List<VideoItemToMany> parentItems = getParentItems(mItemList);
        onChangeColumns(parentItems);
        onChangeIndexAfter(0, parentItems, true);
    }

    public void onChangeVideoDown(List<VideoItemToMany> mItemList) {
        List<VideoItemToMany> parentItems = getParentItems(mItemList);
        onChangeColumns(parentItems);
        onChangeIndexAfter(0, parentItems, false);
    }

    /**
     * @return 列数是否保持不变
     */
    private boolean onChangeColumns(List<VideoItemToMany> list) {
        // An empty list returns early and keeps the previous sizes and column count.
        stuSize = list.size();
        if (stuSize == 0) {
            return false;
        }
        if (list.get(0).role == 0 && list.get(0).tk_vicecamera == null) {
            stuSize--;
        }

        // The strip is 16% of the screen height, and stuWidth is the screen width less the outer
        // margins and the role-0 tile's width. Example: 1920 × 1000 with allMargin 10, videoMargin
        // 5 and ratio 4:3 gives stuHeight 160 and stuWidth 1920 - 40 + 10 - 213 = 1677.
        stuHeight = (int) (TKBaseActivity.mScreenValueHeight * 16 / 100.00);
        stuWidth = TKBaseActivity.mScreenValueWidth - TKBaseActivity.allMargin * 4 + TKBaseActivity.videoMargin * 2 - (int) (stuHeight / hRatio * wRatio);

        parentLeft = 0;
        parentTop = 0;

        int newColumns;

        int stuOneHeight;
        // Two-row mode applies when one row of stuSize tiles would be shorter than half the strip.
        // Example: 20 tiles give (83.85 - 10) / 4 * 3 ≈ 55 < 70, so tiles are 70 high and 93 wide
        // and 1677 / 103 = 16 columns. When stuSize is 0 the quotient is infinite or NaN, the test
        // fails and columns becomes 0.
        if ((((double) stuWidth / stuSize - TKBaseActivity.videoMargin * 2) / wRatio * hRatio)
                < (stuHeight / 2.00 - TKBaseActivity.videoMargin * 2)) {
            stuOneHeight = (int) (stuHeight / 2.00 - TKBaseActivity.videoMargin * 2);
            int stuOneWidth = (int) ((stuOneHeight / hRatio * wRatio));
            newColumns = (int) (stuWidth / (stuOneWidth + TKBaseActivity.videoMargin * 2));
        } else {
            // One row: it is centred horizontally when it fits with the role-0 tile, and
            // vertically when its tiles are shorter than the strip. Example: 10 tiles are (167 -
            // 10) / 4 * 3 = 117 high, so parentTop is (160 - 117) / 2 = 21.
            newColumns = stuSize;
            int stuOneWidth = (int) (stuHeight * wRatio / hRatio);
            if ((TKBaseActivity.mScreenValueWidth - TKBaseActivity.allMargin * 4) > (stuOneWidth * (stuSize + 1))) {
                parentLeft = (TKBaseActivity.mScreenValueWidth - TKBaseActivity.allMargin * 4 - (stuOneWidth * (stuSize + 1))) / 2;
            }
            if (stuSize > 0) {
                stuOneHeight = (int) ((stuWidth / stuSize - TKBaseActivity.videoMargin * 2) / wRatio * hRatio);
                if (stuOneHeight < stuHeight) {
                    parentTop = (stuHeight - stuOneHeight) / 2;
                }
            }
        }

        boolean bIsSame = columns == newColumns;
        columns = newColumns;
        return bIsSame;
    }

    /**
     * @param bIsTop true 老师在上方， false 老师在下方
     */
    private void onChangeIndexAfter(int index, List<VideoItemToMany> list, boolean bIsTop) {
        for (int i = 0; i < list.size(); i++) {
            VideoItemToMany item = list.get(i);
            // Only positions at or after index are laid out; both callers pass 0.
            if (i >= index) {
                RelativeLayout.LayoutParams parentParam;
                // Tiles in the defult state are moved by editing their own params; the others get
                // fresh params for a placeholder.
                if (item.videoState == VideoState.defult) {
                    parentParam = (RelativeLayout.LayoutParams)
                            item.parent.getLayoutParams();
                } else {
                    parentParam = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                // The role-0 tile without a vice camera fills the strip height, either at the top
                // or just above the toolbar at the bottom.
                if (item.role == 0 && item.tk_vicecamera == null) {
                    parentParam.topMargin = bIsTop ? 0 : TKBaseActivity.mScreenValueHeight - TKBaseActivity.toolBarHeight
                            - stuHeight
                            - TKBaseActivity.allMargin * 2;

                    parentParam.height = stuHeight;
                    parentParam.width = (int) (parentParam.height / hRatio * wRatio);

                    // With the pager open and at most 6 entries, the tile is centred for a strip
                    // of n + 1 tiles, but it stays at least 2 × allMargin from the edge.
                    if (VideoViewPagerManager.getInstance().isOpenViewPager()) {
                        if (VideoViewPagerManager.getInstance().getMlist().size() <= 6) {
                            int two = TKBaseActivity.mScreenValueWidth -
                                    (parentParam.width + TKBaseActivity.videoMargin * 2) * (VideoViewPagerManager.getInstance().getMlist().size() + 1);
                            parentParam.leftMargin = Math.max(two / 2, TKBaseActivity.allMargin * 2);
                        } else {
                            // Re-adding sf_video moves it to the end of its parent's children, and
                            // setZOrderMediaOverlay lifts its surface above other media surfaces.
                            if (item.sf_video != null) {
                                ViewGroup parent = (ViewGroup) item.sf_video.getParent();
                                parent.removeView(item.sf_video);
                                parent.addView(item.sf_video);
                                item.sf_video.setZOrderMediaOverlay(true);
                            }
                            parentParam.leftMargin = TKBaseActivity.allMargin * 2;
                        }
                    } else {
                        parentParam.leftMargin = TKBaseActivity.allMargin * 2 + parentLeft;
                    }
                } else {
                    // Other tiles split stuWidth evenly by columns, then shrink at the same ratio
                    // if they would be taller than the strip.
                    parentParam.width = (int) (stuWidth / columns
                            - TKBaseActivity.videoMargin * 2);
                    parentParam.height = (int) (parentParam.width / wRatio * hRatio);
                    if (parentParam.height > stuHeight) {
                        parentParam.height = stuHeight;
                        parentParam.width = (int) (parentParam.height / hRatio * wRatio);
                    }
                    parentParam.topMargin = bIsTop ? 0 : TKBaseActivity.mScreenValueHeight - TKBaseActivity.toolBarHeight
                            - stuHeight
                            - TKBaseActivity.allMargin * 2;
                    // The position skips the role-0 tile when stuSize was reduced for it. The
                    // column is position mod columns, and any position at or past columns goes to
                    // the second row. Example: with 16 columns, width 94 and height 70, item 18
                    // has position 17, so its left margin is 213 + 20 + 10 + 104 = 347 and its top
                    // grows by 80.
                    parentParam.leftMargin = (int) (stuHeight / hRatio * wRatio) + TKBaseActivity.allMargin * 2 + TKBaseActivity.videoMargin * 2
                            + ((i - (stuSize == list.size() ? 0 : 1)) % columns) * (parentParam.width + TKBaseActivity.videoMargin * 2)
                            + parentLeft;

                    if (i - (stuSize == list.size() ? 0 : 1) >= columns) {
                        parentParam.topMargin += parentParam.height + TKBaseActivity.videoMargin * 2;
                    }
                    parentParam.topMargin += parentTop;
                }
                // A defult tile loses any placeholder tagged with its peer id before taking the
                // new params.
                if (item.videoState == VideoState.defult) {
                    TkVideoZhanweiUtils.cleanPlaceHolder((ViewGroup) item.parent.getParent(), item.peerid);
                    item.setParentLayoutParams(parentParam);
                } else {
                    TkVideoZhanweiUtils.addZhanWei(item, parentParam);
                }
            }
        }
    }

    private List<VideoItemToMany> getParentItems(List<VideoItemToMany> mItemList) {
        // Unless mySelf_isParent holds and the session has user ids, the input list is returned as
        // it is.
        if (!TKUserUtil.mySelf_isParent() || RoomSession.getInstance().getUserIds().isEmpty()) {
            return mItemList;
        }
        List<VideoItemToMany> list = new ArrayList<>();
        // Keeps each role-0 item and each role-2 item whose user id matches a session id; items of
        // any other role are dropped.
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
}
