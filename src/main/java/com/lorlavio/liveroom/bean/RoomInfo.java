package com.lorlavio.liveroom.bean;

/**
 * Answer of the room info request: the room, the local user, the stream line and the Zego and RTM
 * settings. Any part the server leaves out stays null.
 */
public class RoomInfo {

    private Room room;
    private User user;
    /**
     * Public field, read directly as roomInfo.line.
     */
    public RoomLine line;
    private Zego zego;
    private RTMInfo rtm;

    public Room getRoom() {
        return room;
    }

    public void setRoom(Room room) {
        this.room = room;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Zego getZego() {
        return zego;
    }

    public void setZego(Zego zego) {
        this.zego = zego;
    }

    public RTMInfo getRtm() {
        return rtm;
    }

    public void setRtm(RTMInfo rtm) {
        this.rtm = rtm;
    }
}
