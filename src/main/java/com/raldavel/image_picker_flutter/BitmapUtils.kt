/*
 * Shrinks a bitmap and returns it as JPEG bytes at quality 100.
 */
package com.raldavel.image_picker_flutter

import android.graphics.Bitmap

import java.io.ByteArrayOutputStream

// Scales down (never up) to fit within the given bounds, then encodes as JPEG
fun Bitmap.compress(minWidth: Int, minHeight: Int): ByteArray {
    val bos = ByteArrayOutputStream()
    val oldWidth = this.width
    val oldHeight = this.height
    val widthFactor = oldWidth.toFloat().div(minWidth.toFloat())
    val heightFactor = oldHeight.toFloat().div(minHeight.toFloat())
    val maxFactor = widthFactor.coerceAtLeast(heightFactor)
    // Clamping at 1 prevents upscaling. For example, 4000x3000 with bounds 1000x1000 gives factors
    // 4 and 3, so dividing by 4 yields 1000x750.
    val factor = 1.0f.coerceAtLeast(maxFactor)
    val newWidth = oldWidth.toFloat().div(factor).toInt()
    val newHeight = oldHeight.toFloat().div(factor).toInt()
    val newBitmap = Bitmap.createScaledBitmap(this, newWidth, newHeight, true)
    newBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos)
    return bos.toByteArray()
}
