/*
 * Receives probe round-trip time, bandwidths and quality ratings.
 */
package com.lorlavio.android.livestream.util

interface INetworkListener {
    fun onLastmileProbeResult(rtt: Int, upload: Int, receive: Int)
    fun onQuality(quality: Int)
}
