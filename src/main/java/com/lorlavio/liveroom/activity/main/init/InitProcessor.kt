/*
 * Runs the steps of entering a live classroom: a login request, then a room-info request, after
 * which the socket, RTM, stream-preload and courseware steps start side by side. Each step reports
 * through markProcess into finishList or failureList, and updateProcess turns those sets into
 * progress items and a count. When the count reaches TOTAL_PROGRESS, or the timeout finds the
 * needed steps done, the state is reported to the server and callOnFinish ends the run. Most async
 * results carry the initId they started with and are dropped once start issues a new one or
 * callOnFinish clears it.
 */
package com.lorlavio.liveroom.activity.main.init

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils

import com.blankj.utilcode.util.SPUtils
import com.lorlavio.android.datatrack.DataTracker
import com.lorlavio.liveroom.LiveRoom
import com.lorlavio.liveroom.activity.main.SignalHelper
import com.lorlavio.liveroom.bean.CoursewareInfo
import com.lorlavio.liveroom.bean.RoomInfo
import com.lorlavio.liveroom.http.bean.PPCommonBean
import com.lorlavio.liveroom.http.bean.PPInitStateResponse
import com.lorlavio.liveroom.http.bean.PPSocketApiResponse
import com.lorlavio.liveroom.http.observers.PPHttpObserver
import com.lorlavio.liveroom.manager.UploadSnapshotManager
import com.lorlavio.liveroom.rtm.RTMService
import com.lorlavio.liveroom.service.LiveRoomService
import com.lorlavio.liveroom.socket.SocketService
import com.lorlavio.liveroom.socket.entity.SocketEndpoint
import com.lorlavio.liveroom.socket.receive.BaseReceiveMessage
import com.fenlarix.component.http.http.RetrofitClient

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.UUID

/**
 * Every use of the public callback goes through ?., so destroy can set it to null while requests
 * are still in flight.
 */
