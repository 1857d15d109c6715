/*
 * Bridges the app's live-stream provider interface onto the shared TRTC SDK instance. Host calls
 * flow in through the overridden methods, which are thin wrappers that return -1 while no SDK
 * instance exists. SDK events flow out through the private listener, which converts string user
 * ids to Int and forwards them to `eventListener`. The listener and the methods share the
 * timestamps, the mute flags, `appStats` and the per-user stats map. The expected order is
 * `initialize`, then `joinChannel`, then the setup, push and pull calls, then `leaveChannel` and
 * finally `destroy`.
 */
package com.lorlavio.android.livestream.provider.impl

import android.content.Context
import android.graphics.PixelFormat
import android.os.Bundle
import android.util.ArrayMap
import android.util.Log
import android.view.View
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
import com.tencent.rtmp.ui.TXCloudVideoView
import com.tencent.trtc.TRTCCloud
import com.tencent.trtc.TRTCCloudDef
import com.tencent.trtc.TRTCCloudListener
import com.tencent.trtc.TRTCStatistics

class TrtcLiveProvider : ILiveProvider {
    val tag = "TrtcProvider"
    /**
     * Null until `initialize` succeeds and null again after `destroy`; most public methods test it
     * and return -1 when it is absent.
     */
    private var trtcCloud: TRTCCloud? = null
    /**
     * Parsed from `options.apiKey` in `initialize` and copied into the room parameters by
     * `joinChannel`, so it is only meaningful after `initialize`.
     */
    private var sdkAppId: Int = 0
    /**
     * Each callback converts SDK user ids with `toInt()`, so the peers' ids must be numeric
     * strings; it also updates the shared `appStats` before forwarding.
     */
    private val listener = object : TRTCCloudListener() {
        override fun onFirstVideoFrame(userId: String?, streamType: Int, width: Int, height: Int) {
        }

        // Only `width` and `height` are touched here; `onStatistics` may overwrite the same fields
        // from the first local stream on its next tick.
        override fun onUserVideoSizeChanged(userId: String?, streamType: Int, newWidth: Int, newHeight: Int) {
            super.onUserVideoSizeChanged(userId, streamType, newWidth, newHeight)
            appStats.width = newWidth
            appStats.height = newHeight
        }

        override fun onWarning(warningCode: Int, warningMsg: String?, extraInfo: Bundle?) {
            eventListener?.onWarning(warningCode)
        }

        override fun onError(errCode: Int, errMsg: String?, extraInfo: Bundle?) {
            Log.e(tag, "onEnterRoomError: $errMsg code: $errCode")
            eventListener?.onError(errCode)
        }

        // Clearing both mute flags back to true means `pause` and `resume` do nothing after
        // leaving, until `startPushStream` clears them again.
        override fun onExitRoom(reason: Int) {
            pubVideoTimestamp = 0
            loginTimestamp = 0
            isMuteVideo = true
            isMuteAudio = true
        }

        // A positive result is treated as success and starts the session clock read by
        // `onStatistics`; otherwise the value is narrowed to Int and reported as an error code.
        override fun onEnterRoom(result: Long) {
            Log.i(tag, "onEnterRoom: $result")
            if (result > 0) {
                eventListener?.onJoinSuccess()
                loginTimestamp = System.currentTimeMillis()
            } else {
                eventListener?.onError(result.toInt())
            }
        }

        // The delay is measured from `pubVideoTimestamp`, which `setupLocalVideo` sets; if that
        // was never called, the value is simply the current epoch milliseconds.
        override fun onSendFirstLocalVideoFrame(streamType: Int) {
            eventListener?.onCustomCallback(
                OptionCallback.OnFirstLocalVideoFrame,
                System.currentTimeMillis() - pubVideoTimestamp
            )
        }

        override fun onRemoteUserEnterRoom(userId: String) {
            Log.i(tag, "onRemoteUserEnterRoom: $userId")
            eventListener?.onUserEnter(userId.toInt())
        }

        override fun onUserAudioAvailable(userId: String, available: Boolean) {
            if (available) {
                eventListener?.onResumeStream(userId.toInt(), ILiveProvider.StreamType.Audio)
            } else {
                eventListener?.onPauseStream(userId.toInt(), ILiveProvider.StreamType.Audio)
            }
        }

        override fun onUserVideoAvailable(userId: String, available: Boolean) {
            if (available) {
                eventListener?.onResumeStream(userId.toInt(), ILiveProvider.StreamType.Video)
            } else {
                eventListener?.onPauseStream(userId.toInt(), ILiveProvider.StreamType.Video)
            }
        }

        // The sub-stream view is built and attached before listeners hear of the share, so they
        // can assume the view is already queued on the share parent.
        override fun onUserSubStreamAvailable(userId: String, available: Boolean) {
            if (available) {
                setupShareScreen(userId.toInt())
                eventListener?.onStartScreenShare()
            } else {
                eventListener?.onStopScreenShare()
            }
        }

        override fun onUserVoiceVolume(
            userVolumes: ArrayList<TRTCCloudDef.TRTCVolumeInfo>?,
            totalVolume: Int
        ) {
            // A null or empty userId is reported as uid 0.
            userVolumes?.map { UserVolume(if (it.userId.isNullOrEmpty()) 0 else it.userId.toInt(), it.volume) }?.let {
                eventListener?.onUserVolume(it)
            }
        }

        override fun onRemoteUserLeaveRoom(userId: String, reason: Int) {
            eventListener?.onUserExit(userId.toInt(), reason)
        }

        // `upQuality` comes from the local report, and `downQuality` comes from the first remote
        // entry only; with an empty remote list the previous value stays.
        override fun onNetworkQuality(
            localQuality: TRTCCloudDef.TRTCQuality?,
            remoteQuality: ArrayList<TRTCCloudDef.TRTCQuality>?
        ) {
            localQuality?.let { appStats.upQuality = it.quality }
            remoteQuality?.apply {
                if (this.size > 0) {
                    appStats.downQuality = this[0].quality
                }
            }
            eventListener?.onAppStats(appStats)
        }

        // Values are scaled by 100 and then truncated with `toInt()`, e.g. a loss value of 0.257
        // becomes 25.
        override fun onStatistics(statistics: TRTCStatistics?) {
            statistics?.apply {
                appStats.cpuAppUsage = appCpu.toDouble() * 100
                appStats.cpuUsage = systemCpu.toDouble() * 100
                // Milliseconds since the successful `onEnterRoom`; `onExitRoom` resets the base to
                // 0.
                appStats.totalDuration = (System.currentTimeMillis() - loginTimestamp).toInt()

                this.localArray?.firstOrNull()?.let {
                    appStats.width = it.width
                    appStats.height = it.height
                    appStats.videoFrameRate = it.frameRate
                    appStats.videoBitrate = it.videoBitrate
                }

                this.remoteArray?.forEach {
                    // Entries whose id parses to 0 are skipped, so no `UserStats` is kept or
                    // emitted for uid 0.
                    val uid = it.userId.toInt()

                    if (uid == 0) {
                        return@forEach
                    }
                    // One `UserStats` object per uid is created on first sight and then updated in
                    // place, so listeners that keep the reference see later values.
                    val stats = streamStatsMap[uid] ?: UserStats(uid)
                    stats.audioReceivedBitrate = it.audioBitrate
                    stats.videoReceivedBitrate = it.videoBitrate
                    stats.audioLossRate = (it.audioPacketLoss * 100).toInt()
                    stats.videoLossRate = (it.videoPacketLoss * 100).toInt()
                    stats.audioFrozenRate = (it.audioBlockRate * 100).toInt()
                    stats.videoFrozenRate = (it.videoBlockRate * 100).toInt()
                    stats.jitterBufferDelay = it.jitterBufferDelay
                    stats.networkTransportDelay = it.point2PointDelay
                    streamStatsMap[uid] = stats
                    eventListener?.onUserStats(stats)
                }

                appStats.packetLoss = upLoss * 100
                // These are set to -1 so that stats pushed from this callback mark quality as
                // unknown; `onNetworkQuality` fills in real values on its own ticks.
                appStats.upQuality = -1
                appStats.downQuality = -1
                eventListener?.onAppStats(appStats)
            }
        }

    }

