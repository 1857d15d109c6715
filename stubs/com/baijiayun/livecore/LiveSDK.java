package com.baijiayun.livecore;

/** Stand-in for the BaiJiaYun live SDK's settings (the vendor SDK can't be had here). */
public class LiveSDK {
    public static String customEnvironmentPrefix;
}
