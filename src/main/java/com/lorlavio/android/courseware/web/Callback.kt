package com.lorlavio.android.courseware.web

internal fun interface Callback {
    fun call(data: String?)
}
