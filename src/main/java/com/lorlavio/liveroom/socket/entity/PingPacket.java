/*
 * Holds a ping's int content and a Target naming the id it is addressed to.
 */
package com.lorlavio.liveroom.socket.entity;

/**
 * ping 数据包
 */
public class PingPacket {
    public int content;
    public Target target;

    public static class Target {
        public long id;

        public Target(long id) {
            this.id = id;
        }
    }
}
