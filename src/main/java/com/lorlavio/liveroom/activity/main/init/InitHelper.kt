/*
 * Builds the dialogs and status strings shown while a live room starts up, keyed by an integer
 * process step. createDialog inflates the error dialog and takes its text from getErrorMsg,
 * returning null when that step has no message. getMsg and getSuccessMsg give the in-progress and
 * done labels for a step. createTeacherLateDialog builds a separate, cancelable dialog whose
 * buttons and text depend on the notice stage. Both dialog builders send button clicks to one
 * optional listener as BUTTON_POSITIVE or BUTTON_NEGATIVE, and neither shows the dialog, so the
 * caller must call show().
 */
package com.lorlavio.liveroom.activity.main.init

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.lorlavio.liveroom.R
import com.lorlavio.liveroom.bean.ConfigBean
import com.lorlavio.liveroom.bean.InitProcessConfig
import com.lorlavio.liveroom.bean.RoomInfo
import com.lorlavio.liveroom.bean.VideoUser

import kotlin.jvm.JvmStatic

object InitHelper {

    /**
     * Returns null when process is outside 1 to 7, because getErrorMsg has no text for those
     * steps; the dialog is already built at that point and is simply dropped. The dialog is not
     * cancelable, so the back key and outside taps do not close it, and with a null listener the
     * buttons do nothing.
     */
    @JvmStatic
    fun createDialog(
        activity: Activity,
        process: Int,
        listener: DialogInterface.OnClickListener? = null,
        errorCode: Int = 0
    ): AlertDialog? {
        val context: Context = activity
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_init_process, null)
        val dialog = AlertDialog.Builder(context, R.style.Theme_PPLiveRoom_InitProcessDialog)
            .setView(view)
            .setCancelable(false)
            .create()
        val window = dialog.window
        // Clears the default window background so that only the inflated layout is drawn.
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        val messageView: TextView? = view.findViewById(R.id.text)
        val msg = getErrorMsg(context, process, errorCode) ?: return null
        messageView?.text = msg
        val exitView: TextView? = view.findViewById(R.id.exit)
        val refreshView: TextView? = view.findViewById(R.id.refresh)
        // Both buttons report to the same listener, and the which argument tells them apart:
        // refresh sends BUTTON_POSITIVE and exit sends BUTTON_NEGATIVE.
        if (null != listener) {
            refreshView?.setOnClickListener {
                listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE)
            }
            exitView?.setOnClickListener {
                listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE)
            }
        }

        // Step 1 forces the exit button visible and step 7 hides refresh. All other steps keep the
        // visibility set in the layout.
        if (process == 1) {
            exitView?.visibility = View.VISIBLE
        }
        if (process == 7) {
            refreshView?.visibility = View.GONE
        }
        // A missing view counts as hidden here, because a null visibility never equals VISIBLE.
        if (exitView?.visibility != View.VISIBLE && refreshView?.visibility != View.VISIBLE) {
            // 底部两个按钮都没有显示时，调整内边距
            val res = activity.resources
            val padding = res.getDimensionPixelSize(R.dimen.init_process_dialog_padding_vertical)
            view.setPadding(0, padding, 0, padding)
        }
        return dialog
    }

    /**
     * Steps 1 to 4 insert errorCode into the text as a decimal string; for example, step 2 with
     * 3201 gives the socket message containing "3201". Steps 5 to 7 ignore errorCode, and any
     * other step returns null.
     */
    @JvmStatic
    fun getErrorMsg(context: Context, process: Int, errorCode: Int): String? {
        val msg: String
        when (process) {
            1 -> {
                msg = context.getString(R.string.init_process_api_error_msg, errorCode.toString())
            }
            2 -> {
                msg = context.getString(R.string.init_process_socket_error_msg, errorCode.toString())
            }
            3 -> {
                msg = context.getString(R.string.init_process_stream_error_msg, errorCode.toString())
            }
            4 -> {
                msg = context.getString(
                    R.string.init_process_courseware_error_msg,
                    errorCode.toString()
                )
            }
            5 -> {
                msg = context.getString(R.string.init_process_report_error_msg)
            }
            6 -> {
                msg = context.getString(R.string.init_process_timeout_error_msg)
            }
            7 -> {
                msg = context.getString(R.string.init_process_error_msg)
            }
            else -> return null
        }
        return msg
    }

    /**
     * Returns the in-progress label for a step. Step 11 reuses the socket text of step 2, and
     * steps without a label, including 5 to 7, return null.
     */
    @JvmStatic
    fun getMsg(context: Context, process: Int): String? {
        val msg: String
        when (process) {
            1 -> {
                msg = context.getString(R.string.init_process_get_classroom)
            }
            2 -> {
                msg = context.getString(R.string.init_process_get_socket)
            }
            3 -> {
                msg = context.getString(R.string.init_process_get_stream)
            }
            4 -> {
                msg = context.getString(R.string.init_process_get_courseware)
            }
            11 -> {
                msg = context.getString(R.string.init_process_get_socket)
            }
            else -> return null
        }
        return msg
    }

    /**
     * Mirrors getMsg with the success texts, using the same step numbers and the same null cases.
     */
    @JvmStatic
    fun getSuccessMsg(context: Context, process: Int): String? {
        val msg: String
        when (process) {
            1 -> {
                msg = context.getString(R.string.init_process_get_classroom_success)
            }
            2 -> {
                msg = context.getString(R.string.init_process_get_socket_success)
            }
            3 -> {
                msg = context.getString(R.string.init_process_get_stream_success)
            }
            4 -> {
                msg = context.getString(R.string.init_process_get_courseware_success)
            }
            11 -> {
                msg = context.getString(R.string.init_process_get_socket_success)
            }
            else -> return null
        }
        return msg
    }

    fun getEnterClassroomMsg(context: Context): String {
        return context.getString(R.string.init_process_enter_classroom)
    }

    fun getEnterClassroomSuccessMsg(context: Context): String {
        return context.getString(R.string.init_process_enter_room_success)
    }

    /**
     * Scans the room's co-video users in order and returns the config of the first entry whose
     * userId equals myUserId. It returns null when no entry matches or the list is empty.
     */
    fun getCheckState(roomInfo: RoomInfo, myUserId: Long): InitProcessConfig? {
        for (videoUser in roomInfo.room.coVideoUsers) {
            if (myUserId == videoUser.userId) {
                return videoUser.initRoomStateConfig
            }
        }
        return null
    }

    /**
     * Unlike createDialog, this dialog is cancelable and the method never returns null, because
     * every process value falls into some branch of the when.
     */
    @JvmStatic
    fun createTeacherLateDialog(
        activity: Activity,
        process: Int,
        listener: DialogInterface.OnClickListener? = null,
        teacherLate: ConfigBean.TeacherLate
    ): AlertDialog? {
        val context: Context = activity
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_teacher_late, null)
        val dialog = AlertDialog.Builder(context, R.style.Theme_PPLiveRoom_InitProcessDialog)
            .setView(view)
            .setCancelable(true)
            .create()
        val window = dialog.window
        window?.setBackgroundDrawableResource(android.R.color.transparent)

        val titleView: TextView? = view.findViewById(R.id.teacherLateTitle)
        titleView?.text = activity.getString(R.string.teacher_late_title)
        val messageView: TextView? = view.findViewById(R.id.text)
        // The layout must contain teacherLateLayout, since the !! throws when findViewById returns
        // null.
        val teacherLateLayout: View = view.findViewById(R.id.teacherLateLayout)!!

        val sureView: TextView? = view.findViewById(R.id.sure)
        val cancelView: TextView? = view.findViewById(R.id.cancel)
        if (null != listener) {
            sureView?.setOnClickListener {
                listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE)
            }
            cancelView?.setOnClickListener {
                listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE)
            }
        }

        // 0: first notice, 1: second notice, 2: further notices, other: close confirmation
        when (process) {
            // Only the cancel button shows here, and its label is left as the layout sets it. The
            // message takes secondMinutes and then compensate, so the format string's placeholders
            // must follow that order.
            0 -> {
                titleView?.visibility = View.VISIBLE
                sureView?.visibility = View.GONE
                cancelView?.visibility = View.VISIBLE
                messageView?.text = String.format(
                    activity.getString(R.string.teacher_late_content_one),
                    teacherLate.secondMinutes,
                    teacherLate.compensate
                )
            }
            // Both buttons show and get new labels; the message uses the same two format
            // arguments, in the same order, as stage 0.
            1 -> {
                titleView?.visibility = View.VISIBLE
                sureView?.visibility = View.VISIBLE
                cancelView?.visibility = View.VISIBLE
                cancelView?.text = activity.getString(R.string.teacher_late_close_dialog)
                sureView?.text = activity.getString(R.string.teacher_late_finish_room)
                messageView?.text = String.format(
                    activity.getString(R.string.teacher_late_content_two),
                    teacherLate.secondMinutes,
                    teacherLate.compensate
                )
            }
            // Stage 2 and the fallback hide the title and set the container width from
            // init_process_dialog_size, and their message is a fixed string with no arguments.
            // toInt truncates the float pixel size, so 300.7 becomes 300.
            2 -> {
                titleView?.visibility = View.GONE
                sureView?.visibility = View.VISIBLE
                cancelView?.visibility = View.VISIBLE
                cancelView?.text = activity.getString(R.string.teacher_late_continue_waite)
                sureView?.text = activity.getString(R.string.teacher_late_confirm_finish)
                teacherLateLayout.layoutParams.width =
                    activity.resources.getDimension(R.dimen.init_process_dialog_size).toInt()
                messageView?.text = activity.getString(R.string.teacher_late_content_three)
            }
            else -> {
                titleView?.visibility = View.GONE
                sureView?.visibility = View.VISIBLE
                cancelView?.visibility = View.VISIBLE
                cancelView?.text = activity.getString(R.string.No)
                sureView?.text = activity.getString(R.string.yes)
                teacherLateLayout.layoutParams.width =
                    activity.resources.getDimension(R.dimen.init_process_dialog_size).toInt()
                messageView?.text = activity.getString(R.string.teacher_late_close_desc)
            }
        }

        return dialog
    }

    @JvmStatic
    fun createDialog(activity: Activity, process: Int): AlertDialog? {
        return createDialog(activity, process, null, 0)
    }

    @JvmStatic
    fun createDialog(
        activity: Activity,
        process: Int,
        listener: DialogInterface.OnClickListener?
    ): AlertDialog? {
        return createDialog(activity, process, listener, 0)
    }

    /**
     * Passes a null listener, so both buttons do nothing when tapped, but the dialog can still be
     * cancelled.
     */
    @JvmStatic
    fun createTeacherLateDialog(
        activity: Activity,
        process: Int,
        teacherLate: ConfigBean.TeacherLate
    ): AlertDialog? {
        return createTeacherLateDialog(activity, process, null, teacherLate)
    }

}
