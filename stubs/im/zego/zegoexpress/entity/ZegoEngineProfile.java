package im.zego.zegoexpress.entity;

import android.app.Application;

import im.zego.zegoexpress.constants.ZegoScenario;

/** Stand-in for the ZEGO Express SDK's engine profile (the vendor SDK can't be had here). */
public class ZegoEngineProfile {
    public long appID;
    public Application application;
    public ZegoScenario scenario;
}
