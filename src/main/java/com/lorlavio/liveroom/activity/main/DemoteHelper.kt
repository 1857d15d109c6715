/*
 * Watches network quality for a participant with role 1, offers a demote mode through dialogs, and
 * switches that mode on or off. onNetwork measures how long quality has stayed at 4 or 5, using
 * limits set by updateConfig. The number of confirm dialogs shown is stored per room through
 * SPUtils. Confirming reports the state to the server, turns demote mode on, re-applies audio and
 * video for the other participants and logs an analytics event.
 */
package com.lorlavio.liveroom.activity.main

import android.app.Activity
import android.view.WindowManager

import androidx.appcompat.app.AlertDialog

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.lorlavio.android.datatrack.DataTracker
import com.lorlavio.liveroom.LiveRoom
import com.lorlavio.liveroom.R
import com.lorlavio.liveroom.bean.ConfigBean
import com.lorlavio.liveroom.http.bean.PPCommonBean
import com.lorlavio.liveroom.http.observers.PPHttpObserver
import com.lorlavio.liveroom.utils.LiveRoomUtils
import com.fenlarix.component.http.http.RetrofitClient

class DemoteHelper(private val activity: Activity, private val presenter: LiveRoomPresenter) {

    /**
     * Off by default, so onNetwork ignores every report until updateConfig turns the feature on.
     */
    private var state = false
    /**
     * Defaults are 30 seconds of bad quality, 5 minutes between dialogs and 2 dialogs per room;
     * updateConfig replaces them.
     */
    private var continueTime: Long = 30 * 1000L
    private var intervalTime: Long = 5 * 60 * 1000L
    private var reportTimes = 2

    /**
     * -1 means no bad-quality streak is running; otherwise it holds the millisecond time of the
     * streak's first bad report.
     */
    var startTime: Long = -1
    private var dialogTime: Long = -1

    private var dialog: AlertDialog? = null

    init {
        // If this room's stored count is already above zero, construction time counts as the last
        // dialog for the interval check.
        dialogTime = if (getDialogCount() > 0) System.currentTimeMillis() else -1
    }

    fun onNetwork(quality: Int) {
        activity.runOnUiThread {
            if (!state || LiveRoom.getInstance().role != 1) {
                return@runOnUiThread
            }
            // Quality 4 or 5 extends the streak, and any other value ends it. Example: with
            // continueTime 30000, bad reports at 0 s and 31 s pass the duration test on the second
            // report if fewer than reportTimes dialogs were shown.
            if (quality == 4 || quality == 5) {
                val now = System.currentTimeMillis()

                if (startTime == -1L) {
                    startTime = now
                } else {
                    if (now - startTime > continueTime && getDialogCount() < reportTimes) {
                        if (dialogTime == -1L || (now - dialogTime) > intervalTime) {
                        }
                    }
                }
                LogUtils.dTag("demote", "duration: ${(now - startTime) / 1000}")
            } else {
                startTime = -1
            }
        }
    }

    /**
     * The key carries the room id, so each room keeps its own count until reset removes it.
     */
    private fun getDialogCount(): Int {
        return SPUtils.getInstance().getInt(
            "demote_dialog_count" + LiveRoom.getInstance().roomId,
            0
        )
    }

    private fun setDialogCount(count: Int) {
        SPUtils.getInstance().put(
            "demote_dialog_count" + LiveRoom.getInstance().roomId,
            count
        )
    }

    /**
     * Both buttons clear the streak and stamp the dialog time, so a later prompt needs a new full
     * streak and the interval to pass.
     */
    private fun onDialogClose() {
        startTime = -1
        dialogTime = System.currentTimeMillis()
    }

