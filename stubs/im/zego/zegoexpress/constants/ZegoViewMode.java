package im.zego.zegoexpress.constants;

/** Stand-in for the ZEGO Express SDK's view fill modes (the vendor SDK can't be had here). */
public enum ZegoViewMode {
    ASPECT_FIT,
    ASPECT_FILL
}
