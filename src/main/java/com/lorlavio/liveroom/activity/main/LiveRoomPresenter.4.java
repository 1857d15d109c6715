package com.lorlavio.liveroom.activity.main;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lorlavio.android.core.task.ConditionBus;
import com.lorlavio.android.core.task.ConditionalTask;
import com.lorlavio.android.livestream.provider.ILiveProviderContext;
import com.lorlavio.liveroom.LiveRoom;
import com.lorlavio.liveroom.R;
import com.lorlavio.liveroom.base.BasePresenter;
import com.lorlavio.liveroom.bean.Courseware;
import com.lorlavio.liveroom.bean.CoursewareInfo;
import com.lorlavio.liveroom.bean.MedalBean;
import com.lorlavio.liveroom.bean.VideoUser;
import com.lorlavio.liveroom.manager.UploadSnapshotManager;
import com.lorlavio.liveroom.socket.receive.CmdMessage10;
import com.lorlavio.liveroom.socket.receive.CmdMessage10Content;
import com.lorlavio.liveroom.socket.receive.CmdMessage11;
import com.lorlavio.liveroom.socket.receive.CmdMessage12;
import com.lorlavio.liveroom.socket.receive.CmdMessage12Content;
import com.lorlavio.liveroom.socket.receive.CmdMessage13;
import com.lorlavio.liveroom.socket.receive.CmdMessage13Content;
import com.lorlavio.liveroom.socket.receive.CmdMessage14;
import com.lorlavio.liveroom.socket.receive.CmdMessage14Content;
import com.lorlavio.liveroom.socket.receive.CmdMessage16;
import com.lorlavio.liveroom.socket.receive.CmdMessage16Content;
import com.lorlavio.liveroom.socket.receive.CmdMessage17;
import com.lorlavio.liveroom.socket.receive.CmdMessage17Content;
import com.lorlavio.liveroom.socket.receive.CmdMessage18;
import com.lorlavio.liveroom.socket.receive.CmdMessage18Content;
import com.lorlavio.liveroom.socket.receive.CmdMessage20;
import com.lorlavio.liveroom.socket.receive.CmdMessage20Content;
import com.lorlavio.liveroom.socket.receive.CmdMessage24;
import com.lorlavio.liveroom.socket.receive.CmdMessage24Content;
import com.lorlavio.liveroom.socket.receive.CmdMessage25;
import com.lorlavio.liveroom.socket.receive.CmdMessage27;
import com.lorlavio.liveroom.socket.receive.CmdMessage27Content;
import com.lorlavio.liveroom.socket.receive.CmdMessage29;
import com.lorlavio.liveroom.socket.receive.CmdMessage4;
import com.lorlavio.liveroom.socket.receive.CmdMessage8;
import com.lorlavio.liveroom.socket.receive.CmdMessage8Content;
import com.lorlavio.liveroom.socket.receive.CmdMessage9;
import com.lorlavio.liveroom.socket.receive.CmdMessage9Content;
import com.lorlavio.liveroom.utils.CoursewareUtils;
import com.lorlavio.liveroom.utils.JSONUtils;
import com.lorlavio.liveroom.utils.LViewUtils;
import com.lorlavio.liveroom.utils.LiveRoomUtils;
import com.lorlavio.liveroom.utils.MapUtils;
import com.lorlavio.liveroom.view.ReserveVideoViewContext;
import com.lorlavio.liveroom.view.VideoViewContext;
import java.util.List;
import java.util.Map;

/**
 * Presenter of the live room. The handlers here react to incoming socket commands
 * and update the video and whiteboard views.
 */
public class LiveRoomPresenter extends BasePresenter implements LiveRoomContract.Presenter, ILiveProviderContext {
    private final LiveRoomContract.View mView;
    int currPage = 1;
    public boolean videoWall;
    public boolean dealUnityResultByHistory = false;

