package im.zego.zegoexpress;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import im.zego.zegoexpress.callback.IZegoDestroyCompletionCallback;
import im.zego.zegoexpress.callback.IZegoEventHandler;
import im.zego.zegoexpress.callback.IZegoRoomLoginCallback;
import im.zego.zegoexpress.constants.ZegoOrientation;
import im.zego.zegoexpress.constants.ZegoPublishChannel;
import im.zego.zegoexpress.constants.ZegoStreamQualityLevel;
import im.zego.zegoexpress.constants.ZegoUpdateType;
import im.zego.zegoexpress.constants.ZegoVideoMirrorMode;
import im.zego.zegoexpress.entity.ZegoAudioConfig;
import im.zego.zegoexpress.entity.ZegoCanvas;
import im.zego.zegoexpress.entity.ZegoEffectsBeautyParam;
import im.zego.zegoexpress.entity.ZegoEngineConfig;
import im.zego.zegoexpress.entity.ZegoEngineProfile;
import im.zego.zegoexpress.entity.ZegoPlayStreamQuality;
import im.zego.zegoexpress.entity.ZegoPublishStreamQuality;
import im.zego.zegoexpress.entity.ZegoRoomConfig;
import im.zego.zegoexpress.entity.ZegoSoundLevelInfo;
import im.zego.zegoexpress.entity.ZegoStream;
import im.zego.zegoexpress.entity.ZegoUser;
import im.zego.zegoexpress.entity.ZegoVideoConfig;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import standin.Channels;

/**
 * Stand-in for the ZEGO Express SDK's engine (the vendor SDK can't be had here). One engine per
 * process, as createEngine gives; its handler hears everything on the main thread, and nothing after
 * destroyEngine. loginRoom logs in to one room at a time: its callback hears 0, or 1002001 while
 * another login is still in place. The room's other members are those within this JVM
 * ({@link Channels}): each is heard as a user update and, with the stream it publishes, a stream
 * update (a user is not told about their own stream); played stream ids keep their canvas and mute
 * flags until a logout. At the "publish_quality_interval" of the engine config (3000 ms if unset),
 * the publisher's and each played stream's quality and the network quality, from what was sent
 * (no loss in the JVM). Capture runs while the
 * camera is on and a preview or a published stream wants it: it reports the capture size of the video
 * config, and the first frame once a preview view is set. The sound level monitor reports level 0
 * (nothing is captured or received) for the local user and for each played stream.
 */
public final class ZegoExpressEngine {

    private static final String TAG = "ZegoExpressStandIn";
    /** Logging in to a room while still in one. */
    private static final int ERROR_ROOM_ALREADY_LOGGED_IN = 1002001;
    /** Publishing or playing without a room. */
    private static final int ERROR_NOT_LOGGED_IN = 1000002;

    private static ZegoEngineConfig engineConfig;
    private static ZegoExpressEngine engine;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final ZegoEngineProfile profile;
    private final IZegoEventHandler eventHandler;
    private final Map<String, String> advancedConfig = new HashMap<>();
    private boolean alive = true;

    // device and media settings
    private ZegoAudioConfig audioConfig;
    private ZegoVideoConfig videoConfig;
    private ZegoOrientation appOrientation;
    private ZegoVideoMirrorMode mirrorMode;
    private boolean frontCamera = true;
    private boolean cameraEnabled = true;
    private boolean audioCaptureEnabled = true;
    private int captureVolume = 100;
    private boolean effectsEnvStarted;
    private boolean effectsBeautyEnabled;
    private ZegoEffectsBeautyParam effectsBeautyParam;

    // room
    private String roomID;
    private ZegoUser user;
    private ZegoRoomConfig roomConfig;
    private int loginSeq;

    // publishing and capture
    private String publishingStreamID;
    private boolean publishVideoMuted;
    private boolean publishAudioMuted;
    private ZegoCanvas previewCanvas;
    private boolean capturing;
    private boolean firstFrameRendered;
    private int reportedCaptureWidth;
    private int reportedCaptureHeight;

    // playing: stream id -> canvas, and the mute flags set per stream id
    private final Map<String, ZegoCanvas> playingStreams = new LinkedHashMap<>();
    private final Map<String, Boolean> playAudioMuted = new HashMap<>();
    private final Map<String, Boolean> playVideoMuted = new HashMap<>();

