/*
 * Carries a courseware sync event: sender id and name, remark and type strings, course and
 * courseware ids, page position, PPT action and animation strings, two sync data strings, a signal
 * id and a message code. getCourseIndex falls back from courseIndex to coursewareId; the other
 * accessors store and return values unchanged. equals and hashCode use the same eleven fields and
 * leave out coursewareId, signalId and msgType, while toString leaves out both sync strings and
 * msgType.
 */
package com.lorlavio.liveroom.socket.receive;

import java.util.Objects;

public class CmdMessage9Content {

    /**
     * Primitive fields default to 0 and cannot be null, so an absent id, page or count reads as 0.
     */
    private long userId;
    private String userName;
    private String remark;
    private String type;

    private long courseIndex;
    private long coursewareId;
    private int pageIndex; // 页码
    private int totalPage; //总页码
    private String pptAction; //涂鸦事件
    private String pptAnimation; //动画事件

    /**
     * agora sync 的数据， 在重新 joinRoom 的时候需要使用
     * 在 joinRoom 之前就要设置
     */
    private String agoraSyncData;
    private String agoraSyncCurrentData;

    /**
     * signalId is printed by toString but is not part of equals or hashCode.
     */
    private String signalId;

    //消息码: 101=PPT 消息,102=大白板，103=小白板，104=屏幕共享，105=视频演示, 106=音频演示
    private int msgType;

    public String getSignalId() {
        return signalId;
    }

    public void setSignalId(String signalId) {
        this.signalId = signalId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }


    /**
     * Returns courseIndex if non-zero, else coursewareId; when both are 0 the result is 0.
     * Example: courseIndex 0 and coursewareId 42 gives 42, while courseIndex 7 and coursewareId 42
     * gives 7.
     */
    public long getCourseIndex() {
        return courseIndex != 0 ? courseIndex : (coursewareId != 0 ? coursewareId : courseIndex);
    }

    public void setCourseIndex(long courseIndex) {
        this.courseIndex = courseIndex;
    }

    public long getCoursewareId() {
        return coursewareId;
    }

    /**
     * Only changes what getCourseIndex returns while courseIndex is 0.
     */
    public void setCoursewareId(long coursewareId) {
        this.coursewareId = coursewareId;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public String getPptAction() {
        return pptAction;
    }

    public void setPptAction(String pptAction) {
        this.pptAction = pptAction;
    }

    public String getPptAnimation() {
        return pptAnimation;
    }

    public void setPptAnimation(String pptAnimation) {
        this.pptAnimation = pptAnimation;
    }

    @Override
    public String toString() {
        // userId is printed inside quotes although it is a long.
        return "CmdMessage9Content{" +
                "courseIndex=" + courseIndex +
                ", coursewareId=" + coursewareId +
                ", pageIndex=" + pageIndex +
                ", totalPage=" + totalPage +
                ", pptAction='" + pptAction + '\'' +
                ", pptAnimation='" + pptAnimation + '\'' +
                ", remark='" + remark + '\'' +
                ", type='" + type + '\'' +
                ", userId='" + userId + '\'' +
                ", userName='" + userName + '\'' +
                ", signalId='" + signalId + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        CmdMessage9Content that = (CmdMessage9Content) obj;
        // Compares the raw courseIndex field, not getCourseIndex(): two events with courseIndex 0
        // and coursewareId 5 and 6, all else equal, are equal though getCourseIndex gives 5 and 6.
        return courseIndex == that.courseIndex &&
                pageIndex == that.pageIndex &&
                totalPage == that.totalPage &&
                Objects.equals(type, that.type) &&
                userId == that.userId &&
                Objects.equals(pptAction, that.pptAction) &&
                Objects.equals(pptAnimation, that.pptAnimation) &&
                Objects.equals(remark, that.remark) &&
                Objects.equals(userName, that.userName)&&
                Objects.equals(agoraSyncData, that.agoraSyncData)&&
                Objects.equals(agoraSyncCurrentData, that.agoraSyncCurrentData);
    }

    @Override
    public int hashCode() {
        // Hashes the same eleven fields that equals compares, so equal events share a hash code;
        // editing one field list without the other breaks HashMap and HashSet lookups.
        return Objects.hash(courseIndex, pageIndex, totalPage, pptAction, pptAnimation, remark, type,
                userId, userName,agoraSyncData,agoraSyncCurrentData);
    }

    public String getAgoraSyncData() {
        return agoraSyncData;
    }

    public void setAgoraSyncData(String agoraSyncData) {
        this.agoraSyncData = agoraSyncData;
    }

    public String getAgoraSyncCurrentData() {
        return agoraSyncCurrentData;
    }

    public void setAgoraSyncCurrentData(String agoraSyncCurrentData) {
        this.agoraSyncCurrentData = agoraSyncCurrentData;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }
}
