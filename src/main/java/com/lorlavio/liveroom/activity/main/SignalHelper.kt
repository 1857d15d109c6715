/*
 * Takes room signals from three sources, drops stale or repeated ones, and passes the rest to the
 * presenter. The sources are an HTTP polling loop, socket messages handed to handleSignalMsg, and
 * RTM metadata handed to handleRtmMsg. signalTimeCache keeps the newest createTime per cmd and
 * also becomes the cursor each poll sends to the server. signalIdCache holds one rtmSigNum counter
 * for cmd 9, and both handleSignalMsg and handleRtmMsg check and advance it. destroy cancels the
 * loop and the Timer.
 */
package com.lorlavio.liveroom.activity.main

import android.util.Log
import com.lorlavio.liveroom.LiveRoom
import com.lorlavio.liveroom.http.bean.PPCommonBean
import com.lorlavio.liveroom.http.bean.PPLatestSignalResponse
import com.lorlavio.liveroom.http.observers.PPHttpObserver
import com.lorlavio.liveroom.socket.receive.BaseReceiveMessage
import com.lorlavio.liveroom.socket.receive.CmdMessage1
import com.lorlavio.liveroom.socket.receive.CmdMessage10
import com.lorlavio.liveroom.socket.receive.CmdMessage11
import com.lorlavio.liveroom.socket.receive.CmdMessage12
import com.lorlavio.liveroom.socket.receive.CmdMessage13
import com.lorlavio.liveroom.socket.receive.CmdMessage14
import com.lorlavio.liveroom.socket.receive.CmdMessage16
import com.lorlavio.liveroom.socket.receive.CmdMessage17
import com.lorlavio.liveroom.socket.receive.CmdMessage18
import com.lorlavio.liveroom.socket.receive.CmdMessage2
import com.lorlavio.liveroom.socket.receive.CmdMessage20
import com.lorlavio.liveroom.socket.receive.CmdMessage24
import com.lorlavio.liveroom.socket.receive.CmdMessage25
import com.lorlavio.liveroom.socket.receive.CmdMessage27
import com.lorlavio.liveroom.socket.receive.CmdMessage29
import com.lorlavio.liveroom.socket.receive.CmdMessage3
import com.lorlavio.liveroom.socket.receive.CmdMessage32
import com.lorlavio.liveroom.socket.receive.CmdMessage33
import com.lorlavio.liveroom.socket.receive.CmdMessage34
import com.lorlavio.liveroom.socket.receive.CmdMessage35
import com.lorlavio.liveroom.socket.receive.CmdMessage4
import com.lorlavio.liveroom.socket.receive.CmdMessage8
import com.lorlavio.liveroom.socket.receive.CmdMessage9
import com.lorlavio.liveroom.utils.JSONUtils
import com.fenlarix.component.http.http.RetrofitClient
import io.agora.rtm.MetadataItem
import org.json.JSONObject
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.ConcurrentHashMap

/**
 * Manages signal polling (loop mode), signal caching, and signal message dispatch.
 */
class SignalHelper(private val presenter: LiveRoomPresenter) {

    /**
     * Timer runs its tasks on its own background thread, so the caches it touches are concurrent
     * maps.
     */
    private val timer = Timer()
    /**
     * Non-null while the loop is scheduled, so a second startSignalLoop call returns without
     * scheduling again.
     */
    private var signalLoopTask: TimerTask? = null
    /**
     * Maps each cmd to the newest createTime accepted; a message whose createTime is lower than
     * its entry is dropped, and an equal one still passes.
     */
    private val signalTimeCache = ConcurrentHashMap<Int, Long>()
    /**
     * Maps a cmd to the highest rtmSigNum accepted; only key 9 is ever written.
     */
    private val signalIdCache = ConcurrentHashMap<Int, Long>()

    /**
     * The first poll runs at once (delay 0), then one runs every interval milliseconds.
     */
    fun startSignalLoop(interval: Long) {
        if (signalLoopTask != null) return
        val task = object : TimerTask() {
            override fun run() {
                // An exception escaping a TimerTask ends the Timer thread, so each poll's failure
                // is swallowed to keep the loop alive.
                runCatching {
                    getLatestSignal()
                }
            }
        }
        signalLoopTask = task
        timer.schedule(task, 0, interval)
    }

    fun getLatestSignal() {
        // A cache of {1 -> 1000, 9 -> 2000} becomes [{cmd=1, timestamp=1000}, {cmd=9,
        // timestamp=2000}]; an empty cache sends an empty list.
        val signalTimeList = signalTimeCache.map {
            mapOf("cmd" to it.key, "timestamp" to it.value)
        }
        presenter.liveRoomService.getLatestSignal(LiveRoom.getInstance().roomId, signalTimeList)
            .compose(RetrofitClient.getInstance().scheduleThread())
            .subscribe(object :
                PPHttpObserver<PPLatestSignalResponse?>("/eduroom/live/latest/signal/" + LiveRoom.getInstance().roomId) {
                override fun onSuccess(bean: PPCommonBean<PPLatestSignalResponse?>) {
                    handleLoopSignal(bean.data!!)
                }
            })
    }

