package com.lorlavio.liveroom.bean;

/**
 * 雷达检测接口 Bean
 */
public class RoomDetectInfo {

    // 房间 id
    public String roomId;
    // 房间 密码
    public String roomPassword;
    // 来源
    public int source;
}
