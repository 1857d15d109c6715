package com.zalnotra.viewutils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

/**
 * Stand-in for the TalkCloud classroom SDK's floating feedback view (the vendor SDK can't be had
 * here): the image rises from above the anchor and fades out, then the popup closes. Without an
 * anchor nothing is shown.
 */
public class GoodView extends PopupWindow {
    private static final long DURATION_MS = 800;
    private final ImageView imageView;

    public GoodView(Context context) {
        super(context);
        imageView = new ImageView(context);
        setContentView(imageView);
        setWidth(android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(null);
        setTouchable(false);
    }

    public void setImage(Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }

    public void show(View anchor) {
        if (anchor == null || anchor.getWindowToken() == null) {
            return;
        }
        showAsDropDown(anchor, 0, -2 * anchor.getHeight());
        imageView.animate().translationY(-anchor.getHeight()).alpha(0f).setDuration(DURATION_MS)
                .withEndAction(this::dismiss).start();
    }
}
