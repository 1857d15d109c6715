package com.lorlavio.liveroom.socket.send;

import com.lorlavio.liveroom.socket.receive.Target;
import com.lorlavio.liveroom.utils.JSONUtils;

/**
 * A command sent to a room as a "ChannelMessage" or "PrivateMessage" event. It has the shape of
 * the messages received: cmd, fromId, target and content, where content is the command's own
 * object written as JSON text.
 */
public class ChannelMessage extends BaseMessage {
    private Integer cmd;
    private Long fromId;
    private Target target;
    private String content;

    public Integer getCmd() {
        return cmd;
    }

    public void setCmd(Integer cmd) {
        this.cmd = cmd;
    }

    public Long getFromId() {
        return fromId;
    }

    public void setFromId(Long fromId) {
        this.fromId = fromId;
    }

    public Target getTarget() {
        return target;
    }

    public void setTarget(Target target) {
        this.target = target;
    }

    public String getContent() {
        return content;
    }

    /**
     * Stores the JSON text of content, so later changes to the object are not sent.
     */
    public void setContent(Object content) {
        this.content = JSONUtils.toJson(content);
    }
}
