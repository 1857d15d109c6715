package com.tencent.rtmp.ui;

import android.content.Context;
import android.view.SurfaceView;
import android.widget.FrameLayout;

/**
 * Stand-in for the Tencent TRTC SDK's video view (not available here): a FrameLayout holding the
 * SurfaceView that the SDK would render into. Nothing is rendered by the stand-in.
 */
public class TXCloudVideoView extends FrameLayout {
    private final SurfaceView surfaceView;

    public TXCloudVideoView(Context context) {
        super(context);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }
}
