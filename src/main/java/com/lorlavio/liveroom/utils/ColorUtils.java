/*
 * Parses a color string with Android's Color.parseColor, changes one HSV component, the alpha or
 * the RGB channels, and returns a new hex string. The brightness, saturation and two RGB methods
 * clamp the changed value into range and drop alpha, so they return six-digit "#RRGGBB".
 * adjustAlpha keeps all four bytes and returns "#AARRGGBB". No method keeps state, and an
 * unparsable input string throws IllegalArgumentException from parseColor.
 */
package com.lorlavio.liveroom.utils;

import android.graphics.Color;

public class ColorUtils {


    public static String adjustBrightness(String color,float brightnessFactor) {
      int colorInt =  Color.parseColor(color);
        float[] hsv = new float[3];

        // 将颜色转换为HSV颜色空间
        Color.colorToHSV(colorInt, hsv);

        // 调整亮度
        float val = hsv[2] * brightnessFactor;
        // The value component is clamped to 0..1, so a factor above 1 stops at full brightness: V
        // 0.8 with factor 1.5 gives 1.2, which is stored as 1.0. A negative factor gives black.
        hsv[2] = Math.min(1.0f, Math.max(0.0f, val));

        // 将新的HSV颜色转换为颜色整数
        int rgb = Color.HSVToColor(hsv);

        // 将RGB值转换为字符串表示
        String colorString = String.format("#%06X", (0xFFFFFF & rgb));


        return colorString;
    }

    public static String adjustSaturation(String color,float saturationFactor) {
        int colorInt =  Color.parseColor(color);
        float[] hsv = new float[3];

        // 将颜色转换为HSV颜色空间
        Color.colorToHSV(colorInt, hsv);

        // 调整饱和度
        float val = hsv[1] * saturationFactor;
        // Saturation is clamped the same way; a factor of 0 gives a gray with the same value.
        hsv[1] = Math.min(1.0f, Math.max(0.0f, val));

        // 将新的HSV颜色转换为颜色整数
        int rgb = Color.HSVToColor(hsv);

        // 将RGB值转换为字符串表示
        String colorString = String.format("#%06X", (0xFFFFFF & rgb));


        return colorString;
    }

    /**
     * alpha（透明度）是一个0到255之间的整数值，用于确定颜色的不透明度
     */
    public static String adjustAlpha(String color,int alpha) {
        int colorInt =  Color.parseColor(color);


        // 调整透明度
        int newColor = Color.argb(alpha, Color.red(colorInt), Color.green(colorInt), Color.blue(colorInt));

        // 将RGB值转换为字符串表示
        String colorString = String.format("#%08X", newColor);


        return colorString;
    }


    /**
     * 调整 rgb值 返回新的rgb
     */
    public static String adjustRGB(String color,int red, int green, int blue) {
        int colorInt =  Color.parseColor(color);

        // 调整RGB分量
        int newRed = Color.red(colorInt) + red;
        int newGreen = Color.green(colorInt) + green;
        int newBlue = Color.blue(colorInt) + blue;

        // 确保RGB值没有超出有效范围
        newRed = Math.min(255, Math.max(0, newRed));
        newGreen = Math.min(255, Math.max(0, newGreen));
        newBlue = Math.min(255, Math.max(0, newBlue));

        // 创建新的颜色整数
        int newColor = Color.rgb(newRed, newGreen, newBlue);

        // 将RGB值转换为字符串表示
        String colorString = String.format("#%06X", (0xFFFFFF & newColor));


        return colorString;
    }


    /**
     * 调整rgb百分比
     */
    public static String adjustRGBFactor(String color,float redFactor, float greenFactor, float blueFactor) {
        int colorInt =  Color.parseColor(color);

        // 调整RGB分量
        int newRed =  (int)(Color.red(colorInt) * redFactor);
        int newGreen = (int)( Color.green(colorInt) * greenFactor);
        int newBlue = (int) (Color.blue(colorInt) * blueFactor);

        // 确保RGB值没有超出有效范围
        newRed = Math.min(255, Math.max(0, newRed));
        newGreen = Math.min(255, Math.max(0, newGreen));
        newBlue = Math.min(255, Math.max(0, newBlue));

        // 创建新的颜色整数
        int newColor = Color.rgb(newRed, newGreen, newBlue);

        // 将RGB值转换为字符串表示
        String colorString = String.format("#%06X", (0xFFFFFF & newColor));


        return colorString;
    }
}
