package com.lorlavio.android.tkCourseWare

import android.webkit.WebChromeClient

/**
 * Chrome client of the whiteboard page that TkWebView shows.
 */
class WBWebChromeClient : WebChromeClient()
