package com.zalnotra.utils;

import com.zalnotra.ui.holder.VideoItemToMany;

/**
 * Stand-in for the TalkCloud classroom SDK's dual-camera helper (the vendor SDK can't be had here):
 * a second camera's tile has the peer id "userId:camera"; asked for the user id, that gives "userId".
 */
public class DoubleShotUtils {
    private static final DoubleShotUtils INSTANCE = new DoubleShotUtils();

    public static DoubleShotUtils getInstance() {
        return INSTANCE;
    }

    public String getUserId(VideoItemToMany item, boolean userId) {
        String peerid = item.peerid;
        if (userId && peerid != null && peerid.contains(":")) {
            return peerid.substring(0, peerid.indexOf(':'));
        }
        return peerid;
    }
}
