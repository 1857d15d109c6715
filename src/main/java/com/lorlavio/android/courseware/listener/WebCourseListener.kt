package com.lorlavio.android.courseware.listener

import org.json.JSONObject

internal interface WebCourseListener {
    /**
     * Triggered when the web courseware is loaded.
     */
    fun onLoadComplete(coursewareRatio: Double)

    /**
     * Triggered when the web courseware calls back.
     *
     * @param method The method name.
     * @param data The data of the web courseware calling back.
     */
    fun onCallback(method: String, data: JSONObject)
}
