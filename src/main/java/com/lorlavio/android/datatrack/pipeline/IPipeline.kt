package com.lorlavio.android.datatrack.pipeline

/**
 * One step that an event passes through before it is stored; DataTracker runs the pipelines in the
 * order they were added, each getting the previous one's output.
 */
interface IPipeline {
    fun process(data: MutableMap<String, Any>): MutableMap<String, Any>
}
