package org.tkwebrtc;

/**
 * Stand-in for the TkCloud RTC SDK's WebRTC renderer definitions (not available here).
 */
public class RendererCommon {
    public enum ScalingType {
        SCALE_ASPECT_FIT,
        SCALE_ASPECT_BALANCED
    }

    /** Renderer events; the project passes none. */
    public interface RendererEvents {
    }
}
