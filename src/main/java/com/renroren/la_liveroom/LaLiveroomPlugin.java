/*
 * Bridges the Flutter channel "la_liveroom" to the native live-room library. onMethodCall routes
 * each method name to a handler that reads the argument map and replies through the call's Result.
 * Before entering a room or starting device detection, the handlers rewrite the static AppConfig
 * hosts from the room URL and re-run ApiServiceHelper.setup, so each call leaves the hosts set for
 * whatever runs next. The Activity, context, pending scan Result and both result launchers are
 * static, because onAttachedToEngine registers a new instance as handler while activity callbacks
 * reach the engine's own instance. A scan call stores its Result, and the shared crop callback
 * later answers it.
 */
package com.renroren.la_liveroom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;

import com.lorlavio.android.flat.camera.CameraActivity;
import com.lorlavio.android.flat.crop.CropActivity;
import com.lorlavio.android.flat.crop.CropArgument;
import com.lorlavio.android.flat.crop.CroppedResult;
import com.lorlavio.liveroom.LiveRoom;
import com.lorlavio.liveroom.config.AppConfig;
import com.lorlavio.liveroom.http.DomainUtils;
import com.lorlavio.liveroom.service.ApiServiceHelper;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;

public class LaLiveroomPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {
    static String TAG = "LaLiveroomPlugin";
    public static Context mContext;
    public static Activity mActivity;
    /**
     * Result of the most recent scanWithConfiguration call; a second scan replaces it, and the
     * callback answers only the Result stored at that moment.
     */
    static MethodChannel.Result methodResult;

    //相机返回结果
    static ActivityResultCallback callback = new ActivityResultCallback<CroppedResult>() {
        // Both the camera and the crop launcher report through this one callback, so either flow
        // ends here.
        @Override
        public void onActivityResult(CroppedResult result) {
            Log.e(TAG, "onActivityResultCrop: " + result);
            // The reply has the shape {scans: [{enhancedUrl: <url>}]}, a one-element list holding
            // only the enhanced image URL.
            Map map = new HashMap();
            Map map1 = new HashMap();
            map1.put("enhancedUrl", result.getEnhancedUrl());
            map.put("scans", Collections.singletonList(map1));
            // No Result is stored until a scan call has run, so a callback arriving before one is
            // not forwarded.
            if(methodResult != null){
                methodResult.success(map);
            }
        }
    };

    /**
     * The three arrays are read in parallel by index, so the same index must name matching API,
     * data and gateway hosts; index 2 is the fallback when neither of the first two API hosts
     * appears in a room URL.
     */
    String[] apiHosts = {"https://testb-classroom.school.example", "https://testd-classroom.school.example", "https://classroom.school.example"};
    String[] dataHosts = {"https://testb-datatransfer.school.example", "https://testd-datatransfer.school.example", "https://datatransfer.school.example"};
    String[] gatewayHosts = {"https://testb-classroom-gateway.school.example", "https://testd-classroom-gateway.school.example", "https://classroom-gateway.school.example"};

