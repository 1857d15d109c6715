/*
 * Connects Glide's loading pipeline to OkHttp: Glide builds a loader from the Factory,
 * buildLoadData pairs each GlideUrl with a fresh fetcher, and the fetcher enqueues one call and
 * reports back through Glide's DataCallback. Each fetcher owns the stream and body of its response
 * until Glide calls cleanup, and call is volatile so cancel sees the call set in loadData.
 */
package com.lorlavio.liveroom.glide;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.HttpException;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.util.ContentLengthInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Loads GlideUrl models as InputStreams through an OkHttp client. MyGlideModule registers its
 * Factory in place of Glide's own URL connection loader.
 */
public class OkHttpUrlLoader implements ModelLoader<GlideUrl, InputStream> {
    private final Call.Factory client;

    public OkHttpUrlLoader(@NonNull Call.Factory client) {
        this.client = client;
    }

    @Override
    public boolean handles(@NonNull GlideUrl url) {
        // Accepts every GlideUrl, so this loader serves all of them.
        return true;
    }

    @Override
    public LoadData<InputStream> buildLoadData(@NonNull GlideUrl model, int width, int height, @NonNull Options options) {
        // The GlideUrl is the cache key; width, height and options do not change the request.
        return new LoadData<>(model, new OkHttpStreamFetcher(client, model));
    }

    /**
     * Every loader it builds shares the one client it was given.
     */
    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {
        private final Call.Factory client;

        public Factory(@NonNull Call.Factory client) {
            this.client = client;
        }

        @NonNull
        @Override
        public ModelLoader<GlideUrl, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            return new OkHttpUrlLoader(client);
        }

        @Override
        public void teardown() {
        }
    }

    /**
     * Fetches one url asynchronously. A non-2xx response fails the load with its status code.
     */
    private static class OkHttpStreamFetcher implements DataFetcher<InputStream>, Callback {
        private final Call.Factory client;
        private final GlideUrl url;
        private InputStream stream;
        private ResponseBody responseBody;
        private DataCallback<? super InputStream> callback;
        private volatile Call call;

        OkHttpStreamFetcher(Call.Factory client, GlideUrl url) {
            this.client = client;
            this.url = url;
        }

        @Override
        public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
            Request.Builder requestBuilder = new Request.Builder().url(url.toStringUrl());
            for (Map.Entry<String, String> header : url.getHeaders().entrySet()) {
                requestBuilder.addHeader(header.getKey(), header.getValue());
            }
            // Stored before enqueue, because the response can arrive on an OkHttp thread before
            // loadData returns.
            this.callback = callback;
            call = client.newCall(requestBuilder.build());
            call.enqueue(this);
        }

        @Override
        public void onFailure(@NonNull Call call, @NonNull IOException e) {
            // Network errors, and a cancelled call, reach Glide as a failed load.
            callback.onLoadFailed(e);
        }

        @Override
        public void onResponse(@NonNull Call call, @NonNull Response response) {
            // Kept even when the response fails, so cleanup closes the body either way.
            responseBody = response.body();
            // isSuccessful means a 2xx code: a 404 goes to the else branch as an HttpException
            // carrying 404 and the status message.
            if (response.isSuccessful() && responseBody != null) {
                // The stream is wrapped with the body's declared length, which Glide's stream uses
                // to check the bytes read.
                stream = ContentLengthInputStream.obtain(responseBody.byteStream(), responseBody.contentLength());
                callback.onDataReady(stream);
            } else {
                callback.onLoadFailed(new HttpException(response.message(), response.code()));
            }
        }

        @Override
        public void cleanup() {
            try {
                // The null checks cover cleanup after a failed or cancelled load, where the stream
                // or body was never set.
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException ignored) {
                // Nothing is left to do with a stream that fails to close.
            }
            if (responseBody != null) {
                responseBody.close();
            }
            // Dropped so the fetcher holds no reference to Glide's callback after cleanup.
            callback = null;
        }

        @Override
        public void cancel() {
            // Read once into a local; still null if cancel comes before loadData has made the
            // call.
            Call local = call;
            if (local != null) {
                local.cancel();
            }
        }

        @NonNull
        @Override
        public Class<InputStream> getDataClass() {
            return InputStream.class;
        }

        @NonNull
        @Override
        public DataSource getDataSource() {
            // REMOTE tells Glide the bytes came over the network, which it weighs when deciding
            // what to cache.
            return DataSource.REMOTE;
        }
    }
}
