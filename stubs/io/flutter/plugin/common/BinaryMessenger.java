package io.flutter.plugin.common;

/**
 * Stand-in for Flutter's messenger (the engine can't be had here): the channel a plug-in listens on.
 * DartExecutor is the one that carries calls; MethodChannel registers its handler through it.
 */
public interface BinaryMessenger {
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);
}