    public LaLiveroomPlugin() {
    }

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
        // Only the application context is known here; mActivity is filled in later by
        // onAttachedToActivity.
        mContext = flutterPluginBinding.getApplicationContext();
        MethodChannel channel = new MethodChannel(flutterPluginBinding.getFlutterEngine().getDartExecutor(), "la_liveroom");
        // A fresh instance becomes the handler, so it sees Activity state only through the static
        // fields set on the engine's instance.
        channel.setMethodCallHandler(new LaLiveroomPlugin());

    }

    // Registration for the legacy (pre-1.12) Android embedding.
    public static void registerWith(PluginRegistry.Registrar registrar) {
        mActivity = registrar.activity();
        // Launchers are created only when the host Activity is a ComponentActivity; otherwise the
        // static launchers keep whatever value they had.
        if (mActivity instanceof ComponentActivity) {
            cameraActivityResultLauncher = CameraActivity.Companion.create((ComponentActivity) mActivity, callback); // 相机拍摄
            cropActivityResultLauncher = CropActivity.Companion.create((ComponentActivity) mActivity, callback); // 相册图片扫描
        }
        MethodChannel channel = new MethodChannel(registrar.messenger(), "la_liveroom");
        channel.setMethodCallHandler(new LaLiveroomPlugin());
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        if (call.method.equals("getPlatformVersion")) {
            // Replies with "Android " followed by the OS release string.
            result.success("Android " + android.os.Build.VERSION.RELEASE);
            return;
        }

        // toLogin answers once the login screen has been requested.
        if (call.method.equals("toLogin")) {
            // The Activity is started in a new task; when no Activity is attached, nothing is
            // launched, yet the call still replies success.
            if (mActivity != null) {
                Intent intent = new Intent(mActivity, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mActivity.startActivity(intent);
            }
            result.success(null);
            return;
        } else if (call.method.equals("scanWithConfiguration")) {
            scanWithConfiguration(call, result);
            return;
        }

        // Names not matched so far go to the room and device handlers; anything else gets
        // notImplemented, which the Dart side sees as a missing-plugin error.
        if (call.method.equals("enterClassRoom")) {
            enterClassRoom(call, result);
        } else if (call.method.equals("startDeviceDetect")) {
            startDeviceDetect(call, result);
        } else if (call.method.equals("alreadyTest")) {
            alreadyTest(call, result);
        } else {
            result.notImplemented();
        }
    }

    //判断是否已经检测过
    private void alreadyTest(MethodCall call, MethodChannel.Result result) {
        if (mActivity == null) {
            return;
        }
        // Replies {result: <boolean>} with LiveRoom's check against the current Activity.
        boolean alreadyTest = LiveRoom.getInstance().alreadyTest(mActivity);
        Map map = new HashMap();
        map.put("result", alreadyTest);
        result.success(map);
    }


    //开始采集
    private void scanWithConfiguration(MethodCall call, MethodChannel.Result methodResult) {
        // Kept in the static field so the crop callback, which runs outside this call, can reply
        // to it later.
        LaLiveroomPlugin.methodResult = methodResult;
        if (mActivity == null) {
            return;
        }
        Map arguments = (Map) call.arguments;
        //是否是相册导入图片
        if ("image".equals((String) arguments.get("source"))) {
            String sourceImageUrl = (String) arguments.get("sourceImageUrl");
            cropActivityResultLauncher.launch(new CropArgument(sourceImageUrl, true));
        } else {
            cameraActivityResultLauncher.launch(Unit.INSTANCE);
        }

    }

    //进入教室
    private void enterClassRoom(MethodCall call, MethodChannel.Result result) {
        if (mActivity == null) {
            return;
        }
        Map arguments = (Map) call.arguments;
        String roomUrl = (String) arguments.get("roomUrl");
        // name is the room URL's domain suffix, substituted into all three hosts once the
        // environment branch has run.
        String name = ApiServiceHelper.extractDomainSuffix(roomUrl);
        // The two academy matches are checked first and set their own API_HOST. DATA_HOST and
        // GATEWAY_HOST start from the default environment's, as on a first entry.
        if (roomUrl.contains("test234-classroom.academy.example")) {
            AppConfig.API_HOST = "https://test234-classroom.academy.example";
            AppConfig.DATA_HOST = dataHosts[2];
            AppConfig.GATEWAY_HOST = gatewayHosts[2];
        } else if (roomUrl.contains("test236-classroom.academy.example")) {
            AppConfig.API_HOST = "https://test236-classroom.academy.example";
            AppConfig.DATA_HOST = dataHosts[2];
            AppConfig.GATEWAY_HOST = gatewayHosts[2];
        } else if (roomUrl.contains(apiHosts[0])) {
            AppConfig.API_HOST = apiHosts[0];
            AppConfig.DATA_HOST = dataHosts[0];
            AppConfig.GATEWAY_HOST = gatewayHosts[0];
        } else if (roomUrl.contains(apiHosts[1])) {
            AppConfig.API_HOST = apiHosts[1];
            AppConfig.DATA_HOST = dataHosts[1];
            AppConfig.GATEWAY_HOST = gatewayHosts[1];
        } else {
            AppConfig.API_HOST = apiHosts[2];
            AppConfig.DATA_HOST = dataHosts[2];
            AppConfig.GATEWAY_HOST = gatewayHosts[2];
        }
        // Each chosen host, the academy API hosts included, has its domain replaced by name.
        AppConfig.API_HOST = DomainUtils.replaceDomainInUrl(AppConfig.API_HOST, name);
        AppConfig.DATA_HOST = DomainUtils.replaceDomainInUrl(AppConfig.DATA_HOST, name);
        AppConfig.GATEWAY_HOST = DomainUtils.replaceDomainInUrl(AppConfig.GATEWAY_HOST, name);
        // setup runs after the rewrite so the HTTP layer is built on the final DATA_HOST and the
        // same suffix.
        ApiServiceHelper.setup(mActivity, AppConfig.DATA_HOST, name);
        // With the scheme removed, split[0] is the host; for host/a/b/c/pwd?x=1, split[4] is
        // "pwd?x=1".
        String s = roomUrl.replace("https://", "").replaceAll("http://", "");
        String[] split = s.split("/");
        if (split != null) {
            // the password is taken from the fifth path segment
            if (split.length < 5) {
                // Fewer than five parts replies with an error and returns before joining, which
                // keeps the split[4] read below in range.
                result.error("参数错误", null, null);
                return;
            }
        }
        HashMap map = new HashMap<>();
        map.put("roomUuid", arguments.get("roomId"));
        // A role of "7", compared as text, is sent to the room as "3"; any other role, null
        // included, passes through unchanged.
        if (arguments.get("role") != null && arguments.get("role").toString().equals("7")) {
            map.put("role", "3");
        } else {
            map.put("role", arguments.get("role"));
        }
        map.put("userUuid", arguments.get("userId"));
        map.put("userName", arguments.get("username"));
        // Query parameters after the last "?" become the "extension" map; for example
        // "...?a=1&b=2" gives {a=1, b=2}, and the key is left out when there are none.
        Map urlParamsToMap = StringFlutterUtils.getUrlParamsToMap(StringFlutterUtils.getLinkedParams(s));
        if (urlParamsToMap.size() != 0) {
            map.put("extension", urlParamsToMap);
        }

        // Any query string is cut off, so "pwd?x=1" becomes "pwd".
        map.put("password", split[4].split("\\?")[0]);
        // The Flutter call stays pending until joinRoom calls back with success or fail.
        LiveRoom.getInstance().joinRoom(mActivity, map, new LiveRoom.CallBack() {
            @Override
            public void success(Map map) {
                result.success(null);
            }

            @Override
            public void fail(Map map) {
                // Failure answers the Flutter call with an error.
                result.error(String.valueOf(map.get("message")), null, null);
            }
        });
    }

    /**
     * Chooses hosts the same way as enterClassRoom but without the two academy branches, so an
     * academy URL falls to index 2; no path segments are read and no password is sent.
     */
    private void startDeviceDetect(MethodCall call, MethodChannel.Result result) {
        if (mActivity == null) {
            return;
        }
        Map arguments = (Map) call.arguments;
        String roomUrl = (String) arguments.get("roomUrl");
        String name1 = ApiServiceHelper.extractDomainSuffix(roomUrl);
        if (roomUrl.contains(apiHosts[0])) {
            AppConfig.API_HOST = apiHosts[0];
            AppConfig.DATA_HOST = dataHosts[0];
            AppConfig.GATEWAY_HOST = gatewayHosts[0];
        } else if (roomUrl.contains(apiHosts[1])) {
            AppConfig.API_HOST = apiHosts[1];
            AppConfig.DATA_HOST = dataHosts[1];
            AppConfig.GATEWAY_HOST = gatewayHosts[1];
        } else {
            AppConfig.API_HOST = apiHosts[2];
            AppConfig.DATA_HOST = dataHosts[2];
            AppConfig.GATEWAY_HOST = gatewayHosts[2];
        }
        AppConfig.API_HOST = DomainUtils.replaceDomainInUrl(AppConfig.API_HOST, name1);
        AppConfig.DATA_HOST = DomainUtils.replaceDomainInUrl(AppConfig.DATA_HOST, name1);
        AppConfig.GATEWAY_HOST = DomainUtils.replaceDomainInUrl(AppConfig.GATEWAY_HOST, name1);
        ApiServiceHelper.setup(mActivity, AppConfig.DATA_HOST, name1);
        HashMap map = new HashMap<>();
        map.put("role", arguments.get("role"));
        map.put("userUuid", arguments.get("userId"));
        map.put("userName", arguments.get("username"));
        map.put("source", 1);
        LiveRoom.getInstance().startEnterDeviceDetect(mActivity, map, new LiveRoom.CallBack() {
            @Override
            public void success(Map map) {
                result.success(null);
            }

            @Override
            public void fail(Map map) {
                result.error(String.valueOf(map.get("message")), null, null);
            }
        });
    }

    /**
     * Set by onAttachedToActivity or registerWith; scanWithConfiguration returns early while
     * mActivity is null, before either launcher is used.
     */
    public static ActivityResultLauncher cameraActivityResultLauncher; // 相机拍摄
    public static ActivityResultLauncher cropActivityResultLauncher; // 扫描件裁剪

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding activityPluginBinding) {
        mActivity = activityPluginBinding.getActivity();
        // The cast here has no type check, unlike registerWith, so the attached Activity must be a
        // ComponentActivity.
        cameraActivityResultLauncher = CameraActivity.Companion.create((ComponentActivity) mActivity, callback); // 相机拍摄
        cropActivityResultLauncher = CropActivity.Companion.create((ComponentActivity) mActivity, callback); // 相册图片扫描

    }

    /**
     * These callbacks change no static field, so mActivity and both launchers keep the last
     * attached Activity's values.
     */
    @Override
    public void onDetachedFromActivityForConfigChanges() {

    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding activityPluginBinding) {

    }

    @Override
    public void onDetachedFromActivity() {

    }


    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {

    }
}
