/*
 * Lays out one sub-file of a document for display. calcPagesBasicInfo must run first: it measures
 * the pages and, from the document type and the page aspect ratios, picks the display style and
 * the largest show size for the outer view. rebuildItemDisplayInfos then builds the flat item list
 * with one PageLayout per page. It also records where each page starts, both in pixels and as a
 * list index, and derives the show size, the content size and the bitmap sample factor. The page
 * lookup methods read those per-page offsets, so they only give results after a rebuild.
 */
package im.zego.zegodocs.layout

import android.util.SparseIntArray
import im.zego.zegodocs.sdk.ZegoSize
import im.zego.zegodocs.sdk.log.DocsLogger
import im.zego.zegodocs.sdk.model.ZegoDocsPageInfo
import im.zego.zegodocs.sdk.model.ZegoDocsSubFile
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.roundToLong

internal class SubFileLayout(val docFileId: String, private val docType: Int, private val subFile: ZegoDocsSubFile) {
    private val tag = "LayoutSubFile"
    /**
     * Page count, widest source page width and summed source page height are all set by
     * calcPagesBasicInfo; they stay 0 if pages is null or empty.
     */
    var pageCount = 0
        private set
    private var maxWidth = 0
    var totalHeight = 0
        private set
    /**
     * showSize is the viewport size after layout; showMaxSize is the bound that pages are fitted
     * into, chosen per style.
     */
    var showSize = ZegoSize.empty()
        private set
    var showMaxSize = ZegoSize.empty()
        private set

    var displayStyle = LayoutUtils.STYLE_NORMAL
        private set

    /**
     * Full scrollable size: the showSize width by the summed laid-out page heights.
     */
    var contentSize = ZegoSize.empty()
        private set
    val itemDisplayInfos = ArrayList<LayoutUtils.DisplayItem>()
    /**
     * Keyed by page number relative to this sub-file; each value is the index in itemDisplayInfos
     * of that page's first item.
     */
    private val pageStartIndexMap = SparseIntArray()
    /**
     * Laid-out top offset of each page in page order, ascending from 0; index i holds page i + 1.
     */
    private val pageOffsetYList = mutableListOf<Int>()

    val pages: Array<ZegoDocsPageInfo>?
        get() {
            return subFile.pages
        }

    /**
     * Converts a vertical offset into a fractional page position. With pages starting at 0, 100
     * and 250, offset 120 falls in page 2 and gives 2 + 20 / 150 ≈ 2.13.
     */
    fun getPagePosition(offsetY: Int): Float {
        val pageIndex = findPageIndex(offsetY)
        val pageOffsetY = getPageOffsetY(pageIndex)
        val delta = offsetY - pageOffsetY
        return pageIndex + delta.toFloat() / getPageHeight(pageIndex)
    }

