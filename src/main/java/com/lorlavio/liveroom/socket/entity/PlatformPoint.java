/*
 * Plain mutable holder for a 2D position and its scale factors.
 */
package com.lorlavio.liveroom.socket.entity;

public class PlatformPoint {

    public float x;
    public float y;
    public float scaleX;
    public float scaleY;
    public float scale;
}
