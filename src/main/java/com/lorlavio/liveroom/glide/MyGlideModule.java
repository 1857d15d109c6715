package com.lorlavio.liveroom.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;

import java.io.InputStream;

import okhttp3.OkHttpClient;

/**
 * App-level module that Glide picks up to configure its single shared instance.
 */
@GlideModule
public class MyGlideModule extends AppGlideModule {
    /**
     * Register components or replace existing components in the given
     * {@link Registry}.
     * @param context  The application {@link Context}.
     * @param glide    The current global {@link Glide} instance under construction.
     * @param registry The registry to register components with.
     */
    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // One client, created here, serves every GlideUrl load; it uses OkHttp defaults with no
        // custom timeouts or interceptors.
        OkHttpClient okHttpClient = new OkHttpClient();
        // replace drops the built-in loaders for GlideUrl to InputStream, so network image fetches
        // go only through this factory.
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(okHttpClient));
    }
}