    /**
     * Measures the pages (count, max width, total height, whether all share one aspect ratio)
     * and chooses the display style and the max show size for the given outer size.
     */
    fun calcPagesBasicInfo(outerSize: ZegoSize) {
        DocsLogger.log("KEY_DOCSVIEW", "calcPagesBasicInfo()", 82, docFileId, "outerSize = $outerSize")

        // Every aspect ratio is compared with the first page's, so sameRate stays true for a
        // single page.
        var firstRate = 0f
        var sameRate = true
        var firstRateOk = false
        var totalWidth = 0
        // This local shadows the property and is copied back once the loop ends.
        var totalHeight = 0
        pages?.let { pages ->
            if (pages.isNotEmpty()) {
                pages.forEach {
                    val rate = it.pageSize.width.toFloat() / it.pageSize.height
                    if (firstRateOk) {
                        // Ratios match when their first four decimals agree after truncation, so
                        // 1.77771 and 1.77779 count as equal but 1.7777 and 1.7778 do not.
                        sameRate = sameRate && ((rate * 10000L).toInt() == (firstRate * 10000L).toInt())
                    } else {
                        firstRate = rate
                        firstRateOk = true
                    }
                    // Width is the widest page and height is the sum of all pages, as for a
                    // vertical stack.
                    totalWidth = max(it.pageSize.width, totalWidth)
                    totalHeight += it.pageSize.height
                }

                pageCount = pages.size
                maxWidth = totalWidth
                this.totalHeight = totalHeight

                DocsLogger.log(
                    "KEY_DOCSVIEW",
                    "calcPagesBasicInfo()",
                    121,
                    "",
                    "docFileId:$docFileId  subFile:${subFile.fileName} pageCount:$pageCount" +
                            " maxWidth:$maxWidth firstRate:$firstRate sameRate:$sameRate"
                )

                // Each branch both sets showMaxSize and yields the style; an empty page array
                // skips all of this and keeps the earlier values.
                displayStyle = when (docType) {
                    4 -> {
                        // xls
                        showMaxSize = ZegoSize(outerSize.width, outerSize.height)
                        DocsLogger.log("KEY_DOCSVIEW", "calcPagesBasicInfo()", 132, "", "type:xls fillup:width V-scroll")
                        LayoutUtils.STYLE_NORMAL
                    }
                    2 -> {
                        // doc
                        showMaxSize = ZegoSize(outerSize.width, outerSize.height)
                        DocsLogger.log("KEY_DOCSVIEW", "calcPagesBasicInfo()", 128, "", "type:doc fillup:width V-scroll")
                        LayoutUtils.STYLE_NORMAL
                    }
                    1 -> {
                        // ppt
                        when {
                            // Pages of mixed shapes cannot share one fitted box, so the whole
                            // outer size is used with free scrolling.
                            !sameRate -> {
                                showMaxSize = ZegoSize(outerSize.width, outerSize.height)
                                DocsLogger.log(
                                    "KEY_DOCSVIEW", "calcPagesBasicInfo()", 167, "",
                                    "type:ppt fillup:undefine V-scroll why:not same rate"
                                )
                                LayoutUtils.STYLE_FREE_SCROLL
                            }
                            else -> {
                                // Fits the common ratio into the outer size; the style records
                                // which side was filled.
                                showMaxSize = fitSizeToRate(outerSize, firstRate)
                                if (showMaxSize.width == outerSize.width) {
                                    DocsLogger.log("KEY_DOCSVIEW", "calcPagesBasicInfo()", 157, "", "type:ppt fillup:width H-flip")
                                    LayoutUtils.STYLE_WIDTH_FLIP
                                } else {
                                    DocsLogger.log("KEY_DOCSVIEW", "calcPagesBasicInfo()", 161, "", "type:ppt fillup:height H-flip")
                                    LayoutUtils.STYLE_HEIGHT_FLIP
                                }
                            }
                        }
                    }
                    16 -> {
                        // image
                        if (totalWidth <= 640 && totalHeight <= 400) {
                            // small images are fitted into at most 640 * 400
                            val ws = if (outerSize.width < 640) outerSize.width else 640
                            val hs = if (outerSize.height < 400) outerSize.height else 400
                            // The box ratio is the widest width over the summed height, which for
                            // a single image is the image's own ratio.
                            val rate = totalWidth.toFloat() / totalHeight
                            showMaxSize = fitSizeToRate(ZegoSize(ws, hs), rate)
                            // WIDTH_FLIP needs a fitted width equal to the capped box width.
                            if (showMaxSize.width == ws) {
                                DocsLogger.log(
                                    "KEY_DOCSVIEW", "calcPagesBasicInfo()", 181, "",
                                    "type:img fillup:width why:640*400"
                                )
                                LayoutUtils.STYLE_WIDTH_FLIP
                            } else {
                                DocsLogger.log(
                                    "KEY_DOCSVIEW", "calcPagesBasicInfo()", 184, "",
                                    "type:img fillup:height why:640*400"
                                )
                                LayoutUtils.STYLE_HEIGHT_FLIP
                            }
                        } else {
                            // height / width ratio of all pages together
                            val YMaxTimes = totalHeight.toFloat() / totalWidth
                            // A moderate overall ratio and width give a flip style with the first
                            // page's ratio; anything else uses the whole outer size with normal
                            // scrolling. For example, a single 1000 x 1414 page has ratio 1.414,
                            // which is inside the bounds.
                            if (YMaxTimes <= 2.2f && totalWidth <= 1440 &&
                                YMaxTimes >= 0.4796875f
                            ) {
                                showMaxSize = fitSizeToRate(outerSize, firstRate)
                                if (showMaxSize.width != outerSize.width) {
                                    DocsLogger.log(
                                        "KEY_DOCSVIEW", "calcPagesBasicInfo()", 200, "",
                                        "type:img fillup:width why:<2.2"
                                    )
                                    LayoutUtils.STYLE_HEIGHT_FLIP
                                } else {
                                    DocsLogger.log(
                                        "KEY_DOCSVIEW", "calcPagesBasicInfo()", 197, "",
                                        "type:img fillup:width why:<2.2"
                                    )
                                    LayoutUtils.STYLE_WIDTH_FLIP
                                }
                            } else {
                                showMaxSize = ZegoSize(outerSize.width, outerSize.height)
                                DocsLogger.log("KEY_DOCSVIEW", "calcPagesBasicInfo()", 206, "", "type:img fillup:width")
                                LayoutUtils.STYLE_NORMAL
                            }
                        }
                    }
                    // PDF pages flip only when all share one ratio that is at least 1 and, rounded
                    // to three places, at most roundTo(2.0846906, 3) = 2.085; a portrait page with
                    // ratio about 0.707 falls back to normal scrolling.
                    8 -> {
                        // pdf
                        if (sameRate && firstRate >= 1.0f && roundTo(firstRate, 3) <= roundTo(2.0846906f, 3)) {
                            showMaxSize = fitSizeToRate(outerSize, firstRate)
                            if (showMaxSize.width != outerSize.width) {
                                DocsLogger.log(
                                    "KEY_DOCSVIEW", "calcPagesBasicInfo()", 143, "",
                                    "type:pdf fillup:height H-flip  why:(0.48, 1) && same rate"
                                )
                                LayoutUtils.STYLE_HEIGHT_FLIP
                            } else {
                                DocsLogger.log(
                                    "KEY_DOCSVIEW", "calcPagesBasicInfo()", 140, "",
                                    "type:pdf fillup:width H-flip  why:(0.48, 1) && same rate"
                                )
                                LayoutUtils.STYLE_WIDTH_FLIP
                            }
                        } else {
                            showMaxSize = ZegoSize(outerSize.width, outerSize.height)
                            DocsLogger.log("KEY_DOCSVIEW", "calcPagesBasicInfo()", 150, "", "type:pdf fillup:width V-scroll")
                            LayoutUtils.STYLE_NORMAL
                        }
                    }
                    // Dynamic types fit the first page's ratio but do not record which side was
                    // filled.
                    512, 4096 -> {
                        // dynamic PPT (H5)
                        showMaxSize = fitSizeToRate(outerSize, firstRate)
                        DocsLogger.log(
                            "KEY_DOCSVIEW", "calcPagesBasicInfo()", 177, "",
                            "type:DynamicPPTH5 fillup:width V-scroll"
                        )
                        LayoutUtils.STYLE_DYNAMIC
                    }
                    else -> {
                        showMaxSize = ZegoSize(outerSize.width, outerSize.height)
                        DocsLogger.log(
                            "KEY_DOCSVIEW", "calcPagesBasicInfo()", 211, "",
                            "type:other($docType) fillup:width V-scroll"
                        )
                        LayoutUtils.STYLE_NORMAL
                    }
                }

                DocsLogger.log(
                    "KEY_DOCSVIEW",
                    "calcPagesBasicInfo()",
                    259,
                    "",
                    "mDisplayStyle:$displayStyle,mShowMaxSize:$showMaxSize"
                )
            }

        }
    }

