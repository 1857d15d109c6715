/*
 * Keeps one process-wide HttpHelper, created lazily with double-checked locking, plus a Builder
 * that holds the Application, base URL, interceptor list and environment code. Callers chain the
 * Builder's build* and addInterceptor calls and then call build(), which attaches that Builder to
 * the shared instance. getBuilder() returns null until build() has run, and each later build()
 * replaces the stored Builder.
 */
package com.fenlarix.component.http;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;

public class HttpHelper {
    /**
     * Volatile so that a thread reading a non-null reference outside the lock sees a fully
     * constructed object.
     */
    private static volatile HttpHelper mhttpHelper;

    private Builder mBuilder;

    private HttpHelper() {
    }

    public static HttpHelper getInstance() {
        if (mhttpHelper == null) {
            synchronized (HttpHelper.class) {
                // This second check inside the lock stops two threads that both saw null from each
                // creating an instance.
                if (mhttpHelper == null) {
                    mhttpHelper = new HttpHelper();
                }
            }
        }
        return mhttpHelper;
    }

    /**
     * Private, so configuration can only be attached through Builder.build().
     */
    private HttpHelper setBuilder(Builder builder) {
        this.mBuilder = builder;
        return mhttpHelper;
    }

    public Builder getBuilder() {
        return mBuilder;
    }

    public static class Builder {
        public Application mApplication;
        public String baseUrl = "https://api.github.com/";
        final List<Interceptor> interceptors = new ArrayList<>();

        //0:debug 1:test release 2:release
        public int environment;

        /**
         * environment defaults to 0, so an unconfigured Builder reports debug.
         */
        public boolean isDebug() {
            return environment == 0;
        }

        public boolean isReleaseTest() {
            return environment == 1;
        }

        public boolean isRelease() {
            return environment == 2;
        }

        public List<Interceptor> getInterceptors() {
            return interceptors == null ? new ArrayList<Interceptor>() : interceptors;
        }

        public Application getApplication() {
            return mApplication;
        }

        public int getEnvironment() {
            return environment;
        }

        public String getBaseUrl() {
            return baseUrl == null ? "" : baseUrl;
        }

        public Builder buildApplication(Application application) {
            mApplication = application;
            return this;
        }

        /**
         * Accepts any int; codes other than 0, 1 and 2 make isDebug, isReleaseTest and isRelease
         * all return false.
         */
        public Builder buildEnvironment(int code) {
            environment = code;
            return this;
        }

        public Builder buildBaseUrl(String url) {
            baseUrl = url;
            return this;
        }

        public Builder addInterceptor(Interceptor interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        /**
         * The singleton keeps this same Builder, so changes made to it after build() are visible
         * through getBuilder().
         */
        public HttpHelper build() {
            return getInstance().setBuilder(this);
        }
    }
}
