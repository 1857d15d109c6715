package com.tencent.trtc;

/**
 * Stand-in for the Tencent TRTC SDK (not available here): the constants and parameter/result
 * classes that the project passes to and reads from TRTCCloud.
 */
public class TRTCCloudDef {
    public static final int TRTC_APP_SCENE_LIVE = 1;

    public static final int TRTC_AUDIO_QUALITY_MUSIC = 3;
    public static final int TRTC_AUDIO_QUALITY_DEFAULT = 2;

    public static final int TRTC_VIDEO_STREAM_TYPE_BIG = 0;
    public static final int TRTC_VIDEO_STREAM_TYPE_SUB = 2;

    public static final int TRTC_VIDEO_RENDER_MODE_FIT = 1;

    public static final int TRTC_VIDEO_MIRROR_TYPE_ENABLE = 1;
    public static final int TRTC_VIDEO_MIRROR_TYPE_DISABLE = 2;

    public static final int TRTC_BEAUTY_STYLE_SMOOTH = 0;

    /** Room entry: which app, user and room, and the user's signature. */
    public static class TRTCParams {
        public int sdkAppId;
        public String userId;
        public String userSig;
        public String strRoomId;
    }

    public static class TRTCVideoEncParam {
        public int videoResolution;
        public int videoResolutionMode;
        public int videoFps;
    }

    public static class TRTCRenderParams {
        public int fillMode;
        public int mirrorType;
    }

    public static class TRTCAudioVolumeEvaluateParams {
        public boolean enableVadDetection;
    }

    /** One user's volume, 0 to 100. */
    public static class TRTCVolumeInfo {
        public String userId;
        public int volume;
    }

    public static class TRTCQuality {
        public String userId;
        public int quality;
    }

    public static class TRTCSpeedTestParams {
        public int sdkAppId;
        public String userId;
        public String userSig;
        public int expectedUpBandwidth;
        public int expectedDownBandwidth;
    }

    public static class TRTCSpeedTestResult {
        public boolean success;
        public String errMsg;
        public int quality;
        public int availableUpBandwidth;
        public int availableDownBandwidth;
        public int rtt;
    }
}
