/*
 * Adapts the TKRoomManager room SDK to the app's ILiveProvider interface, turning SDK callbacks
 * into listener events keyed by Int user ids. initialize sets up the SDK singleton and registers a
 * frame observer and a room observer; most room callbacks drop peers whose peerId is not numeric,
 * then forward joins, leaves, stream pauses and resumes, volumes and stats to eventListener,
 * mostly through runOnUiThread. The other methods hand joining, rendering, publishing and pulling
 * streams to the same singleton, and take their views from the TkVideoViewCatchUtils renderer
 * cache, whose entries pair a view with a peer id. Shared state ties the paths together: appStats
 * is filled by both capture frames and RTC reports, videoViewMap is filled by setupRemoteVideo and
 * read by startPullStream, and pubVideoTimestamp is armed by setupLocalVideo and consumed by
 * onFirstVideoFrame. initialize has to run before joinChannel so the observers are in place when
 * onRoomJoined arrives.
 */
package com.lorlavio.android.livestream.provider.impl

import android.content.Context
import android.os.Handler
import android.os.Looper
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
import com.lorlavio.android.livestream.util.TkVideoViewCatchUtils
import com.velmeren.media.entity.RtcStats
import com.velmeren.media.entity.TKAudioFrame
import com.velmeren.media.view.TkSurfaceViewRenderer
import com.velmeren.room.TKMediaFrameObserver
import com.velmeren.room.TKRoomManager
import com.velmeren.room.TKRoomManagerObserver
import com.velmeren.room.entity.RoomParams
import com.velmeren.room.entity.RoomUser
import com.velmeren.room.entity.TKVideoMirrorMode
import com.velmeren.room.entity.TkAudioStatsReport
import com.velmeren.room.entity.TkVideoStatsReport
import com.tencent.liteav.base.ThreadUtils

import org.json.JSONObject
import org.tkwebrtc.RendererCommon
import org.tkwebrtc.VideoFrame

import thirdpatry.elvishew.xlog.XLog

class TkCloudLiveProvider : ILiveProvider {
    override var eventListener: ILiveProviderListener? = null
    /**
     * Read only by setupShareScreen, which takes its shareViewParent as the container for
     * screen-share video.
     */
    override var providerContext: ILiveProviderContext? = null

    /**
     * Main-thread handler that runOnUiThread posts to when an SDK callback arrives on another
     * thread.
     */
    private var mApplicationHandler: Handler? = Handler(Looper.getMainLooper())
    /**
     * Guards the handler during a post so the null check and the post happen together.
     */
    private val mApplicationHandlerLock = Any()
    /**
     * One object, mutated and sent again on each update: capture frames set width and height, and
     * RTC reports set the two quality fields, so each onAppStats carries the latest value of both.
     */
    private var appStats = AppStats()
    private val volumeList: ArrayList<UserVolume> = ArrayList()
    /**
     * Peer id to volume for the current reporting window; onAudioVolume empties it after each
     * report it sends.
     */
    private var volumeMap = HashMap<String, UserVolume>()
    /**
     * Remote views by uid string, filled by setupRemoteVideo; startPullStream plays video into
     * them, and onAudioVolume checks them.
     */
    private var videoViewMap = HashMap<String, View>()
    /**
     * One UserStats per uid, so audio and video reports fill fields of the same object and each
     * onUserStats carries both halves.
     */
    private val streamStatsMap = HashMap<Int, UserStats>()
    /**
     * Time in milliseconds of the last volume report; starting at 0 makes the first volume event
     * report at once.
     */
    private var autioTime = 0L
    /**
     * Milliseconds when setupLocalVideo started local playback; 0 means no first-frame delay is
     * being measured, and onRoomLeaved sets it back to 0.
     */
    private var pubVideoTimestamp = 0L


