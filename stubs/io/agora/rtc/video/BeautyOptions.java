package io.agora.rtc.video;

/**
 * Stand-in for the Agora RTC 3.x SDK (not available here): beauty effect settings.
 */
public class BeautyOptions {
    public static final int LIGHTENING_CONTRAST_NORMAL = 1;

    public int lighteningContrastLevel = LIGHTENING_CONTRAST_NORMAL;
    public float lighteningLevel;
    public float smoothnessLevel;
    public float rednessLevel;
}
