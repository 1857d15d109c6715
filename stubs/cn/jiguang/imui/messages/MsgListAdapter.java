/**
 * Stand-in for Aurora IMUI (cn.jiguang.imui, not served by a Maven repository): the adapter of
 * MessageList. It keeps the messages newest first and shows each with a holder picked from its
 * type: EVENT as a centred line, SEND_TEXT in the sender layout and RECEIVE_TEXT in the receiver
 * layout of the HoldersConfig (any other type goes by whether its user id is the senderId). The
 * layouts are the app's; their views are found by the ids aurora_tv_msgitem_message,
 * aurora_tv_msgitem_sender_display_name / aurora_tv_msgitem_receiver_display_name,
 * aurora_tv_msgitem_date, aurora_iv_msgitem_avatar, and in the sender layout
 * aurora_pb_msgitem_sending and aurora_ib_msgitem_resend.
 */
package cn.jiguang.imui.messages;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import cn.jiguang.imui.commons.ImageLoader;
import cn.jiguang.imui.commons.models.IMessage;
import cn.jiguang.imui.commons.models.IUser;

/**
 * Fills a newest-first list and binds each message to one of three holders: a built-in grey
 * centred event line, or the app's sender or receiver layout, whose views are looked up by
 * resource name and left out when missing. Only event and text holders exist in this stub, so a
 * message of any other type becomes a text bubble chosen by whether its user id equals senderId,
 * whereas Aurora IMUI has its own holders for image, voice and video messages.
 */
public class MsgListAdapter<MESSAGE extends IMessage> extends RecyclerView.Adapter<MsgListAdapter.ViewHolder> {

    private static final int TYPE_EVENT = 0;
    private static final int TYPE_SEND = 1;
    private static final int TYPE_RECEIVE = 2;

    private final String senderId;
    private final HoldersConfig holdersConfig;
    private final ImageLoader imageLoader;
    private final List<MESSAGE> items = new ArrayList<>();
    private RecyclerView recyclerView;
    private int displayNameEms;

    public MsgListAdapter(String senderId, HoldersConfig holdersConfig, ImageLoader imageLoader) {
        this.senderId = senderId;
        this.holdersConfig = holdersConfig;
        this.imageLoader = imageLoader;
    }

    /** The layouts of sent and received messages. */
    public static class HoldersConfig {
        private int senderLayout;
        private int receiverLayout;

        public void setSenderLayout(int layout) {
            senderLayout = layout;
        }

        public void setReceiverLayout(int layout) {
            receiverLayout = layout;
        }
    }

    /** Puts the message at position 0 (the newest end) and, if scroll, scrolls the list to it. */
    public void addToStart(MESSAGE message, boolean scroll) {
        items.add(0, message);
        notifyItemInserted(0);
        if (scroll && recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    void setDisplayNameEms(int ems) {
        displayNameEms = ems;
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        this.recyclerView = null;
    }

    @Override
    public int getItemViewType(int position) {
        IMessage message = items.get(position);
        int type = message.getType();
        if (type == IMessage.MessageType.EVENT.ordinal()) return TYPE_EVENT;
        if (type == IMessage.MessageType.SEND_TEXT.ordinal()) return TYPE_SEND;
        if (type == IMessage.MessageType.RECEIVE_TEXT.ordinal()) return TYPE_RECEIVE;
        IUser user = message.getFromUser();
        return user != null && senderId != null && senderId.equals(user.getId()) ? TYPE_SEND : TYPE_RECEIVE;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_EVENT) {
            TextView event = new TextView(parent.getContext());
            event.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            event.setGravity(Gravity.CENTER);
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, parent.getResources().getDisplayMetrics());
            event.setPadding(padding, padding, padding, padding);
            event.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            event.setTextColor(Color.GRAY);
            return new ViewHolder(event, viewType);
        }
        int layout = viewType == TYPE_SEND ? holdersConfig.senderLayout : holdersConfig.receiverLayout;
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new ViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        IMessage message = items.get(position);
        if (holder.type == TYPE_EVENT) {
            ((TextView) holder.itemView).setText(message.getText());
            return;
        }
        if (holder.text != null) {
            holder.text.setText(message.getText());
        }
        IUser user = message.getFromUser();
        if (holder.displayName != null) {
            holder.displayName.setText(user != null ? user.getDisplayName() : null);
            if (displayNameEms > 0) {
                holder.displayName.setMaxEms(displayNameEms);
            }
        }
        if (holder.date != null) {
            String time = message.getTimeString();
            holder.date.setText(time);
            holder.date.setVisibility(time == null || time.isEmpty() ? View.GONE : View.VISIBLE);
        }
        if (holder.avatar != null && user != null && user.getAvatarFilePath() != null && imageLoader != null) {
            imageLoader.loadAvatarImage(holder.avatar, user.getAvatarFilePath());
        }
        boolean sent = message.getMessageStatus() == IMessage.MessageStatus.SEND_SUCCEED;
        if (holder.sending != null) {
            holder.sending.setVisibility(sent ? View.GONE : View.VISIBLE);
        }
        if (holder.resend != null) {
            holder.resend.setVisibility(View.GONE);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final int type;
        final TextView text;
        final TextView displayName;
        final TextView date;
        final ImageView avatar;
        final View sending;
        final View resend;

        ViewHolder(View itemView, int type) {
            super(itemView);
            this.type = type;
            text = find(itemView, "aurora_tv_msgitem_message");
            displayName = find(itemView, type == TYPE_SEND
                    ? "aurora_tv_msgitem_sender_display_name" : "aurora_tv_msgitem_receiver_display_name");
            date = find(itemView, "aurora_tv_msgitem_date");
            avatar = find(itemView, "aurora_iv_msgitem_avatar");
            sending = find(itemView, "aurora_pb_msgitem_sending");
            resend = find(itemView, "aurora_ib_msgitem_resend");
        }

        private static <T extends View> T find(View root, String name) {
            if (root instanceof TextView) return null;
            Context context = root.getContext();
            int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
            return id == 0 ? null : root.findViewById(id);
        }
    }
}