    /**
     * Factor table with 33 entries, indexed by volume / 1000 in onAudioVolume and scaled by 25.5f;
     * for example, slot 0 gives 0 and slot 31 gives 9.9f * 25.5f = 252.45, reported as 252.
     */
    private var floatArrayOf = floatArrayOf(
        0.0f,
        1.0f,
        2.0f,
        3.0f,
        4.0f,
        4.5f,
        5.0f,
        5.2f,
        5.5f,
        5.7f,
        6.0f,
        6.2f,
        6.4f,
        6.6f,
        6.8f,
        7.0f,
        7.2f,
        7.5f,
        7.7f,
        8.0f,
        8.4f,
        8.8f,
        9.0f,
        9.1f,
        9.2f,
        9.3f,
        9.4f,
        9.5f,
        9.6f,
        9.7f,
        9.8f,
        9.9f,
        9.0f
    )

    /**
     * Passes the application context so the SDK singleton does not keep the caller's context;
     * always returns 0, whatever the SDK calls do.
     */
    override fun initialize(context: Context, options: InitializeOptions): Int {
        TKRoomManager.getInstance().init(
            context.applicationContext,
            "",
            TKRoomManager.Builder()
                .setCompanyDomain(options.apiKey)
                .setMaxReconnectCount(5) //断线最大重连次数
                .setTkUiUniformVersion(13)
                .setTkAutoCloseCamera(true) //自适应关闭摄像头
                .setTkCheckroomInterrupt(false)
        )
        TKRoomManager.getInstance().registerMediaFrameObserver(object : TKMediaFrameObserver {
            override fun onCaptureVideoFrame(videoFrame: VideoFrame, id: String): Boolean {
                // The rotated size is read on the callback thread, so the posted block keeps two
                // ints instead of the frame object.
                val width = videoFrame.rotatedWidth
                val height = videoFrame.rotatedHeight
                runOnUiThread {
                    appStats.width = width
                    appStats.height = height
                    eventListener?.onAppStats(appStats)
                }
                return false
            }

            override fun onRenderVideoFrame(
                videoFrame: VideoFrame,
                uid: String,
                type: Int
            ): Boolean {
                runOnUiThread {

                }
                return false
            }

            override fun onRenderVideoFrame(
                videoFrame: VideoFrame,
                uid: String,
                type: Int,
                cameraId: String
            ): Boolean {
                runOnUiThread {

                }
                return false
            }

            override fun onCaptureAudioFrame(audioFrame: TKAudioFrame, uid: String, type: Int): Boolean {
                return false
            }

            override fun onRenderAudioFrame(audioFrame: TKAudioFrame, uid: String, type: Int): Boolean {
                return false
            }
        })
        TKRoomManager.getInstance().registerRoomObserver(object : TKRoomManagerObserver {
            // The two listener calls share one posted block, so onJoinSuccess always comes before
            // onSetupLocalVideo.
            override fun onRoomJoined() {
                runOnUiThread {
                    eventListener?.onJoinSuccess()
                    eventListener?.onSetupLocalVideo()
                }
            }

            override fun onKickout(
                roomUser: RoomUser?,
                fromID: String?,
                reason: Int,
                desc: String?,
                reconnect: Boolean
            ) {

            }

            override fun onRoomLeaved() {
                runOnUiThread {
                    // Disarms the first-frame measurement so a later first frame is not timed
                    // against a stale start.
                    pubVideoTimestamp = 0L
                }
            }

            override fun onConnectionLost() {
                runOnUiThread {
                    eventListener?.onSessionLost()
                }
            }

            override fun onError(errorCode: Int, errMsg: String?) {
                runOnUiThread {
                    // Logs the code with the line number taken from frame 2 of the current
                    // thread's stack, then forwards only the code to the listener.
                    XLog.i("onError$errorCode", "TKRoomManagerImpl", Thread.currentThread().stackTrace[2].lineNumber)
                    eventListener?.onError(errorCode)
                }
            }

            override fun onMessageReceived(
                user: RoomUser?,
                toId: String?,
                message: JSONObject?,
                ts: Long
            ) {

            }

            override fun onUserJoined(user: RoomUser, inList: Boolean) {
                // The listener works with Int uids, so a peer id such as "1024" is reported as
                // 1024 and one such as "abc" is skipped.
                if (user.peerId.toIntOrNull() == null) return
                runOnUiThread {
                    eventListener?.onUserEnter(user.peerId.toInt())
                }
            }

            override fun onUserJoinedOnlyIM(user: RoomUser) {

            }

            override fun onWarning(warning: Int) {
                runOnUiThread {
                    XLog.i("onWarning$warning", "TKRoomManagerImpl", Thread.currentThread().stackTrace[2].lineNumber)
                    eventListener?.onWarning(warning)
                }
            }

            // A null user, or one whose peerId does not parse as Int, produces no event.
            override fun onUserLeft(user: RoomUser?, leaveReason: Int) {
                runOnUiThread {
                    if (user != null) {
                        // Users without a numeric peer id were never reported as entered
                        val userId = user.peerId?.toIntOrNull()
                        if (userId != null) {
                            eventListener?.onUserExit(userId, leaveReason)
                        }
                    }
                }
            }

            // State 0 stops audio playback and reports a pause; any other state starts playback
            // and reports a resume.
            override fun onUserAudioStatus(uid: String, state: Int) {
                if (uid.toIntOrNull() == null) return
                ThreadUtils.runOnUiThread {
                    if (state == 0) {
                        TKRoomManager.getInstance().unPlayAudio(uid);
                        eventListener?.onPauseStream(uid.toInt(), ILiveProvider.StreamType.Audio)
                    } else {
                        TKRoomManager.getInstance().playAudio(uid)
                        eventListener?.onResumeStream(uid.toInt(), ILiveProvider.StreamType.Audio)
                    }
                }
            }

            override fun onRemoteDelMsg(
                id: String?,
                name: String?,
                ts: Long,
                dataJson: String?,
                inList: Boolean,
                fromId: String?,
                associatedMsgId: String?,
                associatedUserId: String?
            ) {
                TODO("Not yet implemented")
            }

            override fun onRemotePubMsg(
                id: String?,
                name: String?,
                ts: Long,
                dataJson: String?,
                inList: Boolean,
                fromId: String?,
                associatedMsgId: String?,
                associatedUserId: String?
            ) {
            }

            override fun onUserVideoStatus(uid: String, state: Int) {
                if (uid.toIntOrNull() == null) return
                ThreadUtils.runOnUiThread {
                    if (state == 0) {
                        // Cache entries pair a view (key) with a peer id (value); video is stopped
                        // once for each entry bound to this uid.
                        val iterator = TkVideoViewCatchUtils.getmInstance().rendererArrayList.iterator()
                        while (iterator.hasNext()) {
                            val entry = iterator.next()
                            if (uid == entry.value) {
                                TKRoomManager.getInstance().unPlayVideo(uid);
                            }
                        }
                        eventListener?.onPauseStream(uid.toInt(), ILiveProvider.StreamType.Video)
                    } else {
                        // Playback restarts on every cached view bound to this uid, so a peer
                        // shown in several views reappears in each.
                        val iterator = TkVideoViewCatchUtils.getmInstance().rendererArrayList.iterator()
                        while (iterator.hasNext()) {
                            val entry = iterator.next()
                            if (uid == entry.value) {
                                TKRoomManager.getInstance().playVideo(uid, entry.key, RendererCommon.ScalingType.SCALE_ASPECT_BALANCED)
                            }
                        }
                        eventListener?.onResumeStream(uid.toInt(), ILiveProvider.StreamType.Video)
                    }
                }
            }

            override fun onUserPropertyChanged(
                user: RoomUser?,
                changedProperties: MutableMap<String, Any>?,
                fromId: String?
            ) {

            }

            // State 1 announces the share to the listener before setupShareScreen posts its
            // rendering; any other state only announces the stop.
            override fun onShareScreenState(peerId: String, state: Int, attrs: Map<String, Any>) {
                ThreadUtils.runOnUiThread {
                    if (state == 1) {
                        eventListener?.onStartScreenShare()
                        setupShareScreen(peerId)
                    } else {
                        eventListener?.onStopScreenShare()
                    }
                }
            }

            override fun onAudioVolume(peerId: String, volume: Int) {
                if (peerId.toIntOrNull() == null) return
                // Every peer's volume is recorded; the throttle is shared by all peers, so at most
                // one volume report goes out per 200 ms, carrying the peers seen since the last clear.
                // Integer division maps each 1000 of volume to one slot of the 33-entry table,
                // so volume must stay below 33000 or the lookup throws; for example, 7000
                // gives slot 7, 5.2f times 25.5f is 132.6, reported as 132.
                val audioLevel = volume / 1000
                val audioVolume = floatArrayOf[audioLevel] * 25.5f
                // A peer that has a remote view and already has an entry in this window is updated
                // in place; any other peer gets a new UserVolume stored under its id.
                if (videoViewMap.containsKey(peerId) && volumeMap.get(peerId) != null) {
                    volumeMap.get(peerId)?.volume = audioVolume.toInt()
                } else {
                    volumeMap.put(peerId, UserVolume(peerId.toInt(), audioVolume.toInt()))
                }
                // The time check and the reset happen on the callback thread, before anything is
                // posted, so the 200 ms gap is measured from when each report is taken.
                if (System.currentTimeMillis() - autioTime > 200) {
                    autioTime = System.currentTimeMillis()
                    val volumes = volumeMap.values.toList()
                    // The map is emptied once the listener's copy of its values is taken, so the
                    // next report starts from nothing.
                    volumeMap.clear()
                    runOnUiThread {
                        eventListener?.onUserVolume(volumes)
                    }
                }
            }

            // Loss rate is a whole percent, for example 5 lost of 200 packets gives 500 / 200f =
            // 2.5, stored as 2; this report and the audio one go to the listener on the thread
            // that delivers them.
            override fun onVideoStatsReport(peerId: String, statsReport: TkVideoStatsReport) {
                if (peerId.toIntOrNull() == null) return
                // Reuses the uid's existing stats so the audio fields already stored stay in
                // place.
                val userStats = streamStatsMap.get(peerId.toInt()) ?: UserStats(peerId.toInt())
                userStats.videoLossRate = (statsReport.packetsLost * 100 / statsReport.totalPackets.toFloat()).toInt()
                userStats.videoReceivedBitrate = statsReport.bitsPerSecond.toInt()
                userStats.videoFrozenRate = statsReport.frameRate.toInt()
                streamStatsMap.put(peerId.toInt(), userStats)
                eventListener?.onUserStats(userStats)
            }

            override fun onAudioStatsReport(peerId: String, statsReport: TkAudioStatsReport) {
                if (peerId.toIntOrNull() == null) return
                val userStats = streamStatsMap.get(peerId.toInt()) ?: UserStats(peerId.toInt())
                // Same percentage as for video; jitter and current delay are cut to whole numbers.
                userStats.audioLossRate = (statsReport.packetsLost * 100 / statsReport.totalPackets.toFloat()).toInt()
                userStats.audioReceivedBitrate = statsReport.bitsPerSecond.toInt()
                userStats.jitterBufferDelay = statsReport.jitter.toInt()
                userStats.networkTransportDelay = statsReport.currentDelay.toInt()
                streamStatsMap.put(peerId.toInt(), userStats)
                eventListener?.onUserStats(userStats)
            }

            override fun onFirstVideoFrame(peerId: String, mediaType: Int, width: Int, height: Int) {
                // Only the local user's first frame is measured, and only after setupLocalVideo
                // has set the start time.
                if (peerId != TKRoomManager.getInstance().mySelf?.peerId || pubVideoTimestamp == 0L) return
                // For example, a start at 10000 ms and a first frame at 10350 ms report a delay of
                // 350.
                val delay = System.currentTimeMillis() - pubVideoTimestamp
                eventListener?.onCustomCallback(OptionCallback.OnFirstLocalVideoFrame, delay)
            }

            override fun onRtcStatsReport(rtcStats: RtcStats) {
                // Overwrites only the quality fields; width and height stay as the last capture
                // frame left them.
                appStats.upQuality = rtcStats.outNetQuality
                appStats.downQuality = rtcStats.inNetQuality
                eventListener?.onAppStats(appStats)
            }
        })
        return 0
    }

