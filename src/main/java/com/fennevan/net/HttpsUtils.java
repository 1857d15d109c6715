/*
 * requestUrl starts one thread per request, and post runs on it. post builds a form body from the
 * map, sends it with a fixed length and 10-second timeouts, and reads the whole answer as text.
 * Any IOException from post is logged and becomes onFailed, including the one raised for a status
 * outside 2xx. With a null callback the outcome is simply dropped.
 */
package com.fennevan.net;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Posts form parameters to an http or https URL on a background thread and hands the response body
 * to the callback on that thread; a failed connection or a status other than 2xx is onFailed.
 */
public class HttpsUtils {
    private static final String TAG = "HttpsUtils";
    /**
     * Milliseconds, used as both the connect and the read timeout.
     */
    private static final int TIMEOUT = 10_000;

    public static void requestUrl(final String url, final Map<String, String> params, final HttpCallback callback) {
        new Thread("HttpsUtils") {
            @Override
            public void run() {
                String body;
                try {
                    // Only IOException is turned into onFailed here; a malformed URL also arrives
                    // as one, as MalformedURLException.
                    body = post(url, params);
                } catch (IOException e) {
                    Log.e(TAG, "request failed: " + url, e);
                    if (callback != null) {
                        callback.onFailed();
                    }
                    return;
                }
                if (callback != null) {
                    callback.onSuccess(body);
                }
            }
        }.start();
    }

    private static String post(String url, Map<String, String> params) throws IOException {
        StringBuilder form = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Puts '&' before every pair except the first. For example, {a=1, b=x y} gives
                // a=1&b=x+y, in the map's own iteration order.
                if (form.length() > 0) {
                    form.append('&');
                }
                // A null value is sent as an empty one, so the pair reads "k=".
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
        }
        // URLEncoder leaves only ASCII, so the byte count equals the character count and matches
        // the declared length.
        byte[] data = form.toString().getBytes(StandardCharsets.UTF_8);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // Fixed-length mode sends a Content-Length header and streams the body without
            // buffering it, so exactly data.length bytes have to be written.
            connection.setFixedLengthStreamingMode(data.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(data);
            }
            int code = connection.getResponseCode();
            // Any status outside 200..299, such as 404 or 503, becomes an IOException here, so
            // requestUrl calls onFailed; the error body is never read.
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                int read;
                while ((read = in.read(chunk)) != -1) {
                    buffer.write(chunk, 0, read);
                }
                // The body is decoded as UTF-8, whatever charset the response declares.
                return buffer.toString("UTF-8");
            }
        } finally {
            // Runs whether the request returns or throws, so the connection is released on both
            // paths.
            connection.disconnect();
        }
    }
}
