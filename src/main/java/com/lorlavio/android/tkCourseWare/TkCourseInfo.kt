/*
 * Holds a courseware document's metadata: file id, swf path, CDN list, page size and an interval
 * value, each null or zero until filled.
 */
package com.lorlavio.android.tkCourseWare

class TkCourseInfo{
    var time: Long? = null
    var fileid: String? = null
    var swfpath: String? = null
    var extend: extendBean? = null
    var extension: extensionBean? = null
    var doccdnList: List<String>? = null

    inner class extensionBean{
        var interval = 0
    }

    inner class extendBean{
        var width = 0
        var height = 0
    }

}