    /**
     * Only local video is turned off; resume turns it back on and also restores the speaker and
     * unmutes all streams.
     */
    override fun pause() {
        TKRoomManager.getInstance().enableLocalVideo(false)
    }

    override fun resume() {
        TKRoomManager.getInstance().enableLocalVideo(true)
        TKRoomManager.getInstance().useLoudSpeaker(true)
        TKRoomManager.getInstance().setMuteAllStream(false)
        // Finds the cached renderers bound to the local peer id and plays local video into each
        // one again.
        val iterator = TkVideoViewCatchUtils.getmInstance().rendererArrayList.iterator()
        while (iterator.hasNext()) {

            val entry = iterator.next()
            if (TKRoomManager.getInstance().mySelf.peerId == entry.value) {
                TKRoomManager.getInstance().rePlayVideo(entry.value, entry.key, RendererCommon.ScalingType.SCALE_ASPECT_BALANCED)
            }
        }
    }

    /**
     * Fixed server port and role values; options.uid serves as both of the ids joinRoomEx takes,
     * and the SDK's result is returned unchanged.
     */
    override fun joinChannel(options: JoinOptions): Int {
        val params = RoomParams()
        params.port = 443
        params.host = "global.talk-cloud.net"
        params.nickname = options.userName
        params.userRole = 2
        params.clientType = "2"
        params.userId = options.uid
        return TKRoomManager.getInstance().joinRoomEx(options.channelId.toString(), options.uid, options.uid, params)
    }

