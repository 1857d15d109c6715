package im.zego.zegoexpress.constants;

/** Stand-in for the ZEGO Express SDK's app orientations (the vendor SDK can't be had here). */
public enum ZegoOrientation {
    ORIENTATION_90
}
