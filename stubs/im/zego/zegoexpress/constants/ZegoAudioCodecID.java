package im.zego.zegoexpress.constants;

/** Stand-in for the ZEGO Express SDK's audio codec ids (the vendor SDK can't be had here). */
public enum ZegoAudioCodecID {
    LOW3
}
