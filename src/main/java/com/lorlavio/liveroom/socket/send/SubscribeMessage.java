/*
 * Outgoing socket message that holds a user id and a list of SubscribeRoom entries. Both are set
 * by the constructor or setters and sent through the inherited toJson.
 */
package com.lorlavio.liveroom.socket.send;

import java.util.List;

public class SubscribeMessage extends BaseMessage {
    private Long userId;
    private List<SubscribeRoom> subscribeGroups;

    public SubscribeMessage(Long userId, List<SubscribeRoom> subscribeGroups) {
        this.userId = userId;
        this.subscribeGroups = subscribeGroups;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public List<SubscribeRoom> getSubscribeGroups() {
        return subscribeGroups;
    }

    public void setSubscribeGroups(List<SubscribeRoom> subscribeGroups) {
        this.subscribeGroups = subscribeGroups;
    }
}