    /**
     * Set by `setupLocalVideo` and read by `onSendFirstLocalVideoFrame`.
     */
    private var pubVideoTimestamp = 0L
    /**
     * Set on a successful room entry and used as the base of `totalDuration`.
     */
    private var loginTimestamp = 0L
    /**
     * A single mutable instance that both network and statistics callbacks write into, then pass
     * to `onAppStats`.
     */
    private val appStats = AppStats()
    /**
     * Keyed by numeric remote uid and filled only by `onStatistics`.
     */
    private val streamStatsMap = ArrayMap<Int, UserStats>()
    override var providerContext: ILiveProviderContext? = null
    override var eventListener: ILiveProviderListener? = null
    /**
     * Both local and remote views must be `TXCloudVideoView`, because the setup methods ignore any
     * other view type; the media-overlay Z-order lets the surface draw above other surfaces.
     */
    override fun createVideoView(context: Context, uid: Int): View {
        val videoView = TXCloudVideoView(context)
        videoView.surfaceView?.apply {
            this.setZOrderMediaOverlay(true)
        }
        return videoView
    }

    /**
     * The listener is detached before the shared instance is destroyed, so no callback runs
     * against the provider once its fields are cleared.
     */
    override fun destroy() {
        trtcCloud?.apply {
            setListener(null)
        }
        TRTCCloud.destroySharedInstance()
        trtcCloud = null
        providerContext = null
        eventListener = null
    }

