package com.velmeren.room.entity;

/**
 * Stand-in for the TkCloud RTC SDK (not available here): the join parameters passed to
 * TKRoomManager.joinRoomEx.
 */
public class RoomParams {
    public String host;
    public int port;
    public String userId;
    public String nickname;
    public int userRole;
    public String clientType;
}
