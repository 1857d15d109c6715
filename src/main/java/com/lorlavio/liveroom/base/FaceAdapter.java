/*
 * Feeds an AdapterView one cell per string: the count, items and ids all come from the array last
 * passed to setDatas, and getView binds a recycled or newly inflated cell to the string at its
 * position.
 */
package com.lorlavio.liveroom.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorlavio.liveroom.databinding.ItemFaceBinding;

/**
 * Emoji grid: one item_face cell per string, shown as its text. Positions index the array given
 * to setDatas.
 */
public class FaceAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * Starts empty, so the grid shows no cells before setDatas.
     */
    private String[] mDatas = new String[0];

    public FaceAdapter(Context context) {
        this.mContext = context;
    }

    public void setDatas(String[] datas) {
        // Kept as given; must not be null, since getCount reads its length.
        mDatas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.length;
    }

    @Override
    public String getItem(int position) {
        return mDatas[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemFaceBinding binding;
        // Only new cells are inflated, and each keeps its binding in the tag, so a recycled cell
        // is rebound without another lookup.
        if (convertView == null) {
            binding = ItemFaceBinding.inflate(LayoutInflater.from(mContext), parent, false);
            convertView = binding.getRoot();
            convertView.setTag(binding);
        } else {
            binding = (ItemFaceBinding) convertView.getTag();
        }
        binding.tvFace.setText(mDatas[position]);
        return convertView;
    }
}
