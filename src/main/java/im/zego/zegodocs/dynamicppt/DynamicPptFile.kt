/*
 * Shows a dynamic slide document through a DocsRenderer view whose pages advance step by step, and
 * forwards paging, animation and permission calls to that renderer. loadDocumentCached builds the
 * renderer. It switches to sub file 0 at the given outer size and routes step-change and animation
 * callbacks to the listener fields. It then hands over the layout and the sub file's
 * semicolon-separated urls and reports the visible size change. loadDocument only reapplies a new
 * layout to an existing renderer. Until a renderer is kept, the delegating methods do nothing and
 * the getters return fallback values.
 */
package im.zego.zegodocs.dynamicppt

import android.content.Context
import android.util.Size
import android.view.View
import im.zego.zegodocs.IZegoDocsViewAnimationListener
import im.zego.zegodocs.IZegoDocsViewCurrentStepChangeListener
import im.zego.zegodocs.IZegoDocsViewLoadListener
import im.zego.zegodocs.IZegoDocsViewScrollCompleteListener
import im.zego.zegodocs.IZegoDocsViewVisibleSizeChangedListener
import im.zego.zegodocs.layout.DocsRenderer
import im.zego.zegodocs.sdk.ZegoSize
import im.zego.zegodocs.sdk.logging.ZegoDocsLogger
import im.zego.zegodocs.sdk.model.ZegoDocsSubFile
import kotlin.math.round

