package com.lorlavio.liveroom.bean;

/**
 * A medal for one user. show 1 updates the user's video tile, show 2 pops it up for that user;
 * type 1 is the sign-in medal and type 2 the answer medal, whose iconRemark names the icon.
 */
public class MedalBean {

    private int show;
    private long userId;
    private int type;
    private String iconRemark;
    private String text;

    public int getShow() {
        return show;
    }

    public void setShow(int show) {
        this.show = show;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getIconRemark() {
        return iconRemark;
    }

    public void setIconRemark(String iconRemark) {
        this.iconRemark = iconRemark;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return "MedalBean{" +
                "show=" + show +
                ", userId=" + userId +
                ", type=" + type +
                ", iconRemark='" + iconRemark + '\'' +
                ", text='" + text + '\'' +
                '}';
    }
}
