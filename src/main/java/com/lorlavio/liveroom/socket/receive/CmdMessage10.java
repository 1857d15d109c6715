package com.lorlavio.liveroom.socket.receive;

import com.google.gson.annotations.JsonAdapter;

/**
 * cmd 10: a courseware page's message to the other pages. content is the JSON text of a
 * CmdMessage10Content.
 */
public class CmdMessage10 extends BaseReceiveMessage {

    @JsonAdapter(ContentAdapter.class)
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
