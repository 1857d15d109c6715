package com.lorlavio.liveroom.socket.receive;

/**
 * The user and client sent out of the room. Primitives, so both compare by value with the boxed
 * ids of the local user.
 */
public class CmdMessage14Content {
    private long userid;
    private double clientId;

    public long getUserid() {
        return userid;
    }

    public void setUserid(long userid) {
        this.userid = userid;
    }

    public double getClientId() {
        return clientId;
    }

    public void setClientId(double clientId) {
        this.clientId = clientId;
    }
}
