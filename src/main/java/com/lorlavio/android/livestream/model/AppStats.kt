package com.lorlavio.android.livestream.model

/**
 * @Description:  当前Engine通话统计结果
 */
data class AppStats(
    //当前 App 的 CPU 占比：1~100
    @JvmField var cpuAppUsage: Double = 0.0,
    //当前使用的内存：单位：kb
    @JvmField var memoryAppUsage: Double = 0.0,
    //系统 CPU 占比：1~100
    @JvmField var cpuUsage: Double = 0.0,
    //当前系统的内存占比：1~100
    @JvmField var memoryUsage: Double = 0.0,
    //本场会话总时长 s
    @JvmField var totalDuration: Int = 0,
    //当前上行网络质量
    @JvmField var upQuality: Int = 0,
    //当前下行网络质量
    @JvmField var downQuality: Int = 0,
    //主视频参数 -> 主视频分辨率大小 宽
    @JvmField var width: Int = 0,
    //主视频参数 -> 主视频分辨率大小 高
    @JvmField var height: Int = 0,
    //主视频参数 -> 主视频帧率 FPS
    @JvmField var videoFrameRate: Int = 0,
    //主视频参数 -> 主视频实际码率  kbps
    @JvmField var videoBitrate: Int = 0,
    //主视频参数 -> 主视频发送丢包率 %
    @JvmField var packetLoss: Int = 0

)
