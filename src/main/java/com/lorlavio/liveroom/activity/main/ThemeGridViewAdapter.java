/*
 * Backs a grid of themes in which each cell shows an expiry caption, a thumbnail loaded from local
 * storage, and a background marking the theme whose useStatus is 1. setThemeList supplies the
 * data. Tapping a thumbnail passes that theme's resourceId to the registered
 * OnThemeItemClickListener and then redraws the grid. A resourceId of "-1" gets special handling:
 * its caption shows no expiry and, without a thumbnail file, it uses a built-in default image.
 */
package com.lorlavio.liveroom.activity.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlavio.liveroom.R;
import com.lorlavio.liveroom.consts.Constant;
import com.lorlavio.liveroom.http.bean.PPThemeResponse;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ThemeGridViewAdapter extends BaseAdapter {
    /**
     * 上下文
     */
    private Context mContext;
    /**
     * Position of the last tapped cell, -1 until the first tap; it is read from the image's tag
     * when the tap happens.
     */
    private int clickIndex = -1;
    private List<PPThemeResponse> mThemeList = new ArrayList<>();
    private String selectedResourceId;

    public interface OnThemeItemClickListener {
        void onClickTheme(String t);
    }

    /**
     * Stores the id, then asks the grid to redraw every cell.
     */
    public void setSelectedResourceId(String resourceId) {
        selectedResourceId = resourceId;
        notifyDataSetChanged();
    }

    /**
     * Copies the entries into the adapter's own list, so the caller's list can change afterwards
     * without effect; nothing is redrawn here.
     */
    public void setThemeList(List<PPThemeResponse> themeList) {
        mThemeList.clear();
        mThemeList.addAll(themeList);
    }

    public ThemeGridViewAdapter(Context context) {
        this.mContext = context;
    }

    public void setItemClickListener(OnThemeItemClickListener listener) {
        this.mOnThemeItemClickListener = listener;
    }

    /**
     * Null until setItemClickListener is called; until then a tap still records clickIndex and
     * redraws but notifies no one.
     */
    private OnThemeItemClickListener mOnThemeItemClickListener;

    @Override
    public int getCount() {
        return mThemeList.size();
    }

    @Override
    public PPThemeResponse getItem(int position) {
        return mThemeList != null ? mThemeList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        Log.i("ThemeAdapter", "getView i : " + i);
        final int position = i;
        // Cells are recycled, so each branch below sets the visibility of every view it touches,
        // which keeps stale state from an earlier theme out of the cell.
        if (null == view) {
            view = mInflater.inflate(R.layout.item_theme_grid_layout, null);
        }

        final PPThemeResponse themeData = getItem(i);
        final TextView tvName = view.findViewById(R.id.grid_item_text);
        final TextView tvLoading = view.findViewById(R.id.text_loading);
        final ImageView imageView = view.findViewById(R.id.grid_item_image);
        // The tag holds this cell's position so the click handler reads it back from the view at
        // tap time.
        imageView.setTag(position);
        ImageView imageViewBg = view.findViewById(R.id.grid_item_image_bg);
        if (themeData.useStatus == 1) {
            imageViewBg.setVisibility(View.VISIBLE);
        } else {
            imageViewBg.setVisibility(View.INVISIBLE);
        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("ThemeAdapter", "onclick i : " + position);
                clickIndex = (Integer) imageView.getTag();
                Log.i("ThemeAdapter", "onclick clickIndex : " + clickIndex);
                if (mOnThemeItemClickListener != null) {
                    mOnThemeItemClickListener.onClickTheme(themeData.resourceId);
                }
                notifyDataSetChanged();
            }
        });
        String content;
        // An expireTime or resourceId of "-1" shows the no-expiry text; otherwise expireTime is
        // parsed as epoch milliseconds and formatted as year.month.day, and a non-numeric value
        // makes Long.valueOf throw NumberFormatException.
        if (themeData != null && ("-1".equals(themeData.expireTime) || "-1".equals(themeData.resourceId))) {
            content = String.format(tvName.getContext().getString(R.string.theme_expire_time), tvName.getContext().getString(R.string.theme_no_expire));
        } else {
            String dataStr = new SimpleDateFormat("yyyy.MM.dd").format(new Date(Long.valueOf(themeData.expireTime)));
            content = String.format(tvName.getContext().getString(R.string.theme_expire_time), dataStr);
        }
        tvName.setText(content);
        // The thumbnail is looked up at THEME_FILE_DEST/<resourceId>/thumbnail.png; when the file
        // exists it is decoded during this call and shown together with the caption.
        File thumbNailFile = new File(Constant.THEME_FILE_DEST + "/" + themeData.resourceId + "/thumbnail.png");

        if (thumbNailFile.exists()) {
            Bitmap bfile = BitmapFactory.decodeFile(thumbNailFile.getAbsolutePath());
            imageView.setImageBitmap(bfile);
            tvLoading.setVisibility(View.INVISIBLE);
            imageView.setVisibility(View.VISIBLE);
            tvName.setVisibility(View.VISIBLE);
        } else {
            // With no file, the "-1" theme uses the bundled default drawable; any other theme
            // shows only the loading text, with its image and caption hidden until a later getView
            // finds the file.
            if ("-1".equals(themeData.resourceId)) {
                tvLoading.setVisibility(View.INVISIBLE);
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.drawable.bg_default_theme);
                tvName.setVisibility(View.VISIBLE);
            } else {
                tvLoading.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.INVISIBLE);
                tvName.setVisibility(View.INVISIBLE);
            }
        }

        return view;
    }
}
