/*
 * Hosts a whiteboard web page that renders courseware documents and relays messages between native
 * code and the page's JsSocket script. Native requests become JavaScript strings that
 * onLoadJavascript posts to evaluateJavascript on the UI thread. This view is handed to a bridge
 * object exposed to the page as JSWhitePadInterface, and the TkJSInterface overrides update state
 * from the page's reports and post listener calls. Course info fetched over the network is cached
 * by file id, and a requested file waits in catchFileId until onPageFinished reports the page is
 * ready. currentPage and pptStep mirror the page's position so that repeated page changes are not
 * sent.
 */
package com.lorlavio.android.tkCourseWare

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.pm.ApplicationInfo
import android.graphics.Canvas
import android.graphics.Color
import android.net.http.SslError
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.webkit.CookieManager
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.google.gson.GsonBuilder
import com.lorlavio.android.courseware.R
import com.velmeren.base.net.Net
import com.velmeren.base.net.NetService

import java.util.HashMap

import org.json.JSONException
import org.json.JSONObject

import timber.log.Timber

@SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
class TkWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : WebView(
    context, attrs, defStyleAttr
), TkJSInterface {
    val TAG = "talk-wb"
    /**
     * Host used to build document URLs when the course info has no CDN host list.
     */
    val DefaultDocUrl = "doccdn.talk-cloud.net";
    /**
     * Course info keyed by file id; created in onGetCourseInfo and filled only from successful
     * responses that carry a fileid.
     */
    var tkCourseInfoMap: HashMap<String, TkCourseInfo>? = null
    /**
     * Set true by onPageFinished and false by pauseMedia; while false, onLoadCourse only records
     * the file id, and main-frame errors switch whiteboard pages.
     */
    var isPageFinish: Boolean? = false
    /**
     * File most recently requested; onPageFinished replays it and docLoadFail retries it.
     */
    var catchFileId: String? = ""
    /**
     * File id the page last reported as loaded; cleared when a load starts or fails and on detach,
     * so onGetCourseInfo knows whether a repeat request needs a reload.
     */
    var loadScuccessFileId: String? = ""
    var tkLoadChangeListener: TkLoadChangeListener? = null
    var domain: String? = ""
    var userId: String? = ""
    var grantMouse: Boolean? = false
    /**
     * True while the remote whiteboard page is loaded, false for the bundled asset page.
     */
    var isNetWb: Boolean? = false
    /**
     * CDN host currently used for document URLs; empty means the next build starts again from the
     * first host.
     */
    var baseDocUrl: String = ""
    /**
     * Consecutive failed document loads for the current file; cleared on success or when retries
     * run out.
     */
    var errorLoadCourse = 0
    var tkScale = 0f
    /**
     * currentPage and pptStep stay -1 until a position is set, so the first real page change is
     * not taken as a repeat.
     */
    var currentPage = -1
    var pptStep = -1

    // Offset between the server clock and the local clock, in milliseconds
    var deffTime = -1L
    var signalId: String? = ""
    /**
     * Latest message from the page, read by run when its delayed post fires.
     */
    var iframeToNativeParam: String? = ""
    /**
     * Built in init; it delivers whatever iframeToNativeParam holds when it runs, not when it was
     * scheduled.
     */
    lateinit var run: Runnable

    private fun initWebViewSettings() {
        CookieManager.getInstance().setAcceptThirdPartyCookies(this, true)
        this.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY)
        this.isHorizontalScrollBarEnabled = false

        // Remote debugging follows the app's debuggable flag; the setting is static and applies to
        // every WebView in the process.
        WebView.setWebContentsDebuggingEnabled((context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)

        settings.let {
            settings.textZoom = 100

            // A transparent background lets the views behind show until the page draws.
            setBackgroundColor(Color.argb(0, 0, 0, 0))

            settings.javaScriptEnabled = true

            settings.javaScriptCanOpenWindowsAutomatically = true

            settings.allowFileAccess = false

            settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS

            settings.setSupportZoom(true)

            settings.builtInZoomControls = true

            settings.useWideViewPort = true

            settings.setSupportMultipleWindows(true)

            settings.domStorageEnabled = true

            settings.setGeolocationEnabled(true)

            settings.setPluginState(WebSettings.PluginState.ON_DEMAND)

            settings.mediaPlaybackRequiresUserGesture = false

            // Every load goes to the network instead of the cache.
            settings.cacheMode = WebSettings.LOAD_NO_CACHE
        }
    }

    private fun initView() {
        // The page reaches the bridge, and through it this view, under the name
        // JSWhitePadInterface.
        addJavascriptInterface(TkH5Bridge().setWBCallBack(this), "JSWhitePadInterface");
        webViewClient = object : WebViewClient() {
            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
                val description = error!!.description.toString()
                // Errors with code -10 are not forwarded to the listener's log.
                if (error.errorCode != -10) {
                    tkLoadChangeListener?.onLogMsg(
                        TAG, "${error.errorCode}----${description}"
                    )
                }
                // A main-frame error before the page finishes switches to the other whiteboard page.
                if (!isPageFinish!! && request?.isForMainFrame == true) {
                    reloadWhiteboard()
                }
            }

            // The default handling from super runs first; the dialog's button and the back key
            // only dismiss the dialog.
            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                super.onReceivedSslError(view, handler, error)
                AlertDialog.Builder(context).run {
                    setTitle(resources.getString(R.string.ssl_error))
                    setMessage(resources.getString(R.string.ssl_fail))
                    setPositiveButton(resources.getString(R.string.ssl_continue)) { dialogInterface, _ -> dialogInterface.dismiss() }
                    setOnKeyListener { dialog, keyCode, event ->
                        if (event.action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                            dialog.dismiss()
                        }
                        // Returning false lets the dialog still handle the key itself.
                        false
                    }
                    create().show()
                }
            }
        }
        webChromeClient = WBWebChromeClient()
    }


    /**
     * Each call loads the page other than the current one: with isNetWb false it loads the remote
     * page and sets true, and a second call returns to the bundled page.
     */
    fun reloadWhiteboard() {
        if (!isNetWb!!){
            isNetWb = true
            tkLoadChangeListener?.onLogMsg(TAG, "loadNetWb")
            loadUrl("https://h5-static.talk-cloud.net/static/mobile_wb/v1.0/index.html")
        } else {
            isNetWb = false
            tkLoadChangeListener?.onLogMsg(TAG, "loadLocaWb")
            loadUrl("file:///android_asset/react_mobile_new_publishdir/index.html?debug=true&domain=$domain&apiHost=https://global.talk-cloud.net&isReportResource=true")
        }
    }

    /**
     * onLoadJavascript posts again, so the resize script runs two message-loop turns later.
     */
    fun webSize() {
        post {
            onLoadJavascript("javascript:JsSocket.webviewResize()", null)
        }
    }

    override fun drawChild(canvas: Canvas, child: View, drawingTime: Long): Boolean {
        return super.drawChild(canvas, child, drawingTime)
    }

    /**
     * Every native-to-page call goes through here; posting runs the script on the UI thread in
     * posting order, and callBack receives its result.
     */
    fun onLoadJavascript(value: String, callBack: ValueCallback<String>?) {
        tkLoadChangeListener?.onLogMsg(TAG, value)
        post {
            evaluateJavascript(value, callBack)
        }
    }

    /**
     * Clearing loadScuccessFileId first means a repeat onGetCourseInfo reloads until
     * docLoadSuccess confirms this file. Without a cached swfpath the script becomes
     * loadCourseware(null), because a null JSONObject renders as null in the template.
     */
    fun onLoadCourse(fileId: String?) {
        loadScuccessFileId = ""
        catchFileId = fileId
        if (!isPageFinish!!) return
        val info = tkCourseInfoMap?.get(catchFileId)
        val swfpath = info?.swfpath
        val json: JSONObject? = if (swfpath != null) {
            onGetCourseJson(swfpath, fileId, true)
        } else {
            null
        }
        onLoadJavascript("javascript:JsSocket.loadCourseware($json)", null)
    }

    fun onChangePage(page: Int?, step: Int?) {
        // Already at page 3 step 2, a call with 3 and 2 sends nothing; a null page never matches
        // and is always sent.
        if ((page == currentPage) && (step == pptStep)) return
        val o = JSONObject()
        try {
            o.put("currentPage", page)
            o.put("pptStep", step)
            // changePage forwards onChangePageCallBack only when the page reports initiative true.
            o.put("initiative", false)
            // docLoadSuccess and setTkVisibility use page 1 to reset, and it also carries
            // forceGoPage.
            if (page == 1) {
                o.put("forceGoPage", true)
            }
            onLoadJavascript("javascript:JsSocket.changePage($o)", null)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * The text is spliced into the script unescaped, so it must be a valid JSON literal.
     */
    fun setActionMsg(json: String) {
        onLoadJavascript("javascript:JsSocket.pubMsg($json)", null)
    }

    /**
     * Invalid JSON throws JSONException from here to the caller.
     */
    fun nativeToIframe(json: String) {
        tkLoadChangeListener?.onLogMsg(TAG, "nativeToIframe$json")
        val jsonObject = JSONObject(json)
        // While media plays, currentTime becomes whole seconds since data.time on the
        // server-corrected clock: local 1,000,000 plus deffTime 5,000 minus time 990,000 gives 15.
        if (json.contains("pptMediaPlayProgress")) {
            if ((jsonObject.optJSONObject("data") != null) && jsonObject.optJSONObject("data")
                    .optBoolean("isPlay")
            ) {
                val time = jsonObject.optJSONObject("data")?.optLong("time")
                val currentTime = System.currentTimeMillis()
                jsonObject.optJSONObject("data")
                    ?.put("currentTime", ((currentTime + deffTime) - time!!) / 1000)
            }
        }

        onLoadJavascript("javascript:JsSocket.nativeToIframe($jsonObject)", null)
    }

    fun updateConfig(show: Boolean) {
        val o = JSONObject()
        o.put("isShowControl", show)
        onLoadJavascript("javascript:JsSocket.updateConfig($o)", null)
    }

    /**
     * Only NewPptTriggerActionClick messages reach the listener, on the UI thread; the rest are
     * only logged.
     */
    override fun pubMsg(js: String?) {
        tkLoadChangeListener?.onLogMsg(TAG, "pubMsg$js")
        if (JSONObject(js).optString("name") == "NewPptTriggerActionClick") {
            post {
                tkLoadChangeListener?.onPPTAnimCallBack(js)
            }
        }
    }

    override fun onPageFinished() {
        tkLoadChangeListener?.onLogMsg(TAG, "onPageFinished")
        isPageFinish = true
        // A file requested before the page was ready is loaded now.
        if (!TextUtils.isEmpty(catchFileId)) onLoadCourse(catchFileId)
    }

    /**
     * onChangePage runs before currentPage and pptStep are set, so it compares against the old
     * position and is skipped if that was already 1 and 0.
     */
    override fun docLoadSuccess(success: String?) {
        tkLoadChangeListener?.onLogMsg(TAG, "docLoadSuccess$success")
        val json = JSONObject(success)
        loadScuccessFileId = catchFileId
        // A missing scale yields NaN from optDouble.
        tkScale = json.optDouble("scale").toFloat()
        onChangePage(1, 0)
        currentPage = 1
        pptStep = 0
        errorLoadCourse = 0
        post {
            tkLoadChangeListener?.onLoadSuccess()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Forces the next onGetCourseInfo for the same file to reload instead of reporting
        // success.
        loadScuccessFileId = ""
    }

    override fun docLoadFail(url: String?) {
        loadScuccessFileId = ""
        tkLoadChangeListener?.onLogMsg(TAG, "docLoadFail$url")
        errorLoadCourse++
        // Retry once per CDN host, or three times when no host list is known
        val doccdnList = tkCourseInfoMap?.get(catchFileId)?.doccdnList
        // With two hosts, the first failure makes the count 1, below 2, and onLoadCourse retries
        // on the next host; the second failure reaches 2 and reports onLoadFail.
        val count = if (doccdnList != null && doccdnList.size > 0) doccdnList.size else 3
        if (errorLoadCourse < count) {
            onLoadCourse(catchFileId)
        } else {
            errorLoadCourse = 0
            // The next load starts from the first host again.
            baseDocUrl = ""
            post {
                tkLoadChangeListener?.onLoadFail(url)
            }
        }
    }

    /**
     * State is updated on the calling thread and the listener is called on the UI thread;
     * onChangePageSuccess fires for every report.
     */
    override fun changePage(changData: String?) {
        tkLoadChangeListener?.onLogMsg(TAG, "changePage$changData")
        val successJson = JSONObject(changData)
        val initiative = successJson.optBoolean("initiative")
        currentPage = successJson.optInt("currentPage")
        pptStep = successJson.optInt("pptStep")
        if (initiative) {
            post {
                tkLoadChangeListener?.onChangePageCallBack(
                    successJson.optInt("currentPage"), successJson.optInt(
                        "pptStep"
                    )
                )
            }
        }
        post {
            tkLoadChangeListener?.onChangePageSuccess(successJson.optInt("currentPage"))
        }
    }


    override fun iframeToNative(param: String?) {
        tkLoadChangeListener?.onLogMsg(TAG, "iframeToNative$param")
        iframeToNativeParam = param
        // Media progress messages are throttled; only the latest one is delivered
        if (param != null && param.contains("pptMediaPlayProgress")) {
            // Three progress messages within 200 ms each cancel the pending post, so only the last
            // timer fires.
            removeCallbacks(run)
            postDelayed(run, 200)
        } else {
            post {
                tkLoadChangeListener?.onPPTAnimCallBack(param)
            }
        }
    }

    /**
     * A cached file either reports success at once or reloads; otherwise its info is fetched and
     * loading continues from the response.
     */
    fun onGetCourseInfo(fileId: String, grantMouse: Boolean) {
        if (!isPageFinish!!) {
            // Loads the bundled page without changing isNetWb.
            loadUrl("file:///android_asset/react_mobile_new_publishdir/index.html?debug=true&domain=$domain&apiHost=https://global.talk-cloud.net&isReportResource=true")
        }
        this.grantMouse = grantMouse
        if (tkCourseInfoMap != null && tkCourseInfoMap!!.containsKey(fileId)) {
            if (loadScuccessFileId == fileId) {
                tkLoadChangeListener?.onLoadSuccess()
            } else {
                onLoadCourse(fileId)
            }
            return
        }
        if (tkCourseInfoMap == null) tkCourseInfoMap =
            HashMap()
        val params: MutableMap<String, Any> = HashMap()
        params.put("domain", domain.toString())
        params.put("fileid", fileId)
        val net = Net()
        Log.d(TAG, "requestTime:" + System.currentTimeMillis())
        val netService = net.request(TkNetService::class.java)
        // Listener calls from this callback go through post so they run on the UI thread.
        netService.getRoomFile("https://global.talk-cloud.net:443",
            params,
            object : NetService.Respose<String?> {
                override fun onSuccess(code: Int, message: String, response: String, data: String?) {
                    try {
                        val jsonObject = JSONObject(response)
                        val result = jsonObject.getInt("result")
                        if (result == 0 && jsonObject.has("data")) {
                            val dataObject = jsonObject.get("data")
                            // If Gson parsing fails, info stays null and onLoadCourse still runs,
                            // which sends loadCourseware(null).
                            val tkCourseInfo: TkCourseInfo? = try {
                                GsonBuilder().create().fromJson(
                                    dataObject.toString(),
                                    TkCourseInfo::class.java
                                )
                            } catch (e: Exception) {
                                Timber.e(e)
                                null
                            }
                            val time = tkCourseInfo?.time
                            // Server time 1,000,500 against local 1,000,000 gives deffTime 500.
                            if (time != null && time > 0) deffTime = time - System.currentTimeMillis()
                            // The entry is keyed by the response's fileid, while onLoadCourse
                            // looks up the requested id.
                            if (tkCourseInfo?.fileid != null) tkCourseInfoMap?.put(
                                tkCourseInfo.fileid!!,
                                tkCourseInfo
                            )
                            onLoadCourse(fileId)
                        } else {
                            tkLoadChangeListener?.onLogMsg(TAG, message)
                            post { tkLoadChangeListener?.onLoadFail(message) }
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        post { tkLoadChangeListener?.onLoadFail(message) }
                    }
                }

                override fun onError(code: Int, message: String) {
                    tkLoadChangeListener?.onLogMsg(TAG, message)
                    post { tkLoadChangeListener?.onLoadFail(message) }
                }
            })
    }


    /**
     * Builds the loadCourseware configuration for a file, choosing the CDN host first.
     */
    fun onGetCourseJson(url: String, fileId: String?, isDynamicPPT: Boolean): JSONObject {
        val json = JSONObject()
        try {
            val doccdnList = tkCourseInfoMap?.get(fileId)?.doccdnList
            if (doccdnList != null && doccdnList.size > 0) {
                if (baseDocUrl.isEmpty()) {
                    baseDocUrl = doccdnList[0]
                } else {
                    // After a failed load, switch to the host following the current one
                    if (errorLoadCourse > 0) {
                        var passedCurrent = false
                        var baseUrl = ""
                        for (item in doccdnList) {
                            if (passedCurrent) {
                                baseUrl = item
                                break
                            }
                            if (item == baseDocUrl) {
                                passedCurrent = true
                            }
                        }
                        if (baseUrl.isEmpty()) {
                            baseDocUrl = doccdnList[0]
                        } else {
                            baseDocUrl = baseUrl
                        }
                    }
                }
            } else {
                baseDocUrl = DefaultDocUrl
            }
            val docBase = "https://$baseDocUrl"
            val absoluteUrl = if (url.startsWith("http://") || url.startsWith("https:")) {
                "$url/newppt.html"
            } else {
                "$docBase$url/newppt.html"
            }
            val interval = tkCourseInfoMap?.get(fileId)?.extension?.interval
            // A null interval removes the key, because JSONObject.put with a null value removes
            // the mapping.
            json.put("reportResourceTime", interval)
            json.put("url", absoluteUrl)
            json.put("fileId", fileId)
            json.put("userId", userId)
            json.put("fileType", if (isDynamicPPT) "dynamicPPT" else "h5Document")
            json.put("role", 2)
            json.put("playback", false)
            json.put("classbegin", false)
            json.put("isAllowVideoInNative", false)
            json.put("dynamicPptDebug", false)
            val extraParams = JSONObject().apply {
                put("isTriggerPlayVideo", true)
                // Uses the flag from the latest onGetCourseInfo.
                put("isShowControl", grantMouse)
                put("isPptMediaPlayControl", true)
            }
            json.put("extraParams", extraParams)
        } catch (e: JSONException) {
            // On a JSON error the partly built object is still returned.
            e.printStackTrace()
            tkLoadChangeListener?.onLogMsg(TAG, e.message)
        }
        return json
    }

    /**
     * Blanks the page and clears the position so the next onChangePage is never taken as a repeat.
     */
    fun initData() {
        pauseMedia()
        currentPage = -1
        pptStep = -1
        signalId = ""
    }

    fun pauseMedia() {
        // Replacing the page with a blank one stops its media, and clearing isPageFinish makes the
        // next onGetCourseInfo load the whiteboard page again.
        loadUrl("about:blank")
        isPageFinish = false
    }


    fun setTkVisibility(visibility: Int) {
        super.setVisibility(visibility)
        // Hiding the view asks the page to return to page 1 step 0, unless it is already there.
        if (visibility != VISIBLE) {
            onChangePage(1, 0)
        }
    }

    init {
        // Settings come first, then the bridge and clients, then run, which iframeToNative needs
        // before any page message arrives.
        initWebViewSettings()
        initView()
        run = Runnable {
            tkLoadChangeListener?.onPPTAnimCallBack(iframeToNativeParam)
        }
    }
}
