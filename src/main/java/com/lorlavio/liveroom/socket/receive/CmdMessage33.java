/*
 * Adds a raw string content; the nested DemoteBean, State and Entity classes mirror the state,
 * entity and type shape shown below.
 */
package com.lorlavio.liveroom.socket.receive;

import java.util.List;

public class CmdMessage33 extends BaseReceiveMessage {


    /**
     * state : {"userId":1234,"role":"STUDENT","userName":"name"}
     * entity : {"userId":[1234],"demoteStatus":true}
     * type : 0
     */

    public static class DemoteBean {
        public State state;
        public Entity entity;
        public int type;
    }

    public static class State {
        public long userId;
        public String role;
        public String userName;
    }

    public static class Entity {
        /**
         * A list, so one entity can name several users, while State holds one userId.
         */
        public List<Long> userId;
        public boolean demoteStatus;
    }


    public String content;
}
