package im.zego.zegoexpress.entity;

import im.zego.zegoexpress.constants.ZegoAudioCodecID;

/** Stand-in for the ZEGO Express SDK's audio config (the vendor SDK can't be had here). */
public class ZegoAudioConfig {
    public ZegoAudioCodecID codecID;
}
