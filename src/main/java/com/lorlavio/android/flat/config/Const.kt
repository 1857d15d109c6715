/*
 * Shared constants: crop result codes, where zero means success and every failure code is
 * negative, plus JPEG image format names.
 */
package com.lorlavio.android.flat.config

import android.graphics.Bitmap

object Const {

    const val RESULT_CROPPED_OK = 0
    const val RESULT_UNKNOWN_ERR = -10000
    const val RESULT_ARG_INVALID = -10001
    const val RESULT_LOAD_FAILED = -10002
    const val RESULT_USER_CANCEL = -10003
    const val RESULT_EXCEED_SIZE = -10004

    const val IMAGE_FORMAT = "jpeg"
    val COMPRESS_FORMAT = Bitmap.CompressFormat.JPEG

    const val DETECT_FINE_TIME = 3000
}
