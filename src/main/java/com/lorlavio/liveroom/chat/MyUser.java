package com.lorlavio.liveroom.chat;

import cn.jiguang.imui.commons.models.IUser;

/**
 * Chat user: the name shown on the message and the account it came from. There is no avatar.
 */
public class MyUser implements IUser {

    private String displayName;
    private String id;

    public MyUser(String displayName, String id) {
        this.displayName = displayName;
        this.id = id;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public String getAvatarFilePath() {
        return null;
    }
}