    final List<VideoViewContext> videoViews;
    final ConditionBus conditionBus;
    private final Map<Long, VideoUser> allUserMap;
    private final Map<Integer, View> remoteViews;
    private final Map<Integer, Long> uuidUserIdMap;
    private VideoViewContext mVideoContext;
    private View mLocalView;
    private CmdMessage9Content cmdMessage9Content;
    public CmdMessage13Content mediaContent;
    public int littleBoard;
    private long littleWhiteBoardCurrentId = -1;

    public ReserveVideoViewContext studentReserveView;
    public ReserveVideoViewContext teacherReserveView;
    public CoursewareInfo coursewareInfo;

    /**
     * The branch is chosen by the littleBoard field, not by the argument. A content of 1 only
     * suppresses the toast.
     */
    private void dealLittleBoardCmd(int content) {
        switch (littleBoard) {
            case 1:
                // -1 means no little board is selected. Type 1 drawings are then drawn only if
                // their course index is also -1.
                littleWhiteBoardCurrentId = -1;
                break;
            case 0:
                littleWhiteBoardCurrentId = -1;
                mView.showLittleBoardTime(0, false);
                mView.setLittleWhiteBoardViewState(0);
                if (mView.getLittleDrawDataMaps() != null && mView.getLittleDrawDataMaps().size() != 0)
                    mView.getLittleDrawDataMaps().clear();
                break;
            case 2:
                // Role 3 ignores mode 2, so its current id is not changed here.
                if (LiveRoom.getInstance().getRole() != 3) {
                    getLittleWhiteBoard(2, null);
                    littleWhiteBoardCurrentId = LiveRoom.getInstance().getUserId();
                    if (content != 1)
                        ToastUtils.showShort(mView.getActivity().getString(R.string.whiteboard_distributed));
                    mView.setLittleWhiteBoardViewState(1);
                }
                break;
            case 3:
                getLittleWhiteBoard(3, null);
                mView.showLittleBoardTime(0, false);
                if (content != 1)
                    ToastUtils.showShort(mView.getActivity().getString(R.string.whiteboard_retracted));
                mView.setLittleWhiteBoardViewState(1);
                break;
        }
    }

    public void handleCmd(CmdMessage4 message) {
        CmdMessage4 cmd = message;
        if (cmd == null || StringUtils.isTrimEmpty(cmd.getContent())) {
            return;
        }
        // The user list is parsed inside the task, so it is handled when conditionBus runs the
        // task, not when the command arrives.
        conditionBus.submit("init_process", new ConditionalTask(2) {
            @Override
            public void call(Map<Integer, Object> elements) {
                List<VideoUser> videoUsers = JSON.parseArray(cmd.getContent(), VideoUser.class);
                addUser(videoUsers);
                syncVideoState(videoUsers);
            }
        });
    }

    public void handleCmd(CmdMessage8 cmd) {
        if (cmd == null || StringUtils.isTrimEmpty(cmd.getContent())) {
            return;
        }

        // Ignore drawing sent by this user
        if (cmd.getFromId().longValue() == LiveRoom.getInstance().getUserId().longValue()) {
            return;
        }
        CmdMessage8Content cmdMessage8Content = JSONUtils.parseJson(cmd.getContent(), CmdMessage8Content.class);
        // Every drawing from another user reaches handlerDrawEvent before the board filter below
        // is applied.
        mView.handlerDrawEvent(cmdMessage8Content, 0);
        // In mode 0 only type 0 drawings reach the main board. In any other mode only type 1
        // drawings for littleWhiteBoardCurrentId are drawn, on the little board.
        switch (littleBoard) {
            case 0:
                if (cmdMessage8Content.getType() == 0) {
                    mView.drawReceiveData(cmdMessage8Content.getAnnotations(), cmdMessage8Content.getUserName(), false);
                }
                break;
            default:
                if (cmdMessage8Content.getType() == 1 && cmdMessage8Content.getCourseIndex() == littleWhiteBoardCurrentId) {
                    mView.drawReceiveData(cmdMessage8Content.getAnnotations(), cmdMessage8Content.getUserName(), true);
                }
                break;
        }
    }

