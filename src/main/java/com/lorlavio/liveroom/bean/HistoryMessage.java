package com.lorlavio.liveroom.bean;

import java.util.List;

/**
 * Message history of a room. Each entry is the JSON text of one message envelope with "cmd" and
 * "content", oldest first.
 */
public class HistoryMessage {

    private List<String> messages;

    public List<String> getMessages() {
        return messages;
    }

    public void setMessages(List<String> messages) {
        this.messages = messages;
    }
}
