/*
 * Wraps Glide's CustomViewTarget with empty failure, ready and cleared callbacks, so subclasses
 * override only the events they need.
 */
package com.lorlavio.liveroom.extension

import android.graphics.drawable.Drawable
import android.view.View
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition

open class SimpleViewTarget<T : View, Z : Any>(view: T) : CustomViewTarget<T, Z>(view) {
    override fun onLoadFailed(errorDrawable: Drawable?) {
    }

    override fun onResourceReady(
        resource: Z,
        transition: Transition<in Z>?
    ) {
    }

    /**
     * The placeholder is ignored, so the view keeps whatever it already shows.
     */
    override fun onResourceCleared(placeholder: Drawable?) {
    }
}
