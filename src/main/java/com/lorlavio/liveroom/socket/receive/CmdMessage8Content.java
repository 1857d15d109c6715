package com.lorlavio.liveroom.socket.receive;

import com.lorlavio.liveroom.bean.Annotations;

/**
 * A finished stroke and the page it was drawn on. type 0 is the courseware board, 1 a little
 * board, whose courseIndex is then the board's id.
 */
public class CmdMessage8Content {
    private int type;
    private long courseIndex;
    private int pageIndex;
    private String userName;
    private Annotations annotations;
    /**
     * Send time, from the history envelope when it has one.
     */
    private long timestamp;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getCourseIndex() {
        return courseIndex;
    }

    public void setCourseIndex(long courseIndex) {
        this.courseIndex = courseIndex;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public Annotations getAnnotations() {
        return annotations;
    }

    public void setAnnotations(Annotations annotations) {
        this.annotations = annotations;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
