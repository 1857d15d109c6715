/*
 * Adapts the ZegoExpressEngine SDK to the ILiveProvider interface. Callers initialize the engine
 * once, join a room, attach local and remote views, switch pushing and pulling of audio and video
 * on or off, then leave and destroy. Stream IDs are built as room ID, "_" and a numeric uid, and
 * stream events are mapped back to a uid by parsing the text after the last separator. Engine
 * callbacks update a shared AppStats, per-uid UserStats and a volume buffer, then forward the
 * results to eventListener. Per-uid views and mute flags are remembered so streams that appear
 * later play with the right canvas and mute state, and clearRoomState wipes this room-scoped state
 * on leave or destroy.
 */
package com.lorlavio.android.livestream.provider.impl

import android.app.Application
import android.content.Context
import android.graphics.PixelFormat
import android.text.TextUtils
import android.util.ArrayMap
import android.view.SurfaceView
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
import com.lorlavio.android.livestream.provider.ILiveProvider.StreamType
import com.lorlavio.android.livestream.provider.ILiveProviderContext
import com.lorlavio.android.livestream.util.Utils
import im.zego.zegoexpress.ZegoExpressEngine
import im.zego.zegoexpress.callback.IZegoEventHandler
import im.zego.zegoexpress.constants.ZegoAudioCodecID
import im.zego.zegoexpress.constants.ZegoOrientation
import im.zego.zegoexpress.constants.ZegoPublishChannel
import im.zego.zegoexpress.constants.ZegoRemoteDeviceState
import im.zego.zegoexpress.constants.ZegoScenario
import im.zego.zegoexpress.constants.ZegoStreamQualityLevel
import im.zego.zegoexpress.constants.ZegoUpdateType
import im.zego.zegoexpress.constants.ZegoVideoCodecID
import im.zego.zegoexpress.constants.ZegoVideoMirrorMode
import im.zego.zegoexpress.constants.ZegoViewMode
import im.zego.zegoexpress.entity.ZegoAudioConfig
import im.zego.zegoexpress.entity.ZegoCanvas
import im.zego.zegoexpress.entity.ZegoEffectsBeautyParam
import im.zego.zegoexpress.entity.ZegoEngineConfig
import im.zego.zegoexpress.entity.ZegoEngineProfile
import im.zego.zegoexpress.entity.ZegoPerformanceStatus
import im.zego.zegoexpress.entity.ZegoPlayStreamQuality
import im.zego.zegoexpress.entity.ZegoPublishStreamQuality
import im.zego.zegoexpress.entity.ZegoRoomConfig
import im.zego.zegoexpress.entity.ZegoSoundLevelInfo
import im.zego.zegoexpress.entity.ZegoStream
import im.zego.zegoexpress.entity.ZegoUser
import im.zego.zegoexpress.entity.ZegoVideoConfig
import org.json.JSONObject
import kotlin.math.max
import kotlin.math.min

class ZegoLiveProvider : ILiveProvider {

    override var eventListener: ILiveProviderListener? = null

    override var providerContext: ILiveProviderContext? = null

    // api params
    private var currentRoomID: String? = null
    /**
     * Parsed from JoinOptions.uid and used both as the Zego user ID and as the suffix of the
     * published stream ID; 0 outside a room.
     */
    private var localUid: Int = 0
    /**
     * Stored by setChannelProfile and reset to 0 by clearRoomState.
     */
    private var channelProfile: Int = 0

    // publish/subscribe params
    private var pushVideoStream = true
    /**
     * Both flags start true, so joinChannel publishes by default. clearRoomState does not reset
     * them, so a stopped push stays stopped in the next room.
     */
    private var pushAudioStream = true

    // app level params
    private var appStats: AppStats = AppStats()