    public void handleCmd(CmdMessage9 cmd) {
        LogUtils.e("----CmdMessage9 " + cmd.toString());
        if (StringUtils.isTrimEmpty(cmd.getContent())) {
            return;
        }
        CmdMessage9Content content = JSON.parseObject(cmd.getContent(), CmdMessage9Content.class);
        LogUtils.e("----CmdMessage9 content: " + content);
        // A total page of 0 counts as not given and does not overwrite the stored total.
        if (content != null && content.getTotalPage() != 0) {
            UploadSnapshotManager.getInstance().setCoursewareTotalPage(content.getTotalPage());
        }
        if (content != null && !StringUtils.isEmpty(content.getPptAction())) {
            // pptAction is split on '|', and the second field is the step. For example, "3|2"
            // gives step 2, while a value with one field keeps step 1.
            String[] arr = content.getPptAction().split("\\|");
            int stepIndex = 1;
            if (arr.length >= 2) {
                stepIndex = Integer.parseInt(arr[1]);
            }
            UploadSnapshotManager.getInstance().setCoursewareStep(stepIndex);
        }

        content.setSignalId(cmd.getSignalId());
        // Type "1" targets the little whiteboard. In mode 3 the id follows the command's course
        // index; otherwise it becomes this user's id.
        if (StringUtils.equals(content.getType(), "1")) {
            if (littleBoard == 3) {
                littleWhiteBoardCurrentId = content.getCourseIndex();
                mView.switchLittleWhiteBoardByCmd(content.getCourseIndex());
            } else {
                littleWhiteBoardCurrentId = LiveRoom.getInstance().getUserId();
            }
        } else {
            // Any non-type-1 page command drops the media state from command 13.
            mediaContent = null;
            Courseware courseware = CoursewareUtils.getCoursewre(coursewareInfo, content.getCourseIndex());
            // These early returns leave cmdMessage9Content unchanged, so a later identical command
            // is still treated as new.
            if (courseware == null) return;
            if (courseware.getType() == null) {
                return;
            }
            // Courseware is reloaded only when this command differs from the last stored one. An
            // equal command just replaces the stored copy.
            if ((cmdMessage9Content == null) || !ObjectUtils.equals(cmdMessage9Content, content)) {

                // Course index 0 and blank sync data skip the merge. Otherwise the cached
                // courseware gets the new total page and sync data before loadCourseWare reads it.
                if (content.getCourseIndex() != 0 &&
                        !StringUtils.isTrimEmpty(content.getAgoraSyncData())) {

                    long _courseIndex = content.getCourseIndex();
                    int _totalPage = content.getTotalPage();
                    String _syncData = content.getAgoraSyncData();

                    Courseware cw = CoursewareUtils.getCoursewre(coursewareInfo, _courseIndex);
                    if (cw != null) {
                        if (_totalPage != 0 && _totalPage != cw.getTotalPage()) {
                            cw.setTotalPage(_totalPage);
                        }

                        if (!StringUtils.equals(_syncData, cw.getAgoraSyncData())) {
                            cw.setAgoraSyncData(_syncData);
                        }
                    }
                }

                mView.loadCourseWare(coursewareInfo, content.getCourseIndex(),content);
            }
            this.cmdMessage9Content = content;
        }
    }

    public void handleCmd(CmdMessage10 cmd) {
        // Cleared before every live command 10, so the flag is false while dealCmd10Message runs
        // from this path.
        dealUnityResultByHistory = false;
        dealCmd10Message(cmd);
    }

    private void dealCmd10Message(CmdMessage10 cmd) {
        if (cmd == null || StringUtils.isTrimEmpty(cmd.getContent())) {
            return;
        }
        CmdMessage10Content content = JSON.parseObject(cmd.getContent(), CmdMessage10Content.class);
        if (content == null) {
            return;
        }
        // Content runs only for the currently open courseware and page (currPage starts at 1), and
        // never for this user's own commands.
        if (coursewareInfo != null && coursewareInfo.getCurrentCourseIndex().longValue() == content.getCourseIndex()
                && cmd.getFromId().longValue() != LiveRoom.getInstance().getUserId().longValue()) {
            if (currPage == content.getPageIndex()) {
                mView.execute(content.getContent());
            }
        }
    }


