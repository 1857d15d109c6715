package com.lorlavio.liveroom.socket.receive;

/**
 * The user whose video is taken off the whiteboard.
 */
public class CmdMessage16Content {
    private Long userid;

    public Long getUserid() {
        return userid;
    }

    public void setUserid(Long userid) {
        this.userid = userid;
    }
}
