/*
 * Abstract base for a document view over an array of sub files, holding the selected sub file
 * index and the SubFileLayout built for it. Concrete views supply rendering, loading, paging and
 * scaling. The base answers page ids, thumbnail URLs and size queries from subFiles and layout.
 * switchSubFile2 checks an index, stores it and builds a new layout; while layout is null, the
 * size and page queries fall back to an empty size or zero. setFileIndex changes the index without
 * rebuilding layout, so the layout can then describe a different sub file than the index.
 */
package im.zego.zegodocs.dynamicppt

import android.content.Context
import android.graphics.Bitmap
import android.util.Size
import android.view.MotionEvent
import android.view.View
import im.zego.zegodocs.IZegoDocsViewListener
import im.zego.zegodocs.IZegoDocsViewLoadListener
import im.zego.zegodocs.IZegoDocsViewScrollCompleteListener
import im.zego.zegodocs.IZegoDocsViewVisibleSizeChangedListener
import im.zego.zegodocs.layout.SubFileLayout
import im.zego.zegodocs.sdk.ZegoSize
import im.zego.zegodocs.sdk.log.ZegoDocsLogger
import im.zego.zegodocs.sdk.model.ZegoDocsSubFile
import im.zego.zegodocs.sdk.model.ZegoDocsViewPage

