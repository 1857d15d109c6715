/*
 * Adds only a raw string content to the inherited message fields.
 */
package com.lorlavio.liveroom.socket.receive;

public class CmdMessage35 extends BaseReceiveMessage {

    public String content;
}
