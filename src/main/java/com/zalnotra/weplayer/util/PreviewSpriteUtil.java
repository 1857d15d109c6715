/*
 * Picks sprite-sheet preview images from a list of URLs and maps a playback second to one
 * thumbnail inside one sheet. The constructor first filters the list to the widest size and sorts
 * it, then reads thumbnail height and time spans from the first name whose numbers are all
 * positive. showPreViewPic divides the second by those spans to get a sheet number and a thumbnail
 * number, positions the sprite view, and remembers the current sheet between calls. With the
 * no-argument constructor or an empty list the URL list stays null and every show call returns
 * early.
 */
package com.zalnotra.weplayer.util;

import android.content.Context;
import android.text.TextUtils;

import com.zalnotra.weplayer.widget.SpriteImageView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

//Mp4 sprite preview pic url format is : <PreviewPicPrefix>_<spriteWidth>_<spriteHeight>_<timeRangePerPreview>_<totalPreviewThumb>_<currNO>_<totalNO>.jpg, eg:preview_200_50_5_5_2_2.jpg
public class PreviewSpriteUtil {
    private static final String TAG = PreviewSpriteUtil.class.getSimpleName();
    private static final String DEFAULT_PREFIX = "preview_272";
    private static final int PREVIEW_IMAGE_WIDTH_PX = 272;   //soft view big image width
    private static final int PREVIEW_IMAGE_MIN_SIZE = 180;   //If the maximum file is less than 180px, it is considered invalid
    /**
     * The prefix text is replaced with "preview_" plus the chosen size before matching; the
     * pattern then needs some text before the prefix, exactly five more underscore-separated
     * numbers, each optionally with a decimal part, and an extension.
     */
    private static final String SPRITE_PICTURE_NAME_REGEX = ".+preview_272(_\\d+(\\.\\d+){0,1}){5}\\..+";
    private int previewPicHeight = 0;
    private int timeRangePerSprite = 0;
    private int timeRangePerPreview = 0;
    /**
     * -1 means no sheet has been shown yet, so the first valid call always counts as a sheet
     * change.
     */
    private int currentSpriteNo = -1;
    /**
     * Kept as the text of the largest size field so it can be put back into the name pattern; "0"
     * means none was found, and the view width then falls back to 272.
     */
    private String maxSize = "0";
    private List<String> previewPicUrls;

    public PreviewSpriteUtil() {
    }

    public PreviewSpriteUtil(List<String> allPreviewPicUrls) {
        filterAndSort(allPreviewPicUrls);
        if (isEmpty(previewPicUrls)) {
            return;
        } else {
            for (String picUrl : previewPicUrls) {
                // The name is the text after the last slash, or the whole URL if there is none.
                String picName = picUrl.substring(picUrl.lastIndexOf("/") + 1, picUrl.length());
                LogUtils.d("Sprite picture name is: " + picName);
                // Pulls every number, integer or decimal, from the name in order, so the prefix's
                // own digits come first.
                Pattern p = Pattern.compile("\\d+(\\.\\d+){0,1}");
                Matcher m = p.matcher(picName);
                List<Float> data = new ArrayList<>();
                while (m.find()) {
                    data.add(Float.valueOf(m.group()));
                }
                // For preview_200_50_5_5_2_2.jpg, data is [200, 50, 5, 5, 2, 2]: height 50,
                // timeRangePerPreview 5, and timeRangePerSprite 5 thumbs * 5 = 25.
                previewPicHeight = data.get(1).intValue();
                timeRangePerPreview = data.get(2).intValue();
                int totalPreviewThumb = data.get(3).intValue();
                timeRangePerSprite = totalPreviewThumb * timeRangePerPreview;
                // The first name giving three positive values wins; if none does, the fields keep
                // the last parsed values, at least one of which is not positive, and
                // showPreViewPic rejects them.
                if (previewPicHeight > 0 && timeRangePerPreview > 0 && timeRangePerSprite > 0) {
                    LogUtils.d("previewPicHeight=" + previewPicHeight + ", timeRangePerSprite=" + timeRangePerSprite + ",timeRangePerPreview=" + timeRangePerPreview);
                    break;
                } else {
                    LogUtils.d("Sprite picture name is invalid, try parse the next one.");
                    continue;
                }
            }
        }
    }

