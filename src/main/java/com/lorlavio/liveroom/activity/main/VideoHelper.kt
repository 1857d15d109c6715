/*
 * Sizes the video column and its cells from the container's measured height and the root view's
 * width, then applies the result to layout params, the list adapter and the teacher and student
 * cells. Room type 0 uses a column one 3.5th of the root width with two stacked cells. Other types
 * derive cell height from how many cells must fit and width from an aspect ratio, and the column
 * is 20dp wider than a cell.
 */
package com.lorlavio.liveroom.activity.main

import android.animation.LayoutTransition
import com.blankj.utilcode.util.SizeUtils
import com.lorlavio.liveroom.LiveRoom
import com.lorlavio.liveroom.R
import com.lorlavio.liveroom.adapter.VideoListAdapter
import com.lorlavio.liveroom.databinding.ActivityLiveroomBinding

/**
 * Manages video box sizing for the video list and video cells.
 */
class VideoHelper(private val activity: LiveRoomActivity) {

    private var binding: ActivityLiveroomBinding = activity.binding

    private var videoBoxHeight = 0
    private var videoHeight = 0
    private var videoWidth = 0

    fun setupVideoBoxSize() {
        val roomInfo = LiveRoom.getInstance().roomInfo ?: return
        val lp = binding.videoContentView.layoutParams
        // This is the measured height, so the method gives useful sizes only after the view has
        // been laid out.
        videoBoxHeight = binding.videoContentView.height
        val isTablet = activity.resources.getBoolean(R.bool.isTablet)
        if (roomInfo.room.type == 0) {
            lp.width = (binding.rootView.width / 3.5f).toInt()
            videoWidth = lp.width - SizeUtils.dp2px(20f)
            // With a 1000px box and 10dp = 30px, each cell is (1000 - 30) / 2 = 485px.
            videoHeight = (videoBoxHeight - SizeUtils.dp2px(10f)) / 2
        } else {
            videoHeight = if (isTablet || LiveRoom.getInstance().role != 1) {
                if (LiveRoom.getInstance().isStudentsInvisible) {
                    ((videoBoxHeight - SizeUtils.dp2px(10f) * 3) / 3.5f).toInt()
                } else {
                    (videoBoxHeight - SizeUtils.dp2px(10f) * 4) / 5
                }
            } else {
                (videoBoxHeight - SizeUtils.dp2px(10f) * 2 - SizeUtils.dp2px(80f)) / 2
            }
            videoWidth = if (isTablet || LiveRoom.getInstance().role != 1) {
                // 4:3 cells, e.g. height 176 gives width 234.
                videoHeight * 4 / 3
            } else {
                videoHeight * 16 / 9
            }
            lp.width = videoWidth + SizeUtils.dp2px(20f)
        }
        // Animates the column's width change over 200 ms.
        binding.videoContentView.layoutTransition.setDuration(200)
        binding.videoContentView.layoutTransition.enableTransitionType(LayoutTransition.CHANGING)
        binding.videoContentView.layoutParams = lp

        activity.videoListAdapter?.let { videoListAdapter ->
            videoListAdapter.mode = if (LiveRoom.getInstance().isStudentsInvisible && isTablet) {
                VideoListAdapter.Mode.GRID
            } else {
                VideoListAdapter.Mode.LIST
            }
        }
        // The adapter cells and the teacher and student cells share one height so they line up.
        activity.videoListAdapter?.videoHeight = videoHeight
        activity.videoListAdapter?.notifyDataSetChanged()
        val teacherVideoCeilParams = binding.layoutTeacher.layoutParams
        teacherVideoCeilParams.height = videoHeight
        binding.layoutTeacher.layoutParams = teacherVideoCeilParams
        val studentVideoCeilParams = binding.layoutStudent.layoutParams
        studentVideoCeilParams.height = videoHeight
        binding.layoutStudent.layoutParams = studentVideoCeilParams
    }

}
