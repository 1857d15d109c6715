/*
 * Receives the page's result string for one script call, possibly null.
 */
package com.lorlavio.android.courseware.web

fun interface Callback {
    fun call(data: String?)
}
