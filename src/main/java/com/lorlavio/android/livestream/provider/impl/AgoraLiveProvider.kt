/*
 * AgoraLiveProvider implements the provider interface on top of the Agora RtcEngine. initialize
 * builds the engine with the private eventHandler and then applies the InitializeOptions, so it
 * must run before the channel and stream methods; until then most of those return -1 or do
 * nothing. Engine callbacks enter through eventHandler, which merges per-user figures into
 * streamStatsMap and local figures into appStats, then forwards the result to eventListener.
 * Screen-share users are routed to a view under providerContext.shareViewParent instead of the
 * normal user events. destroy releases the engine and drops both the context and the listener.
 */
package com.lorlavio.android.livestream.provider.impl

import android.content.Context
import android.graphics.PixelFormat
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import com.lorlavio.android.livestream.config.InitializeOptions
import com.lorlavio.android.livestream.config.JoinOptions
import com.lorlavio.android.livestream.config.OptionCallback
import com.lorlavio.android.livestream.config.OptionMethod
import com.lorlavio.android.livestream.listener.ILiveProviderListener
import com.lorlavio.android.livestream.model.AppStats
import com.lorlavio.android.livestream.model.UserStats
import com.lorlavio.android.livestream.model.UserVolume
import com.lorlavio.android.livestream.provider.ILiveProvider
import com.lorlavio.android.livestream.provider.ILiveProviderContext
import com.lorlavio.android.livestream.util.Utils
import io.agora.rtc.Constants
import io.agora.rtc.IRtcEngineEventHandler
import io.agora.rtc.RtcEngine
import io.agora.rtc.RtcEngineConfig
import io.agora.rtc.video.BeautyOptions
import io.agora.rtc.video.CameraCapturerConfiguration
import io.agora.rtc.video.VideoCanvas
import io.agora.rtc.video.VideoEncoderConfiguration

/**
 * Agora service provider medias
 */
class AgoraLiveProvider : ILiveProvider {
    /**
     * Null until initialize creates it and again after destroy; the join, stream and leave methods
     * then return -1, while the others silently do nothing.
     */
    private var engine: RtcEngine? = null
    /**
     * Holds one UserStats per remote uid, shared by the audio and video callbacks, so each object
     * carries the latest values of both kinds.
     */
    private val streamStatsMap = HashMap<Int, UserStats>()
    /**
     * A single instance that three callbacks update in place; the listener gets the same object
     * each time, with fields from whichever callback last set them.
     */
    private val appStats = AppStats()

    override var providerContext: ILiveProviderContext? = null
    override var eventListener: ILiveProviderListener? = null

