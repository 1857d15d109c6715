package com.lorlavio.android.datatrack.http.response

/**
 * The envelope of every data-transfer answer; code 0 means success.
 */
open class BaseResponse(
    val code: Int,
    val message: String
) {
    fun isSuccess(): Boolean = code == 0
}
