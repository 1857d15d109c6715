/*
 * Lifecycle controls that every countdown timer implementation must provide.
 */
package com.lorlavio.liveroom.countdowntimer;

/**
 * @Desc: 计时器内部实现接口
 */
public interface  ITimerSupport {

    void start();
    void pause();
    void resume();
    void reset();
    void stop();
}
