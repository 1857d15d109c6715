/*
 * Configures the shared HTTP stack at startup. It reads the app's version name, builds a
 * request-header interceptor from it, and registers that interceptor and a logging interceptor
 * with HttpHelper against AppConfig.API_HOST. It then hands the same header interceptor instance
 * to DataTracker. The three-argument setup does the same but also stores a target domain and sets
 * the data-tracking host. extractDomainSuffix stands apart and reduces a URL to its last two host
 * labels.
 */
package com.lorlavio.liveroom.service;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;

import com.lorlavio.android.datatrack.DataTracker;
import com.lorlavio.android.datatrack.config.Const;
import com.lorlavio.liveroom.config.AppConfig;
import com.lorlavio.liveroom.http.interceptors.RequestHeaderInterceptor;
import com.fenlarix.component.http.HttpHelper;

import okhttp3.logging.HttpLoggingInterceptor;

public class ApiServiceHelper {
    /**
     * Stays empty until the three-argument setup runs; the one-argument setup leaves it as it was.
     */
    public static String targetDomain = "";


    public static void setup(Context context){
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(new ApiServiceInitializer.HttpLogger());
        // At level NONE the logger writes nothing, so the HttpLogger sink receives no lines.
        httpLoggingInterceptor.level(HttpLoggingInterceptor.Level.NONE);
        // If the package lookup throws, the header interceptor is built with this empty version
        // name.
        String versionName ="";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestHeaderInterceptor requestHeaderInterceptor = new RequestHeaderInterceptor(versionName, context);
        new HttpHelper.Builder()
                .buildApplication((Application) context.getApplicationContext())
                .buildBaseUrl(AppConfig.API_HOST)
                .buildEnvironment(2)
                .addInterceptor(requestHeaderInterceptor)
                .addInterceptor(httpLoggingInterceptor)
                .build();
        DataTracker.init(context, false, requestHeaderInterceptor);
    }
    public static void setup(Context context,String DataTrackUrl,String target){
        targetDomain = target;
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(new ApiServiceInitializer.HttpLogger());
        httpLoggingInterceptor.level(HttpLoggingInterceptor.Level.NONE);
        String versionName ="";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestHeaderInterceptor requestHeaderInterceptor = new RequestHeaderInterceptor(versionName, context);
        new HttpHelper.Builder()
                .buildApplication((Application) context.getApplicationContext())
                .buildBaseUrl(AppConfig.API_HOST)
                .buildEnvironment(2)
                .addInterceptor(requestHeaderInterceptor)
                .addInterceptor(httpLoggingInterceptor)
                .build();

        // The data host is set before DataTracker.init is called; the one-argument setup never
        // sets it.
        Const.setDataHost(DataTrackUrl);

        DataTracker.init(context, false, requestHeaderInterceptor);
    }
    public static String extractDomainSuffix(String url) {
        if (url == null || url.trim().isEmpty()) {
            return "";
        }

        try {
            // 移除协议部分（如 http://, https://等）
            if (url.contains("://")) {
                url = url.substring(url.indexOf("://") + 3);
            }

            // 移除路径部分
            if (url.contains("/")) {
                // The path is cut before the port so that a colon later in the path cannot be
                // taken for a port separator.
                url = url.substring(0, url.indexOf("/"));
            }

            // 移除端口号
            if (url.contains(":")) {
                url = url.substring(0, url.indexOf(":"));
            }

            // 分割域名各部分
            String[] domainParts = url.split("\\.");
            // A host with no dot, such as "localhost", splits into one part and is returned whole.
            if (domainParts.length < 2) {
                return url; // 如果只有一个部分，返回整个URL
            }

            // 返回最后两部分（域名后缀）
            return domainParts[domainParts.length - 2] + "." + domainParts[domainParts.length - 1];

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception gives an empty suffix, the same result as null or blank input.
            return "";
        }
    }
}
