/*
 * Adds a raw string content; nested UploadBean wraps a type code and Cmd34Data with a ticket id
 * and upload URL.
 */
package com.lorlavio.liveroom.socket.receive;

public class CmdMessage34 extends BaseReceiveMessage  {

    public static class UploadBean {
        public int type;
        public Cmd34Data data;

    }

    public static class Cmd34Data {
        public String ticketId;
        public String uploadUrl;

    }

    public String content;
}
