/*
 * Defines the string names used as socket event types (auth, subscribe, private and channel
 * messages, and the local ping and pong pair) and builds typed events carrying up to three
 * payloads. No constructor here sets the base class's fourth slot, so it starts as null.
 */
package com.lorlavio.liveroom.socket;

public class SocketEvent extends BaseEvent {
    /**
     * 授权认证
     */
    public static final String MSG_AUTH = "Auth";
    /**
     * 订阅消息
     */
    public static final String MSG_SUBSCRIBE = "Subscribe";
    /**
     * 私有消息
     */
    public static final String MSG_PRIVATE_MESSAGE = "PrivateMessage";
    /**
     * 频道消息
     */
    public static final String MSG_CHANNEL_MESSAGE = "ChannelMessage";

    /**
     * 发送Ping
     */
    public static final String MSG_PING_LOCAL = "PingLocal";
    /**
     * 收到Pong
     */
    public static final String MSG_PONG_LOCAL = "PongLocal";

    /**
     * Each constructor delegates to the matching base overload, so any payload not passed stays
     * null.
     */
    public SocketEvent(String type) {
        super(type);
    }

    public SocketEvent(String type, Object obj1) {
        super(type, obj1);
    }

    public SocketEvent(String type, Object obj1, Object obj2) {
        super(type, obj1, obj2);
    }

    public SocketEvent(String type, Object obj1, Object obj2, Object obj3) {
        super(type, obj1, obj2, obj3);
    }
}
