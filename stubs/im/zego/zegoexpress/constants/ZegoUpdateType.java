package im.zego.zegoexpress.constants;

/** Stand-in for the ZEGO Express SDK's room update types (the vendor SDK can't be had here): added or removed. */
public enum ZegoUpdateType {
    ADD,
    DELETE
}