    /**
     * Passed to RtcEngineConfig in initialize; each override turns an engine callback into an
     * eventListener call and does nothing more when no listener is set.
     */
    private val eventHandler = object : IRtcEngineEventHandler() {
        override fun onRemoteAudioStats(stats: RemoteAudioStats?) {
            if (stats == null) return
            // getOrElse does not insert, which is why the next write stores the object. Example:
            // the first audio stats for uid 42 create UserStats(42); later video stats for 42
            // update that same object, keeping its audio fields.
            val userStats = streamStatsMap.getOrElse(stats.uid) { UserStats(stats.uid) }.apply {
                audioLossRate = stats.audioLossRate
                audioReceivedBitrate = stats.receivedBitrate
                audioFrozenRate = stats.frozenRate
                jitterBufferDelay = stats.jitterBufferDelay
                networkTransportDelay = stats.networkTransportDelay
            }
            streamStatsMap[stats.uid] = userStats
            eventListener?.onUserStats(userStats)
        }

        override fun onRemoteVideoStats(stats: RemoteVideoStats?) {
            if (stats == null) return
            val userStats = streamStatsMap.getOrElse(stats.uid) { UserStats(stats.uid) }.apply {
                videoLossRate = stats.packetLossRate
                videoReceivedBitrate = stats.receivedBitrate
                videoFrozenRate = stats.frozenRate
            }
            streamStatsMap[stats.uid] = userStats
            eventListener?.onUserStats(userStats)
        }

        override fun onNetworkQuality(uid: Int, txQuality: Int, rxQuality: Int) {
            // Only the report for uid 0 is stored; reports for any other uid are dropped without
            // notifying.
            if (uid != 0) return
            appStats.apply {
                upQuality = txQuality
                downQuality = rxQuality
            }
            eventListener?.onAppStats(appStats)
        }

        override fun onFirstLocalVideoFrame(width: Int, height: Int, elapsed: Int) {
            eventListener?.onCustomCallback(OptionCallback.OnFirstLocalVideoFrame, elapsed)
        }

        // The listener is notified even when stats is null, and then receives the previously
        // stored values.
        override fun onLocalVideoStats(stats: LocalVideoStats?) {
            if (stats != null) {
                appStats.apply {
                    width = stats.encodedFrameWidth
                    height = stats.encodedFrameHeight
                    videoFrameRate = stats.encoderOutputFrameRate
                    videoBitrate = stats.encodedBitrate
                    packetLoss = stats.txPacketLossRate
                }
            }
            eventListener?.onAppStats(appStats)
        }

        override fun onRtcStats(stats: RtcStats?) {
            if (stats != null) {
                appStats.apply {
                    // CPU figures are multiplied by 100 before storing, so a raw 0.3 would be kept
                    // as 30; the memory ratios are stored unscaled.
                    cpuAppUsage = stats.cpuAppUsage * 100
                    memoryAppUsage = stats.memoryAppUsageRatio
                    cpuUsage = stats.cpuTotalUsage * 100
                    memoryUsage = stats.memoryTotalUsageRatio
                    totalDuration = stats.totalDuration
                }
            }
            eventListener?.onAppStats(appStats)
        }

        override fun onAudioVolumeIndication(speakers: Array<out AudioVolumeInfo>?, totalVolume: Int) {
            // A null speakers array produces no call, while an empty array delivers an empty list.
            val volumes = speakers?.map { UserVolume(it.uid, it.volume) }
            volumes?.let { eventListener?.onUserVolume(it) }
        }

        // A remote mute or unmute becomes a pause or resume event for that uid's audio; the video
        // callback below mirrors this.
        override fun onUserMuteAudio(uid: Int, muted: Boolean) {
            if (muted) eventListener?.onPauseStream(uid, ILiveProvider.StreamType.Audio)
            else eventListener?.onResumeStream(uid, ILiveProvider.StreamType.Audio)
        }

        override fun onUserMuteVideo(uid: Int, muted: Boolean) {
            if (muted) eventListener?.onPauseStream(uid, ILiveProvider.StreamType.Video)
            else eventListener?.onResumeStream(uid, ILiveProvider.StreamType.Video)
        }

        override fun onWarning(warn: Int) {
            eventListener?.onWarning(warn)
        }

        override fun onError(err: Int) {
            eventListener?.onError(err)
        }

        // Utils.isScreenShareUser decides the route: share users get a render view attached
        // instead of an onUserEnter event.
        override fun onUserJoined(uid: Int, elapsed: Int) {
            if (Utils.isScreenShareUser(uid)) {
                setupShareScreen(uid)
            } else {
                eventListener?.onUserEnter(uid)
            }
        }

        // A share user leaving ends the share instead of producing onUserExit.
        override fun onUserOffline(uid: Int, reason: Int) {
            if (Utils.isScreenShareUser(uid)) {
                eventListener?.onStopScreenShare()
            } else {
                eventListener?.onUserExit(uid, reason)
            }
        }

        // The share start event waits for the first decoded frame, so the view from onUserJoined
        // already exists when listeners hear of it.
        override fun onFirstRemoteVideoDecoded(uid: Int, width: Int, height: Int, elapsed: Int) {
            if (Utils.isScreenShareUser(uid)) {
                eventListener?.onStartScreenShare()
            }
        }

        // A null channel name becomes an empty string; listeners receive the keys cid, uid and
        // elapsed, then onSetupLocalVideo, in that order.
        override fun onJoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) {
            val event = mapOf(
                "cid" to (channel ?: ""),
                "uid" to uid,
                "elapsed" to elapsed,
            )
            eventListener?.onJoinSuccess(event)
            eventListener?.onSetupLocalVideo()
        }
    }

    /**
     * Set up subscribed user screen share
     */
    private fun setupShareScreen(uid: Int) {
        // Does nothing when no context or parent is set; post runs the block on the parent view's
        // UI thread.
        providerContext?.shareViewParent?.apply {
            post {
                // Each call creates a new SurfaceView drawn as a translucent media overlay so it
                // shows above other surfaces, and removeAllViews leaves just this view under the
                // parent.
                val renderView = RtcEngine.CreateRendererView(this.context)
                (renderView as SurfaceView).apply {
                    setZOrderMediaOverlay(true)
                    this.holder.setFormat(PixelFormat.TRANSLUCENT)
                }
                engine?.setupRemoteVideo(VideoCanvas(renderView, VideoCanvas.RENDER_MODE_FIT, uid))
                removeAllViews()
                addView(renderView)
            }
        }
    }

    /**
     * Initialize the engine
     */
    override fun initialize(context: Context, options: InitializeOptions): Int {
        // A second call returns 0 at once and does not apply the new options.
        engine?.run { return 0 }
        return try {
            val config = RtcEngineConfig().apply {
                mAppId = options.apiKey
                mEventHandler = eventHandler
                mContext = context
                mLogConfig = RtcEngineConfig.LogConfig()
            }
            // If create returns null, initializeWithOptions runs with every engine call skipped
            // and the result is -1.
            engine = RtcEngine.create(config)
            initializeWithOptions(options)
            if (engine == null) -1 else 0
        } catch (e: Exception) {
            e.printStackTrace()
            // An exception thrown after create, such as during option setup, still returns 0
            // because the engine field was already set.
            if (engine == null) -1 else 0
        }
    }

    /**
     * Adjust the initialization configuration of the engine
     */
    private fun initializeWithOptions(options: InitializeOptions) {
        // Volume reports every 200 ms with smoothing 5 and voice activity detection off; these
        // drive onAudioVolumeIndication.
        engine?.enableAudioVolumeIndication(200, 5, false)
        engine?.setCameraCapturerConfiguration(CameraCapturerConfiguration(
            CameraCapturerConfiguration.CAPTURER_OUTPUT_PREFERENCE.CAPTURER_OUTPUT_PREFERENCE_AUTO,
            CameraCapturerConfiguration.CAMERA_DIRECTION.CAMERA_FRONT,
        ))
        engine?.setVideoEncoderConfiguration(VideoEncoderConfiguration().apply {
            // Utils maps the option values onto Agora's dimension and frame-rate types; bitrate
            // uses the engine's standard setting.
            dimensions = Utils.getVideoDimension(options.dimensions)
            frameRate = Utils.getVideoFrameRate(options.frameRate)
            bitrate = VideoEncoderConfiguration.STANDARD_BITRATE
        })
        engine?.setRemoteDefaultVideoStreamType(Constants.VIDEO_STREAM_HIGH)
        // beautyEffect, channelProfile and enableLocal are nullable; only true or a present value
        // changes the engine, so null keeps its defaults.
        if (options.beautyEffect == true) {
            engine?.setBeautyEffectOptions(true, BeautyOptions().apply {
                rednessLevel = 0.1f
                smoothnessLevel = 0.8f
                lighteningLevel = 0.8f
                lighteningContrastLevel = BeautyOptions.LIGHTENING_CONTRAST_NORMAL
            })
        }
        engine?.enableAudio()
        engine?.enableVideo()
        options.channelProfile?.run { engine?.setChannelProfile(toInt()) }
        if (options.enableLocal == true) {
            engine?.enableLocalAudio(true)
            engine?.enableLocalVideo(true)
        }
    }

    /**
     * Update option at runtime
     */
    override fun invokeOptionMethod(method: OptionMethod, vararg params: Any): Int {
        // Each option reads its argument from params[0] with an unchecked cast, so callers must
        // pass one argument of the expected type or this throws; unhandled methods are ignored and
        // 0 is returned either way.
        when (method) {
            OptionMethod.SetChannelProfile -> {
                val profile = params[0] as Int
                engine?.setChannelProfile(profile)
            }
            OptionMethod.SetMirrorMode -> {
                val enable = params[0] as Boolean
                if (enable) {
                    // Both branches keep hidden render mode and differ only in mirroring.
                    engine?.setLocalRenderMode(Constants.RENDER_MODE_HIDDEN, Constants.VIDEO_MIRROR_MODE_ENABLED)
                } else {
                    engine?.setLocalRenderMode(Constants.RENDER_MODE_HIDDEN, Constants.VIDEO_MIRROR_MODE_DISABLED)
                }
            }
            OptionMethod.SetAudioVolume -> {
                val volume = params[0] as Int
                engine?.adjustPlaybackSignalVolume(volume)
            }
            else -> {}
        }
        return 0
    }

    /**
     * pause and resume toggle local capture of video then audio; remote playback is not touched.
     */
    override fun pause() {
        engine?.enableLocalVideo(false)
        engine?.enableLocalAudio(false)
    }

    override fun resume() {
        engine?.enableLocalVideo(true)
        engine?.enableLocalAudio(true)
    }

    /**
     * Entering the channel needs to specify local uid
     */
    override fun joinChannel(options: JoinOptions): Int {
        // The uid string must parse as an Int; a null or non-numeric uid returns -1 without
        // joining.
        options.uid?.toIntOrNull()?.let { uid ->
            return engine?.joinChannel(options.token, options.channelId.toString(), null, uid) ?: -1
        }
        return -1
    }

    override fun createVideoView(context: Context, uid: Int): View {
        // Uses the static factory, so it works before initialize; the returned view is a
        // SurfaceView set as a media overlay.
        val videoView = RtcEngine.CreateRendererView(context)
        val surfaceView = (videoView as SurfaceView).also {
            it.setZOrderMediaOverlay(true)
        }
        return surfaceView
    }

    override fun setupLocalVideo(videoView: View): Int {
        // The local canvas uses uid 0 with hidden render mode and no mirroring; preview starts
        // right away, and 0 is returned even if no engine exists.
        val videoCanvas = VideoCanvas(videoView, VideoCanvas.RENDER_MODE_HIDDEN, 0, Constants.VIDEO_MIRROR_MODE_DISABLED)
        engine?.setupLocalVideo(videoCanvas)
        engine?.startPreview()
        return 0
    }

    override fun setupRemoteVideo(videoView: View, uid: Int): Int {
        engine?.setupRemoteVideo(VideoCanvas(videoView, VideoCanvas.RENDER_MODE_HIDDEN, uid))
        return 0
    }

    override fun startPullStream(streamType: ILiveProvider.StreamType, uid: Int): Int {
        return when (streamType) {
            // Pulling a stream means unmuting that remote uid; the engine's code is returned, or
            // -1 without an engine, and stopPullStream mutes the same way.
            ILiveProvider.StreamType.Audio -> engine?.muteRemoteAudioStream(uid, false) ?: -1
            ILiveProvider.StreamType.Video -> engine?.muteRemoteVideoStream(uid, false) ?: -1
        }
    }

    override fun stopPullStream(streamType: ILiveProvider.StreamType, uid: Int): Int {
        return when (streamType) {
            ILiveProvider.StreamType.Audio -> engine?.muteRemoteAudioStream(uid, true) ?: -1
            ILiveProvider.StreamType.Video -> engine?.muteRemoteVideoStream(uid, true) ?: -1
        }
    }

    override fun startPushStream(streamType: ILiveProvider.StreamType): Int {
        return when (streamType) {
            // Pushing means unmuting the local stream of that type; stopPushStream mutes it again.
            ILiveProvider.StreamType.Audio -> engine?.muteLocalAudioStream(false) ?: -1
            ILiveProvider.StreamType.Video -> engine?.muteLocalVideoStream(false) ?: -1
        }
    }

    override fun stopPushStream(streamType: ILiveProvider.StreamType): Int {
        return when (streamType) {
            ILiveProvider.StreamType.Audio -> engine?.muteLocalAudioStream(true) ?: -1
            ILiveProvider.StreamType.Video -> engine?.muteLocalVideoStream(true) ?: -1
        }
    }

    override fun leaveChannel(): Int {
        return engine?.leaveChannel() ?: -1
    }

    override fun destroy() {
        // RtcEngine.destroy is static; clearing engine afterwards lets a later initialize create a
        // fresh one instead of returning early.
        RtcEngine.destroy()
        engine = null
        providerContext = null
        eventListener = null
    }

    /**
     * Read from the static SDK call, so it works before initialize.
     */
    override fun getVersion(): String {
        return RtcEngine.getSdkVersion()
    }
}
