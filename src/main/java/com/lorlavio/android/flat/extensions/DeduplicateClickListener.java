/*
 * Drops clicks that come within the interval after the last accepted click on a view, storing that
 * time as a view tag, and passes the rest to onValidClick.
 */
package com.lorlavio.android.flat.extensions;

import android.view.View;

import com.lorlavio.android.flat.R;

public abstract class DeduplicateClickListener implements View.OnClickListener {
  private static final long DEFAULT_INTERVAL = 1000L;
  private final long interval;

  public DeduplicateClickListener() {
    this(DEFAULT_INTERVAL);
  }

  public DeduplicateClickListener(long interval) {
    this.interval = interval;
  }

  @Override
  public void onClick(View v) {
    Long lastClick = (Long) v.getTag(R.integer.click_time);
    long now = System.currentTimeMillis();
    // The check is strict: with the 1000 ms default, a click 1000 ms after the stored one is
    // dropped and one at 1001 ms passes.
    if (lastClick == null || (now - lastClick) > interval) {
      v.setTag(R.integer.click_time, now);
      onValidClick(v);
    }
  }

  public abstract void onValidClick(View v);
}
