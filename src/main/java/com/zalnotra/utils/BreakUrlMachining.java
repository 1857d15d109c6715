package com.zalnotra.utils;

/**
 * Prepares the progress-report ("break") URL passed to the playback screen for use as a GET base:
 * surrounding blanks and a trailing "?" or "&" are dropped, so query parameters can be appended.
 */
public class BreakUrlMachining {

    public static String machiningUrl(String url) {
        if (url == null) {
            return null;
        }
        String result = url.trim();
        while (result.endsWith("?") || result.endsWith("&")) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }
}
