package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.SurfaceView;

import io.agora.rtc.internal.LastmileProbeConfig;
import io.agora.rtc.video.BeautyOptions;
import io.agora.rtc.video.CameraCapturerConfiguration;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Stand-in for the Agora RTC 3.x SDK (not available here): the one engine of the process. It keeps
 * what the caller sets (channel, uid, canvases, mutes, capture switches, encoder and probe
 * settings) and answers calls with 0. Joining a channel succeeds and the event handler hears
 * onJoinChannelSuccess with that channel and uid on the main thread. There is no media and no
 * network here, so no remote user joins, no frame is captured or decoded, and no stats, volume or
 * probe results are reported. Render views are real SurfaceViews that stay blank.
 */
public class RtcEngine {
    private static final String VERSION = "3.x stand-in";

    private static RtcEngine instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;
    private String appId;
    private IRtcEngineEventHandler handler;

    private String channel;
    private int localUid;
    private VideoCanvas localCanvas;
    private final Map<Integer, VideoCanvas> remoteCanvases = new HashMap<>();
    private final Set<Integer> mutedRemoteAudio = new HashSet<>();
    private final Set<Integer> mutedRemoteVideo = new HashSet<>();
    private boolean localAudioMuted;
    private boolean localVideoMuted;
    private boolean audioEnabled;
    private boolean videoEnabled;
    private boolean localAudioEnabled = true;
    private boolean localVideoEnabled = true;
    private boolean previewing;
    private int channelProfile;
    private int remoteDefaultStreamType;
    private int localRenderMode;
    private int localMirrorMode;
    private int playbackSignalVolume = 100;
    private int volumeIndicationInterval;
    private boolean beautyEnabled;
    private BeautyOptions beautyOptions;
    private CameraCapturerConfiguration cameraConfig;
    private VideoEncoderConfiguration encoderConfig;
    private LastmileProbeConfig probeConfig;

    private RtcEngine() {
    }

    /**
     * Returns the engine, created on first use; a later call hands the same engine the new
     * config. An app id and a context are required, as the SDK requires them.
     */
    public static synchronized RtcEngine create(RtcEngineConfig config) throws Exception {
        if (config == null || config.mContext == null || TextUtils.isEmpty(config.mAppId)) {
            throw new IllegalArgumentException("RtcEngineConfig needs a context and an app id");
        }
        if (instance == null) {
            instance = new RtcEngine();
        }
        instance.context = config.mContext;
        instance.appId = config.mAppId;
        instance.handler = config.mEventHandler;
        return instance;
    }

    /** Releases the engine; its pending events are dropped. */
    public static synchronized void destroy() {
        if (instance != null) {
            instance.channel = null;
            instance.handler = null;
            instance.mainHandler.removeCallbacksAndMessages(null);
            instance = null;
        }
    }

    public static String getSdkVersion() {
        return VERSION;
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public synchronized int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        if (TextUtils.isEmpty(channelName)) {
            return -2;
        }
        // As in the SDK, uid 0 asks the engine to pick one.
        final int uid = optionalUid != 0 ? optionalUid : new Random().nextInt(Integer.MAX_VALUE - 1) + 1;
        final long start = SystemClock.elapsedRealtime();
        channel = channelName;
        localUid = uid;
        mainHandler.post(() -> {
            IRtcEngineEventHandler h;
            synchronized (RtcEngine.this) {
                if (!channelName.equals(channel) || localUid != uid) {
                    return;
                }
                h = handler;
            }
            if (h != null) {
                h.onJoinChannelSuccess(channelName, uid, (int) (SystemClock.elapsedRealtime() - start));
            }
        });
        return 0;
    }

    public synchronized int leaveChannel() {
        channel = null;
        localUid = 0;
        remoteCanvases.clear();
        mutedRemoteAudio.clear();
        mutedRemoteVideo.clear();
        return 0;
    }

    public synchronized int setupLocalVideo(VideoCanvas canvas) {
        localCanvas = canvas;
        return 0;
    }

    public synchronized int setupRemoteVideo(VideoCanvas canvas) {
        if (canvas == null) {
            return -2;
        }
        remoteCanvases.put(canvas.uid, canvas);
        return 0;
    }

    public synchronized int startPreview() {
        previewing = true;
        return 0;
    }

    public synchronized int enableAudio() {
        audioEnabled = true;
        return 0;
    }

    public synchronized int enableVideo() {
        videoEnabled = true;
        return 0;
    }

    public synchronized int enableLocalAudio(boolean enabled) {
        localAudioEnabled = enabled;
        return 0;
    }

    public synchronized int enableLocalVideo(boolean enabled) {
        localVideoEnabled = enabled;
        return 0;
    }

    public synchronized int muteLocalAudioStream(boolean muted) {
        localAudioMuted = muted;
        return 0;
    }

    public synchronized int muteLocalVideoStream(boolean muted) {
        localVideoMuted = muted;
        return 0;
    }

    public synchronized int muteRemoteAudioStream(int uid, boolean muted) {
        if (muted) mutedRemoteAudio.add(uid);
        else mutedRemoteAudio.remove(uid);
        return 0;
    }

    public synchronized int muteRemoteVideoStream(int uid, boolean muted) {
        if (muted) mutedRemoteVideo.add(uid);
        else mutedRemoteVideo.remove(uid);
        return 0;
    }

    public synchronized int setChannelProfile(int profile) {
        channelProfile = profile;
        return 0;
    }

    public synchronized int setRemoteDefaultVideoStreamType(int streamType) {
        remoteDefaultStreamType = streamType;
        return 0;
    }

    public synchronized int setLocalRenderMode(int renderMode, int mirrorMode) {
        localRenderMode = renderMode;
        localMirrorMode = mirrorMode;
        return 0;
    }

    public synchronized int adjustPlaybackSignalVolume(int volume) {
        if (volume < 0 || volume > 400) {
            return -2;
        }
        playbackSignalVolume = volume;
        return 0;
    }

    /** Kept as asked; with no audio here there are no speakers to report. */
    public synchronized int enableAudioVolumeIndication(int interval, int smooth, boolean reportVad) {
        volumeIndicationInterval = interval;
        return 0;
    }

    public synchronized int setBeautyEffectOptions(boolean enabled, BeautyOptions options) {
        beautyEnabled = enabled;
        beautyOptions = options;
        return 0;
    }

    public synchronized int setCameraCapturerConfiguration(CameraCapturerConfiguration config) {
        cameraConfig = config;
        return 0;
    }

    public synchronized int setVideoEncoderConfiguration(VideoEncoderConfiguration config) {
        encoderConfig = config;
        return 0;
    }

    /** Kept as asked; with no network to measure here no quality or probe result follows. */
    public synchronized int startLastmileProbeTest(LastmileProbeConfig config) {
        probeConfig = config;
        return 0;
    }

    public synchronized int stopLastmileProbeTest() {
        probeConfig = null;
        return 0;
    }
}
