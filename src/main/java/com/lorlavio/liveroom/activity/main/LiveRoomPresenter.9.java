package com.lorlavio.liveroom.activity.main;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ZipUtils;
import com.lorlavio.android.core.task.ConditionBus;
import com.lorlavio.android.core.task.ConditionalTask;
import com.lorlavio.android.livestream.config.OptionMethod;
import com.lorlavio.android.livestream.provider.ILiveProvider;
import com.lorlavio.android.livestream.provider.ILiveProviderContext;
import com.lorlavio.liveroom.LiveRoom;
import com.lorlavio.liveroom.R;
import com.lorlavio.liveroom.base.BasePresenter;
import com.lorlavio.liveroom.bean.Annotations;
import com.lorlavio.liveroom.bean.CoursewareInfo;
import com.lorlavio.liveroom.bean.MedalBean;
import com.lorlavio.liveroom.bean.RewardBean;
import com.lorlavio.liveroom.config.AppConfig;
import com.lorlavio.liveroom.consts.Constant;
import com.lorlavio.liveroom.http.bean.PPCommonBean;
import com.lorlavio.liveroom.http.observers.HttpBaseObserver;
import com.lorlavio.liveroom.manager.UploadSnapshotManager;
import com.lorlavio.liveroom.service.LiveRoomService;
import com.lorlavio.liveroom.socket.SocketService;
import com.lorlavio.liveroom.stream.LiveProviderDelegate;
import com.lorlavio.liveroom.utils.JSONUtils;
import com.lorlavio.liveroom.utils.LViewUtils;
import com.lorlavio.liveroom.utils.LiveRoomUtils;
import com.lorlavio.liveroom.utils.LocationUtils;
import com.lorlavio.liveroom.utils.RandomUtils;
import com.lorlavio.liveroom.view.VideoViewContext;
import com.fenlarix.component.http.http.RetrofitClient;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.socket.client.Ack;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import okhttp3.ResponseBody;

/**
 * Presenter对象  通过对 LiveRoomContract.Presenter 的实现 完成MVP模式 此类为P层
 */
public class LiveRoomPresenter extends BasePresenter implements LiveRoomContract.Presenter, ILiveProviderContext {
    private final LiveRoomContract.View mView;
    int currPage = 1;
    private long littleWhiteBoardCurrentId = -1L;//小白板当前id
    SocketService socketService;
    final ConditionBus conditionBus;
    public int littleBoard;
    public CoursewareInfo coursewareInfo;
    LiveProviderDelegate liveProvider;
    final List<VideoViewContext> videoViews;
    final LiveRoomService liveRoomService;