    /**
     * Uids whose remote streams are being played. updateRemoteView checks this set to decide
     * whether to restart playback on a newly supplied view.
     */
    private val currentRemoteUid: HashSet<Int> = hashSetOf()
    /**
     * One UserStats object per remote uid, created on first quality report and then updated in
     * place.
     */
    private val streamStatsMap: ArrayMap<Int, UserStats> = ArrayMap()
    /**
     * Mute choices made through start/stopPullStream, applied when a stream starts playing; a
     * missing entry means unmuted.
     */
    private val remoteUserAudioMutedMap: ArrayMap<Int, Boolean> = ArrayMap()
    private val remoteUserVideoMutedMap: ArrayMap<Int, Boolean> = ArrayMap()
    /**
     * A view can be registered before its stream arrives. A missing entry yields a canvas with a
     * null view.
     */
    private val remoteUserViewMap: ArrayMap<Int, View?> = ArrayMap()
    /**
     * Remote levels buffered by onRemoteSoundLevelInfoUpdate until the next captured-level
     * callback emits them together with the local level.
     */
    private val remoteUserVolumes: ArrayList<UserVolume> = arrayListOf()

    /**
     * Null before initialize and after destroy; most public methods return -1 while it is null.
     */
    private var engine: ZegoExpressEngine? = null
    /**
     * Set by joinChannel; the base for totalDuration and the first-local-frame delay.
     */
    private var loginTimestamp: Long = 0

