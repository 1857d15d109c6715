package com.velmeren.base.net;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Stand-in for the TkCloud RTC SDK's HTTP helper (not available here). request implements a
 * NetService interface: calling one of its @POST methods posts a form to the method's path on the
 * host given as the first String argument, with the Map argument as fields, and answers the
 * Respose argument on the main thread. {@link #host}, when set, is the server every request goes to
 * instead of the one the caller names (the SDK's server setting).
 */
public class Net {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /** The server (scheme, host and port) that requests go to; null for the host each call names. */
    public static volatile String host;

    @SuppressWarnings("unchecked")
    public <T> T request(Class<T> service) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(this, args);
            }
            POST post = method.getAnnotation(POST.class);
            if (post == null) {
                throw new UnsupportedOperationException(method.getName() + " has no @POST path");
            }
            String host = null;
            Map<?, ?> fields = null;
            NetService.Respose<Object> callback = null;
            for (Object arg : args == null ? new Object[0] : args) {
                if (arg instanceof String && host == null) {
                    host = (String) arg;
                } else if (arg instanceof Map) {
                    fields = (Map<?, ?>) arg;
                } else if (arg instanceof NetService.Respose) {
                    callback = (NetService.Respose<Object>) arg;
                }
            }
            post(url(Net.host != null ? Net.host : host, post.value()), fields, callback);
            return null;
        });
    }

    private static String url(String host, String path) {
        if (host == null || host.isEmpty()) {
            return path;
        }
        return host.endsWith("/") || path.startsWith("/") ? host + path : host + "/" + path;
    }

    private static void post(String url, Map<?, ?> fields, NetService.Respose<Object> callback) {
        Handler main = new Handler(Looper.getMainLooper());
        FormBody.Builder form = new FormBody.Builder();
        if (fields != null) {
            for (Map.Entry<?, ?> field : fields.entrySet()) {
                form.add(String.valueOf(field.getKey()), String.valueOf(field.getValue()));
            }
        }
        Request request;
        try {
            request = new Request.Builder().url(url).post(form.build()).build();
        } catch (IllegalArgumentException e) {
            if (callback != null) {
                main.post(() -> callback.onError(-1, e.getMessage()));
            }
            return;
        }
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    main.post(() -> callback.onError(-1, e.getMessage()));
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                int code = response.code();
                String message = response.message();
                String body;
                try (ResponseBody responseBody = response.body()) {
                    body = responseBody == null ? "" : responseBody.string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                if (callback == null) {
                    return;
                }
                if (response.isSuccessful()) {
                    main.post(() -> callback.onSuccess(code, message, body, body));
                } else {
                    main.post(() -> callback.onError(code, message));
                }
            }
        });
    }
}
