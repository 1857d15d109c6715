package com.zalnotra.interfaces;

/** Stand-in for the TalkCloud classroom SDK's join callback: 0 is a join, anything else an error. */
public interface JoinmeetingCallBack {
    void callBack(int code);
}
