package io.agora.rtc.internal;

/**
 * Stand-in for the Agora RTC 3.x SDK (not available here): the settings of a last-mile network
 * probe.
 */
public class LastmileProbeConfig {
    public boolean probeUplink;
    public boolean probeDownlink;
    public int expectedUplinkBitrate;
    public int expectedDownlinkBitrate;
}
