package com.xs.impl;

/**
 * Stand-in for the SingSound speech engine's warrant callback (the SDK can't be had here): called
 * when the warrant that the app set is missing its id or has expired, so the app can fetch a new one.
 */
public interface WarrantIdNeedUpdateCallback {
    void onWarrantIdNeedUpdate();
}
