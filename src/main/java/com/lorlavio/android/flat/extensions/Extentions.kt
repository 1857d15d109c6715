/*
 * Geometry and view helpers for a polygon of PointF corners: flattening to coordinates, building a
 * closed outline of segments, testing convexity and finding the nearest corner. toLines scales
 * points by width and height, so it expects normalized coordinates.
 */
package com.lorlavio.android.flat.extensions

import android.graphics.PointF
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import kotlin.math.pow
import kotlin.math.sqrt

fun setDimensionRatio(view: View, ratio: Float) {
    view.updateLayoutParams<ConstraintLayout.LayoutParams> {
        dimensionRatio = ratio.toString()
    }
}

fun Array<PointF>.flatten(): FloatArray {
    val flatArray = FloatArray(size * 2) { 0f }
    forEachIndexed { index, point ->
        flatArray[index * 2] = point.x
        flatArray[index * 2 + 1] = point.y
    }
    return flatArray
}

/**
 * Each point emits one segment to the next point, with the last wrapping to the first, so the
 * result holds 4 floats per point; for four corners the fourth segment runs from corner 3 back to
 * corner 0.
 */
fun Array<PointF>.toLines(width: Int, height: Int): FloatArray {
    val lines = FloatArray(4 * size) { 0f }
    forEachIndexed { index: Int, point: PointF ->
        lines[index * 4] = point.x * width
        lines[index * 4 + 1] = point.y * height
        lines[index * 4 + 2] = get((index + 1) % size).x * width
        lines[index * 4 + 3] = get((index + 1) % size).y * height
    }
    return lines
}

/**
 * Each vertex is tested against the line through its previous and next neighbours, so all vertices
 * must lie on the same side.
 */
val Array<PointF>.isConvex: Boolean
    get() {
        forEachIndexed { index: Int, point0: PointF ->
            val point1: PointF = get(((index - 1) + size) % size)
            val point2: PointF = get(((index + 1)) % size)
            if (!isAbove(point0, point1, point2)) {
                return false
            }
        }
        return true
    }

/**
 * Computes the signed distance from point to the line through p1 and p2 by dividing the line
 * equation by the p1-p2 length; it passes only at 5% of that length or more, so which side counts
 * depends on point order.
 */
fun isAbove(point: PointF, p1: PointF, p2: PointF): Boolean {
    val width: Float = p2.y - p1.y
    val height: Float = p1.x - p2.x
    val sum: Float = p2.x * p1.y - p1.x * p2.y
    val distance = calculateDistance(p1, p2)
    val area: Float =
        (width * point.x + height * point.y + sum) / sqrt(width * width + height * height)
    return area >= distance * 0.05  // threshold as 5% times distance of line
}

fun calculateDistance(p1: PointF, p2: PointF): Float {
    return sqrt((p2.x - p1.x).pow(2) + (p2.y - p1.y).pow(2))
}


/**
 * Returns the first index at the smallest distance; an empty array yields 0.
 */
fun getNearestIndex(point: PointF, points: Array<PointF>): Int {
    var minIndex = 0
    var minDistance = Float.MAX_VALUE
    points.forEachIndexed { index, it ->
        val distance = calculateDistance(point, it)
        if (minDistance > distance) {
            minDistance = distance
            minIndex = index
        }
    }
    return minIndex
}

fun setVisible(view: View, visible: Boolean) {
    view.visibility = if (visible) View.VISIBLE else View.INVISIBLE
}
