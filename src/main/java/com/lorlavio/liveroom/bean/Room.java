/*
 * Holds the state of one live room as a mutable bean. It covers identity, stream and video
 * settings, timing, channel tokens, per-role passwords, class and moderation flags, and the list
 * of co-video users. Every private field has a plain getter and setter, while webSocketProtocol is
 * a public field that is read and written directly. Boxed fields stay null until set, but the
 * primitive fields type, littleBoard, startTime, answerTime and createStartTime start at 0, so an
 * unset primitive cannot be told apart from a real zero.
 */
package com.lorlavio.liveroom.bean;

import java.util.List;

public class Room {
    /**
     * A Long, so a room not yet given an id holds null here, and unboxing it into a long throws
     * NullPointerException.
     */
    private Long id;
    private String roomName;
    private String roomId;
    /**
     * Boxed Integer settings like this one stay null until set, so assigning a getter's result to
     * an int throws NullPointerException when nothing was stored.
     */
    private Integer streamMode;
    private Integer status;
    /**
     * A primitive int, so it reads 0 rather than null when never set.
     */
    private int type;
    private Integer layout;
    private Integer theme;
    private Integer videoResolutionType;
    private Integer videoFrameType;
    /**
     * The minimum and maximum bitrate are set independently, and nothing here keeps the minimum at
     * or below the maximum.
     */
    private Integer videoMinBitrate;
    private Integer videoMaxBitrate;
    private Integer autoOpenVideo;
    private Integer autoOpenAudio;
    /**
     * startTime, answerTime and createStartTime are primitive longs that default to 0, unlike
     * endTime, which is a Long and can be null.
     */
    private long startTime;
    private long answerTime;
    private long createStartTime; // 房间创建已上课开始时间
    /**
     * Being a Long, it can be cleared back to null through setEndTime.
     */
    private Long endTime;
    private String appId;
    private String agoraChannelId;
    private String rtcToken;
    private String rtmToken;
    /**
     * getCoVideoUsers returns this same list object and setCoVideoUsers stores the given one, with
     * no copy either way, so edits made through either reference show up in the room.
     */
    private List<VideoUser> coVideoUsers;
    private Integer courseState;
    private Integer isRecording;
    private Integer lockBoard;
    private Integer muteAllChat;
    private Integer muteAllMic;
    private Integer onlineUsers;
    /**
     * idleTimeStamp and idle are stored separately, and neither setter updates the other.
     */
    private Long idleTimeStamp;
    private String recordId;
    private String roomUuid;
    /**
     * Each role has its own password field, and none is derived from another.
     */
    private String studentPassword;
    private String teacherPassword;
    private String assistantPassword;
    private String monitorPassword;
    private String serviceVersion;
    private Integer isDebug;
    private int littleBoard;
    private Boolean idle;
    /**
     * The only public field here, with no accessor; as a primitive it starts false.
     */
    public boolean webSocketProtocol;

    public long getAnswerTime() {
        return answerTime;
    }

