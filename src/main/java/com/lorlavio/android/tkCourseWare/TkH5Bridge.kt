/*
 * Exposes methods to a WebView's JavaScript and relays each event to a TkJSInterface callback.
 * Calls made before setWBCallBack, or after it is given null, are dropped, and printLogMessage
 * ignores its input. Only iframeToNative changes the data on the way: it forwards only messages
 * that mention pptMediaPlayProgress.
 */
package com.lorlavio.android.tkCourseWare

import android.webkit.JavascriptInterface

import org.json.JSONObject

class TkH5Bridge {
    private var callBack: TkJSInterface? = null

    private var pubmsg50: Long = 0

    /**
     * Returns this so the setter can be chained.
     */
    fun setWBCallBack(wbCallBack: TkJSInterface?): TkH5Bridge {
        callBack = wbCallBack
        return this
    }

    @JavascriptInterface
    fun printLogMessage(msg: String?) {
    }

    @JavascriptInterface
    fun pubMsg(js: String) {
        if (null != callBack) {
            callBack!!.pubMsg(js)
        }
    }

    @JavascriptInterface
    fun onPageFinished(temp: String?) {
        if (null != callBack) {
            callBack!!.onPageFinished()
        }
    }

    @JavascriptInterface
    fun iframeToNative(param: String?) {
        if (param == null) {
            return
        }
        if (param.contains("pptMediaPlayProgress")) {
            val jsonObject = JSONObject(param)
            if (jsonObject.optJSONObject("data") != null) {
                if (jsonObject.optJSONObject("data").optBoolean("isPlay")) {
                    // For a playing item, time is set to now minus currentTime seconds, which is
                    // when playback began; e.g. now 100000 ms and currentTime 30 give 70000. Text
                    // that contains the keyword but is not valid JSON makes the JSONObject
                    // constructor throw.
                    jsonObject.optJSONObject("data")
                        .put("time",
                            (System.currentTimeMillis() - jsonObject.optJSONObject("data")
                                .optInt("currentTime") * 1000))
                }
            }
            if (null != callBack) {
                callBack!!.iframeToNative(jsonObject.toString())
            }
        }
    }

    @JavascriptInterface
    fun docLoadFail(url: String?) {
        if (null != callBack) {
            callBack!!.docLoadFail(url)
        }
    }

    @JavascriptInterface
    fun docLoadSuccess(success: String?) {
        if (null != callBack) {
            callBack!!.docLoadSuccess(success)
        }
    }

    @JavascriptInterface
    fun changePage(changData: String?) {
        if (null != callBack) {
            callBack!!.changePage(changData)
        }
    }

}
