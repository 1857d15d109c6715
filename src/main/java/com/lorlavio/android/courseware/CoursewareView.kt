/*
 * Stacks three web views, for general web courseware, Unity and Learnosity, each driven by its own
 * WebCourseware presenter whose events go through one shared listener to the public listener. The
 * Unity view is loaded with a bridge page as soon as the view is built. Loading, running scripts,
 * file chooser results and messages are routed to a presenter by the current type, which changeTo
 * updates along with which views are visible.
 */
package com.lorlavio.android.courseware

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.lorlavio.android.core.util.JSONUtils
import com.lorlavio.android.courseware.config.CoursewareType
import com.lorlavio.android.courseware.databinding.WidgetCoursewareBinding
import com.lorlavio.android.courseware.listener.CoursewareListener
import com.lorlavio.android.courseware.listener.WebCourseListener
import com.lorlavio.android.courseware.web.Callback
import com.lorlavio.android.courseware.web.WebCourseware

import java.io.File
import java.util.HashMap

import org.json.JSONObject

class CoursewareView(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    /**
     * Passing this as parent attaches the inflated layout directly to this FrameLayout.
     */
    private val binding = WidgetCoursewareBinding.inflate(LayoutInflater.from(context), this)

    var listener: CoursewareListener? = null

    /**
     * Starts as None, so until changeTo runs every routed call goes to the web presenter; Volatile
     * makes a write on one thread visible to readers on others.
     */
    @Volatile
    var type: CoursewareType = CoursewareType.None
        private set

    private lateinit var webPresenter: WebCourseware
    private lateinit var unityPresenter: WebCourseware
    private lateinit var learnosityPresenter: WebCourseware

    init {
        initView()
    }

    private fun initView() {
        // All three presenters share this object, so the public listener cannot tell which view a
        // load or callback came from.
        val webCourseListener = object : WebCourseListener {
            override fun onLoadComplete(coursewareRatio: Double) {
                listener?.onLoadComplete(coursewareRatio)
            }

            override fun onCallback(method: String, data: JSONObject) {
                listener?.onCallback(method, data)
            }
        }
        webPresenter = WebCourseware(binding.web, webCourseListener)
        unityPresenter = WebCourseware(binding.unity, webCourseListener)
        learnosityPresenter = WebCourseware(binding.learnosity, webCourseListener)
        initUnity()
    }

    private fun initUnity() {
        // Prefer the downloaded Unity bridge, fall back to the bundled asset.
        val unityIndexFile = File(binding.unity.context.filesDir, "/unity_bridge/UnityClassIn/index.html")
        val map = HashMap<String, String>()
        map["type"] = "unity"
        map["payload"] = if (unityIndexFile.exists()) {
            "file://${unityIndexFile.absolutePath}"
        } else {
            "file:///android_asset/UnityClassIn/index.html"
        }
        // Serialized to a JSON object with "type" and "payload" string fields.
        val unityConfig = JSONUtils.toJson(map)
        unityPresenter.load(unityConfig)
    }

    @JvmOverloads
    fun load(data: String, callback: Callback? = null) {
        webPresenter.load(data, callback)
    }

    fun loadUrl(url: String) {
        learnosityPresenter.loadUrl(url)
    }

    @JvmOverloads
    fun executeImmediately(data: String, type: CoursewareType? = this.type, callback: Callback? = null) {
        if (type == CoursewareType.Unity) {
            unityPresenter.executeImmediately(data, callback)
        } else {
            webPresenter.executeImmediately(data, callback)
        }
    }

    @JvmOverloads
    fun execute(data: String, type: CoursewareType? = this.type, callback: Callback? = null) {
        if (type == CoursewareType.Unity) {
            unityPresenter.execute(data, callback, intArrayOf(1, 3))
        } else {
            webPresenter.execute(
                data,
                callback,
                when (type) {
                    CoursewareType.Cocos -> {
                        intArrayOf(1, 2)
                    }
                    else -> {
                        intArrayOf(1)
                    }
                },
            )
        }
    }

    fun changeTo(type: CoursewareType) {
        if (this.type == type) return
        // INVISIBLE keeps hidden views laid out rather than removing them as GONE would.
        binding.web.visibility = if (type.isWebCourseware) View.VISIBLE else View.INVISIBLE
        binding.unity.visibility = if (type == CoursewareType.Unity) View.VISIBLE else View.INVISIBLE
        binding.learnosity.visibility = if (type == CoursewareType.Learnosity) View.VISIBLE else View.INVISIBLE
        this.type = type
    }

    fun destroy() {
        binding.web.destroy()
        binding.unity.destroy()
        binding.learnosity.destroy()
    }

    fun handleFileChooserResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Unlike execute, this gives Learnosity its own branch. Cocos, None and any other type
        // fall to the web presenter.
        when (type) {
            CoursewareType.Learnosity -> {
                learnosityPresenter.handleFileChooserResult(requestCode, resultCode, data)
            }
            CoursewareType.Unity -> {
                unityPresenter.handleFileChooserResult(requestCode, resultCode, data)
            }
            else -> {
                webPresenter.handleFileChooserResult(requestCode, resultCode, data)
            }
        }
    }

    fun sendMessageToWeb(message: String) {
        when (type) {
            CoursewareType.Learnosity -> {
                learnosityPresenter.sendMessageToH5(message)
            }
            CoursewareType.Unity -> {
                unityPresenter.sendMessageToH5(message)
            }
            else -> {
                webPresenter.sendMessageToH5(message)
            }
        }
    }
}
