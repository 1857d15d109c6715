package im.zego.zegoexpress.constants;

/** Stand-in for the ZEGO Express SDK's remote device states (the vendor SDK can't be had here). */
public enum ZegoRemoteDeviceState {
    OPEN,
    NOT_SUPPORT
}
