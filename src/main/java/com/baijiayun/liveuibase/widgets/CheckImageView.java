/*
 * Shows one of two drawables depending on a checked flag, which starts from XML attributes and is
 * then changed through setChecked, which also tells a single listener. Both drawable setters
 * redraw at once using the current flag. A second, independent flag adds a custom entry to the
 * view's drawable state, so state-list resources can react to it without changing which image is
 * shown.
 */
package com.baijiayun.liveuibase.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.baijiayun.liveuibase.R;

public class CheckImageView extends AppCompatImageView {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(boolean isChecked);
    }

    private static final int[] STATE_CHECKED = {R.attr.state_checked_img};

    private boolean isChecked;
    /**
     * Drives only the custom drawable state in onCreateDrawableState; it never affects which of
     * checkedImg or unCheckedImg is displayed.
     */
    private boolean stateChecked;

    private Drawable checkedImg;
    private Drawable unCheckedImg;

    private OnCheckedChangeListener listener;

    public CheckImageView(Context context) {
        this(context, null);
    }

    public CheckImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // When attrs is null (view built in code), the defaults apply: unchecked and no drawables,
        // so the view shows nothing until a drawable is set.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CheckImageView);
        isChecked = typedArray.getBoolean(R.styleable.CheckImageView_is_checked, false);
        checkedImg = typedArray.getDrawable(R.styleable.CheckImageView_check_img);
        unCheckedImg = typedArray.getDrawable(R.styleable.CheckImageView_uncheck_img);
        typedArray.recycle();

        setCheckedDrawable();
    }

    /**
     * The listener fires on every call, even when the value is unchanged, and only after the image
     * has already been swapped.
     */
    public void setChecked(boolean checked) {
        isChecked = checked;
        setCheckedDrawable();

        if (listener != null) {
            listener.onCheckedChanged(checked);
        }
    }

    public void setCheckedDrawable(Drawable checkedDrawable) {
        this.checkedImg = checkedDrawable;
        setCheckedDrawable();
    }

    public void setUnCheckedDrawable(Drawable unCheckedDrawable) {
        this.unCheckedImg = unCheckedDrawable;
        setCheckedDrawable();
    }

    /**
     * If the drawable for the current state was never set, setImageDrawable(null) clears the
     * image.
     */
    private void setCheckedDrawable() {
        if (isChecked) {
            setImageDrawable(checkedImg);
        } else {
            setImageDrawable(unCheckedImg);
        }
    }

    public Drawable getUnCheckedImg() {
        return unCheckedImg;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    public void setStateChecked(boolean stateChecked) {
        // Skipping equal values avoids a needless refreshDrawableState and the drawable-state
        // rebuild it triggers.
        if (this.stateChecked != stateChecked) {
            this.stateChecked = stateChecked;
            refreshDrawableState();
        }
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        if (stateChecked) {
            // Asking for one extra slot leaves room in the array for mergeDrawableStates to append
            // the custom checked state.
            final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
            mergeDrawableStates(drawableState, STATE_CHECKED);
            return drawableState;
        } else {
            return super.onCreateDrawableState(extraSpace);
        }
    }
}
