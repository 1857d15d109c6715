package im.zego.zegoexpress.entity;

import im.zego.zegoexpress.constants.ZegoVideoCodecID;

/** Stand-in for the ZEGO Express SDK's video config (the vendor SDK can't be had here): capture and encode sizes in pixels. */
public class ZegoVideoConfig {
    public int captureWidth;
    public int captureHeight;
    public int encodeWidth;
    public int encodeHeight;
    public int fps;
    public int bitrate;
    public ZegoVideoCodecID codecID;
}
