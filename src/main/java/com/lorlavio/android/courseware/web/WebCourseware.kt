/*
 * Wraps a WebView that hosts a local HTML bridge page and carries messages both ways between the
 * app and the courseware page. Construction installs the clients, the settings and a JavaScript
 * interface named AndroidFunction, and then loads the bridge page. Outbound calls can wait on a
 * ConditionBus under one task name. They are then queued on the WebView's thread and run in order
 * as evaluateJavascript calls, each carrying a random event id. Inbound JSON arrives through
 * JSCaller: load-complete messages signal bus conditions, results are matched to stored callbacks
 * by event id, and all other messages go to the listener.
 */
package com.lorlavio.android.courseware.web

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.webkit.JavascriptInterface
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.lorlavio.android.core.task.ConditionBus
import com.lorlavio.android.core.task.ConditionalTask
import com.lorlavio.android.courseware.common.StringEscapeUtils
import com.lorlavio.android.courseware.config.CALLBACK_LOAD_COMPLETE
import com.lorlavio.android.courseware.config.CALLBACK_UNITY_LOAD_COMPLETE
import com.lorlavio.android.courseware.config.COURSEWARE_BRIDGE_DIR
import com.lorlavio.android.courseware.config.METHOD_APP_INVOKE_WEB
import com.lorlavio.android.courseware.config.METHOD_LOAD_COURSEWARE
import com.lorlavio.android.courseware.config.TASK_LOAD_BRIDGE
import com.lorlavio.android.courseware.config.TASK_LOAD_BRIDGE_SUCCESS
import com.lorlavio.android.courseware.config.TASK_LOAD_COCOS_BRIDGE_COMPLETE
import com.lorlavio.android.courseware.config.TASK_LOAD_UNITY_BRIDGE_COMPLETE
import com.lorlavio.android.courseware.listener.WebCourseListener

import java.io.File
import java.util.ArrayDeque
import java.util.UUID

import org.json.JSONObject

import timber.log.Timber

