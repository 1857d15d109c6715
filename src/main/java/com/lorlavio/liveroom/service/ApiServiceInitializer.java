package com.lorlavio.liveroom.service;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.LogUtils;

import okhttp3.logging.HttpLoggingInterceptor;

public class ApiServiceInitializer {

    /**
     * Writes HttpLoggingInterceptor's lines to the debug log under the tag "HttpLogger".
     */
    public static class HttpLogger implements HttpLoggingInterceptor.Logger {
        @Override
        public void log(@NonNull String message) {
            LogUtils.dTag("HttpLogger", message);
        }
    }
}
