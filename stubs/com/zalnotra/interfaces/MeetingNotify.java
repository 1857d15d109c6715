package com.zalnotra.interfaces;

/** Stand-in for the TalkCloud classroom SDK's room listener (the vendor SDK can't be had here). */
public interface MeetingNotify {
    void onLeftRoomComplete();

    void joinRoomComplete();

    void onCameraDidOpenError();

    void onClassBegin();

    void onClassDismiss();

    void onKickOut(int reason, String errMsg);

    void onEnterRoomFailed(int reason, String errorMsg);

    void onWarning(int waring);
}
