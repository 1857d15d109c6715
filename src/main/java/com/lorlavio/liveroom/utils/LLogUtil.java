/*
 * Logging entry points whose bodies are empty, so every d and e call does nothing.
 */
package com.lorlavio.liveroom.utils;

public class LLogUtil {
    public static void d(String tag, String msg)
    {
    }

    public static void e(String tag, String msg)
    {
    }
}
