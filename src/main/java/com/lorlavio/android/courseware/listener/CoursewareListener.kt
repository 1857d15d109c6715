package com.lorlavio.android.courseware.listener

import org.json.JSONObject

/**
 * Courseware listener.
 */
interface CoursewareListener {
    /**
     * Triggered when the courseware is loaded.
     */
    fun onLoadComplete(coursewareRatio: Double)

    /**
     * Triggered when the courseware calls back.
     *
     * @param method The method name.
     * @param data The data of the courseware calling back.
     */
    fun onCallback(method: String, data: JSONObject)
}
