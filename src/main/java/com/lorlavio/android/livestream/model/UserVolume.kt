package com.lorlavio.android.livestream.model

/**
 * @Description:    用户音量
 */
data class UserVolume(@JvmField val uid: Int, @JvmField var volume: Int)
