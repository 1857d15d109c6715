/*
 * Forwards a click to onValidClick only if more than the interval, 1000 ms by default, has passed
 * since the last accepted click on that view.
 */
package com.lorlavio.liveroom.extension;

import android.view.View;

import com.lorlavio.liveroom.R;

public abstract class DeduplicateClickListener implements View.OnClickListener {
    private static final long DEFAULT_INTERVAL = 1000;
    private final long interval;

    public DeduplicateClickListener(){
        this(DEFAULT_INTERVAL);
    }

    public DeduplicateClickListener(long interval){
        this.interval = interval;
    }

    public abstract void onValidClick(View v);

    @Override
    public void onClick(View v) {
        Long previousTime = (Long) v.getTag(R.integer.click_time);
        long currentTime = System.currentTimeMillis();
        // With 1000 ms, clicks at 0, 600 and 1200 ms pass the first and third, because a rejected
        // click does not reset the stored time.
        if (previousTime == null || currentTime - previousTime > interval) {
            v.setTag(R.integer.click_time, currentTime);
            onValidClick(v);
        }
    }
}
