/*
 * Shows a drawable loaded by Glide as the view's background, and inherits no-op handling for
 * failures and clears.
 */
package com.lorlavio.liveroom.extension

import android.graphics.drawable.Drawable
import android.view.View
import com.bumptech.glide.request.transition.Transition

class BackgroundTarget(view: View) : SimpleViewTarget<View, Drawable>(view) {
    override fun onResourceReady(
        resource: Drawable,
        transition: Transition<in Drawable>?
    ) {
        view.background = resource
    }
}
