package com.lorlavio.liveroom.activity.main.init

/**
 * Codes are grouped by stage in hundreds: 31xx business API, 32xx socket, 33xx stream, 34xx
 * courseware, 35xx report, 36xx RTM2.
 */
object ErrorCode {

    /**
     * 初始化超时 3000
     */
    const val INIT_TIMEOUT = 3000

    /**
     * 初始化 业务接口超时 3100
     */
    const val API_TIMEOUT = 3100

    /**
     * 初始化 登录失败 3101
     */
    const val API_LOGIN_ERROR = 3101

    /**
     * 初始化 进房失败 3102
     */
    const val API_CLASSROOM_ERROR = 3102

    /**
     * socket api 失败 3200
     */
    const val SOCKET_API_ERROR = 3200

    /**
     * socket 连接失败 3201
     */
    const val SOCKET_CONNECT_ERROR = 3201

    /**
     * 流失败 3300
     */
    const val STREAM_ERROR = 3300

    /**
     * 课件失败 3400
     */
    const val COURSEWARE_ERROR = 3400

    /**
     * 课件失败 3401
     */
    const val COURSEWARE_LOAD_ERROR = 3401

    /**
     * 上报失败 3500
     */
    const val REPORT_ERROR = 3500

    /**
     * agora rtm2 error 3600
     */
    const val AGORA_RTM2_ERROR = 3600
}
