package com.talmeno.thirdpartysource.httpclient.util;

/** Stand-in for the TalkCloud SDK's bundled copy of HttpClient's TextUtils (the vendor SDK can't be had here). */
public final class TextUtils {

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }
}