    public void handleCmd(CmdMessage11 cmd) {
        // Every command 11 reloads the courseware list with false. Command 27 reloads it with
        // true.
        getCoursewareList(false);
    }

    public void handleCmd(CmdMessage12 cmd) {
        if (cmd == null || StringUtils.isTrimEmpty(cmd.getContent())) {
            return;
        }
        CmdMessage12Content content = JSON.parseObject(cmd.getContent(), CmdMessage12Content.class);
        Long userId = content.getUserId();
        // The animation plays only for users present in uuidUserIdMap.
        if (uuidUserIdMap == null || !uuidUserIdMap.containsValue(userId)) {
            return;
        }
        VideoViewContext videoViewContext = getVideoViewContextByUserId(userId);
        if (videoViewContext != null) {
            videoViewContext.playLottieAnimation("hand");
        }
    }

    public void handleCmd(CmdMessage13 cmd) {
        if (cmd == null || StringUtils.isTrimEmpty(cmd.getContent())) {
            return;
        }
        mediaContent = JSON.parseObject(cmd.getContent(), CmdMessage13Content.class);
        LogUtils.e("zzzzzzb cmd13 " + mediaContent.toString());
        mView.setMeida(mediaContent);
    }

    public void handleCmd(CmdMessage14 cmd) {
        if (cmd == null || StringUtils.isTrimEmpty(cmd.getContent())) {
            return;
        }
        CmdMessage14Content content = JSON.parseObject(cmd.getContent(), CmdMessage14Content.class);
        exitRoom(content);
    }


    public void handleCmd(CmdMessage16 cmd) {
        if (cmd == null || StringUtils.isTrimEmpty(cmd.getContent())) {
            return;
        }
        CmdMessage16Content content = JSON.parseObject(cmd.getContent(), CmdMessage16Content.class);
        if (content != null && uuidUserIdMap != null && uuidUserIdMap.containsValue(content.getUserid())) {
            Long uid = content.getUserid();
            // Finds the uuid key that maps to this user id.
            int uuid = MapUtils.getUUidUserIdKey(uuidUserIdMap, uid);
            boolean isMe = uid.longValue() == LiveRoom.getInstance().getUserId().longValue();
            if (remoteViews.containsKey(uuid) || isMe) {
                // This user's view is mLocalView, because only other users are stored in
                // remoteViews.
                View remove = isMe ? mLocalView : remoteViews.get(uuid);
                VideoViewContext vc = getVideoViewContextByUserId(uid);
                if (vc != null) {
                    LViewUtils.setViewVisiblity(vc.getAgoraVideoView(), View.GONE);
                    LViewUtils.setViewVisiblity(vc.getView(), View.GONE);
                    vc.getAgoraVideoView().removeView(remove);
                    mView.getWhiteBoardVideo().removeView(vc.getView());
                }
            }
        }
        // When this user is removed, the room is rejoined after 1000 ms. The Handler is bound to
        // the current thread's Looper. This also happens when the user is not in uuidUserIdMap.
        if (content.getUserid() == LiveRoom.getInstance().getUserId().longValue()) {
            new Handler().postDelayed(() -> reJoinRoom(false), 1000);
        }
    }

    public void handleCmd(CmdMessage17 cmd) {
        if (cmd == null || StringUtils.isTrimEmpty(cmd.getContent())) {
            return;
        }
        CmdMessage17Content content = JSON.parseObject(cmd.getContent(), CmdMessage17Content.class);
        // Parameters from command 17 are applied only once camera and microphone are granted. If
        // denied, only a toast is shown.
        if (!PermissionUtils.isGranted("CAMERA", "MICROPHONE")) {
            PermissionUtils.permission("CAMERA", "MICROPHONE").callback(
                    new PermissionUtils.SimpleCallback() {
                        @Override
                        public void onGranted() {
                            setUpWhiteBoardVideoParamByCmd17(content);
                        }

                        @Override
                        public void onDenied() {
                            ToastUtils.showShort("\u8bf7\u6388\u4e88\u6444\u50cf\u5934,\u9ea6\u514b\u98ce\u6743\u9650");
                        }

                    }).request();
        } else {
            setUpWhiteBoardVideoParamByCmd17(content);
        }
    }


