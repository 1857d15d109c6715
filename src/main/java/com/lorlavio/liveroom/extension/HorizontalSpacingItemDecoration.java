package com.lorlavio.liveroom.extension;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts spacing px between the items of a horizontal list: every item but the first gets it on its
 * left, so the two ends stay flush.
 */
public class HorizontalSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public HorizontalSpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.left = position > 0 ? spacing : 0;
    }
}
