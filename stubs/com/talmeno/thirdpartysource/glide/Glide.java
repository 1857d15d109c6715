package com.talmeno.thirdpartysource.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Stand-in for the TalkCloud SDK's bundled copy of Glide (the vendor SDK can't be had here): loads
 * an image from a URL or a file off the main thread and sets it on the ImageView on the main
 * thread; a failure is logged and leaves the view as it was. No cache, no transformations.
 */
public class Glide {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static RequestManager with(Context context) {
        return new RequestManager();
    }

    public static class RequestManager {
        public RequestBuilder load(String url) {
            return new RequestBuilder(url);
        }
    }

    public static class RequestBuilder {
        private final String url;

        RequestBuilder(String url) {
            this.url = url;
        }

        public void into(ImageView view) {
            if (url == null || url.isEmpty()) {
                return;
            }
            new Thread(() -> {
                try (InputStream in = url.contains("://") ? new URL(url).openStream() : new FileInputStream(url)) {
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    if (bitmap != null) {
                        MAIN.post(() -> view.setImageBitmap(bitmap));
                    } else {
                        Log.w("Glide", "no image at " + url);
                    }
                } catch (Exception e) {
                    Log.w("Glide", "cannot load " + url + ": " + e);
                }
            }, "glide-load").start();
        }
    }
}
