/*
 * Glide request manager that hands out GlideRequest builders instead of plain ones. as creates
 * them directly, and the base manager routes asBitmap, asGif, asDrawable, asFile, downloadOnly,
 * download and every load overload through as, which is why each override here can cast its
 * result. Default options and default listeners set on this manager reach the requests it starts.
 */
package com.lorlavio.liveroom.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

public class GlideRequests extends RequestManager {
    /**
     * The lifecycle lets the base manager pause, resume and clear its requests along with the
     * owning component, and the tree node finds the managers of child components.
     */
    public GlideRequests(@NonNull Glide glide,
                         @NonNull Lifecycle lifecycle,
                         @NonNull RequestManagerTreeNode treeNode,
                         @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }


    /**
     * Every typed request from this manager starts here, bound to the shared Glide instance and to
     * this manager.
     */
    @NonNull
    @Override
    public <ResourceType> GlideRequest<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
        return new GlideRequest<>(glide, this, resourceClass, context);
    }

    /**
     * Merges options into the current defaults, whereas setDefaultRequestOptions below replaces
     * them through setRequestOptions.
     */
    @NonNull
    @Override
    public synchronized GlideRequests applyDefaultRequestOptions(@NonNull RequestOptions requestOptions) {
        return (GlideRequests) super.applyDefaultRequestOptions(requestOptions);
    }

    @NonNull
    @Override
    public synchronized GlideRequests setDefaultRequestOptions(@NonNull RequestOptions requestOptions) {
        return (GlideRequests) super.setDefaultRequestOptions(requestOptions);
    }

    /**
     * The listener is added to each request builder created after this call. A later listener()
     * call on a builder replaces it, while addListener keeps it.
     */
    @NonNull
    @Override
    public GlideRequests addDefaultRequestListener(RequestListener<Object> requestListener) {
        return (GlideRequests) super.addDefaultRequestListener(requestListener);
    }

    /**
     * Decodes to a Bitmap, so an animated source such as a GIF yields its first frame.
     */
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Bitmap> asBitmap(){
        return (GlideRequest<Bitmap>) super.asBitmap();
    }

    /**
     * Loads fail when the source is not a GIF.
     */
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<GifDrawable> asGif(){
        return (GlideRequest<GifDrawable>) super.asGif();
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> asDrawable() {
        return (GlideRequest<Drawable>) super.asDrawable();
    }

    /**
     * Each load overload is asDrawable().load(model), so results are Drawables; to get another
     * type, choose it first, as in asBitmap().load(url).
     */
    @NonNull
    @Override
    public GlideRequest<Drawable> load(Bitmap bitmap){
        return (GlideRequest<Drawable>) super.load(bitmap);
    }

    @NonNull
    @Override
    public GlideRequest<Drawable> load(Drawable drawable){
        return (GlideRequest<Drawable>) super.load(drawable);
    }

    @NonNull
    @Override
    public GlideRequest<Drawable> load(String string){
        return (GlideRequest<Drawable>) super.load(string);
    }

    @NonNull
    @Override
    public GlideRequest<Drawable> load(Uri uri){
        return (GlideRequest<Drawable>) super.load(uri);
    }

    @CheckResult
    @Override
    public GlideRequest<Drawable> load(File file){
        return (GlideRequest<Drawable>) super.load(file);
    }

    @CheckResult
    @Override
    public GlideRequest<Drawable> load(@Nullable @DrawableRes @RawRes Integer resourceId){
        return (GlideRequest<Drawable>) super.load(resourceId);
    }

    @Deprecated
    @CheckResult
    @Override
    public GlideRequest<Drawable> load(@Nullable URL url){
        return (GlideRequest<Drawable>) super.load(url);
    }

    @CheckResult
    @Override
    public GlideRequest<Drawable> load(@Nullable byte[] model){
        return (GlideRequest<Drawable>) super.load(model);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> load(@Nullable Object model){
        return (GlideRequest<Drawable>) super.load(model);
    }

    /**
     * Returns a File request carrying the download-only options, so the source is cached on disk
     * without the memory cache; download(model) does the same and also sets the model.
     */
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<File> downloadOnly(){
        return (GlideRequest<File>) super.downloadOnly();
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<File> download(@Nullable Object model){
        return (GlideRequest<File>) super.download(model);
    }

    /**
     * Returns a File request that skips the memory cache but, unlike downloadOnly, keeps the other
     * options.
     */
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<File> asFile(){
        return (GlideRequest<File>) super.asFile();
    }

    /**
     * 全局请求配置，如果options已经是GlideOptions，则无需转换，直接设置为默认配置
     * 如果options不是GlideOptions，则新建一个GlideOptions作为对象，然后将原options
     * Merge
     *
     * @param options 图片加载默认配置
     */
    @Override
    protected void setRequestOptions(@NonNull RequestOptions options) {
        if (options instanceof GlideOptions) {
            super.setRequestOptions(options);
        } else {
            super.setRequestOptions(new GlideOptions().apply(options));
        }
    }
}
