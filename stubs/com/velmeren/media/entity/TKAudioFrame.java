package com.velmeren.media.entity;

/**
 * Stand-in for the TkCloud RTC SDK (not available here): an audio frame handed to
 * TKMediaFrameObserver. The project reads nothing from it.
 */
public class TKAudioFrame {
}
