package com.velmeren.room.entity;

/**
 * Stand-in for the TkCloud RTC SDK (not available here): a remote user's video receive
 * statistics, as TKRoomManagerObserver.onVideoStatsReport carries them.
 */
public class TkVideoStatsReport {
    public long packetsLost;
    public long totalPackets;
    public long bitsPerSecond;
    public double frameRate;
}
