package com.lorlavio.liveroom.countdowntimer;

/**
  计时器回调
 */
public interface OnCountDownTimerListener {

    /** 计时器取消回调 **/
    void onCancel();

    /** 计时回调 **/
    void onTick(long second);
    /** 倒计时结束时回调 **/
    void onFinish();


}
