package com.zalnotra.tools;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Map;

/**
 * Stand-in for the TalkCloud classroom SDK's trophy animation (the vendor SDK can't be had here): a
 * gold trophy grows in the middle of the room layout (wid x hid), then flies to the target view
 * (a video tile or the title bar's count) and is removed. The trophy message's own art and sound
 * (in map) are not here.
 */
public class ShowTrophyUtil {
    private static final long GROW_MS = 600;
    private static final long FLY_MS = 700;

    public static void showManyTrophyIntention(View target, Map<String, Object> map, Context context, int wid, int hid, RelativeLayout parent) {
        if (parent == null) {
            return;
        }
        int size = Math.max(1, Math.min(wid, hid) / 4);
        GradientDrawable trophy = new GradientDrawable();
        trophy.setShape(GradientDrawable.OVAL);
        trophy.setColor(Color.rgb(0xFF, 0xC1, 0x07));
        ImageView view = new ImageView(context);
        view.setImageDrawable(trophy);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(size, size);
        lp.leftMargin = (wid - size) / 2;
        lp.topMargin = (hid - size) / 2;
        parent.addView(view, lp);
        view.setScaleX(0f);
        view.setScaleY(0f);
        int[] from = new int[2];
        int[] to = new int[2];
        parent.getLocationInWindow(from);
        if (target != null) {
            target.getLocationInWindow(to);
        }
        float dx = target == null ? 0 : to[0] - from[0] - lp.leftMargin + (target.getWidth() - size) / 2f;
        float dy = target == null ? 0 : to[1] - from[1] - lp.topMargin + (target.getHeight() - size) / 2f;
        view.animate().scaleX(1f).scaleY(1f).setDuration(GROW_MS).withEndAction(() ->
                view.animate().translationX(dx).translationY(dy).scaleX(0.2f).scaleY(0.2f).alpha(0.3f)
                        .setDuration(FLY_MS).withEndAction(() -> parent.removeView(view)).start()).start();
    }
}
