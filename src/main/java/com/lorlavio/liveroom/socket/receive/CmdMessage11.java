package com.lorlavio.liveroom.socket.receive;

/**
 * cmd 11: the courseware list changed and is loaded again. Only the envelope is read.
 */
public class CmdMessage11 extends BaseReceiveMessage {
}