    /**
     * A negative uid stands for the local user, whose renderer is keyed by the SDK's own peer id;
     * any other uid is keyed by its decimal string.
     */
    override fun createVideoView(context: Context, uid: Int): View {
        if (uid < 0) {
            return TkVideoViewCatchUtils.getmInstance()
                .getRenderer(context, TKRoomManager.getInstance().mySelf.peerId)
        } else {
            return TkVideoViewCatchUtils.getmInstance().getRenderer(context, uid.toString())
        }
    }

    override fun setupLocalVideo(videoView: View): Int {
        // Set before playVideo, so the delay reported by onFirstVideoFrame includes the time
        // playback takes to start.
        pubVideoTimestamp = System.currentTimeMillis()
        TKRoomManager.getInstance()
            .playVideo(TKRoomManager.getInstance().mySelf.peerId, videoView, RendererCommon.ScalingType.SCALE_ASPECT_BALANCED)
        return 0
    }

    /**
     * Only TkSurfaceViewRenderer views are accepted; any other view returns -1 and nothing is
     * stored.
     */
    override fun setupRemoteVideo(videoView: View, uid: Int): Int {
        if (videoView is TkSurfaceViewRenderer) {
            // Stored before the publish checks, so startPullStream can play into this view later
            // even when nothing is playing now.
            videoViewMap.put(uid.toString(), videoView)
            // publishState 1 or 3 starts audio and 2 or 3 starts video, so 3 plays both and any
            // other value plays neither.
            if (TKRoomManager.getInstance().getUser(uid.toString()).publishState == 1
                || TKRoomManager.getInstance().getUser(uid.toString()).publishState == 3
            ) {
                TKRoomManager.getInstance().playAudio(uid.toString())
            }
            if (TKRoomManager.getInstance().getUser(uid.toString()).publishState == 2
                || TKRoomManager.getInstance().getUser(uid.toString()).publishState == 3
            ) {
                TKRoomManager.getInstance().playVideo(uid.toString(), videoView, RendererCommon.ScalingType.SCALE_ASPECT_BALANCED)
            }
            return 0
        } else {
            return -1
        }
    }

