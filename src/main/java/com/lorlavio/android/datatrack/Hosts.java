package com.lorlavio.android.datatrack;

/**
 * Hosts constants
 */
public interface Hosts {
    // 数据上报
    String DATA_HOST = "https://datatransfer.sample-learning.example";
}
