/*
 * Holds the tracker's fixed database name and version, a changeable upload host, and two lookup
 * tables that nest event names under modules and modules under categories. The tables chain: a
 * category key in CATEGORIES_MODULES yields module names, and each of those names is a key in
 * MODULES_EVENTS that yields the event names grouped under it. DATA_HOST is the only mutable state
 * here, shared process-wide through this object and changed by direct assignment or setDataHost.
 */
package com.lorlavio.android.datatrack.config

object Const {
    const val DB_NAME = "lorlavio_data_track"
    const val DB_VERSION = 1
    var DATA_HOST = "https://datatransfer.example"

    @JvmStatic
    fun setDataHost(host: String) {
        // The host is stored exactly as given, with no check of scheme, trailing slash or
        // emptiness.
        DATA_HOST = host
    }

    /**
     * Only ROOM_EVENT has an entry, so looking up any other DateEventCategory value returns null
     * and callers must handle a missing key. The values are HashSets, so membership tests are
     * constant time and iteration order is not defined.
     */
    val CATEGORIES_MODULES = mapOf(
        DateEventCategory.ROOM_EVENT to hashSetOf(
            DataEventModule.DEVICE_DETECTION,
            DataEventModule.ROOM_ACTION,
            DataEventModule.AV,
            DataEventModule.COURSEWARE,
            DataEventModule.SIGNAL,
            DataEventModule.QOE ,
            DataEventModule.SIGNAL_MSG,
        )
    )
    /**
     * Each of the seven modules listed under ROOM_EVENT has a key here, so a category to module to
     * event walk finds a set at every step for that category. Some DataEventConst names, such as
     * SIGNAL_DISCONN and COURSEWARE_TALK_LOG, sit in no set, so a membership test over these sets
     * finds them in no module.
     */
    val MODULES_EVENTS = mapOf(
        DataEventModule.DEVICE_DETECTION to hashSetOf(
            DataEventConst.DEVICE_NETWORK_QUALITY
        ),
        DataEventModule.ROOM_ACTION to hashSetOf(
            DataEventConst.ROOM_ENTER,
            DataEventConst.ROOM_ENTER_REQ,
            DataEventConst.ROOM_ENTER_REQ_OK,
            DataEventConst.ROOM_ENTER_REQ_FAIL,
            DataEventConst.BACKGROUND,
            DataEventConst.FRONT,
            DataEventConst.EXIT_CLASS,
            DataEventConst.EXIT_CLASS_FAIL,
            DataEventConst.REFRESH_CLASS,
            DataEventConst.ROOM_ENTER_FAIL_ALERT,
            DataEventConst.ROOM_ENTER_FINAL_FAIL,
            DataEventConst.ROOM_ENTER_FINAL_SUCCESS,
            DataEventConst.API_ERROR
        ),
        DataEventModule.AV to hashSetOf(
            DataEventConst.AV_INIT,
            DataEventConst.AV_INIT_OK,
            DataEventConst.AV_INIT_FAIL,
            DataEventConst.AV_CHANNEL_JOIN,
            DataEventConst.AV_CHANNEL_JOIN_OK,
            DataEventConst.AV_CHANNEL_JOIN_SUCCESS,
            DataEventConst.AV_CHANNEL_JOIN_FAIL,
            DataEventConst.AV_STREAM_PUSH,
            DataEventConst.AV_STREAM_PUSH_OK,
            DataEventConst.AV_STREAM_PUSH_FAIL,
            DataEventConst.AV_STREAM_SUB,
            DataEventConst.AV_STREAM_SUB_OK,
            DataEventConst.AV_STREAM_SUB_FAIL,
            DataEventConst.AV_STREAM_PULL,
            DataEventConst.AV_STREAM_PULL_OK,
            DataEventConst.AV_STREAM_PULL_FAIL,
            DataEventConst.AV_FIRST_FPS_ELAPSED
        ),
        DataEventModule.SIGNAL to hashSetOf(
            DataEventConst.SIGNAL_CON,
            DataEventConst.SIGNAL_CONN_OK,
            DataEventConst.SIGNAL_CONN_FAIL,
            DataEventConst.SIGNAL_SUB,
            DataEventConst.SIGNAL_SUB_OK,
            DataEventConst.SIGNAL_SUB_FAIL
        ),
        DataEventModule.COURSEWARE to hashSetOf(
            DataEventConst.COURSEWARE_REQ,
            DataEventConst.COURSEWARE_REQ_OK,
            DataEventConst.COURSEWARE_REQ_FAIL,
            DataEventConst.COURSEWARE_LOAD,
            DataEventConst.COURSEWARE_LOAD_OK,
            DataEventConst.COURSEWARE_LOAD_FAIL,
            DataEventConst.COURSEWARE_COCOS_PRELOAD,
            DataEventConst.COURSEWARE_COCOS_PRELOAD_OK,
            DataEventConst.COURSEWARE_COCOS_PRELOAD_FAIL,
            DataEventConst.COURSEWARE_COCOS_PRELOAD_CANCEL,
            DataEventConst.COURSEWARE_RELOAD_MANUAL,
            DataEventConst.COURSEWARE_SWITCH,
            DataEventConst.COURSEWARE_TRUN_PAGE,
            DataEventConst.COURSEWARE_ACTION_CALLBACK,
            DataEventConst.COURSEWARE_MEDIA_CATON,
            DataEventConst.COURSEWARE_SDK_INIT,
            DataEventConst.COURSEWARE_SDK_INIT_OK,
            DataEventConst.COURSEWARE_SDK_INIT_FAIL
        ),
        DataEventModule.QOE to hashSetOf(
            DataEventConst.COLLECTING_QOE
        ),

        DataEventModule.SIGNAL_MSG to hashSetOf(
            DataEventConst.SEND_SIGNAL,
            DataEventConst.RECEIVE_SIGNAL
        ),
    )
}
