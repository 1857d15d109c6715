/*
 * OkHttp interceptor that adds Authorization, language, device id and client id headers, plus os,
 * app, svn and vn query parameters, to outgoing requests. PUT requests pass through unchanged
 * unless their URL contains the non-core ticket path. The token and client id are read from the
 * LiveRoom singleton on every request, so a new value applies from the next call.
 */
package com.lorlavio.liveroom.http.interceptors;

import android.content.Context;
import android.os.Build;

import com.lorlavio.liveroom.LiveRoom;
import com.lorlavio.liveroom.utils.AppUtils;

import java.io.IOException;
import java.util.Locale;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RequestHeaderInterceptor implements Interceptor {
    private String appVersion;
    private Context context;

    public RequestHeaderInterceptor(String version, Context context) {
        this.appVersion = version;
        this.context = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder requestBuilder = chain.request().newBuilder();
        HttpUrl.Builder urlBuilder = chain.request().url().newBuilder();
        // PUT 请求只有修改 ticket 地址的接口才添加公共头和参数
        String uploadUrl = chain.request().url().toString();
        boolean isUpload = chain.request().method().equalsIgnoreCase("PUT");
        boolean isModifyTicketAddress = uploadUrl.contains("/api/v1/non-core/ticket/");
        // Example: a GET or POST gets all additions, a PUT to /api/v1/non-core/ticket/... gets
        // them too, and a PUT to any other URL gets none.
        if (!isUpload || (isUpload && isModifyTicketAddress)) {
            // A Boolean tag of false on the request suppresses Authorization, while no tag or true
            // adds it whenever a token exists.
            Boolean shouldAttachToken = chain.request().tag(Boolean.class);
            if (LiveRoom.getInstance().getUserToken() != null) {
                if (shouldAttachToken == null || shouldAttachToken) {
                    requestBuilder.addHeader("Authorization", "Bearer " + LiveRoom.getInstance().getUserToken());
                }
            }
            requestBuilder.addHeader("Accept-Language", Locale.getDefault().getLanguage());   // 多语言
            requestBuilder.addHeader("X-Lng", Locale.getDefault().getLanguage());             // 多语言
            // 设备Id
            requestBuilder.addHeader("did", AppUtils.getDeviceId(context));
            // The client id is sent truncated to int, e.g. 12345.0 becomes 12345, and is omitted
            // when null or zero.
            if (LiveRoom.getInstance().getClientId() != null && LiveRoom.getInstance().getClientId() != 0d) {
                requestBuilder.addHeader("lingo-client-id", String.valueOf(LiveRoom.getInstance().getClientId().intValue()));
            }
            // 公共参数
            urlBuilder
                    .addQueryParameter("os", Build.VERSION.RELEASE)
                    .addQueryParameter("app", "android")
                    .addQueryParameter("svn", "1.8.46")
                    .addQueryParameter("vn", appVersion);
        }
        return chain.proceed(requestBuilder.url(urlBuilder.build()).build());
    }

}