    // for pageOffsetYList
    fun findPageIndex(offsetY: Int) : Int {
        // binarySearch returns the index when offsetY is exactly a page start and -(insertion
        // point) - 1 otherwise; both cases map to the 1-based number of the page containing the
        // offset. With starts [0, 100, 250], offset 100 gives 1 + 1 = 2 and offset 120 gives
        // abs(-3 + 1) = 2. A negative offset yields 0, which is not a valid page.
        val ret = pageOffsetYList.binarySearch(offsetY)
        return  abs(ret + 1)
    }

    fun getPageHeight(pageNumber: Int) : Int{
        // The last page has no next start, so its height runs to the end of the content.
        return if(pageNumber == pageCount)
            contentSize.height - getPageOffsetY(pageNumber)
        else
            getPageOffsetY(pageNumber + 1) - getPageOffsetY(pageNumber)
    }
    fun getPageOffsetY(pageNumber: Int):Int {
        // Page numbers are 1-based here, so page 1 reads the first offset; the list is filled only
        // by rebuildItemDisplayInfos, and reading before that throws IndexOutOfBoundsException.
        return pageOffsetYList[pageNumber - 1]
    }

    /**
     * Index in [itemDisplayInfos] of the first item of the page.
     */
    fun getPageStartIndex(pageNumber : Int) : Int {
        // Returns 0 for a page that was never recorded.
        return pageStartIndexMap.get(pageNumber, 0)
    }

