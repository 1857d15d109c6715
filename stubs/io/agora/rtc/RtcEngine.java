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

import standin.Channels;

/**
 * Stand-in for the Agora RTC 3.x SDK (not available here): the one engine of the process. It keeps
 * what the caller sets (channel, uid, canvases, mutes, capture switches, encoder and probe
 * settings) and answers calls with 0. Joining a channel succeeds and the event handler hears
 * onJoinChannelSuccess with that channel and uid on the main thread. The channel's other members
 * within this JVM ({@link Channels}) are heard as remote users joining and going offline, with
 * onUserMuteVideo/Audio for what they don't send. Every two seconds in a channel, the stats of what
 * was sent: the local stream's bitrate and frame rate, each remote user's received bitrate (no loss
 * in the JVM) and the network quality from that loss. There is no media, so no frame is captured
 * or decoded and no volume or probe results are reported. Render views are real SurfaceViews that
 * stay blank.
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
    private Channels.Member member;
    private long joinedAt;
    private final Channels.Meter localMeter = new Channels.Meter();
    private final Map<String, Channels.Meter> remoteMeters = new HashMap<>();
    private final Runnable statsTick = this::reportStats;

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
            instance.leaveChannel();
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
        leaveMembers();
        joinedAt = start;
        member = Channels.join(channelName, String.valueOf(uid), null, null, new Channels.Listener() {
            @Override
            public void joined(Channels.Member other) {
                IRtcEngineEventHandler h = handler;
                if (h != null) {
                    h.onUserJoined(Integer.parseInt(other.id), 0);
                    if (!other.sendsVideo()) {
                        h.onUserMuteVideo(Integer.parseInt(other.id), true);
                    }
                    if (!other.sendsAudio()) {
                        h.onUserMuteAudio(Integer.parseInt(other.id), true);
                    }
                }
            }

            @Override
            public void left(Channels.Member other) {
                IRtcEngineEventHandler h = handler;
                if (h != null) {
                    h.onUserOffline(Integer.parseInt(other.id), 0);
                }
            }
        });
        publish();
        mainHandler.postDelayed(statsTick, 2000);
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
        leaveMembers();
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
        publish();
        return 0;
    }

    public synchronized int enableLocalVideo(boolean enabled) {
        localVideoEnabled = enabled;
        publish();
        return 0;
    }

    public synchronized int muteLocalAudioStream(boolean muted) {
        localAudioMuted = muted;
        publish();
        return 0;
    }

    public synchronized int muteLocalVideoStream(boolean muted) {
        localVideoMuted = muted;
        publish();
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
        publish();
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

    private void leaveMembers() {
        mainHandler.removeCallbacks(statsTick);
        if (member != null) {
            Channels.leave(member);
            member = null;
        }
        remoteMeters.clear();
    }

    /** What the channel gets from here: video at the encoder's rate unless off or muted, 48 kbps audio. */
    private void publish() {
        if (member == null) {
            return;
        }
        VideoEncoderConfiguration config = encoderConfig != null ? encoderConfig : new VideoEncoderConfiguration();
        // the standard bitrate: 0.1 bit per pixel and frame
        int kbps = config.bitrate > 0 ? config.bitrate
                : config.dimensions.width * config.dimensions.height * config.frameRate / 10_000;
        boolean video = videoEnabled && localVideoEnabled && !localVideoMuted;
        boolean audio = audioEnabled && localAudioEnabled && !localAudioMuted;
        member.publish(video ? kbps : 0, config.frameRate, audio ? 48 : 0);
    }

    private synchronized void reportStats() {
        IRtcEngineEventHandler h = handler;
        if (member == null || h == null) {
            return;
        }
        localMeter.read(member);
        VideoEncoderConfiguration config = encoderConfig != null ? encoderConfig : new VideoEncoderConfiguration();
        IRtcEngineEventHandler.LocalVideoStats local = new IRtcEngineEventHandler.LocalVideoStats();
        local.encodedBitrate = member.sendsVideo() ? localMeter.kbps - (member.sendsAudio() ? 48 : 0) : 0;
        local.encoderOutputFrameRate = localMeter.fps;
        local.encodedFrameWidth = member.sendsVideo() ? config.dimensions.width : 0;
        local.encodedFrameHeight = member.sendsVideo() ? config.dimensions.height : 0;
        h.onLocalVideoStats(local);
        IRtcEngineEventHandler.RtcStats rtc = new IRtcEngineEventHandler.RtcStats();
        rtc.totalDuration = (int) ((SystemClock.elapsedRealtime() - joinedAt) / 1000);
        h.onRtcStats(rtc);
        for (Channels.Member other : Channels.others(member)) {
            Channels.Meter meter = remoteMeters.computeIfAbsent(other.id, id -> new Channels.Meter()).read(other);
            IRtcEngineEventHandler.RemoteVideoStats video = new IRtcEngineEventHandler.RemoteVideoStats();
            video.uid = Integer.parseInt(other.id);
            video.receivedBitrate = mutedRemoteVideo.contains(video.uid) || !other.sendsVideo() ? 0 : meter.kbps - (other.sendsAudio() ? 48 : 0);
            h.onRemoteVideoStats(video);
            IRtcEngineEventHandler.RemoteAudioStats audio = new IRtcEngineEventHandler.RemoteAudioStats();
            audio.uid = video.uid;
            audio.receivedBitrate = mutedRemoteAudio.contains(audio.uid) || !other.sendsAudio() ? 0 : 48;
            h.onRemoteAudioStats(audio);
        }
        // nothing is lost within the JVM: quality 1 (excellent) for both directions
        h.onNetworkQuality(0, 1, 1);
        mainHandler.postDelayed(statsTick, 2000);
    }
}
