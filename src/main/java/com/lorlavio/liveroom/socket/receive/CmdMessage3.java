package com.lorlavio.liveroom.socket.receive;

import com.google.gson.annotations.JsonAdapter;

/**
 * cmd 3: room settings changed (chat mute, little board mode, course state, student
 * visibility). content is the JSON text of a CmdMessage3Content.
 */
public class CmdMessage3 extends BaseReceiveMessage {

    @JsonAdapter(ContentAdapter.class)
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
