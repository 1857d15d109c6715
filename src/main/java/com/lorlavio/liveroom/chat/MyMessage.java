/*
 * Adapts one chat line to the IMessage model that the message list reads. Sender, type, status and
 * text come from the constructor and have no setters, so they stay fixed afterward. Duration
 * returns 0, and extras, media path, id, progress and time string return null.
 */
package com.lorlavio.liveroom.chat;

import cn.jiguang.imui.commons.models.IMessage;
import cn.jiguang.imui.commons.models.IUser;

import java.util.HashMap;

public class MyMessage implements IMessage {

    private String text;
    private int type;
    private IUser fromUser;
    private MessageStatus messageStatus;

    /**
     * No argument is checked, so a null fromUser or status is stored and returned as is.
     */
    public MyMessage(String text, int type, IUser fromUser, MessageStatus messageStatus) {
        this.type = type;
        this.text = text;
        this.fromUser = fromUser;
        this.messageStatus = messageStatus;
    }


    @Override
    public IUser getFromUser() {
        return fromUser;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public MessageStatus getMessageStatus() {
        return messageStatus;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public HashMap<String, String> getExtras() {
        return null;
    }

    @Override
    public String getMediaFilePath() {
        return null;
    }

    @Override
    public String getMsgId() {
        return null;
    }

    @Override
    public String getProgress() {
        return null;
    }

    @Override
    public String getTimeString() {
        return null;
    }
}