    override fun getVersion(): String {
        return TRTCCloud.getSDKVersion() ?: "--"
    }

    /**
     * Calling this a second time returns 0 without reapplying any option. `apiKey` must be a
     * decimal integer string, since `toInt()` throws otherwise.
     */
    override fun initialize(context: Context, options: InitializeOptions): Int {
        Log.i(tag, "init: ${options.apiKey}")
        if (trtcCloud != null) {
            return 0
        }
        trtcCloud = TRTCCloud.sharedInstance(context)

        trtcCloud?.let { cloud ->
            TRTCCloud.setLogLevel(2)
            cloud.setListener(listener)
            sdkAppId = options.apiKey.toInt()
            cloud.enableAudioVolumeEvaluation(200, true)
            cloud.setVideoEncoderParam(TRTCCloudDef.TRTCVideoEncParam().apply {
                // The frame rate goes through `Utils`, and the dimension goes through
                // `getVideoDimension` below.
                videoFps = Utils.getVideoFrameRate(options.frameRate)
                videoResolution = getVideoDimension(options.dimensions)
                videoResolutionMode = 0
            })
            // The option is nullable, so only an explicit true enables the smoothing beauty
            // filter.
            if (options.beautyEffect == true) {
                cloud.beautyManager.setBeautyLevel(5f)
                cloud.beautyManager.setBeautyStyle(TRTCCloudDef.TRTC_BEAUTY_STYLE_SMOOTH)
            }
        }
        return 0
    }

