package com.lorlavio.liveroom.socket.receive;

/**
 * A courseware page's message for the same course and page on the other clients. content is the
 * JSON text handed to the page, with its "method".
 */
public class CmdMessage10Content {
    private long courseIndex;
    private int pageIndex;
    private String content;
    /**
     * Sender, taken from the envelope.
     */
    private long fromId;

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getFromId() {
        return fromId;
    }

    public void setFromId(long fromId) {
        this.fromId = fromId;
    }
}
