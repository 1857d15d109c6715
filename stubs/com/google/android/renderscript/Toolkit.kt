/**
 * Stand-in for the RenderScript Intrinsics Replacement Toolkit (not served by a Maven repository):
 * yuvToRgbBitmap only, converting an NV21 frame to an ARGB_8888 bitmap in plain Kotlin with the
 * BT.601 limited-range coefficients that the toolkit's YUV intrinsic uses.
 */
package com.google.android.renderscript

import android.graphics.Bitmap

object Toolkit {

    /**
     * @param inputArray the frame: sizeX * sizeY luma bytes followed by the chroma plane
     * @param sizeX width in pixels
     * @param sizeY height in pixels
     */
    fun yuvToRgbBitmap(inputArray: ByteArray, sizeX: Int, sizeY: Int, format: YuvFormat): Bitmap {
        require(sizeX > 0 && sizeY > 0) { "sizeX and sizeY must be positive, got $sizeX x $sizeY" }
        val chromaWidth = (sizeX + 1) / 2
        val chromaHeight = (sizeY + 1) / 2
        val needed = sizeX * sizeY + 2 * chromaWidth * chromaHeight
        require(inputArray.size >= needed) {
            "inputArray holds ${inputArray.size} bytes, a $sizeX x $sizeY $format frame needs $needed"
        }
        val pixels = IntArray(sizeX * sizeY)
        val chromaStart = sizeX * sizeY
        for (y in 0 until sizeY) {
            val chromaRow = chromaStart + (y shr 1) * chromaWidth * 2
            for (x in 0 until sizeX) {
                val luma = inputArray[y * sizeX + x].toInt() and 0xff
                val chroma = chromaRow + (x shr 1) * 2
                // NV21 stores V before U.
                val v = (inputArray[chroma].toInt() and 0xff) - 128
                val u = (inputArray[chroma + 1].toInt() and 0xff) - 128
                val c = 298 * (luma - 16)
                val r = clamp((c + 409 * v + 128) shr 8)
                val g = clamp((c - 100 * u - 208 * v + 128) shr 8)
                val b = clamp((c + 516 * u + 128) shr 8)
                pixels[y * sizeX + x] = (0xff shl 24) or (r shl 16) or (g shl 8) or b
            }
        }
        return Bitmap.createBitmap(pixels, sizeX, sizeY, Bitmap.Config.ARGB_8888)
    }

    private fun clamp(value: Int): Int = if (value < 0) 0 else if (value > 255) 255 else value
}
