/*
 * Three timer states; there is no separate stopped or reset state.
 */
package com.lorlavio.liveroom.countdowntimer;

/**
  计时器状态
 */
public enum TimerState {

    START,
    PAUSE,
    FINISH

}
