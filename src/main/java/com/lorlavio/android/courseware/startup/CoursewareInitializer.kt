package com.lorlavio.android.courseware.startup

import android.content.Context

import androidx.startup.Initializer

/**
 * The init of courseware component, triggered when the app process starts.
 *
 */
internal class CoursewareInitializer : Initializer<Unit> {
    override fun create(context: Context) {
    }

    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()
}