    /**
     * Rebuilds everything from scratch, so each call replaces earlier results. The !! throws if
     * pages is null. The method relies on calcPagesBasicInfo having set showMaxSize, displayStyle
     * and maxWidth, and preFileTotalSize is subtracted from page numbers to form the map keys.
     */
    fun rebuildItemDisplayInfos(preFileTotalSize: Int) {
        pageOffsetYList.clear()
        pageStartIndexMap.clear()
        itemDisplayInfos.clear()

        val infoList1 = ArrayList<LayoutUtils.DisplayItem>()
        var accumDisplayHeight = 0
        var accumOrgHeight = 0
        val infos = pages!!
        infos.forEach {
            // Recorded before the page is laid out, so the offset is the page's top and the start
            // index is the list size before its items are added.
            pageOffsetYList.add(accumDisplayHeight)
            pageStartIndexMap.put(it.pageNumber - preFileTotalSize, itemDisplayInfos.size)
            infoList1.clear()

            // A fresh PageLayout is made for each page, with the widest page width passed as the
            // source width.
            val pageLayout = PageLayout(docType, getPagesOrgWidth(), showMaxSize, displayStyle)
            pageLayout.layoutPages(it, showMaxSize)
            itemDisplayInfos.addAll(pageLayout.groups)

            val orgHeight = accumOrgHeight + it.pageSize.height
            val displayHeight = accumDisplayHeight + pageLayout.totalHeight

            // difference between the proportional and the laid-out accumulated height
            val dx = orgHeight * showMaxSize.width.toFloat() / maxWidth - displayHeight
            val dx2 = dx.roundToInt()
            if (dx > 0 && dx2 > 0) pageLayout.shiftHeight(dx2)

            // Read after any shift, so the accumulated offset reflects any change shiftHeight made
            // to totalHeight.
            accumDisplayHeight += pageLayout.totalHeight
            pageLayout.finishLayout()
            accumOrgHeight += it.pageSize.height
        }

        // Scrolling, width-flip and dynamic styles keep the full width and cap the height at the
        // laid-out total, so a short document shrinks the viewport; the other styles use
        // showMaxSize as it is. An empty layout keeps showMaxSize.height.
        showSize = when (displayStyle) {
            LayoutUtils.STYLE_NORMAL, LayoutUtils.STYLE_WIDTH_FLIP, LayoutUtils.STYLE_DYNAMIC -> ZegoSize(
                showMaxSize.width,
                if (accumDisplayHeight == 0) showMaxSize.height else min(accumDisplayHeight, showMaxSize.height)
            )
            else -> {
                showMaxSize
            }
        }

        // The content is as tall as all laid-out pages; with nothing laid out, it falls back to
        // the viewport height.
        contentSize = ZegoSize(
            showSize.width,
            if (accumDisplayHeight == 0) showSize.height else accumDisplayHeight
        )
        DocsLogger.log(
            "KEY_DOCSVIEW", "rebuildItemDisplayInfos()", 266, "",
            "showSize:$showSize,mDisplayStyle:$displayStyle,docFileId:$docFileId," +
                    "pagesOrgSize:$maxWidth * $totalHeight," +
                    "contentSize:${contentSize.width} * ${contentSize.height}"
        )

        run {
            val pagesSize = ZegoSize(maxWidth, totalHeight)
            DocsLogger.log(
                "KEY_DOCSVIEW", "rebuildItemDisplayInfos()", 283, "",
                "accumDisplayHeight:$accumDisplayHeight," +
                        "w/h page:${pagesSize.width.toFloat() / pagesSize.height} " +
                        "display:${contentSize.width.toFloat() / contentSize.height}," +
                        "mPageOffsetYList:$pageOffsetYList"
            )
        }

        // Computed from the widest page and the summed height against the viewport, not per page.
        inSampleSize = calcInSampleSize(showSize, maxWidth, totalHeight)
    }