    public void handleCmd(CmdMessage18 cmd) {
        if (cmd == null || StringUtils.isTrimEmpty(cmd.getContent())) {
            return;
        }
        // Ignore drawing sent by this user
        if (cmd.getFromId().longValue() == LiveRoom.getInstance().getUserId().longValue()) {
            return;
        }
        CmdMessage18Content content = JSONUtils.parseJson(cmd.getContent(), CmdMessage18Content.class);
        LogUtils.e(content.toString());
        // A non-null show field marks a laser pointer update, and no strokes are drawn for it.
        if (content.getShow() != null) {
            realTimeLaserPointer(content);
        } else {
            switch (littleBoard) {
                case 0:
                    if (content.getType() == 0) {
                        mView.drawReceiveTempData(content.getAnnotations(), content.getUserName(), false);
                    }
                    break;
                default:
                    // This uses the same filter as command 8, but the data is drawn as temporary
                    // strokes.
                    if (content.getType() == 1 && content.getCourseIndex() == littleWhiteBoardCurrentId) {
                        mView.drawReceiveTempData(content.getAnnotations(), content.getUserName(), true);
                    }
                    break;
            }
        }

    }

    public void handleCmd(CmdMessage20 cmd) {
        if (cmd == null || StringUtils.isTrimEmpty(cmd.getContent())) {
            return;
        }
        // Ignore commands sent by this user
        if (cmd.getFromId().longValue() == LiveRoom.getInstance().getUserId().longValue()) {
            return;
        }
        CmdMessage20Content content = JSON.parseObject(cmd.getContent(), CmdMessage20Content.class);
        LogUtils.e(content.toString());

        // Types 4 and 5 drive the timer. Type 7 shows the image on the UI thread and plays the
        // sound when it is shown. Every other type goes to the animation view.
        if (content.getType() == 4 || content.getType() == 5) {
            processTimer(content);
        } else if (content.getType() == 7) {
            mView.getActivity().runOnUiThread(() -> {
                mView.showVideoWallImage(content.getData().getImage(), () -> playSound("takePhotoVoiceId"));
            });
        } else {
            mView.setAnamation(content);
        }
    }


    public void handleCmd(CmdMessage25 cmd) {
        if (cmd == null || StringUtils.isTrimEmpty(cmd.getContent())) {
            return;
        }

        MedalBean medalBean = JSON.parseObject(cmd.getContent(), MedalBean.class);
        mView.dealWithMedal(medalBean);
        LogUtils.e(medalBean.toString());
    }

    public void handleCmd(CmdMessage24 cmd) {
        if (cmd == null || StringUtils.isTrimEmpty(cmd.getContent())) {
            return;
        }
        CmdMessage24Content content = JSON.parseObject(cmd.getContent(), CmdMessage24Content.class);
        // Each reward is matched against every video view, and views with no user id are skipped.
        for (CmdMessage24Content.RewardBean reward : content.reward) {
            for (int i = 0; i < videoViews.size(); i++) {
                VideoViewContext vc = videoViews.get(i);
                if (vc != null && vc.getUserId() != null && vc.getUserId().longValue() == reward.userId) {
                    playAnimation(content, vc, reward);
                    mView.updateVideoItem(vc);
                }
            }
        }
    }


    public void handleCmd(CmdMessage29 cmd) {
        if (cmd == null || StringUtils.isTrimEmpty(cmd.content)) {
            return;
        }
        List<CmdMessage29.UserStageState> list = JSON.parseArray(cmd.content, CmdMessage29.UserStageState.class);
        updateVideoWallStateList(list);
    }

