/*
 * Joins a classroom through the RoomClient singleton when Dart calls enterClassRoom on the
 * "tkcloud.lorlavio.com/channel" channel, turning the call arguments into connection parameters.
 * The reply is sent as soon as joinRoom has been called, not when the join completes; the join
 * result code is only logged. Room events surface only as toasts for class dismissal and kick-out.
 * registerWith must run first because it stores the activity that joinRoom uses.
 */
package com.example.connectapp.plugin;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.zalnotra.interfaces.JoinmeetingCallBack;
import com.zalnotra.interfaces.MeetingNotify;
import com.zalnotra.room.RoomClient;
import com.zalnotra.tools.FunctionSetManage;
import com.example.connectapp.R;
import com.example.connectapp.constants.TkConstants;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.HashMap;
import java.util.Map;

import org.xutils.common.util.LogUtil;

public class VelmeRenPlugin implements MethodChannel.MethodCallHandler {

  private static Activity activity;
  private PluginRegistry.Registrar mRegistrar;

  private VelmeRenPlugin(PluginRegistry.Registrar registrar) {
    this.mRegistrar = registrar;
  }

  public static void registerWith(PluginRegistry.Registrar registrar) {
    MethodChannel channel = new MethodChannel(registrar.messenger(), "tkcloud.lorlavio.com/channel");
    channel.setMethodCallHandler(new VelmeRenPlugin(registrar));
    activity = registrar.activity();
  }

  @Override
  public void onMethodCall(MethodCall call, MethodChannel.Result result) {
    Map<String, Object> argsMap = (Map<String, Object>) call.arguments();

    // Any other method name is answered with notImplemented.
    if (call.method.equals("enterClassRoom")) {
      patrolClassRoom(argsMap);
      result.success(null);
    } else {
      result.notImplemented();
    }
  }

  private void patrolClassRoom(Map<String, Object> args) {
    Toast.makeText(mRegistrar.context(), "正在载入直播画面，请稍候", Toast.LENGTH_LONG).show();

    // Host and port 443 are fixed; serial, nickname and userid are copied from the tkClassId,
    // username and userId arguments, while clientType and userrole are always 2.
    Map<String, Object> params = new HashMap<>();
    params.put("host", "global.talk-cloud.net");
    params.put("port", 443);
    params.put("serial", args.get("tkClassId"));
    params.put("clientType", 2);
    params.put("nickname", args.get("username"));
    params.put("userrole", 2);
    params.put("userid", args.get("userId"));

    FunctionSetManage.getInstance().setAppName(R.string.app_name);
    FunctionSetManage.getInstance().setAppLogo(R.mipmap.ic_launcher);

    // Each call registers a new listener pair on the shared RoomClient instance before joining;
    // most notify callbacks are left empty.
    RoomClient.getInstance().regiestInterface(new MeetingNotify() {
      @Override
      public void onLeftRoomComplete() {
      }

      @Override
      public void joinRoomComplete() {
      }

      @Override
      public void onCameraDidOpenError() {

      }

      @Override
      public void onClassBegin() {

      }

      @Override
      public void onClassDismiss() {
        Toast.makeText(mRegistrar.context(), "课程结束", Toast.LENGTH_LONG).show();
      }

      @Override
      public void onKickOut(int reason, String errMsg) {
        Log.e("onKickOut", errMsg);
        LogUtil.e("onKickOut--" + errMsg);
        // The incoming errMsg is logged and then replaced by a fixed message for each known code,
        // so 401 shows the course-ended text and any unknown reason shows an empty toast.
        switch (reason) {
          case TkConstants.KICK_OUT:
            errMsg = "您已被老师请出教室";
            break;
          case TkConstants.SAME_IDENTITY:
            errMsg = "有相同身份的用户进入";
            break;
          case TkConstants.COURSE_END:
            errMsg = "当前课程已结束";
            break;
          case TkConstants.COURSE_CANCEL:
            errMsg = "当前课程已被取消";
            break;
          default:
            errMsg = "";
            break;
        }
        Toast.makeText(mRegistrar.context(), errMsg, Toast.LENGTH_LONG).show();
      }

      @Override
      public void onEnterRoomFailed(int reason, String errorMsg) {
      }

      @Override
      public void onWarning(int waring) {

      }
    }, new JoinmeetingCallBack() {
      @Override
      public void callBack(int code) {
        // The join result code goes only to the log; Dart has already received its reply.
        LogUtil.e("callBack--" + code);
      }
    });
    //加入教室
    RoomClient.getInstance().joinRoom(activity, params);
  }
}