    /**
     * Returns -1 when the uid or channel id is null or when `initialize` has not run. Remote
     * streams are not auto-received after entry, so each remote stream needs `setupRemoteVideo` or
     * `startPullStream`. `onSetupLocalVideo` asks the host to create a view and call
     * `setupLocalVideo`.
     */
    override fun joinChannel(options: JoinOptions): Int {
        Log.i(tag, "joinChannel: $options")
        // The uid is passed on as the SDK user id unchanged, and `channelId` is stringified into
        // the room id.
        val uid = options.uid ?: return -1

        val channelId = options.channelId ?: return -1
        trtcCloud?.apply {
            setDefaultStreamRecvMode(false, false)
            val param = TRTCCloudDef.TRTCParams().apply {
                this.userId = uid
                this.userSig = options.token
                this.strRoomId = channelId.toString()
                this.sdkAppId = this@TrtcLiveProvider.sdkAppId
            }
            enterRoom(param, 0)
            startLocalAudio(TRTCCloudDef.TRTC_AUDIO_QUALITY_DEFAULT)
            eventListener?.onSetupLocalVideo()
            return 0
        }

        return -1
    }

    /**
     * `params` are cast without checks, so a missing or wrongly typed first argument throws.
     * Methods not listed here still return 0 whenever the SDK exists.
     */
    override fun invokeOptionMethod(method: OptionMethod, vararg params: Any): Int {
        trtcCloud?.apply {
            when (method) {
                OptionMethod.SetMirrorMode -> {
                    // Expects a Boolean first argument; true selects the enabled mirror type for
                    // the local render.
                    val isMirror = params[0] as Boolean
                    setLocalRenderParams(TRTCCloudDef.TRTCRenderParams().apply {
                        this.mirrorType =
                            if (isMirror) TRTCCloudDef.TRTC_VIDEO_MIRROR_TYPE_ENABLE else TRTCCloudDef.TRTC_VIDEO_MIRROR_TYPE_DISABLE
                    })
                }
                OptionMethod.SetAudioVolume -> {
                    setAudioCaptureVolume(params[0] as Int)
                }
                else -> {

                }
            }
            return 0
        }

        return -1
    }

    /**
     * Local capture is stopped before `exitRoom`; state reset happens later in `onExitRoom`, not
     * here.
     */
    override fun leaveChannel(): Int {
        trtcCloud?.apply {
            stopLocalAudio()
            stopLocalPreview()
            exitRoom()
            return 0
        }
        return -1
    }

    /**
     * Only streams currently pushed, according to the mute flags, are muted. The flags are left
     * unchanged, so `resume` can unmute exactly those streams.
     */
    override fun pause() {
        if (isMuteVideo.not()) {
            trtcCloud?.muteLocalVideo(TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, true)
        }
        if (isMuteAudio.not()) {
            trtcCloud?.muteLocalAudio(true)
        }
    }

    override fun resume() {
        if (isMuteVideo.not()) {
            trtcCloud?.muteLocalVideo(TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, false)
        }
        if (isMuteAudio.not()) {
            trtcCloud?.muteLocalAudio(false)
        }
    }

    /**
     * A view of another type is ignored, yet 0 is still returned. The timestamp marks the start
     * for the first-frame delay callback.
     */
    override fun setupLocalVideo(videoView: View): Int {
        Log.i(tag, "setupLocalVideo: $videoView")
        trtcCloud?.apply {
            if (videoView is TXCloudVideoView) {
                startLocalPreview(true, videoView)
                pubVideoTimestamp = System.currentTimeMillis()
            }
            return 0
        }
        return -1
    }

    /**
     * Besides rendering the big video stream, this also unmutes the user's remote audio, because
     * `joinChannel` disabled automatic receiving.
     */
    override fun setupRemoteVideo(videoView: View, uid: Int): Int {
        trtcCloud?.apply {
            if (videoView is TXCloudVideoView) {
                startRemoteView(
                    uid.toString(),
                    TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG,
                    videoView
                )
                startPullStream(ILiveProvider.StreamType.Audio, uid)
            }
            return 0
        }
        return -1
    }

