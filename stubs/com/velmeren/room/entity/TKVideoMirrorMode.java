package com.velmeren.room.entity;

/**
 * Stand-in for the TkCloud RTC SDK (not available here): whether the local video is mirrored.
 */
public enum TKVideoMirrorMode {
    TKVideoMirrorModeEnable,
    TKVideoMirrorModeDisabled
}
