package com.lorlavio.android.tkCourseWare

import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient

import timber.log.Timber

/**
 * Chrome client of the whiteboard page: passes the page's console output to the log.
 */
class WBWebChromeClient : WebChromeClient() {
    override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
        Timber.d("talk-wb console: %s (%s:%d)", consoleMessage.message(), consoleMessage.sourceId(), consoleMessage.lineNumber())
        return true
    }
}
