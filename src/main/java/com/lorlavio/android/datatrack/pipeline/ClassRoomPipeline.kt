package com.lorlavio.android.datatrack.pipeline

import com.lorlavio.android.datatrack.DataTracker
import com.lorlavio.android.datatrack.config.DateEventCategory

/**
 * Adds the class room parameters (room, user, role, sdk version) from the common params to events
 * of the room_event category. Runs after CategoryModulePipeline, which sets the category.
 */
class ClassRoomPipeline : IPipeline {

    override fun process(data: MutableMap<String, Any>): MutableMap<String, Any> {
        if (data["category"] != DateEventCategory.ROOM_EVENT) {
            return data
        }
        for (key in CLASS_ROOM_KEYS) {
            if (!data.containsKey(key)) {
                DataTracker.commonParams[key]?.let { data[key] = it }
            }
        }
        return data
    }

    companion object {
        private val CLASS_ROOM_KEYS = listOf("roomId", "userId", "role", "sdkVersion")
    }
}