    public void setAnswerTime(long answerTime) {
        this.answerTime = answerTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public Integer getStreamMode() {
        return streamMode;
    }

    public void setStreamMode(Integer streamMode) {
        this.streamMode = streamMode;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Integer getLayout() {
        return layout;
    }

    public void setLayout(Integer layout) {
        this.layout = layout;
    }

    public Integer getTheme() {
        return theme;
    }

    public void setTheme(Integer theme) {
        this.theme = theme;
    }

    public Integer getVideoResolutionType() {
        return videoResolutionType;
    }

    public void setVideoResolutionType(Integer videoResolutionType) {
        this.videoResolutionType = videoResolutionType;
    }

    public Integer getVideoFrameType() {
        return videoFrameType;
    }

    public void setVideoFrameType(Integer videoFrameType) {
        this.videoFrameType = videoFrameType;
    }

    public Integer getVideoMinBitrate() {
        return videoMinBitrate;
    }

    public void setVideoMinBitrate(Integer videoMinBitrate) {
        this.videoMinBitrate = videoMinBitrate;
    }

    public Integer getVideoMaxBitrate() {
        return videoMaxBitrate;
    }

    public void setVideoMaxBitrate(Integer videoMaxBitrate) {
        this.videoMaxBitrate = videoMaxBitrate;
    }

    public Integer getAutoOpenVideo() {
        return autoOpenVideo;
    }

    public void setAutoOpenVideo(Integer autoOpenVideo) {
        this.autoOpenVideo = autoOpenVideo;
    }

    public Integer getAutoOpenAudio() {
        return autoOpenAudio;
    }

    public void setAutoOpenAudio(Integer autoOpenAudio) {
        this.autoOpenAudio = autoOpenAudio;
    }

    public long getStartTime() { return startTime; }

    public void setStartTime(long startTime) { this.startTime = startTime; }

    public long getCreateStartTime() {
        return createStartTime;
    }

    public void setCreateStartTime(long createStartTime) {
        this.createStartTime = createStartTime;
    }

    public Long getEndTime() { return endTime; }

    public void setEndTime(Long endTime) { this.endTime = endTime; }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAgoraChannelId() {
        return agoraChannelId;
    }

    public void setAgoraChannelId(String agoraChannelId) {
        this.agoraChannelId = agoraChannelId;
    }

    public String getRtcToken() {
        return rtcToken;
    }

    public void setRtcToken(String rtcToken) {
        this.rtcToken = rtcToken;
    }

    public String getRtmToken() {
        return rtmToken;
    }

    public void setRtmToken(String rtmToken) {
        this.rtmToken = rtmToken;
    }

    public List<VideoUser> getCoVideoUsers() {
        return coVideoUsers;
    }

    public void setCoVideoUsers(List<VideoUser> coVideoUsers) {
        this.coVideoUsers = coVideoUsers;
    }

    public Integer getCourseState() { return courseState; }

    public void setCourseState(Integer courseState) { this.courseState = courseState; }

    public Integer getIsRecording() {
        return isRecording;
    }

    public void setIsRecording(Integer isRecording) {
        this.isRecording = isRecording;
    }

    public Integer getLockBoard() {
        return lockBoard;
    }

    public void setLockBoard(Integer lockBoard) {
        this.lockBoard = lockBoard;
    }

    public Integer getMuteAllChat() {
        return muteAllChat;
    }

    public void setMuteAllChat(Integer muteAllChat) {
        this.muteAllChat = muteAllChat;
    }

    public Integer getMuteAllMic() {
        return muteAllMic;
    }

    public void setMuteAllMic(Integer muteAllMic) {
        this.muteAllMic = muteAllMic;
    }

    public Integer getOnlineUsers() {
        return onlineUsers;
    }

    public void setOnlineUsers(Integer onlineUsers) {
        this.onlineUsers = onlineUsers;
    }

    public Long getIdleTimeStamp() {
        return idleTimeStamp;
    }

    public void setIdleTimeStamp(Long idleTimeStamp) {
        this.idleTimeStamp = idleTimeStamp;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getRoomUuid() {
        return roomUuid;
    }

    public void setRoomUuid(String roomUuid) {
        this.roomUuid = roomUuid;
    }

    public String getStudentPassword() {
        return studentPassword;
    }

    public void setStudentPassword(String studentPassword) {
        this.studentPassword = studentPassword;
    }

    public String getTeacherPassword() {
        return teacherPassword;
    }

    public void setTeacherPassword(String teacherPassword) {
        this.teacherPassword = teacherPassword;
    }

    public String getAssistantPassword() {
        return assistantPassword;
    }

    public void setAssistantPassword(String assistantPassword) {
        this.assistantPassword = assistantPassword;
    }

    public String getMonitorPassword() {
        return monitorPassword;
    }

    public void setMonitorPassword(String monitorPassword) {
        this.monitorPassword = monitorPassword;
    }

    public String getServiceVersion() {
        return serviceVersion;
    }

    public void setServiceVersion(String serviceVersion) {
        this.serviceVersion = serviceVersion;
    }

    public Integer getIsDebug() {
        return isDebug;
    }

    public void setIsDebug(Integer isDebug) {
        this.isDebug = isDebug;
    }

    /**
     * Returns a Boolean that may be null, and using it directly as an if condition unboxes it and
     * throws NullPointerException when unset.
     */
    public Boolean getIdle() {
        return idle;
    }

    public void setIdle(Boolean idle) {
        this.idle = idle;
    }

    /**
     * A primitive, so it reads 0 until setLittleBoard is called.
     */
    public int getLittleBoard() {
        return littleBoard;
    }

    public void setLittleBoard(int littleBoard) {
        this.littleBoard = littleBoard;
    }
}
