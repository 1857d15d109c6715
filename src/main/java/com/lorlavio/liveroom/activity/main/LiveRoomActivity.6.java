package com.lorlavio.liveroom.activity.main;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.lorlavio.android.courseware.config.CoursewareType;
import com.lorlavio.android.datatrack.DataTracker;
import com.lorlavio.liveroom.LiveRoom;
import com.lorlavio.liveroom.R;
import com.lorlavio.liveroom.activity.main.init.InitHelper;
import com.lorlavio.liveroom.bean.ConfigBean;
import com.lorlavio.liveroom.bean.Courseware;
import com.lorlavio.liveroom.bean.LittleBoardBean;
import com.lorlavio.liveroom.bean.RoomInfo;
import com.lorlavio.liveroom.databinding.ActivityLiveroomBinding;
import com.lorlavio.liveroom.manager.PlayerManager;
import com.lorlavio.liveroom.receiver.NetworkStateReceiver;
import com.lorlavio.liveroom.socket.receive.CmdMessage13Content;
import com.lorlavio.liveroom.utils.LViewUtils;
import com.lorlavio.liveroom.view.TimerView;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveRoomActivity extends AppCompatActivity implements LiveRoomContract.View, TimerView.KeyTimePointCallback {

    ActivityLiveroomBinding binding;
    private NetworkStateReceiver networkStateReceiver;
    private boolean isShowLoadingLayout = false;
    private int roomType;
    private LiveRoomPresenter liveRoomPresenter;
    private Courseware currentCourseWare;
    private PlayerManager playerManager;
    private ConfigBean.TeacherLate mTeacherLate;

    private Dialog teacherTipsOneDialog;
    private Dialog teacherTipsTwoDialog;
    private Dialog teacherTipsThreeDialog;

    /**
     * Gates the teacher-late tips, which are never scheduled or shown until init has finished.
     */
    private boolean mOnInitFinish = false;
    private int mRoomState;
    Handler mainHandler = new Handler(Looper.getMainLooper());
    private VideoHelper videoHelper;
    private List<LittleBoardBean.LittleBoardUsersBean> littleBoardUsers;


    @Override
    public void switchLittleWhiteBoard(LittleBoardBean littleBoardBean) {
        // The user list is stored first because switchLittleWhiteBoardByCmd reads
        // littleBoardUsers.
        littleBoardUsers = littleBoardBean.getLittleBoardUsers();
        binding.littleWhiteBoardDrawView.switchLittleWhiteBoard(littleBoardBean);

        long currentLittleBoard = littleBoardBean.getCurrentLittleBoard();
        int littleBoard = littleBoardBean.getLittleBoard();
        // Mode 2 shows the board for this user's own id, and mode 3 shows the board named by
        // currentLittleBoard. Any other value hides the view.
        if (littleBoard == 2) {
            //自由讨论
            LViewUtils.setViewVisiblity(binding.littleWhiteBoardDrawView, View.VISIBLE);
            switchLittleWhiteBoardByCmd(LiveRoom.getInstance().getUserId());
        } else if (littleBoard == 3) {
            //自由讨论
            LViewUtils.setViewVisiblity(binding.littleWhiteBoardDrawView, View.VISIBLE);
            switchLittleWhiteBoardByCmd(currentLittleBoard);
        } else {
            LViewUtils.setViewVisiblity(binding.littleWhiteBoardDrawView, View.GONE);
        }

    }


    @Override
    public void switchLittleWhiteBoardByCmd(long uidRole) {
        binding.littleWhiteBoardDrawView.switchLittleWhiteBoardByCmd(uidRole, littleBoardUsers);
        // A little board always uses page 1 with the flag set to true, whereas courseware pages
        // pass false.
        swithWhiteboard(uidRole, 1, true);
    }


    @Override
    public void cocosSwitchPage(int page) {
        // Sends {"method":"onJumpPage","toPage":page} to the courseware view.
        Map<String, Object> map = new HashMap<>();
        map.put("method", "onJumpPage");
        map.put("toPage", page);

        String json = JSON.toJSONString(map);

        binding.courseware.execute(json);

    }

    @Override
    public void setCurrentPage(int page) {
        // currentCourseWare must be set before a page change arrives. The whiteboard is chosen by
        // courseware id together with page.
        currentCourseWare.setCurrentPage(page);
        binding.includeItemPageTool.tvPage.setText(String.valueOf(page));
        //切换白板
        swithWhiteboard(currentCourseWare.getCoursewareId().intValue(), page, false);


    }

    @Override
    public void setMeida(CmdMessage13Content content) {
        if (content == null) {
            return;
        }

        // A SEEK or PAUSE replayed from history reloads the media from its URL instead of seeking
        // or pausing the current player. This path also initialises the media view before setting
        // its visibility, the reverse of the OPEN order.
        if (content.isFromHistory() && content.getType() != null && (content.getType().equals(CmdMessage13Content.TYPE_SEEK) || content.getType().equals(CmdMessage13Content.TYPE_PAUSE))) {
            playerManager.initMediaView();
            setMediaViewVisible(content);
            LogUtils.e("!!!onAudioMixingStateChanged setMeida()" + " isFromHistory " + " ");
            loadMediaUrl(content);
            return;
        }
        if (content.getType() != null) {
            if (content.getType().equals(CmdMessage13Content.TYPE_OPEN)) {
                setMediaViewVisible(content);
                playerManager.initMediaView();
                loadMediaUrl(content);
            } else if (content.getType().equals(CmdMessage13Content.TYPE_SEEK)) {
                setMediaViewVisible(content);
                playerManager.seek(content);
            } else if (content.getType().equals(CmdMessage13Content.TYPE_CLOSE)) {
                playerManager.closeMedia();
            } else if (content.getType().equals(CmdMessage13Content.TYPE_PAUSE)) {
                setMediaViewVisible(content);
                // pause 1 pauses playback, and any other value starts or resumes it.
                if (content.getPause() == 1) { // 0播放 1停止
                    playerManager.pauseMedia();
                } else {
                    playerManager.startPlay(content);
                }

            }
        } else {
            binding.mediaView.setVisibility(View.GONE);
        }
    }

    private void setMediaViewVisible(CmdMessage13Content content) {
        // A MIME other than video or audio leaves visibility and clickability as they were.
        if (content.getMIME().equals("video")) {
            binding.mediaView.setVisibility(View.VISIBLE);
            binding.mediaToolsView.setClickable(true);
        } else if (content.getMIME().equals("audio")) {
            binding.mediaView.setVisibility(View.GONE);
            binding.mediaToolsView.setClickable(false);
        }
        // During free discussion both media views stay hidden, whatever the MIME type.
        if (liveRoomPresenter.littleBoard == 2 || liveRoomPresenter.littleBoard == 3) {
            //如果是自由讨论，暂时不显示
            LViewUtils.setViewVisiblity(binding.mediaView, View.GONE);
            LViewUtils.setViewVisiblity(binding.mediaToolsView, View.GONE);
        }
    }


    @Override
    public void resetCourseware() {
        //重置课件
        binding.courseDrawView.setBackgroundColor(Color.TRANSPARENT);
        // Unlike resetCourseWareVisible, this also hides the media tools and closes any playing
        // media.
        binding.courseware.changeTo(CoursewareType.None);
        LViewUtils.setViewVisiblity(binding.zegoView, View.GONE);
        LViewUtils.setViewVisiblity(binding.tkView, View.GONE);
        LViewUtils.setViewVisiblity(binding.cwImageView, View.GONE);
        LViewUtils.setViewVisiblity(binding.mediaView, View.GONE);
        LViewUtils.setViewVisiblity(binding.layoutUnityAnser, View.GONE);
        LViewUtils.setViewVisiblity(binding.mediaToolsView, View.GONE);
        LViewUtils.setViewVisiblity(binding.layoutLoading, View.GONE);
        playerManager.closeMedia();
    }

    /**
     * 设置课件切换时View的显示隐藏
     *
     * @param type 课件类型
     */
    public void resetCourseWareVisible(String type) {
        // ppt keeps the courseware view and the zego and tk views. Every other type, including
        // unknown ones, clears them all.
        if (type.equals("ppt")) {
            LViewUtils.setViewVisiblity(binding.cwImageView, View.GONE);
            LViewUtils.setViewVisiblity(binding.mediaView, View.GONE);
            LViewUtils.setViewVisiblity(binding.layoutUnityAnser, View.GONE);
        } else if (type.equals("pdf")) {
            binding.courseware.changeTo(CoursewareType.None);
            LViewUtils.setViewVisiblity(binding.zegoView, View.GONE);
            LViewUtils.setViewVisiblity(binding.tkView, View.GONE);
            LViewUtils.setViewVisiblity(binding.cwImageView, View.GONE);
            LViewUtils.setViewVisiblity(binding.mediaView, View.GONE);
            LViewUtils.setViewVisiblity(binding.layoutUnityAnser, View.GONE);
        } else if (type.equals("whiteboard")) {
            binding.courseware.changeTo(CoursewareType.None);
            LViewUtils.setViewVisiblity(binding.zegoView, View.GONE);
            LViewUtils.setViewVisiblity(binding.tkView, View.GONE);
            LViewUtils.setViewVisiblity(binding.cwImageView, View.GONE);
            LViewUtils.setViewVisiblity(binding.mediaView, View.GONE);
            LViewUtils.setViewVisiblity(binding.layoutUnityAnser, View.GONE);
        } else if (type.equals("image")) {
            binding.courseware.changeTo(CoursewareType.None);
            LViewUtils.setViewVisiblity(binding.zegoView, View.GONE);
            LViewUtils.setViewVisiblity(binding.tkView, View.GONE);
            LViewUtils.setViewVisiblity(binding.cwImageView, View.GONE);
            LViewUtils.setViewVisiblity(binding.mediaView, View.GONE);
            LViewUtils.setViewVisiblity(binding.layoutUnityAnser, View.GONE);
        } else if (type.equals("video")) {
            binding.courseware.changeTo(CoursewareType.None);
            LViewUtils.setViewVisiblity(binding.zegoView, View.GONE);
            LViewUtils.setViewVisiblity(binding.tkView, View.GONE);
            LViewUtils.setViewVisiblity(binding.cwImageView, View.GONE);
            LViewUtils.setViewVisiblity(binding.mediaView, View.GONE);
            LViewUtils.setViewVisiblity(binding.layoutUnityAnser, View.GONE);
        } else {
            binding.courseware.changeTo(CoursewareType.None);
            LViewUtils.setViewVisiblity(binding.zegoView, View.GONE);
            LViewUtils.setViewVisiblity(binding.tkView, View.GONE);
            LViewUtils.setViewVisiblity(binding.cwImageView, View.GONE);
            LViewUtils.setViewVisiblity(binding.mediaView, View.GONE);
            LViewUtils.setViewVisiblity(binding.layoutUnityAnser, View.GONE);
        }
        binding.courseDrawView.setBackgroundColor(Color.TRANSPARENT);
        binding.courseDrawView.setViewVisible("drawViewBackGroundImg", View.GONE);
        // The loading flag and the loading layout are both reset, so they stay in step.
        isShowLoadingLayout = false;
        LViewUtils.setViewVisiblity(binding.layoutLoading, View.GONE);
    }

    @Override
    protected void onDestroy() {
        if (networkStateReceiver != null) {
            unregisterReceiver(networkStateReceiver);
        }
        if (liveRoomPresenter != null) {
            liveRoomPresenter.onDestroy();
        }
        if (playerManager != null) {
            playerManager.onDestroy();
            // Set to null after release, so a later callback that calls playerManager fails with
            // an exception instead of using a released player.
            playerManager = null;
        }

        // The soft-input listener is unregistered only while the activity is still reported alive.
        if (ActivityUtils.isActivityAlive(LiveRoomActivity.this)) {
            KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
        }

        binding.courseware.destroy();
        binding.zegoDocsView.clearCache();
        binding.zegoDocsView.unloadFile();
        binding.tkView.destroy();
        binding.courseDrawView.onDestroy();
        binding.littleWhiteBoardDrawView.onDestroy();

        // super.onDestroy runs last, after every view and helper has been released.
        super.onDestroy();
        LogUtils.i("!!!onDestroy");
    }

    private void destroyWebView(WebView webView) {
        // Loading a blank page clears the content before teardown. The view is removed from its
        // parent before destroy, and a WebView without a parent would throw here.
        webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);//清空页面内容
        ((ViewGroup) webView.getParent()).removeView(webView);
        webView.clearHistory();
        webView.clearCache(true);
        webView.removeAllViews();
        webView.destroy();
    }

    @Override
    public void setRoomInfo(RoomInfo rootBean) {
        if (rootBean == null) {
            return;
        }
        roomType = rootBean.getRoom().getType();
        binding.includeLayoutTileBar.tvRoomId.setText(rootBean.getRoom().getRoomId());
        // Only a value of 1 means all chat is muted. Any other value enables chat.
        if (rootBean.getRoom().getMuteAllChat() == 1) { //全员禁言时关闭聊天
            setChatEnable(0, null);
        } else {
            setChatEnable(1, null);
        }
        // The video box is resized after room info arrives, because the layout depends on the
        // room.
        videoHelper.setupVideoBoxSize();
    }


    @Override
    public void handleTeacherLateDialog(ConfigBean.TeacherLate teacherLate) {

        LogUtils.i("teacherLateDebug: mOnInitFinish "+mOnInitFinish + " teacherLate: " + teacherLate);
        if (teacherLate == null) {
            return;
        }

        mTeacherLate = teacherLate;
        LogUtils.i("teacherLateDebug: mOnInitFinish "+mOnInitFinish + " teacherLate: " + mTeacherLate.enable);
        if (!teacherLate.enable) {
            return;
        }

        // The order of these guards matters. mTeacherLate is stored before the enable and init
        // checks, so the config is kept even when no dialog is scheduled. Tips are only scheduled
        // for room type 0, a room not yet started, and role 1.
        if (!mOnInitFinish) {
            return;
        }

        if (roomType != 0) {
            return;
        }

        if (mRoomState != 0) {
            return;
        }

        int userRoomRole = LiveRoom.getInstance().getRole();
        if (1 != userRoomRole) {
            return;
        }

        Long serverTime = DataTracker.getConfig().getServTime();
        RoomInfo roomInfo = LiveRoom.getInstance().getRoomInfo();
        LogUtils.i("teacherLateDebug: " + mRoomState + " serverTime: " + serverTime + " roomInfo: " + roomInfo + " roomType: " + roomType);

        // If either the server time or the room info is missing, nothing is scheduled.
        if ( (serverTime != null) && roomInfo != null) {
            long startTime = roomInfo.getRoom().getCreateStartTime();
            long diff = serverTime - startTime;
            // Times are in milliseconds. For example, with firstMinutes 5, secondMinutes 10 and 7
            // minutes since the scheduled start (diff 420000), delayOne is -120000 and delayTwo is
            // 180000. The first tip then shows after 3 s and the second after 180 s.
            long delayOne = teacherLate.firstMinutes * 60 * 1000 - diff;
            long delayTwo = teacherLate.secondMinutes * 60 * 1000 - diff;

            LogUtils.i("teacherLateDebug: " + mRoomState + " diff: " + diff + " startTime: " + startTime + " serverTime: " + serverTime + " delayOne: " + delayOne + " delayTwo: " + delayTwo);

            // Once the second threshold has passed, only the second tip is scheduled, 3 s out. The
            // final else also takes the case where delayTwo is exactly 0.
            if (delayTwo < 0) {
                //已超过二级提示
                scheduleShowTeacherLateTwoDialog(3000, teacherLate);
            } else if (delayTwo > 0 && delayOne < 0) {
                //已超过一级提示
                scheduleShowTeacherLateOneDialog(3000, teacherLate);
                scheduleShowTeacherLateTwoDialog(delayTwo, teacherLate);
            } else {
                scheduleShowTeacherLateOneDialog(delayOne, teacherLate);
                scheduleShowTeacherLateTwoDialog(delayTwo, teacherLate);
            }
        }
    }

    Runnable teacherOneRun;

    private void scheduleShowTeacherLateOneDialog(long delay, ConfigBean.TeacherLate teacherLate) {
        // The field keeps only the most recently scheduled runnable. A second call replaces the
        // reference, but the earlier post stays queued.
        teacherOneRun = new Runnable() {
            @Override
            public void run() {
                // Room state and init are checked again when the timer fires, because the class
                // may have started or the room changed after scheduling.
                if (mRoomState == 0 && mOnInitFinish) {
                    getContentView().post(new Runnable() {
                        @Override
                        public void run() {
                            teacherTipsOneDialog = InitHelper.createTeacherLateDialog(getActivity(), 0, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (which == DialogInterface.BUTTON_NEGATIVE) {
                                        dialog.cancel();
                                    }
                                }
                            }, teacherLate);
                            teacherTipsOneDialog.setCancelable(false);
                            teacherTipsOneDialog.show();


                            liveRoomPresenter.noticeTeacherLate(1);
                        }
                    });
                }
            }
        };

        mainHandler.postDelayed(teacherOneRun, delay);
    }

    Runnable teacherTwoRun;

    private void scheduleShowTeacherLateTwoDialog(long delay, ConfigBean.TeacherLate teacherLate) {
        teacherTwoRun = new Runnable() {
            @Override
            public void run() {
                if (mRoomState == 0 && mOnInitFinish) {
                    getContentView().post(new Runnable() {
                        @Override
                        public void run() {
                            // The first tip is cancelled before the second opens, so the two are
                            // never shown together.
                            if (teacherTipsOneDialog != null) {
                                teacherTipsOneDialog.cancel();
                            }
                            teacherTipsTwoDialog = InitHelper.createTeacherLateDialog(getActivity(), 1, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The positive button opens dialog type 2, whose positive
                                    // button stops the live room for the student. Any other button
                                    // opens type 3, whose positive button closes the second tip.
                                    // Both kinds are held in teacherTipsThreeDialog.
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        if (teacherTipsThreeDialog != null) {
                                            teacherTipsThreeDialog.cancel();
                                        }

                                        teacherTipsThreeDialog = InitHelper.createTeacherLateDialog(getActivity(), 2, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.cancel();
                                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                                    liveRoomPresenter.studentStopLiveRoom();
                                                }
                                            }
                                        }, teacherLate);
                                        teacherTipsThreeDialog.show();
                                    } else {
                                        teacherTipsThreeDialog = InitHelper.createTeacherLateDialog(getActivity(), 3, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.cancel();
                                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                                    if (teacherTipsTwoDialog != null) {
                                                        teacherTipsTwoDialog.cancel();
                                                    }
                                                }
                                            }
                                        }, teacherLate);
                                        teacherTipsThreeDialog.show();
                                    }
                                }
                            }, teacherLate);
                            // The dialog is not cancelable, so it can only be closed through its
                            // buttons.
                            teacherTipsTwoDialog.setCancelable(false);
                            teacherTipsTwoDialog.show();

                            liveRoomPresenter.noticeTeacherLate(2);
                        }
                    });
                }
            }
        };

        mainHandler.postDelayed(teacherTwoRun, delay);
    }

    @Override
    public void setRoomState(int state) {
        mRoomState = state;
        // Any state other than 0 means the class is no longer pending, so all teacher-late tips
        // are closed.
        if (state != 0) {
            if (teacherTipsOneDialog != null) {
                teacherTipsOneDialog.cancel();
            }

            if (teacherTipsTwoDialog != null) {
                teacherTipsTwoDialog.cancel();
            }

            if (teacherTipsThreeDialog != null) {
                teacherTipsThreeDialog.cancel();
            }
        }
        // States outside 0 to 2 only update mRoomState and leave the chat button and title
        // unchanged.
        switch (state) {
            case 0:
                binding.includeChatView.btnSend.setEnabled(false);
                binding.includeLayoutTileBar.tvState.setText(R.string.Not_Started);
                break;
            case 1:
                binding.includeChatView.btnSend.setEnabled(true);
                binding.includeLayoutTileBar.tvState.setText(R.string.InClass);
                //重置多媒体展示状态
                LViewUtils.setViewVisiblity(binding.mediaView, View.GONE);
                LViewUtils.setViewVisiblity(binding.mediaToolsView, View.GONE);
                playerManager.closeMedia();
                break;
            case 2:
                binding.includeChatView.btnSend.setEnabled(false);
                binding.includeLayoutTileBar.tvState.setText(R.string.Class_is_over);
                break;
        }
    }

    @Override
    public void setRoomTime(long time) {
        // The chronometer is stopped before the base is reset and then restarted.
        binding.includeLayoutTileBar.chronometer.stop();
        // The base is set back by time, so the chronometer starts already showing the elapsed
        // class time. For example, 90000 ms shows 01:30.
        binding.includeLayoutTileBar.chronometer.setBase(SystemClock.elapsedRealtime() - time);
        binding.includeLayoutTileBar.chronometer.setFormat("%s");
        binding.includeLayoutTileBar.chronometer.start();
    }

    @Override
    public void showLittleBoardTime(int startOrStopTime, boolean defaultTime) {
        binding.littleWhiteBoardDrawView.showLittleBoardTime(startOrStopTime, defaultTime);
    }

    @Override
    public void updateMirrorUI(boolean show, boolean mirror) {

        LViewUtils.setViewVisiblity(binding.includeLayoutTileBar.ivMirror, show ? View.VISIBLE : View.GONE);
        if (mirror) {
            // The tag under data_event_click holds the event name reported on click, and it
            // changes with the mirror state.
            binding.includeLayoutTileBar.ivMirror.setTag(R.integer.data_event_click, "click_mirror");
        } else {
            binding.includeLayoutTileBar.ivMirror.setTag(R.integer.data_event_click, "click_nonMirrored");
        }
        binding.includeLayoutTileBar.ivMirror.setSelected(mirror);
    }


}
