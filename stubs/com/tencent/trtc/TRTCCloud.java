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

import standin.MicLevelMeter;

/**
 * Stand-in for the Tencent TRTC SDK (not available here): the shared room engine. It keeps what
 * the caller sets, enters and leaves rooms locally (no server, so no remote users join), and calls
 * its listener back on the main thread as the SDK would: onEnterRoom with the elapsed time once
 * the given params name an app, a user and a room, onExitRoom after exitRoom. With volume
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
        micMeter.close();
    }

    public void muteLocalAudio(boolean mute) {
        localAudioMuted = mute;
    }

    public void setAudioCaptureVolume(int volume) {
        audioCaptureVolume = volume;
    }

    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        this.frontCamera = frontCamera;
        localView = view;
    }

    public void stopLocalPreview() {
        localView = null;
    }

    public void muteLocalVideo(int streamType, boolean mute) {
        localVideoMuted = mute;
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
}
