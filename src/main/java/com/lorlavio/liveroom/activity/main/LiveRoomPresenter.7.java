package com.lorlavio.liveroom.activity.main;

import android.app.AlertDialog;
import android.os.CountDownTimer;
import android.view.View;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lorlavio.android.core.task.ConditionBus;
import com.lorlavio.android.datatrack.DataTracker;
import com.lorlavio.android.livestream.provider.ILiveProvider;
import com.lorlavio.android.livestream.provider.ILiveProviderContext;
import com.lorlavio.liveroom.LiveRoom;
import com.lorlavio.liveroom.R;
import com.lorlavio.liveroom.base.BasePresenter;
import com.lorlavio.liveroom.bean.User;
import com.lorlavio.liveroom.bean.VideoUser;
import com.lorlavio.liveroom.http.bean.PPCommonBean;
import com.lorlavio.liveroom.http.observers.HttpBaseObserver;
import com.lorlavio.liveroom.manager.SoundPoolPlayManager;
import com.lorlavio.liveroom.manager.UploadSnapshotManager;
import com.lorlavio.liveroom.service.LiveRoomService;
import com.lorlavio.liveroom.socket.receive.CmdMessage14Content;
import com.lorlavio.liveroom.stream.LiveProviderDelegate;
import com.lorlavio.liveroom.utils.LViewUtils;
import com.lorlavio.liveroom.utils.LiveRoomUtils;
import com.lorlavio.liveroom.utils.RandomUtils;
import com.lorlavio.liveroom.view.ReserveVideoViewContext;
import com.lorlavio.liveroom.view.VideoViewContext;
import com.fenlarix.component.http.http.RetrofitClient;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveRoomPresenter extends BasePresenter implements LiveRoomContract.Presenter, ILiveProviderContext {

    int currPage = 1;
    /**
     * Holds at most one end-of-class countdown. It is cancelled before it is replaced.
     */
    CountDownTimer mTimer;
    private boolean isInit;
    private Integer muteAllChat;
    private VideoViewContext teacherVideoViewContext;
    private final LiveRoomContract.View mView;
    private final Map<Integer, View> remoteViews;
    /**
     * Keyed by user id. addUser fills it with roles 0 and 1 only.
     */
    private final Map<Long, VideoUser> allUserMap;
    /**
     * Maps the parsed int uuid of each user to their user id, for the remote video setup.
     */
    private final Map<Integer, Long> uuidUserIdMap;
    public ReserveVideoViewContext studentReserveView, teacherReserveView;

    final LiveRoomService liveRoomService;

    // 视频
    final List<VideoViewContext> videoViews;
    /**
     * Reused on every sync to record which tiles were matched. The pruning step depends on it.
     */
    private List<VideoViewContext> tempUserList;
    final ConditionBus conditionBus;
    LiveProviderDelegate liveProvider;
    private SoundPoolPlayManager soundPoolPlayManager;

    private void setupAgoraRemoteVideo(int uid) {
        if (null == liveProvider) {
            return;
        }
        Long userId = uuidUserIdMap.get(uid);
        if (userId == null) {
            return;
        }
        View remoteView = liveProvider.createVideoView(mView.getActivity(), uid);
        Integer courseState = LiveRoom.getInstance().getRoomInfo().getRoom().getCourseState();
        VideoViewContext vv = getVideoViewContextByUserId(userId);
        if (vv != null) {
            vv.isOnline = true;
            vv.updateOnline();
            setAgoraEnableVideoByCMD4(vv, false);
            setAgoraEnableAudioByCMD4(vv, false);
            if (LiveRoomUtils.isRoomTypeByPara(0)) {
                if (vv.getRole() == 0) {
                    vv.getAgoraVideoView().removeAllViews();
                    vv.getAgoraVideoView().addView(remoteView);
                    LViewUtils.setViewVisiblity(vv.getView(), View.VISIBLE);
                    liveProvider.setupRemoteVideo(remoteView, uid);
                    addTeacherViewToTeacherLayoutVideoLayout(vv);
                } else if (LiveRoom.getInstance().getRole() != 1 && vv.getRole() == 1) {
                    vv.getAgoraVideoView().removeAllViews();
                    vv.getAgoraVideoView().addView(remoteView);
                    if (courseState == 1) {
                        LViewUtils.setViewVisiblity(vv.getView(), View.VISIBLE);
                    }
                    vv.getAgoraVideoView().setVisibility(View.VISIBLE);
                    liveProvider.setupRemoteVideo(remoteView, uid);
                    addStudentViewToStudentVideoLayout(vv);
                }
            } else {
                if (vv.getRole() == 0) {
                    // Only the new view is detached from its old parent. Existing children of the
                    // teacher container stay, unlike the other branches, which clear the container
                    // first.
                    LViewUtils.removeViewParentViewGroup(remoteView);
                    vv.getAgoraVideoView().addView(remoteView);
                    LViewUtils.setViewVisiblity(vv.getView(), View.VISIBLE);
                    liveProvider.setupRemoteVideo(remoteView, uid);
                    addTeacherViewToTeacherLayoutVideoLayout(vv);
                } else if (vv.getRole() == 1) {
                    vv.getAgoraVideoView().removeAllViews();
                    if (mView.getActivity().getResources().getBoolean(R.bool.isTablet)) {
                        vv.getAgoraVideoView().addView(remoteView);
                    } else {
                        if (LiveRoom.getInstance().getRole() != 1) {
                            vv.getAgoraVideoView().addView(remoteView);
                        }
                    }
                    LViewUtils.setViewVisiblity(vv.getView(), View.VISIBLE);
                    liveProvider.setupRemoteVideo(remoteView, uid);
                    if (courseState == 1) {
                        mView.refreshVideoList(videoViews);
                    }
                }
                // Before the class starts, the voice indicator is cancelled and the video surface
                // hidden for both teacher and student tiles.
                if (courseState != 1) {
                    vv.cancelVoiceView();
                    vv.getAgoraVideoView().setVisibility(View.GONE);
                }
            }
        }
        // The created view is recorded per uid even when no tile exists for the user. A later call
        // for the same uid replaces the stored view.
        if (remoteViews != null) {
            remoteViews.put(uid, remoteView);
        }
    }

    //被踢出教室
    private void exitRoom(CmdMessage14Content data) {
        // Both the user id and the client id must match, so only this client leaves the room and
        // other clients of the same user stay.
        if (data.getUserid() == LiveRoom.getInstance().getUserId() && data.getClientId() == LiveRoom.getInstance().getClientId()) {
            ToastUtils.showShort("您已经被请出了教室!");
            mView.getActivity().finish();
        }
    }

    private void setRoomState(int courseState) {
        // Room info may be absent. The state is still pushed to the view and to the snapshot
        // manager.
        if (LiveRoom.getInstance().getRoomInfo() != null && LiveRoom.getInstance().getRoomInfo().getRoom() != null) {
            LiveRoom.getInstance().getRoomInfo().getRoom().setCourseState(courseState);
        }
        mView.setRoomState(courseState);
        UploadSnapshotManager.getInstance().setCourseState(courseState);
        if (courseState == 2) {
            AlertDialog endclassDialog = new AlertDialog.Builder(mView.getActivity()).setTitle(R.string.tips).setMessage(R.string.Class_is_over).setNegativeButton(mView.getActivity().getResources().getString(R.string.yes) + " 3s)", (dialog, which) -> {
                Map<String, Object> datamap = new HashMap<>();
                datamap.put("action", 2);
                DataTracker.log("EXIT_CLASS", null, datamap);
                // Cancelling the timer here stops onFinish from logging EXIT_CLASS a second time
                // after the user has already confirmed.
                if (mTimer != null) {
                    mTimer.cancel();
                    mTimer = null;
                }
                mView.getActivity().finish();
            }).setCancelable(false).create();
            AlertDialog finalEndclassDialog = endclassDialog;
            endclassDialog.show();
            // Any earlier countdown is cancelled first, so a repeated end-of-class state cannot
            // leave two timers that both finish the activity.
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
            if (endclassDialog != null && endclassDialog.isShowing() && endclassDialog.getButton(AlertDialog.BUTTON_NEGATIVE) != null) {
                // The countdown runs 4000 ms with 1000 ms ticks. l / 1000 truncates, so 3999 ms
                // shows "(3)", then "(2)" and "(1)".
                mTimer = new CountDownTimer(4000, 1000) {
                    @Override
                    public void onTick(long l) {
                        if (finalEndclassDialog != null && finalEndclassDialog.isShowing() && finalEndclassDialog.getButton(AlertDialog.BUTTON_NEGATIVE) != null) {
                            finalEndclassDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setText(mView.getActivity().getResources().getString(R.string.yes) + " (" + l / 1000 + ")");
                        }
                    }

                    @Override
                    public void onFinish() {
                        // By the time the countdown ends, the activity may already be finishing or
                        // destroyed, so exit is logged and performed only while it is alive.
                        if (liveRoomIsAlive()) {
                            Map<String, Object> datamap = new HashMap<>();
                            datamap.put("action", 2);
                            DataTracker.log("EXIT_CLASS", null, datamap);
                            mView.getActivity().finish();
                            if (finalEndclassDialog != null && finalEndclassDialog.isShowing()) {
                                finalEndclassDialog.dismiss();
                            }
                        }
                    }
                };
                mTimer.start();

            } else {
                if (liveRoomIsAlive()) {
                    Map<String, Object> datamap = new HashMap<>();
                    datamap.put("action", 2);
                    DataTracker.log("EXIT_CLASS", null, datamap);
                    mView.getActivity().finish();
                }
                if (endclassDialog != null && endclassDialog.isShowing()) {
                    endclassDialog.dismiss();
                }
            }
        }

    }

    private boolean liveRoomIsAlive() {
        return mView != null && mView.getActivity() != null && ActivityUtils.isActivityAlive(mView.getActivity());
    }

    //添加用户
    private void addUser(List<VideoUser> CMD4Data) {
        if (allUserMap != null) {
            uuidUserIdMap.clear();
            allUserMap.clear();
            //将老师和学生添加到allUserMap
            for (VideoUser u : CMD4Data) {
                if (u.getRole() == 0 || u.getRole() == 1) {
                    allUserMap.put(u.getUserId(), u);
                    if (u.getUuid() != null) {
                        try {
                            // A uuid that does not parse as an int is skipped. That user stays in
                            // allUserMap but has no uid mapping, so setupAgoraRemoteVideo returns
                            // early for them.
                            int uui = Integer.parseInt(u.getUuid());
                            uuidUserIdMap.put(uui, u.getUserId());
                            // Signals remote video setup per parsed uid. setupAgoraRemoteVideo
                            // relies on the uid-to-user mapping added on the line above.
                            conditionBus.signal("setup_remote_agora", uui);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (u.getRole() == 0) {
                        UploadSnapshotManager.getInstance().setTeacherUid(u.getUuid());
                    }
                } else {
                    UploadSnapshotManager.getInstance().addUid(u.getUuid());
                    UploadSnapshotManager.getInstance().removeUsers(u.getUuid());
                }
            }
        }
    }

    //判断自己是否在白板上
    public boolean isMyselfInWhiteBoard() {
        VideoViewContext whiteBoardVideoView = getVideoViewContextByUserId(LiveRoom.getInstance().getUserId());
        return isInWhiteBoard(whiteBoardVideoView);
    }

    public VideoUser getMyVideoUser() {
        return allUserMap.get(LiveRoom.getInstance().getUserId());
    }

    /**
     * Returns the existing tile for this user, or lazily creates and registers one. It returns
     * null for unknown users, for roles 2 and 3, and whenever the local role is 7.
     */
    public VideoViewContext getVideoViewContextByUserId(long userId) {
        for (VideoViewContext item : videoViews) {
            if (item != null && item.getUserId() != null && item.getUserId().longValue() == userId) {
                return item;
            }
        }
        VideoUser user = allUserMap.get(userId);
        if (user == null) {
            allUserMap.remove(userId);
            return null;
        }
        if (user.getRole() == 3
                || user.getRole() == 2
                || LiveRoom.getInstance().getRole() == 7) {
            return null;
        }
        int randomId = RandomUtils.getRandom(6);
        VideoViewContext videoViewContext = new VideoViewContext(mView.getActivity());
        LViewUtils.setViewVisiblity(videoViewContext.getAgoraVideoView(), View.VISIBLE);
        videoViewContext.getView().setId(randomId);
        videoViewContext.setVideoViewUserInfo(user);
        // A new tile starts hidden, with its video surface visible. Callers decide when to show
        // the tile.
        LViewUtils.setViewVisiblity(videoViewContext.getView(), View.GONE);
        videoViewContext.setOnItemClickListener(new VideoViewContext.OnVideoClickListener() {
            @Override
            public void onVideoOlynTeacherBtnClick() {
                VideoUser videoUser = videoViewContext.getVideoUser();
                if (videoUser != null) {
                    userPermissionControl(null, null, null,
                            null, null, null,
                            null, null, videoUser.getEnableSecrecy());
                }
            }

            @Override
            public void onHandUp() {
                putUpHand();
            }
        });
        // Registering the tile makes later lookups return this same instance instead of creating
        // duplicates.
        videoViews.add(videoViewContext);
        return videoViewContext;
    }

    private void syncVideoState(List<VideoUser> userList) {
        tempUserList.clear();
        Integer courseState = LiveRoom.getInstance().getRoomInfo().getRoom().getCourseState();
        boolean isClassStarted = courseState == 1;
        for (VideoUser user : userList) {
            if (user != null && user.getRole() != 3) {
                VideoViewContext videoViewContext = getVideoViewContextByUserId(user.getUserId());
                if (videoViewContext == null) {
                    continue;
                } else {
                    tempUserList.add(videoViewContext);
                }
                // The previous user info is read before the next line overwrites it, because the
                // secrecy check further down compares the old enableSecrecy with the new one.
                VideoUser videoUser = videoViewContext.getVideoUser();
                videoViewContext.setVideoViewUserInfo(user);
                if (user.getEnableVideo() != null && user.getEnableVideo().intValue() != videoViewContext.videoEnabled) {
                    videoViewContext.videoEnabled = user.getEnableVideo();
                }
                if (user.getEnableAudio() != null && user.getEnableAudio().intValue() != videoViewContext.audioEnabled) {
                    videoViewContext.audioEnabled = user.getEnableAudio();
                    videoViewContext.updateVideoWall();
                }
                if (LiveRoomUtils.isMySelf(videoViewContext)) {
                    if (isClassStarted) {
                        // muteAllChat is passed along with the user's own chat permission once the
                        // class has started, then cleared, so it applies to a single sync only.
                        mView.setChatEnable(user.getEnableChat(), muteAllChat);
                        muteAllChat = null;
                    }
                    if (user.getEnableVideo() != null) {
                        videoViewContext.videoEnabled = user.getEnableVideo();
                    }
                    if (user.getEnableAudio() != null) {
                        videoViewContext.audioEnabled = user.getEnableAudio();
                        videoViewContext.updateVideoWall();
                    }
                    UploadSnapshotManager.getInstance().setAvMicrophoneEnable(user.getEnableAudio());
                    UploadSnapshotManager.getInstance().setAvCameraEnable(user.getEnableVideo());
                    if (liveProvider != null) {
                        //上课中权限刷新第一帧发送的状态
                        liveProvider.setReportFirstFrameState(videoViewContext.videoEnabled);
                    }
                    videoViewContext.setVideoViewUserInfo(user);
                    // Local video is enabled when the class has started or the line type is 2.
                    // Local audio is enabled only once the class has started.
                    setAgoraEnableVideoByCMD4(videoViewContext,
                            isClassStarted || LiveRoom.getInstance().getRoomInfo().line.lineType == 2);
                    setAgoraEnableAudioByCMD4(videoViewContext, isClassStarted);
                    mView.setWhiteboardToolState(user, false);
                    mView.updateVideoItem(videoViewContext);
                } else if (LiveRoomUtils.isTeacher(videoViewContext)) {
                    teacherVideoViewContext = videoViewContext;
                    addTeacherReserveView();
                    if (isClassStarted && videoViewContext.isOnline) {
                        setAgoraEnableVideoByCMD4(videoViewContext, false);
                        setAgoraEnableAudioByCMD4(videoViewContext, false);
                        if (videoViewContext.getPlatformState() == 1) {
                            if (teacherReserveView != null) {
                                teacherReserveView.setTeacherState(1);
                            }
                        }
                    } else {
                        LViewUtils.setViewVisiblity(videoViewContext.getAgoraVideoView(), View.GONE);
                        if (teacherReserveView != null) {
                            teacherReserveView.setTeacherState(2);
                        }
                    }
                    // An offline teacher shows state 0 during class and 2 otherwise. This
                    // overrides the state set just above.
                    if (videoViewContext.getVideoUser() != null && !videoViewContext.isOnline) {
                        if (teacherReserveView != null) {
                            if (isClassStarted) {
                                teacherReserveView.setTeacherState(0);
                            } else {
                                teacherReserveView.setTeacherState(2);
                            }
                        }
                    }
                    if (LiveRoom.getInstance().getRoomInfo().getRoom().getCourseState() == 1) {
                        videoViewContext.setTeacherState(2);
                    } else {
                        videoViewContext.setTeacherState(0);
                    }
                } else if (isInWhiteBoard(videoViewContext)) {
                    setAgoraEnableVideoByCMD4(videoViewContext, false);
                    setAgoraEnableAudioByCMD4(videoViewContext, false);
                } else if (LiveRoomUtils.isRoomTypeByPara(0)) {
                    setAgoraEnableVideoByCMD4(videoViewContext, false);
                    setAgoraEnableAudioByCMD4(videoViewContext, false);
                } else {
                    if (isClassStarted && videoViewContext.isOnline) {
                        setAgoraEnableVideoByCMD4(videoViewContext, false);
                        setAgoraEnableAudioByCMD4(videoViewContext, false);
                    }
                }
                if (!LiveRoomUtils.isRoomTypeByPara(0)) {
                    // Outside room type 0, enableSecrecy must be non-null here, or intValue()
                    // throws. With secrecy 1, video pulling stops for every other user whose video
                    // is enabled, and their video view is hidden.
                    if (user.getEnableSecrecy().intValue() == 1) {
                        if (!LiveRoomUtils.isMySelf(videoViewContext)) {
                            if (videoViewContext.videoEnabled == 1) {
                                if (liveProvider != null) {
                                    liveProvider.stopPullStream(ILiveProvider.StreamType.Video, videoViewContext.getUuid());
                                    LViewUtils.setViewVisiblity(videoViewContext.getAgoraVideoView(), View.GONE);
                                }
                            }
                        }
                    } else if (mView.getActivity().getResources().getBoolean(R.bool.isTablet)
                            && !user.getEnableSecrecy().equals(videoUser.getEnableSecrecy())
                            && !LiveRoomUtils.isMySelf(videoViewContext)
                            && videoViewContext.videoEnabled == 1
                            && !LiveRoom.getInstance().isDemoteMode()) {
                        if (liveProvider != null) {
                            liveProvider.startPullStream(ILiveProvider.StreamType.Video, videoViewContext.getUuid());
                            LViewUtils.setViewVisiblity(videoViewContext.getAgoraVideoView(), View.VISIBLE);
                        }
                    }
                }
                videoViewContext.setVolumeState(user.getEnableAudio());

                // Tiles are visible once the class has started, and always when the local role is
                // 1.
                if (courseState == 1 || LiveRoom.getInstance().getRole() == 1) {
                    LViewUtils.setViewVisiblity(videoViewContext.getView(), View.VISIBLE);
                } else {
                    LViewUtils.setViewVisiblity(videoViewContext.getView(), View.GONE);
                }
                if (studentReserveView != null && LiveRoomUtils.isMySelf(videoViewContext)) {
                    studentReserveView.setInfo(videoViewContext);
                }
                if (teacherReserveView != null && videoViewContext.getRole() == 0) {
                    teacherReserveView.setInfo(videoViewContext);
                }
            }
        }
        //如果userList的长度与videoViews不同，说明可能有人员退出，进行数据的清理
        if (videoViews.size() != userList.size()) {
            for (VideoViewContext vc : videoViews) {
                if (tempUserList.contains(vc)) {
                    continue;
                }
                if (LiveRoomUtils.isMySelf(vc)) {
                    continue;
                }
                allUserMap.remove(Long.valueOf(vc.getUuid()));
                uuidUserIdMap.remove(Integer.valueOf(vc.getUuid()));
                // Withdraws any pending remote-setup signal for this uuid so a late setup does not
                // attach video for a user who has left.
                conditionBus.recall("setup_remote_agora", vc.getUuid());
                mView.getWhiteBoardVideo().removeView(vc.getView());
                mView.getLayoutTeacherView().removeView(vc.getView());
                mView.getLayoutStudentView().removeView(vc.getView());
            }
        }
        if (!LiveRoomUtils.isRoomTypeByPara(0) && courseState == 1) {
            mView.refreshVideoList(videoViews);
        }
        // Marks that at least one full sync has completed.
        isInit = true;
    }

    /**
     * 播放音效
     */
    public void playSound(String content) {
        // Does nothing when no sound manager is set.
        if (this.soundPoolPlayManager != null) {
            this.soundPoolPlayManager.playSound(content);
        }
    }

    public void stopPlaySound() {
        if (this.soundPoolPlayManager != null) {
            this.soundPoolPlayManager.stopPlaySound();
        }
    }

    public void setCurrPage(int currPage) {
        if (this.currPage != currPage) {
            this.currPage = currPage;
        }
    }

    @Override
    public void onStop() {
        // Pauses the live provider when it exists and uploads tracked data while the activity is
        // stopped.
        if (liveProvider != null) {
            liveProvider.pause();
        }
        DataTracker.upload();
    }

    //发送按下home键的消息
    @Override
    public void sendPressHomeMessage() {
        if (LiveRoom.getInstance().getRoomInfo() != null && LiveRoom.getInstance().getRoomInfo().getUser() != null) {
            User user = LiveRoom.getInstance().getRoomInfo().getUser();
            // Only users with role 1 report a home press. Without a room id nothing is sent, and
            // both callbacks only log the response.
            if (user.getRole() == 1) {
                String roomId = LiveRoom.getInstance().getRoomId();
                if (roomId == null) {
                    return;
                }
                Map map = new HashMap<>();
                map.put("content", user.getUserName() + "同学按home键啦");
                map.put("type", 0);
                liveRoomService.pressHome(roomId, map).compose(RetrofitClient.getInstance().scheduleThread())
                        .subscribe(new HttpBaseObserver<PPCommonBean>() {

                            @Override
                            public void onSuccess(PPCommonBean commonBean) {
                                LogUtils.i(commonBean.toString());
                            }

                            @Override
                            public void onFaile(PPCommonBean commonBean) {
                                LogUtils.i(commonBean.toString());
                            }
                        });
            }
        }
    }

}
