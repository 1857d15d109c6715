/*
 * Maps integer option codes to video encoder settings and classifies user ids.
 */
package com.lorlavio.android.livestream.util

import io.agora.rtc.video.VideoEncoderConfiguration

object Utils {

    /**
     * Codes 1 to 5 select fixed dimensions; null and any other code fall back to 320x240.
     */
    fun getVideoDimension(type: Int?): VideoEncoderConfiguration.VideoDimensions {
        return when (type) {
            1 -> VideoEncoderConfiguration.VD_120x120
            2 -> VideoEncoderConfiguration.VD_160x120
            3 -> VideoEncoderConfiguration.VD_180x180
            4 -> VideoEncoderConfiguration.VD_240x180
            5 -> VideoEncoderConfiguration.VD_240x240
            else -> VideoEncoderConfiguration.VD_320x240
        }
    }

    /**
     * Code 2 is not listed, so it gets the same 15 fps as null and unknown codes.
     */
    fun getVideoFrameRate(type: Int?): Int {
        return when (type) {
            1 -> 10
            3 -> 20
            4 -> 25
            5 -> 30
            else -> 15
        }
    }

    /**
     * Ids 1 through 99 inclusive count as screen-share users; 0, negatives and 100 upward do not.
     */
    fun isScreenShareUser(uid: Int): Boolean{
        return if (uid in 1..99) true else false
    }
}
