/*
 * Fetches a Firebase Installations auth token when Flutter calls firebaseTokenCall on the
 * firebaseToken channel. onMethodCall itself never replies for that method. The reply is sent
 * later, from the task's completion listener, after the asynchronous request finishes. Any other
 * method name is answered as not implemented.
 */
package com.fenlarix.chinese.plugin;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.installations.InstallationTokenResult;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class DeviceTokenPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {

    private static Activity mActivity;

    public DeviceTokenPlugin(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onMethodCall(MethodCall call, final MethodChannel.Result result) {
        String method = call.method;
        // Final so that the anonymous listener can fill it after onMethodCall has already
        // returned.
        final Map<String, Object> dataMap = new HashMap<>();
        if (TextUtils.equals("firebaseTokenCall", method)) {
            // Runs on every call, before FirebaseInstallations.getInstance(), which needs a
            // default Firebase app to exist.
            FirebaseApp.initializeApp(mActivity);
            // Passing false lets the library return a cached token that is still valid instead of
            // forcing a fresh one from the server.
            FirebaseInstallations.getInstance().getToken(false).addOnCompleteListener(new OnCompleteListener<InstallationTokenResult>() {
                @Override
                public void onComplete(Task<InstallationTokenResult> task) {
                    // A successful, non-null result replies with {"token": <token>}; anything
                    // else replies with an error.
                    if (task.isSuccessful() && task.getResult() != null) {
                        Log.d("Installations", "设备令牌已获取");
                        dataMap.put("token", task.getResult().getToken());
                        result.success(dataMap);
                    } else {
                        Log.e("Installations", "Unable to get Installation auth token");
                        Exception e = task.getException();
                        // Falls back to a fixed message when the failed task carries no exception.
                        result.error("TOKEN_UNAVAILABLE", e != null ? e.getMessage() : "Unable to get Installation auth token", null);
                    }
                }
            });
        } else {
            result.notImplemented();
        }
    }

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        final MethodChannel channel = new MethodChannel(binding.getBinaryMessenger(), "firebaseToken");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
    }
}
