package im.zego.zegoexpress.entity;

/** Stand-in for the ZEGO Express SDK's beauty effect parameters (the vendor SDK can't be had here). */
public class ZegoEffectsBeautyParam {
    public int rosyIntensity;
    public int smoothIntensity;
    public int whitenIntensity;
}
