/*
 * Describes one user in a room: identity and role, media and chat switches, granted permissions,
 * connection flags, device and location details, and supported tools. Most of these are boxed
 * values that stay null until set. Room holds a list of these as its co-video users. copy()
 * duplicates a user through Object.clone, and toString renders most fields as text.
 */
package com.lorlavio.liveroom.bean;

import java.io.Serializable;
import java.util.List;

public class VideoUser implements Serializable, Cloneable  {

    private Long userId;
    private Integer role;
    private String userName;
    private String uuid;
    private Integer clientId;
    private Integer coVideo;
    private Integer enableVideo;
    private Integer enableAudio;
    private Integer enableChat;
    private Integer grantBoard;
    private Integer grantMouse;
    private Integer socket;
    private Integer rtc;
    /**
     * Boxed like the other flags, so it is null rather than 0 until set.
     */
    private Integer isFly ;
    private Integer enableSecrecy ;
    private Integer grantAudio;

    /**
     * A Boolean, so it can be null as well as true or false, and unboxing it when unset throws
     * NullPointerException.
     */
    private Boolean demoteStatus;
    private Integer grantVideo;

    private String camera ;
    private String country ;
    private String device ;
    private Integer grantHat ;
    private String microphone ;
    private String os ;
    private String speaker ;
    /**
     * Held by reference, since the setter stores the given list and the getter returns it without
     * copying.
     */
    private List<Integer> supportTools ;

    public Integer getGrantVideo() {
        return grantVideo;
    }

    public void setGrantVideo(Integer grantVideo) {
        this.grantVideo = grantVideo;
    }

    public Boolean getDemoteStatus() {
        return demoteStatus;
    }

    public void setDemoteStatus(Boolean demoteStatus) {
        this.demoteStatus = demoteStatus;
    }

    public Integer getEnableSecrecy() {
        return enableSecrecy;
    }

    public void setEnableSecrecy(Integer enableSecrecy) {
        this.enableSecrecy = enableSecrecy;
    }

    public Integer getGrantAudio() {
        return grantAudio;
    }

    public void setGrantAudio(Integer grantAudio) {
        this.grantAudio = grantAudio;
    }

    public Integer getIsFly() {
        return isFly;
    }

    public void setIsFly(Integer isFly) {
        this.isFly = isFly;
    }

    /**
     * A public field outside the getter and setter pattern, null until assigned; copy() gives the
     * clone this same object rather than a duplicate.
     */
    public InitProcessConfig initRoomStateConfig = null;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Integer getRole() {
        return role;
    }

    public void setRole(Integer role) {
        this.role = role;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public Integer getClientId() {
        return clientId;
    }

    public void setClientId(Integer clientId) {
        this.clientId = clientId;
    }

    public Integer getCoVideo() {
        return coVideo;
    }

    public void setCoVideo(Integer coVideo) {
        this.coVideo = coVideo;
    }

    public Integer getEnableVideo() {
        return enableVideo;
    }

    public void setEnableVideo(Integer enableVideo) {
        this.enableVideo = enableVideo;
    }

    public Integer getEnableAudio() {
        return enableAudio;
    }

    public void setEnableAudio(Integer enableAudio) {
        this.enableAudio = enableAudio;
    }

    public Integer getEnableChat() {
        return enableChat;
    }

    public void setEnableChat(Integer enableChat) {
        this.enableChat = enableChat;
    }

    public Integer getGrantBoard() {
        return grantBoard;
    }

    public void setGrantBoard(Integer grantBoard) {
        this.grantBoard = grantBoard;
    }

    public Integer getSocket() {
        return socket;
    }

    public void setSocket(Integer socket) {
        this.socket = socket;
    }

    public Integer getRtc() {
        return rtc;
    }

    public void setRtc(Integer rtc) {
        this.rtc = rtc;
    }

    public String getCamera() {
        return camera;
    }

    public void setCamera(String camera) {
        this.camera = camera;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public Integer getGrantHat() {
        return grantHat;
    }

    public void setGrantHat(Integer grantHat) {
        this.grantHat = grantHat;
    }

    public Integer getGrantMouse() {
        return grantMouse;
    }

    public void setGrantMouse(Integer grantMouse) {
        this.grantMouse = grantMouse;
    }

    public String getMicrophone() {
        return microphone;
    }

    public void setMicrophone(String microphone) {
        this.microphone = microphone;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getSpeaker() {
        return speaker;
    }

    public void setSpeaker(String speaker) {
        this.speaker = speaker;
    }

    public List<Integer> getSupportTools() {
        return supportTools;
    }

    public void setSupportTools(List<Integer> supportTools) {
        this.supportTools = supportTools;
    }

    /**
     * Object.clone makes a shallow copy. The Long, Integer, Boolean and String values are
     * immutable, so sharing them changes nothing, but supportTools and initRoomStateConfig refer
     * to the same objects in both users, so adding to the list through one shows in the other.
     * null is returned only if clone throws CloneNotSupportedException, which Object.clone does
     * not do for a class that implements Cloneable.
     */
    public VideoUser copy(){
        try {
            return (VideoUser) this.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String toString() {
        // Lists every field except demoteStatus, grantVideo and initRoomStateConfig. String fields
        // are wrapped in single quotes, so an unset name prints as userName='null'.
        return "VideoUser{" +
                "userId=" + userId +
                ", role=" + role +
                ", userName='" + userName + '\'' +
                ", uuid='" + uuid + '\'' +
                ", clientId=" + clientId +
                ", coVideo=" + coVideo +
                ", enableVideo=" + enableVideo +
                ", enableAudio=" + enableAudio +
                ", enableChat=" + enableChat +
                ", grantBoard=" + grantBoard +
                ", grantMouse=" + grantMouse +
                ", socket=" + socket +
                ", rtc=" + rtc +
                ", isFly=" + isFly +
                ", enableSecrecy=" + enableSecrecy +
                ", grantAudio=" + grantAudio +
                ", camera='" + camera + '\'' +
                ", country='" + country + '\'' +
                ", device='" + device + '\'' +
                ", grantHat=" + grantHat +
                ", microphone='" + microphone + '\'' +
                ", os='" + os + '\'' +
                ", speaker='" + speaker + '\'' +
                ", supportTools=" + supportTools +
                '}';
    }
}
