package com.lorlavio.liveroom.activity.main;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import com.blankj.utilcode.util.LogUtils;
import com.lorlavio.android.core.task.ConditionBus;
import com.lorlavio.android.core.task.ConditionalTask;
import com.lorlavio.android.core.task.TaskScheduler;
import com.lorlavio.android.livestream.listener.ILiveProviderListener;
import com.lorlavio.android.livestream.model.AppStats;
import com.lorlavio.android.livestream.model.UserStats;
import com.lorlavio.android.livestream.model.UserVolume;
import com.lorlavio.android.livestream.provider.ILiveProvider;
import com.lorlavio.android.livestream.provider.ILiveProviderContext;
import com.lorlavio.liveroom.LiveRoom;
import com.lorlavio.liveroom.R;
import com.lorlavio.liveroom.activity.main.init.InitProcessor;
import com.lorlavio.liveroom.base.BasePresenter;
import com.lorlavio.liveroom.event.Event;
import com.lorlavio.liveroom.http.bean.ppCCRoomResponse;
import com.lorlavio.liveroom.socket.SocketService;
import com.lorlavio.liveroom.stream.LiveProviderDelegate;
import com.lorlavio.liveroom.utils.LViewUtils;
import com.lorlavio.liveroom.utils.LiveRoomUtils;
import com.lorlavio.liveroom.view.VideoViewContext;
import java.util.List;
import java.util.Map;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiveRoomPresenter extends BasePresenter implements LiveRoomContract.Presenter, ILiveProviderContext {

    final List<VideoViewContext> videoViews;
    public InitProcessor initProcessor;

    final ConditionBus conditionBus;
    //网络是否已连接
    private boolean networkConnected = false;

    LiveProviderDelegate liveProvider;

    SocketService socketService;

    private final Map<Integer, View> remoteViews;
    private final Map<Integer, Long> uuidUserIdMap;

    // UI 相关
    private final LiveRoomContract.View mView;

    private UserStats userStats;
    private final Map<Integer, UserStats> userStatsMap;
    private AppStats appStats;
    private DemoteHelper demoteHelper;



    /**
     * Reapplies one user's audio state. Local changes, or any change in demote mode, also start or
     * stop the actual streams; otherwise only the voice indicator is cleared when muted.
     */
    public void setAgoraEnableAudioByCMD4(VideoViewContext videoViewContext, boolean isLocal, Boolean disableAudio) {
        boolean isForceChange = isLocal || LiveRoom.getInstance().isDemoteMode();
        if(videoViewContext == null){
            return;
        }
        if(videoViewContext.getVideoUser() == null || videoViewContext.getVideoUser().getEnableAudio() == null){
            return;
        }
        if(liveProvider == null){
            return;
        }
        // Only the value 1 counts as enabled; any other value of audioEnabled is treated as muted.
        boolean isAudio = videoViewContext.audioEnabled == 1;
        boolean isMute = !isAudio;

        // 如果是自己
        if (LiveRoomUtils.isMySelf(videoViewContext)) {
            // 本地修改静音
            if (isForceChange && LiveRoom.getInstance().getRoomInfo().getRoom().getCourseState() == 1) {
                boolean finalIsMute = isMute;
                // The push change goes through the condition bus under "init_process" and key 1
                // instead of running directly, so it waits on that condition before touching the
                // stream.
                conditionBus.submit("init_process", new ConditionalTask(1) {
                    @Override
                    public void call(Map<Integer, Object> conditions) {
                        if (finalIsMute) {
                            //关闭音频
                            liveProvider.stopPushStream(ILiveProvider.StreamType.Audio);
                        } else {
                            //开启音频
                            liveProvider.startPushStream(ILiveProvider.StreamType.Audio);
                        }
                    }
                });
            }
            if (isMute) videoViewContext.cancelVoiceView();
        }else if(videoViewContext.getRole() != 1) {
            // 本地处理其他人Teacher
            if (isForceChange) {
                boolean mute = isMute;
                // A non-null disableAudio overrides the computed mute for the pull stream only.
                // The voice indicator below still follows isMute.
                if(disableAudio != null){
                    mute = disableAudio;
                }
                if (mute) {
                    liveProvider.stopPullStream(ILiveProvider.StreamType.Audio, videoViewContext.getUuid());
                } else {
                    liveProvider.startPullStream(ILiveProvider.StreamType.Audio, videoViewContext.getUuid());
                }
            }
            if (isMute) videoViewContext.cancelVoiceView();
        }else {
            // In demote mode a student whose platform state is not 1 is treated as muted even when
            // audioEnabled is 1.
            boolean mute = isMute || (LiveRoom.getInstance().isDemoteMode() && videoViewContext.getPlatformState() != 1);

            //学生不可见的逻辑处理中，不踢出视频视图
            if(LiveRoom.getInstance().isStudentsInvisible() && LiveRoom.getInstance().getRole() == 1
                    && videoViewContext.getPlatformState() != 1){
                //直接停止拉流
                liveProvider.stopPullStream(ILiveProvider.StreamType.Audio, videoViewContext.getUuid());
                videoViewContext.cancelVoiceView();
                return;
            }

            // local mute
            if (isForceChange) {
                boolean finalIsMute1 = mute;
                // As with the teacher branch, the override decides the pull stream, while the
                // indicator below uses mute.
                if(disableAudio != null){
                    finalIsMute1 = disableAudio;
                }

                if (finalIsMute1) liveProvider.stopPullStream(ILiveProvider.StreamType.Audio, videoViewContext.getUuid());
                else liveProvider.startPullStream(ILiveProvider.StreamType.Audio, videoViewContext.getUuid());
            }

            if (mute) videoViewContext.cancelVoiceView();
        }
    }


    private boolean isInWhiteBoard(VideoViewContext videoViewContext) {
        boolean isInWhiteBoard = false;
        if (videoViewContext != null && videoViewContext.getView() != null &&
                videoViewContext.getView().getParent() != null && mView != null &&
                mView.getWhiteBoardVideo() != null) {
            if (videoViewContext.getView().getParent() == mView.getWhiteBoardVideo()) {
                isInWhiteBoard = true;
            }
        }
        return isInWhiteBoard;
    }

    private boolean isInVideoGroup(VideoViewContext videoViewContext) {
        boolean isInVideoGroup = false;
        if (videoViewContext != null && videoViewContext.getView() != null
                && videoViewContext.getView().getParent() != null && mView != null) {
            // Role 1 must sit in the student layout and role 0 in the teacher layout. Any other
            // role always gives false.
            if (videoViewContext.getRole() == 1) {
                if (videoViewContext.getView().getParent()
                        == mView.getLayoutStudentView()) {
                    isInVideoGroup = true;
                }
            } else if (videoViewContext.getRole() == 0) {
                if (videoViewContext.getView().getParent()
                        == mView.getLayoutTeacherView()) {
                    isInVideoGroup = true;
                }
            }
        }
        return isInVideoGroup;
    }

    public void resetWhiteBoardVideoViewBybtnAll(){
        if (mView.getWhiteBoardVideo().getChildCount() > 0) {
            // Walks the list from the end. An empty whiteboard container skips the scan entirely.
            for (int i = videoViews.size() - 1; i >= 0; i--) {
                VideoViewContext videoViewContext = videoViews.get(i);
                if (videoViewContext != null) {
                    if (isInWhiteBoard(videoViewContext)) {
                        if (videoViewContext.getVideoUser() != null) {
                            updateVideoScale(videoViewContext);
                        }
                    }
                }
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public <T> void onEvent(Event<T> event) {
        // Network changes are not logged here; every other event type is.
        if (event.type != 10001) {
            LogUtils.d(event);
        }
        switch (event.type) {
            // 网络状态变更监听
            case 10001:
                // The payload of this event must be a non-null Boolean for the unboxing cast.
                networkConnected = (Boolean) event.data;
                if (networkConnected) {
                    socketService.reconnect();
                } else {
                    mView.showError(R.string.zh_co_connection_error);
                }
                mView.netWorkChanged(networkConnected);
                break;
        }
    }

    private void showSocketErrorDialog() {
        mView.showDialog(R.string.tips, R.string.socket_connect_error_message, R.string.socket_connect_error_retry, R.string.socket_connect_error_exit, false,
                (dialogInterface, which) -> {
                    // 重新连接socket
                    socketService.reconnect();
                }, (dialogInterface, which) -> {
                    //关闭当前页面
                    mView.getActivity().finish();
                });
    }

    /**
     * 更新ROOM信息并重新加入
     *
     * @param res response
     */
    private void updateRoomInfoAndRejoin(ppCCRoomResponse res) {
        if (res == null) {
            return;
        }

        // An empty room id or password leaves the previous value in place. When a value is
        // present, it is mirrored into the shared params so later joins use it.
        if (!TextUtils.isEmpty(res.getCcRoomId())) {
            LiveRoom.getInstance().setRoomId(res.getCcRoomId());
            Map<String, Object> params = LiveRoom.getInstance().params;
            if (params != null) {
                params.put("roomUuid", res.getCcRoomId());
            }
        }

        String password = res.getPassword();
        if (!TextUtils.isEmpty(password)) {
            LiveRoom.getInstance().setPassword(password);
            Map<String, Object> params = LiveRoom.getInstance().params;
            if (params != null) {
                params.put("password", password);
            }
        }

        // 更新norecord状态
        if (res.getNorecord() >= 0) {
            LogUtils.i("Updated norecord status: " + res.getNorecord());
        }

        // The room is rejoined even when the response changed nothing.
        reJoinRoom(false);
    }

    private class LiveProviderListener implements ILiveProviderListener {
        private final String initId;

        public LiveProviderListener(String initId) {
            this.initId = initId;
        }

        /**
         * 加入频道成功
         *
         * @param uid 加入信息
         */
        @Override
        public void onJoinSuccess(Map<String, ?> uid) {
            // 此处更新连接状态信息
            mView.getActivity().runOnUiThread(() -> {
                // Join success marks the local user's own view online. The uid map argument is not
                // read.
                VideoViewContext viewContext = getVideoViewContextByUserId(LiveRoom.getInstance().getUserId());
                if (viewContext == null) return;

                viewContext.isOnline = true;
                viewContext.updateOnline();
            });
        }

        /**
         * 更新各用户的音量显示
         *
         * @param data 音量信息
         */
        @Override
        public void onUserVolume(List<UserVolume> data) {
            mView.getActivity().runOnUiThread(() -> {
                for (UserVolume v: data) {
                    // A uid without an entry in the map is skipped, except 0, which is handled
                    // below.
                    if (uuidUserIdMap != null && uuidUserIdMap.containsKey(v.uid)) {
                        VideoViewContext videoViewContext = getVideoViewContextByUserId(uuidUserIdMap.get(v.uid));
                        if (videoViewContext != null) {
                            videoViewContext.setVolume(v.volume);
                        }
                    }
                    // uid 为 0 表示本地用户
                    if (v.uid == 0) {
                        VideoViewContext videoViewContext = getVideoViewContextByUserId(LiveRoom.getInstance().getUserId());
                        if (videoViewContext != null) {
                            videoViewContext.setVolume(v.volume);
                        }
                    }
                }
            });
        }

        @Override
        public void onResumeStream(int uid, ILiveProvider.StreamType streamType) {
            updateStreamState(streamType, uid, false);
        }

        @Override
        public void onPauseStream(int uid, ILiveProvider.StreamType streamType) {
            updateStreamState(streamType, uid, true);
        }

        /**
         * error发生
         *
         * @param err err码
         */
        @Override
        public void onError(int err) {
            LogUtils.eTag("LiveStream", "error: " + err);
        }

        @Override
        public void onWarning(int warn) {
            LogUtils.eTag("LiveStream", "warning: " + warn);
        }

        /**
         * A remote user is joined the channel.
         *
         * @param uid User ID of the remote user joining the cannel.
         */
        @Override
        public void onUserEnter(int uid) {
            // Remote setup is keyed by the remote uid and scheduled on the main scheduler through
            // the condition bus, so it runs once that uid's condition is met rather than
            // immediately.
            conditionBus.submit("setup_remote_agora", new ConditionalTask(uid, TaskScheduler.Main) {
                @Override
                public void call(Map<Integer, Object> conditions) {
                    setupAgoraRemoteVideo(uid);
                }
            });
        }

        /**
         * A remote user is left the channel
         *
         * @param uid    uid.
         * @param reason 理由
         */
        @Override
        public void onUserExit(int uid, int reason) {
            mView.getActivity().runOnUiThread(() -> {
                if (uuidUserIdMap.containsKey(uid)) {
                    VideoViewContext videoViewContext = getVideoViewContextByUserId(uuidUserIdMap.get(uid));
                    if (videoViewContext != null) {
                        videoViewContext.isOnline = false;
                        videoViewContext.updateOnline();
                    }
                }
                // Only rooms of type 0 drop the departed member's tile from the content view.
                // Other room types keep the tile, marked offline.
                if (LiveRoom.getInstance() != null && LiveRoom.getInstance().getRoomInfo() != null
                        && LiveRoom.getInstance().getRoomInfo().getRoom().getType() == 0 && (LiveRoom.getInstance().getRole() != 1 || LiveRoom.getInstance().getRole() != 0)) {
                    if (uuidUserIdMap.containsKey(uid)) {
                        // 课室成员结束
                        VideoViewContext videoViewContext = getVideoViewContextByUserId(uuidUserIdMap.get(uid));
                        if (videoViewContext != null) {
                            mView.getVideoContentView().removeView(videoViewContext.getView());
                        }
                    }
                }

                // The remote surface is detached from whatever parent holds it, and the uid entry
                // is dropped even when no surface was registered.
                View surfaceView = remoteViews.get(uid);
                if (surfaceView != null && surfaceView.getParent() != null) {
                    ViewParent viewParent = surfaceView.getParent();
                    if (viewParent instanceof  ViewGroup) {
                        ((ViewGroup) viewParent).removeView(surfaceView);
                    }
                }
                remoteViews.remove(uid);
            });
        }

        @Override
        public void onUserStats(UserStats uid) {
            // This keeps the most recent stats of any user, plus the latest entry per uid. It runs
            // on the provider's callback thread, not the UI thread.
            userStats = uid;
            userStatsMap.put(userStats.uid, uid);
        }

        @Override
        public void onAppStats(AppStats stats) {
            appStats = stats;
            // 初始化完成后才根据网络质量处理降级
            if (initProcessor != null && initProcessor.isFinish()) {
                demoteHelper.onNetwork(stats.downQuality);
            }
        }

        @Override
        public void onSetupLocalVideo() {
            setupAgoraLocalVideo();
            // A listener created for an earlier init run still sets up local video. It only marks
            // step 3 when its init id matches the current one, so a stale callback cannot advance
            // a newer init.
            if (TextUtils.equals(initId, initProcessor.getInitId())) {
                initProcessor.markProcess(3, 1);
            }
        }

        @Override
        public void onStartScreenShare() {
            // Provider callbacks may arrive off the UI thread, so view changes are posted to it.
            mView.getActivity().runOnUiThread(() -> LViewUtils.setViewVisiblity(mView.getShareView(), View.VISIBLE));
        }

        @Override
        public void onStopScreenShare() {
            mView.getActivity().runOnUiThread(() -> {
                mView.getShareView().removeAllViews();
                LViewUtils.setViewVisiblity(mView.getShareView(), View.GONE);
            });
        }
    }
}
