/*
 * Input for a crop launch: image uri plus a size-limit flag defaulting to true.
 */
package com.lorlavio.android.flat.crop

data class CropArgument(
    val uri: String?,
    val limitSize: Boolean? = true
)
