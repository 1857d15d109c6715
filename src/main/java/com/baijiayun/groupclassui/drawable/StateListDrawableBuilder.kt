/*
 * Builds a StateListDrawable in one of two ways. build() uses the pressed, disabled and selected
 * slots plus a normal fallback. multiBuild() uses only the arrays stored by multiState(). Each
 * build call creates a new drawable from the current fields.
 */
package com.baijiayun.groupclassui.drawable

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.util.StateSet

class StateListDrawableBuilder {
    /**
     * Starts transparent, so build() always has a fallback even if normal() is never called.
     */
    private var normal: Drawable = ColorDrawable(Color.TRANSPARENT)
    private var pressed: Drawable? = null
    private var disabled: Drawable? = null
    private var selected: Drawable? = null
    /**
     * Paired by index with stateDrawables; multiState sets both together, so their lengths match.
     */
    private var states: Array<IntArray>? = null
    private var stateDrawables: Array<Drawable>? = null

    fun pressed(pressed: Drawable?): StateListDrawableBuilder = apply { this.pressed = pressed }

    fun disabled(disabled: Drawable?): StateListDrawableBuilder = apply { this.disabled = disabled }

    fun selected(selected: Drawable?): StateListDrawableBuilder = apply { this.selected = selected }

    fun normal(normal: Drawable): StateListDrawableBuilder = apply { this.normal = normal }

    // Mismatched array lengths are ignored and keep the previous configuration
    fun multiState(states: Array<IntArray>, drawables: Array<Drawable>): StateListDrawableBuilder = apply {
        if (states.size == drawables.size) {
            this.states = states
            this.stateDrawables = drawables
        }
    }

    fun build(): StateListDrawable {
        val stateListDrawable = StateListDrawable()
        setupStateListDrawable(stateListDrawable)
        return stateListDrawable
    }

    fun multiBuild(): StateListDrawable {
        val stateListDrawable = StateListDrawable()
        // Entries are added in array order, and the first matching state set wins, so specific
        // states should come before broader ones.
        states?.indices?.forEach { index ->
            stateListDrawable.addState(states!![index], stateDrawables?.get(index))
        }
        return stateListDrawable
    }

    /**
     * Order sets priority: a view that is both pressed and selected shows the pressed drawable,
     * because pressed is added first.
     */
    private fun setupStateListDrawable(stateListDrawable: StateListDrawable) {
        pressed?.let { stateListDrawable.addState(intArrayOf(android.R.attr.state_pressed), it) }
        disabled?.let { stateListDrawable.addState(intArrayOf(-android.R.attr.state_enabled), it) }
        selected?.let { stateListDrawable.addState(intArrayOf(android.R.attr.state_selected), it) }
        // The wildcard matches every state, so it must be last or it would hide all later entries.
        stateListDrawable.addState(StateSet.WILD_CARD, normal)
    }
}
