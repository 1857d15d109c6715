package im.zego.zegoexpress.callback;

import org.json.JSONObject;

/** Stand-in for the ZEGO Express SDK's login result callback (the vendor SDK can't be had here): 0 is a login. */
public interface IZegoRoomLoginCallback {
    void onRoomLoginResult(int errorCode, JSONObject extendedData);
}
