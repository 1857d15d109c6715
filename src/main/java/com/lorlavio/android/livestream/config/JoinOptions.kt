/*
 * Parameters for joining a channel; every field may be null.
 */
package com.lorlavio.android.livestream.config

data class JoinOptions(val uid: String?,
                       val channelId: Int?,
                       val token: String?,
                       val userName: String?
)
