/*
 * Converts annotation points between view-size fractions stored as strings (x, y) and pixel floats
 * (x2, y2). convertToLocal fills the pixel fields from the fractions. conertToPercent goes the
 * other way and also rescales the stroke width from pt into a fraction of the view width.
 * Fractions are rounded to three decimals with Locale.ENGLISH, so the decimal separator is always
 * a dot.
 */
package com.lorlavio.liveroom.utils;

import com.blankj.utilcode.util.AdaptScreenUtils;
import com.blankj.utilcode.util.StringUtils;
import com.lorlavio.liveroom.bean.AnnotationData;
import com.lorlavio.liveroom.bean.Annotations;

import java.util.List;
import java.util.Locale;

public class LocationUtils {
    public static void convertToLocal(Annotations annotations,float cocoView_width,float cocoView_height){
        if (annotations!=null&&annotations.getData()!=null){
            for (AnnotationData data : annotations.getData()) {
                if (data!=null&&data.getX()!=null&&data.getY()!=null){
                    try {
                        // An unparsable string throws NumberFormatException, which is caught for
                        // that point alone; its pixel fields keep their old values and the loop
                        // goes on.
                        data.setX2(convertPercentLocation(Float.parseFloat(data.getX()),cocoView_width));
                        data.setY2(convertPercentLocation(Float.parseFloat(data.getY()), cocoView_height));
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            }
        }
    }

    public static Float getAnnotaionWidth(float annotationWidth,float containerWidth){
        // A width of 0 returns null instead of a fraction.
        if (annotationWidth==0f){
            return null;
        }
        // pt2Px converts the width from pt to pixels for the adapted screen before dividing by the
        // container width.
        float displayWidth = AdaptScreenUtils.pt2Px(annotationWidth);
        return convertToPercentLocation(displayWidth, containerWidth);
    }

    public static void conertToPercent(Annotations annotationItem,float cocoView_width,float cocoView_height) {
        if (annotationItem == null) {
            return;
        }
        if (annotationItem.getWidth2() != null) {
            float annotationItemWidth = convertToPercentLocation(
                    (AdaptScreenUtils.pt2Px(annotationItem.getWidth2())),cocoView_width);
            // The width is reassigned only when it is absent or differs from the new fraction.
            if (annotationItem.getWidth() == null || annotationItem.getWidth() != annotationItemWidth) {

                annotationItem.setWidth(annotationItemWidth);

            }
            // Point conversion sits inside the width2 check, so the points are converted only when
            // width2 is set.
            if (annotationItem.getData() != null) {
                List<AnnotationData> annotationDataList = annotationItem.getData();
                if (annotationDataList != null && annotationDataList.size() > 0) {
                    for (int i = 0; i < annotationDataList.size(); i++) {
                        AnnotationData annotationData = annotationDataList.get(i);
                        if (annotationData != null) {

                            try {
                                // An x2 of 540 on a width of 1080 gives "0.500". A null x2 or y2
                                // throws on unboxing, which is caught, and that point keeps its
                                // old strings.
                                String dx = String.format(Locale.ENGLISH,"%.3f", annotationData.getX2() / cocoView_width);
                                String dy = String.format(Locale.ENGLISH,"%.3f", annotationData.getY2() / cocoView_height);
                                annotationData.setX(dx);
                                annotationData.setY(dy);
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        }
                    }
                }

            }
        }
    }

    public static float convertToPercentLocation(float pointPosition,float displayWidth) {
        try {
            // 333 over 1000 formats as "0.333" and parses back to 0.333f.
            String decimalNum = String.format(Locale.ENGLISH,"%.3f", pointPosition / displayWidth);
            if (!StringUtils.isTrimEmpty(decimalNum)) {
                return Float.parseFloat(decimalNum);
            }
            // The value 0.007 is returned when the formatted text is blank or when formatting or
            // parsing throws.
            return 0.007f;
        } catch (Exception exception) {
            exception.printStackTrace();
            return 0.007f;
        }
    }

    public static float convertPercentLocation(float percentLocation,float displayWidth) {
        // A fraction of 0.25 on a width of 800 gives 200.
        return displayWidth * percentLocation;
    }

}
