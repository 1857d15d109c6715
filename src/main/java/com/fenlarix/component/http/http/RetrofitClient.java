/*
 * Process-wide holder of one Retrofit. getService creates API proxies from it. retrofit() rebuilds
 * it whenever HttpHelper's current builder is a different object from the one it was last built
 * from. A rebuild gives a fresh OkHttpClient with that builder's interceptors, Gson conversion and
 * RxJava 3 call adapters. scheduleThread is the transformer that API observables are composed
 * with.
 */
package com.fenlarix.component.http.http;

import com.fenlarix.component.http.HttpHelper;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.ObservableTransformer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit built from the configuration that HttpHelper's last build() left: its base URL and
 * interceptors. A new configuration gives a new Retrofit.
 */
public class RetrofitClient {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile RetrofitClient instance;

    private HttpHelper.Builder builder;
    private Retrofit retrofit;

    private RetrofitClient() {
    }

    public static RetrofitClient getInstance() {
        if (instance == null) {
            synchronized (RetrofitClient.class) {
                if (instance == null) {
                    instance = new RetrofitClient();
                }
            }
        }
        return instance;
    }

    public <T> T getService(Class<T> service) {
        return retrofit().create(service);
    }

    /**
     * Subscribes on io and delivers on the main thread.
     */
    public <T> ObservableTransformer<T, T> scheduleThread() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * synchronized so two threads cannot build at the same time or see retrofit and builder out of
     * step.
     */
    private synchronized Retrofit retrofit() {
        HttpHelper.Builder current = HttpHelper.getInstance().getBuilder();
        if (current == null) {
            current = new HttpHelper.Builder();
        }
        // Builders are compared by reference, so changing fields inside the same Builder object
        // does not rebuild, while a different Builder does. A fallback Builder made above is a new
        // object each time and so never equals the stored one.
        if (retrofit == null || current != builder) {
            OkHttpClient.Builder client = new OkHttpClient.Builder();
            for (Interceptor interceptor : current.getInterceptors()) {
                client.addInterceptor(interceptor);
            }
            retrofit = new Retrofit.Builder()
                    .baseUrl(current.getBaseUrl())
                    .client(client.build())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                    .build();
            // Stored only after a build that did not throw, so an exception from baseUrl or build
            // leaves the previous retrofit and builder pair in place.
            builder = current;
        }
        return retrofit;
    }
}
