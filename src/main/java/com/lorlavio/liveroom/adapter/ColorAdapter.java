/*
 * Backs an AdapterView of color swatches built from a list of color strings. Each row's string is
 * parsed and painted onto an inner CardView, while the outer CardView gets a selected or plain
 * background depending on whether its position equals selectIndex. setColors and setSelectIndex
 * both store their value and call notifyDataSetChanged, so the visible rows redraw with the new
 * list or highlight.
 */
package com.lorlavio.liveroom.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.cardview.widget.CardView;

import com.lorlavio.liveroom.R;

import java.util.List;

/**
 *
 * Description:颜色
 */
public class ColorAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> colors;
    /**
     * Starts at 0, so the first swatch shows as selected until setSelectIndex is called; an index
     * outside the list highlights no row.
     */
    private int selectIndex;

    public ColorAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        // Before setColors is called the list is null, so the count is 0 and getView is never
        // asked to index it.
        return colors == null ? 0 : colors.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A recycled row carries its ViewHolder in its tag, so findViewById runs only when a row
        // is first inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_color, parent, false);
            holder = new ViewHolder();
            holder.item = convertView.findViewById(R.id.item);
            holder.item_bg = convertView.findViewById(R.id.item_bg);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both branches set a background because a recycled row still has whatever background it
        // last showed.
        if (position == selectIndex) {
            holder.item_bg.setBackgroundResource(R.drawable.color_item_bg_selected);
        } else {
            holder.item_bg.setBackgroundResource(R.drawable.color_item_bg);
        }
        // Color.parseColor throws IllegalArgumentException for strings it cannot read, so each
        // entry must be a form it accepts, such as "#FF0000".
        holder.item.setCardBackgroundColor(Color.parseColor(colors.get(position)));

        return convertView;
    }

    class ViewHolder {
        CardView item;
        CardView item_bg;
    }

    public void setColors(List<String> colors) {
        this.colors = colors;
        notifyDataSetChanged();
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
        notifyDataSetChanged();
    }
}
