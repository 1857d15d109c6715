/*
 * Lets a ConstraintLayout be dragged along one axis by gestures that start inside dragRect, while
 * keeping it inside its parent. dispatchTouchEvent first lets the children handle each event and
 * then runs handleDrag. On DOWN, handleDrag records the start position and bounds; on MOVE, it
 * moves x or y; on UP, it allows dragging again. The axis is read once from the drag_orientation
 * attribute, and HORIZONTAL is the default.
 */
package com.lorlavio.liveroom.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorlavio.liveroom.R

class DragLayout(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {
    private val orientation: Int
    private var preValue = 0f
    private var touchValue = 0f
    private var limitStart = 0
    private var limitEnd = 0
    private var validDrag = true
    /**
     * Compared with rawX and rawY, so callers must set it in screen coordinates.
     */
    val dragRect = Rect()

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.DragLayout)
        orientation = array.getInt(R.styleable.DragLayout_drag_orientation, HORIZONTAL)
        array.recycle()
    }

    private fun handleDrag(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // A DOWN outside the rect blocks every MOVE until the next UP or a DOWN inside it.
                if (event.rawX < dragRect.left || event.rawX > dragRect.right || event.rawY < dragRect.top || event.rawY > dragRect.bottom) {
                    validDrag = false
                    return false
                }
                validDrag = true

                if (orientation == HORIZONTAL) {
                    preValue = x
                    touchValue = event.rawX
                    (parent as? ViewGroup)?.let {
                        limitStart = 0
                        // x is measured from the parent's left edge, so clamping it to 0..(parent
                        // width − measured width) keeps the view inside the parent. For example, a
                        // parent of 800 and a view of 300 give 0..500.
                        limitEnd = it.width - measuredWidth
                    }
                } else if (orientation == VERTICAL) {
                    preValue = y
                    touchValue = event.rawY
                    (parent as? ViewGroup)?.let {
                        limitStart = 0
                        limitEnd = it.height - measuredHeight
                    }
                }

            }
            MotionEvent.ACTION_MOVE -> {
                if (!validDrag) return false
                if (orientation == HORIZONTAL) {
                    // The start position plus the finger's travel: start x 100 with DOWN at rawX
                    // 500 and MOVE at rawX 560 gives 160, while a MOVE at rawX 1000 gives 600,
                    // which is clamped to 500.
                    x = event.rawX - touchValue + preValue
                    if (x < limitStart) {
                        x = limitStart.toFloat()
                    } else if (x > limitEnd) {
                        x = limitEnd.toFloat()
                    }
                } else {
                    y = event.rawY - touchValue + preValue
                    if (y < limitStart) {
                        y = limitStart.toFloat()
                    } else if (y > limitEnd) {
                        y = limitEnd.toFloat()
                    }
                }
            }
            MotionEvent.ACTION_UP -> {
                validDrag = true
            }
        }
        return true
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        val dispatched = super.dispatchTouchEvent(ev)
        // Returning true on DOWN keeps the gesture's later MOVE and UP events coming to this
        // layout, even when no child consumed them.
        return (ev != null && handleDrag(ev)) || dispatched
    }

    /**
     * Zeroes the translation offsets that the x and y setters change during a drag, so the view
     * returns to its laid-out place.
     */
    fun reset() {
        translationX = 0f
        translationY = 0f
    }

    companion object {
        const val HORIZONTAL = 0
        const val VERTICAL = 1
    }
}