    /**
     * Video is played into the view stored by setupRemoteVideo for this uid, so that call has to
     * come first; the SDK's result is returned.
     */
    override fun startPullStream(streamType: ILiveProvider.StreamType, uid: Int): Int {
        return when (streamType) {
            ILiveProvider.StreamType.Video -> {
                TKRoomManager.getInstance()
                    .playVideo(uid.toString(), videoViewMap.get(uid.toString()), RendererCommon.ScalingType.SCALE_ASPECT_BALANCED)
            }

            ILiveProvider.StreamType.Audio -> {
                TKRoomManager.getInstance().playAudio(uid.toString())
            }
        }
    }

    /**
     * Stops playback of the chosen stream for this uid and returns the SDK's result.
     */
    override fun stopPullStream(streamType: ILiveProvider.StreamType, uid: Int): Int {
        return when (streamType) {
            ILiveProvider.StreamType.Video -> {
                TKRoomManager.getInstance().unPlayVideo(uid.toString())
            }

            ILiveProvider.StreamType.Audio -> {
                TKRoomManager.getInstance().unPlayAudio(uid.toString())
            }
        }
    }

    /**
     * Publishes the local stream of the chosen type and returns the SDK's result; stopPushStream
     * undoes it the same way.
     */
    override fun startPushStream(streamType: ILiveProvider.StreamType): Int {
        return when (streamType) {
            ILiveProvider.StreamType.Video -> {
                TKRoomManager.getInstance().publishVideo()
            }

            ILiveProvider.StreamType.Audio -> {
                TKRoomManager.getInstance().publishAudio()
            }
        }
    }

