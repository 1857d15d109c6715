/*
 * A Flutter plugin that answers the "getRefreshRate" call on the "fps" channel with the default
 * display's refresh rate as a float. It reads the rate through the context stored at registration,
 * on either the engine or the legacy path.
 */
package com.lib.fps.fps;

import android.content.Context;
import android.view.WindowManager;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

public class FpsPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
  private MethodChannel channel;
  private Context context;

  @Override
  public void onAttachedToEngine(FlutterPluginBinding flutterPluginBinding) {
    // The application context is kept so the window manager can be fetched again on each call.
    context = flutterPluginBinding.getApplicationContext();
    channel = new MethodChannel(flutterPluginBinding.getFlutterEngine().getDartExecutor(), "fps");
    channel.setMethodCallHandler(this);
  }

  // Registration for the legacy embedding API.
  public static void registerWith(PluginRegistry.Registrar registrar) {
    final MethodChannel channel = new MethodChannel(registrar.messenger(), "fps");
    final FpsPlugin plugin = new FpsPlugin();
    // The legacy path never calls onAttachedToEngine, so it sets the context itself, and
    // onMethodCall depends on that.
    plugin.context = registrar.context();
    channel.setMethodCallHandler(plugin);
  }

  @Override
  public void onMethodCall(MethodCall call, MethodChannel.Result result) {
    if (call.method.equals("getRefreshRate")) {
      try {
        WindowManager windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        float refreshRate = windowManager.getDefaultDisplay().getRefreshRate();
        result.success(refreshRate);
      } catch (Exception e) {
        // Any failure, such as a null window service, is answered with null instead of an error,
        // so Dart receives a null rate.
        result.success(null);
      }
    } else {
      result.notImplemented();
    }
  }

  @Override
  public void onDetachedFromEngine(FlutterPluginBinding binding) {
    channel.setMethodCallHandler(null);
  }
}
