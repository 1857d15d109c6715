/*
 * Shared keys for the courseware bridge. They cover the condition-bus task name and its integer
 * condition codes, and the relative folders and entry pages of the locally stored bridges. They
 * also name the messages the page reports through its method field and the JavaScript functions
 * the app invokes.
 */
package com.lorlavio.android.courseware.config

/**
 * Every bridge-loading condition is signalled, and every deferred script call is submitted, under
 * this one task name on the condition bus.
 */
internal const val TASK_LOAD_BRIDGE = "LoadBridge"

/**
 * Signalled when the page calls loadedSuccess; this is the default condition that execute and load
 * wait for.
 */
internal const val TASK_LOAD_BRIDGE_SUCCESS = 1
/**
 * Signalled on the first onLoadComplete message after each load; load recalls it again.
 */
internal const val TASK_LOAD_COCOS_BRIDGE_COMPLETE = 2
/**
 * Signalled only when a Unity load-complete message carries isComplete equal to 1.
 */
internal const val TASK_LOAD_UNITY_BRIDGE_COMPLETE = 3

/**
 * Resolved under the app's files directory; if bridge.html exists there, it is loaded instead of
 * the packaged asset.
 */
internal const val COURSEWARE_BRIDGE_DIR = "/cocos_bridge"
internal const val COURSEWARE_BRIDGE_ENTRYPOINT = "$COURSEWARE_BRIDGE_DIR/bridge.html"

internal const val UNITY_BRIDGE_DIR = "/unity_bridge"
internal const val UNITY_BRIDGE_ENTRYPOINT = "$UNITY_BRIDGE_DIR/UnityClassIn/index.html"

internal const val CALLBACK_LOAD_COMPLETE = "onLoadComplete"
internal const val CALLBACK_ON_PAGE_NUMBER = "onPagenum"
internal const val CALLBACK_ON_FILE_MESSAGE = "onFileMessage"
internal const val CALLBACK_ON_EXERCISE_MESSAGE = "onExerciseMessage"
internal const val CALLBACK_PLAY_AUDIO = "clinetAudioPlayer"
internal const val CALLBACK_PLAY_VIDEO = "clinetVideoPlayer"

internal const val CALLBACK_PPT_SYNC = "pptSync"
internal const val CALLBACK_PPT_SYNC_DATA = "pptSyncData"
internal const val CALLBACK_PPT_SYNC_LOG = "pptSyncLog"
internal const val CALLBACK_PPT_SYNC_RECORD = "pptSyncRecord"

internal const val CALLBACK_UNITY_LIVE_MESSAGE = "unity_onClassLiveMessage"
internal const val CALLBACK_UNITY_LOAD_COMPLETE = "unity_praticeLoadComplete"
internal const val CALLBACK_UNITY_COMPLETE_QUESTION = "unity_completeQuestion"
internal const val CALLBACK_UNITY_RESTART_QUESTION = "unity_RestartQuestion"

/**
 * All calls from execute and executeImmediately invoke this function with escaped data and an
 * event id.
 */
internal const val METHOD_APP_INVOKE_WEB = "onApplicationToCourseware"
internal const val METHOD_LOAD_COURSEWARE = "loadCourseware"
internal const val METHOD_UNITY_ENTER_CLASS = "unity_enterClass"

internal const val METHOD_UNITY_PRELOAD_RESOURCE = "unity_preloadRes"
internal const val METHOD_UNITY_JUMP_QUESTION = "unity_jumpToQId"
internal const val METHOD_UNITY_CHANGE_PAGE = "unity_changePage"
