/*
 * Flutter channel handler that enters a live class room as a student, using user details and a
 * signed room id sent from Dart, or quits the room. registerWith must run first because it stores
 * the activity statically, and enterRoom uses that activity. Each enterClassRoom call gets exactly
 * one reply, guarded by clearing the stored result.
 */
package com.example.connectapp.plugin;

import android.app.Activity;
import android.util.Log;

import com.baijiayun.groupclassui.InteractiveClassUI;
import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.Map;

public class BaiJiaCloudPlugin implements MethodChannel.MethodCallHandler {
  private static Activity mActivity;
  private PluginRegistry.Registrar mRegistrar;
  private static LiveRoom mLiveRoom;
  /**
   * Result of the pending enterClassRoom call; it is nulled after the first reply so success and
   * error never both answer the same call.
   */
  private MethodChannel.Result mEnterResult;


  private BaiJiaCloudPlugin(PluginRegistry.Registrar registrar) {
    this.mRegistrar = registrar;
  }

  public static void registerWith(PluginRegistry.Registrar registrar) {
    MethodChannel channel = new MethodChannel(registrar.messenger(), "bjcloud.lorlavio.com/channel");
    channel.setMethodCallHandler(new BaiJiaCloudPlugin(registrar));
    mActivity = registrar.activity();
    LiveSDK.customEnvironmentPrefix = "YOUR_ENVIRONMENT_PREFIX";
  }

  @Override
  public void onMethodCall(MethodCall call, MethodChannel.Result result) {
    Map<String, Object> argsMap= (Map<String, Object>) call.arguments();
    if (call.method.equals("enterClassRoom")) {
      mEnterResult = result;
      enterClassRoom(argsMap);
      // Success is sent as soon as enterRoom returns, unless the error callback already fired
      // synchronously and cleared the result; a later asynchronous error finds it null and is only
      // logged.
      if (mEnterResult != null) {
        mEnterResult.success(null);
        mEnterResult = null;
      }
    } else if(call.method.equals("leaveClassRoom")){
      quitRoom();
      result.success(null);
    } else {
      result.notImplemented();
    }
  }

  private void enterClassRoom(Map<String, Object> argsMap) {
    // Each argument is cast to String; roomId must hold a decimal number or Long.parseLong throws
    // NumberFormatException.
    String userId= (String) argsMap.get("userId");
    String username=(String) argsMap.get("username");
    String avatar= (String) argsMap.get("avatar");
    String roomId= (String) argsMap.get("roomId");
    String sign= (String) argsMap.get("sign");

    // The user always joins with the Student type, whatever the caller sends.
    InteractiveClassUI.LiveRoomUserModel user = new InteractiveClassUI.LiveRoomUserModel(username,avatar,userId,LPConstants.LPUserType.Student);
    InteractiveClassUI.enterRoom(mActivity, Long.parseLong(roomId), sign, user, new InteractiveClassUI.InteractiveClassEnterRoomListener() {
      @Override
      public void onError(String message) {
        Log.e("进直播间错误回调:",message + "");
        if (mEnterResult != null) {
          mEnterResult.error("enterClassRoom", message, null);
          mEnterResult = null;
        }
      }
    });
  }

  private void quitRoom() {
    if(mLiveRoom != null){
      mLiveRoom.quitRoom();
    }
  }

}
