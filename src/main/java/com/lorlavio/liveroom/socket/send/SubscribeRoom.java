/*
 * Names one room, by id and name, inside a Subscribe message.
 */
package com.lorlavio.liveroom.socket.send;

/**
 * One room a Subscribe message asks for.
 */
public class SubscribeRoom {
    /**
     * A boxed Long, so it can hold null.
     */
    private Long roomId;
    private String roomName;

    public SubscribeRoom(Long roomId, String roomName) {
        this.roomId = roomId;
        this.roomName = roomName;
    }

    public Long getRoomId() {
        return roomId;
    }

    public void setRoomId(Long roomId) {
        this.roomId = roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }
}