    /**
     * SDK callbacks may arrive off the UI thread, so the view work is posted to the share parent.
     * Existing children are removed first, so the parent holds only the latest shared screen.
     */
    private fun setupShareScreen(uid: Int) {
        providerContext?.shareViewParent?.apply {
            post {
                val videoView = TXCloudVideoView(context)
                videoView.surfaceView?.apply {
                    this.setZOrderMediaOverlay(true)
                    holder.setFormat(PixelFormat.TRANSLUCENT)
                }
                trtcCloud?.startRemoteView(
                    uid.toString(),
                    TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB,
                    videoView
                )
                trtcCloud?.setRemoteRenderParams(uid.toString(),
                    TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB,
                    TRTCCloudDef.TRTCRenderParams().apply {
                        this.fillMode = TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FIT
                    })
                removeAllViews()
                addView(videoView)
            }
        }
    }

    /**
     * Receiving a stream means unmuting it for that uid; stream types other than Audio and Video
     * are accepted and return 0 with no effect.
     */
    override fun startPullStream(streamType: ILiveProvider.StreamType, uid: Int): Int {
        Log.i(tag, "startPullStream: $streamType" + " uid: $uid")
        if (trtcCloud != null) {
            when (streamType) {
                ILiveProvider.StreamType.Video -> {
                    trtcCloud?.muteRemoteVideoStream(
                        uid.toString(),
                        TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG,
                        false
                    )
                }
                ILiveProvider.StreamType.Audio -> {
                    trtcCloud?.muteRemoteAudio(uid.toString(), false)
                }
                else -> {
                }
            }
            return 0
        }
        return -1
    }

    /**
     * The mute flag is updated along with the SDK call, so `pause` and `resume` know which local
     * streams are live.
     */
    override fun startPushStream(streamType: ILiveProvider.StreamType): Int {
        Log.i(tag, "startPushStream: $streamType")
        if (trtcCloud != null) {
            when (streamType) {
                ILiveProvider.StreamType.Video -> {
                    trtcCloud?.muteLocalVideo(TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, false)
                    isMuteVideo = false
                }
                ILiveProvider.StreamType.Audio -> {
                    trtcCloud?.muteLocalAudio(false)
                    isMuteAudio = false
                }
                else -> {
                }
            }
            return 0
        }
        return -1
    }

    /**
     * This mirrors `startPullStream`, but mutes the remote video or audio for that uid instead.
     */
    override fun stopPullStream(streamType: ILiveProvider.StreamType, uid: Int): Int {
        Log.i(tag, "stopPullStream: $streamType")
        if (trtcCloud != null) {
            when (streamType) {
                ILiveProvider.StreamType.Video -> {
                    trtcCloud?.muteRemoteVideoStream(
                        uid.toString(),
                        TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG,
                        true
                    )
                }
                ILiveProvider.StreamType.Audio -> {
                    trtcCloud?.muteRemoteAudio(uid.toString(), true)
                }
                else -> {
                }
            }
            return 0
        }
        return -1
    }

    /**
     * Setting the flag back to true keeps `pause` and `resume` from unmuting a stream the host
     * stopped.
     */
    override fun stopPushStream(streamType: ILiveProvider.StreamType): Int {
        Log.i(tag, "stopPushStream: $streamType")
        if (trtcCloud != null) {
            when (streamType) {
                ILiveProvider.StreamType.Video -> {
                    trtcCloud?.muteLocalVideo(TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, true)
                    isMuteVideo = true
                }
                ILiveProvider.StreamType.Audio -> {
                    trtcCloud?.muteLocalAudio(true)
                    isMuteAudio = true
                }
                else -> {
                }
            }
            return 0
        }
        return -1
    }

    // Maps the dimension option to a TRTC video resolution id
    private fun getVideoDimension(type: Int?): Int {
        // Null and any value outside 1 to 5 fall to the default branch, e.g. 7 yields 56.
        return when (type) {
            1 -> 1
            2 -> 50
            3 -> 3
            4 -> 52
            5 -> 5
            else -> 56
        }
    }


    /**
     * Both flags start true, meaning not pushed; only the start and stop push methods and
     * `onExitRoom` change them.
     */
    private var isMuteVideo = true
    private var isMuteAudio = true
}
