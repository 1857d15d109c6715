package com.lorlavio.liveroom.http.bean;

/**
 * Fields that are never set read as zero, including maxBatchSize and retry.
 */
public class PPDataEventConfigResponse {
    public int maxBatchSize ;//每次上报数据传输的最大数据条数
    public long reportRate;//事件上报频率
    public long gatherRate;//事件收集频率
    public long servTime; //服务器当前时间
    public int retry ;//失败重试次数上限
    public long retryInterval;//失败重试的间隔
}
