package com.lorlavio.liveroom.activity.main;

import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import com.blankj.utilcode.util.SPUtils;
import com.lorlavio.android.livestream.LiveProviderFactory;
import com.lorlavio.android.livestream.config.InitializeOptions;
import com.lorlavio.android.livestream.config.JoinOptions;
import com.lorlavio.android.livestream.config.OptionMethod;
import com.lorlavio.android.livestream.provider.ILiveProvider;
import com.lorlavio.android.livestream.provider.ILiveProviderContext;
import com.lorlavio.liveroom.LiveRoom;
import com.lorlavio.liveroom.R;
import com.lorlavio.liveroom.activity.main.init.InitProcessor;
import com.lorlavio.liveroom.base.BasePresenter;
import com.lorlavio.liveroom.bean.RoomInfo;
import com.lorlavio.liveroom.bean.VideoUser;
import com.lorlavio.liveroom.manager.UploadSnapshotManager;
import com.lorlavio.liveroom.socket.entity.PlatformPoint;
import com.lorlavio.liveroom.socket.receive.CmdMessage17Content;
import com.lorlavio.liveroom.stream.LiveProviderDelegate;
import com.lorlavio.liveroom.utils.LViewUtils;
import com.lorlavio.liveroom.utils.LiveRoomUtils;
import com.lorlavio.liveroom.view.ReserveVideoViewContext;
import com.lorlavio.liveroom.view.VideoViewContext;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;

public class LiveRoomPresenter extends BasePresenter implements ILiveProviderContext, LiveRoomContract.Presenter {

    private final LiveRoomContract.View mView;
    private View mLocalView;
    private final Map<Long, VideoUser> allUserMap;
    private final Map<Integer, View> remoteViews;
    private final Map<Integer, Long> uuidUserIdMap;
    private Integer agoraChannelProfile;
    public InitProcessor initProcessor;
    LiveProviderDelegate liveProvider;
    public ReserveVideoViewContext teacherReserveView;
    public ReserveVideoViewContext studentReserveView;
    public boolean videoWall;

    //SPI
    private LiveProviderFactory getFactory(String name) {
        // This scans the registered factories on every call and returns the first whose name
        // matches exactly, case included. It returns null when none match, and name must not be
        // null.
        ServiceLoader<LiveProviderFactory> load = ServiceLoader.load(LiveProviderFactory.class, LiveProviderFactory.class.getClassLoader());
        for (LiveProviderFactory provider : load) {
            if (name.equals(provider.getName())) {
                return provider;
            }
        }
        return null;
    }

    private ILiveProvider getProvider(String name) {
        LiveProviderFactory factory = getFactory(name);
        if (factory == null) {
            return null;
        }
        return factory.getProvider();
    }

