/*
 * Names of provider callbacks; currently holds only OnFirstLocalVideoFrame.
 */
package com.lorlavio.android.livestream.config

enum class OptionCallback {
    OnFirstLocalVideoFrame
}