    public void showPreViewPic(Context context, SpriteImageView spriteImageView, int playSecond, int defaultImgResId) {
        if (context == null) {
            LogUtils.d("context is empty, do nothing.");
            return;
        }
        if (isEmpty(previewPicUrls)) {
            LogUtils.d("previewPicUrls is empty, do nothing.");
            return;
        }
        if (timeRangePerSprite <= 0) {
            LogUtils.d("timeRangePerSprite is invalid!");
            return;
        }
        if (timeRangePerPreview <= 0) {
            LogUtils.d("timeRangePerPreview is invalid!");
            return;
        }
        if (previewPicHeight <= 0) {
            LogUtils.d("previewPicHeight is invalid!");
            return;
        }
        // Example: with 25 seconds per sheet and 5 per thumbnail, second 62 gives sheet 62/25 = 2
        // and thumbnail (62 - 50)/5 = 2.
        int spriteNo = playSecond / timeRangePerSprite;
        int previewNo = (playSecond - spriteNo * timeRangePerSprite) / timeRangePerPreview;
        LogUtils.d("大图位置 spriteNo=" + spriteNo + ",小图位置 previewNo=" + previewNo);
        // A negative play second can give a negative index, for example -7 gives sheet 0 and
        // thumbnail -1, and such a call does nothing.
        if (spriteNo >= 0 && previewNo >= 0) {
            // Returns without a redraw when neither the preview index nor the sprite changed.
            if (previewNo == spriteImageView.getCurrentPosition() && spriteNo == currentSpriteNo) {
                return;
            }
            spriteImageView.setPosition(previewNo);
            // Width comes from the chosen size field, or 272 when that is not positive; height
            // comes from the parsed name.
            spriteImageView.setSpriteSize(Integer.parseInt(maxSize) > 0 ? Integer.parseInt(maxSize) : PREVIEW_IMAGE_WIDTH_PX, previewPicHeight);
            // On a sheet change only the tracked number is updated and a number past the end of
            // the list is logged; within the same sheet the view is redrawn for the new thumbnail.
            if (spriteNo != currentSpriteNo) {
                this.currentSpriteNo = spriteNo;
                if (previewPicUrls.size() <= spriteNo) {
                    LogUtils.d("Can not find pic from previewPicUrls, spriteNo=" + spriteNo);
                }
            } else {
                spriteImageView.invalidate();
            }
        }
    }

    /**
     * 对预览大图进行过滤并按照spriteNo排序
     */
    private void filterAndSort(List<String> allPreviewPicUrls) {
        if (isEmpty(allPreviewPicUrls)) {
            LogUtils.d("allPreviewPicUrls is empty, do nothing.");
            return;
        }
        // The list is created even if no URL survives the filter, so hasPreviewPicUrl then reports
        // false on an empty list rather than a null one.
        this.previewPicUrls = new ArrayList<>();
        float maxSzie = 0;
        // The size field is the second underscore-separated token, for example "200" in
        // preview_200_50_5_5_2_2.jpg; because of >=, a later equal value replaces the earlier
        // text.
        for (String url : allPreviewPicUrls) {
            String picName = url.substring(url.lastIndexOf("/") + 1, url.length());
            String[] picInfo = picName.split("_");
            if (picInfo.length > 1 && Float.parseFloat(picInfo[1]) >= maxSzie) {
                maxSzie = Float.parseFloat(picInfo[1]);
                maxSize = picInfo[1];
            }
        }
        LogUtils.d("Sprite picture max size is: " + maxSize);
        for (String url : allPreviewPicUrls) {
            // A largest size under 180 rejects every URL, so the list stays empty.
            if (Float.parseFloat(maxSize) >= PREVIEW_IMAGE_MIN_SIZE && !TextUtils.isEmpty(url) && url.matches(SPRITE_PICTURE_NAME_REGEX.replace(DEFAULT_PREFIX, "preview_" + maxSize))) {
                previewPicUrls.add(url);
            }
        }

        // Orders ascending by the number between the last underscore and the last dot, for example
        // 2 for preview_200_50_5_5_2_2.jpg.
        Collections.sort(previewPicUrls, new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                int lhsSpriteNo = 0;
                int rhsSpriteNo = 0;
                if (lhs.length() >= lhs.lastIndexOf(".") && rhs.length() >= rhs.lastIndexOf(".")) {
                    lhsSpriteNo = OTTFormat.convertInt(lhs.substring(lhs.lastIndexOf("_") + 1, lhs.lastIndexOf(".")));
                    rhsSpriteNo = OTTFormat.convertInt(rhs.substring(rhs.lastIndexOf("_") + 1, rhs.lastIndexOf(".")));
                }
                return lhsSpriteNo - rhsSpriteNo;
            }
        });
    }

    /**
     * True only after the constructor kept at least one URL.
     */
    public boolean hasPreviewPicUrl() {
        return !isEmpty(previewPicUrls);
    }

    public boolean isEmpty(Collection collection) {
        return collection == null || collection.isEmpty();
    }
}
