package com.tencent.liteav.base;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Tencent LiteAV base thread helper (not available here): runs a task on the
 * main thread, at once when already there, otherwise posted to it.
 */
public class ThreadUtils {
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
