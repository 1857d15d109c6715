/*
 * Rewrites each outgoing OkHttp request so that the last two labels of its host are replaced by a
 * configured domain, keeping any leading labels. Path, query and body stay as they were. intercept
 * decides whether to rewrite and builds the new request, while buildNewHost computes the host.
 * When the target is empty, the computed host equals the original, or building the new URL throws,
 * the original request is sent instead.
 */
package com.lorlavio.android.datatrack.http.interceptors;

import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 域名切换拦截器
 */
public class DomainSwitchInterceptor implements Interceptor {
    
    private static final String TAG = "DomainSwitchInterceptor";
    
    /**
     * Set once in the constructor. When it is null or empty, every request passes through
     * unchanged.
     */
    private final String targetDomain;
    
    public DomainSwitchInterceptor(String targetDomain) {
        this.targetDomain = targetDomain;
        Log.i(TAG, "DomainSwitchInterceptor initialized with target domain: " + targetDomain);
    }
    
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        HttpUrl originalUrl = originalRequest.url();
        
        Log.d(TAG, "Intercepting request: " + originalUrl.toString());
        Log.d(TAG, "Target domain: " + targetDomain);
        
        // 如果目标域名为空，直接返回原始请求
        if (TextUtils.isEmpty(targetDomain)) {
            Log.w(TAG, "Target domain is empty, using original URL: " + originalUrl.toString());
            return chain.proceed(originalRequest);
        }
        
        try {
            // 构建新的host
            String newHost = buildNewHost(originalUrl.host());
            Log.d(TAG, "Original host: " + originalUrl.host() + " -> New host: " + newHost);
            
            // 如果新host和原host相同，直接返回原始请求
            if (newHost.equals(originalUrl.host())) {
                Log.d(TAG, "Host unchanged, using original request");
                return chain.proceed(originalRequest);
            }
            
            // 构建新的URL
            HttpUrl newUrl = originalUrl.newBuilder()
                    .host(newHost)
                    .build();
            
            // 构建新的请求
            Request newRequest = originalRequest.newBuilder()
                    .url(newUrl)
                    .build();
            
            Log.i(TAG, "Domain switched successfully: " + originalUrl.toString() + " -> " + newUrl.toString());
            return chain.proceed(newRequest);
            
        } catch (Exception e) {
            Log.e(TAG, "Failed to switch domain for URL: " + originalUrl.toString(), e);
            // 如果域名切换失败，使用原始URL继续请求
            return chain.proceed(originalRequest);
        }
    }
    
    private String buildNewHost(String originalHost) {
        Log.d(TAG, "Building new host for: " + originalHost);
        
        // 如果原始host为空，直接返回目标域名
        if (TextUtils.isEmpty(originalHost)) {
            Log.w(TAG, "Original host is empty, returning target domain: " + targetDomain);
            return targetDomain;
        }
        
        // 如果原始host已经以目标域名结尾，直接返回原始host
        if (originalHost.endsWith(targetDomain)) {
            Log.d(TAG, "Original host matches target domain, no change needed");
            return originalHost;
        }
        
        try {
            // 解析原始host的结构
            String[] parts = originalHost.split("\\.");
            Log.d(TAG, "Host parts count: " + parts.length + " for host: " + originalHost);
            
            // 如果原始host有3个或更多部分（如a.b.com），替换最后两部分
            if (parts.length >= 3) {
                Log.d(TAG, "Host has 3+ parts, applying domain switch logic");
                // 保留前缀部分，替换最后两部分
                StringBuilder newHostBuilder = new StringBuilder();
                for (int i = 0; i < parts.length - 2; i++) {
                    if (newHostBuilder.length() > 0) newHostBuilder.append(".");
                    newHostBuilder.append(parts[i]);
                }
                // The prefix is empty only when the leading parts are themselves empty strings. In
                // that case the target is used alone, with no leading dot.
                if (newHostBuilder.length() > 0) {
                    newHostBuilder.append(".").append(targetDomain);
                } else {
                    newHostBuilder.append(targetDomain);
                }
                String result = newHostBuilder.toString();
                Log.d(TAG, "Built new host with prefix: " + result);
                return result;
            }
            
            // 如果原始host只有2个部分（如api.com），保持原样
            if (parts.length == 2) {
                Log.d(TAG, "Host has 2 parts, keeping original host");
                return originalHost;
            }
            
            // 其他情况直接返回原始host
            Log.d(TAG, "Host has less than 2 parts, keeping original host");
            return originalHost;
        } catch (Exception e) {
            // 解析失败时保持原始host
            Log.e(TAG, "Error parsing host: " + originalHost, e);
            return originalHost;
        }
    }
}
