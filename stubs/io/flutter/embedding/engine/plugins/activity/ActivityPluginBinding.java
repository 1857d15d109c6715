package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

/** Stand-in for the binding that hands an ActivityAware plug-in its activity. */
public class ActivityPluginBinding {
    private final Activity activity;

    public ActivityPluginBinding(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }
}
