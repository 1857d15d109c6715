/*
 * Holds a reward event: an int type with named codes STAR, PRISE and HEART, an animation int, and
 * per-user rewards.
 */
package com.lorlavio.liveroom.socket.receive;

import java.util.List;

public class CmdMessage24Content {
    public static final int STAR = 999;
    public static final int PRISE = 1;
    public static final int HEART = 2;

    public int type;

    public int animation;
    public List<RewardBean> reward;

    public static class RewardBean {
        public long userId;
        public int count;
        public int resourceId;
    }
}