    public void downloadAnimRes(final String url) {
        // The download is skipped only when the stored URL matches and the extracted file path
        // still exists. The stored default "  " makes the first run always download.
        if (SPUtils.getInstance().getString("LingoStarAnimResUrl", "  ").equals(url) && new File(Constant.ANIM_FILE_PATH).exists()) {
            LogUtils.i("点赞特效资源已下载，无需更新");
            return;
        }
        liveRoomService
                .downLoadFromUrl(false, url)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.rxjava3.core.Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        LogUtils.e("点赞特效下载中...");
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        LogUtils.e("点赞特效下载完成...");
                        Observable.<String>create(emitter -> {
                            if (FileUtils.isFileExists(Constant.ANIM_FILE_PATH)) {
                                // The old zip is deleted first, so writing in append mode starts
                                // from an empty file.
                                FileUtils.delete(Constant.ANIM_FILE_PATH);
                            }
                            FileIOUtils.writeFileFromIS(Constant.ANIM_FILE_PATH, responseBody.byteStream(), true, current -> {
                                // The inner stream emits only when progress reaches 1.0. A write
                                // that never completes never triggers extraction, and the inner
                                // stream never calls onComplete.
                                if (current == 1.0) {
                                    emitter.onNext("已完成");
                                }
                            });
                        }).subscribeOn(Schedulers.io())
                                .unsubscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer<String>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {

                                    }

                                    @Override
                                    public void onNext(String o) {
                                        if (mView == null) {
                                            return;
                                        }
                                        LogUtils.e("点赞特效解压中...");
                                        try {
                                            // Old extracted resources are removed so that no stale
                                            // files mix with the new archive.
                                            if (FileUtils.isFileExists(Constant.ANIM_FILE_DEST)) {
                                                FileUtils.delete(Constant.ANIM_FILE_DEST);
                                            }
                                            ZipUtils.unzipFile(Constant.ANIM_FILE_PATH, Constant.ANIM_FILE_DEST);
                                            // The URL is saved only after a successful unzip, so a
                                            // failed extraction is retried on the next call.
                                            SPUtils.getInstance().put("LingoStarAnimResUrl", url);
                                        } catch (IOException e) {
                                            LogUtils.e("点赞特效解压出错..." + e.getMessage());
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        LogUtils.e("点赞特效写文件失败： " + e.getMessage());
                                    }

                                    @Override
                                    public void onComplete() {

                                    }
                                });
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.e("点赞特效下载失败 url=" + url + "  error=" + e);
                    }

                    @Override
                    public void onComplete() {
                        LogUtils.e("点赞特效下载完成complete");
                    }
                });
    }
    private void handleVideoState(int videoState) {
        //先处理老师打开/关闭互相可见，然后检查多媒体状态
        LiveRoom.getInstance().setStudentsInvisible(videoState == 1 && LiveRoom.getInstance().getRole() == 1);
        setAllStudentMute();
        updateLayoutByStudentsVisible();
    }


    public void getMedal() {
        String roomId = LiveRoom.getInstance().getRoomId();
        Long userId = LiveRoom.getInstance().getUserId();
        int role = LiveRoom.getInstance().getRole();
        // Without a room id or user id no request is made. The path is
        // /medal/{roomId}/{userId}/{role}.
        if (roomId == null || userId == null) {
            return;
        }
        liveRoomService.getMedal(AppConfig.GATEWAY_HOST + "/api/v1/non-core/medal/" + roomId + "/" + userId + "/" + role)
                .compose(RetrofitClient.getInstance().scheduleThread())
                .subscribe(new HttpBaseObserver<PPCommonBean<List<MedalBean>>>() {
                    @Override
                    public void onSuccess(PPCommonBean<List<MedalBean>> listPPCommonBean) {
                        // The response can arrive after the room is gone, so the view is only
                        // touched while the room is alive.
                        if (!liveRoomIsAlive()){
                            return;
                        }
                        List<MedalBean> listData = listPPCommonBean.getData();
                        if (listData != null && listData.size() > 0) {
                            for (MedalBean medalBean : listData) {
                                mView.dealWithMedal(medalBean);
                            }
                        }
                    }

                    @Override
                    public void onFaile(PPCommonBean<List<MedalBean>> listPPCommonBean) {

                    }
                });
    }

    private void handleReward(List<RewardBean> rewardMedalList) {
        // 直接更新星星和奖杯数字
        if (rewardMedalList == null || rewardMedalList.size() <= 0) {
            return;
        }
        for (RewardBean rewardBean : rewardMedalList) {
            VideoViewContext videoViewContext = getVideoViewContextByUserId(rewardBean.userId);
            // Rewards for users without a video view on screen are dropped.
            if (videoViewContext == null) {
                continue;
            }
            videoViewContext.setStarNum(rewardBean.starCount);
            videoViewContext.setMedalNum(rewardBean.trophyCount);
        }
    }

    /**
     * 发送画笔标注的 cmd 消息
     *
     * @param annotations 标注信息
     * @param cmd         cmd指令 8 为非实时 18 为实时
     */
    private void sendDrawCMDMessage(Annotations annotations, final int cmd) {
        if (annotations == null) {
            return;
        }
        // Coordinates are converted to percentages of the draw view before the empty check, and
        // the same annotations object is what gets serialized.
        LocationUtils.conertToPercent(annotations, mView.getDrawViewWidth(), mView.getDrawViewHeight());
        if (annotations.getData() == null || annotations.getData().size() < 1) {
            return;
        }
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Object>() {
            @Override
            public Object doInBackground() throws Throwable {
                Map<String, Object> args = new HashMap<>();
                args.put("cmd", cmd);
                Map<String, Object> header = new HashMap<>();
                if (littleBoard != 0) {//小白板
                    header.put("type", 1);
                    // A key such as "3,5" gives courseIndex "3" and pageIndex "5" as strings.
                    // Without a usable key, the current board or page values are sent instead.
                    if (!StringUtils.isTrimEmpty(annotations.getDrawDataKey())
                            && annotations.getDrawDataKey().contains(",") && annotations.getDrawDataKey().split(",").length > 1) {
                        header.put("courseIndex", annotations.getDrawDataKey().split(",")[0]);
                        header.put("pageIndex", annotations.getDrawDataKey().split(",")[1]);
                    } else {
                        header.put("courseIndex", String.valueOf(littleWhiteBoardCurrentId));
                        header.put("pageIndex", 1);
                    }
                } else {
                    header.put("type", 0);
                    if (!StringUtils.isTrimEmpty(annotations.getDrawDataKey())
                            && annotations.getDrawDataKey().contains(",") && annotations.getDrawDataKey().split(",").length > 1) {
                        header.put("courseIndex", annotations.getDrawDataKey().split(",")[0]);
                        header.put("pageIndex", annotations.getDrawDataKey().split(",")[1]);
                    } else {
                        header.put("courseIndex", coursewareInfo.getCurrentCourseIndex());
                        header.put("pageIndex", currPage);
                    }
                }
                header.put("userId", LiveRoom.getInstance().getUserId());
                header.put("userName", LiveRoom.getInstance().getUserName());
                // Only cmd 18 is flagged realtime. Any other cmd, including 8, is sent as
                // non-realtime.
                if (cmd == 18) {
                    header.put("realtime", true);
                } else {
                    header.put("realtime", false);
                }
                header.put("annotations", annotations);
                args.put("content", JSON.toJSONString(header));
                // The 5 ms pause runs on the IO pool thread, not on the main thread.
                if (cmd == 8) {
                    // 非实时消息发送前稍作停顿
                    Thread.sleep(5);
                }
                sendCmdMessage(args, null);
                return null;
            }

            @Override
            public void onSuccess(Object result) {

            }
        });


    }

    public void sendCmdMessage(Map<String, Object> message, String signalId) {
        if (message == null) {
            return;
        }
        // A blank or null signalId is replaced by a generated one.
        if (StringUtils.isTrimEmpty(signalId)) {
            signalId = RandomUtils.getSignalId();
        }
        Map<String, Object> target = new HashMap<>();
        target.put("id", LiveRoom.getInstance().getRoomId());
        target.put("type", "1");
        // The caller's map is changed in place: target, signalId and fromId are added to it.
        message.put("target", target);
        message.put("signalId", signalId);
        message.put("fromId", LiveRoom.getInstance().getRoomInfo().getUser().getUserId());
        int state = LiveRoom.getInstance().getRoomInfo().getRoom().getCourseState();
        // Course state 0 sends a PrivateMessage. Every other state sends a ChannelMessage.
        String type = state == 0 ? "PrivateMessage" : "ChannelMessage";
        socketService.sendMessage(type, JSON.toJSONString(message), os -> {
            LogUtils.i(os.toString());
        });

    }
    /**
     * 以 ChannelMessage 发送已序列化的消息
     */
    public void sendCmdMessage(final String message) {
        socketService.sendMessage("ChannelMessage", message, new Ack() {
            @Override
            public void call(Object... os) {
                LogUtils.e("sendLearnCmdMessage: " + message + " args " + JSONUtils.toJson(os));
            }
        });
    }
    @Override
    public void sendCMD8Message(Annotations annotations) {
        String key;

        // The key has the form "courseIndex,page". On the little board the default is
        // "<littleWhiteBoardCurrentId>,1", for example "-1,1" before any board id is set.
        if (littleBoard != 0) {//小白板
            if (StringUtils.isTrimEmpty(annotations.getDrawDataKey())) {
                key = littleWhiteBoardCurrentId + "," + 1;
            } else {
                key = annotations.getDrawDataKey();
            }
            // The stroke is stored locally under its key before it is sent, so local history does
            // not depend on the socket send.
            if (mView.getLittleDrawDataMaps() != null) {
                if (mView.getLittleDrawDataMaps().containsKey(key)) {
                    mView.getLittleDrawDataMaps().get(key).add(annotations);
                } else {
                    List<Annotations> newValues = new ArrayList<>();
                    mView.getLittleDrawDataMaps().put(key, newValues);
                    newValues.add(annotations);
                }
            }
        } else {
            if (StringUtils.isTrimEmpty(annotations.getDrawDataKey())) {
                key = coursewareInfo.getCurrentCourseIndex() + "," + currPage;
            } else {
                key = annotations.getDrawDataKey();
            }
            if (mView.getDrawDataMaps() != null) {
                if (mView.getDrawDataMaps().containsKey(key)) {
                    mView.getDrawDataMaps().get(key).add(annotations);
                } else {
                    List<Annotations> newValues = new ArrayList<>();
                    mView.getDrawDataMaps().put(key, newValues);
                    newValues.add(annotations);
                }
            }
        }
        LogUtils.e("fixdrawview sendCMD8Message() drawkey=" + key);
        // The key is written back so that sendDrawCMDMessage takes courseIndex and pageIndex from
        // it rather than from the current page.
        annotations.setDrawDataKey(key);
        // Strokes with more than 150 points go out in several cmd 8 messages. Exactly 150 points
        // still go out as one message.
        if (annotations.getData().size() > 150) {
            sendLongCmd8Message(annotations);
            return;
        }
        sendDrawCMDMessage(annotations, 8);
    }

    public void sendLongCmd8Message(Annotations annotations) {
        int size = annotations.getData().size();
        int pg = 150;
        // Splits the stroke into chunks of at most 150 points. For 320 points the chunks are
        // 0–150, 150–300 and 300–320, and the last one has pg = 20.
        for (int i = 0; i < size; i += 150) {
            if (i + 150 > size) {
                pg = size - i;
            }
            try {
                // Each chunk is a copy whose data is a subList view of the original list. The
                // original list must not be structurally changed while the chunks are serialized
                // on the IO thread.
                Annotations subAnnotations = annotations.copy();
                subAnnotations.setData(annotations.getData().subList(i, i + pg));
                // Only the final chunk keeps the original annotation id. Earlier chunks get fresh
                // lowercase UUIDs, so the original id arrives once the last part is sent.
                if (i + pg == size) {
                    subAnnotations.setId(annotations.getId());
                } else {
                    subAnnotations.setId(LiveRoomUtils.genUUID().toLowerCase());
                }
                sendDrawCMDMessage(subAnnotations, 8);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void sendCMD18Message(Annotations annotations) {
        sendDrawCMDMessage(annotations, 18);
    }

    @Override
    public void onResume() {
        if (liveProvider != null) {
            // Only roles 0 and 1 resume the live provider.
            if (LiveRoom.getInstance().getRole() == 0 || LiveRoom.getInstance().getRole() == 1) {
                liveProvider.resume();
            }
        }
    }

    @Override
    public void updateMirrorMode(boolean mirror) {
        if (liveProvider != null) {
            liveProvider.invokeOptionMethod(OptionMethod.SetMirrorMode, mirror);
        }
        // The mirror preference is stored even when there is no live provider.
        SPUtils.getInstance().put("classroom_mirror", mirror);
        mView.updateMirrorUI(LiveRoomUtils.isShowMirror(), mirror);
        VideoViewContext videoViewContext = getVideoViewContextByUserId(LiveRoom.getInstance().getUserId());
        if (videoViewContext == null) return;
        videoViewContext.showMirrorToast(mirror);
    }

    /**
     * 根据互相可见状态，停止或恢复拉取其他学生的音视频流
     */
    public void setAllStudentMute() {
        if (liveProvider == null) {
            return;
        }
        // This only applies when the local role is 1. Views with role 0 and the local user's own
        // view are never touched.
        if (LiveRoom.getInstance().getRole() != 1) {
            return;
        }
        Log.d("SnapshotDebug", "互相不可见: " + LiveRoom.getInstance().isStudentsInvisible());
        if (LiveRoom.getInstance().isStudentsInvisible()) {//互不可见
            for (VideoViewContext videoViewContext : videoViews) {
                if (videoViewContext.getRole() == 0 || LiveRoomUtils.isMySelf(videoViewContext)) {
                    continue;
                }
                // In invisible mode, peers whose platformState is not 1 lose both audio and video
                // pulls and are reported as not playing. Peers with platformState 1 keep their
                // streams.
                if (videoViewContext.getPlatformState() != 1) {
                    liveProvider.stopPullStream(ILiveProvider.StreamType.Audio, videoViewContext.getUuid());
                    liveProvider.stopPullStream(ILiveProvider.StreamType.Video, videoViewContext.getUuid());
                    videoViewContext.cancelVoiceView();
                    LViewUtils.setViewVisiblity(videoViewContext.getAgoraVideoView(), View.GONE);
                    UploadSnapshotManager.getInstance().updateRemotePlayStatus(videoViewContext.getUuid(),
                            false, false);
                } else {
                    UploadSnapshotManager.getInstance().updateRemoteStatus(
                            videoViewContext.getUuid(), videoViewContext.audioEnabled == 1, videoViewContext.videoEnabled == 1
                    );
                }
            }


        } else {//互相可见
            for (VideoViewContext videoViewContext : videoViews) {
                if (videoViewContext.getRole() == 0 || LiveRoomUtils.isMySelf(videoViewContext)){
                    continue;
                }
                // In demote mode no peer streams are pulled back.
                if (LiveRoom.getInstance().isDemoteMode()) {
                    continue;
                }
                // Audio is always pulled again. Video is pulled only when privacy (enableSecrecy)
                // is not 1.
                liveProvider.startPullStream(ILiveProvider.StreamType.Audio, videoViewContext.getUuid());
                if (videoViewContext.getVideoUser().getEnableSecrecy() != 1) {
                    // 未开启隐私模式时才拉取视频流
                    liveProvider.startPullStream(ILiveProvider.StreamType.Video, videoViewContext.getUuid());
                    LViewUtils.setViewVisiblity(videoViewContext.getAgoraVideoView(), videoViewContext.videoEnabled == 1 ? View.VISIBLE : View.GONE);
                }
                UploadSnapshotManager.getInstance().updateRemoteStatus(
                        videoViewContext.getUuid(), videoViewContext.audioEnabled == 1, videoViewContext.videoEnabled == 1);
            }


        }
    }

    public void setAgoraEnableVideoByCMD4(VideoViewContext videoViewContext, boolean change) {
        setAgoraEnableVideoByCMD4(videoViewContext, change, null);

    }

    /**
     * 按当前视频状态更新推拉流和视频视图的可见性
     */
    public void setAgoraEnableVideoByCMD4(VideoViewContext videoViewContext, boolean change, Boolean checked) {

        // The tablet flag is read before the null checks below, so mView and its activity must be
        // available on every call.
        boolean TAX_FIX_TABLET = mView.getActivity().getResources().getBoolean(R.bool.isTablet);
        // Push and pull switches happen only on an explicit change or in demote mode. Otherwise
        // only view visibility is updated.
        boolean doAction = change || LiveRoom.getInstance().isDemoteMode();// 前端是否执行开关操作
        if (videoViewContext == null || liveProvider == null || videoViewContext.getVideoUser() == null) {
            return;
        }
        boolean mute = videoViewContext.videoEnabled != 1;
        int studentStatus = videoViewContext.audioEnabled;
        LogUtils.dTag("Mute", videoViewContext.getUsername() + ", mute: " + mute + ", do: " + doAction);
        if (LiveRoomUtils.isMySelf(videoViewContext)) {
            if (doAction && LiveRoom.getInstance().getRoomInfo().getRoom().getCourseState() == 1) {
                // The push switch is deferred through the "init_process" condition task. It uses
                // the mute value captured now, even if the task runs later. The local view's
                // visibility is updated immediately either way.
                conditionBus.submit("init_process", new ConditionalTask(1) {
                    @Override
                    public void call(Map<Integer, Object> data) {
                        if (mute) {
                            liveProvider.stopPushStream(ILiveProvider.StreamType.Video);
                        } else {
                            liveProvider.startPushStream(ILiveProvider.StreamType.Video);
                        }

                    }
                });

            }
            LViewUtils.setViewVisiblity(videoViewContext.getAgoraVideoView(), mute ? View.GONE : View.VISIBLE);
        } else if (videoViewContext.getRole() != 1) {
            boolean remoteMute = mute || LiveRoom.getInstance().isDemoteMode();
            if (doAction) {
                // A non-null checked overrides the computed mute when deciding pull versus stop.
                // Visibility still follows remoteMute.
                boolean typeMute = checked == null ? remoteMute : checked;
                if (typeMute) {
                    liveProvider.stopPullStream(ILiveProvider.StreamType.Video, videoViewContext.getUuid());
                } else {
                    liveProvider.startPullStream(ILiveProvider.StreamType.Video, videoViewContext.getUuid());
                }
            }

            LViewUtils.setViewVisiblity(videoViewContext.getAgoraVideoView(), remoteMute ? View.GONE : View.VISIBLE);
            // This overrides the visibility set just above. Outside course state 1 the view is
            // always hidden.
            if (LiveRoom.getInstance().getRoomInfo().getRoom().getCourseState() == 1) {
                LViewUtils.setViewVisiblity(videoViewContext.getAgoraVideoView(), remoteMute ? View.GONE : View.VISIBLE);
            } else {
                LViewUtils.setViewVisiblity(videoViewContext.getAgoraVideoView(), View.GONE);
            }


        } else {
            boolean remoteMute = mute || LiveRoom.getInstance().isDemoteMode();
            // A role-1 viewer in invisible mode always stops pulling video from role-1 peers whose
            // platformState is not 1, whatever doAction is.
            if (LiveRoom.getInstance().isStudentsInvisible() && LiveRoom.getInstance().getRole() == 1 && videoViewContext.getPlatformState() != 1) {
                liveProvider.stopPullStream(ILiveProvider.StreamType.Video, videoViewContext.getUuid());
                LViewUtils.setViewVisiblity(videoViewContext.getAgoraVideoView(), View.GONE);
            }else{
                if (doAction) {
                    boolean typeMute = checked == null ? remoteMute : checked;
                    if (typeMute) {
                        liveProvider.stopPullStream(ILiveProvider.StreamType.Video, videoViewContext.getUuid());
                    } else {
                        liveProvider.startPullStream(ILiveProvider.StreamType.Video, videoViewContext.getUuid());
                    }
                }
                // The view is hidden when privacy is on, when the video is muted or in demote
                // mode, or on a non-tablet device when a role-1 viewer watches a peer whose
                // platformState is not 1.
                boolean mRemoveInVisible = (videoViewContext.getVideoUser() != null && videoViewContext.getVideoUser().getEnableSecrecy() == 1) || remoteMute || (!TAX_FIX_TABLET && LiveRoom.getInstance().getRole() == 1 && videoViewContext.getPlatformState() != 1);
                LViewUtils.setViewVisiblity(videoViewContext.getAgoraVideoView(), mRemoveInVisible ? View.GONE : View.VISIBLE);

            }

        }
    }


    public void setAgoraEnableAudioByCMD4(VideoViewContext videoViewContext, boolean change) {
        setAgoraEnableAudioByCMD4(videoViewContext, change, null);

    }


}
