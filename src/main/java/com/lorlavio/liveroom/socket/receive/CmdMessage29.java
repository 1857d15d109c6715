package com.lorlavio.liveroom.socket.receive;

import com.lorlavio.liveroom.socket.entity.PlatformPoint;

public class CmdMessage29 extends BaseReceiveMessage {

    public static final int TYPE_DRAG = 1;

    public static final int TYPE_CLICK = 2;

    public static final int TYPE_ALL = 3;

    public static final int TYPE_VIDEO_WALL = 4;


    /**
     * 根据 content 的 type 不同，内容会不一样
     * - type = 1 的时候，为 迪士尼形态 2-3 的坐标，发生移动、旋转、缩放是客户端自己变换的； action = 3 的时候，强制从数据里更新
     * - type = 2 的时候，为 迪士尼形态 2 的 3 击次数
     */
    public static class UserStageState {

        public int type;

        public int action; // 动作 0: 创建， 1: 更新， 3: 全量更新
        public long userId;

        // 动作是拖拽舞台需要下列参数
        public PlatformPoint point;

        // 动作是 click 的时候需要下列参数
        public int count;
    }




    /**
     * content is kept as raw text because its shape varies with the type inside it.
     */
    public String content;
}
