package com.example.connectapp.constants;

/**
 * Kick-out reason codes matched in VelmeRenPlugin.onKickOut.
 */
public interface TkConstants {
  static final int KICK_OUT = 0;
  static final int SAME_IDENTITY = 1;
  static final int COURSE_END = 401;// 课程结束
  static final int COURSE_CANCEL = 402;//  课程取消

}
