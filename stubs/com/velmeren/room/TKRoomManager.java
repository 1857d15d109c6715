package com.velmeren.room;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.velmeren.media.entity.RtcStats;
import com.velmeren.media.view.TkSurfaceViewRenderer;
import com.velmeren.room.entity.RoomParams;
import com.velmeren.room.entity.RoomUser;
import com.velmeren.room.entity.TKVideoMirrorMode;
import com.velmeren.room.entity.TkAudioStatsReport;
import com.velmeren.room.entity.TkVideoStatsReport;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.tkwebrtc.RendererCommon;

import standin.Channels;
import standin.MicLevelMeter;

/**
 * Stand-in for the TkCloud RTC SDK's room manager (not available here). It keeps what the caller
 * sets, joins and leaves rooms within this JVM ({@link Channels}: the room's other members are heard
 * as users joining, with their audio and video status, and leaving) and calls the room observer
 * back on the main thread as the SDK would: onRoomJoined after a join with a room and a peer id,
 * onRoomLeaved after leaveRoom. Every two seconds in a room, each remote user's audio and video
 * stats and the room's network quality, from what was sent (1200-byte packets, none lost in the
 * JVM). The own user is the peer id and nickname the join was
 * given; publishing sets its publishState bits (1 audio, 2 video), and while audio is published the
 * microphone is metered and reported through onAudioVolume. Video views are only bound, nothing is
 * rendered.
 */
public class TKRoomManager {
    private static final String TAG = "TKRoomManager";
    private static final String VERSION = "stand-in";
    /** Reported through onError when publishAudio can't open the microphone. */
    private static final int ERR_MIC_UNAVAILABLE = 10001;
    private static final int VOLUME_INTERVAL_MS = 300;
    private static TKRoomManager instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final MicLevelMeter micMeter = new MicLevelMeter("TK-mic-level");
    private Context context;
    private String appKey;
    private Builder builder;
    private TKRoomManagerObserver roomObserver;
    private TKMediaFrameObserver mediaFrameObserver;

    private RoomUser mySelf = new RoomUser("");
    private String roomId;
    private RoomParams roomParams;
    private String userAccount;
    private boolean joined;
    private final Map<String, View> videoViews = new HashMap<>();
    private final Map<String, View> screenViews = new HashMap<>();
    private final Set<String> playingAudio = new HashSet<>();
    private boolean localVideoEnabled = true;
    private boolean loudSpeaker;
    private boolean muteAllStream;
    private TKVideoMirrorMode mirrorMode = TKVideoMirrorMode.TKVideoMirrorModeDisabled;
    private Channels.Member member;
    private final Map<String, RoomUser> users = new HashMap<>();
    private final Map<String, Channels.Meter> meters = new HashMap<>();
    private final Runnable statsTick = this::reportStats;

    public static synchronized TKRoomManager getInstance() {
        if (instance == null) {
            instance = new TKRoomManager();
        }
        return instance;
    }

    public void init(Context context, String appKey, Builder builder) {
        this.context = context;
        this.appKey = appKey;
        this.builder = builder;
    }

    public void registerRoomObserver(TKRoomManagerObserver observer) {
        roomObserver = observer;
    }

    public void registerMediaFrameObserver(TKMediaFrameObserver observer) {
        mediaFrameObserver = observer;
    }