class DynamicPptFile(
    context: Context,
    fileID: String,
    docType: Int,
    fileName: String?,
    docsSubFileArray: Array<ZegoDocsSubFile>
) : BaseDocsView(context, fileID, docType, fileName, docsSubFileArray) {
    /**
     * Set only by loadDocumentCached and null before that, so every call made through it with ?.
     * is skipped until a document has been loaded.
     */
    private  var docsRenderer: DocsRenderer? = null

    /**
     * Read when a callback fires, not when the renderer is built, so a listener set after loading
     * still receives events.
     */
    private var stepChangeListener: IZegoDocsViewCurrentStepChangeListener? = null
    private var animationListener: IZegoDocsViewAnimationListener? = null

    private  val fileTag = "DynamicPPTFile"

    override fun isReady(): Boolean {
       return false
    }

    override fun release() {
        docsRenderer?.release()
    }
    fun getStepCount(): Int {
        // Without a renderer, one step is reported.
        return docsRenderer?.getStepCount()?: 1
    }

    override fun refresh() {
        docsRenderer?.clearCache(true)
    }

    override fun scrollToPercent(verticalPercent: Float, scrollListener: IZegoDocsViewScrollCompleteListener?) {

        layout?.apply {
            // Turns the percent into a 1-based page: 0.4 with pageCount 5 gives round(2.0) = 2,
            // plus 1, so page 3.
            val targetPage = round(verticalPercent * pageCount).toInt() + 1

            flipToPage(targetPage,  scrollListener)
        }
    }

    override fun flipByStep(
        targetPage: Int,
        targetStep: Int,
        flipListener: IZegoDocsViewScrollCompleteListener?
    ) {
        docsRenderer?.flipTo(targetPage, targetStep, flipListener)
    }

    override fun flipToPage(targetPage: Int, flipListener: IZegoDocsViewScrollCompleteListener?) {

        docsRenderer?.apply {
            // Despite its name, this holds the distance from the current page; zero means the
            // target is already showing.
            val curPage = targetPage -getCurrentPage();
            when {
                 curPage != 0 -> {
                     // Any other target page is entered at its first step.
                     flipTo(targetPage, 1, flipListener)
                 }
                 else -> {
                     // No flip happens, so the listener is told false straight away.
                     flipListener?.onScrollComplete(false)
                 }
            }
        }


    }

    fun setAnimationListener(listener: IZegoDocsViewAnimationListener?) {
        animationListener = listener
    }

    fun setStepChangeListener(listener: IZegoDocsViewCurrentStepChangeListener?) {
        stepChangeListener = listener
    }

    override fun setScrollCompleteListener(listener: IZegoDocsViewScrollCompleteListener) {

    }

    override fun loadDocument(outerSize: ZegoSize, loadListener: IZegoDocsViewLoadListener?) {
        // Captured before switching so the size listener can receive both the old and the new
        // size.
        val showSizeOld = layout?.showSize
        val isLoadSubFileSuccessful = switchSubFile2(0, outerSize)
        if (!isLoadSubFileSuccessful) {
            ZegoDocsLogger.DocsLogger.logError(
                "KEY_ERROR",
                "loadFilesInner()",
                82,
                fileId,
                "pageInfo.isNullOrEmpty() "
            )
            loadListener?.onLoadFile(2000001)
            return
        }
        val newShowSize: ZegoSize? = layout?.showSize

        // Only an existing renderer is resized; no urls are reloaded on this path.
        if (docsRenderer != null) {
            //只是设置大小则不需要reload
            docsRenderer!!.setLayoutSubFile(layout!!)
            loadListener?.onLoadFile(0)

            // A missing size is reported as 0 by 0.
            val oldSize = Size(showSizeOld?.width ?: 0, showSizeOld?.height ?: 0)
            val newSize = Size(newShowSize?.width ?: 0, newShowSize?.height ?: 0)
            val listener: IZegoDocsViewVisibleSizeChangedListener? = visibleSizeListener
            listener?.onVisibleSizeChanged(oldSize, newSize)
        } else {
            ZegoDocsLogger.DocsLogger.logInfo(
                "KEY_ERROR",
                "reloadFile()",
                110,
                "",
                "mWebView is null"
            )
            // Resizing before loadDocumentCached has built a renderer fails with the same code as
            // a failed sub file switch.
            loadListener?.onLoadFile(2000001)
        }
        return
    }

    override fun loadDocumentCached(
        outerSize: ZegoSize,
        authToken: String,
        maxBufferSize: Long,
        loadListener: IZegoDocsViewLoadListener?
    ) {
        val showSizeOld = layout?.showSize
        val isLoadSubFileSuccessful = switchSubFile2(0, outerSize)
        if (!isLoadSubFileSuccessful) {
            ZegoDocsLogger.DocsLogger.logError(
                "KEY_ERROR",
                "loadFilesInner()",
                32,
                fileId,
                "pageInfo.isNullOrEmpty() "
            )
            loadListener?.onLoadFile(2000001)
            return
        }
        val newShowSize = layout!!.showSize

        val renderer = DocsRenderer(this.context)
        // The anonymous listener forwards to the stepChangeListener field, so a later
        // setStepChangeListener call replaces the target without rewiring the renderer.
        renderer.setStepChangeListener(object : IZegoDocsViewCurrentStepChangeListener {
            override fun onChanged() {

                stepChangeListener?.onChanged()
            }

            override fun onStepChangeForClick() {
                stepChangeListener?.onStepChangeForClick()
            }

        })
        renderer.setAnimationListener {
           animationListener?.onPlayAnimation(it)
        }
        renderer.setLayoutSubFile(layout!!)
        // The urls come from the sub file chosen by getSheetIndex after the switch above.
        val urls = subFiles[getSheetIndex()].urls;
        ZegoDocsLogger.DocsLogger.logInfo(
            "KEY_DOCSVIEW",
            "loadFilesInner()",
            70,
            fileId,
            "urls=$urls"
        )
        // On this early return the new renderer is dropped and any earlier docsRenderer stays in
        // place.
        if (urls.isNullOrEmpty()) {
            loadListener?.onLoadFile(2010001);
            return
        }

        // Caching is turned on only when docType is 512.
        val isCacheEnabled = docType == 512
        // A value such as "a;b" becomes the two urls "a" and "b".
        val urlArray: Array<String> = urls.split(';').toTypedArray()

        // The load listener is passed on, so the renderer reports the load result rather than this
        // method.
        renderer.loadUrls(urlArray, isCacheEnabled, loadListener)

        val oldSize = Size(showSizeOld?.width ?: 0, showSizeOld?.height ?: 0)
        val newSize = Size(newShowSize.width, newShowSize.height)

        val listener: IZegoDocsViewVisibleSizeChangedListener? = visibleSizeListener
        listener?.onVisibleSizeChanged(oldSize, newSize)
        // The renderer is only kept once its urls have been handed over
        docsRenderer?.release()
        docsRenderer = renderer
    }

    fun playAnimation2(animationInfo: String?) {

        // A null or empty animationInfo is logged as a warning and never reaches the renderer.
        if (animationInfo.isNullOrEmpty()) {
            ZegoDocsLogger.DocsLogger.logWarning(
                fileTag,
                "playAnimation() call failed, invalid parameter: animationInfo"
            )
            return
        }

        docsRenderer?.let{ it.playAnimation(animationInfo)}
    }

    fun setOperationAuth(authInfo: HashMap<String, Int>) {
        docsRenderer?.setOperationAuth(authInfo)
    }


    fun addScrollCompleteListener(listener: IZegoDocsViewScrollCompleteListener?) {
        docsRenderer?.addScrollCompleteListener(listener)
    }

    fun removeScrollCompleteListener(listener: IZegoDocsViewScrollCompleteListener?) {
        docsRenderer?.removeScrollCompleteListener(listener)
    }



    /**
     * The renderer itself is the view; it is null until loadDocumentCached has run.
     */
    override fun getView(): View? {
        return docsRenderer;

    }

    /**
     * Scroll to the specified screen
     *
     * @param pageNumber Specify the screen number before scrolling to the screen. The starting value is 1.
     */
    fun goToPage(pageNumber: Int) {
        // Page numbers start at 1, as documented above.
        docsRenderer?.let {
           it.scrollToPage(pageNumber)
        }
    }

    override  fun getPageCount(): Int {
        return docsRenderer?.getCurrentPage() ?: 1
    }

    override  fun getPageIndex(): Int {
        return docsRenderer?.getCurrentPage() ?: 0
    }


    // Share of the pages that lie before the current one
    override fun getScale(): Float {
        // With getPageCount() at 3 and a total of 5, this gives 2 / 5 = 0.4; a total of 0 returns
        // 0 instead of dividing.
        return if (getTotalPageCount() == 0) 0f else (getPageCount() - 1).toFloat() / getTotalPageCount()
    }



    /**
     * Zoom and scroll are both reported as unavailable for this document type.
     */
    override fun isZoomable(): Boolean {
        return false
    }

        override fun isScrollable(): Boolean {
            return false
        }
}
