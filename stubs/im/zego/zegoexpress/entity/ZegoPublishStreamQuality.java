package im.zego.zegoexpress.entity;

/** Stand-in for the ZEGO Express SDK's published-stream quality (the vendor SDK can't be had here). */
public class ZegoPublishStreamQuality {
    public double videoEncodeFPS;
    public double videoKBPS;
    public double packetLostRate;
}
