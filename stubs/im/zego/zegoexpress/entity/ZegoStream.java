package im.zego.zegoexpress.entity;

/** Stand-in for the ZEGO Express SDK's room stream (the vendor SDK can't be had here). */
public class ZegoStream {
    public String streamID;
}
