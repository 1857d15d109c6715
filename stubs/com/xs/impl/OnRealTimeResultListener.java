package com.xs.impl;

import com.constraint.ResultBody;

import org.json.JSONObject;

/**
 * Stand-in for the SingSound speech engine's result listener (the SDK can't be had here): the
 * callbacks that the project's listener overrides.
 */
public interface OnRealTimeResultListener {
    void onBegin();

    void onResult(JSONObject result);

    void onEnd(ResultBody resultBody);

    void onFrontVadTimeOut();

    void onUpdateVolume(int volume);

    void onBackVadTimeOut();

    void onRecordingBuffer(byte[] data, int size);

    void onRealTimeEval(JSONObject result);

    void onReady();

    void onRecordLengthOut();

    void onPlayCompeleted();

    void onRecordStop();
}
