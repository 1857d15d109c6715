package io.flutter.embedding.engine.plugins.activity;

/** Stand-in for the v2 embedding's hooks of a plug-in that wants the host activity. */
public interface ActivityAware {
    void onAttachedToActivity(ActivityPluginBinding binding);

    void onDetachedFromActivityForConfigChanges();

    void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding);

    void onDetachedFromActivity();
}
