/*
 * Answers three channel methods with device facts, each reply a map whose single key "res" holds a
 * string. Network type comes from NetworkUtils, while device class and SIM operator come from
 * PhoneUtils. Any other method name gets no reply at all.
 */
package com.example.connectapp.plugin;

import android.text.TextUtils;

import com.blankj.utilcode.util.NetworkUtils;
import com.example.connectapp.util.PhoneUtils;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.HashMap;
import java.util.Map;

public class DeviceInfoPlugin implements MethodChannel.MethodCallHandler {

  private DeviceInfoPlugin() {
  }

  public static void registerWith(PluginRegistry.Registrar registrar) {
    final MethodChannel channel = new MethodChannel(registrar.messenger(), "deviceInfo/plugin");
    channel.setMethodCallHandler(new DeviceInfoPlugin());
  }

  @Override
  public void onMethodCall(MethodCall call, MethodChannel.Result result) {
    if (TextUtils.equals(call.method, "networkType")) {
      NetworkUtils.NetworkType n = NetworkUtils.getNetworkType();
      // Fallback kept for any network type the switch below does not list.
      String networkType = "UNKNOW";

      switch (n) {
        case NETWORK_2G:
          // Cellular types join "WWAN" with the generation, so a 4G connection gives "WWAN4G".
          networkType = "WWAN" + "2G";
          break;
        case NETWORK_3G:
          networkType = "WWAN" + "3G";
          break;
        case NETWORK_4G:
          networkType = "WWAN" + "4G";
          break;
        case NETWORK_5G:
          networkType = "WWAN" + "5G";
          break;
        case NETWORK_WIFI:
          networkType = "WIFI";
          break;
      }

      Map map = new HashMap();
      map.put("res", networkType);
      result.success(map);
    } else if (TextUtils.equals(call.method, "deviceModel")) {
      String deviceModel = "Android Other";

      // The tablet check runs first, so a device that passes both checks reports "Android Pad".
      if (PhoneUtils.isTablet()) {
        deviceModel = "Android Pad";
      } else if (PhoneUtils.isPhone()) {
        deviceModel = "Android Phone";
      }

      Map map = new HashMap();
      map.put("res", deviceModel);
      result.success(map);
    } else if (TextUtils.equals(call.method, "telecomOperators")) {
      // The operator name is passed on exactly as PhoneUtils returns it, with no default.
      String operators = PhoneUtils.getSimOperatorName();

      Map map = new HashMap();
      map.put("res", operators);
      result.success(map);
    }
  }
}
