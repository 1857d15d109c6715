/*
 * Plain holder for a refresh flag, an SDK string and a user id.
 */
package com.lorlavio.liveroom.socket.receive;

public class CmdMessage27Content {
    private boolean refresh;
    private String curretSDK;
    /**
     * userId is a String here, unlike the Long user ids in the other message classes.
     */
    private String userId;

    public boolean isRefresh() {
        return refresh;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }

    public String getCurretSDK() {
        return curretSDK;
    }

    public void setCurretSDK(String curretSDK) {
        this.curretSDK = curretSDK;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
