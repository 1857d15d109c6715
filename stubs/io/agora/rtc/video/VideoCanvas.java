package io.agora.rtc.video;

import android.view.View;

/**
 * Stand-in for the Agora RTC 3.x SDK (not available here): binds a render view to a user's video
 * (uid 0 for the local user).
 */
public class VideoCanvas {
    public static final int RENDER_MODE_HIDDEN = 1;
    public static final int RENDER_MODE_FIT = 2;

    private final View view;
    private final int renderMode;
    public final int uid;
    private final int mirrorMode;

    public VideoCanvas(View view, int renderMode, int uid) {
        this(view, renderMode, uid, 0);
    }

    public VideoCanvas(View view, int renderMode, int uid, int mirrorMode) {
        this.view = view;
        this.renderMode = renderMode;
        this.uid = uid;
        this.mirrorMode = mirrorMode;
    }
}
