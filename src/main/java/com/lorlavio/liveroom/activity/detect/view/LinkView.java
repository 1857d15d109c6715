/*
 * Draws a horizontal connector with dots at its ends in one of four states: normal, success,
 * failure or current. setState stores the state and redraws. Sizes and colours come from styled
 * attributes, defaulting to 0 and black. The measured height fits a dot plus a line-width margin
 * above and below. The geometry helpers place the dots inset by the line width from each side and
 * centre everything at y = lineWidth + dotRadius.
 */
package com.lorlavio.liveroom.activity.detect.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lorlavio.liveroom.R;

public class LinkView extends View {
    /**
     * onDraw draws nothing for a state other than these four.
     */
    public static final int STATE_NORMAL = 0;
    public static final int STATE_SUCCESS = 1;
    public static final int STATE_FAILURE = 2;
    public static final int STATE_CURRENT = 3;

    private final float lineWidth;
    private final float dotRadius;
    private final int successColor;
    private final int failureColor;
    private final int normalColor;

    private final Paint paint;

    private int state = STATE_NORMAL;

    public LinkView(Context context) {
        this(context, null);
    }

    public LinkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LinkView);
        // Unset dimensions default to 0, so nothing visible is drawn until they are given.
        lineWidth = a.getDimension(R.styleable.LinkView_lineWidth, 0);
        dotRadius = a.getDimension(R.styleable.LinkView_dotRadius, 0);
        successColor = a.getColor(R.styleable.LinkView_successColor, Color.BLACK);
        failureColor = a.getColor(R.styleable.LinkView_failureColor, Color.BLACK);
        normalColor = a.getColor(R.styleable.LinkView_normalColor, Color.BLACK);
        a.recycle();

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(lineWidth);
    }

    public void setState(int state) {
        this.state = state;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // Height is max(lineWidth, 2 * (lineWidth + dotRadius)); e.g. lineWidth 2 and radius 4
        // give 12, room for an 8-wide dot with a 2-pixel margin each side, and resolveSize lets
        // the parent's spec cap or replace it.
        final int height = (int) Math.max(lineWidth, (lineWidth + dotRadius) * 2);
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (state == STATE_NORMAL) {
            drawNormal(canvas);
        } else if (state == STATE_SUCCESS) {
            drawSuccess(canvas);
        } else if (state == STATE_FAILURE) {
            drawFailure(canvas);
        } else if (state == STATE_CURRENT) {
            drawCurrent(canvas);
        }
    }

    /**
     * Unlike the other states, draws along y = dotRadius with both dots touching the view's left
     * and right edges, not inset by the line width.
     */
    private void drawSuccess(Canvas canvas) {
        paint.setColor(successColor);
        paint.setPathEffect(null);
        // Each draw method sets style and path effect itself, because drawCurrent leaves the paint
        // in STROKE style and drawFailure leaves a dash effect.
        paint.setStyle(Paint.Style.FILL);
        canvas.drawLine(0, dotRadius, getWidth(), dotRadius, paint);
        canvas.drawCircle(dotRadius, dotRadius, dotRadius, paint);
        canvas.drawCircle(getWidth() - dotRadius, dotRadius, dotRadius, paint);
    }

    private void drawFailure(Canvas canvas) {
        paint.setColor(failureColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setPathEffect(null);
        // Dots are drawn before the dash effect is set, so they stay solid.
        canvas.drawCircle(getLeftCircleCenterX(), getLeftCircleCenterY(), dotRadius, paint);
        canvas.drawCircle(getRightCircleCenterX(), getRightCircleCenterY(), dotRadius, paint);

        // Dashes of 3 pixels on and 2 off, joining the inner edges of the two dots.
        paint.setPathEffect(new DashPathEffect(new float[]{3F, 2F}, 0));
        canvas.drawLine(getLineStartX(), getLineStartY(), getLineStopX(), getLineStopY(), paint);
    }

    private void drawNormal(Canvas canvas) {
        paint.setColor(normalColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setPathEffect(null);
        // With no dots, the line is widened by a dot's diameter at each end, running from x =
        // lineWidth to width - lineWidth.
        canvas.drawLine(getLineStartX() - dotRadius * 2, getLineStartY(), getLineStopX() + dotRadius * 2, getLineStopY(), paint);
    }

    private void drawCurrent(Canvas canvas) {
        paint.setColor(successColor);
        paint.setPathEffect(null);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawLine(getLineStartX(), getLineStartY(), getLineStopX(), getLineStopY(), paint);

        canvas.drawCircle(getLeftCircleCenterX(), getLeftCircleCenterY(), dotRadius, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(lineWidth);
        // The right dot becomes a ring: radius reduced by a quarter of the line width, e.g. radius
        // 8 and lineWidth 4 give 7.
        canvas.drawCircle(getRightCircleCenterX(), getRightCircleCenterY(), dotRadius - lineWidth / 4, paint);
    }

    private float getLeftCircleCenterX() {
        return lineWidth + dotRadius;
    }

    private float getLeftCircleCenterY() {
        return lineWidth + dotRadius;
    }

    private float getRightCircleCenterX() {
        return getWidth() - lineWidth - dotRadius;
    }

    private float getRightCircleCenterY() {
        return lineWidth + dotRadius;
    }

    /**
     * The line starts at the right edge of the left dot; with width 100, lineWidth 2 and radius 4
     * it runs from 10 to 90.
     */
    private float getLineStartX() {
        return lineWidth + dotRadius * 2;
    }

    private float getLineStopX() {
        return (getWidth() - getLineStartX());
    }

    private float getLineStartY() {
        return lineWidth + dotRadius;
    }

    private float getLineStopY() {
        return lineWidth + dotRadius;
    }
}
