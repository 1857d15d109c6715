/*
 * Names event categories. Only ROOM_EVENT has a module set in Const.CATEGORIES_MODULES.
 */
package com.lorlavio.android.datatrack.config

object DateEventCategory {
    const val ROOM_EVENT = "room_event" // 课堂事件
    const val DEVICE = "device" // 环境信息
    const val AV_QUALITY = "av_quality" // 音视频质量
    const val SIGNAL = "signal" // 信令
    const val CRASH = "crash" // 闪退
    const val NET_QUALITY = "net_quality" // 网络质量
}
