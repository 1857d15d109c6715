package com.lorlavio.android.livestream.provider

import android.content.Context
import android.view.View
import com.lorlavio.android.livestream.config.InitializeOptions
import com.lorlavio.android.livestream.config.JoinOptions
import com.lorlavio.android.livestream.config.OptionMethod
import com.lorlavio.android.livestream.listener.ILiveProviderListener

/**
 * LiveStream service provider
 */
interface ILiveProvider {

    /**
     * Picks which media track a pull or push start/stop call acts on.
     */
    enum class StreamType {
        Video,
        Audio
    }

    /**
     * Nullable; when set, its shareViewParent receives the view for a remote screen share.
     */
    var providerContext: ILiveProviderContext?
    var eventListener: ILiveProviderListener?

    /// Get the version of provider sdk
    fun getVersion(): String

    /// Initialize
    fun initialize(context: Context, options: InitializeOptions): Int

    /// Option
    fun invokeOptionMethod(method: OptionMethod, vararg params: Any): Int = 0

    /// Pause Play And Push
    fun pause()

    /// Resume Play And Push
    fun resume()

    /// Join channel
    fun joinChannel(options: JoinOptions): Int

    /// Generate video view
    fun createVideoView(context: Context, uid: Int): View

    /// Setup local video
    fun setupLocalVideo(videoView: View): Int

    /// Setup remote video
    fun setupRemoteVideo(videoView: View, uid: Int): Int

    /// Start Pull AV Stream
    fun startPullStream(streamType: StreamType, uid: Int): Int

    /// Stop Pull AV Stream
    fun stopPullStream(streamType: StreamType, uid: Int): Int

    /// Start Push AV Stream
    fun startPushStream(streamType: StreamType): Int

    /// Stop Push AV Stream
    fun stopPushStream(streamType: StreamType): Int

    /// Leave channel
    fun leaveChannel(): Int

    /// Destroy Provider
    fun destroy()
}