    private Channels.Member member;
    private final Channels.Meter localMeter = new Channels.Meter();
    private final Map<String, Channels.Meter> remoteMeters = new HashMap<>();
    private final Runnable qualityTick = this::reportQuality;

    private int soundLevelInterval;
    private final Runnable soundLevelTick = new Runnable() {
        @Override
        public void run() {
            reportSoundLevels();
            main.postDelayed(this, soundLevelInterval);
        }
    };

    private ZegoExpressEngine(ZegoEngineProfile profile, IZegoEventHandler eventHandler) {
        this.profile = profile;
        this.eventHandler = eventHandler;
        if (engineConfig != null) {
            advancedConfig.putAll(engineConfig.advancedConfig);
        }
    }

    /** Takes effect for the next engine created. */
    public static void setEngineConfig(ZegoEngineConfig config) {
        engineConfig = config;
    }

    /** The existing engine if there is one; null without a profile and its application. */
    public static ZegoExpressEngine createEngine(ZegoEngineProfile profile, IZegoEventHandler eventHandler) {
        if (engine != null) {
            return engine;
        }
        if (profile == null || profile.application == null) {
            Log.w(TAG, "createEngine: a profile with an application is required");
            return null;
        }
        engine = new ZegoExpressEngine(profile, eventHandler);
        Log.i(TAG, "createEngine appID=" + profile.appID + " scenario=" + profile.scenario);
        return engine;
    }

    public static void destroyEngine(IZegoDestroyCompletionCallback callback) {
        ZegoExpressEngine destroyed = engine;
        engine = null;
        Handler main = new Handler(Looper.getMainLooper());
        if (destroyed != null) {
            destroyed.logoutRoom();
            destroyed.alive = false;
            destroyed.main.removeCallbacksAndMessages(null);
        }
        if (callback != null) {
            main.post(callback::onDestroyCompletion);
        }
    }

    public static String getVersion() {
        return "stand-in";
    }

    /** There is no log server to upload to; the request is only logged. */
    public static void submitLog() {
        Log.i(TAG, "submitLog: no log server, nothing uploaded");
    }

    // ---- device and media settings ----

    public void setAudioConfig(ZegoAudioConfig config) {
        audioConfig = config;
    }

    public void setVideoConfig(ZegoVideoConfig config) {
        videoConfig = config;
        if (capturing) {
            reportCaptureSize();
        }
    }

    public void setAppOrientation(ZegoOrientation orientation) {
        appOrientation = orientation;
    }

    public void useFrontCamera(boolean enable) {
        frontCamera = enable;
    }

    public void setVideoMirrorMode(ZegoVideoMirrorMode mirrorMode) {
        this.mirrorMode = mirrorMode;
    }

    public void setCaptureVolume(int volume) {
        captureVolume = volume;
    }

    public void enableCamera(boolean enable) {
        cameraEnabled = enable;
        updateCapture();
    }

    public void enableAudioCaptureDevice(boolean enable) {
        audioCaptureEnabled = enable;
    }

    public void startEffectsEnv() {
        effectsEnvStarted = true;
    }

    /** Takes effect only after startEffectsEnv. */
    public void enableEffectsBeauty(boolean enable) {
        effectsBeautyEnabled = enable && effectsEnvStarted;
    }

    public void setEffectsBeautyParam(ZegoEffectsBeautyParam param) {
        effectsBeautyParam = param;
    }

    // ---- room ----

    public void loginRoom(String roomID, ZegoUser user, ZegoRoomConfig config, IZegoRoomLoginCallback callback) {
        if (this.roomID != null) {
            Log.w(TAG, "loginRoom " + roomID + ": still logged in to " + this.roomID);
            post(() -> {
                if (callback != null) {
                    callback.onRoomLoginResult(ERROR_ROOM_ALREADY_LOGGED_IN, new JSONObject());
                }
            });
            return;
        }
        this.roomID = roomID;
        this.user = user;
        this.roomConfig = config;
        int seq = ++loginSeq;
        member = Channels.join(roomID, user.userID, null, null, new Channels.Listener() {
            @Override
            public void joined(Channels.Member other) {
                if (alive && eventHandler != null) {
                    eventHandler.onRoomUserUpdate(roomID, ZegoUpdateType.ADD, users(other));
                    if (other.stream != null) {
                        eventHandler.onRoomStreamUpdate(roomID, ZegoUpdateType.ADD, streams(other), new JSONObject());
                    }
                }
            }

            @Override
            public void left(Channels.Member other) {
                if (alive && eventHandler != null) {
                    if (other.stream != null) {
                        eventHandler.onRoomStreamUpdate(roomID, ZegoUpdateType.DELETE, streams(other), new JSONObject());
                    }
                    eventHandler.onRoomUserUpdate(roomID, ZegoUpdateType.DELETE, users(other));
                }
            }
        });
        main.removeCallbacks(qualityTick);
        main.postDelayed(qualityTick, qualityInterval());
        Log.i(TAG, "loginRoom " + roomID + " as " + (user != null ? user.userID : null));
        post(() -> {
            // A logout (or a new login) before the result arrives drops it.
            if (seq != loginSeq || this.roomID == null) {
                return;
            }
            if (callback != null) {
                callback.onRoomLoginResult(0, new JSONObject());
            }
        });
    }