    /**
     * Finds a power-of-two decode factor. For a 4000 x 3000 source and a 500 x 400 view, the
     * halves are 2000 and 1500. The check passes at 1 and at 2, but at 4 it gives 500, which is
     * not above 500, so 4 is returned. The factor stays 1 unless both source sides exceed the
     * view.
     */
    private fun calcInSampleSize(showSize: ZegoSize, width: Int, height: Int): Int {
        var inSampleSize = 1
        if (width > showSize.width && height > showSize.height) {

            val halfWidth: Int = width / 2
            val halfHeight: Int = height / 2

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while (halfWidth / inSampleSize > showSize.width && halfHeight / inSampleSize > showSize.height) {
                inSampleSize *= 2
            }
        }

        DocsLogger.log("KEY_DOCSVIEW", "calcInSampleSize()", 352, docFileId, "inSampleSize:$inSampleSize")
        return inSampleSize
    }

    /**
     * Fills the side that limits the ratio: a 1080 x 1920 outer size with ratio 16/9 gives 1080 x
     * 607 (height truncated), while 1920 x 1080 with ratio 0.75 gives 810 x 1080 (width rounded
     * up). Equal ratios take the height branch.
     */
    private fun fitSizeToRate(outerSize: ZegoSize, orgRate: Float): ZegoSize {
        return if (orgRate > outerSize.width.toFloat() / outerSize.height) {
            ZegoSize(outerSize.width, (outerSize.width / orgRate).toInt())
        } else {
            ZegoSize((outerSize.height * orgRate).let { ceil(it) }.toInt(), outerSize.height)
        }
    }

    fun getPagesOrgWidth() = maxWidth

    fun getInSampleSize() = inSampleSize

    /**
     * True only for multi-page sub-files in either flip style; a single page never counts as
     * flipping.
     */
    val isHFlipStyle : Boolean
        get() =
            pageCount > 1 && (displayStyle == LayoutUtils.STYLE_HEIGHT_FLIP
                    || displayStyle == LayoutUtils.STYLE_WIDTH_FLIP)

    /**
     * Rounds to the given number of decimal places, so 2.0846906 at 3 places gives 2.085.
     */
    private fun roundTo(number: Float, places: Int): Double {
        val multi = 10.0.pow(places)
        return (number * multi).roundToLong() / multi
    }

    /**
     * Stays 1 until rebuildItemDisplayInfos runs.
     */
    private var inSampleSize = 1
}
