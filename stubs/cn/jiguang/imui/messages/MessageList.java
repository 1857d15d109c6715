/**
 * Stand-in for Aurora IMUI (cn.jiguang.imui, not served by a Maven repository): the chat list, a
 * RecyclerView laid out from the bottom up, so the adapter's position 0 (the newest message, see
 * MsgListAdapter.addToStart) sits at the bottom.
 */
package cn.jiguang.imui.messages;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jiguang.imui.commons.models.IMessage;

public class MessageList extends RecyclerView {

    private int displayNameEms;

    public MessageList(Context context) {
        this(context, null);
    }

    public MessageList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public <MESSAGE extends IMessage> void setAdapter(MsgListAdapter<MESSAGE> adapter) {
        setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, true));
        adapter.setDisplayNameEms(displayNameEms);
        super.setAdapter(adapter);
    }

    /** Limits the sender and receiver names to this many ems (0: no limit). */
    public void setDisplayNameEmsNumber(int number) {
        displayNameEms = number;
        if (getAdapter() instanceof MsgListAdapter) {
            ((MsgListAdapter<?>) getAdapter()).setDisplayNameEms(number);
        }
    }
}
