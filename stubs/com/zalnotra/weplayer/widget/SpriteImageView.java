package com.zalnotra.weplayer.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for the TalkCloud player's sprite preview view (the vendor SDK can't be had here): shows
 * one frame of a horizontal sprite sheet, the frame at position, each spriteWidth x spriteHeight.
 */
public class SpriteImageView extends ImageView {
    private int position = -1;
    private int spriteWidth;
    private int spriteHeight;

    public SpriteImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getCurrentPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
        invalidate();
    }

    public void setSpriteSize(int spriteWidth, int spriteHeight) {
        this.spriteWidth = spriteWidth;
        this.spriteHeight = spriteHeight;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getDrawable() == null || position < 0 || spriteWidth <= 0 || spriteHeight <= 0) {
            super.onDraw(canvas);
            return;
        }
        canvas.save();
        canvas.clipRect(0, 0, spriteWidth, spriteHeight);
        canvas.translate(-position * spriteWidth, 0);
        getDrawable().setBounds(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
        getDrawable().draw(canvas);
        canvas.restore();
    }
}
