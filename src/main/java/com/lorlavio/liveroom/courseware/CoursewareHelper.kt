/*
 * Sends commands to the Unity courseware inside a CoursewareView. Each private helper wraps its
 * arguments in a "handleData" map, adds a "method" name, serializes the map with JSONUtils.toJson
 * and passes the string to execute with CoursewareType.Unity. Each public entry point sends two
 * messages in a fixed order: a page change then a question jump, or class entry then a resource
 * preload. The object keeps no state of its own, and class entry reads room and user details from
 * the LiveRoom singleton at call time.
 */
package com.lorlavio.liveroom.courseware

import android.text.TextUtils
import com.lorlavio.android.courseware.CoursewareView
import com.lorlavio.android.courseware.config.CoursewareType
import com.lorlavio.liveroom.LiveRoom
import com.lorlavio.liveroom.utils.JSONUtils
import com.lorlavio.liveroom.utils.LiveRoomUtils
import kotlin.jvm.JvmStatic

object CoursewareHelper {

    /**
     * Update unity page
     */
    @JvmStatic
    fun updateUnityPage(coursewareView: CoursewareView, questionId: String, pageNumber: Int) {
        // The page change is sent before the jump, so the question jump reaches Unity after the
        // page switch.
        unityChangePage(coursewareView, pageNumber)
        unityJumpQuestion(coursewareView, questionId)
    }

    @JvmStatic
    private fun unityJumpQuestion(coursewareView: CoursewareView, questionId: String) {
        val handleData: MutableMap<String, Any?> = HashMap()
        handleData["qId"] = questionId

        val unityMessage: MutableMap<String, Any?> = HashMap()
        unityMessage["handleData"] = handleData
        unityMessage["method"] = "unity_jumpToQId"
        val data = JSONUtils.toJson(unityMessage)
        coursewareView.execute(data, CoursewareType.Unity)
    }

    @JvmStatic
    private fun unityChangePage(coursewareView: CoursewareView, pageNumber: Int) {
        val handleData: MutableMap<String, Any?> = HashMap()
        // pageNumber stays an Int, so it is serialized as a JSON number, while question ids go out
        // as strings.
        handleData["pageNum"] = pageNumber

        val unityMessage: MutableMap<String, Any?> = HashMap()
        unityMessage["handleData"] = handleData
        unityMessage["method"] = "unity_changePage"
        val data = JSONUtils.toJson(unityMessage)
        coursewareView.execute(data, CoursewareType.Unity)
    }

    /**
     * Preload unity
     */
    @JvmStatic
    fun preloadUnity(coursewareView: CoursewareView, questionIds: String) {
        // Class entry is sent before the preload request, so Unity gets the room and user details
        // first.
        unityEnterClass(coursewareView)
        unityPreloadResources(coursewareView, questionIds)
    }

    @JvmStatic
    private fun unityPreloadResources(coursewareView: CoursewareView, questionIds: String) {
        val handleData: MutableMap<String, Any?> = HashMap()
        // questionIds is forwarded as one string, without splitting or checking.
        handleData["qIds"] = questionIds

        val unityMessage: MutableMap<String, Any?> = HashMap()
        unityMessage["handleData"] = handleData
        unityMessage["method"] = "unity_preloadRes"
        val data = JSONUtils.toJson(unityMessage)
        coursewareView.execute(data, CoursewareType.Unity)
    }

    @JvmStatic
    private fun unityEnterClass(coursewareView: CoursewareView) {
        val handleData: MutableMap<String, Any?> = HashMap()
        handleData["classId"] = LiveRoom.getInstance().roomId
        handleData["roomType"] = if (LiveRoomUtils.isRoomTypeByPara(0)) "0" else "1"
        handleData["env"] = if (TextUtils.equals("prod", "dev")) "1" else if (TextUtils.equals(
                "prod",
                "prod"
            )
        ) "3" else "1"
        val user: MutableMap<String, Any?> = HashMap()
        user["userName"] = LiveRoom.getInstance().userName
        // userId and role are converted with toString, so they are sent as JSON strings rather
        // than numbers.
        user["userId"] = LiveRoom.getInstance().userId.toString()
        user["role"] = LiveRoom.getInstance().role.toString()
        handleData["user"] = user

        val unityMessage: MutableMap<String, Any?> = HashMap()
        unityMessage["handleData"] = handleData
        unityMessage["method"] = "unity_enterClass"
        val data = JSONUtils.toJson(unityMessage)
        coursewareView.execute(data, CoursewareType.Unity)
    }
}
