/*
 * Feeds a list of strings to an Android list widget, showing one text row per entry with the
 * widget_ai_chat_item layout.
 */
package com.lorlavio.liveroom.activity.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorlavio.liveroom.R;

import java.util.ArrayList;
import java.util.List;

public class RobotChatAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> records = new ArrayList<>();

    /**
     * Replaces the empty default list with the caller's list reference, so changes the caller
     * makes to that list appear after notifyDataSetChanged.
     */
    public RobotChatAdapter(Context mContext, List<String> records) {
        this.mContext = mContext;
        this.records = records;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int i) {
        return records != null ? records.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        String item = (String) getItem(i);
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        // Inflates a new row only when no recycled one is passed in; the text is set on every
        // call, so a reused row never keeps old content.
        if (view == null) {
            view = mInflater.inflate(R.layout.widget_ai_chat_item, null);
        }
        TextView textView = view.findViewById(R.id.list_ai_chat_item_text);
        textView.setText(item);
        return view;
    }
}
