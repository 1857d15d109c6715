package com.lorlavio.android.datatrack.config

/**
 * Defaults: report every 10 s, gather every 5 s, keep at most 100 records, retry 3 times 5 s
 * apart.
 */
data class Config(
    var reportRate: Long = 10 * 1000, // 上传频率(毫秒)
    var gatherRate: Long = 5 * 1000, // 收集频率(毫秒)
    var servTime: Long? = null,
    var maxBatchSize: Int = 100, // 本地存储最多条数
    var retry: Int = 3, //请求重试次数
    var retryInterval: Long = 5 * 1000, //失败重试频率
    var coreCommandList: List<Int> = listOf(3, 4, 9), // 核心操作 action 列表(用户行为)
    var blackEventList: List<String> = emptyList(), // 不需要数据收集的事件
    var timestampDiff: Long = 0 // 当前客户端时间和服务器时间差
) {
}
