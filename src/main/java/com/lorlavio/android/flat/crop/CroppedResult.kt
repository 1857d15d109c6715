/*
 * Crop outcome parsed from the result intent; each string field is null when its extra is absent.
 */
package com.lorlavio.android.flat.crop

data class CroppedResult(
    val code: Int,
    val msg: String?,
    val enhancedUrl: String?,
    val originalUrl: String?
)
