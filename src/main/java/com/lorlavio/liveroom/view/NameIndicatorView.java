/*
 * Draws a name label as a bitmap at a chosen point. setName inflates a fresh label layout, sets
 * the text and snapshots it into a bitmap. setPositionxy stores where to draw it and makes the
 * view visible, and onDraw paints the bitmap whenever one exists.
 */
package com.lorlavio.liveroom.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lorlavio.liveroom.R;

public class NameIndicatorView extends View {
    View view;

    private Bitmap viewBitmap;
    private Paint paint;
    private Context mContext;
    /**
     * Both coordinates start at -100, so a bitmap drawn before any position is set lands above and
     * to the left of the view's origin.
     */
    private float bitmapX = -100;
    private float bitmapY = -100; //气泡bitmap的位置

    TextView tvName;

    public NameIndicatorView(Context context) {
        super(context);
        mContext = context;
    }

    private void initView(Context context) {
        paint = new Paint();
        view = LayoutInflater.from(context).inflate(R.layout.item_name_pen, null);
        tvName = view.findViewById(R.id.tvName);
    }

    public void setName(String name) {
        // A null or empty name leaves the previous bitmap in place.
        if (TextUtils.isEmpty(name)) {
            return;
        }
        initView(mContext);
        tvName.setText(name);
        viewBitmap = getViewBitmap(view);
    }

    public void setPositionxy(float x, float y) {
        bitmapX = x;
        // The label is drawn 70 px above the given y, so it sits above the point rather than over
        // it.
        bitmapY = y - 70;
        setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewBitmap != null) {
            canvas.drawBitmap(viewBitmap, bitmapX, bitmapY, paint);
            if (viewBitmap.isRecycled()) {
                viewBitmap.recycle();
            }
        }
    }

    /**
     * 将view转换为Bitmap
     *
     * @param view view
     * @return bitmap
     */
    private Bitmap getViewBitmap(View view) {
        view.setDrawingCacheEnabled(true);
        // The label is never attached to a parent, so it is measured with UNSPECIFIED specs to
        // take its natural content size, then laid out at that size so the drawing cache has real
        // dimensions.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();

        //复制视图绘制缓存中的bitmap
        return Bitmap.createBitmap(view.getDrawingCache());
    }

    public void destroy() {

    }
}
