package com.velmeren.room.entity;

/**
 * Stand-in for the TkCloud RTC SDK (not available here): a user in the room. publishState is a
 * bit set: 1 audio, 2 video, so 3 is both and 0 nothing published.
 */
public class RoomUser {
    public String peerId;
    public String nickName;
    public int role;
    public int publishState;

    public RoomUser(String peerId) {
        this.peerId = peerId;
    }

    public String getPeerId() {
        return peerId;
    }
}
