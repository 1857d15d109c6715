package com.lorlavio.liveroom.socket.receive;

import com.lorlavio.liveroom.bean.Annotations;

/**
 * A stroke in progress, or the laser pointer when show is present ("1" shows it at the first
 * point of annotations, anything else hides it). type and courseIndex as in CmdMessage8Content.
 */
public class CmdMessage18Content {
    private String show;
    private int type;
    private long courseIndex;
    private String userName;
    private Annotations annotations;

    public String getShow() {
        return show;
    }

    public void setShow(String show) {
        this.show = show;
    }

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

    @Override
    public String toString() {
        return "CmdMessage18Content{" +
                "show='" + show + '\'' +
                ", type=" + type +
                ", courseIndex=" + courseIndex +
                ", userName='" + userName + '\'' +
                '}';
    }
}
