package com.baijiayun.groupclassui;

import android.content.Context;
import android.util.Log;

import com.baijiayun.livecore.context.LPConstants;

/**
 * Stand-in for BaiJiaYun's interactive class UI (the vendor SDK can't be had here): enterRoom
 * checks what the SDK would before opening its room and reports a missing sign through the
 * listener; otherwise it logs the entry with the user model.
 */
public class InteractiveClassUI {

    public interface InteractiveClassEnterRoomListener {
        void onError(String message);
    }

    public static class LiveRoomUserModel {
        public final String userName;
        public final String userAvatar;
        public final String userNumber;
        public final LPConstants.LPUserType userType;

        public LiveRoomUserModel(String userName, String userAvatar, String userNumber, LPConstants.LPUserType userType) {
            this.userName = userName;
            this.userAvatar = userAvatar;
            this.userNumber = userNumber;
            this.userType = userType;
        }

        @Override
        public String toString() {
            return userType + " " + userName + " (" + userNumber + ")";
        }
    }

    public static void enterRoom(Context context, long roomId, String sign, LiveRoomUserModel user, InteractiveClassEnterRoomListener listener) {
        if (sign == null || sign.isEmpty()) {
            listener.onError("sign is empty");
            return;
        }
        Log.i("StandIn", "BaiJiaYun enterRoom " + roomId + " as " + user);
    }
}
