/*
 * Carries one room participant's state as boxed values: client, user and uuid identifiers, a name,
 * enable and grant switches for audio, video, chat, secrecy, board, hat and mouse, and markers for
 * online, rtc and socket. It also holds platform count and state, role, star and trophy tallies,
 * and a list of supported tool codes. The accessors store and return each value unchanged, with no
 * validation, defaults or derived values. Because every field is a wrapper type, any value never
 * set reads as null, and the list is shared by reference between the setter's caller and the
 * getter's caller.
 */
package com.lorlavio.liveroom.socket.receive;

import java.util.List;

public class CmdMessage12Content {
    /* 客户端ID */
    private Integer clientId;
    /**
     * These switches are Integer, not boolean, and nothing here limits them to 0 or 1; any integer
     * or null is stored as given.
     */
    private Integer coVideo;
    private Integer enableAudio;
    private Integer enableChat;
    private Integer enableSecrecy;
    private Integer enableVideo;
    private Integer grantAudio;
    private Integer grantBoard;
    private Integer grantHat;
    private Integer grantMouse;
    private Integer grantVideo;
    private Integer online;
    private Integer platformCount;
    private Integer platformState;
    private Integer role;
    private Integer rtc;
    private Integer socket;
    /**
     * starCount and starSum are set independently; this class does not keep one in step with the
     * other.
     */
    private Integer starCount;
    private Integer starSum;
    private Integer trophyCount;
    /**
     * userId is Long while clientId is Integer, and Integer.equals(Long) is false even for the
     * same number, so compare them only after converting to one type.
     */
    private Long userId;
    private String userName;
    private String uuid;
    /**
     * The list is kept by reference: setSupportTools does not copy it, so later changes to the
     * caller's list show through getSupportTools, and a null list stays null.
     */
    private List<Integer> supportTools;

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

    public Integer getEnableSecrecy() {
        return enableSecrecy;
    }

    public void setEnableSecrecy(Integer enableSecrecy) {
        this.enableSecrecy = enableSecrecy;
    }

    public Integer getEnableVideo() {
        return enableVideo;
    }

    public void setEnableVideo(Integer enableVideo) {
        this.enableVideo = enableVideo;
    }

    public Integer getGrantAudio() {
        return grantAudio;
    }

    public void setGrantAudio(Integer grantAudio) {
        this.grantAudio = grantAudio;
    }

    public Integer getGrantBoard() {
        return grantBoard;
    }

    public void setGrantBoard(Integer grantBoard) {
        this.grantBoard = grantBoard;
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

    public Integer getGrantVideo() {
        return grantVideo;
    }

    public void setGrantVideo(Integer grantVideo) {
        this.grantVideo = grantVideo;
    }

    /**
     * A check such as getOnline() == 1 unboxes the value and throws NullPointerException when
     * online was never set.
     */
    public Integer getOnline() {
        return online;
    }

    public void setOnline(Integer online) {
        this.online = online;
    }

    public Integer getPlatformCount() {
        return platformCount;
    }

    public void setPlatformCount(Integer platformCount) {
        this.platformCount = platformCount;
    }

    public Integer getPlatformState() {
        return platformState;
    }

    public void setPlatformState(Integer platformState) {
        this.platformState = platformState;
    }

    public Integer getRole() {
        return role;
    }

    /**
     * role is an Integer here, unlike the String role in CmdMessage33.State.
     */
    public void setRole(Integer role) {
        this.role = role;
    }

    public Integer getRtc() {
        return rtc;
    }

    public void setRtc(Integer rtc) {
        this.rtc = rtc;
    }

    public Integer getSocket() {
        return socket;
    }

    public void setSocket(Integer socket) {
        this.socket = socket;
    }

    public Integer getStarCount() {
        return starCount;
    }

    public void setStarCount(Integer starCount) {
        this.starCount = starCount;
    }

    public Integer getStarSum() {
        return starSum;
    }

    public void setStarSum(Integer starSum) {
        this.starSum = starSum;
    }

    public Integer getTrophyCount() {
        return trophyCount;
    }

    public void setTrophyCount(Integer trophyCount) {
        this.trophyCount = trophyCount;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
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

    public List<Integer> getSupportTools() {
        return supportTools;
    }

    public void setSupportTools(List<Integer> supportTools) {
        this.supportTools = supportTools;
    }
}
