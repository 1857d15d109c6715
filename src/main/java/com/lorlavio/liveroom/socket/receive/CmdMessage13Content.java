/*
 * Describes a media playback command: a type string whose known values are the four TYPE_
 * constants, a seek position, a pause flag, the media url and MIME string, and whether it came
 * from history. equals and hashCode cover all seven fields, so commands match only when every
 * field, fromHistory included, is the same. toString prints only id, type, seek and pause.
 */
package com.lorlavio.liveroom.socket.receive;

import java.util.Objects;

public class CmdMessage13Content {

    /**
     * Compare with calls in the style of TYPE_OPEN.equals(type), which return false for a null
     * type instead of throwing.
     */
    public static String TYPE_CLOSE = "close"; // 关闭
    public static String TYPE_OPEN = "open"; // 打开
    public static String TYPE_PAUSE = "pause"; // 暂停
    public static String TYPE_SEEK = "seek"; //跳转相应时间


    private int id;
    private String type;
    /**
     * equals uses Double.compare, so NaN seeks compare equal and 0.0 differs from -0.0.
     */
    private double seek;
    private int pause;// 0.播放,1暂停
    private String url;
    private String MIME;
    private boolean fromHistory;//是否是来自历史记录

    public boolean isFromHistory() {
        return fromHistory;
    }

    public void setFromHistory(boolean fromHistory) {
        this.fromHistory = fromHistory;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMIME() {
        return MIME;
    }

    public void setMIME(String MIME) {
        this.MIME = MIME;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public double getSeek() {
        return seek;
    }

    public void setSeek(double seek) {
        this.seek = seek;
    }

    public int getPause() {
        return pause;
    }

    public void setPause(int pause) {
        this.pause = pause;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }


    /**
     * Leaving out url, MIME and fromHistory means two logged commands can read the same yet be
     * unequal.
     */
    @Override
    public String toString() {
        return "CmdMessage13Content{" +
                "id=" + id +
                ", type='" + type + '\'' +
                ", seek=" + seek +
                ", pause=" + pause +
                '}';
    }


    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        CmdMessage13Content that = (CmdMessage13Content) obj;
        return id == that.id &&
                Double.compare(that.seek, seek) == 0 &&
                pause == that.pause &&
                fromHistory == that.fromHistory &&
                Objects.equals(MIME, that.MIME) &&
                Objects.equals(type, that.type) &&
                Objects.equals(url, that.url);
    }


    @Override
    public int hashCode() {
        return Objects.hash(id, MIME, type, seek, pause, url,fromHistory);
    }
}