    private void updateVideoWallStateList(List<CmdMessage29.UserStageState> list) {
        if (list == null) return;
        // The flag is reset first, so a list with no entry of action 1 and type 4 clears it. An
        // empty list also leaves it false.
        videoWall = false;
        // The loop variable hides the field of the same name, which is why the assignment below
        // goes through this.
        for (CmdMessage29.UserStageState videoWall : list) {
            if (videoWall.action == 1 && videoWall.type == 4) {
                this.videoWall = true;
                break;
            }
        }
        mView.updateVideoWallState();
        // Apply the stage states once the current thread's message queue is idle
        Looper.myQueue().addIdleHandler(() -> {
            for (CmdMessage29.UserStageState state : list) {
                VideoViewContext videoViewContext = getVideoViewContextByUserId(state.userId);
                if (videoViewContext == null) continue;
                // When the loop ends, mVideoContext holds the context of the last user in the list
                // that had a view.
                mVideoContext = videoViewContext;
                Log.d("SnapshotDebug","\u4e0a\u4e0b\u53f0: "+ JSONUtils.toJson(list));
                Log.d("SnapshotDebug","\u4e0a\u4e0b\u53f0: " + state.action
                        +" "+"uid: "+videoViewContext.getUuid()+" invisible: "+ LiveRoom.getInstance().isStudentsInvisible());

                videoViewContext.setPlatformState(state.action);
                videoViewContext.setPlatformCount(state.count);
                videoViewContext.setPlatformType(state.type);
                videoViewContext.setPlatformPoint(state.point);
                videoViewContext.updateVideoWall();

                // A user going on stage always marks remote status true. Any other action changes
                // play status only while students are invisible.
                if (videoViewContext.getPlatformState() == 1) {
                    UploadSnapshotManager.getInstance().updateRemoteStatus(videoViewContext.getUuid(),true,true);
                } else if (LiveRoom.getInstance().isStudentsInvisible()){
                    UploadSnapshotManager.getInstance().updateRemotePlayStatus(videoViewContext.getUuid(),false,false);
                }

                // With room type 0, the reserve view follows every non-teacher in allUserMap. With
                // other room types, it follows only this user.
                if (studentReserveView != null && allUserMap.containsKey(state.userId)) {
                    if (LiveRoomUtils.isRoomTypeByPara(0) && !LiveRoomUtils.isTeacher(videoViewContext)) {
                        studentReserveView.updateStudentState(state.action);
                    }
                    if (!LiveRoomUtils.isRoomTypeByPara(0) && LiveRoomUtils.isMySelf(videoViewContext)) {
                        studentReserveView.updateStudentState(state.action);
                    }
                }

                if (LiveRoomUtils.isRoomTypeByPara(0)) {
                    setUp1v1WhiteBoardVideo(videoViewContext);
                } else {
                    setUpWhiteBoardVideoLittleClass(videoViewContext);
                }

                if (LiveRoomUtils.isTeacher(videoViewContext) && state.action == 1) {
                    teacherReserveView.setTeacherState(1);
                }

                // Video parameters are applied only for action 1, after the room-type specific
                // setup above.
                if (state.action == 1) setUpWhiteBoardVideoParam(videoViewContext, state.point);
            }
            // The adapter is refreshed once, after the whole batch, rather than once per user.
            RecyclerView.Adapter adapter = mView.getRecyclerView().getAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            // Returning false removes this idle handler, so each command 29 applies its list once.
            // Looper.myQueue() needs a Looper on the calling thread.
            return false;
        });
    }

    public void handleCmd(CmdMessage27 cmd) {
        if (cmd == null || StringUtils.isTrimEmpty(cmd.getContent())) return;
        CmdMessage27Content content = JSON.parseObject(cmd.getContent(), CmdMessage27Content.class);
        LogUtils.e(content.toString());
        try {
            // The list is reloaded when refresh is set, when no user id is given, or when the id
            // is this user's. A non-numeric id is caught, and no reload happens.
            if (content.isRefresh() || StringUtils.isTrimEmpty(content.getUserId())
                    || Long.parseLong(content.getUserId()) == LiveRoom.getInstance().getUserId())
                getCoursewareList(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
