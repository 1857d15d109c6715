/*
 * Answers device and network queries from Flutter on the deviceInfo/plugin channel. Each known
 * method name reads one value from helper utilities and replies with a map holding it under the
 * key "res". isClientInstalled is the only method that reads the call's arguments, taking a
 * package name from them. The activity given to the constructor is kept in a static field and is
 * used for the package check and the device ID.
 */
package com.fenlarix.chinese.plugin;

import android.app.Activity;

import com.blankj.utilcode.util.NetworkUtils;
import com.example.connectapp.util.PhoneUtils;
import com.fenlarix.chinese.util.PlatformUtil;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class DeviceInfoPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {

    private static Activity mActivity;

    public DeviceInfoPlugin(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // Only isClientInstalled reads this map, so calls made without arguments still work for
        // the other methods.
        Map<String, Object> map = (Map) call.arguments();
        Map<String, Object> resultMap = new HashMap<>();
        // Kept as the reply for any network type that the inner switch does not list.
        String networkType = "UNKNOW";
        switch (call.method) {
            //网络类型
            case "networkType":
                NetworkUtils.NetworkType type = NetworkUtils.getNetworkType();
                switch (type) {
                    case NETWORK_WIFI:
                        networkType = "WIFI";
                        break;
                    case NETWORK_5G:
                        networkType = "WWAN5G";
                        break;
                    case NETWORK_4G:
                        networkType = "WWAN4G";
                        break;
                    case NETWORK_3G:
                        networkType = "WWAN3G";
                        break;
                    case NETWORK_2G:
                        networkType = "WWAN2G";
                        break;
                }
                resultMap.put("res", networkType);
                result.success(resultMap);
                break;
            //设备类型
            case "deviceModel":
                // Tablet is checked first, so a device that passes both checks reports "Android
                // Pad", and one that passes neither reports "Android Other".
                String device = PhoneUtils.isTablet() ? "Android Pad" : (PhoneUtils.isPhone() ? "Android Phone" : "Android Other");
                resultMap.put("res", device);
                result.success(resultMap);
                break;
            //电信运营商
            case "telecomOperators":
                String telecomOperators = PhoneUtils.getSimOperatorName();
                resultMap.put("res", telecomOperators);
                result.success(resultMap);
                break;
            //是否安装了对应的客户端
            case "isClientInstalled":
                // String.valueOf turns a missing packageName into the text "null" rather than
                // throwing.
                String packageName = String.valueOf(map.get("packageName"));
                boolean scheme = PlatformUtil.isClientInstalled(mActivity, packageName);
                resultMap.put("res", scheme);
                result.success(resultMap);
                break;
            //设备ID
            case "deviceId":
                String deviceId = PhoneUtils.getDeviceId(mActivity);
                resultMap.put("res", deviceId);
                result.success(resultMap);
                break;
        }
    }

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        final MethodChannel channel = new MethodChannel(binding.getBinaryMessenger(), "deviceInfo/plugin");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
    }
}