    /**
     * Registered with createEngine in initialize; each handler translates one engine event into
     * listener calls or shared stats.
     */
    private val eventHandler = object : IZegoEventHandler() {

        override fun onPerformanceStatusUpdate(status: ZegoPerformanceStatus) {
            // Usage fractions are multiplied by 100 to give percentages, e.g. 0.25 becomes 25.
            appStats.cpuAppUsage = status.cpuUsageApp * 100
            appStats.memoryAppUsage = status.memoryUsageApp * 100
            appStats.cpuUsage = status.cpuUsageSystem * 100
            appStats.memoryUsage = status.memoryUsageSystem * 100
            // Elapsed milliseconds are cast to Int and then divided, e.g. 65,400 ms gives 65
            // seconds.
            appStats.totalDuration = (System.currentTimeMillis() - loginTimestamp).toInt() / 1000
            eventListener?.onAppStats(appStats)
        }

        override fun onPlayerQualityUpdate(streamID: String, quality: ZegoPlayStreamQuality) {
            val streamUid = getUidByStreamID(streamID)
            // Reuses the stored object for this uid so fields not set here keep earlier values.
            val userStats = streamStatsMap[streamUid] ?: UserStats(streamUid)
            userStats.apply {
                audioReceivedBitrate = quality.audioKBPS.toInt()
                videoReceivedBitrate = quality.videoKBPS.toInt()
                // A negative loss rate is clamped to 0, and the rest truncates, e.g. 0.034 gives
                // 3. The same peer-to-peer rate feeds both audio and video loss.
                audioLossRate = (max(quality.peerToPeerPacketLostRate, 0.0) * 100).toInt()
                videoLossRate = (max(quality.peerToPeerPacketLostRate, 0.0) * 100).toInt()
                audioFrozenRate = (quality.audioCumulativeBreakRate * 100).toInt()
                videoFrozenRate = (quality.videoCumulativeBreakRate * 100).toInt()
                jitterBufferDelay = quality.delay
                networkTransportDelay = quality.peerToPeerDelay
            }
            streamStatsMap[streamUid] = userStats
            eventListener?.onUserStats(userStats)
        }

        // Only the local user's entry updates AppStats; entries for remote users are ignored.
        override fun onNetworkQuality(userID: String, upstreamQuality: ZegoStreamQualityLevel, downstreamQuality: ZegoStreamQualityLevel) {
            // an empty user id refers to the local user
            if (TextUtils.isEmpty(userID)) {
                appStats.upQuality = convertZegoStreamQualityLevel(upstreamQuality)
                appStats.downQuality = convertZegoStreamQualityLevel(downstreamQuality)
                eventListener?.onAppStats(appStats)
            }
        }

        override fun onPublisherRenderVideoFirstFrame(channel: ZegoPublishChannel?) {
            // The payload is milliseconds since joinChannel.
            eventListener?.onCustomCallback(OptionCallback.OnFirstLocalVideoFrame, (System.currentTimeMillis() - loginTimestamp).toInt())
        }

        override fun onPublisherQualityUpdate(streamID: String, quality: ZegoPublishStreamQuality) {
            appStats.apply {
                videoFrameRate = quality.videoEncodeFPS.toInt()
                videoBitrate = quality.videoKBPS.toInt()
                // Clamped and truncated like the play-side loss rate: 0.051 gives 5.
                packetLoss = (max(quality.packetLostRate, 0.0) * 100).toInt()
            }
            eventListener?.onAppStats(appStats)
        }

        // Size is only stored and reaches the listener with the next onAppStats emission.
        override fun onPublisherVideoSizeChanged(width: Int, height: Int, channel: ZegoPublishChannel?) {
            appStats.apply {
                this.width = width
                this.height = height
            }
        }

        // Emits the local level at index 0 followed by the most recent remote levels, then empties
        // the buffer so each remote reading is emitted once.
        override fun onCapturedSoundLevelInfoUpdate(soundLevelInfo: ZegoSoundLevelInfo) {
            val volumes: ArrayList<UserVolume> = arrayListOf()
            volumes.addAll(remoteUserVolumes)
            // Sound level is scaled by 2.55 and truncated, e.g. 40.0 becomes 102.
            volumes.add(0, UserVolume(localUid, (soundLevelInfo.soundLevel * 2.55).toInt()))
            eventListener?.onUserVolume(volumes)
            remoteUserVolumes.clear()
        }

        override fun onRemoteSoundLevelInfoUpdate(soundLevelInfos: HashMap<String, ZegoSoundLevelInfo>?) {
            // Each remote update replaces the previous buffer; a stream ID without a numeric
            // suffix maps to uid 0.
            remoteUserVolumes.clear()
            soundLevelInfos?.map {
                val audioUid: Int = getUidByStreamID(it.key)
                remoteUserVolumes.add(UserVolume(audioUid, (it.value.soundLevel * 2.55).toInt()))
            }
        }

        // NOT_SUPPORT is ignored. Any other non-OPEN state, including the unknown state turned on
        // in initialize, is reported as a pause.
        override fun onRemoteMicStateUpdate(streamID: String, state: ZegoRemoteDeviceState) {
            if (state == ZegoRemoteDeviceState.NOT_SUPPORT) {
                return
            }
            val streamUid = getUidByStreamID(streamID)
            if (state != ZegoRemoteDeviceState.OPEN) {
                eventListener?.onPauseStream(streamUid, StreamType.Audio)
            } else {
                eventListener?.onResumeStream(streamUid, StreamType.Audio)
            }
        }

        // Here the state is nullable, and null is treated like any non-OPEN state, so it reports a
        // pause.
        override fun onRemoteCameraStateUpdate(streamID: String, state: ZegoRemoteDeviceState?) {
            if (state == ZegoRemoteDeviceState.NOT_SUPPORT) {
                return
            }
            val streamUid = getUidByStreamID(streamID)
            if (state != ZegoRemoteDeviceState.OPEN) {
                eventListener?.onPauseStream(streamUid, StreamType.Video)
            } else {
                eventListener?.onResumeStream(streamUid, StreamType.Video)
            }
        }

        override fun onDebugError(errorCode: Int, funcName: String?, info: String?) {
            eventListener?.onWarning(errorCode)
        }

        // Events for other rooms are dropped. User IDs must be decimal integer strings as
        // joinChannel produces, since toInt throws otherwise.
        override fun onRoomUserUpdate(roomID: String, updateType: ZegoUpdateType, userList: ArrayList<ZegoUser>) {
            if (roomID != currentRoomID) {
                return
            }
            if (ZegoUpdateType.ADD === updateType) {
                userList.map {
                    val userID = it.userID.toInt()
                    eventListener?.onUserEnter(userID)
                }
            } else {
                userList.map {
                    val userID = it.userID.toInt()
                    // The exit reason is always passed as 0.
                    eventListener?.onUserExit(userID, 0)
                }
            }
        }

        // For added streams, screen-share uids get a view built on the UI thread and others start
        // playing at once. Any non-ADD update stops them; for screen share it only notifies the
        // listener.
        override fun onRoomStreamUpdate(roomID: String, updateType: ZegoUpdateType, streamList: ArrayList<ZegoStream>, extendedData: JSONObject) {
            if (roomID != currentRoomID) {
                return
            }
            if (ZegoUpdateType.ADD === updateType) {
                streamList.map { stream ->
                    val streamID = stream.streamID
                    val streamUid = getUidByStreamID(streamID)
                    when {
                        Utils.isScreenShareUser(streamUid) -> {
                            setupShareScreen(streamUid)
                        }
                        else -> {
                            startPlayingStream(streamID, streamUid)
                        }
                    }
                }
            } else {
                streamList.map { stream ->
                    val streamID = stream.streamID
                    val streamUid = getUidByStreamID(streamID)
                    when {
                        Utils.isScreenShareUser(streamUid) -> {
                            eventListener?.onStopScreenShare()
                        }
                        else -> {
                            stopPlayingStream(streamID, streamUid)
                        }
                    }
                }
            }
        }
    }

