package com.velmeren.room;

import com.velmeren.media.entity.RtcStats;
import com.velmeren.room.entity.RoomUser;
import com.velmeren.room.entity.TkAudioStatsReport;
import com.velmeren.room.entity.TkVideoStatsReport;

import java.util.Map;

import org.json.JSONObject;

/**
 * Stand-in for the TkCloud RTC SDK (not available here): the room events. TKRoomManager calls
 * them on the main thread.
 */
public interface TKRoomManagerObserver {
    void onRoomJoined();

    void onRoomLeaved();

    void onKickout(RoomUser roomUser, String fromID, int reason, String desc, boolean reconnect);

    void onConnectionLost();

    void onError(int errorCode, String errMsg);

    void onWarning(int warning);

    void onMessageReceived(RoomUser user, String toId, JSONObject message, long ts);

    void onUserJoined(RoomUser user, boolean inList);

    void onUserJoinedOnlyIM(RoomUser user);

    void onUserLeft(RoomUser user, int leaveReason);

    /** state 0: the user's audio stopped; otherwise it is published. */
    void onUserAudioStatus(String uid, int state);

    /** state 0: the user's video stopped; otherwise it is published. */
    void onUserVideoStatus(String uid, int state);

    void onRemotePubMsg(String id, String name, long ts, String dataJson, boolean inList,
                        String fromId, String associatedMsgId, String associatedUserId);

    void onRemoteDelMsg(String id, String name, long ts, String dataJson, boolean inList,
                        String fromId, String associatedMsgId, String associatedUserId);

    void onUserPropertyChanged(RoomUser user, Map<String, Object> changedProperties, String fromId);

    /** state 1: the peer started sharing its screen; otherwise it stopped. */
    void onShareScreenState(String peerId, int state, Map<String, Object> attrs);

    /** The peer's audio level, the sample peak from 0 to 32767. */
    void onAudioVolume(String peerId, int volume);

    void onVideoStatsReport(String peerId, TkVideoStatsReport statsReport);

    void onAudioStatsReport(String peerId, TkAudioStatsReport statsReport);

    void onFirstVideoFrame(String peerId, int mediaType, int width, int height);

    void onRtcStatsReport(RtcStats rtcStats);
}
