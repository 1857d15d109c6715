/*
 * Carries the user, token and room that the socket sends in its Auth emit. The server's reply is a
 * BaseAckMessage, where code 0 means success.
 */
package com.lorlavio.liveroom.socket.send;

/**
 * Payload of the "Auth" event, sent once the socket connects and before Subscribe.
 */
public class AuthMessage extends BaseMessage {
    private Long userId;
    private String userName;
    private String token;
    /**
     * Text here, while SubscribeRoom holds the room id as a Long.
     */
    private String roomId;

    /**
     * Every field is set as given, with no null checks.
     */
    public AuthMessage(Long userId, String userName, String token, String roomId) {
        this.userId = userId;
        this.userName = userName;
        this.token = token;
        this.roomId = roomId;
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

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }
}