    /**
     * Records the uid, then plays into whatever view was registered for it. Screen share uses fit
     * and camera streams use fill. Remembered mute flags are reapplied, with absence meaning
     * false.
     */
    private fun startPlayingStream(streamID: String, uid: Int) {
        currentRemoteUid.add(uid)
        engine?.apply {
            val playCanvas = ZegoCanvas(remoteUserViewMap[uid])
            playCanvas.viewMode = when {
                Utils.isScreenShareUser(uid) -> ZegoViewMode.ASPECT_FIT
                else -> ZegoViewMode.ASPECT_FILL
            }
            startPlayingStream(streamID, playCanvas)
            mutePlayStreamAudio(streamID, remoteUserAudioMutedMap[uid] ?: false)
            mutePlayStreamVideo(streamID, remoteUserVideoMutedMap[uid] ?: false)
        }
    }

    /**
     * Removing the uid stops updateRemoteView from restarting this stream on a later view change.
     */
    private fun stopPlayingStream(streamID: String, uid: Int) {
        currentRemoteUid.remove(uid)
        engine?.stopPlayingStream(streamID)
    }

    /**
     * Always stores the view, but calls startPlayingStream again only for a stream already playing
     * or a screen-share uid. Mute flags are not reapplied on this path.
     */
    private fun updateRemoteView(uid: Int, view: View?) {
        remoteUserViewMap[uid] = view
        if (currentRemoteUid.contains(uid) || Utils.isScreenShareUser(uid)) {
            engine?.apply {
                // Rebuilds the ID from the current room and uid, so it matches only streams named
                // by the same room_uid scheme.
                val streamID = getStreamID(uid)
                val canvas = ZegoCanvas(view)
                canvas.viewMode = when {
                    Utils.isScreenShareUser(uid) -> ZegoViewMode.ASPECT_FIT
                    else -> ZegoViewMode.ASPECT_FILL
                }
                startPlayingStream(streamID, canvas)
            }
        }
    }

    private fun callOnError(errorCode: Int) {
        eventListener?.onError(errorCode)
    }

    /**
     * Does nothing without a providerContext or shareViewParent. Otherwise it posts to the
     * parent's thread, builds a translucent overlay SurfaceView, routes the stream into it,
     * replaces the parent's children and notifies the listener.
     */
    private fun setupShareScreen(uid: Int) {
        val shareViewParent = providerContext?.shareViewParent
        shareViewParent?.post {
            val shareView = SurfaceView(shareViewParent.context)
            shareView.setZOrderMediaOverlay(true)
            shareView.holder.setFormat(PixelFormat.TRANSLUCENT)
            // A screen-share uid always passes the check in updateRemoteView, so this starts
            // playback even though startPlayingStream was never called for it.
            updateRemoteView(uid, shareView)
            shareViewParent.removeAllViews()
            shareViewParent.addView(shareView)
            eventListener?.onStartScreenShare()
        }
    }

