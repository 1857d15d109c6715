package com.talmeno.http;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.talmeno.thirdpartysource.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for the TalkCloud SDK's HTTP helper (the vendor SDK can't be had here): a GET with the
 * params as query string, sent with OkHttp off the main thread; a JSON answer goes to the callback
 * on the main thread, a failure is logged.
 */
public class HttpHelp {
    private static final String TAG = "HttpHelp";
    private static final HttpHelp INSTANCE = new HttpHelp();
    private final OkHttpClient client = new OkHttpClient();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static HttpHelp getInstance() {
        return INSTANCE;
    }

    public void onGet(String url, RequestParams params, ResponseCallBack callBack) {
        String query = params == null ? "" : params.getParamString();
        String full = query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query;
        Request request;
        try {
            request = new Request.Builder().url(full).get().build();
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "GET " + full + ": " + e.getMessage());
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.w(TAG, "GET " + full + " failed: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int code = response.code();
                String body = response.body() == null ? "" : response.body().string();
                response.close();
                Log.i(TAG, "GET " + full + " -> " + code);
                if (callBack == null) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject(body);
                    main.post(() -> callBack.success(code, json));
                } catch (JSONException e) {
                    Log.w(TAG, "GET " + full + ": answer is no JSON object");
                }
            }
        });
    }
}
