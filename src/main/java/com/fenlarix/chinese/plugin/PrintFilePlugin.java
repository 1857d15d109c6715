/*
 * Lets Flutter print a local file through the printFile/plugin channel. A printFile call reads the
 * file path and display name from its arguments and hands both, with the stored activity, to
 * PrintUtils.printFile; it replies true once that call returns.
 */
package com.fenlarix.chinese.plugin;

import android.app.Activity;
import android.text.TextUtils;

import com.fenlarix.chinese.plugin.print.PrintUtils;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

public class PrintFilePlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {

    private static Activity mActivity;

    public PrintFilePlugin(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        String method = call.method;
        Map<String, Object> map = (Map) call.arguments();
        if (TextUtils.equals("printFile", method)) {
            // Both values are cast straight to String, so the arguments must be a map whose path
            // and filename entries are strings or absent.
            String filePath = (String) map.get("path");
            String fileName = (String) map.get("filename");
            PrintUtils.printFile(mActivity, filePath, fileName);
            result.success(true);
        }
    }

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        final MethodChannel channel = new MethodChannel(binding.getBinaryMessenger(), "printFile/plugin");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
    }
}
