package im.zego.zegoexpress.constants;

/** Stand-in for the ZEGO Express SDK's video mirror modes (the vendor SDK can't be had here). */
public enum ZegoVideoMirrorMode {
    ONLY_PREVIEW_MIRROR,
    NO_MIRROR
}
