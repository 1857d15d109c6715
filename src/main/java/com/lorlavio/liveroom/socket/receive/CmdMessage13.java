package com.lorlavio.liveroom.socket.receive;

import com.google.gson.annotations.JsonAdapter;

/**
 * cmd 13: media opened, paused, moved or closed. content is the JSON text of a
 * CmdMessage13Content.
 */
public class CmdMessage13 extends BaseReceiveMessage {

    @JsonAdapter(ContentAdapter.class)
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
