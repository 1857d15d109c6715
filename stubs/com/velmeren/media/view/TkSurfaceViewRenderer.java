package com.velmeren.media.view;

import android.content.Context;
import android.view.SurfaceView;

import org.tkwebrtc.EglBase;
import org.tkwebrtc.RendererCommon;

/**
 * Stand-in for the TkCloud RTC SDK's video renderer (not available here): a SurfaceView that keeps
 * the EGL context, scaling and mirroring it is given. init on a renderer that is already
 * initialized throws IllegalStateException until release. Nothing is rendered by the stand-in.
 */
public class TkSurfaceViewRenderer extends SurfaceView {
    private EglBase.Context sharedContext;
    private RendererCommon.RendererEvents rendererEvents;
    private RendererCommon.ScalingType scalingType = RendererCommon.ScalingType.SCALE_ASPECT_BALANCED;
    private boolean mirror;

    public TkSurfaceViewRenderer(Context context) {
        super(context);
    }

    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents) {
        if (this.sharedContext != null) {
            throw new IllegalStateException("Already initialized");
        }
        if (sharedContext == null) {
            throw new IllegalStateException("No EGL context");
        }
        this.sharedContext = sharedContext;
        this.rendererEvents = rendererEvents;
    }

    public void setScalingType(RendererCommon.ScalingType scalingType) {
        this.scalingType = scalingType;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public void release() {
        sharedContext = null;
        rendererEvents = null;
    }
}
