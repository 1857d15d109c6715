package im.zego.zegoexpress.entity;

/** Stand-in for the ZEGO Express SDK's room config (the vendor SDK can't be had here). */
public class ZegoRoomConfig {
    public String token;
    public boolean isUserStatusNotify;
}
