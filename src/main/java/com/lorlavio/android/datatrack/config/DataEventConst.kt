/*
 * Defines the event-name strings the tracker uses, grouped by comments into QOE, device check,
 * classroom, audio/video, signalling, courseware and skin-click sections. Most steps come as a
 * base name plus _OK and _FAIL for start, success and failure. The string literal, not the
 * constant's name, is the actual value, and Const.MODULES_EVENTS builds its sets from these
 * constants, so changing a literal changes what those sets contain.
 */
package com.lorlavio.android.datatrack.config

object DataEventConst {

    // QOE数据

    const val COLLECTING_QOE = "COLLECTING_QOE"

    // 设备检测
    const val DEVICE_NETWORK_QUALITY = "DEVICE_NETWORK_QUALITY"


    // 课堂行为

    const val ROOM_ENTER = "ROOM_ENTER"
    const val ROOM_ENTER_REQ = "ROOM_ENTER_REQ"
    const val ROOM_ENTER_REQ_OK = "ROOM_ENTER_REQ_OK"
    const val ROOM_ENTER_REQ_FAIL = "ROOM_ENTER_REQ_FAIL"
    /**
     * The literal is spelled BACKGROUD and differs from the constant name, so any code matching
     * the raw string must use the literal as written.
     */
    const val BACKGROUND = "BACKGROUD" //app切换到后台
    const val FRONT = "FRONT" // app切换到前台
    const val EXIT_CLASS = "EXIT_CLASS" // 主动退出课堂
    const val EXIT_CLASS_FAIL = "EXIT_CLASS_FAIL" // 异常退出课堂
    /**
     * The literal REFLESH_CLASS differs from the constant name, so code comparing raw strings must
     * use the literal.
     */
    const val REFRESH_CLASS = "REFLESH_CLASS" // 刷新学习中心
    const val ROOM_ENTER_FAIL_ALERT = "ROOM_ENTER_FAIL_ALERT"
    const val ROOM_ENTER_FINAL_FAIL = "ROOM_ENTER_FINAL_FAIL"
    const val ROOM_ENTER_FINAL_SUCCESS = "ROOM_ENTER_FINAL_SUCCESS"
    const val API_ERROR = "API_ERROR" // api 请求失败



    // 音视频
    const val AV_INIT = "AV_INIT"
    const val AV_INIT_OK = "AV_INIT_OK"
    const val AV_INIT_FAIL = "AV_INIT_FAIL"
    const val AV_CHANNEL_JOIN = "AV_CHANNEL_JOIN"
    const val AV_CHANNEL_JOIN_OK = "AV_CHANNEL_JOIN_OK"
    /**
     * The literal carries a doubled AV_ prefix. Both this and AV_CHANNEL_JOIN_OK sit in the AV
     * module set, so either one counts as a member.
     */
    const val AV_CHANNEL_JOIN_SUCCESS = "AV_AV_CHANNEL_JOIN_SUCCESS"
    const val AV_CHANNEL_JOIN_FAIL = "AV_CHANNEL_JOIN_FAIL"
    const val AV_STREAM_PUSH = "AV_STREAM_PUSH"
    const val AV_STREAM_PUSH_OK = "AV_STREAM_PUSH_OK"
    const val AV_STREAM_PUSH_FAIL = "AV_STREAM_PUSH_FAIL"
    const val AV_STREAM_SUB = "AV_STREAM_SUB" // 收到对方加入频道通知
    const val AV_STREAM_SUB_OK = "AV_STREAM_SUB_OK"
    const val AV_STREAM_SUB_FAIL = "AV_STREAM_SUB_FAIL"
    const val AV_STREAM_PULL = "AV_STREAM_PULL" // 播放对方音视频流
    const val AV_STREAM_PULL_OK = "AV_STREAM_PULL_OK"
    const val AV_STREAM_PULL_FAIL = "AV_STREAM_PULL_FAIL"
    const val AV_FIRST_FPS_ELAPSED = "AV_FIRST_FPS_ELAPSED"

    // 信令
    const val SIGNAL_CON = "SIGNAL_CON"
    const val SIGNAL_CONN_OK = "SIGNAL_CONN_OK"
    const val SIGNAL_CONN_FAIL = "SIGNAL_CONN_FAIL"
    const val SIGNAL_SUB = "SIGNAL_SUB"
    const val SIGNAL_SUB_OK = "SIGNAL_SUB_OK"
    const val SIGNAL_SUB_FAIL = "SIGNAL_SUB_FAIL"
    /**
     * Unlike the other signal events, this one sits in no Const.MODULES_EVENTS set, so a module
     * lookup finds no module for it.
     */
    const val SIGNAL_DISCONN = "SIGNAL_DISCONN"

    // 课件
    const val COURSEWARE_REQ = "COURSEWARE_REQ"
    const val COURSEWARE_REQ_OK = "COURSEWARE_REQ_OK"
    const val COURSEWARE_REQ_FAIL = "COURSEWARE_REQ_FAIL"
    const val COURSEWARE_LOAD = "COURSEWARE_LOAD"
    const val COURSEWARE_LOAD_OK = "COURSEWARE_LOAD_OK"
    const val COURSEWARE_LOAD_FAIL = "COURSEWARE_LOAD_FAIL"
    const val COURSEWARE_COCOS_PRELOAD = "COURSEWARE_COCOS_PRELOAD"
    const val COURSEWARE_COCOS_PRELOAD_OK = "COURSEWARE_COCOS_PRELOAD_OK"
    const val COURSEWARE_COCOS_PRELOAD_FAIL = "COURSEWARE_COCOS_PRELOAD_FAIL"
    const val COURSEWARE_COCOS_PRELOAD_CANCEL = "COURSEWARE_COCOS_PRELOAD_CANCEL" // 取消预下载cocos
    const val COURSEWARE_RELOAD_MANUAL = "COURSEWARE_RELOAD_MANUAL" // 课件切换回用户行为
    const val COURSEWARE_SWITCH = "COURSEWARE_SWITCH" // 课件切换
    const val COURSEWARE_TRUN_PAGE = "COURSEWARE_TRUN_PAGE" // 课件是否可以翻页
    const val COURSEWARE_ACTION_CALLBACK = "COURSEWARE_ACTION_CALLBACK" // 课件促发事件达到最大值进行数据上报
    const val COURSEWARE_MEDIA_CATON = "COURSEWARE_MEDIA_CATON" // 课件媒体卡顿
    const val COURSEWARE_SDK_INIT = "COURSEWARE_SDK_INIT"
    const val COURSEWARE_SDK_INIT_OK = "COURSEWARE_SDK_INIT_OK"
    const val COURSEWARE_SDK_INIT_FAIL = "COURSEWARE_SDK_INIT_FAIL"
    /**
     * This one also sits in no Const.MODULES_EVENTS set, and neither do the two skin-click events
     * below.
     */
    const val COURSEWARE_TALK_LOG = "COURSEWARE_TALK_LOG" // 会话对话上报

    //主动点击观察主题皮肤
    const val CLICK_THEME_SKINS = "CLICK_THEME_SKINS"

    //课堂皮肤ON/OFF
    const val CLICK_THEME_SKINS_STYLE = "CLICK_THEME_SKINS_STYLE"

    /** 信令 */
    const val SEND_SIGNAL = "SEND_SIGNAL"
    /**
     * This and SEND_SIGNAL make up the SIGNAL_MSG module's set, kept apart from the connection
     * events under SIGNAL.
     */
    const val RECEIVE_SIGNAL = "RECEIVE_SIGNAL"
}
