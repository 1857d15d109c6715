package im.zego.zegoexpress.constants;

/** Stand-in for the ZEGO Express SDK's video codec ids (the vendor SDK can't be had here). */
public enum ZegoVideoCodecID {
    VP8
}
