package com.tencent.trtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import standin.Channels;
import standin.MicLevelMeter;

/**
 * Stand-in for the Tencent TRTC SDK (not available here): the shared room engine. It keeps what
 * the caller sets, enters and leaves rooms within this JVM ({@link Channels}: the room's other
 * members are heard as remote users entering, with their audio and video available as they send
 * them, and leaving), and calls its listener back on the main thread as the SDK would: onEnterRoom
 * with the elapsed time once the given params name an app, a user and a room, onExitRoom after
 * exitRoom. Every two seconds in a room, onStatistics and onNetworkQuality from what was sent: the
 * local stream (320x240 capture at the encoder's frame rate) and what each remote user sent, with
 * no loss in the JVM. With volume
 * evaluation on, the microphone that startLocalAudio opened is metered and reported as the local
 * user's volume. Video views are only bound, nothing is rendered.
 */
public class TRTCCloud {
    private static final String TAG = "TRTCCloud";
    private static final String VERSION = "stand-in";
    /** Reported through onEnterRoom and onError when the params lack the app, user or room. */
    private static final int ERR_ENTER_ROOM_PARAM = -3316;
    /** Reported through onError when startLocalAudio can't open the microphone. */
    private static final int ERR_MIC_START_FAIL = -1302;
    /** The network quality of a line that can't reach the servers (1 is the best, 6 down). */
    private static final int QUALITY_DOWN = 6;
    /** Volume interval used when the evaluate params give none. */
    private static final int DEFAULT_VOLUME_INTERVAL_MS = 300;

    private static TRTCCloud sharedInstance;
    private static int logLevel;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final TXBeautyManager beautyManager = new TXBeautyManager();
    private final MicLevelMeter micMeter = new MicLevelMeter("TRTC-mic-level");
    private TRTCCloudListener listener;

    private TRTCCloudDef.TRTCParams roomParams;
    private int scene;
    private boolean inRoom;
    private int volumeIntervalMs;
    private boolean defaultRecvAudio = true;
    private boolean defaultRecvVideo = true;
    private TRTCCloudDef.TRTCVideoEncParam encParam;
    private TRTCCloudDef.TRTCRenderParams localRenderParams;
    private final Map<String, TRTCCloudDef.TRTCRenderParams> remoteRenderParams = new HashMap<>();
    private boolean localAudioStarted;
    private boolean localAudioMuted;
    private boolean localVideoMuted;
    private int audioCaptureVolume = 100;
    private TXCloudVideoView localView;
    private boolean frontCamera;
    private final Map<String, TXCloudVideoView> remoteViews = new HashMap<>();
    private final Set<String> mutedRemoteAudio = new HashSet<>();
    private final Set<String> mutedRemoteVideo = new HashSet<>();
    private Channels.Member member;
    private final Channels.Meter localMeter = new Channels.Meter();
    private final Map<String, Channels.Meter> remoteMeters = new HashMap<>();
    private final Runnable statsTick = this::reportStats;

    private TRTCCloud(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (sharedInstance == null) {
            sharedInstance = new TRTCCloud(context);
        }
        return sharedInstance;
    }

    /** Releases the shared instance: the microphone is closed and the listener hears nothing more. */
    public static synchronized void destroySharedInstance() {
        if (sharedInstance != null) {
            sharedInstance.exitRoom();
            sharedInstance.listener = null;
            sharedInstance.micMeter.close();
            sharedInstance.inRoom = false;
            sharedInstance = null;
        }
    }

    public static String getSDKVersion() {
        return VERSION;
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public void setListener(TRTCCloudListener listener) {
        this.listener = listener;
    }

    public TXBeautyManager getBeautyManager() {
        return beautyManager;
    }

    /**
     * Enters the room the params name. The listener hears onEnterRoom with the elapsed milliseconds
     * (at least 1), or with an error code, plus onError, when sdkAppId, userId or strRoomId is
     * missing.
     */
    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        long start = SystemClock.elapsedRealtime();
        boolean valid = params != null && params.sdkAppId != 0
                && !TextUtils.isEmpty(params.userId) && !TextUtils.isEmpty(params.strRoomId);
        Log.i(TAG, "enterRoom room=" + (params == null ? null : params.strRoomId)
                + " user=" + (params == null ? null : params.userId) + " scene=" + scene);
        if (valid) {
            roomParams = params;
            this.scene = scene;
            inRoom = true;
            leaveMembers();
            member = Channels.join(params.strRoomId, params.userId, null, null, new Channels.Listener() {
                @Override
                public void joined(Channels.Member other) {
                    if (listener != null) {
                        listener.onRemoteUserEnterRoom(other.id);
                        listener.onUserVideoAvailable(other.id, other.sendsVideo());
                        listener.onUserAudioAvailable(other.id, other.sendsAudio());
                    }
                }

                @Override
                public void left(Channels.Member other) {
                    if (listener != null) {
                        listener.onRemoteUserLeaveRoom(other.id, 0);
                    }
                }
            });
            publish();
            main.postDelayed(statsTick, 2000);
        }
        main.post(() -> {
            if (listener == null) {
                return;
            }
            if (valid) {
                listener.onEnterRoom(Math.max(1L, SystemClock.elapsedRealtime() - start));
            } else {
                listener.onError(ERR_ENTER_ROOM_PARAM, "sdkAppId, userId and strRoomId are required", null);
                listener.onEnterRoom(ERR_ENTER_ROOM_PARAM);
            }
        });
    }