    private fun handleLoopSignal(bean: PPLatestSignalResponse) {
        val lastCourseState = LiveRoom.getInstance().roomInfo.room.courseState
        // Only a change into courseState 1 from null or another value triggers the update, so
        // later polls that still report 1 do nothing.
        if (bean.courseState == 1 &&
            (lastCourseState == null || lastCourseState != 1)
        ) {
            // Local clock minus server stateTime, e.g. now 10000 and stateTime 7000 gives a delay
            // of 3000 ms.
            val delayTime = System.currentTimeMillis() - bean.stateTime
            presenter.updateCourseState(bean.courseState, delayTime)
        }

        val signalList = bean.latestSignalState
        for (signalBean in signalList) {
            val params = signalBean.value
            // params is the same map as signalBean.value, so the createTime copied from timestamp
            // is included in the JSON built on the next line.
            params["createTime"] = signalBean.value["timestamp"]
            val jsonObject = JSONObject(JSONUtils.toJson(signalBean.value))
            presenter.socketService.handleMessage(jsonObject)
        }
    }

    fun handleSignalMsg(baseReceiveMessage: BaseReceiveMessage) {
        val newCreateTime = baseReceiveMessage.createTime
        if (newCreateTime != null) {
            val oldCreateTime = signalTimeCache[baseReceiveMessage.cmd]
            // With a cached 5000, an incoming 4999 is dropped, while 5000 passes and leaves the
            // cache unchanged.
            if (oldCreateTime != null && newCreateTime < oldCreateTime) return
            signalTimeCache[baseReceiveMessage.cmd] = newCreateTime
        }

        Log.d("RtmSignal", "signal start: ${signalIdCache[9]}")

        val signalNum = baseReceiveMessage.cmd
        val rtmSigOrder = baseReceiveMessage.rtmSigNum
        // Only cmd 9 with a non-null, non-zero rtmSigNum is ordered; zero or null skips the check
        // and leaves the counter unchanged.
        if (signalNum == 9 && rtmSigOrder != 0L && rtmSigOrder != null) {
            val oldRtmSigOrder = signalIdCache[baseReceiveMessage.cmd]
            // Equal or lower numbers are dropped, e.g. cached 7 rejects 7 and accepts 8;
            // signalTimeCache has already been updated by this point.
            if (oldRtmSigOrder != null && rtmSigOrder <= oldRtmSigOrder) {
                Log.d("RtmSignal", "signal dump return: ${signalIdCache[9]}")
                return
            }
            signalIdCache[baseReceiveMessage.cmd] = rtmSigOrder
        }

        // Cmds not listed fall through without effect, and a failing cast or handler exception is
        // swallowed.
        runCatching {
            when (baseReceiveMessage.cmd) {
                1 -> presenter.handleCmd(baseReceiveMessage as CmdMessage1)
                2 -> presenter.handleCmd(baseReceiveMessage as CmdMessage2)
                3 -> presenter.handleCmd(baseReceiveMessage as CmdMessage3)
                4 -> presenter.handleCmd(baseReceiveMessage as CmdMessage4)
                8 -> presenter.handleCmd(baseReceiveMessage as CmdMessage8)
                9 -> presenter.handleCmd(baseReceiveMessage as CmdMessage9)
                10 -> presenter.handleCmd(baseReceiveMessage as CmdMessage10)
                11 -> presenter.handleCmd(baseReceiveMessage as CmdMessage11)
                12 -> presenter.handleCmd(baseReceiveMessage as CmdMessage12)
                13 -> presenter.handleCmd(baseReceiveMessage as CmdMessage13)
                14 -> presenter.handleCmd(baseReceiveMessage as CmdMessage14)
                16 -> presenter.handleCmd(baseReceiveMessage as CmdMessage16)
                17 -> presenter.handleCmd(baseReceiveMessage as CmdMessage17)
                18 -> presenter.handleCmd(baseReceiveMessage as CmdMessage18)
                20 -> presenter.handleCmd(baseReceiveMessage as CmdMessage20)
                24 -> presenter.handleCmd(baseReceiveMessage as CmdMessage24)
                25 -> presenter.handleCmd(baseReceiveMessage as CmdMessage25)
                27 -> presenter.handleCmd(baseReceiveMessage as CmdMessage27)
                29 -> presenter.handleCmd(baseReceiveMessage as CmdMessage29)
                32 -> presenter.handleCmd(baseReceiveMessage as CmdMessage32)
                33 -> presenter.handleCmd(baseReceiveMessage as CmdMessage33)
                34 -> presenter.handleCmd(baseReceiveMessage as CmdMessage34)
                35 -> presenter.handleCmd(baseReceiveMessage as CmdMessage35)
            }
        }
    }

    /**
     * Only the item keyed PPCmdPage is used; without one, nothing happens.
     */
    fun handleRtmMsg(metadataItems: List<MetadataItem>) {
        val pageItem = metadataItems.firstOrNull { it.key == "PPCmdPage" }
        pageItem?.let {
            val content = JSONObject(it.value)
            // optLong yields 0 when the field is missing, and with an empty counter that 0 is
            // accepted and stored.
            val signalId = content.optLong("rtmSigNum")
            val oldRtmSignalId = signalIdCache[9]
            if (oldRtmSignalId != null && signalId <= oldRtmSignalId) return
            signalIdCache[9] = signalId
            runCatching {
                // Wraps the raw metadata JSON as a CmdMessage9 so it reaches the same handler as a
                // socket cmd 9.
                val cmdMessageBackup = CmdMessage9()
                cmdMessageBackup.content = it.value
                cmdMessageBackup.signalId = content.optString("signalId")
                presenter.handleCmd(cmdMessageBackup)
            }
        }
    }

    /**
     * signalIdCache is left as is; only the time cache is cleared.
     */
    fun destroy() {
        signalTimeCache.clear()
        signalLoopTask?.cancel()
        signalLoopTask = null
        timer.cancel()
    }
}
