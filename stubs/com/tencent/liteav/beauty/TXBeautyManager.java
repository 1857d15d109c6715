package com.tencent.liteav.beauty;

/**
 * Stand-in for the Tencent TRTC SDK's beauty filter settings (not available here): keeps the
 * level and style the caller sets; no filter is applied.
 */
public class TXBeautyManager {
    private float beautyLevel;
    private int beautyStyle;

    public void setBeautyLevel(float beautyLevel) {
        this.beautyLevel = beautyLevel;
    }

    public void setBeautyStyle(int beautyStyle) {
        this.beautyStyle = beautyStyle;
    }
}
