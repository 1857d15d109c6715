/*
 * Holds the RTM login values: an enable flag, app id, user id and token. rtmEnable is a boxed
 * Boolean, so it is null until set, and unboxing it in a condition without a null check throws a
 * NullPointerException.
 */
package com.lorlavio.liveroom.bean;

public class RTMInfo {

    private Boolean rtmEnable;
    private String rtmAppId;
    private String rtmUserId;
    private String rtmToken;

    public Boolean getRtmEnable() {
        return rtmEnable;
    }

    public void setRtmEnable(Boolean rtmEnable) {
        this.rtmEnable = rtmEnable;
    }

    public String getRtmAppId() {
        return rtmAppId;
    }

    public void setRtmAppId(String rtmAppId) {
        this.rtmAppId = rtmAppId;
    }

    public String getRtmUserId() {
        return rtmUserId;
    }

    public void setRtmUserId(String rtmUserId) {
        this.rtmUserId = rtmUserId;
    }

    public String getRtmToken() {
        return rtmToken;
    }

    public void setRtmToken(String rtmToken) {
        this.rtmToken = rtmToken;
    }
}
