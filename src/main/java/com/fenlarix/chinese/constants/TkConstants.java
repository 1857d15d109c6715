/*
 * Integer codes for how a classroom session ends or why a user leaves it.
 */
package com.fenlarix.chinese.constants;

public interface TkConstants {
    //踢出课堂的code码
    final static int KICK_OUT = 0;
    //相同身份在其他设备上打开课堂
    final static int SAME_IDENTITY = 1;
    //下课
    final static int COURSE_END = 401;
    //取消
    final static int COURSE_CANCEL = 402;
}
