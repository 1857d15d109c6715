package org.tkwebrtc;

/**
 * Stand-in for the TkCloud RTC SDK's WebRTC video frame (not available here): its size as shown,
 * that is with the rotation applied (a 640x480 frame rotated by 90 is 480 wide).
 */
public class VideoFrame {
    private final int width;
    private final int height;
    private final int rotation;

    public VideoFrame(int width, int height, int rotation) {
        this.width = width;
        this.height = height;
        this.rotation = rotation;
    }

    public int getRotatedWidth() {
        return rotation % 180 == 0 ? width : height;
    }

    public int getRotatedHeight() {
        return rotation % 180 == 0 ? height : width;
    }
}
