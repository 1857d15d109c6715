/*
 * Body of the config dispatch call, adding tuning values for gathering and reporting to the shared
 * code and message.
 */
package com.lorlavio.android.datatrack.http.response

class ConfigResponse(
    code: Int,
    message: String,
    val data: Data
) : BaseResponse(code, message) {

    /**
     * All fields are nullable, so callers need their own fallback for any value the server omits.
     */
    data class Data(
        val servTime: Long? = null,
        val reportRate: Long? = null, // 心跳解析报文间隔
        val gatherRate: Long? = null, // 心跳采集间隔
        val maxBatchSize: Int? = null, // 最大解析数据条数
        val retry: Int? = null, // 上报最大次数
        val retryInterval: Long? = null, // 上报重试等待时间
        val coreCmds: String? = null, // 核心信令
        val blacklists: String? = null, // 过滤指令
    )
}
