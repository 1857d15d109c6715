package io.agora.rtc.video;

/**
 * Stand-in for the Agora RTC 3.x SDK (not available here): the local video's encoder settings and
 * the preset sizes the project picks from.
 */
public class VideoEncoderConfiguration {

    public static class VideoDimensions {
        public final int width;
        public final int height;

        public VideoDimensions(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public static final VideoDimensions VD_120x120 = new VideoDimensions(120, 120);
    public static final VideoDimensions VD_160x120 = new VideoDimensions(160, 120);
    public static final VideoDimensions VD_180x180 = new VideoDimensions(180, 180);
    public static final VideoDimensions VD_240x180 = new VideoDimensions(240, 180);
    public static final VideoDimensions VD_240x240 = new VideoDimensions(240, 240);
    public static final VideoDimensions VD_320x240 = new VideoDimensions(320, 240);

    /** Lets the engine pick the bitrate that suits the size and frame rate. */
    public static final int STANDARD_BITRATE = 0;

    public VideoDimensions dimensions = VD_320x240;
    public int frameRate = 15;
    public int bitrate = STANDARD_BITRATE;
}
