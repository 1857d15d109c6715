package com.tencent.trtc;

import java.util.ArrayList;

/**
 * Stand-in for the Tencent TRTC SDK (not available here): the statistics that
 * TRTCCloudListener.onStatistics carries. CPU values and loss rates are fractions (0.42 is 42 %).
 */
public class TRTCStatistics {
    public float appCpu;
    public float systemCpu;
    public int upLoss;
    public ArrayList<TRTCLocalStatistics> localArray = new ArrayList<>();
    public ArrayList<TRTCRemoteStatistics> remoteArray = new ArrayList<>();

    public static class TRTCLocalStatistics {
        public int width;
        public int height;
        public int frameRate;
        public int videoBitrate;
    }

    public static class TRTCRemoteStatistics {
        public String userId;
        public int audioBitrate;
        public int videoBitrate;
        public float audioPacketLoss;
        public float videoPacketLoss;
        public float audioBlockRate;
        public float videoBlockRate;
        public int jitterBufferDelay;
        public int point2PointDelay;
    }
}