    /**
     * Joins the room as params.userId (peerId when that is unset) with params.nickname. Returns 0
     * and the observer hears onRoomJoined; -1 without init, a room id or a peer id.
     */
    public int joinRoomEx(String roomId, String peerId, String userAccount, RoomParams params) {
        String ownId = params != null && params.userId != null ? params.userId : peerId;
        Log.i(TAG, "joinRoomEx room=" + roomId + " peer=" + ownId);
        if (context == null || TextUtils.isEmpty(roomId) || TextUtils.isEmpty(ownId)) {
            return -1;
        }
        RoomUser user = new RoomUser(ownId);
        if (params != null) {
            user.nickName = params.nickname;
            user.role = params.userRole;
        }
        micMeter.close();
        mySelf = user;
        this.roomId = roomId;
        this.roomParams = params;
        this.userAccount = userAccount;
        joined = true;
        main.post(() -> {
            if (joined && roomObserver != null) {
                roomObserver.onRoomJoined();
            }
        });
        leaveMembers();
        member = Channels.join(roomId, ownId, user.nickName, null, new Channels.Listener() {
            @Override
            public void joined(Channels.Member other) {
                RoomUser remote = new RoomUser(other.id);
                remote.nickName = other.name;
                remote.publishState = (other.sendsAudio() ? 1 : 0) | (other.sendsVideo() ? 2 : 0);
                users.put(other.id, remote);
                if (joined && roomObserver != null) {
                    roomObserver.onUserJoined(remote, true);
                    roomObserver.onUserAudioStatus(other.id, remote.publishState & 1);
                    roomObserver.onUserVideoStatus(other.id, remote.publishState & 2);
                }
            }

            @Override
            public void left(Channels.Member other) {
                RoomUser remote = users.remove(other.id);
                if (joined && roomObserver != null && remote != null) {
                    roomObserver.onUserLeft(remote, 0);
                }
            }
        });
        publish();
        main.postDelayed(statsTick, 2000);
        return 0;
    }

    /** Returns 0 and the observer hears onRoomLeaved; -1 when not in a room. */
    public int leaveRoom() {
        if (!joined) {
            return -1;
        }
        joined = false;
        micMeter.close();
        leaveMembers();
        mySelf.publishState = 0;
        videoViews.clear();
        screenViews.clear();
        playingAudio.clear();
        main.post(() -> {
            if (roomObserver != null) {
                roomObserver.onRoomLeaved();
            }
        });
        return 0;
    }