    override fun stopPushStream(streamType: ILiveProvider.StreamType): Int {
        return when (streamType) {
            ILiveProvider.StreamType.Video -> {
                TKRoomManager.getInstance().unPublishVideo()
            }

            ILiveProvider.StreamType.Audio -> {
                TKRoomManager.getInstance().unPublishAudio()
            }
        }
    }

    /**
     * Only SetMirrorMode is handled here, and it requires a Boolean at params[0], otherwise the
     * cast throws ClassCastException; every method then goes on to the interface's default, whose
     * result is returned.
     */
    override fun invokeOptionMethod(method: OptionMethod, vararg params: Any): Int {
        when (method) {
            OptionMethod.SetMirrorMode -> {
                val mirror = params[0] as Boolean
                TKRoomManager.getInstance().setLocalVideoMirrorMode(if (mirror) TKVideoMirrorMode.TKVideoMirrorModeEnable else TKVideoMirrorMode.TKVideoMirrorModeDisabled)
            }

            else -> {

            }
        }
        return super.invokeOptionMethod(method, *params)
    }

    /**
     * Returns the SDK's result; the room observer's onRoomLeaved then clears the first-frame
     * timestamp.
     */
    override fun leaveChannel(): Int {
        return TKRoomManager.getInstance().leaveRoom()
    }

    /**
     * Tears down the SDK singleton that initialize set up.
     */
    override fun destroy() {
        TKRoomManager.getInstance().destroy()
    }

    override fun getVersion(): String {
        return TKRoomManager.getInstance().version
    }

    /**
     * Runs the block inline when already on the main thread or when there is no handler, and posts
     * it otherwise; the handler is checked again under the lock before posting.
     */
    private fun runOnUiThread(runnable: Runnable) {
        if ((mApplicationHandler != null) && (Thread.currentThread() != Looper.getMainLooper().thread)) {
            synchronized(mApplicationHandlerLock) {
                if (mApplicationHandler != null) {
                    mApplicationHandler!!.post(runnable)
                }
            }
        } else {
            runnable.run()
        }
    }

    /**
     * Does nothing when there is no provider context or share container; otherwise the view work
     * is posted to the container's own queue.
     */
    private fun setupShareScreen(uid: String) {
        providerContext?.shareViewParent?.let { videoContainer ->
            videoContainer.post {
                // The "-share" suffix keeps this renderer apart from the camera renderer of the
                // same peer, for example "1024" becomes "1024-share".
                val renderer = TkVideoViewCatchUtils.getmInstance().getRenderer(videoContainer.context, "$uid-share")
                // Clearing the container first leaves one share renderer shown at a time.
                videoContainer.removeAllViews()
                videoContainer.addView(renderer)
                //设置窗口显示在其他普通视频窗口上层
                renderer.setZOrderMediaOverlay(true)
                TKRoomManager.getInstance().playScreen(uid, renderer, RendererCommon.ScalingType.SCALE_ASPECT_FIT)
            }
        }
    }
}
