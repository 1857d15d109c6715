package im.zego.zegoexpress.constants;

/** Stand-in for the ZEGO Express SDK's publish channels (the vendor SDK can't be had here): one stream, the main channel. */
public enum ZegoPublishChannel {
    MAIN
}
