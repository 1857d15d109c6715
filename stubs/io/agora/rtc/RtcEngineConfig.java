package io.agora.rtc;

import android.content.Context;

/**
 * Stand-in for the Agora RTC 3.x SDK (not available here): what RtcEngine.create is given.
 */
public class RtcEngineConfig {
    public Context mContext;
    public String mAppId;
    public IRtcEngineEventHandler mEventHandler;
    public LogConfig mLogConfig;

    /** Log settings; the stand-in writes no SDK log, so it carries none. */
    public static class LogConfig {
    }
}
