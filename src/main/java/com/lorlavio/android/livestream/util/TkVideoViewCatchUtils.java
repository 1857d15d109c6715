/*
 * Keeps a process-wide pool of video renderers, each mapped to the peer id it shows, so views are
 * reused rather than rebuilt. getRenderer returns a pooled renderer that is tagged with that peer
 * or left blank, after detaching it and making it visible. Otherwise it builds one through
 * onCreateSurfaceView on a lazily created, shared EglBase. onClearSurfaceViewPeerid blanks a
 * renderer's tag to free it. onClearAllSurfaceViewPeerid releases every renderer and the EglBase.
 */
package com.lorlavio.android.livestream.util;

import android.content.Context;
import android.graphics.Outline;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;

import com.velmeren.media.view.TkSurfaceViewRenderer;

import java.util.HashMap;

import org.tkwebrtc.EglBase;
import org.tkwebrtc.RendererCommon;

public class TkVideoViewCatchUtils {
    private static TkVideoViewCatchUtils mInstance;
    /**
     * An empty string value marks a renderer as free for any peer.
     */
    public HashMap<TkSurfaceViewRenderer, String> rendererArrayList = new HashMap<>();

    /**
     * Shared by all renderers; it is null until the first renderer is built and again after
     * onClearAllSurfaceViewPeerid.
     */
    private EglBase eglBase;

    /**
     * Locks on the class for every call, so creation happens once even when threads race.
     */
    public static TkVideoViewCatchUtils getmInstance() {
        synchronized (TkVideoViewCatchUtils.class) {
            if (mInstance == null) {
                mInstance = new TkVideoViewCatchUtils();
            }
        }
        return mInstance;
    }

    /**
     * The first key in HashMap iteration order whose tag is empty or equals peerid is taken, so an
     * idle renderer can win over one already tagged with this peer. Example: with the pool {A:"",
     * B:"p1"}, a "p2" request gets A, which is now tagged "p2", and a second "p2" request reuses
     * A.
     */
    public TkSurfaceViewRenderer getRenderer(Context context, String peerid) {
        synchronized (this) {
            if (rendererArrayList.size() > 0) {
                for (TkSurfaceViewRenderer renderer : rendererArrayList.keySet()) {
                    if (renderer == null) {

                    } else if (!TextUtils.isEmpty(rendererArrayList.get(renderer)) && !peerid.equals(rendererArrayList.get(renderer))) {

                    } else {
                        rendererArrayList.put(renderer, peerid);
                        // Detaching lets the caller add the view to a new parent, since Android
                        // rejects adding a child that still has one.
                        removeSelfFromParent(renderer);
                        if (renderer.getVisibility() != View.VISIBLE) {
                            renderer.setVisibility(View.VISIBLE);
                        }
                        return renderer;
                    }
                }
                //增加一个
                TkSurfaceViewRenderer renderer = onCreateSurfaceView(context);
                rendererArrayList.put(renderer, peerid);
                if (renderer.getVisibility() != View.VISIBLE) {
                    renderer.setVisibility(View.VISIBLE);
                }
                return renderer;
            }
            //增加一个
            TkSurfaceViewRenderer renderer = onCreateSurfaceView(context);
            rendererArrayList.put(renderer, peerid);
            if (renderer.getVisibility() != View.VISIBLE) {
                renderer.setVisibility(View.VISIBLE);
            }
            return renderer;
        }
    }

    /**
     * Monitors are reentrant, so the nested synchronized getRenderer call does not block.
     */
    public TkSurfaceViewRenderer getRenderer(
            Context context,
            String peerid,
            float radius) {

        synchronized (this) {
            TkSurfaceViewRenderer tkSurfaceViewRenderer = getRenderer(context, peerid);

            onSetRadius(tkSurfaceViewRenderer, radius);

            return tkSurfaceViewRenderer;
        }
    }

    /**
     * A non-positive radius is a no-op. The outline takes the view's visible size: a view visible
     * from (10,20) to (110,80) gets a 100 by 60 rounded rect at the origin.
     */
    public void onSetRadius(View view, float radius) {

        if (radius <= 0) {
            return;
        }

        view.setClipToOutline(true);

        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(
                    View view,
                    Outline outline) {

                Rect rect = new Rect();
                view.getGlobalVisibleRect(rect);

                outline.setRoundRect(new Rect(
                        0,
                        0,
                        rect.right - rect.left,
                        rect.bottom - rect.top

                ), radius);
            }
        });
    }


    /**
     * Resets clipping, overlay order and mirroring, blanks the tag so any peer can reuse the
     * renderer, and detaches it without releasing it.
     */
    public void onClearSurfaceViewPeerid(TkSurfaceViewRenderer renderer){

        if (renderer != null){

            renderer.setClipToOutline(false);

            renderer.setZOrderMediaOverlay(false);

            renderer.setMirror(false);

            renderer.setOutlineProvider(null);


            if (rendererArrayList.containsKey(renderer)){

                rendererArrayList.put(renderer,"");

            }

            if (renderer.getParent() != null){

                removeSelfFromParent(renderer);

            }

        }

    }

    public void removeSelfFromParent(View view){

        if (view == null){
            return;
        }

        ViewGroup vg = (ViewGroup) view.getParent();

        if (vg == null){
            return;
        }

        if (vg instanceof ViewGroup){

            vg.removeView(view);
        }

    }

    public void onClearAllSurfaceViewPeerid(){


        // Blanking an existing key's value is not a structural change, so this loop does not hit
        // ConcurrentModificationException from it.
        for (TkSurfaceViewRenderer renderer : rendererArrayList.keySet()){

            onClearSurfaceViewPeerid(renderer);

            renderer.release();
        }

        rendererArrayList.clear();

        if (eglBase != null) {
            eglBase.release();
        }
        // A fresh EglBase is then built for the next renderer.
        eglBase = null;

    }

    //创建一个SurfaceView显示视频流
    private TkSurfaceViewRenderer onCreateSurfaceView(Context context) {

        if (eglBase == null) {
            eglBase = EglBase.create();
        }

        TkSurfaceViewRenderer renderer = new TkSurfaceViewRenderer(context.getApplicationContext());

        // On failure the renderer and context are released and init is retried once on a fresh
        // EglBase. A second IllegalStateException is only logged, and the renderer is still
        // returned.
        try {
            renderer.init(eglBase.getEglBaseContext(), null);
            renderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
        } catch (Exception e) {
            e.printStackTrace();
            renderer.release();
            eglBase.release();
            eglBase = EglBase.create();
            try {
                renderer.init(eglBase.getEglBaseContext(), null);
                renderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
            } catch (IllegalStateException i) {
                i.printStackTrace();
            }
        }
        return renderer;
    }

}
