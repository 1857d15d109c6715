/*
 * Bridges Flutter to a classroom room library over the tkcloud.lorlavio.com/channel method
 * channel. Each of the four supported method names maps to a private helper. The helper reads the
 * arguments map and configures or calls the RoomClient and FunctionSetManage singletons, using the
 * activity stored by the constructor. The reply is a null success once the helper returns. The
 * upload permission for device-test results is one shared setting, written by both
 * enterDeviceTesting and allowUploadCheckResult.
 */
package com.fenlarix.chinese.plugin;

import android.app.Activity;
import android.widget.Toast;

import com.zalnotra.room.RoomClient;
import com.zalnotra.tools.CrashHandler;
import com.zalnotra.tools.FunctionSetManage;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class VelmeRenPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {

    private static Activity mActivity;

    public VelmeRenPlugin(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        Map<String, Object> map = (Map) call.arguments();
        if (call.method.equals("enterClassRoom")) {
            patrolClassRoom(map);
        } else if (call.method.equals("enterDeviceTesting")) {
            enterDynamicDeviceTest(map);
        } else if (call.method.equals("allowUploadCheckResult")) {
            allowUploadCheckResult(map);
        } else if (call.method.equals("joinPlayBackRoom")) {
            jumpPlayBackRoom(map);
        } else {
            result.notImplemented();
            // Returns early because a method channel result may be answered only once; falling
            // through would also send success.
            return;
        }
        result.success(null);
    }

    //进入课堂
    private void patrolClassRoom(Map<String, Object> map) {
        Toast.makeText(mActivity, "正在载入直播画面，请稍候", Toast.LENGTH_LONG).show();
        // 设置房间属性
        Map<String, Object> roomMap = new HashMap<>();
        roomMap.put("host", "global.talk-cloud.net");
        roomMap.put("port", 443);
        //课堂编号
        roomMap.put("serial", map.get("tkClassId"));
        //客户端类型
        roomMap.put("clientType", 2);
        //课堂内显示的名字
        roomMap.put("nickname", map.get("username"));
        //用户角色
        roomMap.put("userrole", 2);
        //自定义用户 id
        roomMap.put("userid", map.get("userId"));
        //是否不允许录课
        roomMap.put("norecord", map.get("norecord"));
        // When extParams is present, every entry other than endClassUrl is appended to that URL as
        // a query parameter. For entries endClassUrl=E, a=1 and b=2 the result is E?a=1&b=2, with
        // the order of a and b set by the map's iteration order. endClassUrl must be present,
        // since a null String makes the StringBuilder constructor throw, and every other value
        // must be a String for the cast.
        if (map.get("extParams") != null) {
            Map<String, Object> extMap = (Map<String, Object>) map.get("extParams");
            String endClassRoomUrl = (String) extMap.get("endClassUrl");
            StringBuilder sb = new StringBuilder(endClassRoomUrl);
            int index = 0;
            for (String key : extMap.keySet()) {
                if (key.equals("endClassUrl")) {
                    continue;
                }
                if (index == 0) {
                    sb.append("?");
                } else {
                    sb.append("&");
                }
                sb.append(key + "=" + (String) extMap.get(key));
                index++;
            }
            String urlMulti = sb.toString();
            //显示直播结束的提示网页
            RoomClient.getInstance().showEndClassWebPage(true);
            //下课之后的跳转地址
            RoomClient.getInstance().endClassUrl(urlMulti);
        }
        //传入参数,进入指定课堂
        RoomClient.getInstance().joinRoom(mActivity, roomMap);
        //注册崩溃处理
        new CrashHandler(mActivity);
    }

    // 进入设备检测
    private void enterDynamicDeviceTest(Map<String, Object> map) {

        // Read from the userId key and passed on as the user name argument.
        String userName = (String) map.get("userId");
        String domain = (String) map.get("domain");
        // Unboxed from the argument map, so uploadEnable must be present as a boolean.
        boolean uploadEnable = (boolean) map.get("uploadEnable");
        //是否允许上传
        FunctionSetManage.getInstance().setReportDeviceTest(uploadEnable);
        //进入动态层设备检测
        RoomClient.getInstance().joinDynamicDeviceTesting(mActivity, domain, String.valueOf(userName));
    }

    //设置是否允许上传检测结果
    private void allowUploadCheckResult(Map<String, Object> map) {
        // Same rule applies here: allow must be a non-null boolean.
        boolean allow = (boolean) map.get("allow");
        //是否允许上传
        FunctionSetManage.getInstance().setReportDeviceTest(allow);
    }

    //观看回放
    private void jumpPlayBackRoom(Map<String, Object> map) {
        // 设置房间属性
        Map<String, Object> roomMap = new HashMap<>();
        // Playback uses the same host as a live room but sets no port, client type or user role.
        roomMap.put("host", "global.talk-cloud.net");
        //回放路径
        roomMap.put("path", map.get("path"));
        // 课堂编号
        roomMap.put("serial", map.get("tkClassId"));
        // 用户 id
        roomMap.put("userid", map.get("userId"));
        // 视频名称
        roomMap.put("recordtitle", map.get("recordTitle"));
        //传入参数,进入指定课堂
        RoomClient.getInstance().joinPlayBackRoom(mActivity, roomMap);
    }

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        final MethodChannel channel = new MethodChannel(binding.getBinaryMessenger(), "tkcloud.lorlavio.com/channel");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
    }

}