    private fun showConfirmDialog() {
        // Only one dialog is shown at a time, and none while demote mode is on; the count rises
        // before the dialog is built.
        if (dialog != null && dialog?.isShowing == true) {
            return
        }
        if (LiveRoom.getInstance().isDemoteMode) {
            return
        }
        setDialogCount(getDialogCount() + 1)
        val builder = AlertDialog.Builder(activity)
            .setTitle(R.string.demote_dialog_title)
            .setMessage(R.string.demote_dialog_content)
            .setCancelable(false)
        builder.setPositiveButton(R.string.demote_dialog_confirm) { _, _ ->
            onDialogClose()
            reportState()
            startDemote()
            reportEvent()
        }
        builder.setNegativeButton(R.string.demote_dialog_cancel) { _, _ ->
            onDialogClose()
        }
        dialog = builder.create()
        // FLAG_NOT_FOCUSABLE keeps the dialog window from taking input focus. The dialog is not
        // shown if the activity is finishing or destroyed.
        dialog?.window?.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        )
        if (!activity.isFinishing && !activity.isDestroyed) {
            dialog?.show()
        }
    }

    /**
     * Single-button notice that changes no count; it shares the dialog field, so it and the
     * confirm dialog block each other.
     */
    fun showPromptDialog() {
        if (dialog != null && dialog?.isShowing == true) {
            return
        }
        if (LiveRoom.getInstance().isDemoteMode) {
            return
        }
        val builder = AlertDialog.Builder(activity)
            .setMessage(R.string.demote_dialog_prompt)
            .setCancelable(false)
        builder.setPositiveButton(R.string.demote_dialog_prompt_confirm) { _, _ ->
        }
        dialog = builder.create()
        dialog?.window?.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        )
        if (!activity.isFinishing && !activity.isDestroyed) {
            dialog?.show()
        }
    }

    private fun reportEvent() {
        val map = HashMap<String, Any>()
        map["eventFlag"] = 2
        map["category"] = "room_event"
        map["module"] = "极速模式"
        DataTracker.log("click_extremeMode", map)
    }

    private fun reportState() {
        presenter.liveRoomService.reportDemoteState(
            LiveRoom.getInstance().roomId,
            LiveRoom.getInstance().userId.toLong(),
            true
        )
            .compose(RetrofitClient.getInstance().scheduleThread())
            .subscribe(object : PPHttpObserver<Void>("/eduroom/live/demote/report") {
                override fun onSuccess(t: PPCommonBean<Void>) {
                }
            })
    }

    /**
     * Re-applies audio and video for every view except the local user's, passing isDemote through:
     * null on start, false on stop.
     */
    private fun updateUserState(isDemote: Boolean? = null) {
        val datas = presenter.videoViews
        for (data in datas) {
            if (!LiveRoomUtils.isMySelf(data)) {
                presenter.setAgoraEnableAudioByCMD4(data, true, isDemote)
                presenter.setAgoraEnableVideoByCMD4(data, true, isDemote)
            }
        }
    }

    /**
     * Clears the streak, the dialog clock and this room's stored count, so the prompt limits start
     * over.
     */
    fun reset() {
        startTime = -1
        dialogTime = -1
        SPUtils.getInstance().remove("demote_dialog_count" + LiveRoom.getInstance().roomId)
    }

    /**
     * Acts only for role 1 while demote mode is off, so repeated calls change nothing.
     */
    fun startDemote() {
        if (!LiveRoom.getInstance().isDemoteMode) {
            if (LiveRoom.getInstance().role == 1) {
                LiveRoom.getInstance().setDemoteMode(true)
                updateUserState()
            }
        }
    }

    fun stopDemote() {
        if (LiveRoom.getInstance().isDemoteMode) {
            if (LiveRoom.getInstance().role == 1) {
                LiveRoom.getInstance().setDemoteMode(false)
                updateUserState(false)
                // Resetting here lets the dialog be offered again, up to reportTimes times.
                reset()
            }
        }
    }

    /**
     * continueTime arrives in seconds and intervalTime in minutes; e.g. 45 and 10 become 45000 ms
     * and 600000 ms.
     */
    fun updateConfig(config: ConfigBean.DemoteConfig) {
        continueTime = config.continueTime * 1000L
        intervalTime = config.intervalTime * 60 * 1000L
        reportTimes = config.reportTimes
        state = config.functionSwitch
    }
}