    /**
     * Returns 0 at once when an engine exists, without reapplying options. apiKey must parse as a
     * Long after trimming, or toLong throws.
     */
    override fun initialize(context: Context, options: InitializeOptions): Int {
        if (engine != null) {
            return 0
        }

        // engine config
        ZegoExpressEngine.setEngineConfig(ZegoEngineConfig().apply {
            // Publish and play quality callbacks are requested every 2000 ms; this config is set
            // before createEngine is called.
            advancedConfig["publish_quality_interval"] = "2000"
            advancedConfig["play_quality_interval"] = "2000"
            advancedConfig["volume_linear_gain"] = "true"
            // This makes the engine report unknown remote device states, which the mic and camera
            // handlers turn into pauses.
            advancedConfig["notify_remote_device_unknown_status"] = "true"
        })

        // engine profile
        val profile = ZegoEngineProfile().apply {
            appID = options.apiKey.trim().toLong()
            // The cast relies on applicationContext being the Application, as it is on Android.
            application = context.applicationContext as Application
            scenario = ZegoScenario.LIVE
        }

        // engine init
        engine = ZegoExpressEngine.createEngine(profile, eventHandler)

        // engine init params : audio/video config
        initializeWithOptions(options)
        // Returns 0 when the engine exists and -1 otherwise.
        return when (engine) {
            null -> -1
            else -> 0
        }
    }

    /**
     * Applies initialize options to zego-engine
     */
    private fun initializeWithOptions(options: InitializeOptions) {
        // Fixed audio codec, front camera and 90-degree app orientation are applied on every first
        // initialize.
        engine?.apply {
            setAudioConfig(ZegoAudioConfig().apply {
                codecID = ZegoAudioCodecID.LOW3
            })
            useFrontCamera(true)
            setAppOrientation(ZegoOrientation.ORIENTATION_90)

            // video dimension & frame rate
            val dimensions = Utils.getVideoDimension(options.dimensions)
            val width = dimensions.width
            val height = dimensions.height
            setVideoConfig(ZegoVideoConfig().apply {
                captureWidth = width
                encodeWidth = width
                captureHeight = height
                encodeHeight = height
                codecID = ZegoVideoCodecID.VP8
                fps = Utils.getVideoFrameRate(options.frameRate)
                // Bitrate is picked from the shorter side by getOptimizeEncodeBitrate.
                bitrate = getOptimizeEncodeBitrate(width, height)
            })

            // beauty effect
            if (options.beautyEffect == true) {
                startEffectsEnv()
                enableEffectsBeauty(true)
                setEffectsBeautyParam(ZegoEffectsBeautyParam().apply {
                    rosyIntensity = 10
                    smoothIntensity = 80
                    whitenIntensity = 80
                })
            }
        }

        // channel profile
        options.channelProfile?.let {
            // Runs even when the engine is null, since it only stores the value.
            setChannelProfile(it)
        }
    }

    private fun setChannelProfile(channelProfile: Int) {
        this.channelProfile = channelProfile
    }

    /**
     * Params are cast without checks, so a missing or wrongly typed first element throws. The
     * result is 0 for every method, including unhandled ones and a null engine.
     */
    override fun invokeOptionMethod(method: OptionMethod, vararg params: Any): Int {
        when (method) {
            OptionMethod.SetChannelProfile -> setChannelProfile(params[0] as Int)
            OptionMethod.SetAudioVolume -> (params[0] as Int).apply { engine?.setCaptureVolume(this) }
            // true mirrors only the local preview; false turns mirroring off entirely.
            OptionMethod.SetMirrorMode -> (params[0] as Boolean).apply {
                engine?.setVideoMirrorMode(
                    when (this) {
                        true -> ZegoVideoMirrorMode.ONLY_PREVIEW_MIRROR
                        else -> ZegoVideoMirrorMode.NO_MIRROR
                    }
                )
            }
            else -> {}
        }
        return 0
    }

    /**
     * Turns off camera and microphone capture; the room login and the publish state are left as
     * they are.
     */
    override fun pause() {
        engine?.apply {
            enableCamera(false)
            enableAudioCaptureDevice(false)
        }
    }

    override fun resume() {
        engine?.apply {
            enableCamera(true)
            enableAudioCaptureDevice(true)
        }
    }

