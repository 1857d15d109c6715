package io.agora.rtc;

/**
 * Stand-in for the Agora RTC 3.x SDK (not available here): the constants the project passes to
 * RtcEngine.
 */
public class Constants {
    public static final int VIDEO_STREAM_HIGH = 0;

    public static final int RENDER_MODE_HIDDEN = 1;

    public static final int VIDEO_MIRROR_MODE_ENABLED = 1;
    public static final int VIDEO_MIRROR_MODE_DISABLED = 2;
}
