package im.zego.zegoexpress.entity;

/** Stand-in for the ZEGO Express SDK's sound level info (the vendor SDK can't be had here): a level of 0 to 100. */
public class ZegoSoundLevelInfo {
    public float soundLevel;
}
