package com.zalnotra.room;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zalnotra.interfaces.JoinmeetingCallBack;
import com.zalnotra.interfaces.MeetingNotify;
import com.zalnotra.weplayer.ui.PlayBackMp4Activity;

import java.io.File;
import java.util.Map;

/**
 * Stand-in for the TalkCloud classroom SDK's room client (the vendor SDK can't be had here). A join
 * with a class serial and a nickname succeeds: the callback hears 0 and the listener
 * joinRoomComplete; without them it fails as the SDK's parameter check would. The playback room opens
 * the app's playback screen on the recording. The SDK's other screens (the after-class page and its
 * device test) are not here: what they are given is kept and logged.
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

    /**
     * Opens the playback screen on the recording: "path" as given when it is a URL or a file here,
     * else on "host"; "recordtitle" is its title, with "serial" and "userid".
     */
    public void joinPlayBackRoom(Activity activity, Map<String, Object> params) {
        Log.i("StandIn", "TalkCloud playback room " + params);
        String host = string(params.get("host"));
        String path = string(params.get("path"));
        String url = path;
        if (path != null && !path.contains("://") && !new File(path).isFile()) {
            url = "https://" + host + "/" + (path.startsWith("/") ? path.substring(1) : path);
        }
        Intent intent = new Intent(activity, PlayBackMp4Activity.class);
        intent.putExtra("mp4Url", url);
        putIfPresent(intent, "mp4Title", params.get("recordtitle"));
        putIfPresent(intent, "recordtitle", params.get("recordtitle"));
        putIfPresent(intent, "serial", params.get("serial"));
        putIfPresent(intent, "user_id", params.get("userid"));
        activity.startActivity(intent);
    }

    private static void putIfPresent(Intent intent, String name, Object value) {
        if (value != null) {
            intent.putExtra(name, String.valueOf(value));
        }
    }

    private static String string(Object value) {
        return value == null ? null : String.valueOf(value);
    }
}
