/*
 * Starts the class automatically for the local user when that user is a teacher, the room allows
 * automatic start, and the class has not begun. tryAutoBegin chooses by room type. Type 0 begins
 * at once if the member list is non-empty and otherwise waits for the scheduled start. Types 3, 4
 * and 7 always wait, and any other type does nothing. studentJoin begins type-0 rooms immediately.
 * Beginning cancels any pending wait, sends a delete message naming EveryoneBanChat, publishes
 * ClassBegin to everyone and shows the default whiteboard document. One static timer ensures at
 * most one wait is pending.
 */
package com.zalnotra.utils;

import android.os.CountDownTimer;

import com.talmeno.common.Packager;
import com.talmeno.manage.RoomPubMsgToIdUtil;
import com.talmeno.manage.WhiteBoardManager;
import com.zalnotra.room.RoomControler;
import com.zalnotra.room.RoomInfo;
import com.zalnotra.room.RoomOperation;
import com.zalnotra.room.RoomSession;
import com.velmeren.room.TKRoomManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自动上课功能工具
 */
public final class AutoClassBeginUtil {

    /**
     * Holds the only pending wait. It is cleared when the timer is cancelled or finishes.
     */
    private static CountDownTimer pendingTimer;


    private AutoClassBeginUtil() {
    }

    public static void tryAutoBegin() {
        if (TKUserUtil.mySelf_isTeacher() && !RoomSession.isClassBegin && RoomControler.isAutoClassBegin()) {
            int roomType = RoomInfo.getInstance().getRoomType();
            if (roomType == 0) {
                if (RoomSession.memberList != null && RoomSession.memberList.size() > 0) {
                    doAutoBegin();
                } else {
                    waitUntilClassStartTime(AutoClassBeginUtil::doAutoBegin);
                }
            } else if (roomType == 3
                    || roomType == 7
                    || roomType == 4) {
                waitUntilClassStartTime(AutoClassBeginUtil::doAutoBegin);
            }
        }
    }

    /**
     * Applies the same three conditions as tryAutoBegin but acts only for room type 0. Other types
     * start only through the timer.
     */
    public static void studentJoin() {
        if (TKUserUtil.mySelf_isTeacher() && !RoomSession.isClassBegin && RoomControler.isAutoClassBegin()) {
            if (RoomInfo.getInstance().getRoomType() == 0) {
                doAutoBegin();
            }
        }
    }

    /**
     * Cancelling first stops an armed timer from publishing a second ClassBegin after this one.
     */
    private static void doAutoBegin() {
        cancelPendingTimer();
        liftChatBan();
        publishClassBegin();
        showDefaultPage();
    }

    private static void cancelPendingTimer() {
        if (pendingTimer != null) {
            pendingTimer.cancel();
            pendingTimer = null;
        }
    }

    private static void liftChatBan() {
        HashMap<String, Object> map2 = new HashMap<>();
        List<String> hideList = new ArrayList<>();
        hideList.add("EveryoneBanChat");
        map2.put("except", hideList);
        // The "except" list names EveryoneBanChat as the message to delete.
        TKRoomManager.getInstance().delMsg("__AllAll", "__AllAll", "__none", map2);
    }

    private static void publishClassBegin() {
        try {
            JSONObject jsonObject = new JSONObject().put("recordchat", true);
            // The data object sets "recordchat" to true in the ClassBegin message sent to
            // everyone.
            TKRoomManager.getInstance().pubMsg("ClassBegin", "ClassBegin", RoomPubMsgToIdUtil.getInstance().getToAll(), jsonObject, true, "", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void showDefaultPage() {
        // The default document is packaged into page data and sent as a JSON string so all clients
        // show that page.
        JSONObject data = Packager.pageSendData(WhiteBoardManager.getInstance().getDefaultFileDoc());
        TKRoomManager.getInstance().pubMsg("ShowPage", "DocumentFilePage_ShowPage", RoomPubMsgToIdUtil.getInstance().getToAll(), data.toString(), true,null, null);
    }

    /**
     * 服务器时间已到上课时间时立即执行，否则等到上课时间再执行
     */
    private static void waitUntilClassStartTime(Runnable callback) {
        cancelPendingTimer();
        // Both times are treated as seconds, because the difference is multiplied by 1000 for the
        // timer. The server time is a stored snapshot, so the delay counts from when that value
        // was last set.
        long classStartTime = RoomInfo.getInstance().starttime;
        long serviceTime = RoomOperation.serviceTime;
        if (serviceTime >= classStartTime) {
            callback.run();
        } else {
            // Example: start 1000 and server time 940 give a 60000 ms timer. Its tick interval
            // equals the whole duration, so only onFinish matters.
            final long delay = classStartTime - serviceTime;
            CountDownTimer timer = new CountDownTimer(delay * 1000, delay * 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    // The field is cleared before the callback runs, so the callback's
                    // cancelPendingTimer finds nothing left to cancel.
                    pendingTimer = null;
                    // Checked again because the class may have begun by other means during the
                    // wait.
                    if (!RoomSession.isClassBegin) {
                        callback.run();
                    }
                }
            };
            pendingTimer = timer;
            timer.start();
        }
    }

}
