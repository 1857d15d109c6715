package com.lorlavio.liveroom.socket.receive;

import com.google.gson.annotations.JsonAdapter;

/**
 * cmd 4: users' states changed. content is the JSON text of an array of VideoUser.
 */
public class CmdMessage4 extends BaseReceiveMessage {

    @JsonAdapter(ContentAdapter.class)
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
