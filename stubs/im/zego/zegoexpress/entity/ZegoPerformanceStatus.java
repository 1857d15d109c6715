package im.zego.zegoexpress.entity;

/** Stand-in for the ZEGO Express SDK's performance status (the vendor SDK can't be had here): usages as fractions. */
public class ZegoPerformanceStatus {
    public double cpuUsageApp;
    public double memoryUsageApp;
    public double cpuUsageSystem;
    public double memoryUsageSystem;
}