    /** Leaves the room and stops local capture; the listener hears onExitRoom(0). */
    public void exitRoom() {
        boolean wasInRoom = inRoom;
        inRoom = false;
        leaveMembers();
        stopLocalAudio();
        stopLocalPreview();
        remoteViews.clear();
        if (wasInRoom) {
            main.post(() -> {
                if (listener != null) {
                    listener.onExitRoom(0);
                }
            });
        }
    }

    public void setDefaultStreamRecvMode(boolean autoRecvAudio, boolean autoRecvVideo) {
        defaultRecvAudio = autoRecvAudio;
        defaultRecvVideo = autoRecvVideo;
    }

    public void setVideoEncoderParam(TRTCCloudDef.TRTCVideoEncParam param) {
        encParam = param;
        publish();
    }

    /** Volume reports every intervalMs (0 turns them off); enableVad is kept by the real engine only. */
    public void enableAudioVolumeEvaluation(int intervalMs, boolean enableVad) {
        volumeIntervalMs = Math.max(0, intervalMs);
        updateVolumeReporting();
    }

    public void enableAudioVolumeEvaluation(boolean enable, TRTCCloudDef.TRTCAudioVolumeEvaluateParams params) {
        volumeIntervalMs = enable ? DEFAULT_VOLUME_INTERVAL_MS : 0;
        updateVolumeReporting();
    }

    /** Opens the microphone; when it can't be opened the listener hears onError. */
    public void startLocalAudio(int quality) {
        localAudioStarted = true;
        publish();
        if (!micMeter.open()) {
            main.post(() -> {
                if (listener != null) {
                    listener.onError(ERR_MIC_START_FAIL, "microphone could not be opened", null);
                }
            });
        }
        updateVolumeReporting();
    }

    public void stopLocalAudio() {
        localAudioStarted = false;
        publish();
        micMeter.close();
    }

    public void muteLocalAudio(boolean mute) {
        localAudioMuted = mute;
        publish();
    }

