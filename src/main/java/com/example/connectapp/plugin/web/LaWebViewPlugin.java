/*
 * Serves the "laWebView/plugin" channel. Each "openWebView" call starts WebActivity with the url
 * and title as intent extras and answers true at once, without waiting for the page.
 */
package com.example.connectapp.plugin.web;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.example.connectapp.WebActivity;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.Map;

/**
 * Opens a web page in WebActivity: "openWebView" with "url" and an optional "title".
 */
public class LaWebViewPlugin implements MethodChannel.MethodCallHandler {
  private final Activity activity;

  private LaWebViewPlugin(Activity activity) {
    this.activity = activity;
  }

  public static void registerWith(PluginRegistry.Registrar registrar) {
    MethodChannel channel = new MethodChannel(registrar.messenger(), "laWebView/plugin");
    channel.setMethodCallHandler(new LaWebViewPlugin(registrar.activity()));
  }

  @Override
  public void onMethodCall(MethodCall call, MethodChannel.Result result) {
    if (TextUtils.equals("openWebView", call.method)) {
      Map<String, Object> argsMap = call.arguments();
      Intent intent = new Intent(activity, WebActivity.class);
      intent.putExtra(WebActivity.ARG_URL, (String) argsMap.get("url"));
      // A call with no "title" key puts a null String under ARG_TITLE.
      intent.putExtra(WebActivity.ARG_TITLE, (String) argsMap.get("title"));
      activity.startActivity(intent);
      // true only means the activity was started; nothing later reports the page loading or
      // closing.
      result.success(true);
    } else {
      // Any other method name is answered with notImplemented.
      result.notImplemented();
    }
  }
}
