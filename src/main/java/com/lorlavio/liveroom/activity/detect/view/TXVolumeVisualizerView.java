/*
 * Shows a level meter as a row of 25 equal-width rounded bars; setValue fills a leading run of
 * them with the active colour and the rest with the idle colour.
 */
package com.lorlavio.liveroom.activity.detect.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

public class TXVolumeVisualizerView extends LinearLayout {
    private static final int NUM_VIEWS = 25;

    public TXVolumeVisualizerView(Context context) {
        super(context);
        init();
    }

    public TXVolumeVisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TXVolumeVisualizerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);

        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 26, getResources().getDisplayMetrics());
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        // 13dp is half the 26dp bar height, so each bar's ends are fully round.
        int cornerRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13, getResources().getDisplayMetrics());

        for (int i = 0; i < NUM_VIEWS; i++) {
            View view = new View(getContext());
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.RECTANGLE);
            drawable.setColor(Color.parseColor("#ECEEFF"));
            drawable.setCornerRadius(cornerRadius);
            view.setBackground(drawable);

            // Width 0 with weight 1 splits the row equally among the bars; only bars after the
            // first get the 5dp gap, so the row has no leading space.
            LayoutParams params = new LayoutParams(0, height, 1);
            if (i > 0) {
                params.leftMargin = margin;
            }
            addView(view, params);
        }
    }

    /**
     * Example: setValue(10) colours bars 0–9 active and bars 10–24 idle; 0 clears all bars, 25
     * fills all, and any value outside 0..25 throws. Assumes the first 25 children are the bars
     * added in init.
     */
    public void setValue(int value) {
        if (value < 0 || value > NUM_VIEWS) {
            throw new IllegalArgumentException("Value must be between 0 and " + NUM_VIEWS);
        }

        int cornerRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13, getResources().getDisplayMetrics());

        for (int i = 0; i < NUM_VIEWS; i++) {
            View view = getChildAt(i);
            // Each call builds a new drawable for every bar and replaces its background rather
            // than recolouring the existing one.
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.RECTANGLE);
            if (i < value) {
                drawable.setColor(Color.parseColor("#7580E5"));
            } else {
                drawable.setColor(Color.parseColor("#ECEEFF"));
            }
            drawable.setCornerRadius(cornerRadius);
            view.setBackground(drawable);
        }
    }
}