    public void setAudioCaptureVolume(int volume) {
        audioCaptureVolume = volume;
    }

    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        this.frontCamera = frontCamera;
        localView = view;
        publish();
    }

    public void stopLocalPreview() {
        localView = null;
        publish();
    }

    public void muteLocalVideo(int streamType, boolean mute) {
        localVideoMuted = mute;
        publish();
    }

    public void setLocalRenderParams(TRTCCloudDef.TRTCRenderParams params) {
        localRenderParams = params;
    }

    public void startRemoteView(String userId, int streamType, TXCloudVideoView view) {
        remoteViews.put(userId + "#" + streamType, view);
    }

    public void setRemoteRenderParams(String userId, int streamType, TRTCCloudDef.TRTCRenderParams params) {
        remoteRenderParams.put(userId + "#" + streamType, params);
    }

    public void muteRemoteAudio(String userId, boolean mute) {
        if (mute) {
            mutedRemoteAudio.add(userId);
        } else {
            mutedRemoteAudio.remove(userId);
        }
    }

    public void muteRemoteVideoStream(String userId, int streamType, boolean mute) {
        String key = userId + "#" + streamType;
        if (mute) {
            mutedRemoteVideo.add(key);
        } else {
            mutedRemoteVideo.remove(key);
        }
    }

    /**
     * Custom messages go to the other users in the room; false when not in a room. No other user
     * joins this stand-in, so none receives it.
     */
    public boolean sendCustomCmdMsg(int cmdID, byte[] data, boolean reliable, boolean ordered) {
        Log.i(TAG, "sendCustomCmdMsg cmdID=" + cmdID + " bytes=" + (data == null ? 0 : data.length) + " inRoom=" + inRoom);
        return inRoom && data != null;
    }

    public void callExperimentalAPI(String jsonStr) {
        Log.i(TAG, "callExperimentalAPI " + jsonStr);
    }

    /**
     * The speed test needs the TRTC test servers, which this stand-in has none of: the listener
     * hears a failed result with nothing measured and the quality of a network that is down.
     */
    public void startSpeedTest(TRTCCloudDef.TRTCSpeedTestParams params) {
        main.post(() -> {
            if (listener == null) {
                return;
            }
            TRTCCloudDef.TRTCSpeedTestResult result = new TRTCCloudDef.TRTCSpeedTestResult();
            result.success = false;
            result.errMsg = "no speed test server available";
            result.quality = QUALITY_DOWN;
            listener.onSpeedTestResult(result);
        });
    }

    private void updateVolumeReporting() {
        if (volumeIntervalMs > 0 && localAudioStarted && micMeter.isOpen()) {
            micMeter.report(volumeIntervalMs, this::onMicLevel);
        } else {
            micMeter.report(0, null);
        }
    }

    /** The local user's entry, 0 to 100, from the microphone peak; sent only while in a room. */
    private void onMicLevel(int peak) {
        if (!inRoom || listener == null || roomParams == null) {
            return;
        }
        TRTCCloudDef.TRTCVolumeInfo local = new TRTCCloudDef.TRTCVolumeInfo();
        local.userId = roomParams.userId;
        // The capture volume (100 = as recorded) scales what the microphone gave.
        local.volume = Math.min(100, peak * 100 / Short.MAX_VALUE * audioCaptureVolume / 100);
        ArrayList<TRTCCloudDef.TRTCVolumeInfo> volumes = new ArrayList<>();
        volumes.add(local);
        listener.onUserVoiceVolume(volumes, local.volume);
    }

    private void leaveMembers() {
        main.removeCallbacks(statsTick);
        if (member != null) {
            Channels.leave(member);
            member = null;
        }
        remoteMeters.clear();
    }

    private int fps() {
        return encParam != null && encParam.videoFps > 0 ? encParam.videoFps : 15;
    }

    /** Camera video while previewing and not muted (0.1 bit per pixel and frame), audio at 48 kbps. */
    private void publish() {
        if (member != null) {
            member.publish(localView != null && !localVideoMuted ? 320 * 240 * fps() / 10_000 : 0, fps(),
                    localAudioStarted && !localAudioMuted ? 48 : 0);
        }
    }

    private void reportStats() {
        if (member == null || listener == null) {
            return;
        }
        localMeter.read(member);
        TRTCStatistics statistics = new TRTCStatistics();
        TRTCStatistics.TRTCLocalStatistics local = new TRTCStatistics.TRTCLocalStatistics();
        local.width = member.sendsVideo() ? 320 : 0;
        local.height = member.sendsVideo() ? 240 : 0;
        local.frameRate = localMeter.fps;
        local.videoBitrate = member.sendsVideo() ? localMeter.kbps - (member.sendsAudio() ? 48 : 0) : 0;
        statistics.localArray.add(local);
        TRTCCloudDef.TRTCQuality localQuality = new TRTCCloudDef.TRTCQuality();
        localQuality.userId = roomParams.userId;
        // nothing is lost within the JVM: quality 1 (excellent)
        localQuality.quality = 1;
        ArrayList<TRTCCloudDef.TRTCQuality> remoteQuality = new ArrayList<>();
        for (Channels.Member other : Channels.others(member)) {
            Channels.Meter meter = remoteMeters.computeIfAbsent(other.id, id -> new Channels.Meter()).read(other);
            TRTCStatistics.TRTCRemoteStatistics remote = new TRTCStatistics.TRTCRemoteStatistics();
            remote.userId = other.id;
            remote.audioBitrate = other.sendsAudio() && !mutedRemoteAudio.contains(other.id) ? 48 : 0;
            remote.videoBitrate = other.sendsVideo() ? meter.kbps - (other.sendsAudio() ? 48 : 0) : 0;
            statistics.remoteArray.add(remote);
            TRTCCloudDef.TRTCQuality quality = new TRTCCloudDef.TRTCQuality();
            quality.userId = other.id;
            quality.quality = 1;
            remoteQuality.add(quality);
        }
        listener.onStatistics(statistics);
        listener.onNetworkQuality(localQuality, remoteQuality);
        main.postDelayed(statsTick, 2000);
    }
}
