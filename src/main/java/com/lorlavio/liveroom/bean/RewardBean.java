/*
 * Reward counts for one user, keyed by userId; every count starts at 0.
 */
package com.lorlavio.liveroom.bean;

public class RewardBean {
    public long userId;
    public int heartCount;
    public int starCount;
    public int trophyCount;
}
