package com.talmeno.thirdpartysource.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for the TalkCloud SDK's bundled copy of async-http's RequestParams (the vendor SDK can't be had here): named values, in the order put. */
public class RequestParams {
    private final Map<String, String> params = new LinkedHashMap<>();

    public void put(String key, int value) {
        params.put(key, String.valueOf(value));
    }

    /** The values as a URL-encoded query string, "a=1&b=2". */
    public String getParamString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
        return sb.toString();
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