    /**
     * Stats and timestamp are reset before the uid check. A uid that is missing or non-numeric
     * returns -1 before any room call.
     */
    override fun joinChannel(options: JoinOptions): Int {
        appStats = AppStats()
        loginTimestamp = System.currentTimeMillis()
        localUid = options.uid?.toIntOrNull() ?: return -1 // check uid-param
        currentRoomID = "${options.channelId}"

        engine?.apply {
            val user = ZegoUser(localUid.toString())
            loginRoom(currentRoomID, user, ZegoRoomConfig().apply {
                token = options.token
                isUserStatusNotify = true
            }) { errorCode, _ ->
                when (errorCode) {
                    0 -> {
                        eventListener?.onJoinSuccess()
                        eventListener?.onSetupLocalVideo()
                    }
                    else -> callOnError(errorCode)
                }
            }

            // Publishing is requested right after loginRoom without waiting for its callback, e.g.
            // room "r1" and uid 42 publish "r1_42".
            if (needPublishStream()) {
                startPublishingStream(getStreamID(localUid))
            }
            // Levels are sampled every 200 ms, driving both sound-level handlers.
            startSoundLevelMonitor(200)

        } ?: return -1

        return 0
    }

    /**
     * The uid is not used; every view is a SurfaceView placed in the media overlay layer.
     */
    override fun createVideoView(context: Context, uid: Int): View {
        return SurfaceView(context).also {
            it.setZOrderMediaOverlay(true)
        }
    }

    /**
     * Starts the local preview with fill mode; -1 without an engine.
     */
    override fun setupLocalVideo(videoView: View): Int {
        return when (val engine = engine) {
            null -> -1
            else -> {
                engine.startPreview(ZegoCanvas(videoView).apply {
                    viewMode = ZegoViewMode.ASPECT_FILL
                })
                0
            }
        }
    }

    /**
     * Returns 0 even without an engine, because the view is kept for later playback.
     */
    override fun setupRemoteVideo(videoView: View, uid: Int): Int {
        updateRemoteView(uid, videoView)
        return 0
    }

    /**
     * The flag is recorded first so a stream that starts later plays unmuted. The call then
     * unmutes a stream that may already be playing.
     */
    override fun startPullStream(streamType: StreamType, uid: Int): Int {
        return when (val engine = engine) {
            null -> -1
            else -> {
                when (streamType) {
                    StreamType.Video -> {
                        remoteUserVideoMutedMap[uid] = false
                        engine.mutePlayStreamVideo(getStreamID(uid), false)
                    }
                    StreamType.Audio -> {
                        remoteUserAudioMutedMap[uid] = false
                        engine.mutePlayStreamAudio(getStreamID(uid), false)
                    }
                }
                0
            }
        }
    }

    /**
     * Mirrors startPullStream: the muted flag persists for streams that appear later.
     */
    override fun stopPullStream(streamType: StreamType, uid: Int): Int {
        return when (val engine = engine) {
            null -> -1
            else -> {
                when (streamType) {
                    StreamType.Video -> {
                        remoteUserVideoMutedMap[uid] = true
                        engine.mutePlayStreamVideo(getStreamID(uid), true)
                    }
                    StreamType.Audio -> {
                        remoteUserAudioMutedMap[uid] = true
                        engine.mutePlayStreamAudio(getStreamID(uid), true)
                    }
                }
                0
            }
        }
    }

    /**
     * The push state is captured before the change. Publishing starts only inside a room and when
     * both flags were off; otherwise the call just unmutes, e.g. after both were stopped, starting
     * video publishes again.
     */
    override fun startPushStream(streamType: StreamType): Int {
        return when (val engine = engine) {
            null -> -1
            else -> {
                val previousPushMixedStream = needPublishStream()
                when (streamType) {
                    StreamType.Video -> {
                        pushVideoStream = true
                        engine.mutePublishStreamVideo(false)
                    }
                    StreamType.Audio -> {
                        pushAudioStream = true
                        engine.mutePublishStreamAudio(false)
                    }
                }

                // start publishing if nothing was published before
                if (!TextUtils.isEmpty(currentRoomID) and !previousPushMixedStream) {
                    engine.startPublishingStream(getStreamID(localUid))
                }
                0
            }
        }
    }