    /** Leaves without callbacks and drops the observers; the next getInstance starts afresh. */
    public void destroy() {
        leaveMembers();
        joined = false;
        micMeter.close();
        roomObserver = null;
        mediaFrameObserver = null;
        synchronized (TKRoomManager.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    public String getVersion() {
        return VERSION;
    }

    public RoomUser getMySelf() {
        return mySelf;
    }

    /** The user with that peer id in the room, or null. */
    public RoomUser getUser(String peerId) {
        return peerId != null && peerId.equals(mySelf.peerId) ? mySelf : users.get(peerId);
    }

    /** Starts the audio stream; the microphone is opened and metered. -1 when not in a room. */
    public int publishAudio() {
        if (!joined) {
            return -1;
        }
        mySelf.publishState |= 1;
        publish();
        if (micMeter.open()) {
            micMeter.report(VOLUME_INTERVAL_MS, this::onMicLevel);
        } else {
            main.post(() -> {
                if (roomObserver != null) {
                    roomObserver.onError(ERR_MIC_UNAVAILABLE, "microphone could not be opened");
                }
            });
        }
        return 0;
    }

    public int unPublishAudio() {
        if (!joined) {
            return -1;
        }
        mySelf.publishState &= ~1;
        publish();
        micMeter.close();
        return 0;
    }

    public int publishVideo() {
        if (!joined) {
            return -1;
        }
        mySelf.publishState |= 2;
        publish();
        return 0;
    }

    public int unPublishVideo() {
        if (!joined) {
            return -1;
        }
        mySelf.publishState &= ~2;
        publish();
        return 0;
    }

    /** Binds the peer's video to the view; -1 without a view. */
    public int playVideo(String peerId, View view, RendererCommon.ScalingType scalingType) {
        if (view == null) {
            return -1;
        }
        videoViews.put(peerId, view);
        if (view instanceof TkSurfaceViewRenderer) {
            TkSurfaceViewRenderer renderer = (TkSurfaceViewRenderer) view;
            renderer.setScalingType(scalingType);
            if (peerId != null && peerId.equals(mySelf.peerId)) {
                renderer.setMirror(mirrorMode == TKVideoMirrorMode.TKVideoMirrorModeEnable);
            }
        }
        return 0;
    }

    public int rePlayVideo(String peerId, View view, RendererCommon.ScalingType scalingType) {
        return playVideo(peerId, view, scalingType);
    }

    public int unPlayVideo(String peerId) {
        videoViews.remove(peerId);
        return 0;
    }

    public int playScreen(String peerId, TkSurfaceViewRenderer renderer, RendererCommon.ScalingType scalingType) {
        if (renderer == null) {
            return -1;
        }
        renderer.setScalingType(scalingType);
        screenViews.put(peerId, renderer);
        return 0;
    }

    public int playAudio(String peerId) {
        playingAudio.add(peerId);
        return 0;
    }

    public int unPlayAudio(String peerId) {
        playingAudio.remove(peerId);
        return 0;
    }

    public void enableLocalVideo(boolean enable) {
        localVideoEnabled = enable;
        publish();
    }

    public void useLoudSpeaker(boolean loudSpeaker) {
        this.loudSpeaker = loudSpeaker;
    }

    public void setMuteAllStream(boolean mute) {
        muteAllStream = mute;
    }

    /** Mirrors the own video, in the renderer it is bound to now and in those bound later. */
    public void setLocalVideoMirrorMode(TKVideoMirrorMode mode) {
        mirrorMode = mode;
        View view = videoViews.get(mySelf.peerId);
        if (view instanceof TkSurfaceViewRenderer) {
            ((TkSurfaceViewRenderer) view).setMirror(mode == TKVideoMirrorMode.TKVideoMirrorModeEnable);
        }
    }

    private void onMicLevel(int peak) {
        if (joined && (mySelf.publishState & 1) != 0 && roomObserver != null) {
            roomObserver.onAudioVolume(mySelf.peerId, peak);
        }
    }

    /** Room options given with init. */
    public static class Builder {
        private String companyDomain;
        private int maxReconnectCount;
        private int tkUiUniformVersion;
        private boolean tkAutoCloseCamera;
        private boolean tkCheckroomInterrupt;

        public Builder setCompanyDomain(String companyDomain) {
            this.companyDomain = companyDomain;
            return this;
        }

        public Builder setMaxReconnectCount(int maxReconnectCount) {
            this.maxReconnectCount = maxReconnectCount;
            return this;
        }

        public Builder setTkUiUniformVersion(int tkUiUniformVersion) {
            this.tkUiUniformVersion = tkUiUniformVersion;
            return this;
        }

        public Builder setTkAutoCloseCamera(boolean tkAutoCloseCamera) {
            this.tkAutoCloseCamera = tkAutoCloseCamera;
            return this;
        }

        public Builder setTkCheckroomInterrupt(boolean tkCheckroomInterrupt) {
            this.tkCheckroomInterrupt = tkCheckroomInterrupt;
            return this;
        }
    }

    private void leaveMembers() {
        main.removeCallbacks(statsTick);
        if (member != null) {
            Channels.leave(member);
            member = null;
        }
        users.clear();
        meters.clear();
    }

    /** Video while published and the camera is on (320x240 at 15 fps, 0.1 bit per pixel and frame), audio at 48 kbps. */
    private void publish() {
        if (member != null) {
            member.publish((mySelf.publishState & 2) != 0 && localVideoEnabled ? 320 * 240 * 15 / 10_000 : 0, 15,
                    (mySelf.publishState & 1) != 0 ? 48 : 0);
        }
    }

    private void reportStats() {
        if (!joined || member == null || roomObserver == null) {
            return;
        }
        for (Channels.Member other : Channels.others(member)) {
            Channels.Meter meter = meters.computeIfAbsent(other.id, id -> new Channels.Meter()).read(other);
            int audioKbps = other.sendsAudio() ? 48 : 0;
            TkVideoStatsReport video = new TkVideoStatsReport();
            video.bitsPerSecond = other.sendsVideo() ? (meter.kbps - audioKbps) * 1000L : 0;
            video.totalPackets = video.bitsPerSecond * 2 / 9600;
            video.frameRate = meter.fps;
            roomObserver.onVideoStatsReport(other.id, video);
            TkAudioStatsReport audio = new TkAudioStatsReport();
            audio.bitsPerSecond = audioKbps * 1000L;
            audio.totalPackets = audio.bitsPerSecond * 2 / 9600;
            roomObserver.onAudioStatsReport(other.id, audio);
        }
        RtcStats stats = new RtcStats();
        // nothing is lost within the JVM: quality 1 (excellent) both ways
        stats.outNetQuality = 1;
        stats.inNetQuality = 1;
        roomObserver.onRtcStatsReport(stats);
        main.postDelayed(statsTick, 2000);
    }
}
