/*
 * Draws a four-corner shape whose corners are stored as fractions (0..1) of the view's width and
 * height, and lets the user drag them. The fractions are scaled to pixels into a Path on layout
 * and after each change. onDraw strokes the edges, fills the inside of the path with fillColor and
 * paints the outside with maskColor. An outer view passes its touches to handleTouchEvent:
 * ACTION_DOWN picks the nearest corner, and ACTION_MOVE shifts it by pixel deltas. Each axis of a
 * move is applied only if it stays within edge and isConvex holds for the trial points.
 */
package com.lorlavio.android.flat.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.Region
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.lorlavio.android.flat.R
import com.lorlavio.android.flat.extensions.getNearestIndex
import com.lorlavio.android.flat.extensions.isConvex
import com.lorlavio.android.flat.extensions.toLines

/**
 * Custom FlatView
 */
class FlatView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private var paint: Paint = Paint()
    private var path: Path = Path()

    private var strokeWidth: Float = 0f
    private var color: Int = Color.RED
    private var fillColor: Int = Color.TRANSPARENT
    private var maskColor: Int = Color.TRANSPARENT
    private var selectedIndex: Int = 0

    /**
     * Corners in drawing order, kept as fractions so the shape follows size changes; edits made
     * straight to these objects show only after updatePoints or another path rebuild.
     */
    val points: Array<PointF> = Array(4) { PointF(0f, 0f) }
    private var startPoint: PointF = PointF(0f, 0f)
    /**
     * Per-axis limits a dragged corner must stay within; initPoints resets them to the whole view.
     */
    private var edge: Edge = Edge(0f, 1f, 0f, 1f)


    init {
        val array = context
                .obtainStyledAttributes(attrs, R.styleable.FlatView)
        strokeWidth = array
                .getDimension(R.styleable.FlatView_strokeWidth, 5.0f)
        color = array
                .getColor(R.styleable.FlatView_color, Color.RED)
        fillColor = array
                .getColor(R.styleable.FlatView_fillColor, Color.TRANSPARENT)
        maskColor = array
                .getColor(R.styleable.FlatView_maskColor, Color.TRANSPARENT)
        array.recycle()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // The path is in pixels, so it is rebuilt once the size is known; before layout, width and
        // height are 0 and every corner maps to (0,0).
        updatePath()
    }

    /**
     * Writes into the existing PointF objects; newPoints needs at least four entries or indexing
     * throws.
     */
    fun updatePoints(newPoints: List<PointF>) {
        points.forEachIndexed { index, it ->
            it.x = newPoints[index].x
            it.y = newPoints[index].y
        }
        updatePath()
        invalidate()
    }

    fun initPoints() {
        edge = Edge(0f, 1f, 0f, 1f)
        points[0] = PointF(edge.minX, edge.minY)
        points[1] = PointF(edge.maxX, edge.minY)
        points[2] = PointF(edge.maxX, edge.maxY)
        points[3] = PointF(edge.minX, edge.maxY)
        updatePath()
        invalidate()
    }

    /**
     * Called to update path
     */
    private fun updatePath() {
        path.reset()
        points.forEachIndexed { index, pointF ->
            if (index == 0) {
                path.moveTo(pointF.x * width, pointF.y * height)
            } else {
                path.lineTo(pointF.x * width, pointF.y * height)
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        paint.isAntiAlias = true
        paint.isDither = true
        paint.strokeJoin = Paint.Join.MITER
        paint.strokeCap = Paint.Cap.SQUARE
        paint.color = color
        paint.strokeWidth = strokeWidth
        paint.style = Paint.Style.STROKE

        canvas.drawLines(points
                .toLines(width, height), paint)

        canvas.save()
        canvas.clipPath(path, Region.Op.INTERSECT)
        canvas.drawColor(fillColor)
        canvas.restore()

        canvas.save()
        canvas.clipPath(path, Region.Op.DIFFERENCE)
        canvas.drawColor(maskColor)
        canvas.restore()
    }

    fun handleTouchEvent(view: View, event: MotionEvent?): Boolean {
        event?.let {
            val x = event.x
            val y = event.y
            // Converts the corners to fractions of the outer view: left 100, x 0.5 and width 200
            // in a 400-wide parent give (100 + 100) / 400 = 0.5, on the same scale as x /
            // view.width.
            val relativePoints = points
                    .map {
                        val newX = (left + it.x * width) / view.width
                        val newY = (top + it.y * height) / view.height
                        PointF(newX, newY)
                    }
                    .toTypedArray()
            when (it.action) {
                MotionEvent.ACTION_DOWN -> {
                    startPoint = PointF(x, y)
                    selectedIndex = getNearestIndex(PointF(x / view.width, y / view.height),
                            relativePoints)
                }
                MotionEvent.ACTION_MOVE -> {
                    // Deltas are in pixels. startPoint advances even when movePoint rejects the
                    // move, so a blocked drag does not build up an offset.
                    movePoint(x - startPoint.x, y - startPoint.y)
                    startPoint.x = x
                    startPoint.y = y
                }
                else -> {
                }
            }
            // Every non-null event is consumed, including those that change nothing.
            return true
        }
        return false
    }

    /**
     * true means the dx is valid.
     *
     * @param xDelta Delta distance moved along the x-axis
     */
    private fun isValidXDelta(xDelta: Float): Boolean {
        // Tests a copy, so a rejected move leaves points untouched.
        val testPoints = Array(points.size) { PointF(points[it].x, points[it].y) }
        val newX = testPoints[selectedIndex].x + xDelta / width
        // Out-of-range moves are rejected, not clamped: x 0.9 plus 30px over a 200px width gives
        // 1.05, which is above maxX 1.
        if (newX < edge.minX || newX > edge.maxX) return false
        testPoints[selectedIndex].x = newX
        return testPoints.isConvex
    }

    /**
     * true means the dy is valid
     *
     * @param yDelta Delta distance moved along the y-axis
     */
    private fun isValidYDelta(yDelta: Float): Boolean {
        val testPoints = Array(points.size) { PointF(points[it].x, points[it].y) }
        val newY = testPoints[selectedIndex].y + yDelta / height
        if (newY < edge.minY || newY > edge.maxY) return false
        testPoints[selectedIndex].y = newY
        return testPoints.isConvex
    }

    /**
     * Update this point's coordinate
     *
     * @param dx Delta distance moved along the x-axis
     * @param dy Delta distance moved along the y-axis
     */
    private fun movePoint(dx: Float, dy: Float) {
        // The axes are checked separately, so a diagonal drag can still slide along one axis. The
        // Y check already sees the applied X change.
        if (isValidXDelta(dx))
            points[selectedIndex].x += dx / width
        if (isValidYDelta(dy))
            points[selectedIndex].y += dy / height
        updatePath()
        invalidate()
    }

}
