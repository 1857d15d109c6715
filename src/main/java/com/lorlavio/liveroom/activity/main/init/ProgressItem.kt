/*
 * Label and state code for one progress row; 0 means pending.
 */
package com.lorlavio.liveroom.activity.main.init

data class ProgressItem(val text: String, val state: Int = 0)
