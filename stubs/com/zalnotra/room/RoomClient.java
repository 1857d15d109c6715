package com.zalnotra.room;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zalnotra.interfaces.JoinmeetingCallBack;
import com.zalnotra.interfaces.MeetingNotify;

import java.util.Map;

/**
 * Stand-in for the TalkCloud classroom SDK's room client (the vendor SDK can't be had here). A join
 * with a class serial and a nickname succeeds: the callback hears 0 and the listener
 * joinRoomComplete; without them it fails as the SDK's parameter check would. The SDK's own screens
 * (the after-class page, its device test and the playback room) are not here: what they are given is
 * kept and logged.
 */
public class RoomClient {
    private static final RoomClient INSTANCE = new RoomClient();
    private final Handler main = new Handler(Looper.getMainLooper());
    private MeetingNotify notify;
    private JoinmeetingCallBack callBack;
    private boolean showEndClassWebPage;
    private String endClassUrl;

    public static RoomClient getInstance() {
        return INSTANCE;
    }

    public void regiestInterface(MeetingNotify notify, JoinmeetingCallBack callBack) {
        this.notify = notify;
        this.callBack = callBack;
    }

    public void joinRoom(Activity activity, Map<String, Object> params) {
        Log.i("StandIn", "TalkCloud joinRoom " + params);
        boolean valid = params.get("serial") != null && params.get("nickname") != null;
        main.post(() -> {
            if (callBack != null) {
                callBack.callBack(valid ? 0 : 3);
            }
            if (notify == null) {
                return;
            }
            if (valid) {
                notify.joinRoomComplete();
            } else {
                notify.onEnterRoomFailed(3, "serial and nickname are required");
            }
        });
    }

    public void showEndClassWebPage(boolean show) {
        showEndClassWebPage = show;
    }

    public void endClassUrl(String url) {
        endClassUrl = url;
        Log.i("StandIn", "TalkCloud after-class page " + (showEndClassWebPage ? url : "(not shown)"));
    }

    public void joinDynamicDeviceTesting(Activity activity, String domain, String userId) {
        Log.i("StandIn", "TalkCloud device test for " + userId + " at " + domain);
    }

    public void joinPlayBackRoom(Activity activity, Map<String, Object> params) {
        Log.i("StandIn", "TalkCloud playback room " + params);
    }
}
