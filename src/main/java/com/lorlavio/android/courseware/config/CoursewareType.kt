/*
 * Courseware kinds; only Cocos and Agora report isWebCourseware as true.
 */
package com.lorlavio.android.courseware.config

enum class CoursewareType {
    None,
    Cocos,
    Unity,
    Agora,
    Learnosity,
    ;

    val isWebCourseware: Boolean
        get() = this == Cocos || this == Agora
}