@SuppressLint("SetJavaScriptEnabled", "AddJavascriptInterface", "JavascriptInterface")
internal class WebCourseware(
    private val webView: WebView,
    private val listener: WebCourseListener
) {

    companion object {
        /**
         * This is the request code passed to startActivityForResult; handleFileChooserResult
         * ignores results that carry any other code.
         */
        private const val FILE_CHOOSER_RESULT_CODE = 10001
    }

    /**
     * The condition bus to post courseware loading status and execution status.
     */
    private val conditionBus = ConditionBus()

    /**
     * Record callbacks in Map for easy lookup.
     */
    private val callbacks = HashMap<String, Callback>()

    /**
     * Script calls waiting to run. They are offered and drained only inside Runnables posted to
     * the WebView.
     */
    private val pendingExecutable = ArrayDeque<Executable>()

    /**
     * True while executePending drains the queue, so a newly offered call joins that drain instead
     * of starting a second one.
     */
    private var executingPending = false

    /** Whether has loaded courseware task finished */
    private var loadComplete = false

    /** 文件选择回调 (H5 上传文件) */
    private var mFilePathCallback: ValueCallback<Array<Uri>>? = null

    /**
     * Handle file chooser result from Activity
     */
    fun handleFileChooserResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results for other requests, and results arriving when no chooser callback is pending,
        // are dropped here.
        if (requestCode != FILE_CHOOSER_RESULT_CODE || mFilePathCallback == null) {
            return
        }
        // Stays null when the user cancels or no data is returned; WebView reads a null value as a
        // cancelled selection.
        var results: Array<Uri>? = null
        if (resultCode == Activity.RESULT_OK && data != null) {
            // Multi-select results arrive in clipData, and each item's uri is copied in order, so
            // three picked files give an array of three.
            if (data.clipData != null) {
                // 多选
                val count = data.clipData!!.itemCount
                results = Array(count) { i -> data.clipData!!.getItemAt(i).uri }
            } else {
                // 单选
                results = arrayOf(data.data!!)
            }
        }
        mFilePathCallback?.onReceiveValue(results)
        // Clearing the callback makes any later result hit the guard above, so each chooser
        // request is answered only once.
        mFilePathCallback = null
    }

    init {
        webView.webChromeClient = object : WebChromeClient() {
            override fun getDefaultVideoPoster(): Bitmap {
                // A 1x1 blank bitmap replaces the default poster shown before a video starts.
                return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
            }

            override fun onPermissionRequest(request: PermissionRequest) {
                // Grants every resource the page asks for, such as camera or microphone, without
                // asking the user.
                request.grant(request.resources)
            }

            /**
             * Handle file upload request from H5 <input type="file">
             */
            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams?
            ): Boolean {
                // The chooser intent is built from the page's accept settings; it is null when no
                // params are given.
                val intent = fileChooserParams?.createIntent()
                try {
                    // Starting a chooser needs an Activity context. For any other context, false
                    // is returned and the page's request is not handled.
                    val activity = webView?.context as? Activity
                    if (activity != null) {
                        activity.startActivityForResult(intent, FILE_CHOOSER_RESULT_CODE)
                        // Stored only after the activity starts, so a failed start leaves no stale
                        // callback behind.
                        mFilePathCallback = filePathCallback
                        return true
                    }
                } catch (e: Exception) {
                    Timber.e(e, "Failed to start file chooser")
                }
                return false
            }
        }
        webView.webViewClient = object : WebViewClient() {
            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                // Load errors are only logged; nothing is signalled, so calls waiting on
                // loadedSuccess keep waiting.
                Timber.e("onReceivedError: ${error?.errorCode}, ${error?.description}, ${request?.url}")
            }
        }
        WebView.setWebContentsDebuggingEnabled(false)
        // The interface is registered before initBridge loads the page, so the bridge script can
        // reach AndroidFunction from its first load.
        webView.addJavascriptInterface(JSCaller(), "AndroidFunction")
        initWebSettings()
        initBridge()
    }

    /**
     * Enables JavaScript and DOM storage, and prefers cached content over the network. It keeps
     * file URLs from reading other files or origins, blocks mixed content and lets media play
     * without a user gesture.
     */
    private fun initWebSettings() {
        webView.settings.apply {
            blockNetworkImage = false
            setSupportMultipleWindows(false)
            loadWithOverviewMode = true
            setNeedInitialFocus(true)
            setSupportZoom(false)
            builtInZoomControls = true
            javaScriptCanOpenWindowsAutomatically = true
            javaScriptEnabled = true
            pluginState = WebSettings.PluginState.ON
            layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
            useWideViewPort = true
            setGeolocationEnabled(true)
            loadsImagesAutomatically = true
            cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
            setRenderPriority(WebSettings.RenderPriority.HIGH)
            domStorageEnabled = true
            databaseEnabled = true
            allowFileAccess = true
            allowContentAccess = true
            allowFileAccessFromFileURLs = false
            allowUniversalAccessFromFileURLs = false
            mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            mediaPlaybackRequiresUserGesture = false
        }
    }

    /**
     * Called on the JavaScript bridge thread. Empty or unparsable data is logged and dropped;
     * anything else is dispatched on the WebView's thread.
     */
    private fun handleCallback(data: String?) {
        Timber.d("callback data: $data")
        if (data.isNullOrEmpty()) {
            return
        }

        val jsonObject = runCatching {
            JSONObject(data)
        }.getOrNull() ?: return

        val method = jsonObject.getString("method") ?: return

        // Posting moves the listener and condition-bus calls onto the WebView's thread.
        webView.post {
            // For example, {"method":"onLoadComplete","coursewareRatio":1.5} goes to
            // onLoadComplete, while any other method name reaches the listener with the whole
            // object.
            when (method) {
                CALLBACK_LOAD_COMPLETE -> {
                    onLoadComplete(jsonObject)
                }
                CALLBACK_UNITY_LOAD_COMPLETE -> {
                    onUnityLoadComplete(jsonObject)
                }
                else -> {
                    listener.onCallback(method, jsonObject)
                }
            }
        }
    }

    /**
     * handleData is a JSON string nested inside the message. If it is missing or is not valid
     * JSON, the message is dropped without reaching the listener.
     */
    private fun onUnityLoadComplete(data: JSONObject) {
        val handleData = runCatching {
            JSONObject(data.optString("handleData"))
        }.getOrNull() ?: return

        // optInt yields 0 when the key is absent, so only an explicit 1 signals; {"isComplete":0}
        // is ignored completely.
        val isComplete = handleData.optInt("isComplete")
        if (isComplete == 1) {
            // Trigger async tasks after Unity JS callback complete the handshake task.
            conditionBus.signal(TASK_LOAD_BRIDGE, TASK_LOAD_UNITY_BRIDGE_COMPLETE)
            listener.onCallback("unity_praticeLoadComplete", data)
        }
    }

    private fun onLoadComplete(data: JSONObject) {
        // Only the first load-complete after each load() reaches the listener; duplicates stop
        // here until load clears the flag.
        if (loadComplete) {
            return
        }

        loadComplete = true

        // Trigger onLoadComplete listener immediately once has loaded task finished.
        listener.onLoadComplete(data.optDouble("coursewareRatio"))

        // Trigger async tasks after Cocos JS callback complete the handshake task.
        conditionBus.signal(TASK_LOAD_BRIDGE, TASK_LOAD_COCOS_BRIDGE_COMPLETE)
    }

    /**
     * Hands the call to the condition bus under TASK_LOAD_BRIDGE with the given condition codes;
     * the script is queued only when the bus runs the task.
     */
    private fun evaluateJavascript(
        method: String,
        data: String,
        callback: Callback?,
        conditions: IntArray
    ) {
        conditionBus.submit(TASK_LOAD_BRIDGE, object : ConditionalTask(*conditions) {
            override fun call(args: Map<Int, Any>) {
                evaluateJavascriptImmediately(method, data, callback)
            }
        })
    }

    /**
     * Adds to the queue on the WebView's thread and starts a drain only if none is running, so
     * calls run in the order they were posted.
     */
    private fun evaluateJavascriptImmediately(
        method: String,
        data: String,
        callback: Callback?
    ) {
        webView.post {
            pendingExecutable.offer(Executable(method, data, callback))
            if (!executingPending) {
                executingPending = true
                executePending()
            }
        }
    }

    /**
     * Runs one queued call per step and recurses until poll returns null, then clears
     * executingPending so the next offer starts a new drain.
     */
    private fun executePending() {
        val executable = pendingExecutable.poll()
        if (executable == null) {
            executingPending = false

        } else {
            executable.run()

            executePending()
        }
    }

    private fun initBridge() {
        val bridgeDir = File(webView.context.filesDir, COURSEWARE_BRIDGE_DIR)
        val url = if (File(bridgeDir, "bridge.html").exists()) {
            val entryPoint = File(bridgeDir, "bridge.html")
            "file://${entryPoint.absolutePath}?platform=android"

        } else {
            "file:///android_asset/bridge.html?platform=android"
        }

        webView.loadUrl(url)
    }

    /**
     * Bypasses the queue and all conditions. The message is inserted unescaped as the argument of
     * window.onRoomSocketMessage, so it must already be a valid JavaScript expression such as a
     * JSON literal; null does nothing.
     */
    fun sendMessageToH5(message: String?) {
        message ?: return
        val callback = "javascript:window.onRoomSocketMessage($message)"
        webView.evaluateJavascript(callback, null)
    }

    /**
     * By default the call waits until the bridge page signals loadedSuccess, then invokes
     * onApplicationToCourseware.
     */
    fun execute(data: String, callback: Callback? = null, conditions: IntArray = intArrayOf(TASK_LOAD_BRIDGE_SUCCESS)) {
        evaluateJavascript(METHOD_APP_INVOKE_WEB, data, callback, conditions)
    }

    /**
     * Skips the condition bus, so the call is queued at once even if the bridge page has not
     * signalled loading.
     */
    fun executeImmediately(data: String, callback: Callback? = null) {
        evaluateJavascriptImmediately(METHOD_APP_INVOKE_WEB, data, callback)
    }

    fun loadUrl(url: String) {
        webView.loadUrl(url)
    }

    fun load(data: String, callback: Callback? = null) {
        // Reset async tasks for reused courseware view.
        loadComplete = false

        // Queued calls that have not run yet are discarded; their callbacks were never stored, so
        // they are never answered.
        pendingExecutable.clear()
        executingPending = false

        // Only the Cocos load-complete condition is recalled; the Unity one stays as it was.
        conditionBus.recall(TASK_LOAD_BRIDGE, TASK_LOAD_COCOS_BRIDGE_COMPLETE)

        evaluateJavascript(METHOD_LOAD_COURSEWARE, data, callback, intArrayOf(TASK_LOAD_BRIDGE_SUCCESS))
    }

    /**
     * Methods exposed to page script as AndroidFunction; WebView calls them on its JavaScript
     * thread, not the UI thread.
     */
    inner class JSCaller {
        @JavascriptInterface
        fun onCoursewareToApplication(data: String?) {
            handleCallback(data)
        }

        @JavascriptInterface
        fun onResult(result: String?, eventId: String?) {
            // Removed under the map's lock, so each event id is answered at most once; null or
            // unknown ids are ignored.
            val callback = eventId?.let { synchronized(callbacks) { callbacks.remove(it) } }
            callback?.call(result)
        }

        @JavascriptInterface
        fun loadedSuccess() {
            Timber.d("loadedSuccess")
            conditionBus.signal(TASK_LOAD_BRIDGE, TASK_LOAD_BRIDGE_SUCCESS)
        }
    }

    /**
     * One queued script call; its callback is registered only when run executes, not when it is
     * queued.
     */
    inner class Executable(
        val method: String,
        val data: String,
        val callback: Callback? = null
    ) : Runnable {
        override fun run() {
            // A fresh id per call lets onResult route the page's reply to this call's callback.
            val eventId = UUID.randomUUID().toString() // 唯一标识
            callback?.let {
                // Stored before the script is evaluated, so even a reply that comes back at once
                // finds it.
                synchronized(callbacks) { callbacks[eventId] = it }
            }
            // Produces method("data", "eventId"), with data passed through
            // StringEscapeUtils.escapeJson so it can sit inside the double-quoted literal.
            val callback = "$method(\"${StringEscapeUtils.escapeJson(data)}\", \"$eventId\")"
            Timber.d("execute $callback")
            // The direct return value is ignored; replies arrive only through onResult with the
            // event id.
            webView.evaluateJavascript(callback) { }
        }
    }
}
