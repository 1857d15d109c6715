package im.zego.zegoexpress.entity;

/** Stand-in for the ZEGO Express SDK's room user (the vendor SDK can't be had here). */
public class ZegoUser {
    public String userID;

    public ZegoUser(String userID) {
        this.userID = userID;
    }
}
