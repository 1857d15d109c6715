package com.zalnotra.room;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the TalkCloud classroom SDK's room session (the vendor SDK can't be had here): the
 * students' trophy counts by peer id, as the room's messages fill them (none arrive here).
 */
public class RoomSession {
    private static final RoomSession INSTANCE = new RoomSession();
    private final Map<String, Object> studentTrophy = new HashMap<>();

    public static RoomSession getInstance() {
        return INSTANCE;
    }

    public Map<String, Object> getStudentTrophy() {
        return studentTrophy;
    }
}
