/*
 * Holds the envelope fields shared by received socket messages: ids, creation and expiry times,
 * event name, sender id, message type, command number, target, signal id and RTM signal sequence
 * number. The CmdMessage classes that extend it add a raw content string on top. Accessors store
 * and return values as given, with no checks.
 */
package com.lorlavio.liveroom.socket.receive;

public class BaseReceiveMessage {
    /**
     * Every field is a wrapper type, so a field never set stays null rather than 0, and unboxing
     * one such as getCmd() into an int throws NullPointerException.
     */
    private Long id;
    private Long createTime;
    private String eventName;
    private Long expireTime;
    private Long fromId;
    private Integer msgType;
    private Target target;
    private Integer cmd;

    // 信令ID
    private String signalId;

    // RTM 对应信令序号
    private Long rtmSigNum;

    public String getSignalId() {
        return signalId;
    }

    public void setSignalId(String signalId) {
        this.signalId = signalId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public Long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(Long expireTime) {
        this.expireTime = expireTime;
    }

    public Long getFromId() {
        return fromId;
    }

    public void setFromId(Long fromId) {
        this.fromId = fromId;
    }

    public Integer getMsgType() {
        return msgType;
    }

    public void setMsgType(Integer msgType) {
        this.msgType = msgType;
    }

    public Target getTarget() {
        return target;
    }

    public void setTarget(Target target) {
        this.target = target;
    }

    public Integer getCmd() {
        return cmd;
    }

    public void setCmd(Integer cmd) {
        this.cmd = cmd;
    }

    public Long getRtmSigNum() {
        return rtmSigNum;
    }

    public void setRtmSigNum(Long rtmSigNum) {
        this.rtmSigNum = rtmSigNum;
    }

    @Override
    public String toString() {
        // Prints every field except signalId; a null target prints as null through string
        // concatenation.
        return "BaseReceiveMessage{" +
                "id=" + id +
                ", createTime=" + createTime +
                ", eventName='" + eventName + '\'' +
                ", expireTime=" + expireTime +
                ", fromId=" + fromId +
                ", msgType=" + msgType +
                ", target=" + target +
                ", cmd=" + cmd +
                ", rtmSigNum=" + rtmSigNum +
                '}';
    }
}
