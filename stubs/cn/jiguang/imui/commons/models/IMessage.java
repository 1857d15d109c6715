/**
 * Stand-in for Aurora IMUI (cn.jiguang.imui, not served by a Maven repository): a message of the
 * message list. getType() holds a MessageType ordinal, which picks the holder (event line, sent
 * bubble or received bubble).
 */
package cn.jiguang.imui.commons.models;

import java.util.HashMap;

public interface IMessage {

    enum MessageType {
        /** A system line, shown centred without a bubble. */
        EVENT,
        SEND_TEXT,
        RECEIVE_TEXT,
    }

    enum MessageStatus {
        SEND_SUCCEED,
    }

    String getMsgId();

    IUser getFromUser();

    /** Shown above the bubble when not null. */
    String getTimeString();

    int getType();

    MessageStatus getMessageStatus();

    String getText();

    String getMediaFilePath();

    long getDuration();

    String getProgress();

    HashMap<String, String> getExtras();
}
