package com.example.connectapp;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Lets the app run with its main looper's clock in step with the real one, as the backend's and the devices' are. */
public final class RealTime {
    private RealTime() {
    }

    /** Runs the app until the condition holds or the time is up; answers whether it held (asked once a turn). */
    public static boolean waitFor(BooleanSupplier condition, long millis) {
        long last = System.nanoTime();
        long end = last + TimeUnit.MILLISECONDS.toNanos(millis);
        boolean holds;
        while (!(holds = condition.getAsBoolean()) && last < end) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
            long now = System.nanoTime();
            ShadowLooper.idleMainLooper(now - last, TimeUnit.NANOSECONDS);
            last = now;
        }
        return holds;
    }

    /** Runs the app for that long. */
    public static void idle(long millis) {
        waitFor(() -> false, millis);
    }
}
