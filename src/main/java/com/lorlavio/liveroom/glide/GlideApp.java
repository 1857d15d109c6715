package com.lorlavio.liveroom.glide;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;

/**
 * Entry point in place of Glide.with: the request managers it returns are GlideRequests, since
 * GeneratedAppGlideModuleImpl (MyGlideModule) makes Glide build them through
 * GeneratedRequestManagerFactory.
 */
public final class GlideApp {
    private GlideApp() {
    }

    /**
     * @see Glide#with(FragmentActivity)
     */
    @NonNull
    public static GlideRequests with(@NonNull FragmentActivity activity) {
        return (GlideRequests) Glide.with(activity);
    }

    /**
     * @see Glide#with(View)
     */
    @NonNull
    public static GlideRequests with(@NonNull View view) {
        return (GlideRequests) Glide.with(view);
    }
}
