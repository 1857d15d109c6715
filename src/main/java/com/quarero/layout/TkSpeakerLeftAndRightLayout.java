/*
 * Places a role 0 (teacher) video at the left or right edge and the other videos in a band along
 * the bottom of the screen, by rewriting each item's RelativeLayout params. Each side entry point
 * first filters the list for a parent viewer. Then onChangeColumns stores the student count, band
 * size, column count and centering offset in fields, and onChangeIndexAfter reads those fields to
 * place every item. Because of these shared fields, the columns must be computed before items are
 * placed. isLiveSwitchDualVideo persists across calls and changes both the counting and the
 * teacher tile size.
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

public class TkSpeakerLeftAndRightLayout {
	/**
	 * Lazily created singleton; onRelease clears it so the next getInstance builds a fresh
	 * instance.
	 */
	private static volatile TkSpeakerLeftAndRightLayout mInstance;
	/* 每行个数 */
	private int columns = 1;
	/**
	 * The ratio parts are read from RoomInfo once, when the instance is built, so a changed room
	 * ratio only applies after onRelease and a new getInstance.
	 */
	private double wRatio = RoomInfo.getInstance().getWid_ratio();
	private double hRatio = RoomInfo.getInstance().getHid_ratio();
	private boolean isLiveSwitchDualVideo = false;

	/**
	 * Set by onChangeColumns when a second teacher stream takes a slot, so onChangeIndexAfter
	 * shifts student indices by one.
	 */
	private boolean isLiveDualVideo;

	private int stuSize;

	private int stuHeight;

	private int stuWidth;

	/**
	 * Offset that centers a single-row student band narrower than stuWidth; zero otherwise.
	 */
	private int parentLeft;

	public static TkSpeakerLeftAndRightLayout getInstance() {
		if (mInstance == null) {
			synchronized (TkSpeakerLeftAndRightLayout.class) {
				if (mInstance == null) {
					mInstance = new TkSpeakerLeftAndRightLayout();
				}
			}
		}
		return mInstance;
	}

	private TkSpeakerLeftAndRightLayout() {
		if (mInstance != null) {
			throw new RuntimeException("instance is exist!");
		}
	}

	public void onChangeSpeakerLeft(List<VideoItemToMany> items) {
		items = getParentItems(items);
		onChangeColumns(items);
		onChangeIndexAfter(0, items, true);
	}

	public void onChangeSpeakerRight(List<VideoItemToMany> items) {
		items = getParentItems(items);
		onChangeColumns(items);
		onChangeIndexAfter(0, items, false);
	}

    /**
     * @param items
     * @return 家长身份时只保留老师和 RoomSession 中 userIds 对应的学生视频，否则原样返回
     */
	private List<VideoItemToMany> getParentItems(List<VideoItemToMany> items) {
		// Filtering applies only when the viewer is a parent and the session holds user ids; items
		// whose role is neither 0 nor 2 are then dropped.
		if (TKUserUtil.mySelf_isParent() && !RoomSession.getInstance().getUserIds().isEmpty()) {
			List<VideoItemToMany> temp = new ArrayList<>();
			for (VideoItemToMany videoItem : items) {
				if (videoItem.role == 0) {
					temp.add(videoItem);
				} else if (videoItem.role == 2) {
					for (String id : RoomSession.getInstance().getUserIds()) {
						if (TextUtils.equals(DoubleShotUtils.getInstance().getUserId(videoItem, true), id)) {
							temp.add(videoItem);
							break;
						}
					}
				}
			}
			return temp;
		}
		return items;
	}

	/**
	 * 计算列数
	 *
	 * @param : items
	 * @return : 返回列数是否有改变
	 */
	private boolean onChangeColumns(List<VideoItemToMany> items) {
		isLiveDualVideo = false;
		stuSize = items.size();
		if (stuSize == 0) {
			return false;
		}
        // 空出老师的位置
		if (items.get(0).role == 0) {
			stuSize--;
		}
        // 空出双视频的位置
		if (RoomInfo.getInstance().getRoomType() == 4 || RoomInfo.getInstance().getRoomType() == 7) {
			// Only room types 4 and 7 reserve a dual-video slot, either when the switch flag is on
			// or when the second item is a teacher with a vice camera.
			if (items.size() > 1
					&& (isLiveSwitchDualVideo
                        || (items.get(1).role == 0 && !TextUtils.isEmpty(items.get(1).tk_vicecamera)))) {
				stuSize--;
				isLiveDualVideo = true;
			}
		}
		// The student band is 16% of the screen height and spans the width left after four outer
		// margins and the teacher's fifth of the screen.
		stuHeight = (int) (TKBaseActivity.mScreenValueHeight * 16.0 / 100.0);
        // 学生总共的宽度
        stuWidth = TKBaseActivity.mScreenValueWidth - TKBaseActivity.allMargin * 4 - TKBaseActivity.mScreenValueWidth / 5;
        int result = stuSize;
        parentLeft = 0;
        // 根据按两行排序发布一个高度是否缩小了
		if (((double) stuWidth / stuSize - TKBaseActivity.videoMargin * 2) / wRatio * hRatio < stuHeight / 2.0 - TKBaseActivity.videoMargin * 2) {
			int videoHeight = (int) (stuHeight / 2.0 - TKBaseActivity.videoMargin * 2);
			int videoWidth = (int) (videoHeight / hRatio * wRatio);
			result = stuWidth / (videoWidth + TKBaseActivity.videoMargin * 2);
		} else {
			// Otherwise all students sit in one row at full band height, and any leftover width is
			// split evenly on both sides.
			int videoWidth = (int) (stuHeight * wRatio / hRatio);
			if(stuWidth > videoWidth * stuSize){
                // 居中
                parentLeft = (stuWidth - videoWidth * stuSize) / 2;
            }
        }
		// Returns true when the column count is unchanged; the side entry points ignore the value.
		boolean result2 = columns == result;
		columns = result;
		return result2;
	}

    /**
     * 修改位置
     * 老师右边、左边
     * @param addIndex
     * @param items
     * @param isLeft
     */
	private void onChangeIndexAfter(int addIndex, List<VideoItemToMany> items, boolean isLeft) {
		for (int i = 0; i < items.size(); i++) {
			VideoItemToMany videoItem = items.get(i);
			if (i >= addIndex) {
				RelativeLayout.LayoutParams parentParams;
				// Items in the default state have their current params edited in place; other
				// items get new params, which are passed to the placeholder instead.
				if (videoItem.videoState == VideoState.defult) {
					parentParams = (RelativeLayout.LayoutParams) videoItem.parent.getLayoutParams();
				} else {
					parentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

				}
				if (videoItem.role == 0) {
					parentParams.topMargin = 0;
					parentParams.width = TKBaseActivity.mScreenValueWidth / 5;
					parentParams.height = (int) (parentParams.width / wRatio * hRatio);
					// The teacher tile is a fifth of the screen width, capped at half the screen
					// height, with the width then recomputed from the ratio.
					if (parentParams.height > TKBaseActivity.mScreenValueHeight / 2) {
						parentParams.height = TKBaseActivity.mScreenValueHeight / 2;
						parentParams.width = (int) (parentParams.height * wRatio / hRatio);
					}
					// On the right, twice the status bar height is also subtracted when isHaiping
					// is set.
					parentParams.leftMargin = isLeft ? TKBaseActivity.allMargin * 2 :
							TKBaseActivity.mScreenValueWidth - (TKBaseActivity.isHaiping ? TKBaseActivity.heightStatusBar * 2 : 0) - parentParams.width - TKBaseActivity.allMargin * 2;

                    // 要有辅流时直播看小屏老师
                    if (!TextUtils.isEmpty(videoItem.tk_vicecamera) && !isLiveSwitchDualVideo
                        || !TextUtils.isEmpty(videoItem.tk_maincamera) && isLiveSwitchDualVideo) {
                        // 占据区域变小
                        parentParams.width = parentParams.width / 3;
                        parentParams.height = parentParams.height / 3;
                        // The tile shrinks to a third on each side; on the left it moves inward by
                        // its own width, and on the right it sits against the edge without the
                        // isHaiping adjustment.
                        parentParams.leftMargin = isLeft ? TKBaseActivity.allMargin * 2 + parentParams.width :
                                TKBaseActivity.mScreenValueWidth - parentParams.width - TKBaseActivity.allMargin * 2;
                    }
				} else {
					parentParams.width = stuWidth / columns - TKBaseActivity.videoMargin * 2;
					parentParams.height = (int) (parentParams.width / wRatio * hRatio);

                    // Student cells are capped at the full band height, with the width recomputed
                    // from the ratio.
                    if (parentParams.height > stuHeight) {
                        parentParams.height = stuHeight;
                        parentParams.width = (int) (parentParams.height / hRatio * wRatio);
                    }


                    // 高度等于两行流的高度
                    parentParams.topMargin = TKBaseActivity.mScreenValueHeight - TKBaseActivity.toolBarHeight
                        - stuHeight - TKBaseActivity.allMargin * 2;
                    // The student index drops by one for a dual-video slot and by one more
                    // whenever stuSize differs from the list size, then wraps by columns.
                    parentParams.leftMargin =
                        //老师右边或者左边距离屏幕边缘距离加上自身占据老师右边或者左边的空间，+allMargin*2是距离边框的空空间
                        ((isLeft ? TKBaseActivity.mScreenValueWidth / 5 + TKBaseActivity.videoMargin * 2 : 0) + TKBaseActivity.allMargin * 2)
                            //视频索引
                            + (i - (isLiveDualVideo ? 1 : 0)
                            // stuSize < 实际学生数时，第一个流为主讲流
                            - (stuSize == items.size() ? 0 : 1)) % columns * (parentParams.width + TKBaseActivity.videoMargin * 2) + parentLeft;
                    //需要下一行流
                    if (i - (isLiveDualVideo ? 1 : 0) - (stuSize == items.size() ? 0 : 1) >= columns) {
                        // Any adjusted index at or beyond columns moves down by exactly one cell
                        // height plus the vertical margins.
                        parentParams.topMargin += parentParams.height //自身的高度
                            + TKBaseActivity.videoMargin * 2; //每个流距离上下两边有一定的空白，所以要加两倍
                    }
                }
				if (videoItem.videoState == VideoState.defult) {
					videoItem.setParentLayoutParams(parentParams);
					// Once the real params are applied, placeholders for this peer are removed
					// from the tile's container.
					TkVideoZhanweiUtils.cleanPlaceHolder((ViewGroup) videoItem.parent.getParent(), videoItem.peerid);
				} else {
					TkVideoZhanweiUtils.addZhanWei(videoItem, parentParams);
				}
			}
		}
	}

	public void onAddVideo(String id, List<VideoItemToMany> items) {

	}

	public void onDelVideo(String id, List<VideoItemToMany> items) {
	}


	/**
	 * Read by onChangeColumns and onChangeIndexAfter, so it takes effect on the next side change
	 * call.
	 */
	public void setLiveSwitchDualVideo(boolean liveSwitchDualVideo) {
		isLiveSwitchDualVideo = liveSwitchDualVideo;
	}

	public boolean isLiveSwitchDualVideo() {
		return isLiveSwitchDualVideo;
	}

	public void onRelease() {
		// Drops the singleton; an already held reference keeps its old fields.
		mInstance = null;
	}
}
