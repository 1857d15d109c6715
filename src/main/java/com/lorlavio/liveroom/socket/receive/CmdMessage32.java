/*
 * Adds a raw string content; nested VideoShotBean holds a type code and scene URL.
 */
package com.lorlavio.liveroom.socket.receive;

public class CmdMessage32 extends BaseReceiveMessage {

    public static class VideoShotBean {
        public int type;//1:会话截图;
        public String sceneUrl;

    }

    public String content;
}
