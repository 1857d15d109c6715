package com.lorlavio.android.livestream.model

/**
 * @Description:    远端用户音视频统计
 */
data class UserStats(
    @JvmField val uid: Int,
    @JvmField var audioLossRate: Int = 0, //音频丢包率
    @JvmField var audioReceivedBitrate: Int = 0, //音频接收码率
    @JvmField var videoLossRate: Int = 0,//视频丢包率
    @JvmField var videoReceivedBitrate: Int = 0,//视频接收码率
    @JvmField var jitterBufferDelay: Int = 0,//延迟
    @JvmField var networkTransportDelay: Int = 0, //网络延迟
    @JvmField var audioFrozenRate: Int = 0,//卡顿率音频
    @JvmField var videoFrozenRate: Int = 0//卡顿率视频
)
