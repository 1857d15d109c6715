/*
 * Groups a client's status into nested types with public fields: signal connection, courseware,
 * and audio/video with camera, microphone and per-remote-user flags. Snapshot points to one
 * CoursewareStatus, one AvStatus and one SignalStatus, and AvStatus in turn holds the camera, the
 * microphone and the remote user list. Each of these references is null until a caller assigns it.
 */
package com.lorlavio.liveroom.bean;

import java.util.concurrent.CopyOnWriteArrayList;

public class Snapshot {

    public static class SignalStatus {

        public int delay;

        public String connectionState;
    }

    /**
     * The defaults describe a single whiteboard at page 1 of 1, step 1, not yet loaded, with empty
     * strings rather than null for ids, sdk fields and lastError.
     */
    public static class CoursewareStatus {
        public String coursewareId = "";
        public String coursewareName = "白板";
        public String coursewareType = "whiteboard";
        public String sdk = "";
        public String sdkVersion = "";
        public int totalPage = 1;
        public int currentPage = 1;
        public int step = 1;
        public boolean loaded;
        public String thirdCoursewareId = "";
        public String lastError = "";
    }

    public static class AvStatus {
        public int type;
        public String connectionState;
        public int rtt;

        /**
         * CopyOnWriteArrayList copies its array on every write, so an iterator sees the list as it
         * was when created and never throws ConcurrentModificationException while users are added
         * or removed.
         */
        public CopyOnWriteArrayList<AvRemoteUsersStatus> remoteUsers;

        public AvCameraStatus camera;
        public AvMicrophoneStatus microphone;
    }

    public static class AvRemoteUsersStatus {
        public String uid;
        public boolean audio_publish;
        public boolean audio_subscribe;
        public boolean audio_play;
        public boolean video_publish;
        public boolean video_subscribe;
        public boolean video_play;

        /**
         * In this short form the play flags copy the publish flags, so ("u1", true, false, false,
         * true) gives audio_play true and video_play false whatever the subscribe flags are.
         */
        public AvRemoteUsersStatus(String uid, boolean audio_publish, boolean audio_subscribe,
                                   boolean video_publish, boolean video_subscribe) {
            this.uid = uid;
            this.audio_publish = audio_publish;
            this.audio_subscribe = audio_subscribe;
            this.video_publish = video_publish;
            this.video_subscribe = video_subscribe;

            this.audio_play = audio_publish;
            this.video_play = video_publish;
        }

        /**
         * The full form sets every flag explicitly, so play can differ from publish.
         */
        public AvRemoteUsersStatus(String uid, boolean audio_publish, boolean audio_subscribe, boolean audio_play,
                                   boolean video_publish, boolean video_subscribe, boolean video_play) {
            this.uid = uid;
            this.audio_publish = audio_publish;
            this.audio_subscribe = audio_subscribe;
            this.audio_play = audio_play;
            this.video_publish = video_publish;
            this.video_subscribe = video_subscribe;
            this.video_play = video_play;
        }
    }

    public static class AvCameraStatus {
        /**
         * permission and create start true, enable and publish start false, and deviceId and
         * deviceName are null until set.
         */
        public boolean permission = true;
        public boolean enable;
        public boolean create = true;
        public boolean publish;
        public String deviceId;
        public String deviceName;
    }

    public static class AvMicrophoneStatus {
        public boolean permission = true;
        public boolean enable;
        public boolean create = true;
        public boolean publish;
        public String deviceId;
        public String deviceName;
    }

    public long createTime;
    public long enterRoomTime;
    public int courseState;

    public boolean grantBoard;
    public boolean grantMouse;

    public CoursewareStatus courseware;

    public AvStatus av;

    public SignalStatus signal;
}
