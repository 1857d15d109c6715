/*
 * Holds one room line's key, secret, channel id, line type, token and uuid.
 */
package com.lorlavio.liveroom.bean;

/**
 * 房间可用线路
 */

public class RoomLine {

    public String apiKey;
    public String apiSecret;
    public int channelId;
    public int lineType;

    public String token;

    public String uuId;
}
