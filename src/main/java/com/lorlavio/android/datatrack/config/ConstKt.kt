/*
 * Top-level constants: a preferences file name and two integer role codes.
 */
package com.lorlavio.android.datatrack.config

const val PREFS_NAME = "datatracker"

const val ROLE_TEACHER = 0
const val ROLE_STUDENT = 1
