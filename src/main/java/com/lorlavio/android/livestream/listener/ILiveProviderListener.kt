package com.lorlavio.android.livestream.listener

import com.lorlavio.android.livestream.config.OptionCallback
import com.lorlavio.android.livestream.model.AppStats
import com.lorlavio.android.livestream.model.UserStats
import com.lorlavio.android.livestream.model.UserVolume
import com.lorlavio.android.livestream.provider.ILiveProvider

/**
 * 直播事件通知
 */
interface ILiveProviderListener {

    //错误代码
    fun onError(code: Int)

    //警告代码
    fun onWarning(code: Int)

    //加入成功，extras附加信息
    fun onJoinSuccess(extras: Map<String, Any> = mapOf()) {}

    //会话丢失
    fun onSessionLost() {}

    //远端用户加入当前频道，uid远端用户 ID
    fun onUserEnter(uid: Int)

    //远端用户离开当前频道，uid远端用户 ID
    fun onUserExit(uid: Int, reason: Int)

    //用户麦克风音量反馈
    fun onUserVolume(volumeList: List<UserVolume>)

    /***
     * 当前通话统计回调
     * @see cpuAppUsage   当前 App 的 CPU 占比：1~100
     * @see memoryAppUsage   当前使用的内存：单位：kb
     * @see cpuUsage    系统 CPU 占比：1~100
     * @see memoryUsage    当前系统的内存占比：1~100
     * @see totalDuration    本场会话总时长 s
     * @see upQuality  当前上行网络质量
     * @see downQuality    当前下行网络质量
     * @see width    主视频参数 -> 主视频分辨率大小 宽
     * @see height     主视频参数 -> 主视频分辨率大小 高
     * @see videoFrameRate   主视频参数 -> 主视频帧率 FPS
     * @see videoBitrate    主视频参数 -> 主视频实际码率  kbps
     * @see packetLoss    主视频参数 -> 主视频发送丢包率 %
     */
    fun onAppStats(stats: AppStats)

    //播放远端流，uid远端流用户ID
    fun onResumeStream(uid: Int, streamType: ILiveProvider.StreamType)

    //停止播放远端流，uid远端流用户ID
    fun onPauseStream(uid: Int, streamType: ILiveProvider.StreamType)

    //设置本地视频显示
    fun onSetupLocalVideo()

    //远端音视频统计
    fun onUserStats(stats: UserStats)

    fun onCustomCallback(callback: OptionCallback, vararg params: Any) {}

    /**
     * No default body, so every implementer must handle screen-share start itself.
     */
    fun onStartScreenShare()

    /**
     * Pairs with onStartScreenShare and is also required of every implementer.
     */
    fun onStopScreenShare()

}
