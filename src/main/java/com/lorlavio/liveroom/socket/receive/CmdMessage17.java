package com.lorlavio.liveroom.socket.receive;

import com.google.gson.annotations.JsonAdapter;

/**
 * cmd 17: a user's video was placed on the whiteboard. content is the JSON text of a
 * CmdMessage17Content.
 */
public class CmdMessage17 extends BaseReceiveMessage {

    @JsonAdapter(ContentAdapter.class)
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
