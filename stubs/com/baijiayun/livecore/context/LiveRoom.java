package com.baijiayun.livecore.context;

/** Stand-in for the BaiJiaYun live SDK's room. */
public interface LiveRoom {
    void quitRoom();
}
