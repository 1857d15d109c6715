/*
 * Keeps one in-memory Snapshot of the room's state (signal, courseware, local audio/video and
 * remote users) that other code fills through setters and reads back with getSnapShot. The
 * singleton is built eagerly, and its constructor runs initSnapShot, which creates every nested
 * status object so that each setter can write through mSnapshot without null checks. Remote-user
 * entries come from two sources. Incremental updates match entries in mSnapshot.av.remoteUsers by
 * uid string. Alternatively, getRemoteUsersList rebuilds the entries from the views passed to
 * setVideoViews, and setAvRemoteUsersStatuses can install that result.
 */
package com.lorlavio.liveroom.manager;

import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.StringUtils;
import com.lorlavio.liveroom.LiveRoom;
import com.lorlavio.liveroom.bean.Snapshot;
import com.lorlavio.liveroom.utils.JSONUtils;
import com.lorlavio.liveroom.utils.LiveRoomUtils;
import com.lorlavio.liveroom.view.VideoViewContext;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UploadSnapshotManager {

    /**
     * Built when the class loads; the constructor is private, so getInstance is the only access
     * path and every caller shares this one snapshot.
     */
    private static final UploadSnapshotManager instance = new UploadSnapshotManager();

    private Snapshot mSnapshot;

    /**
     * These three point at the same objects that initSnapShot places inside mSnapshot; the setters
     * below reach them through mSnapshot instead.
     */
    private Snapshot.SignalStatus signalStatus;

    private Snapshot.CoursewareStatus coursewareStatus;

    private Snapshot.AvStatus avStatus;

    /**
     * Uids recorded by addUid; setRemoteUsersStatus ignores any uid found here, and the set
     * collapses duplicates.
     */
    private HashSet<String> uidList = new HashSet<>();

    /**
     * Compared with each view's uuid string in getRemoteUsersList to pick out the teacher; it
     * stays empty until setTeacherUid is called.
     */
    private String teacherUid = "";

    /**
     * Reused buffer: getRemoteUsersList clears and refills this same list on every call, so a list
     * returned earlier changes when the method runs again.
     */
    private CopyOnWriteArrayList<Snapshot.AvRemoteUsersStatus> avRemoteUsersStatuses = new CopyOnWriteArrayList<>();

    /**
     * Private copy filled by setVideoViews, so later changes to the caller's list are not seen
     * here.
     */
    private List<VideoViewContext> videoViews = new ArrayList<>();

    public void addUid(String uid) {
        Log.d("SnapshotDebug", "addUid: " + uid);
        uidList.add(uid);
    }

    public void setTeacherUid(String teacherUid) {
        Log.d("SnapshotDebug", "setTeacherUid: " + teacherUid);
        this.teacherUid = teacherUid;
    }

    public String getTeacherUid() {
        return teacherUid;
    }

    private UploadSnapshotManager() {
        initSnapShot();
    }

    public static UploadSnapshotManager getInstance() {
        return instance;
    }

    public void removeUsers(String uid) {
    }

    /**
     * Replaces the whole snapshot and discards every earlier value; remoteUsers starts as an empty
     * CopyOnWriteArrayList, so iteration and add in the methods below work before any user is
     * known.
     */
    public void initSnapShot() {
        mSnapshot = new Snapshot();
        signalStatus = new Snapshot.SignalStatus();
        mSnapshot.signal = signalStatus;
        coursewareStatus = new Snapshot.CoursewareStatus();
        mSnapshot.courseware = coursewareStatus;
        avStatus = new Snapshot.AvStatus();
        mSnapshot.av = avStatus;
        avStatus.camera = new Snapshot.AvCameraStatus();
        avStatus.microphone = new Snapshot.AvMicrophoneStatus();
        avStatus.remoteUsers = new CopyOnWriteArrayList<>();
    }

    /**
     * Overwrites createTime with the current clock on each call, so a value from setCreateTime
     * does not survive a read; the live object is returned, and later setter calls change what the
     * caller holds.
     */
    public Snapshot getSnapShot() {
        mSnapshot.createTime = System.currentTimeMillis();
        return mSnapshot;
    }

    public void setCourseState(int courseState) {
        mSnapshot.courseState = courseState;
    }

    public void setCreateTime(long createTime) {
        mSnapshot.createTime = createTime;
    }

    public void setEnterRoomTime(long enterRoomTime) {
        mSnapshot.enterRoomTime = enterRoomTime;
    }

    public void setSignalState(String status) {
        mSnapshot.signal.connectionState = status;
    }

    /**
     * Null or empty input stores 9999; a numeric string such as "35" stores 35; a non-numeric one
     * such as "abc" throws NumberFormatException, which is caught, leaving the previous delay in
     * place.
     */
    public void setSignalDelay(String s) {
        try {
            if (TextUtils.isEmpty(s)) {
                mSnapshot.signal.delay = 9999;
            } else {
                mSnapshot.signal.delay = Integer.valueOf(s);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setGrantMouse(boolean isGrantMouse) {
        Log.d("SnapshotDebug", "setGrantMouse: " + isGrantMouse);
        mSnapshot.grantMouse = isGrantMouse;
    }

    public void setGrantBoard(boolean isGrantBoard) {
        Log.d("SnapshotDebug", "setGrantBoard: " + isGrantBoard);
        mSnapshot.grantBoard = isGrantBoard;
    }

    /**
     * A null id leaves the earlier id untouched; a value such as 42 is stored as the string "42".
     */
    public void setCoursewareId(Integer courseId) {
        if (courseId == null) {
            return;
        }
        mSnapshot.courseware.coursewareId = courseId.toString();
    }


    public void setCoursewareName(String fileName) {
        mSnapshot.courseware.coursewareName = fileName;
    }


    public void setCoursewareType(String fileType) {
        mSnapshot.courseware.coursewareType = fileType;
    }

    /**
     * Each call also sets sdkVersion from the sdk name: "zego" and "tkCloud" each get their own
     * fixed string, and any other value, null included, gets the third. StringUtils.equals treats
     * null safely, and a later setCoursewareSdkVersion call overrides the choice.
     */
    public void setCoursewareSdk(String sdk) {
        mSnapshot.courseware.sdk = sdk;
        if (StringUtils.equals(sdk, "zego")) {
            setCoursewareSdkVersion("2.6.0.519");
        } else if (StringUtils.equals(sdk, "tkCloud")) {
            setCoursewareSdkVersion("1.0.4");
        } else {
            setCoursewareSdkVersion("0.7.5");
        }
    }


    public void setCoursewareSdkVersion(String sdkVersion) {
        mSnapshot.courseware.sdkVersion = sdkVersion;
    }

    public void setCoursewareLoaded(boolean loaded) {
        mSnapshot.courseware.loaded = loaded;
    }

    public void setCoursewareTotalPage(int totalPage) {
        Log.d("SnapshotDebug", "setCoursewareTotalPage: " + totalPage);
        mSnapshot.courseware.totalPage = totalPage;
    }

    public void setCoursewareCurrentPage(int currentPage) {
        Log.d("SnapshotDebug", "setCoursewareCurrentPage: " + currentPage);
        mSnapshot.courseware.currentPage = currentPage;
    }

    public void setCoursewareStep(int step) {
        Log.d("SnapshotDebug", "setCoursewareStep: " + step);
        mSnapshot.courseware.step = step;
    }

    /**
     * Null is stored as an empty string, so this field is never null after a call.
     */
    public void setCoursewareThirdId(String third_id) {
        if (third_id == null) {
            mSnapshot.courseware.thirdCoursewareId = "";
        } else {
            mSnapshot.courseware.thirdCoursewareId = third_id;
        }
    }

    public void setCoursewareLastError(String error) {
        mSnapshot.courseware.lastError = error;
    }

    public void setAvConnectionState(String status) {
        mSnapshot.av.connectionState = status;
    }

    /**
     * Same parsing as setSignalDelay: null or empty gives 9999, and unparsable text is caught and
     * leaves rtt unchanged.
     */
    public void setAvRtt(String rtt) {
        try {
            if (TextUtils.isEmpty(rtt)) {
                mSnapshot.av.rtt = 9999;
            } else {
                mSnapshot.av.rtt = Integer.valueOf(rtt);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setAvType(int type) {
        mSnapshot.av.type = type;
    }

    /**
     * Null is ignored; only 1 means enabled, so 0 or 2 disable. Disabling also forces publish to
     * false, keeping publish from staying true while the microphone is off.
     */
    public void setAvMicrophoneEnable(Integer enabled) {
        if (enabled == null) {
            return;
        }
        mSnapshot.av.microphone.enable = enabled == 1;
        if (!mSnapshot.av.microphone.enable) {
            setAvMicrophonePublish(false);
        }

    }

    /**
     * Publish can only become true while microphone enable is true. Call setAvMicrophoneEnable(1)
     * first, or a request for true is stored as false.
     */
    public void setAvMicrophonePublish(boolean enable) {
        if (mSnapshot.av.microphone.enable) {
            mSnapshot.av.microphone.publish = enable;
        } else {
            mSnapshot.av.microphone.publish = false;
        }
    }

    /**
     * Same rule as the microphone: only 1 enables, null is ignored, and disabling clears publish.
     */
    public void setAvCameraEnable(Integer enabled) {
        if (enabled == null) {
            return;
        }
        mSnapshot.av.camera.enable = enabled == 1;
        if (!mSnapshot.av.camera.enable) {
            setAvCameraPublish(false);
        }
    }

    /**
     * True is kept only while camera enable is true; otherwise false is stored.
     */
    public void setAvCameraPublish(boolean enable) {
        if (mSnapshot.av.camera.enable) {
            mSnapshot.av.camera.publish = enable;
        } else {
            mSnapshot.av.camera.publish = false;
        }
    }

    /**
     * The uid is matched as a decimal string, so 1001 becomes "1001". Uids in uidList are skipped
     * entirely. An existing entry has all six flags overwritten by updateRemoteStatus. Otherwise a
     * new entry is appended using the five-argument constructor, with audioStatus passed twice and
     * videoStatus passed twice.
     */
    public void setRemoteUsersStatus(int uid, boolean audioStatus, boolean videoStatus) {
        Log.d("SnapshotDebug", "setRemoteUsersStatus: " + uid + " audioPublish " + audioStatus + " videoPublish" + videoStatus);

        if (uidList.contains(String.valueOf(uid))) {
            return;
        }
        for (Snapshot.AvRemoteUsersStatus remoteUser : mSnapshot.av.remoteUsers) {
            if (remoteUser.uid.equals(String.valueOf(uid))) {
                updateRemoteStatus(uid, audioStatus, videoStatus);
                return;
            }
        }
        Snapshot.AvRemoteUsersStatus avRemoteUsersStatus = new Snapshot.AvRemoteUsersStatus(
                String.valueOf(uid), audioStatus, audioStatus, videoStatus, videoStatus);
        mSnapshot.av.remoteUsers.add(avRemoteUsersStatus);
        Log.d("SnapshotDebug", "setRemoteUsersStatus: " + uid + " " + JSONUtils.toJson(mSnapshot.av.remoteUsers));


    }

    /**
     * Sets publish, play and subscribe together on every entry whose uid matches; when no entry
     * matches, nothing changes and no entry is added.
     */
    public void updateRemoteAudioStatus(int uid, boolean enabled) {
        mSnapshot.av.remoteUsers.stream().filter(l -> l.uid.equals(String.valueOf(uid))).forEach(remoteUser -> {
            if (remoteUser != null) {
                Log.d("SnapshotDebug", "updateRemoteAudioStatus: " + uid + enabled);
                remoteUser.audio_publish = enabled;
                remoteUser.audio_play = enabled;
                remoteUser.audio_subscribe = enabled;
            }
        });
    }

    public void updateRemoteVideoStatus(int uid, boolean enabled) {
        mSnapshot.av.remoteUsers.stream().filter(l -> l.uid.equals(String.valueOf(uid))).forEach(remoteUser -> {
            if (remoteUser != null) {
                Log.d("SnapshotDebug", "updateRemoteVideoStatus: " + uid + enabled);
                remoteUser.video_publish = enabled;
                remoteUser.video_subscribe = enabled;
                remoteUser.video_play = enabled;
            }
        });
    }

    /**
     * Sets all three audio flags to audioEnabled and all three video flags to videoEnabled on each
     * matching entry; setRemoteUsersStatus relies on this for users it already lists.
     */
    public void updateRemoteStatus(int uid, boolean audioEnabled, boolean videoEnabled) {
        mSnapshot.av.remoteUsers.stream().filter(l -> l.uid.equals(String.valueOf(uid))).forEach(remoteUser -> {
            if (remoteUser != null) {
                Log.d("SnapshotDebug", "updateRemoteStatus: " + uid + " audio: " + audioEnabled + " video " + videoEnabled);
                remoteUser.audio_publish = audioEnabled;
                remoteUser.audio_play = audioEnabled;
                remoteUser.audio_subscribe = audioEnabled;
                remoteUser.video_publish = videoEnabled;
                remoteUser.video_subscribe = videoEnabled;
                remoteUser.video_play = videoEnabled;
                Log.d("SnapshotDebug", "updateRemoteStatus: " + uid + " " + JSONUtils.toJson(mSnapshot.av.remoteUsers));

            }
        });
    }

    /**
     * Leaves audio_publish and video_publish untouched, while each subscribe flag follows its play
     * flag.
     */
    public void updateRemotePlayStatus(int uid, boolean audioPlay, boolean videoPlay) {
        mSnapshot.av.remoteUsers.stream().filter(l -> l.uid.equals(String.valueOf(uid))).forEach(remoteUser -> {
            if (remoteUser != null) {
                Log.d("SnapshotDebug", "updateRemoteStatus: " + uid + " audioPlay: " + audioPlay + " videoPlay " +  videoPlay);
                remoteUser.audio_play = audioPlay;
                remoteUser.audio_subscribe = audioPlay;

                remoteUser.video_subscribe = videoPlay;
                remoteUser.video_play = videoPlay;
                Log.d("SnapshotDebug", "updateRemoteStatus: " + uid + " " + JSONUtils.toJson(mSnapshot.av.remoteUsers));

            }
        });
    }

    /**
     * Three-argument overload: publish is set on its own, and subscribe always follows play.
     */
    public void updateRemoteAudioStatus(int uid, boolean audioPublish, boolean audioPlay) {
        mSnapshot.av.remoteUsers.stream().filter(l -> l.uid.equals(String.valueOf(uid))).forEach(remoteUser -> {
            if (remoteUser != null) {
                Log.d("SnapshotDebug", "updateRemoteStatus: " + uid + " audioPlay: " + audioPlay);
                remoteUser.audio_publish = audioPublish;
                remoteUser.audio_play = audioPlay;
                remoteUser.audio_subscribe = audioPlay;
                Log.d("SnapshotDebug", "updateRemoteStatus: " + uid + " " + JSONUtils.toJson(mSnapshot.av.remoteUsers));

            }
        });
    }
    /**
     * Video counterpart of the overload above; video_subscribe follows videoPlay.
     */
    public void updateRemoteVideoStatus(int uid, boolean videoPublish, boolean videoPlay) {
        mSnapshot.av.remoteUsers.stream().filter(l -> l.uid.equals(String.valueOf(uid))).forEach(remoteUser -> {
            if (remoteUser != null) {
                Log.d("SnapshotDebug", "updateRemoteStatus: " + uid + " videoPlay " +  videoPlay);
                remoteUser.video_publish = videoPublish;
                remoteUser.video_subscribe = videoPlay;
                remoteUser.video_play = videoPlay;
                Log.d("SnapshotDebug", "updateRemoteStatus: " + uid + " " + JSONUtils.toJson(mSnapshot.av.remoteUsers));

            }
        });
    }

    /**
     * Builds entries from the views given to setVideoViews rather than from
     * mSnapshot.av.remoteUsers, skipping null views and the local user's own view. The course
     * state is read again for each view.
     */
    public CopyOnWriteArrayList<Snapshot.AvRemoteUsersStatus> getRemoteUsersList() {
        avRemoteUsersStatuses.clear();

        for (VideoViewContext videoView : videoViews) {
            if (videoView == null || LiveRoomUtils.isMySelf(videoView)) {
                //排除掉本端的视频
                continue;
            }
            // Only the value 1 counts as enabled; any other value reads as off.
            boolean audio = videoView.audioEnabled == 1;
            boolean video = videoView.videoEnabled == 1;
            // Without room info the course is treated as not in progress
            int courseState = 0;
            if (LiveRoom.getInstance().getRoomInfo() != null && LiveRoom.getInstance().getRoomInfo().getRoom() != null) {
                courseState = LiveRoom.getInstance().getRoomInfo().getRoom().getCourseState();
            }
            // Any course state other than 1 gives an all-false entry, built with the
            // seven-argument constructor (the uid followed by six flags).
            if (1 != courseState) {
                avRemoteUsersStatuses.add(new Snapshot.AvRemoteUsersStatus(String.valueOf(videoView.getUuid()), false, false,false, false, false, false));
            } else {
                // The teacher's view gets its audio value in all three audio positions and its
                // video value in all three video positions, whatever the student-visibility
                // setting is.
                if (teacherUid.equals(String.valueOf(videoView.getUuid()))) {
                    Log.d("SnapshotDebug", "getRemoteUsersList老师: " + video + " audio " + audio);
                    avRemoteUsersStatuses.add(new Snapshot.AvRemoteUsersStatus(String.valueOf(videoView.getUuid()), audio, audio,audio, video, video, video));
                } else {
                    // 判断学生端屏蔽
                    if (LiveRoom.getInstance().isStudentsInvisible()) {
                        // When students are hidden, only views with platformState 1 keep all
                        // flags. For example, audio 1, video 0 and platformState 0 give (uid,
                        // true, false, false, false, false, false).
                        if (videoView.getPlatformState() == 1) {
                            avRemoteUsersStatuses.add(new Snapshot.AvRemoteUsersStatus(String.valueOf(videoView.getUuid()), audio, audio,audio, video, video, video));
                        } else {
                            avRemoteUsersStatuses.add(new Snapshot.AvRemoteUsersStatus(String.valueOf(videoView.getUuid()), audio, false, false,video, false, false));
                        }
                    } else {
                        avRemoteUsersStatuses.add(new Snapshot.AvRemoteUsersStatus(String.valueOf(videoView.getUuid()), audio, audio,audio, video, video, video));
                    }
                }
            }
        }
        Log.d("SnapshotDebug", "getRemoteUsersList: " + JSONUtils.toJson(avRemoteUsersStatuses));
        return avRemoteUsersStatuses;
    }

    /**
     * Installs the given list object itself; passing the result of getRemoteUsersList shares that
     * buffer, which the next getRemoteUsersList call clears and refills.
     */
    public void setAvRemoteUsersStatuses(CopyOnWriteArrayList<Snapshot.AvRemoteUsersStatus> avRemoteUsersStatuses) {
        mSnapshot.av.remoteUsers = avRemoteUsersStatuses;
    }

    /**
     * Copies the elements into the private list; a null argument makes addAll throw
     * NullPointerException after the old views are already cleared.
     */
    public void setVideoViews(List<VideoViewContext> videoViews) {
        this.videoViews.clear();
        this.videoViews.addAll(videoViews);
    }
}
