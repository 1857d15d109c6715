package im.zego.zegoexpress.entity;

import java.util.HashMap;

/** Stand-in for the ZEGO Express SDK's engine config (the vendor SDK can't be had here): advanced key/value settings. */
public class ZegoEngineConfig {
    public HashMap<String, String> advancedConfig = new HashMap<>();
}
