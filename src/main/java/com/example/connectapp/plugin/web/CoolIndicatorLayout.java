package com.example.connectapp.plugin.web;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import com.just.agentweb.BaseIndicatorView;

/**
 * A thin progress line along the top of the page: its width follows the load, and it goes away
 * when the page is done.
 */
public class CoolIndicatorLayout extends BaseIndicatorView {
  private final View line;

  public CoolIndicatorLayout(Context context) {
    super(context);
    line = new View(context);
    line.setBackgroundColor(Color.parseColor("#2196F3"));
    addView(line, new FrameLayout.LayoutParams(0, FrameLayout.LayoutParams.MATCH_PARENT));
  }

  @Override
  public void setProgress(int newProgress) {
    line.getLayoutParams().width = getWidth() * newProgress / 100;
    line.requestLayout();
    if (newProgress >= 100) {
      hide();
    }
  }

  @Override
  public void show() {
    setVisibility(View.VISIBLE);
  }

  @Override
  public void hide() {
    setVisibility(View.GONE);
  }

  @Override
  public FrameLayout.LayoutParams offerLayoutParams() {
    return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) (3 * getResources().getDisplayMetrics().density));
  }
}
