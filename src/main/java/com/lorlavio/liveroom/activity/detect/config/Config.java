/*
 * Holds device and timing settings for the detection flow and derives a corrected clock from them.
 * init fills the device fields and records a monotonic reference point. getRealTimestamp adds the
 * monotonic time passed since that point to serverTime, so init must run before timestamps are
 * read.
 */
package com.lorlavio.liveroom.activity.detect.config;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.SystemClock;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.lorlavio.liveroom.R;

public class Config {
    /**
     * Defaults to the device clock at construction; any value assigned here later becomes the base
     * for getRealTimestamp.
     */
    public long serverTime = System.currentTimeMillis(); //服务器时间
    public long reportRate = 10;
    public long gatherRate = 5;
    public int maxBatchSize = 100;
    public int retry = 3; //重试次数
    public long retryInterval = 5; //重试间隔
    /**
     * Stays -1 until init records the monotonic reference.
     */
    public long elapsedRealtime = -1;

    public int app = 3;
    public String appVersion = "";
    public String osVersion = "";
    public String model = "";
    public int networkType = 0; //网络类型 0:unknown 1:3G 2:4G 3:5G 4:WiFi

    public void init(Context context) {
        elapsedRealtime = SystemClock.elapsedRealtime();
        osVersion = Build.VERSION.RELEASE;
        model = Build.MODEL;

        // The app code is 4 when the tablet resource flag is set, otherwise 3.
        app = context.getResources().getBoolean(R.bool.isTablet) ? 4 : 3;
        //app版本号
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersion = info.versionName;
        } catch (Exception e) {
            // On failure appVersion keeps its empty default.
            LogUtils.e(e);
        }
        //网络类型
        NetworkUtils.NetworkType type = NetworkUtils.getNetworkType();
        switch (type) {
            case NETWORK_WIFI:
                networkType = 4;
                break;
            case NETWORK_5G:
                networkType = 3;
                break;
            case NETWORK_4G:
                networkType = 2;
                break;
            case NETWORK_3G:
                networkType = 1;
                break;
            default:
                networkType = 0;
                break;
        }
    }

    /**
     * Example: serverTime 1,000,000, init at elapsedRealtime 5,000 and a call at 8,000 returns
     * 1,003,000; changes to the device wall clock do not shift it.
     */
    public long getRealTimestamp() {
        return  SystemClock.elapsedRealtime() - elapsedRealtime + serverTime;
    }
}
