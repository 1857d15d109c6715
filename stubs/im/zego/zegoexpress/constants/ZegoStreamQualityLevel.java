package im.zego.zegoexpress.constants;

/** Stand-in for the ZEGO Express SDK's stream quality levels (the vendor SDK can't be had here). */
public enum ZegoStreamQualityLevel {
    EXCELLENT,
    GOOD,
    MEDIUM,
    BAD,
    DIE
}
