/*
 * Lays out one large speaker video on the left with the remaining videos in a grid on its right,
 * or centers the speaker alone when no other video exists. onChangeSpeakerVideo stores whether
 * item 0 is the speaker. onChangeColumns then sizes the speaker and picks the fewest columns whose
 * rows fit the height, and onChangeIndexAfter reads those fields to set each item's RelativeLayout
 * params. The speaker size stays readable through the getters until the next call.
 */
package com.quarero.layout;

import android.widget.RelativeLayout;

import com.zalnotra.room.RoomInfo;
import com.zalnotra.ui.activity.TKBaseActivity;
import com.zalnotra.ui.holder.VideoItemToMany;
import com.zalnotra.ui.holder.VideoState;

import java.util.List;

public class TkSpeakerVideoLayout {
	private static volatile TkSpeakerVideoLayout mInstance;
	private int columns = 1;
	/**
	 * Number of grid rows, used to center the grid vertically.
	 */
	private int line = 1;
	private double wRatio = RoomInfo.getInstance().getWid_ratio();
	private double hRatio = RoomInfo.getInstance().getHid_ratio();

	private int speakerWidth;

	private int speakerHeight;

	private int stuSize;
	private int stuParentTop;
	private int stuheight;
	private int stuWidth;
	private boolean isContainPid;

	public static TkSpeakerVideoLayout getInstance() {
		if (mInstance == null) {
			synchronized (TkSpeakerVideoLayout.class) {
				if (mInstance == null) {
					mInstance = new TkSpeakerVideoLayout();
				}
			}
		}
		return mInstance;
	}

	private TkSpeakerVideoLayout() {
		if (mInstance != null) {
			throw new RuntimeException("instance is exist!");
		}
	}

	public void onChangeSpeakerVideo(List<VideoItemToMany> items, boolean isContainPid) {
		this.isContainPid = isContainPid;
		onChangeColumns(items);
		onChangeIndexAfter(0, items);
	}

	/**
	 * 计算列数
	 * @return : 返回列数是否改变
	 */
	private boolean onChangeColumns(List<VideoItemToMany> items) {
		stuSize = items.size();
		if (stuSize == 0) {
			return false;
		}
		// With isContainPid, item 0 is left out of the student count; otherwise only the first teacher without a vice camera is.
		for (VideoItemToMany videoItem : items) {
			if (isContainPid || videoItem.role == 0 && videoItem.tk_vicecamera == null) {
				stuSize--;
				break;
			}
		}
		int w = TKBaseActivity.mScreenValueWidth - TKBaseActivity.allMargin * 4;
		int h = TKBaseActivity.mScreenValueHeight - TKBaseActivity.allMargin * 2 - TKBaseActivity.toolBarHeight;
		int result = 1;
		if (stuSize > 0) {
			// The speaker fills the usable height unless that would make it wider than two thirds
			// of the usable width.
			speakerWidth = (int) (h / hRatio * wRatio);
			if (speakerWidth > w * 2 / 3) {
				speakerWidth = w * 2 / 3;
			}
			speakerHeight = (int) (speakerWidth * hRatio / wRatio);
			stuWidth = TKBaseActivity.mScreenValueWidth - speakerWidth - TKBaseActivity.allMargin * 4;
			// The extra 2*videoMargin offsets the margin counted below the last row in the fit
			// test.
			stuheight = TKBaseActivity.mScreenValueHeight - TKBaseActivity.toolBarHeight - TKBaseActivity.allMargin * 2 + TKBaseActivity.videoMargin * 2;
			// Columns grow until the rows times (cell height plus margins) fit. Example: screen
			// 1000x600, allMargin 10, toolbar 60, videoMargin 2, 4:3, four other videos gives a
			// 640x480 speaker, stuWidth 320 and stuheight 524; one column needs 964 and two need
			// 242, so columns is 2.
			while (Math.ceil(stuSize / (double) result) * ((stuWidth / (double) result - TKBaseActivity.videoMargin * 2) / wRatio * hRatio + TKBaseActivity.videoMargin * 2) > stuheight) {
				result++;
			}
		} else {
			// With no other videos, the speaker takes the full width, capped at the usable height.
			speakerHeight = (int) (w * hRatio / wRatio);
			if (speakerHeight > h) {
				speakerHeight = h;
			}
			speakerWidth = (int) (speakerHeight * wRatio / hRatio);
		}
		// Returns true when the column count is unchanged; onChangeSpeakerVideo ignores it.
		boolean result2 = columns == result;
		columns = result;
		line = (int) Math.ceil(stuSize / (double) columns);
		stuParentTop = 0;
		if (stuSize > 0) {
			int videoHeight = (int) ((int) (stuWidth / (double) columns - TKBaseActivity.videoMargin * 2) / wRatio * hRatio);
			// Centers the grid vertically; in the example, cells 117 high in two rows give
			// (600-60-234-4)/2 = 151.
			stuParentTop = (TKBaseActivity.mScreenValueHeight - TKBaseActivity.toolBarHeight - videoHeight * line - (line - 1) * TKBaseActivity.videoMargin * 2) / 2;
		}
		return result2;
	}

	private void onChangeIndexAfter(int addIndex, List<VideoItemToMany> items) {
		for (int i = 0; i < items.size(); i++) {
			VideoItemToMany videoItem = items.get(i);
			if (i >= addIndex) {
				RelativeLayout.LayoutParams parentParams;
				if (videoItem.videoState == VideoState.defult) {
					parentParams = (RelativeLayout.LayoutParams) videoItem.parent.getLayoutParams();
				} else {
					parentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

				}
				// Uses the same test as the counting loop, but here every teacher without a vice
				// camera matches, not only the first.
				if (isContainPid && i == 0 || !isContainPid && videoItem.role == 0 && videoItem.tk_vicecamera == null) {
					parentParams.width = speakerWidth;
					parentParams.height = speakerHeight;
					parentParams.topMargin = (TKBaseActivity.mScreenValueHeight - TKBaseActivity.toolBarHeight - speakerHeight) / 2;
					parentParams.leftMargin = stuSize > 0 ? TKBaseActivity.allMargin * 2 : (TKBaseActivity.mScreenValueWidth - speakerWidth) / 2;
				} else {
					parentParams.width = stuWidth / columns - TKBaseActivity.videoMargin * 2;
					parentParams.height = (int) (parentParams.width / wRatio * hRatio);
					// The grid index drops by one when a speaker was removed from the count, then
					// splits into row and column.
					parentParams.topMargin = stuParentTop + (i - (stuSize == items.size() ? 0 : 1)) / columns * (parentParams.height + TKBaseActivity.videoMargin * 2);
					parentParams.leftMargin = TKBaseActivity.allMargin * 2 + speakerWidth + TKBaseActivity.videoMargin * 2 + (i - (stuSize == items.size() ? 0 : 1)) % columns * (parentParams.width + TKBaseActivity.videoMargin * 2);
				}
				if (videoItem.videoState == VideoState.defult) {
					videoItem.setParentLayoutParams(parentParams);
				} else {
					TkVideoZhanweiUtils.addZhanWei(videoItem, parentParams);
				}
			}
		}
	}

	public void onAddVideo(String id, List<VideoItemToMany> items) {

	}

	/**
	 * Both getters return the values from the last onChangeColumns run with items, or zero before
	 * any.
	 */
	public int getSpeakerHeight() {
		return speakerHeight;
	}

	public int getSpeakerWidth() {
		return speakerWidth;
	}

	public void onDelVideo(String id, List<VideoItemToMany> items) {

	}

	public void onRelease() {
		mInstance = null;
	}
}
