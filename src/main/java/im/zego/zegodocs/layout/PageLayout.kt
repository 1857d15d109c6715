/*
 * Lays out one page as a flat list of display items by splitting its virtual pages into PageGroups
 * and adding up their sizes. layoutPages rebuilds groups, totalHeight and totalWidth from scratch
 * on every call. shiftHeight can then grow the items marked as page bottom, and the total height,
 * by a delta. pageItems and items both return the same live list, not a copy, so callers see later
 * rebuilds.
 */
package im.zego.zegodocs.layout

import im.zego.zegodocs.sdk.ZegoSize
import im.zego.zegodocs.sdk.model.ZegoDocsPageInfo

internal class PageLayout(val docType: Int,
                          val pagesMaxWidth: Int,
                          val showMaxSize: ZegoSize,
                          val displayStyle: Int) {
    private var totalHeight: Int = 0
    private var totalWidth: Float = 0f
    /**
     * Display items of every group, joined in group order.
     */
    private val groups: ArrayList<LayoutUtils.DisplayItem> = ArrayList()

    fun getTotalWidth(): Float {
        return totalWidth
    }

    fun totalWidth(): Float {
        return totalWidth
    }

    fun setTotalWidth(totalWidth: Float) {
        this.totalWidth = totalWidth
    }

    /**
     * Every item at the page bottom grows by delta, but totalHeight grows by delta only once; with
     * delta 20, a bottom item 300 high becomes 320. A negative delta shrinks them.
     */
    fun shiftHeight(delta: Int){
        for (item in groups){
            if(item.isAtPageBottom()){
                item.displaySize = ZegoSize(item.displaySize.width, item.displaySize.height + delta)
            }

        }

        totalHeight += delta
    }

    fun getTotalHeight(): Int {
        return totalHeight
    }

    fun totalHeight(): Int {
        return totalHeight
    }

    fun setTotalHeight(totalHeight: Int) {
        this.totalHeight = totalHeight
    }

    fun pageItems(): ArrayList<LayoutUtils.DisplayItem> {
        return this.groups
    }

    fun items(): ArrayList<LayoutUtils.DisplayItem> {
        return this.groups
    }

    /**
     * The constructor's showMaxSize decides style 4 and is handed to each PageGroup, while the
     * mShowMaxSize argument goes to addPages.
     */
    fun layoutPages(pageInfo: ZegoDocsPageInfo, mShowMaxSize: ZegoSize) {
        groups.clear()
        val oriPageSize = pageInfo.size()
        val pageType = pageInfo.type()
        val pageInfoArray = pageInfo.virtualPageInfos()
        var displayStyle = displayStyle
        // style 4 picks 2 or 3 depending on whether the page is wider than the display area
        if (displayStyle == 4) {
            // Compares aspect ratios: a 1920x1080 page (1.78) in a 1000x1000 area (1.0) picks 2,
            // and a 1080x1920 page picks 3.
            displayStyle = if (oriPageSize.width.toFloat() / oriPageSize.height > showMaxSize.width.toFloat() / showMaxSize.height) {
                2
            } else {
                3
            }
        }
        val groupList = ArrayList<PageGroup>()
        if (!pageInfoArray.isNullOrEmpty()) {
            // Each non-null virtual page gets its own group. The last flag is true only for the
            // final array position, so if that entry is null, no group carries the flag.
            if (pageType == 0) { // one group per virtual page
                if (pageInfoArray.isNotEmpty()) {
                    var eachIndex = 0
                    for (pa in pageInfoArray) {
                        if (pa != null) {
                            val eachPageGroup = PageGroup(docType, oriPageSize,
                                    displayStyle, pagesMaxWidth, showMaxSize, eachIndex == pageInfoArray.size - 1)
                            eachPageGroup.addPages(arrayOf(pa), mShowMaxSize)
                            groupList.add(eachPageGroup)
                        }
                        eachIndex++
                    }
                }
            } else { // all virtual pages in a single group
                // A single group marked as last receives the whole array as given, but only when
                // the first entry is non-null.
                val pageGroup = PageGroup(docType, oriPageSize, displayStyle, pagesMaxWidth, showMaxSize, true)
                if (pageInfoArray[0] != null) {
                    pageGroup.addPages(pageInfoArray, mShowMaxSize)
                    groupList.add(pageGroup)
                }
            }
        }
        // Totals restart at zero, so a page with no virtual pages ends with zero height, zero
        // width and no items.
        groups.clear()
        totalHeight = 0
        totalWidth = 0f
        for (peekGroup in groupList) {
            totalHeight += peekGroup.totalHeight()
            totalWidth += peekGroup.totalWidth()
            groups.addAll(peekGroup.items())
        }
    }
}
