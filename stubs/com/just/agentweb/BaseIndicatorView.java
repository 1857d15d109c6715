package com.just.agentweb;

import android.content.Context;
import android.widget.FrameLayout;

/** Stand-in for AgentWeb's page progress indicator (AgentWeb is not served here). */
public abstract class BaseIndicatorView extends FrameLayout {
    public BaseIndicatorView(Context context) {
        super(context);
    }

    public abstract void setProgress(int newProgress);

    public abstract void show();

    public abstract void hide();

    /** Where the indicator sits over the page. */
    public abstract FrameLayout.LayoutParams offerLayoutParams();
}
