/*
 * Wraps another ILiveProvider and forwards calls to it, adding DataTracker timing and result
 * events and keeping UploadSnapshotManager's connection, publish and remote-user status up to
 * date. Push and pull start and stop requests are not sent straight through. Each is submitted to
 * the ConditionBus under JOIN_SUCCSS_TASK with one of four codes. Their execution is tied to the
 * signals that onJoinSuccess raises and that onSessionLost recalls. The wrapper's own
 * eventListener is what gets registered on the wrapped provider. It records app stats and per-user
 * frozen rates into two concurrent maps, then passes every event except onSessionLost on to the
 * listener given to setEventListener.
 */
package com.lorlavio.liveroom.stream;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;

import com.blankj.utilcode.util.LogUtils;
import com.lorlavio.android.core.task.ConditionBus;
import com.lorlavio.android.core.task.ConditionalTask;
import com.lorlavio.android.core.task.Options;
import com.lorlavio.android.datatrack.DataTracker;
import com.lorlavio.android.livestream.config.InitializeOptions;
import com.lorlavio.android.livestream.config.JoinOptions;
import com.lorlavio.android.livestream.config.OptionCallback;
import com.lorlavio.android.livestream.config.OptionMethod;
import com.lorlavio.android.livestream.listener.ILiveProviderListener;
import com.lorlavio.android.livestream.model.AppStats;
import com.lorlavio.android.livestream.model.UserStats;
import com.lorlavio.android.livestream.model.UserVolume;
import com.lorlavio.android.livestream.provider.ILiveProvider;
import com.lorlavio.android.livestream.provider.ILiveProviderContext;
import com.lorlavio.liveroom.LiveRoom;
import com.lorlavio.liveroom.manager.UploadSnapshotManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LiveProviderDelegate implements ILiveProvider {

    private static final String TAG = "LiveProviderDelegate";

    /**
     * The single task name under which all four push and pull codes are configured, submitted,
     * signalled and recalled.
     */
    public static final String JOIN_SUCCSS_TASK = "JOIN_SUCCSS_TASK";
    /**
     * Condition codes: push requests use PUSH_VIDEO for video and PUSH_AUDIO for any other type,
     * and pull requests likewise use PULL_VIDEO or PULL_AUDIO.
     */
    public static final int PUSH_VIDEO = 1001;
    public static final int PUSH_AUDIO = 1002;
    public static final int PULL_AUDIO = 1003;
    public static final int PULL_VIDEO = 1004;


    private final ILiveProvider delegate;
    /**
     * Line type of the room's current line, read once in the constructor and attached as
     * "provider" to the tracked events.
     */
    private final int provider;
    private final ConditionBus conditionBus = new ConditionBus();

    /**
     * Latest app-level stats under short keys, overwritten on each onAppStats; getStreamData hands
     * out this same map.
     */
    private final Map<String, Object> streamData = new ConcurrentHashMap<>();
    /**
     * Caller's listener, which gets each event after this wrapper has handled it; while null,
     * events are handled here only.
     */
    private ILiveProviderListener delegateListener;
    /**
     * Most recent video frozen rate per remote uid, replaced on each onUserStats for that uid.
     */
    private final Map<Integer, Integer> frozenData = new ConcurrentHashMap<>();

    public LiveProviderDelegate(ILiveProvider delegate) {
        this.delegate = delegate;
        // Room info with a line must already be set on LiveRoom before construction, because this
        // chain is dereferenced without a null check.
        this.provider = LiveRoom.getInstance().getRoomInfo().line.lineType;
        // All four codes are configured here, so they are in place before any push, pull or join
        // event reaches the bus.
        configConditionTask(PUSH_VIDEO);
        configConditionTask(PUSH_AUDIO);
        configConditionTask(PULL_AUDIO);
        configConditionTask(PULL_VIDEO);
    }

    public void setReportFirstFrameState(int reportFirstFrameState) {
        // Write-once while the field is still -1: setting 1 and then 0 leaves 1, and setting -1
        // leaves it open for a later value.
        if (this.reportFirstFrameState != -1)
            return;
        this.reportFirstFrameState = reportFirstFrameState;
    }

    /**
     * -1 means unset. onCustomCallback skips the first-local-frame event only when this is 0, so
     * -1 and any other value still log it.
     */
    public int reportFirstFrameState = -1;


    /**
     * Returns the map itself rather than a copy, so holders see later stats updates.
     */
    public Map<String, Object> getStreamData() {
        return streamData;
    }


    public Map<Integer, Integer> getFrozenData() {
        return frozenData;
    }

    private void configConditionTask(int code) {
        // Registers one code under JOIN_SUCCSS_TASK with Options.Strategy.Latest; the constructor
        // calls this once per code.
        conditionBus.config(JOIN_SUCCSS_TASK, new Options.Builder().setStrategy(Options.Strategy.Latest).build(), code);
    }

    /**
     * Installed on the wrapped provider by setEventListener. Each callback does its own
     * bookkeeping and, for all but onSessionLost, forwards the event to delegateListener.
     */
    private final ILiveProviderListener eventListener = new ILiveProviderListener() {
        @Override
        public void onAppStats(AppStats stats) {
            streamData.put("appMem", stats.memoryAppUsage);
            streamData.put("sysMem", stats.memoryUsage);
            streamData.put("appCpu", stats.cpuAppUsage);
            streamData.put("sysCpu", stats.cpuUsage);
            streamData.put("totalDuration", stats.totalDuration);
            // Resolution is stored as a string, e.g. width 1280 and height 720 give "1280x720".
            streamData.put("res", stats.width + "x" + stats.height);
            streamData.put("vfps", stats.videoFrameRate);
            streamData.put("vra", stats.videoBitrate);
            streamData.put("pktLostRate", stats.packetLoss);
            streamData.put("upQuality", stats.upQuality);
            streamData.put("downQuality", stats.downQuality);

            if (delegateListener != null) {
                delegateListener.onAppStats(stats);
            }
        }

        @Override
        public void onUserStats(UserStats stats) {
            frozenData.put(stats.uid, stats.videoFrozenRate);

            if (delegateListener != null) {
                delegateListener.onUserStats(stats);
            }
        }

        @Override
        public void onCustomCallback(OptionCallback method, Object... args) {
            if (method == OptionCallback.OnFirstLocalVideoFrame) {
                // args[0] is logged as the elapsed value. The event is skipped when no args arrive
                // or when reportFirstFrameState is 0, and the callback is still forwarded either
                // way.
                if (args.length > 0 && reportFirstFrameState != 0) {
                    Map<String, Object> extras = new HashMap<>();
                    extras.put("provider", provider);
                    extras.put("elapsed", args[0]);
                    DataTracker.log("AV_FIRST_FPS_ELAPSED", null, extras);
                }
            }

            if (delegateListener != null) {
                delegateListener.onCustomCallback(method, args);
            }
        }

        @Override
        public void onSessionLost() {
            LogUtils.dTag(TAG, "onSessionLost");
            // Not forwarded to delegateListener. It only recalls the same four codes that
            // onJoinSuccess signals, pairing the two across reconnects.
            conditionBus.recall(JOIN_SUCCSS_TASK, PUSH_VIDEO, PUSH_AUDIO, PULL_AUDIO, PULL_VIDEO);
        }

        @Override
        public void onJoinSuccess(Map<String, ?> extras) {
            LogUtils.dTag(TAG, "onJoinSuccess");
            // The provider's extras are copied into a new HashMap<String, Object> before they are
            // handed to the tracker.
            DataTracker.log("AV_AV_CHANNEL_JOIN_SUCCESS", null, new HashMap<>(extras));
            UploadSnapshotManager.getInstance().setAvConnectionState("connected");
            // The caller's listener hears of the join before the four codes are signalled to the
            // queued push and pull tasks.
            if (delegateListener != null) {
                delegateListener.onJoinSuccess(extras);
            }
            // Each code is signalled on its own, matching the code that each task was submitted
            // with by the start and stop push and pull methods.
            conditionBus.signal(JOIN_SUCCSS_TASK, PUSH_VIDEO);
            conditionBus.signal(JOIN_SUCCSS_TASK, PUSH_AUDIO);
            conditionBus.signal(JOIN_SUCCSS_TASK, PULL_AUDIO);
            conditionBus.signal(JOIN_SUCCSS_TASK, PULL_VIDEO);
        }

        @Override
        public void onError(int err) {
            LogUtils.dTag(TAG, "onError: " + err);
            if (delegateListener != null) {
                delegateListener.onError(err);
            }
        }

        @Override
        public void onWarning(int warn) {
            LogUtils.dTag(TAG, "onWarning: " + warn);
            if (delegateListener != null) {
                delegateListener.onWarning(warn);
            }
        }

        @Override
        public void onUserEnter(int uid) {
            LogUtils.dTag(TAG, "onUserEnter: " + uid);
            if (delegateListener != null) {
                delegateListener.onUserEnter(uid);
            }
            // Every entering user is first marked in the snapshot manager with both flags true.
            UploadSnapshotManager.getInstance().setRemoteUsersStatus(uid, true, true);
            // With students invisible, any uid other than the teacher's is then marked not played.
            // The int uid is compared as a string, e.g. 1234 against "1234".
            if (LiveRoom.getInstance().isStudentsInvisible()) {
                if (!UploadSnapshotManager.getInstance().getTeacherUid().equals(String.valueOf(uid))) {
                    UploadSnapshotManager.getInstance().updateRemotePlayStatus(uid, false, false);
                }
            }
        }

        @Override
        public void onUserExit(int uid, int reason) {
            LogUtils.dTag(TAG, "onUserExit: " + uid);
            if (delegateListener != null) {
                delegateListener.onUserExit(uid, reason);
            }
            // Removes the user from the snapshot manager by the string form of the uid.
            UploadSnapshotManager.getInstance().removeUsers(String.valueOf(uid));
        }

        @Override
        public void onStartScreenShare() {
            LogUtils.dTag(TAG, "onStartScreenShare");
            if (delegateListener != null) {
                delegateListener.onStartScreenShare();
            }

        }

        @Override
        public void onStopScreenShare() {
            LogUtils.dTag(TAG, "onStopScreenShare");
            if (delegateListener != null) {
                delegateListener.onStopScreenShare();
            }
        }

        @Override
        public void onPauseStream(int uid, StreamType type) {
            LogUtils.dTag(TAG, uid + " onPauseStream: " + type.name());
            if (delegateListener != null) {
                delegateListener.onPauseStream(uid, type);
            }
            // An audio pause clears the audio flag; any other type clears the video flag.
            if (StreamType.Audio == type) {
                UploadSnapshotManager.getInstance().updateRemoteAudioStatus(uid, false);
            } else {
                UploadSnapshotManager.getInstance().updateRemoteVideoStatus(uid, false);
            }
        }

        @Override
        public void onResumeStream(int uid, StreamType type) {
            LogUtils.dTag(TAG, uid + " onResumeStream: " + type.name());
            if (delegateListener != null) {
                delegateListener.onResumeStream(uid, type);
            }
            // Any exception from the teacher lookup or the status updates is printed and dropped,
            // so it does not propagate out of this callback; the listener above has already been
            // called.
            try {
                if (StreamType.Audio == type) {
                    // For an invisible non-teacher uid, the three-argument overload is used with
                    // false as its last flag. The teacher and the visible case use the
                    // two-argument form.
                    if (LiveRoom.getInstance().isStudentsInvisible()) {
                        if (UploadSnapshotManager.getInstance().getTeacherUid().equals(String.valueOf(uid))) {
                            UploadSnapshotManager.getInstance().updateRemoteAudioStatus(uid, true);
                        } else {
                            UploadSnapshotManager.getInstance().updateRemoteAudioStatus(uid, true, false);
                        }
                    } else {
                        UploadSnapshotManager.getInstance().updateRemoteAudioStatus(uid, true);
                    }
                } else {
                    if (LiveRoom.getInstance().isStudentsInvisible()) {
                        if (UploadSnapshotManager.getInstance().getTeacherUid().equals(String.valueOf(uid))) {
                            UploadSnapshotManager.getInstance().updateRemoteVideoStatus(uid, true);
                        } else {
                            UploadSnapshotManager.getInstance().updateRemoteVideoStatus(uid, true, false);
                        }
                    } else {
                        UploadSnapshotManager.getInstance().updateRemoteVideoStatus(uid, true);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onUserVolume(List<UserVolume> data) {
            if (delegateListener != null) {
                delegateListener.onUserVolume(data);
            }
        }

        @Override
        public void onSetupLocalVideo() {
            LogUtils.dTag(TAG, "onSetupLocalVideo");
            if (delegateListener != null) {
                delegateListener.onSetupLocalVideo();
            }
        }
    };


    @Override
    public ILiveProviderListener getEventListener() {
        return eventListener;
    }

    @Override
    public void setEventListener(ILiveProviderListener listener) {
        // Keeps the caller's listener and registers this wrapper's eventListener on the wrapped
        // provider, so provider events pass through the bookkeeping above first.
        delegateListener = listener;
        delegate.setEventListener(this.eventListener);
    }

    @Override
    public ILiveProviderContext getProviderContext() {
        return delegate.getProviderContext();
    }

    @Override
    public void setProviderContext(ILiveProviderContext providerContext) {
        delegate.setProviderContext(providerContext);
    }


    @Override
    public int initialize(Context applicationContext, InitializeOptions options) {
        // elapsedRealtime is monotonic, so the measured duration is unaffected by wall-clock
        // changes.
        long now = SystemClock.elapsedRealtime();
        int result;
        Map<String, Object> extras = new HashMap<>();

        try {
            extras.put("provider", provider);
            // retries is always 0 here. The same extras map is reused, so the OK or FAIL event
            // also carries provider and retries along with duration.
            extras.put("retries", 0);
            DataTracker.log("AV_INIT", null, extras);
            result = delegate.initialize(applicationContext, options);
            extras.put("duration", SystemClock.elapsedRealtime() - now);
            // AV_INIT_OK is logged for whatever value the wrapped call returns, nonzero included;
            // only a thrown exception leads to AV_INIT_FAIL.
            DataTracker.log("AV_INIT_OK", null, extras);
        } catch (Exception e) {
            extras.put("duration", SystemClock.elapsedRealtime() - now);
            extras.put("reason", e.getLocalizedMessage());
            DataTracker.log("AV_INIT_FAIL", null, extras);
            // -1 reports an initialize that threw; the exception is logged by its message and not
            // rethrown.
            result = -1;
        }

        return result;
    }

    @Override
    public int invokeOptionMethod(OptionMethod method, Object... args) {
        return delegate.invokeOptionMethod(method, args);
    }

    @Override
    public int joinChannel(JoinOptions options) {
        long now = SystemClock.elapsedRealtime();
        int result;
        Map<String, Object> extras = new HashMap<>();

        extras.put("cid", options.getChannelId());
        extras.put("provider", provider);
        extras.put("retries", 0);
        DataTracker.log("AV_CHANNEL_JOIN", null, extras);
        // Unlike initialize, exceptions from the wrapped join are not caught and reach the caller.
        result = delegate.joinChannel(options);
        extras.put("duration", SystemClock.elapsedRealtime() - now);
        // 0 means success. Any other code, e.g. -3, is logged as reason "error code", a full-width
        // colon and -3, and marks the AV connection disconnected. Success alone does not set
        // connected; onJoinSuccess does that.
        if (result == 0) {
            DataTracker.log("AV_CHANNEL_JOIN_OK", null, extras);
        } else {
            extras.put("reason", "error code\uff1a" + result);
            DataTracker.log("AV_CHANNEL_JOIN_FAIL", null, extras);
            UploadSnapshotManager.getInstance().setAvConnectionState("disconnected");
        }

        return result;
    }

    @Override
    public View createVideoView(Context context, int userId) {
        return delegate.createVideoView(context, userId);
    }

    @Override
    public int setupLocalVideo(View localVideoView) {
        return delegate.setupLocalVideo(localVideoView);
    }

    @Override
    public int setupRemoteVideo(View remoteVideoView, int uid) {
        // Only provider is recorded up front. cid is added only on failure, and it is left out if
        // the room lookup throws.
        Map<String, Object> extras = new HashMap<>();
        extras.put("provider", provider);


        DataTracker.log("AV_STREAM_SUB", null, extras);
        int result = delegate.setupRemoteVideo(remoteVideoView, uid);
        if (result == 0) {
            DataTracker.log("AV_STREAM_SUB_OK", null, extras);
        } else {
            extras.put("reason", "error code\uff1a" + result);
            try {
                extras.put("cid", LiveRoom.getInstance().getRoomInfo().line.channelId);
            } catch (Exception e) {
            }
            DataTracker.log("AV_STREAM_SUB_FAIL", null, extras);
        }
        return result;
    }

    @Override
    public int startPullStream(StreamType type, int uid) {
        LogUtils.dTag(TAG, "startPullStream: " + type + " uid: " + uid);


        // Video maps to PULL_VIDEO; every other type falls to PULL_AUDIO.
        int code = type == StreamType.Video ? PULL_VIDEO : PULL_AUDIO;
        // The real pull is handed to the bus under its code, so this returns 0 at once. The
        // wrapped provider's result shows up only in the tracked events.
        conditionBus.submit(JOIN_SUCCSS_TASK, new ConditionalTask(code) {
            @Override
            public void call(Map<Integer, Object> extras) {
                doStartPullStream(type, uid);
            }
        });
        return 0;
    }

    /**
     * Runs the deferred pull start. It logs AV_STREAM_PULL, calls the wrapped provider, then logs
     * OK or FAIL with the code. The "statue" key tells start from stop under the same event names.
     */
    private void doStartPullStream(StreamType type, int uid) {
        Map<String, Object> extras = new HashMap<>();
        try {
            // A failed room lookup only drops the cid entry; the exception is swallowed and the
            // pull still runs.
            extras.put("cid", LiveRoom.getInstance().getRoomInfo().line.channelId);
        } catch (Exception e) {
        }
        extras.put("provider", provider);
        extras.put("type", type == StreamType.Video ? "video" : "audio");
        extras.put("uid", uid);
        extras.put("statue", "start");
        DataTracker.log("AV_STREAM_PULL", null, extras);
        int result = delegate.startPullStream(type, uid);
        if (result == 0) {
            DataTracker.log("AV_STREAM_PULL_OK", null, extras);
        } else {
            extras.put("reason", "error code\uff1a" + result);
            DataTracker.log("AV_STREAM_PULL_FAIL", null, extras);
        }
    }

    @Override
    public int stopPullStream(StreamType type, int uid) {
        LogUtils.dTag(TAG, "stopPullStream: " + type + " uid: " + uid);

        int code = type == StreamType.Video ? PULL_VIDEO : PULL_AUDIO;
        // Stop requests are submitted under the same pull code as starts, so the same signal
        // governs both.
        conditionBus.submit(JOIN_SUCCSS_TASK, new ConditionalTask(code) {
            @Override
            public void call(Map<Integer, Object> signals) {
                Map<String, Object> extras = new HashMap<>();
                try {
                    extras.put("cid", LiveRoom.getInstance().getRoomInfo().line.channelId);
                } catch (Exception e) {
                }
                extras.put("provider", provider);
                extras.put("type", type == StreamType.Video ? "video" : "audio");
                extras.put("uid", uid);
                extras.put("statue", "stop");
                DataTracker.log("AV_STREAM_PULL", null, extras);
                int result = delegate.stopPullStream(type, uid);
                if (result == 0) {
                    DataTracker.log("AV_STREAM_PULL_OK", null, extras);
                } else {
                    extras.put("reason", "error code\uff1a" + result);
                    DataTracker.log("AV_STREAM_PULL_FAIL", null, extras);
                }
            }
        });
        return 0;
    }

    @Override
    public int startPushStream(StreamType type) {
        LogUtils.dTag(TAG, "startPushStream: " + type);

        // Video maps to PUSH_VIDEO and every other type to PUSH_AUDIO; as with pulls, the call
        // returns 0 before the push is attempted.
        int code = type == StreamType.Video ? PUSH_VIDEO : PUSH_AUDIO;
        conditionBus.submit(JOIN_SUCCSS_TASK, new ConditionalTask(code) {
            @Override
            public void call(Map<Integer, Object> extras) {
                doStartPushStream(type);
            }
        });
        return 0;
    }


    /**
     * Besides logging, records publish state. Success sets the camera flag (video) or microphone
     * flag (other types) to true, and failure sets it to false.
     */
    private void doStartPushStream(StreamType type) {
        Map<String, Object> extras = new HashMap<>();
        try {
            extras.put("cid", LiveRoom.getInstance().getRoomInfo().line.channelId);
        } catch (Exception e) {
        }
        extras.put("provider", provider);
        extras.put("type", type == StreamType.Video ? "video" : "audio");
        extras.put("statue", "start");
        DataTracker.log("AV_STREAM_PUSH", null, extras);
        int result = delegate.startPushStream(type);
        if (result == 0) {
            DataTracker.log("AV_STREAM_PUSH_OK", null, extras);
            if (type == StreamType.Video) {
                UploadSnapshotManager.getInstance().setAvCameraPublish(true);

            } else {
                UploadSnapshotManager.getInstance().setAvMicrophonePublish(true);
            }
        } else {
            extras.put("reason", "error code\uff1a" + result);
            DataTracker.log("AV_STREAM_PUSH_FAIL", null, extras);
            if (type == StreamType.Video) {
                UploadSnapshotManager.getInstance().setAvCameraPublish(false);
            } else {
                UploadSnapshotManager.getInstance().setAvMicrophonePublish(false);
            }
        }
        LogUtils.dTag(TAG, "do startPushStream: " + type + " res: " + result);
    }

    @Override
    public int stopPushStream(StreamType type) {
        LogUtils.dTag(TAG, "stopPushStream: " + type);

        int code = type == StreamType.Video ? PUSH_VIDEO : PUSH_AUDIO;
        // Deferred like the start. The stop is logged under the push events with statue "stop",
        // and its result is written to the debug log.
        conditionBus.submit(JOIN_SUCCSS_TASK, new ConditionalTask(code) {
            @Override
            public void call(Map<Integer, Object> signals) {
                Map<String, Object> extras = new HashMap<>();
                try {
                    extras.put("cid", LiveRoom.getInstance().getRoomInfo().line.channelId);
                } catch (Exception e) {
                }
                extras.put("provider", provider);
                extras.put("type", type == StreamType.Video ? "video" : "audio");
                extras.put("statue", "stop");
                DataTracker.log("AV_STREAM_PUSH", null, extras);
                int result = delegate.stopPushStream(type);
                if (result == 0) {
                    DataTracker.log("AV_STREAM_PUSH_OK", null, extras);
                } else {
                    extras.put("reason", "error code\uff1a" + result);
                    DataTracker.log("AV_STREAM_PUSH_FAIL", null, extras);
                }

                LogUtils.dTag(TAG, "do stopPushStream: " + type + " res: " + result);
            }
        });
        return 0;
    }

    /**
     * Passed straight through without touching the condition bus; in this class only onSessionLost
     * recalls the codes.
     */
    @Override
    public int leaveChannel() {
        return delegate.leaveChannel();
    }

    @Override
    public void destroy() {
        delegate.destroy();
    }

    @Override
    public void pause() {
        delegate.pause();
    }

    @Override
    public void resume() {
        delegate.resume();
    }

    @Override
    public String getVersion() {
        return delegate.getVersion();
    }


}
