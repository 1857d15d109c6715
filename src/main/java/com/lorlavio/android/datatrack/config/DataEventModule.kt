/*
 * Names the event modules. Each value is a key in Const.MODULES_EVENTS and a member of the
 * ROOM_EVENT category set.
 */
package com.lorlavio.android.datatrack.config

object DataEventModule {
    const val DEVICE_DETECTION = "DEVICE_DETECTION" // 设备检测
    const val ROOM_ACTION = "ROOM_ACTION" // 课堂行为
    const val AV = "AV" // 音视频
    const val SIGNAL = "SIGNAL" // 信令
    const val COURSEWARE = "COURSEWARE" // 课件
    const val QOE = "QOE"  //QOE网络数据

    // 信令消息(上课过程中，在信令上发出和收到的所有消息)
    const val SIGNAL_MSG = "SIGNAL_MSG"
}
