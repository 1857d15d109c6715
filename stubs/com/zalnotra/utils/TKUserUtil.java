package com.zalnotra.utils;

import com.velmeren.room.TKRoomManager;

/**
 * Stand-in for the TalkCloud classroom SDK's own-user helper (the vendor SDK can't be had here): the
 * room manager's own user; role 0 is the teacher, 1 the assistant.
 */
public class TKUserUtil {

    public static String mySelf_peerId() {
        return TKRoomManager.getInstance().getMySelf().peerId;
    }

    public static boolean mySelf_isTeacher() {
        return TKRoomManager.getInstance().getMySelf().role == 0;
    }

    public static boolean mySelf_isAssistant() {
        return TKRoomManager.getInstance().getMySelf().role == 1;
    }
}
