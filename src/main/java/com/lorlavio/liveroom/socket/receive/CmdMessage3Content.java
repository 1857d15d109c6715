/*
 * Holds room-wide settings with plain accessors: chat mute and layout strings, two nullable
 * integers and a course state.
 */
package com.lorlavio.liveroom.socket.receive;

public class CmdMessage3Content {
    /**
     * muteAllChat is text, not a boolean, and is stored as given.
     */
    private String muteAllChat;
    private String layout;
    private Integer littleBoard;
    private Integer avSubscribe;
    /**
     * courseState starts at -1, so a value never set reads -1 rather than 0, while the boxed
     * littleBoard and avSubscribe read null when unset.
     */
    private int courseState = -1;

    public int getCourseState() {
        return courseState;
    }

    public void setCourseState(int courseState) {
        this.courseState = courseState;
    }

    public String getMuteAllChat() {
        return muteAllChat;
    }

    public void setMuteAllChat(String muteAllChat) {
        this.muteAllChat = muteAllChat;
    }

    public String getLayout() {
        return layout;
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }

    public Integer getLittleBoard() {
        return littleBoard;
    }

    public void setLittleBoard(Integer littleBoard) {
        this.littleBoard = littleBoard;
    }

    public Integer getAvSubscribe() {
        return avSubscribe;
    }

    public void setAvSubscribe(Integer avSubscribe) {
        this.avSubscribe = avSubscribe;
    }
}