class InitProcessor(
    private val context: Context,
    private val liveRoomService: LiveRoomService,
    private val socketService: SocketService,
    private val signalHelper: SignalHelper,
    private val rtmService: RTMService,
    var callback: Callback?
) {

    companion object {
        /**
         * A markProcess state of 0, its default, means a step has started; it selects
         * InitHelper.getMsg instead of getSuccessMsg for the progress text.
         */
        const val SUCCESS = 1
        const val FAILURE = -1

        /**
         * Process ids. Only API, SOCKET, STREAM, COURSEWARE and RTM go through markProcess; REPORT
         * and TIMEOUT appear here only as the process argument of onFailure.
         */
        const val API = 1
        const val SOCKET = 2
        const val STREAM = 3
        const val COURSEWARE = 4
        const val REPORT = 5  // don't check, used for failure
        const val TIMEOUT = 6 // don't check, used for failure
        const val FINAL = 7   // don't check, used for failure

        const val RTM = 11

        /**
         * updateProcess compares this with the finish count plus the counted failures of the five
         * marked steps; finishList and failureList are sets, so marking the same step twice adds
         * nothing.
         */
        const val TOTAL_PROGRESS = 5

        /**
         * A failed state report during re-init is retried every 5000 ms up to 60 times, which is
         * 300000 ms, or five minutes.
         */
        const val RETRY_DELAY = 5000L
        const val MAX_RETRY = 60
    }

    interface Callback {
        fun onRoomInfo(roomInfo: RoomInfo)

        fun onCourseware(coursewareInfo: CoursewareInfo)

        fun onSocketConnected(reconnect: Boolean, initId: String?)

        fun onInitStream(initId: String?)

        fun onStateUpdate(list: List<ProgressItem>, progress: Int)

        fun onFailure(process: Int, errorCode: Int)

        fun onFinish(withError: Boolean)
    }

    /**
     * The main looper runs the timeout and the report retries on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Starts true, so reportInitState does nothing until start runs.
     */
    private var destroyed = true
    /**
     * Set by a failure that ends the first init; after that, markProcess ignores calls unless
     * isReInit is true.
     */
    var error = false
    /**
     * callOnFinish logs this code when it finishes with an error; only the fatal branch of
     * markProcess sets it.
     */
    private var lastErrorCode = 0

    var startTime = 0L

    /**
     * A new value per start acts as a run token; null means the run has finished, or never
     * started.
     */
    var initId: String? = null
    private var isReInit = false

    private val finishList = HashSet<Int>()
    private val failureList = HashSet<Int>()
    private val checkList = HashSet<Int>()

    private val itemList = LinkedHashSet<ProgressItem>()

    /**
     * Event 1 is connected, 2 is a failed connection and 4 is reconnected; other codes are
     * ignored. Code 3201 goes through markProcess, so it is dropped unless SOCKET is in checkList.
     */
    private val socketListener = object : SocketService.Listener {
        override fun onReceive(msg: BaseReceiveMessage) {
            signalHelper.handleSignalMsg(msg)
        }

        override fun onEvent(event: Int, msg: Any?) {
            when (event) {
                // 连接成功
                1 -> {
                    callback?.onSocketConnected(false, initId)
                }
                // 连接失败
                2 -> {
                    markProcess(SOCKET, FAILURE, 3201)
                }
                // 重连成功
                4 -> {
                    callback?.onSocketConnected(true, initId)
                }
            }
        }
    }

    /**
     * During re-init, a finished API step is enough: the state is reported and the run ends with
     * an error. Because callOnFinish clears initId at once, the response to that report is dropped
     * by its initId check. A first init needs API plus every checked step, and only reports; the
     * report response then calls callOnFinish. Otherwise onFailure(TIMEOUT, 3000) fires without
     * setting error or clearing initId.
     */
    private val timeout = Runnable {
        if (isReInit) {
            if (finishList.contains(API)) {
                reportInitState(initId)
                callOnFinish(true)
            } else {
                callback?.onFailure(TIMEOUT, 3000)
            }
        } else {
            if (finishList.contains(API) && finishList.containsAll(checkList)) {
                reportInitState(initId)

            } else {
                callback?.onFailure(TIMEOUT, 3000)
            }
        }
    }

    /**
     * Also true before the first start, so markProcess ignores every call until start assigns an
     * initId.
     */
    fun isFinish(): Boolean {
        return initId == null
    }

    fun start(reInit: Boolean) {
        destroyed = false
        startTime = SystemClock.elapsedRealtime()
        error = false

        // A new UUID makes responses still in flight from an earlier run fail their initId
        // comparison.
        initId = UUID.randomUUID().toString()
        this.isReInit = reInit

        finishList.clear()
        itemList.clear()
        failureList.clear()
        checkList.clear()

        // Removing the callback before posting keeps a single pending timeout. The delay comes
        // from the stored "enter_classroom_timeout" value, or 15000 ms if none is stored.
        handler.removeCallbacks(timeout)
        handler.postDelayed(timeout, SPUtils.getInstance().getLong("enter_classroom_timeout", 15000))

        updateProcess(ProgressItem(InitHelper.getEnterClassroomMsg(context)))

        login(initId)
    }

    /**
     * initId is left as it is, so late responses still reach markProcess. The callback is null,
     * though, and reportInitState returns at once on destroyed. Report retries that are already
     * posted are not removed, but they also stop on destroyed.
     */
    fun destroy() {
        destroyed = true
        callback = null
        handler.removeCallbacks(timeout)
    }

    /**
     * During re-init, every failure counts toward progress. Example: API, SOCKET, STREAM and RTM
     * succeed and a checked COURSEWARE fails, so 4 + 1 = 5 and the state is reported. In a first
     * init, failures of checked steps are left out, because markProcess has already ended the run
     * for them. isCheckReport is false only for the final success message, so that adding it never
     * triggers another report.
     */
    private fun updateProcess(item: ProgressItem, isCheckReport: Boolean = true) {
        itemList.add(item)

        val finishCount = finishList.size
        var failureCount = 0
        if (isReInit) {
            failureCount = failureList.size
        } else {
            // 只统计不在检查列表中的失败项
            val uncheckedFailures = ArrayList<Int>()
            for (process in failureList) {
                if (!checkList.contains(process)) {
                    uncheckedFailures.add(process)
                }
            }
            failureCount = uncheckedFailures.size
        }

        val progress = finishCount + failureCount
        if (progress == TOTAL_PROGRESS && isCheckReport) {
            reportInitState(initId)
        }

        callback?.onStateUpdate(itemList.toList(), progress)
    }

    // 标记流程状态
    @JvmOverloads
    fun markProcess(process: Int, state: Int = 0, errorCode: Int = 0) {

        // The courseware-loaded flag is recorded before the isFinish guard, so it is still updated
        // after the run has finished.
        if (COURSEWARE == process) {
            //记录课件重试时是否有加载成功
            UploadSnapshotManager.getInstance().setCoursewareLoaded(SUCCESS == state)
        }
        
        if (isFinish()) {
            return
        }

        if (error && !isReInit) {
            return
        }

        // Failures of steps that are not checked are discarded. In this class RTM is never added
        // to checkList, so RTM failures always stop here.
        if ((process == SOCKET || process == STREAM || process == COURSEWARE || process == RTM)
            && !checkList.contains(process) && state == FAILURE
        ) {
            return
        }

        if (state == SUCCESS) {
            finishList.add(process)
        }

        // An API failure always ends the run. A checked-step failure ends it only on the first
        // init; during re-init it is recorded and counted toward progress. The early return skips
        // any progress item for the failure.
        if (state == FAILURE) {
            failureList.add(process)

            // 1.API失败  2.（第一次初始化）在检查列表中，且失败
            if (process == API || (!isReInit && checkList.contains(process))) {
                error = true
                lastErrorCode = errorCode
                handler.removeCallbacks(timeout)
                callback?.onFailure(process, errorCode)
                return
            }
        }

        // Success and failure share the getSuccessMsg text, and a started step uses getMsg. A null
        // message skips updateProcess, so no progress is counted and no report is triggered for
        // that call.
        val msg: String? = if (state == SUCCESS || state == FAILURE) {
            InitHelper.getSuccessMsg(context, process)
        } else {
            InitHelper.getMsg(context, process)
        }

        if (msg != null) {
            updateProcess(ProgressItem(msg, state))
        }
    }

    /**
     * 登录课室
     */
    private fun login(initId: String?) {
        val liveRoom = LiveRoom.getInstance()
        DataTracker.log("ROOM_ENTER")

        val extras = hashMapOf<String, Any>()
        extras["api"] = "LOGIN_API"
        DataTracker.log("ROOM_ENTER_REQ")
        // Marks API as started (state 0), which only adds a progress item.
        markProcess(API)

        liveRoomService.eduRoom(false, liveRoom.params)
            .compose(RetrofitClient.getInstance().scheduleThread())
            .subscribe(object :
                PPHttpObserver<Any>("eduroom/live/entry") {
                // The tracking log comes before the initId check, so stale responses are still
                // recorded. The response data is passed to initData only when it is a Map.
                override fun onSuccess(t: PPCommonBean<Any>) {
                    extras["duration"] = t.elapsedTime
                    DataTracker.log("ROOM_ENTER_REQ_OK", extras = extras)
                    // result
                    if (this@InitProcessor.initId != initId) return

                    (t.data as? Map<*, *>)?.let {
                        liveRoom.initData(it as Map<String, Any>)
                    }
                    liveRoom.callback?.let {
                        val result = HashMap<String, Any>()
                        result["code"] = 1
                        result["data"] = t.data
                        it.success(result)
                    }
                    initRoomInfo(initId)
                }

                // LiveRoom's external callback gets code 200 with the server message and code, and
                // the run then fails with 3101.
                override fun onFailure(t: PPCommonBean<Any>) {
                    extras["reason"] = t.message
                    extras["duration"] = t.elapsedTime
                    DataTracker.log("ROOM_ENTER_REQ_FAIL", extras = extras)

                    if (this@InitProcessor.initId != initId) return

                    liveRoom.callback?.let {
                        val result = HashMap<String, Any>()
                        result["code"] = 200
                        result["message"] = t.message
                        result["errorCode"] = t.code
                        it.fail(result)
                    }
                    markProcess(API, FAILURE, 3101)
                }

                // Runs whatever the initId, clearing LiveRoom's entering state and its external
                // callback after either outcome.
                override fun onFinish() {
                    liveRoom.entering = false
                    liveRoom.activity = null
                    liveRoom.callback = null
                }
            })
    }

    /**
     * 获取课室信息
     */
    private fun initRoomInfo(initId: String?) {
        val extras = hashMapOf<String, Any>()
        extras["api"] = "CLASS_INFO_API"

        val liveRoom = LiveRoom.getInstance()
        liveRoomService.roomInfo(liveRoom.roomId)
            .compose(RetrofitClient.getInstance().scheduleThread())
            .subscribe(object : PPHttpObserver<RoomInfo>("/eduroom/live/" + liveRoom.roomId) {
                override fun onSuccess(t: PPCommonBean<RoomInfo>) {
                    extras["duration"] = t.elapsedTime
                    DataTracker.log("ROOM_ENTER_REQ_OK", extras = extras)

                    if (this@InitProcessor.initId != initId) return

                    callback?.onRoomInfo(t.data)


                    // checkList is filled before API is marked successful and before any step
                    // starts, so markProcess can already tell which failures to drop. If
                    // getCheckState returns null, checkList stays empty.
                    val checkState =
                        InitHelper.getCheckState(t.data, liveRoom.userId)
                    checkState?.let {
                        if (it.signalEnabled) {
                            checkList.add(SOCKET)
                        }
                        if (it.coursewareEnabled) {
                            checkList.add(COURSEWARE)
                        }
                        if (it.audioAndVideoEnabled) {
                            checkList.add(STREAM)
                        }
                    }

                    markProcess(API, SUCCESS)

                    // Each step starts first, so its in-progress item comes first. If the step is
                    // not checked, it is then marked SUCCESS at once, whatever its real result.
                    // With an empty checkList, all five steps are in finishList by the courseware
                    // mark, progress is 5, and the report starts inside this callback, provided
                    // InitHelper returns messages.
                    initSocket(initId)
                    if (!checkList.contains(SOCKET)) {
                        markProcess(SOCKET, SUCCESS)
                    }

                    // initRTM can already mark RTM successful when RTM is disabled. The second
                    // mark changes nothing, because finishList is a set.
                    initRTM(initId)
                    if (!checkList.contains(RTM)) {
                        markProcess(RTM, SUCCESS)
                    }

                    initLiveStream(t.data)
                    if (!checkList.contains(STREAM)) {
                        markProcess(STREAM, SUCCESS)
                    }

                    initCourseware(initId)
                    if (!checkList.contains(COURSEWARE)) {
                        markProcess(COURSEWARE, SUCCESS)
                    }
                }

                override fun onFailure(t: PPCommonBean<RoomInfo>) {
                    extras["reason"] = t
                    extras["duration"] = t.elapsedTime
                    DataTracker.log("ROOM_ENTER_REQ_FAIL", extras = extras)

                    if (this@InitProcessor.initId != initId) return
                    markProcess(API, FAILURE, 3102)
                }
            })
    }

    /**
     * 拉视频流预加载
     */
    private fun initLiveStream(roomInfo: RoomInfo) {
        // With no line, STREAM is never marked started here, and it reaches finishList only
        // through the caller's unchecked-step mark or a later external markProcess call.
        if (roomInfo.line == null) {
            return
        }
        // lineType 1 runs onInitStream on the computation scheduler; any other type runs it on the
        // main thread. It passes the current initId field, not a captured one.
        val scheduler: Scheduler = if (roomInfo.line.lineType == 1) {
            Schedulers.computation()
        } else {
            AndroidSchedulers.mainThread()
        }

        markProcess(STREAM)
        Maybe.create<Any> {
            callback?.onInitStream(initId)
        }.subscribeOn(scheduler).subscribe()
    }

    /**
     * socket连接
     */
    private fun initSocket(initId: String?) {
        val extras = hashMapOf<String, Any>()
        extras["api"] = "SOCKET_API"

        markProcess(SOCKET)
        // Success only sets up the socket. Within this class, a checked SOCKET is never marked
        // SUCCESS; connection results go to callback.onSocketConnected. The code 3200 here is for
        // a failure to get the URL, while the listener uses 3201 for a failed connection.
        liveRoomService.getSocketUrl(false, LiveRoom.getInstance().ticketAddress)
            .compose(RetrofitClient.getInstance().scheduleThread())
            .subscribe(object : PPHttpObserver<PPSocketApiResponse>("") {
                override fun onSuccess(t: PPCommonBean<PPSocketApiResponse>) {
                    extras["duration"] = t.elapsedTime
                    DataTracker.log("ROOM_ENTER_REQ_OK", extras = extras)

                    if (this@InitProcessor.initId != initId) return

                    setupSocket(t.data)
                }

                override fun onFailure(t: PPCommonBean<PPSocketApiResponse>) {
                    extras["reason"] = t
                    DataTracker.log("ROOM_ENTER_REQ_FAIL", extras = extras)

                    if (this@InitProcessor.initId != initId) return
                    markProcess(SOCKET, FAILURE, 3200)
                }
            })
    }

    /**
     * 接收自定义消息sdk连接
     */
    private fun initRTM(initId: String?) {
        // When RTM is disabled, it counts as finished at once, with no tracking log.
        if (LiveRoom.getInstance().roomInfo.rtm.rtmEnable == false)
        {
            markProcess(RTM, SUCCESS)
            return
        }

        val extras = hashMapOf<String, Any>()
        extras["api"] = "RTM_API"
        markProcess(RTM)

        // The steps run in a chain: init, token login, subscribe to the room channel, then fetch
        // channel metadata. Only the last success marks RTM; a failure at any stage reports 3600,
        // which markProcess then drops.
        rtmService.initWithAppId(LiveRoom.getInstance().roomInfo.rtm.rtmAppId,
            LiveRoom.getInstance().roomInfo.rtm.rtmUserId)
        rtmService.loginRtmWithToken(LiveRoom.getInstance().roomInfo.rtm.rtmToken,{
            rtmService.subscribeChannel(LiveRoom.getInstance().roomId.toString(), {
                rtmService.getChannelMetadata(LiveRoom.getInstance().roomId.toString(),{
                    DataTracker.log("ROOM_ENTER_REQ_OK", extras = extras)
                    if (this@InitProcessor.initId != initId) return@getChannelMetadata
                    markProcess(RTM, SUCCESS)
                },{
                    extras["reason"] = it
                    DataTracker.log("ROOM_ENTER_REQ_FAIL", extras = extras)
                    if (this@InitProcessor.initId != initId) return@getChannelMetadata
                    markProcess(RTM, FAILURE, 3600)
                })

            },{
                extras["reason"] = it
                DataTracker.log("ROOM_ENTER_REQ_FAIL", extras = extras)
                if (this@InitProcessor.initId != initId) return@subscribeChannel
                markProcess(RTM, FAILURE, 3600)
            })
        },{
            extras["reason"] = it
            DataTracker.log("ROOM_ENTER_REQ_FAIL", extras = extras)
            if (this@InitProcessor.initId != initId) return@loginRtmWithToken
            markProcess(RTM, FAILURE, 3600)
        })

    }

    /**
     * 获取课件列表
     */
    private fun initCourseware(initId: String?) {
        DataTracker.log("COURSEWARE_REQ")
        markProcess(COURSEWARE)

        val extras = hashMapOf<String, Any>()
        liveRoomService.getCoursewareList(LiveRoom.getInstance().roomId)
            .compose(RetrofitClient.getInstance().scheduleThread())
            .subscribe(object :
                PPHttpObserver<CoursewareInfo>("/eduroom/live/" + LiveRoom.getInstance().roomId + "/courseware/list") {

                // Success passes the courseware list to the callback only; this class never marks
                // COURSEWARE as successful for a checked step.
                override fun onSuccess(t: PPCommonBean<CoursewareInfo>) {
                    extras["duration"] = t.elapsedTime
                    DataTracker.log("COURSEWARE_REQ_OK", extras = extras)

                    if (this@InitProcessor.initId != initId) return

                    callback?.onCourseware(t.data)
                }

                override fun onFailure(t: PPCommonBean<CoursewareInfo>) {
                    extras["reason"] = t
                    extras["duration"] = t.elapsedTime
                    DataTracker.log("COURSEWARE_REQ_FAIL", extras = extras)

                    if (this@InitProcessor.initId != initId) return

                    markProcess(COURSEWARE, FAILURE, 3400)
                }
            })
    }

    /**
     * @return 1：未初始化，2：成功，3：失败
     */
    private fun getInitState(process: Int): Int {
        // finishList is checked first, so a step found in both sets reports 2.
        return if (finishList.contains(process)) 2
        else if (failureList.contains(process)) 3
        else 1
    }


    // 上报初始化状态
    private fun reportInitState(initId: String?, retryCount: Int = 0) {
        if (destroyed) {
            return
        }

        val param = HashMap<String, Any>()
        param["roomId"] = LiveRoom.getInstance().roomId
        param["userId"] = LiveRoom.getInstance().userId
        // true for a first init and false for a re-init.
        param["onceInitSuccess"] = !isReInit

        // Only signal, audio/video and courseware are reported; API and RTM are left out.
        val stateMap = HashMap<String, Int>()
        val signalState = getInitState(SOCKET)
        stateMap["signal"] = signalState
        val audioAndVideoState = getInitState(STREAM)
        stateMap["audioAndVideo"] = audioAndVideoState
        val coursewareState = getInitState(COURSEWARE)
        stateMap["courseware"] = coursewareState

        param["state"] = stateMap

        // Any step not at 2 counts as an error. Example: signal 2, audioAndVideo 3, courseware 2
        // gives hasError true, so there is no success message and callOnFinish(true) is called.
        val hasError : Boolean = signalState != 2 || audioAndVideoState != 2 || coursewareState != 2
        liveRoomService.setInitState(param)
            .compose(RetrofitClient.getInstance().scheduleThread())
            .subscribe(object :
                PPHttpObserver<PPInitStateResponse>("/eduroom/live/entry/state") {
                override fun onSuccess(t: PPCommonBean<PPInitStateResponse>) {

                    if (this@InitProcessor.initId != initId) return

                    if (!hasError) {
                        updateProcess(
                            ProgressItem(InitHelper.getEnterClassroomSuccessMsg(context), 1),
                            false
                        )
                    }
                    callOnFinish(hasError)
                }

                override fun onFailure(t: PPCommonBean<PPInitStateResponse>) {
                    // The retry is posted before the initId check and reuses the captured id.
                    // After callOnFinish(true) has cleared initId, retries only resend the report
                    // and their responses are dropped. Each failed retry posts the next one until
                    // retryCount reaches MAX_RETRY.
                    if (this@InitProcessor.isReInit && retryCount < MAX_RETRY && !this@InitProcessor.destroyed) {
                        handler.postDelayed({ reportInitState(initId, retryCount + 1) }, RETRY_DELAY)
                    }

                    if (this@InitProcessor.initId != initId) return

                    if (this@InitProcessor.isReInit) {
                        this@InitProcessor.callOnFinish(true)
                    } else {
                        // A failed report on the first init ends the run through onFailure(REPORT,
                        // 3500) instead of onFinish, and initId stays set.
                        error = true
                        handler.removeCallbacks(timeout)
                        this@InitProcessor.callback?.onFailure(REPORT, 3500)
                    }
                }
            })

    }

    private fun callOnFinish(withError: Boolean) {
        // The isFinish guard lets this run at most once per start. Clearing initId first makes
        // every later response from this run fail its id check.
        if (this.isFinish()) return
        this.initId = null
        handler.removeCallbacks(timeout)

        callback?.onFinish(withError)

        val extras = HashMap<String, Any>()
        // Measured from start on the elapsedRealtime clock, so a change to the device time does
        // not affect it.
        val duration = SystemClock.elapsedRealtime() - startTime
        extras["duration"] = duration
        if (withError) {
            extras["errorCode"] = lastErrorCode
            DataTracker.log("ROOM_ENTER_FINAL_FAIL", extras = extras)
        } else {
            DataTracker.log("ROOM_ENTER_FINAL_SUCCESS", extras = extras)
        }
    }


    /**
     * socket
     */
    private fun setupSocket(data: PPSocketApiResponse) {
        // With no endpoints, nothing connects and nothing is marked; a checked SOCKET then waits
        // for the timeout.
        if (data.endPoints == null) {
            return
        }
        val endpoints = ArrayList<SocketEndpoint>()

        // The main address comes first when it is not empty, followed by the backup nodes in the
        // order the server returned them.
        if (!TextUtils.isEmpty(data.endPoints.address)) {
            endpoints.add(SocketEndpoint("main", data.endPoints.address))
        }

        data.endPoints.backupNodes.forEach {
            val endpoint = SocketEndpoint(it.name, it.addr)
            endpoints.add(endpoint)
        }

        if(LiveRoom.getInstance().roomInfo.room.webSocketProtocol){
            socketService.setTransport("websocket")
        }

        // The listener is set before connect, so events from this connection reach socketListener.
        socketService.setListener(socketListener)
        socketService.connect(endpoints)
    }
}
