package com.lorlavio.android.datatrack.pipeline

import com.lorlavio.android.datatrack.DataTracker

/**
 * Adds the app and device parameters that DataTracker.init put into the common params, and the
 * event time on the server's clock (local time minus config.timestampDiff). Keys the event already
 * has are kept.
 */
class CommonParameterPipeline : IPipeline {

    override fun process(data: MutableMap<String, Any>): MutableMap<String, Any> {
        for (key in COMMON_KEYS) {
            if (!data.containsKey(key)) {
                DataTracker.commonParams[key]?.let { data[key] = it }
            }
        }
        if (!data.containsKey("timestamp")) {
            data["timestamp"] = System.currentTimeMillis() - DataTracker.config.timestampDiff
        }
        return data
    }

    companion object {
        private val COMMON_KEYS = listOf("os", "did", "app", "appVersion", "model", "osVersion", "net")
    }
}
