/*
 * Names of three provider operations, identified by enum value.
 */
package com.lorlavio.android.livestream.config

enum class OptionMethod {
    SetChannelProfile,
    SetMirrorMode,
    SetAudioVolume
}