    /** Leaving the room also stops publishing and every played stream; a preview goes on. */
    public void logoutRoom() {
        if (member != null) {
            Channels.leave(member);
            member = null;
        }
        main.removeCallbacks(qualityTick);
        remoteMeters.clear();
        roomID = null;
        user = null;
        roomConfig = null;
        loginSeq++;
        publishingStreamID = null;
        playingStreams.clear();
        playAudioMuted.clear();
        playVideoMuted.clear();
        updateCapture();
    }

    // ---- publishing ----

    public void startPublishingStream(String streamID) {
        if (roomID == null) {
            debugError(ERROR_NOT_LOGGED_IN, "startPublishingStream", "not logged in to a room");
            return;
        }
        publishingStreamID = streamID;
        member.stream = streamID;
        updateCapture();
    }

    public void stopPublishingStream() {
        publishingStreamID = null;
        updateCapture();
    }

    public void mutePublishStreamVideo(boolean mute) {
        publishVideoMuted = mute;
        publish();
    }

    public void mutePublishStreamAudio(boolean mute) {
        publishAudioMuted = mute;
        publish();
    }

    public void startPreview(ZegoCanvas canvas) {
        previewCanvas = canvas;
        // a new preview view gets its own first frame
        firstFrameRendered = false;
        updateCapture();
    }

    // ---- playing ----

    /** Called again for a stream already played, it only moves the stream to the new canvas. */
    public void startPlayingStream(String streamID, ZegoCanvas canvas) {
        if (roomID == null) {
            debugError(ERROR_NOT_LOGGED_IN, "startPlayingStream", "not logged in to a room");
            return;
        }
        playingStreams.put(streamID, canvas);
    }

    public void stopPlayingStream(String streamID) {
        playingStreams.remove(streamID);
    }

    /** May come before or after startPlayingStream; it holds for that stream id. */
    public void mutePlayStreamAudio(String streamID, boolean mute) {
        playAudioMuted.put(streamID, mute);
    }

    public void mutePlayStreamVideo(String streamID, boolean mute) {
        playVideoMuted.put(streamID, mute);
    }

    // ---- sound levels ----

    /** Starting again restarts the reports with the new interval (100 ms at the shortest). */
    public void startSoundLevelMonitor(int millisecond) {
        main.removeCallbacks(soundLevelTick);
        soundLevelInterval = Math.max(millisecond, 100);
        main.postDelayed(soundLevelTick, soundLevelInterval);
    }

    public void stopSoundLevelMonitor() {
        main.removeCallbacks(soundLevelTick);
    }

    private void reportSoundLevels() {
        if (!alive || eventHandler == null) {
            return;
        }
        HashMap<String, ZegoSoundLevelInfo> remote = new HashMap<>();
        for (String streamID : playingStreams.keySet()) {
            remote.put(streamID, new ZegoSoundLevelInfo());
        }
        eventHandler.onRemoteSoundLevelInfoUpdate(remote);
        eventHandler.onCapturedSoundLevelInfoUpdate(new ZegoSoundLevelInfo());
    }

    // ---- capture ----

    private void updateCapture() {
        publish();
        boolean wanted = cameraEnabled && (previewCanvas != null || publishingStreamID != null);
        if (wanted && !capturing) {
            capturing = true;
            reportCaptureSize();
        } else if (!wanted && capturing) {
            capturing = false;
            firstFrameRendered = false;
            reportedCaptureWidth = 0;
            reportedCaptureHeight = 0;
        }
        if (capturing && !firstFrameRendered && previewCanvas != null && previewCanvas.view != null) {
            firstFrameRendered = true;
            post(() -> {
                if (eventHandler != null) {
                    eventHandler.onPublisherRenderVideoFirstFrame(ZegoPublishChannel.MAIN);
                }
            });
        }
    }

