/*
 * Three public switches, all false unless assigned, each read alone by their callers.
 */
package com.lorlavio.liveroom.bean;

public class InitProcessConfig {
    /**
     * 控制实时课件信令是否启用幂等判断，仅在生产环境生效
     */
    public boolean coursewareEnabled;
    /**
     * 控制实时课件信令是否启用重试，仅在生产环境生效
     */
    public boolean signalEnabled;
    /**
     * 音视频是否使用初始化状态判断，仅在生产环境生效
     */
    public boolean audioAndVideoEnabled;
}
