/*
 * Groups a RoomBean, a reward list, a timer, a list of CmdMessage29 user stage states and a scene
 * URL. RoomBean carries room settings only as plain int fields, which default to 0 when absent.
 */
package com.lorlavio.liveroom.http.bean;

import com.lorlavio.liveroom.bean.RewardBean;
import com.lorlavio.liveroom.bean.TimerBean;
import com.lorlavio.liveroom.socket.receive.CmdMessage29;

import java.util.List;

public class PPRoomInitInfo {
    public RoomBean room;
    public List<RewardBean> reward;
    public TimerBean timer;
    public List<CmdMessage29.UserStageState> stage;
    public String sceneUrl;
    public static class RoomBean {
        public int allBoard ;
        public int allMouse;
        public int allPlatform;
        public int courseState;
        public int answerTime ;
        public int avSubscribe ;
        public int littleBoard;
        public int muteAllChat ;
        public int muteAllMic;
    }

}