    /** Reports the capture size of the video config when it differs from the last one reported. */
    private void reportCaptureSize() {
        if (videoConfig == null) {
            return;
        }
        int width = videoConfig.captureWidth;
        int height = videoConfig.captureHeight;
        if (width == reportedCaptureWidth && height == reportedCaptureHeight) {
            return;
        }
        reportedCaptureWidth = width;
        reportedCaptureHeight = height;
        post(() -> {
            if (eventHandler != null) {
                eventHandler.onPublisherVideoSizeChanged(width, height, ZegoPublishChannel.MAIN);
            }
        });
    }

    private void debugError(int errorCode, String funcName, String info) {
        Log.w(TAG, funcName + ": " + errorCode + " " + info);
        post(() -> {
            if (eventHandler != null) {
                eventHandler.onDebugError(errorCode, funcName, info);
            }
        });
    }

    /** Runs on the main thread unless the engine has been destroyed by then. */
    private void post(Runnable runnable) {
        main.post(() -> {
            if (alive) {
                runnable.run();
            }
        });
    }

    private static ArrayList<ZegoUser> users(Channels.Member member) {
        ArrayList<ZegoUser> users = new ArrayList<>();
        users.add(new ZegoUser(member.id));
        return users;
    }

    private static ArrayList<ZegoStream> streams(Channels.Member member) {
        ZegoStream stream = new ZegoStream();
        stream.streamID = member.stream;
        ArrayList<ZegoStream> streams = new ArrayList<>();
        streams.add(stream);
        return streams;
    }

    private int qualityInterval() {
        try {
            return Integer.parseInt(advancedConfig.getOrDefault("publish_quality_interval", "3000"));
        } catch (NumberFormatException e) {
            return 3000;
        }
    }

    private int fps() {
        return videoConfig != null && videoConfig.fps > 0 ? videoConfig.fps : 15;
    }

    /** The published stream: video from the camera unless muted (the config's bitrate, else 0.1 bit per pixel and frame), audio at 48 kbps. */
    private void publish() {
        if (member == null) {
            return;
        }
        boolean publishing = publishingStreamID != null;
        int width = videoConfig != null && videoConfig.encodeWidth > 0 ? videoConfig.encodeWidth : 320;
        int height = videoConfig != null && videoConfig.encodeHeight > 0 ? videoConfig.encodeHeight : 240;
        int kbps = videoConfig != null && videoConfig.bitrate > 0 ? videoConfig.bitrate : width * height * fps() / 10_000;
        member.publish(publishing && cameraEnabled && !publishVideoMuted ? kbps : 0, fps(),
                publishing && audioCaptureEnabled && !publishAudioMuted ? 48 : 0);
    }

    private void reportQuality() {
        if (!alive || member == null || eventHandler == null) {
            return;
        }
        localMeter.read(member);
        if (publishingStreamID != null) {
            ZegoPublishStreamQuality quality = new ZegoPublishStreamQuality();
            quality.videoEncodeFPS = localMeter.fps;
            quality.videoKBPS = member.sendsVideo() ? localMeter.kbps - (member.sendsAudio() ? 48 : 0) : 0;
            eventHandler.onPublisherQualityUpdate(publishingStreamID, quality);
        }
        for (Channels.Member other : Channels.others(member)) {
            Channels.Meter meter = remoteMeters.computeIfAbsent(other.id, id -> new Channels.Meter()).read(other);
            if (other.stream == null || !playingStreams.containsKey(other.stream)) {
                continue;
            }
            ZegoPlayStreamQuality quality = new ZegoPlayStreamQuality();
            quality.audioKBPS = other.sendsAudio() && !Boolean.TRUE.equals(playAudioMuted.get(other.stream)) ? 48 : 0;
            quality.videoKBPS = other.sendsVideo() && !Boolean.TRUE.equals(playVideoMuted.get(other.stream))
                    ? meter.kbps - (other.sendsAudio() ? 48 : 0) : 0;
            eventHandler.onPlayerQualityUpdate(other.stream, quality);
        }
        // nothing is lost within the JVM
        eventHandler.onNetworkQuality("", ZegoStreamQualityLevel.EXCELLENT, ZegoStreamQualityLevel.EXCELLENT);
        main.postDelayed(qualityTick, qualityInterval());
    }
}
