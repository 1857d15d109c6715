package im.zego.zegoexpress.entity;

/** Stand-in for the ZEGO Express SDK's played-stream quality (the vendor SDK can't be had here). */
public class ZegoPlayStreamQuality {
    public double audioKBPS;
    public double videoKBPS;
    public double peerToPeerPacketLostRate;
    public double audioCumulativeBreakRate;
    public double videoCumulativeBreakRate;
    public int delay;
    public int peerToPeerDelay;
}
