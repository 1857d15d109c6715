package im.zego.zegoexpress.constants;

/** Stand-in for the ZEGO Express SDK's engine scenarios (the vendor SDK can't be had here). */
public enum ZegoScenario {
    LIVE
}
