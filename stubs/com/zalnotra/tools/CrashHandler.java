package com.zalnotra.tools;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the TalkCloud classroom SDK's crash handler: it logs an uncaught exception with the
 * screen it happened on, then hands it to the handler that was there before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private final String screen;
    private final Thread.UncaughtExceptionHandler previous;

    public CrashHandler(Activity activity) {
        screen = activity.getClass().getName();
        previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable error) {
        Log.e("CrashHandler", "crash on " + screen + " in " + thread.getName(), error);
        if (previous != null) {
            previous.uncaughtException(thread, error);
        }
    }
}
