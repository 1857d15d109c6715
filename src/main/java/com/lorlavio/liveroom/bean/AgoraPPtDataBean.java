package com.lorlavio.liveroom.bean;

import java.util.Map;

/**
 * Fields are public and read directly. extra is optional, so it may be null for events that take
 * no parameters.
 */
public class AgoraPPtDataBean {

    /**
     * 未知
     */
    public String module;

    /**
     * 动画名字
     *         StepToast       文本弹幕
     *         DynamicSubtitle 文本弹幕
     *         Moora           弹幕漫天飞舞
     *         ResetCanvas     清空画布
     *         StartVideo      音视频1
     *         StartAudio      音视频2
     *         StopVideo       隐藏音视频1
     *         StopAudio       隐藏音视频2
     *         StartClass      开始上课
     *         StartOperationCamera 开启选择
     *         Teacher1        老师上台
     *         Teacher2
     *         Student 1       学生入场
     *         ShowUserAnim    加入房间动画
     *         HideUserAnim    离开房间动画
     *         User1
     *         User2
     *         User3
     *         Night2Day       黑夜变白昼
     */
    public String event;

    /**
     * 动画参数，非必填
     *  StartOperationCamera   isMoveCamera 是否移动  andStream 是否发送事件
     */
    public Map<String, Object> extra;
}