    /**
     * Publishing stops only when this call turns off the last active flag in a room. Stopping one
     * of two active flags just mutes it.
     */
    override fun stopPushStream(streamType: StreamType): Int {
        return when (val engine = engine) {
            null -> -1
            else -> {
                val previousPushMixedStream = needPublishStream()
                when (streamType) {
                    StreamType.Video -> {
                        pushVideoStream = false
                        engine.mutePublishStreamVideo(true)
                    }
                    StreamType.Audio -> {
                        pushAudioStream = false
                        engine.mutePublishStreamAudio(true)
                    }
                }

                // stop publishing once neither audio nor video is pushed
                val currentPushMixedStream = needPublishStream()
                if (!TextUtils.isEmpty(currentRoomID) and previousPushMixedStream and !currentPushMixedStream) {
                    engine.stopPublishingStream()
                }
                0
            }
        }
    }

    /**
     * Logs out and stops level monitoring but keeps the engine, so joinChannel can run again
     * without initialize.
     */
    override fun leaveChannel(): Int {
        return when (engine) {
            null -> -1
            else -> {
                engine!!.apply {
                    logoutRoom()
                    stopSoundLevelMonitor()
                    clearRoomState()
                }
                0
            }
        }
    }

    /**
     * Afterwards engine-dependent calls return -1 until initialize creates a new engine; listener
     * and context must be set again.
     */
    override fun destroy() {
        ZegoExpressEngine.destroyEngine(null)

        // clean up room state
        clearRoomState()

        // clear references
        engine = null
        providerContext = null
        eventListener = null
    }

    override fun getVersion(): String {
        return ZegoExpressEngine.getVersion()
    }

    /**
     * Resets room-scoped state only; engine, push flags and appStats are left alone.
     */
    private fun clearRoomState() {
        currentRoomID = null
        localUid = 0
        channelProfile = 0
        loginTimestamp = 0

        currentRemoteUid.clear()
        streamStatsMap.clear()
        remoteUserAudioMutedMap.clear()
        remoteUserVideoMutedMap.clear()
        remoteUserViewMap.clear()
        remoteUserVolumes.clear()
    }

    private fun needPublishStream(): Boolean {
        // True while audio, video or both are meant to be pushed.
        return pushAudioStream or pushVideoStream
    }

    /**
     * E.g. room "r1" and uid 42 give "r1_42".
     */
    private fun getStreamID(uid: Int): String {
        return currentRoomID + SEPARATION_IN_STREAM_ID + uid
    }

    /**
     * Uses the text after the last separator, so room IDs may contain underscores, e.g. "room_a_7"
     * gives 7. A non-numeric tail gives 0.
     */
    private fun getUidByStreamID(streamID: String): Int {
        val array = streamID.split(SEPARATION_IN_STREAM_ID)
        return try {
            array[array.lastIndex].toInt()
        } catch (e: NumberFormatException) {
            0
        }
    }

    /**
     * Levels map to 1, 2, 3, 5 and 6, so 4 is never produced; any other level gives 0.
     */
    private fun convertZegoStreamQualityLevel(qualityLevel: ZegoStreamQualityLevel): Int {
        return when (qualityLevel) {
            ZegoStreamQualityLevel.EXCELLENT -> 1
            ZegoStreamQualityLevel.GOOD -> 2
            ZegoStreamQualityLevel.MEDIUM -> 3
            ZegoStreamQualityLevel.BAD -> 5
            ZegoStreamQualityLevel.DIE -> 6
            else -> 0
        }
    }

    /**
     * get the optimal video bit-rate from video size (w*h)
     *
     * @param width
     * @param height
     * @return bit-rate (Kbps)
     */
    private fun getOptimizeEncodeBitrate(width: Int, height: Int): Int {
        // The shorter side picks the tier, e.g. 1280x720 gives 720, fails "< 720" and yields 1500,
        // while 640x360 yields 600.
        val compareLength: Int = min(width, height)
        return when {
            compareLength < 270 -> {
                300
            }
            compareLength < 360 -> {
                400
            }
            compareLength < 540 -> {
                600
            }
            compareLength < 720 -> {
                1200
            }
            compareLength < 1280 -> {
                1500
            }
            else -> 3000
        }
    }

    companion object {
        const val TAG = "ZegoLiveProvider"
        /**
         * Shared by getStreamID and getUidByStreamID, so changing it changes both how IDs are
         * built and how they are parsed.
         */
        const val SEPARATION_IN_STREAM_ID = "_"
    }
}
