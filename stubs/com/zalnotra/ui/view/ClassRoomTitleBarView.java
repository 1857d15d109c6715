package com.zalnotra.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the TalkCloud classroom SDK's title bar (the vendor SDK can't be had here): the
 * reward title (icon and scrolling name, hidden until shown) and the trophy count.
 */
public class ClassRoomTitleBarView extends LinearLayout {
    public String rewardId;
    public final LinearLayout llRewardTitle;
    public final ImageView ivRewardTitle;
    public final MarqueeTextView tvRewardTitle;
    public final TextView tvGiftNum;

    public ClassRoomTitleBarView(Context context) {
        this(context, null);
    }

    public ClassRoomTitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        llRewardTitle = new LinearLayout(context);
        llRewardTitle.setGravity(Gravity.CENTER_VERTICAL);
        llRewardTitle.setVisibility(GONE);
        ivRewardTitle = new ImageView(context);
        ivRewardTitle.setVisibility(GONE);
        tvRewardTitle = new MarqueeTextView(context);
        tvRewardTitle.setVisibility(GONE);
        llRewardTitle.addView(ivRewardTitle);
        llRewardTitle.addView(tvRewardTitle);
        tvGiftNum = new TextView(context);
        addView(llRewardTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(tvGiftNum);
    }

    /** A one-line text that scrolls when told to. */
    public static class MarqueeTextView extends TextView {

        public MarqueeTextView(Context context) {
            super(context);
            setSingleLine(true);
        }

        public void startScroll() {
            setEllipsize(TextUtils.TruncateAt.MARQUEE);
            setMarqueeRepeatLimit(-1);
            setSelected(true);
        }
    }
}
