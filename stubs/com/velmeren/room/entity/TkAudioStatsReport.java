package com.velmeren.room.entity;

/**
 * Stand-in for the TkCloud RTC SDK (not available here): a remote user's audio receive
 * statistics, as TKRoomManagerObserver.onAudioStatsReport carries them.
 */
public class TkAudioStatsReport {
    public long packetsLost;
    public long totalPackets;
    public long bitsPerSecond;
    public double jitter;
    public double currentDelay;
}