    /**
     * 初始化provider
     */
    private void initLiveProvider(String initId) {
        // Only the first successful setup is kept. The field is assigned before initialize runs,
        // so if initialize throws, later calls still return here and do not retry.
        if (liveProvider != null) {
            return;
        }
        RoomInfo roomInfo = LiveRoom.getInstance().getRoomInfo();
        if (roomInfo == null) {
            return;
        }
        try {
            // Role 0 counts as teacher, and roles 0 and 1 join voice.
            boolean isTeacher = LiveRoom.getInstance().getRole() == 0;
            boolean isJoinVoice = (LiveRoom.getInstance().getRole() == 0
                    || LiveRoom.getInstance().getRole() == 1);
            InitializeOptions initializeOptions = new InitializeOptions(false,
                    roomInfo.line.apiKey,
                    roomInfo.getRoom().getVideoResolutionType(),
                    roomInfo.getRoom().getVideoFrameType(),
                    agoraChannelProfile,
                    isTeacher,
                    isJoinVoice);
            UploadSnapshotManager.getInstance().setAvType(roomInfo.line.lineType);
            ILiveProvider liveProvider = null;
            // Each line type selects a provider by name. An unknown type, or a name with no
            // registered factory, leaves the presenter without a provider, and joinChannel and the
            // stream calls then do nothing.
            if (roomInfo.line.lineType == 1) {
                liveProvider = getProvider("agora");
            } else if (roomInfo.line.lineType == 2) {
                liveProvider = getProvider("zoom");
            } else if (roomInfo.line.lineType == 0) {
                liveProvider = getProvider("zego");
            } else if (roomInfo.line.lineType == 3) {
                liveProvider = getProvider("trtc");
            } else if (roomInfo.line.lineType == 4) {
                liveProvider = getProvider("Talk");
            }
            Log.e("TrtcProvider", "initProvider: delegate " + liveProvider);
            if (liveProvider == null) {
                return;
            }
            LiveProviderDelegate liveProviderDelegate = new LiveProviderDelegate(liveProvider);
            this.liveProvider = liveProviderDelegate;
            liveProviderDelegate.setEventListener(new LiveProviderListener(initId));
            liveProviderDelegate.setProviderContext(this);
            liveProviderDelegate.initialize(mView.getActivity(), initializeOptions);
            // Both local streams are stopped right after initialize, so audio and video are not
            // pushed until something starts them.
            liveProviderDelegate.stopPushStream(ILiveProvider.StreamType.Audio);
            liveProviderDelegate.stopPushStream(ILiveProvider.StreamType.Video);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ViewGroup getShareViewParent() {
        return mView.getShareView();
    }

    /**
     * 流状态变化
     */
    private void updateStreamState(ILiveProvider.StreamType streamType, int uuid, boolean mute) {
        // The mapping and views are touched only on the UI thread. A uuid with no known user, or a
        // user with no view, is ignored.
        mView.getActivity().runOnUiThread(() -> {
            Long userId = uuidUserIdMap.get(uuid);
            if (userId == null) {
                return;
            }
            VideoViewContext videoViewContext = getVideoViewContextByUserId(userId);
            if (videoViewContext == null) {
                return;
            }
            if (streamType == ILiveProvider.StreamType.Audio) {
                // Muted maps to 0 and unmuted to 1.
                videoViewContext.audioEnabled = mute ? 0 : 1;
                setAgoraEnableAudioByCMD4(videoViewContext, false);
                videoViewContext.updateVideoWall();
            } else if (streamType == ILiveProvider.StreamType.Video) {
                videoViewContext.videoEnabled = mute ? 0 : 1;
                setAgoraEnableVideoByCMD4(videoViewContext, false);
            }
        });
    }

    private void addTeacherViewToTeacherLayoutVideoLayout(VideoViewContext videoViewContext) {
        // The reserve view is added first so it exists when the loop below skips it; it is the one
        // child kept in the layout.
        addTeacherReserveView();

        if (videoViewContext == null) {
            return;
        }

        if (videoViewContext.getView().getParent() != null &&
                videoViewContext.getView().getParent() == mView.getLayoutTeacherView()) {
            //已经在这里,不处理
        } else {
            if (videoViewContext.getPlatformState() == 0) {//不在白板
                int count = mView.getLayoutTeacherView().getChildCount();
                // Children are collected before any are removed, because removing inside the index
                // loop would shift the indices and skip views.
                List<View> viewList = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    View childView = mView.getLayoutTeacherView().getChildAt(i);
                    if (childView != teacherReserveView.getView()) {
                        viewList.add(childView);
                    }
                }
                for (View view : viewList) {
                    LViewUtils.removeViewParentViewGroup(view);
                }
                LViewUtils.removeViewParentViewGroup(videoViewContext.getView());
                mView.getLayoutTeacherView().addView(videoViewContext.getView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // The view may still carry offsets from its whiteboard position, so they are reset
                // to sit flush in the layout.
                if (videoViewContext.getView().getTranslationX() != 0) {
                    videoViewContext.getView().setTranslationX(0);
                }
                if (videoViewContext.getView().getTranslationY() != 0) {
                    videoViewContext.getView().setTranslationY(0);
                }
            }
        }
    }

    private void addStudentViewToStudentVideoLayout(VideoViewContext videoViewContext) {
        if (videoViewContext == null) {
            return;
        }
        // Only role 1 views go into the student layout; any other role returns before the box is
        // shown.
        if (videoViewContext.getRole() != 1) {
            return;
        }
        mView.getLayoutStudentViewBox().setVisibility(View.VISIBLE);

        addStudentReserveView();
        if (studentReserveView != null) {
            studentReserveView.setInfo(videoViewContext);
        }
        boolean contain = (videoViewContext.getView().getParent() != null &&
                videoViewContext.getView().getParent() == mView.getLayoutStudentView());
        if (contain) {
            //已经在这里,不处理
        } else {
            if (videoViewContext.getPlatformState() == 0) {//不在白板
                int count = mView.getLayoutStudentView().getChildCount();
                List<View> viewList = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    View childView = mView.getLayoutStudentView().getChildAt(i);
                    if (childView != studentReserveView.getView()) {
                        viewList.add(childView);
                    }
                }
                for (View view : viewList) {
                    LViewUtils.removeViewParentViewGroup(view);
                }
                LViewUtils.removeViewParentViewGroup(videoViewContext.getView());
                mView.getLayoutStudentView().addView(videoViewContext.getView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                if (videoViewContext.getView().getTranslationX() != 0) {
                    videoViewContext.getView().setTranslationX(0);
                }
                if (videoViewContext.getView().getTranslationY() != 0) {
                    videoViewContext.getView().setTranslationY(0);
                }
            }
        }
    }

    public void addStudentReserveView() {
        // The reserve view is created and placed only once; later calls do nothing even if it has
        // since been detached.
        if (studentReserveView == null) {
            studentReserveView = new ReserveVideoViewContext(mView.getActivity());
            studentReserveView.setStudentDefaultInfo();
            if (studentReserveView.getView().getParent() != null &&
                    studentReserveView.getView().getParent() == mView.getLayoutStudentView()) {
                //已经在这里,不处理
            } else {
                LViewUtils.removeViewParentViewGroup(studentReserveView.getView());
                // Index 0 puts the reserve view first, so the video views added later are drawn
                // over it.
                mView.getLayoutStudentView().addView(studentReserveView.getView(), 0);
                mView.getLayoutStudentViewBox().setVisibility(View.VISIBLE);

            }
        }
    }

    private void addTeacherReserveView() {
        if (teacherReserveView == null) {
            teacherReserveView = new ReserveVideoViewContext(mView.getActivity());
            if (teacherReserveView.getView().getParent() != null &&
                    teacherReserveView.getView().getParent() == mView.getLayoutTeacherView()) {
                //已经在这里,不处理
            } else {
                LViewUtils.removeViewParentViewGroup(teacherReserveView.getView());
                mView.getLayoutTeacherView().addView(teacherReserveView.getView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            // A course state of 1 gives teacher state 0, and any other value gives 2.
            if (LiveRoom.getInstance().getRoomInfo().getRoom().getCourseState().intValue() == 1) {
                teacherReserveView.setTeacherState(0);
            } else {
                teacherReserveView.setTeacherState(2);
            }
        }
    }

    private void joinChannel(String initId) {
        if (liveProvider == null) {
            return;
        }
        if (LiveRoom.getInstance().getRoomInfo() == null) {
            return;
        }
        RoomInfo roomInfo = LiveRoom.getInstance().getRoomInfo();
        JoinOptions joinOptions = new JoinOptions(roomInfo.line.uuId, roomInfo.line.channelId, roomInfo.line.token, roomInfo.getUser().getUserName());
        int ret = liveProvider.joinChannel(joinOptions);
        if (ret != 0) {
            // A failed join is marked only if this attempt's initId is still the current one. A
            // result from an older attempt must not mark the current one.
            if (TextUtils.equals(initId, initProcessor.getInitId())) {
                initProcessor.markProcess(3, -1, 3300);
            }
        }

        if (LiveRoom.getInstance().getRole() == 3 ||
                LiveRoom.getInstance().getRole() == 2 ||
                LiveRoom.getInstance().getRole() == 7) {
            mView.getActivity().runOnUiThread(() -> {
                addTeacherReserveView();
                if (LiveRoomUtils.isRoomTypeByPara(0)) {
                    addStudentReserveView();
                }
            });
        }
    }

    private void setupAgoraLocalVideo() {
        mView.getActivity().runOnUiThread(() -> {
            if (liveProvider == null) {
                return;
            }

            VideoViewContext videoViewContext = getVideoViewContextByUserId(LiveRoom.getInstance().getUserId());

            // A new local view is created on every call and replaces mLocalView.
            mLocalView = liveProvider.createVideoView(mView.getActivity(), -1);
            liveProvider.setupLocalVideo(mLocalView);
            // The mirror setting defaults to off. It is applied to both the UI control and the
            // provider so the two agree.
            boolean mirror = SPUtils.getInstance().getBoolean("classroom_mirror", false);
            mView.updateMirrorUI(LiveRoomUtils.isShowMirror(), mirror);
            liveProvider.invokeOptionMethod(OptionMethod.SetMirrorMode, new Object[]{mirror});

            // Without a view context for the local user, the local view is created but not
            // attached to any layout.
            if (videoViewContext != null) {
                LViewUtils.removeViewParentViewGroup(mLocalView);
                videoViewContext.getAgoraVideoView().addView(mLocalView);
                LViewUtils.setViewVisiblity(videoViewContext.getAgoraVideoView(), View.VISIBLE);
                LViewUtils.setViewVisiblity(videoViewContext.getView(), View.VISIBLE);
                setAgoraEnableVideoByCMD4(videoViewContext, false);
                setAgoraEnableAudioByCMD4(videoViewContext, false);
                videoViewContext.updateWidgetsVisible();
                addStudentViewToStudentVideoLayout(videoViewContext);
                mView.updateVideoSize();
            }
            addTeacherReserveView();
        });
    }
    private void setUpWhiteBoardVideoLittleClass(VideoViewContext videoViewContext) {
        if (videoViewContext != null) {
            //状态还未更新，所以单独判断下在白板的情况
            if (!videoViewContext.isOnline) {
                if (isInWhiteBoard(videoViewContext)) {
                    mView.getWhiteBoardVideo().removeView(videoViewContext.getView());
                }
            }

            if (videoViewContext.getPlatformState() == 0) {
                if (isInWhiteBoard(videoViewContext)) {
                    mView.getWhiteBoardVideo().removeView(videoViewContext.getView());
                    // The view returns to a layout only if its user is still in allUserMap.
                    // Otherwise it is just dropped from the whiteboard.
                    if (allUserMap.containsKey(videoViewContext.getUserId())) {
                        if (LiveRoomUtils.isTeacher(videoViewContext)) {
                            addTeacherViewToTeacherLayoutVideoLayout(videoViewContext);
                        } else if (LiveRoomUtils.isMySelf(videoViewContext)) {
                            addStudentViewToStudentVideoLayout(videoViewContext);
                        }
                    }
                }
                videoViewContext.onDownStage();
                if (videoViewContext.getView().getTranslationX() != 0) {
                    videoViewContext.getView().setTranslationX(0);
                }
                if (videoViewContext.getView().getTranslationY() != 0) {
                    videoViewContext.getView().setTranslationY(0);
                }
                // When a student (role 1) is watching in demote mode or with students hidden,
                // other non-teacher users are pulled only while on the whiteboard. Leaving the
                // whiteboard stops both of their streams and hides the video surface.
                if ((LiveRoom.getInstance().isDemoteMode() || LiveRoom.getInstance().isStudentsInvisible()) &&
                        LiveRoom.getInstance().getRole() == 1 &&
                        videoViewContext.getRole() != 0 &&
                        !LiveRoomUtils.isMySelf(videoViewContext)) {
                    if (liveProvider != null) {
                        liveProvider.stopPullStream(ILiveProvider.StreamType.Audio, videoViewContext.getUuid());
                        liveProvider.stopPullStream(ILiveProvider.StreamType.Video, videoViewContext.getUuid());
                        videoViewContext.cancelVoiceView();
                        LViewUtils.setViewVisiblity(videoViewContext.getAgoraVideoView(), View.GONE);
                    }
                }
            } else if (videoViewContext.getPlatformState() == 1) {
                if (!isInWhiteBoard(videoViewContext)) {
                    LViewUtils.removeViewParentViewGroup(videoViewContext.getView());
                    mView.getWhiteBoardVideo().addView(videoViewContext.getView());
                    if (videoViewContext.getVideoUser() != null &&
                            (videoViewContext.getVideoUser().getEnableSecrecy() != 1) && videoViewContext.videoEnabled == 1 && !LiveRoom.getInstance().isDemoteMode()) {
                        videoViewContext.getAgoraVideoView().setVisibility(View.VISIBLE);
                        videoViewContext.getView().setVisibility(View.INVISIBLE);
                        // The view stays invisible until the main looper has no pending work.
                        // Returning false removes the handler after this one run.
                        Looper.getMainLooper().getQueue().addIdleHandler(() -> {
                            videoViewContext.getView().setVisibility(View.VISIBLE);
                            return false;
                        });
                    }
                    // The tag holds the user id as a string.
                    videoViewContext.getView().setTag(String.valueOf(videoViewContext.getVideoUser().getUserId()));
                }
                videoViewContext.onUpStage(remoteViews);
                updateVideoScale(videoViewContext);
                // This mirrors the stop above. The same users' audio and video are pulled again
                // once they are on the whiteboard.
                if ((LiveRoom.getInstance().isDemoteMode() || LiveRoom.getInstance().isStudentsInvisible()) &&
                        LiveRoom.getInstance().getRole() == 1 &&
                        !LiveRoomUtils.isMySelf(videoViewContext) &&
                        videoViewContext.getRole() != 0) {
                    if (liveProvider != null) {
                        liveProvider.startPullStream(ILiveProvider.StreamType.Audio, videoViewContext.getUuid());
                        liveProvider.startPullStream(ILiveProvider.StreamType.Video, videoViewContext.getUuid());
                        if (videoViewContext.videoEnabled == 1 && videoViewContext.getVideoUser() != null &&
                                (videoViewContext.getVideoUser().getEnableSecrecy() != 1) && !LiveRoom.getInstance().isDemoteMode()) {
                            LViewUtils.setViewVisiblity(videoViewContext.getAgoraVideoView(), View.VISIBLE);
                        }
                    }
                }
            }
            if (LiveRoomUtils.isMySelf(videoViewContext)) {
                videoViewContext.updateWidgetsVisible();
                mView.updateStudentMedal();
            }

        }
    }
    private void setUp1v1WhiteBoardVideo(VideoViewContext videoViewContext) {
        if (videoViewContext == null) {
            return;
        }
        //状态还未更新，所以单独判断下在白板的情况
        if (!videoViewContext.isOnline) {
            if (isInWhiteBoard(videoViewContext)) {
                mView.getWhiteBoardVideo().removeView(videoViewContext.getView());
            }
        }
        if (videoViewContext.getPlatformState() == 0) {
            // Removing the view from the whiteboard here does not depend on whether it is
            // currently there.
            mView.getWhiteBoardVideo().removeView(videoViewContext.getView());
            if (!isInVideoGroup(videoViewContext)) {
                LViewUtils.removeViewParentViewGroup(videoViewContext.getView());
                if (allUserMap.containsKey(videoViewContext.getUserId())) {
                    if (videoViewContext.getRole() == 0) {//如果是老师，判断是不是默认视图
                        addTeacherViewToTeacherLayoutVideoLayout(videoViewContext);
                    } else if (videoViewContext.getRole() == 1) {
                        addStudentViewToStudentVideoLayout(videoViewContext);
                    }
                }
            }
            if (videoViewContext.getView().getTranslationX() != 0) {
                videoViewContext.getView().setTranslationX(0);
            }
            if (videoViewContext.getView().getTranslationY() != 0) {
                videoViewContext.getView().setTranslationY(0);
            }
        } else if (videoViewContext.getPlatformState() == 1) {
            if (!isInWhiteBoard(videoViewContext)) {
                LViewUtils.removeViewParentViewGroup(videoViewContext.getView());
                mView.getWhiteBoardVideo().addView(videoViewContext.getView());
                // Unlike the small-class path, this does not check videoEnabled before showing the
                // video surface.
                if (videoViewContext.getVideoUser() != null &&
                        (videoViewContext.getVideoUser().getEnableSecrecy() != 1) && !LiveRoom.getInstance().isDemoteMode()) {
                    videoViewContext.getAgoraVideoView().setVisibility(View.VISIBLE);
                    videoViewContext.getView().setVisibility(View.INVISIBLE);
                    Looper.getMainLooper().getQueue().addIdleHandler(() -> {
                        videoViewContext.getView().setVisibility(View.VISIBLE);
                        return false;
                    });
                }

                videoViewContext.getView().setTag(String.valueOf(videoViewContext.getVideoUser().getUserId()));
            }
            updateVideoScale(videoViewContext);
        }
    }

    private void setUpWhiteBoardVideoParamByCmd17(CmdMessage17Content messageJson) {
        if (messageJson == null) {
            return;
        }
        Long userId = messageJson.getUserId();
        // Only users that already have a uuid mapping are handled. Action 0 changes nothing.
        if (uuidUserIdMap == null || !uuidUserIdMap.containsValue(userId)) {
            return;
        }

        VideoViewContext videoViewContext = getVideoViewContextByUserId(userId);
        if (videoViewContext == null) {
            return;
        }

        if (messageJson.getAction() == 0) {//video hide
            return;
        }
        setUpWhiteBoardVideoParam(videoViewContext, messageJson.getPoint());
    }

    private void setUpWhiteBoardVideoParam(VideoViewContext videoViewContext, PlatformPoint platformPoint) {
        // A point that arrives while the view is off the whiteboard is discarded, not stored for
        // later.
        if (!isInWhiteBoard(videoViewContext)) {
            return;
        }
        videoViewContext.setPlatformPoint(platformPoint);
        updateVideoScale(videoViewContext);
    }

    /**
     * Sizes and places a whiteboard video from its PlatformPoint, whose fields are fractions of
     * the whiteboard area. With the video wall on, the title bar height is taken off the usable
     * height and added back as a top offset. Example: whiteboard 1000x800, title 40, x=0.1, y=0.5
     * gives a usable height of 760, translationX 100 and translationY 40+380=420.
     */
    private void updateVideoScale(VideoViewContext videoViewContext) {
        PlatformPoint info = videoViewContext.getPlatformPoint();
        if (info == null) {
            return;
        }
        int titleHeight = 0;
        if (videoWall) {
            titleHeight = (int) mView.getActivity().getResources().getDimension(R.dimen.video_wall_title_height);
        }
        int videoWidth = mView.getWhiteBoardVideo().getWidth();
        int videoHeight = mView.getWhiteBoardVideo().getHeight() - titleHeight;
        // Separate scales are used only when both are non-zero. Otherwise the single scale applies
        // to the width alone, so with width 1000 and scale 0.2 the view is 200x150.
        if (info.scaleX != 0 && info.scaleY != 0) {
            LViewUtils.setViewParamas(videoViewContext.getView(), (int) (videoWidth * info.scaleX), (int) (videoHeight * info.scaleY));
        } else {
            // without separate x/y scale the height follows a 4:3 ratio of the width
            LViewUtils.setViewParamas(videoViewContext.getView(), (int) (videoWidth * info.scale), (int) (videoWidth * info.scale * 0.75));
        }
        videoViewContext.getView().setTranslationX(videoWidth * info.x);
        videoViewContext.getView().setTranslationY(titleHeight + videoHeight * info.y);
    }
}
