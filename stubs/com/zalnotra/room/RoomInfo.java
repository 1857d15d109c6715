package com.zalnotra.room;

/**
 * Stand-in for the TalkCloud classroom SDK's room settings (the vendor SDK can't be had here). The
 * room's configuration never arrives here, so the trophy cap stays 0, which means no cap.
 */
public class RoomInfo {
    private static final RoomInfo INSTANCE = new RoomInfo();
    private int maxtrophies;

    public static RoomInfo getInstance() {
        return INSTANCE;
    }

    public int getMaxtrophies() {
        return maxtrophies;
    }
}
