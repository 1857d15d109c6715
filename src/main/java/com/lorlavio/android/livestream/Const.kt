package com.lorlavio.android.livestream

/**
 * Result codes: zero means success, negative one means failure.
 */
object Const {

    /**
     * Task is success.
     */
    const val STATE_SUCCESS = 0

    /**
     * Task is failure.
     */
    const val STATE_FAILURE = -1
}
