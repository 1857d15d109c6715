/*
 * Settings for starting a stream provider; only apiKey has no default value.
 */
package com.lorlavio.android.livestream.config

data class InitializeOptions(
        val debug: Boolean = false,
        val apiKey: String,
        val dimensions: Int? = null,
        val frameRate: Int? = null,
        val channelProfile: Int? = null,
        val beautyEffect: Boolean? = null,
        val enableLocal: Boolean? = null
)