abstract class BaseDocsView(
        val context: Context,
        val fileId: String,
        val docType: Int,
        val fileName: String?,
        val subFiles: Array<ZegoDocsSubFile>) {

    /**
     * Returned by both getFileIndex and getSheetIndex, and used directly to index subFiles in
     * thumbnailUrls and getPageId. setFileIndex does no range check, so callers must keep the
     * value inside subFiles.
     */
    private var subFileIndex = 0
    var layout: SubFileLayout? = null
    var visibleSizeChangedListener: IZegoDocsViewVisibleSizeChangedListener? = null

    /**
     * String-keyed bitmap store; removeByPrefix drops every entry whose key starts with the given
     * prefix in one call.
     */
    interface BitmapCache {
        fun putBitmap(key: String, bmp: Bitmap)

        fun getBitmap(key: String): Bitmap?

        fun removeBitmap(key: String)

        fun removeByPrefix(keyPrefix: String)
    }

    abstract fun getView(): View

    fun getFileIndex(): Int {
        return subFileIndex
    }

    fun getSheetIndex(): Int {
        return subFileIndex
    }

    fun setFileIndex(index: Int) {
        subFileIndex = index
    }

    open fun setScale(newScale: Float) {}

    abstract fun scrollToPercent(percent: Float, listener: IZegoDocsViewScrollCompleteListener)
    abstract fun flipToPage(toPage: Int, listener: IZegoDocsViewScrollCompleteListener)
    abstract fun flipByStep(toPage: Int, step: Int, listener: IZegoDocsViewScrollCompleteListener)

    abstract fun refresh()
    abstract fun loadDocument(outerSize: ZegoSize, listener: IZegoDocsViewLoadListener)
    abstract fun loadDocumentCached(outerSize: ZegoSize,
                                    authToken: String,
                                    cacheMaxSize: Long,
                                    listener: IZegoDocsViewLoadListener)

    abstract fun setScrollCompleteListener(listener: IZegoDocsViewScrollCompleteListener)
    /**
     * Builds a new list on each access, with one name per sub file in subFiles order.
     */
    val subFileNames: ArrayList<String>
        get() {
            val subFileNames = ArrayList<String>(0)
            for (subFile in subFiles) {
                subFileNames.add(subFile.name())
            }
            return subFileNames
        }
    /**
     * Covers only the selected sub file, in page order. Gives an empty list when subFiles is empty
     * or that sub file has no page infos, and logs every access.
     */
    val thumbnailUrls: ArrayList<String>
        get() {
            var thumbnailUrls = ArrayList<String>()
            ZegoDocsLogger.info("KEY_DOCSVIEW", "getThumbnailUrlList()", 100, fileId,
                    "docsSubFileArray size:" + subFiles.size + " , docType:" + docType)
            if (subFiles.isNotEmpty()) {
                val pageInfoArray = subFiles[subFileIndex].pageInfos()
                if (pageInfoArray.isNullOrEmpty()) {
                    thumbnailUrls = ArrayList()
                } else {
                    for (pageInfo in pageInfoArray) {
                        thumbnailUrls.add(pageInfo.thumbnailUrl())
                    }
                }
            }
            return thumbnailUrls
        }

    fun getDocumentId(): String {
        return fileId
    }

    fun getTitle(): String? {
        return fileName
    }

    fun getDocumentType(): Int {
        return docType
    }

    open fun setViewListener(listener: IZegoDocsViewListener?) {}
    open fun dispatchTouch(ev: MotionEvent) {}
    open fun loadSheet(sheetIndex: Int, outerSize: ZegoSize, listener: IZegoDocsViewLoadListener?) {}
    open fun createViewPage(): ZegoDocsViewPage {
        return ZegoDocsViewPage()
    }

    abstract fun getCurrentPage(): Int
    abstract fun getPageCount(): Int

    abstract fun isReady(): Boolean
    abstract fun release()
    abstract fun getScale(): Float
    open fun setInteractive(interactive:Boolean) {}

    /**
     * Page numbers are 1-based: for a sub file with 3 pages, page 1 maps to pageInfos()[0], page 3
     * to the third entry, and page 0 or 4 gives null.
     */
    fun getPageId(page: Int): String? {
        if (subFiles.isEmpty()) {
            return null
        }
        val subFile = subFiles[subFileIndex]
        val pageInfoArray = subFile.pageInfos()
        if (pageInfoArray.isNullOrEmpty()) return null
        if (page in 1..pageInfoArray.size) {
            val pageInfo = pageInfoArray[page - 1]
            return pageInfo.pageId()
        }
        return null
    }

    fun getContentSize(): Size {
        val size = if (layout != null) layout!!.getContentSize() else ZegoSize.empty()
        return Size(size.width, size.height)
    }

    fun getLayoutSize(): Size {
        val size = if (layout != null) layout!!.showSize() else ZegoSize.empty()
        return Size(size.width, size.height)
    }

    fun getLayoutPageCount(): Int {
        return if (layout != null) layout!!.getPageCount() else 0
    }

    fun getPageIndexAt(offsetY: Int): Int {
        return if (layout != null) layout!!.findPageIndex(offsetY) else 0
    }

    fun toPageOffset(offsetY: Int): Float {
        return if (layout != null) layout!!.getPagePosition(offsetY) else 0f
    }

    /**
     * A bad index or a sub file without page infos returns false before any state changes, so the
     * previous index and layout stay in place. On success the index is stored and a new
     * SubFileLayout replaces the old one.
     */
    fun switchSubFile2(sheetIndex: Int, outerSize: ZegoSize): Boolean {
        if (sheetIndex < 0 || sheetIndex >= subFiles.size) {
            ZegoDocsLogger.error("KEY_ERROR", "switchSubFile()", 60, fileId,
                    "size:" + subFiles.size + ",sheetIndex wrong")
            return false
        }
        val subFile = subFiles[sheetIndex]
        val pageInfoArray = subFile.pageInfos()
        if (pageInfoArray.isNullOrEmpty()) {
            ZegoDocsLogger.error("KEY_ERROR", "loadFilesInner()", 32, fileId, "pageInfo.isNullOrEmpty() ")
            return false
        }
        subFileIndex = sheetIndex
        // number of pages in all sub files before the selected one
        var pagesCountBeforeFile = 0
        // Pages of the preceding sub files are summed, with a null page list counting as zero; sub
        // files with 3, null and 5 pages give 3 + 0 = 3 when switching to index 2.
        if (sheetIndex > 0) {
            for (i in 0 until sheetIndex) {
                val subF = subFiles[i]
                val pas = subF.pageInfos()
                pagesCountBeforeFile += pas?.size ?: 0
            }
        }
        // calcPagesBasicInfo2 runs before rebuildItemDisplayInfos2, which receives the count of
        // earlier pages.
        layout = SubFileLayout(fileId, docType, subFile).also {
            it.calcPagesBasicInfo2(outerSize)
            it.rebuildItemDisplayInfos2(pagesCountBeforeFile)
        }
        return true
    }

    /**
     * Float division of the shown width by its height; a 1600x900 show size gives about 1.78, and
     * a zero height gives Infinity or NaN instead of throwing.
     */
    fun getAspectRatio(): Float {
        val size = if (layout != null) layout!!.showSize() else ZegoSize.empty()
        return size.width.toFloat() / size.height
    }

    abstract fun isZoomable(): Boolean
    abstract fun isScrollable(): Boolean
}
