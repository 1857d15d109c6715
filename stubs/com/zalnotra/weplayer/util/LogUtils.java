package com.zalnotra.weplayer.util;

import android.util.Log;

/** Stand-in for the TalkCloud player's logger (the vendor SDK can't be had here): debug lines to the log. */
public class LogUtils {
    private static final String TAG = "WePlayer";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
