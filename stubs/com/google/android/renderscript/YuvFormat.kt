/**
 * Stand-in for the RenderScript Intrinsics Replacement Toolkit (not served by a Maven repository):
 * the YUV layouts that Toolkit.yuvToRgbBitmap takes. Only NV21 is used by the project.
 */
package com.google.android.renderscript

enum class YuvFormat(val value: Int) {
    /** Y plane, then interleaved V/U samples at half resolution (Android camera default). */
    NV21(0x11),
}
