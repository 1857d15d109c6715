package com.quarero.layout;

import com.talmeno.utils.TKLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Computes equal-size cells for elementCount items of one aspect ratio. Coordinates are relative
 * to the container's top-left corner, and the grid is not centred.
 */
public class TkLayoutElementUtil {
    /**
     * 根据容器大小和element个数自动计算elment布局的适合位置
     *
     * @param areaWidth    容器宽度
     * @param areaHeight   容器高度
     * @param elementCount element个数
     * @param aspectRatio  比例
     * @return 适中的布局，element的坐标在list里与elementCount一一对应
     */
    public static List<ElementBean> layoutElements(int areaWidth, int areaHeight, int elementCount,
				double aspectRatio, int innerPadding){
        return layoutElements(areaWidth, areaHeight, elementCount, aspectRatio, innerPadding, false);
    }


    /**
     * 根据容器大小和element个数自动计算elment布局的适合位置
     *
     * @param areaWidth    容器宽度
     * @param areaHeight   容器高度
     * @param elementCount element个数
     * @param aspectRatio  比例
     * @return 适中的布局，element的坐标在list里与elementCount一一对应
     */
    public static List<ElementBean> layoutElements(int areaWidth, int areaHeight, int elementCount,
				double aspectRatio, int innerPadding, boolean isHorizontal) {
	TKLog.i("Element", "areaWidth=" + areaWidth
		+ "   areaHeight  =" + areaHeight
		+ "  elementCount=" + elementCount
		+ "    aspectRatio=" + aspectRatio
		+ "   innerPadding=" + innerPadding
	);
        List<ElementBean> result = new ArrayList<>();
		// A zero or negative count gives an empty list.
		if (elementCount <= 0) {
			return result;
		}
		int itemWidth;
		int itemHeight;
        int numWillColumn;
		if (!isHorizontal) {
			// Columns are added until every row fits the height. For example, take a 1000x600
			// area, 4 items, ratio 16/9 and padding 10. One column needs four rows 562 high. Two
			// columns give 495x278 cells, and 2*278+10=566 fits within 600, so the grid uses 2
			// columns.
			numWillColumn = 1;
			// 从左上角向右下角排刚好放满的方式
			while (true) {
				double row = Math.ceil(elementCount / (double) numWillColumn);
				//减去innerPadding后，计算利用率最大的宽度
				itemWidth = (int) ((areaWidth - (numWillColumn - 1) * innerPadding) / (double) numWillColumn);
				itemHeight = (int) (itemWidth / aspectRatio);
				//减去innerPadding后，刚好放满
				if (itemHeight * row + innerPadding * (row - 1) <= areaHeight) {
					break;
				}
				numWillColumn++;
			}
			for (int currentIndex = 0; currentIndex < elementCount; currentIndex++) {
				int i = currentIndex / numWillColumn;//当前行
				int j = currentIndex % numWillColumn;//当前列
				int x = j * itemWidth + j * innerPadding;//当前列x坐标
				int y = i * itemHeight + i * innerPadding;//当前行y坐标
				result.add(new ElementBean(x, y, itemWidth, itemHeight));
			}
		} else {
			int numWillRow = 1;
			// 按行数递增，直到下一行放不下为止

			while (true) {
				int row = (int) (Math.ceil(elementCount / (double) numWillRow));
				numWillColumn = row;
				itemWidth = (areaWidth - (numWillColumn - 1) * innerPadding) / numWillColumn;
				itemHeight = (int) (itemWidth / aspectRatio);
				// The chosen rows are already taller than the area, so the cells fill the height and
				// the width shrinks to keep the ratio.
				if (itemHeight * numWillRow + innerPadding * (numWillRow - 1) > areaHeight) {
					//占满height
					itemHeight = (areaHeight - (numWillRow - 1) * innerPadding) / numWillRow;
					itemWidth = (int) (itemHeight * aspectRatio);
					break;
				}
				// Stop when one more row of this height, with its padding, would no longer fit.
				if (itemHeight > (areaHeight - numWillRow * innerPadding) / (numWillRow + 1)) {
					break;
				}
				numWillRow++;
			}
			for (int currentIndex = 0; currentIndex < elementCount; currentIndex++) {
				int i = currentIndex / numWillColumn;
				int j = currentIndex % numWillColumn;
				int x = j * itemWidth + j * innerPadding;
				int y = i * itemHeight + i * innerPadding;
				result.add(new ElementBean(x, y, itemWidth, itemHeight));
			}
		}

		return result;

    }

}
