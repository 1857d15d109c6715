package com.velmeren.media.entity;

/**
 * Stand-in for the TkCloud RTC SDK (not available here): the room's network quality, as
 * TKRoomManagerObserver.onRtcStatsReport carries it.
 */
public class RtcStats {
    public int outNetQuality;
    public int inNetQuality;
}
