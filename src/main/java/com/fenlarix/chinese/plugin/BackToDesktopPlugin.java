/*
 * Exposes one call, backToDesktop, on the lorlavio.back_to_desktop method channel. It sends the
 * host activity's task to the background, as if the user had left the app for the home screen, and
 * replies with null; any other method name is answered as not implemented.
 */
package com.fenlarix.chinese.plugin;

import android.app.Activity;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class BackToDesktopPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {

    private static Activity mActivity;

    public BackToDesktopPlugin(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        final MethodChannel channel = new MethodChannel(binding.getBinaryMessenger(), "lorlavio.back_to_desktop");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (call.method.equals("backToDesktop")) {
            if (mActivity != null) {
                // With false, Android moves the task only when this activity is the root of its
                // task; the null reply below is sent either way.
                mActivity.moveTaskToBack(false);
            }
            result.success(null);
        } else {
            result.notImplemented();
        }
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
    }
}
