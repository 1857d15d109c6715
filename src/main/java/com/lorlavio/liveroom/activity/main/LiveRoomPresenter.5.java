package com.lorlavio.liveroom.activity.main;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ZipUtils;
import com.lorlavio.android.datatrack.DataTracker;
import com.lorlavio.android.livestream.provider.ILiveProviderContext;
import com.lorlavio.liveroom.LiveRoom;
import com.lorlavio.liveroom.R;
import com.lorlavio.liveroom.activity.main.init.InitProcessor;
import com.lorlavio.liveroom.base.BasePresenter;
import com.lorlavio.liveroom.bean.AnnotationData;
import com.lorlavio.liveroom.bean.Annotations;
import com.lorlavio.liveroom.bean.Courseware;
import com.lorlavio.liveroom.bean.RoomInfo;
import com.lorlavio.liveroom.config.AppConfig;
import com.lorlavio.liveroom.http.bean.PPCommonBean;
import com.lorlavio.liveroom.http.bean.PPRoomInitInfo;
import com.lorlavio.liveroom.http.bean.PPUploadUrlResponse;
import com.lorlavio.liveroom.http.observers.PPHttpObserver;
import com.lorlavio.liveroom.service.LiveRoomService;
import com.lorlavio.liveroom.socket.SocketService;
import com.lorlavio.liveroom.socket.entity.SocketEndpoint;
import com.lorlavio.liveroom.socket.receive.BaseAckMessage;
import com.lorlavio.liveroom.socket.receive.CmdMessage18Content;
import com.lorlavio.liveroom.socket.receive.CmdMessage20Content;
import com.lorlavio.liveroom.socket.receive.CmdMessage24Content;
import com.lorlavio.liveroom.socket.receive.CmdMessage32;
import com.lorlavio.liveroom.socket.receive.CmdMessage33;
import com.lorlavio.liveroom.socket.receive.CmdMessage34;
import com.lorlavio.liveroom.socket.receive.CmdMessage35;
import com.lorlavio.liveroom.socket.receive.CmdMessage9Content;
import com.lorlavio.liveroom.socket.send.AuthMessage;
import com.lorlavio.liveroom.socket.send.SubscribeMessage;
import com.lorlavio.liveroom.socket.send.SubscribeRoom;
import com.lorlavio.liveroom.view.ReserveVideoViewContext;
import com.lorlavio.liveroom.view.VideoViewContext;
import com.fenlarix.component.http.http.RetrofitClient;

import im.zego.zegoexpress.ZegoExpressEngine;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.socket.client.Ack;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public class LiveRoomPresenter extends BasePresenter implements LiveRoomContract.Presenter, ILiveProviderContext {

    private DemoteHelper demoteHelper;
    final LiveRoomService liveRoomService;

    private final LiveRoomContract.View mView;

    public InitProcessor initProcessor;

    SocketService socketService;

    private VideoViewContext teacherVideoViewContext;
    public ReserveVideoViewContext teacherReserveView;

    /**
     * Plays a reward effect for the given reward type. Types other than 1, 2 and 999 are ignored.
     * Medals and stars only animate and play sound when the new count is above the one already
     * shown, so a repeated or lower count just resyncs the number silently. Hearts always animate.
     */
    private void playAnimation(CmdMessage24Content response, VideoViewContext videoView, CmdMessage24Content.RewardBean bean) {
        switch (response.type) {
            case 1:
                if (videoView.getMedalNum() < bean.count) {
                    if (response.reward != null && response.reward.size() > 0) {
                        videoView.playLottieAnimation("prise", response.reward.get(0).resourceId);
                    } else {
                        videoView.playLottieAnimation("prise");
                    }
                    playSound("priseVoiceId");
                }
                // The count is stored even when it did not grow, so a lower server count
                // overwrites the local one.
                videoView.setMedalNum(bean.count);
                break;
            case 2:
                videoView.playLottieAnimation("heart");
                playSound("priseVoiceId");
                break;
            case 999:
                if (videoView.getStarCount() < bean.count) {
                    if (response.reward != null && response.reward.size() > 0) {
                        videoView.playLottieAnimation("star", response.reward.get(0).resourceId);
                    } else {
                        videoView.playLottieAnimation("star");
                    }
                    playSound("starVoiceId");
                }
                videoView.setStarNum(bean.count);
                break;
        }
    }

    /**
     * Applies a timer command: state 1 shows, 2 hides and 3 moves the timer. Any other state does
     * nothing. A message without data is dropped, even for a hide.
     */
    private void processTimer(CmdMessage20Content cmdMessage20) {
        if (cmdMessage20 == null || cmdMessage20.getData() == null) {
            return;
        }

        int timerId = cmdMessage20.getType();

        int timerState = cmdMessage20.getState();

        CmdMessage20Content.DataBean dataBean = cmdMessage20.getData();

        switch (timerState) {
            case 1:
                // 显示
                mView.showTimer(timerId, dataBean.getTimerStart(), dataBean.getTimerLength());
                break;
            case 2:
                // 隐藏
                mView.hideTimer(timerId);
                break;
            case 3:
                // 移动
                mView.moveTimer(dataBean.getPositionX(), dataBean.getPositionY());
                break;
        }
    }

    public void handleCmd(CmdMessage32 message32) {
        if (message32 == null || StringUtils.isTrimEmpty(message32.content)) {
            return;
        }

        // Type 1 shows the snapshot at sceneUrl. Every other type removes it.
        CmdMessage32.VideoShotBean videoShotBean = JSON.parseObject(message32.content, CmdMessage32.VideoShotBean.class);
        // 上报/移除当前截屏图片
        handleVideoShot(videoShotBean.type == 1, videoShotBean.sceneUrl);
    }

    public void handleCmd(CmdMessage33 message33) {
        if (message33 == null || StringUtils.isTrimEmpty(message33.content)) {
            return;
        }

        CmdMessage33.DemoteBean demoteBean = JSON.parseObject(message33.content, CmdMessage33.DemoteBean.class);
        if (demoteBean == null) {
            return;
        }
        // Type 1 only affects users whose id is in entity.userId. Other students in the room
        // ignore it.
        if (demoteBean.type == 1) {
            // 临时下讲协议
            if (demoteBean.entity == null || !demoteBean.entity.userId.contains(LiveRoom.getInstance().getUserId()))
                return;
            // The prompt is shown before demotion starts. Re-enabling stops demotion and only
            // shows a toast.
            if (demoteBean.entity.demoteStatus) {
                // 下讲
                demoteHelper.showPromptDialog();
                demoteHelper.startDemote();
            } else {
                demoteHelper.stopDemote();
                ToastUtils.make().setGravity(Gravity.CENTER, 0, 0).show(R.string.demote_dialog_opened_teacher_video);
            }
        } else if (demoteBean.type == 2) {

            //设备检测
            Log.e("onChannelMessage: ", "type = 2");
            // Device-detection messages without a state are ignored.
            if (demoteBean.state == null) {
                return;
            }

            // The reserve view and the live teacher view both get the same state. Either one may
            // be absent, and that is logged rather than treated as an error.
            if (teacherReserveView != null) {
                teacherReserveView.setDeviceDetecting();
            } else {
                Log.e("onChannelMessage: ", "set teacherReserveView == null");
            }
            if (teacherVideoViewContext != null) {
                teacherVideoViewContext.setDeviceDetecting();
            } else {
                Log.e("onChannelMessage: ", "set teacherVideoViewContext == null");
            }

        } else if (demoteBean.type == 3) {

            //老师进入上课
            if (teacherReserveView != null) {
                teacherReserveView.setTeacherEntering();
            } else {
                Log.e("onChannelMessage: ", "set teacherReserveView == null");
            }
            if (teacherVideoViewContext != null) {
                teacherVideoViewContext.setTeacherEntering();
            } else {
                Log.e("onChannelMessage: ", "set teacherVideoViewContext == null");
            }

        } else if (demoteBean.type == 4) {

            //老师进入上课完成
            if (teacherReserveView != null) {
                teacherReserveView.setTeacherEnteringFinish();
            } else {
                Log.e("onChannelMessage: ", "set teacherReserveView == null");
            }
            if (teacherVideoViewContext != null) {
                teacherVideoViewContext.setTeacherEnteringFinish();
            } else {
                Log.e("onChannelMessage: ", "set teacherVideoViewContext == null");
            }

        }

    }

    public void handleCmd(CmdMessage35 message35) {
        mView.onReceiveMessage(message35);
    }

    public void handleCmd(CmdMessage34 message34) {
        if (message34 == null || StringUtils.isTrimEmpty(message34.content)) {
            return;
        }
        // 上传sdk日志
        CmdMessage34.UploadBean uploadBean = JSON.parseObject(message34.content, CmdMessage34.UploadBean.class);
        if (uploadBean == null) {
            return;
        }
        if (uploadBean.data != null && !TextUtils.isEmpty(uploadBean.data.ticketId)) {
            Log.e("SnapshotDebug", "ticketId: " + uploadBean.data.ticketId);
            // 上报zego ticketId
            sendSnapshotInfo(uploadBean.data.ticketId);
        }
        // The ticketId report above runs for every upload message. The log zip and upload only run
        // for type 1.
        if (uploadBean.type == 1) {
            // 开始上传zego sdk日志
            ZegoExpressEngine.submitLog();
            // 压缩文件名: log-yyyyMMddHHmmss.zip, 文件用完须删除
            List<File> zipFiles = new ArrayList<>();
            // 1. 压缩文件, 同时获取上传地址
            final Observable<Pair<String, String>> procObservable =
                    Observable.zip(Observable.<String>create(emitter -> {
                        // The file is named log-yyyyMMddHHmmss.zip using the device locale, so
                        // repeated requests in different seconds do not collide.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
                        File srcFile = mView.getActivity().getExternalFilesDir("");
                        if (srcFile == null) {
                            emitter.onError(new Throwable("getExternalFilesDir failed"));
                            return;
                        }
                        // The zip is written next to the external files dir, not inside it, so the
                        // archive is never part of the folder being zipped.
                        File desFile = new File(srcFile.getParentFile(), "log-" + sdf.format(new Date()) + ".zip");
                        LogUtils.d("handleCmd 34 >> zip file : srcFile=" + srcFile.getAbsolutePath() + ", desFile=" + desFile.getAbsolutePath());
                        if (ZipUtils.zipFile(srcFile, desFile)) {
                            // Only a successfully written zip is recorded, so the cleanup below
                            // deletes only files that exist.
                            zipFiles.add(desFile);
                            emitter.onNext(desFile.getAbsolutePath());
                        } else {
                            emitter.onError(new Throwable("zip file failed"));
                        }
                    }), liveRoomService.getUploadUrl(AppConfig.GATEWAY_HOST + "/api/v1/non-core/config/upload/signUrl",
                            LiveRoom.getInstance().getRoomId(), LiveRoom.getInstance().getUserId(), "zip"),
                            (zipFilePath, urlBean) -> new Pair<>(zipFilePath, ((PPUploadUrlResponse) urlBean.getData()).signUrl));
            // 2. 上传文件
            procObservable.flatMap(filePathPair -> {
                LogUtils.d("handleCmd 34 >> upload file : zipFilePath=" + filePathPair.first + ", signUrl=" + filePathPair.second);
                // The zip is sent as raw octet-stream to the signed URL.
                return liveRoomService.upLoadToUrl(RequestBody.create(new File(filePathPair.first), MediaType.parse("application/octet-stream")),
                        filePathPair.second);
            }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                    .doOnError(throwable -> LogUtils.e("handleCmd 34 >> upload file failed" + throwable))
                    .doOnComplete(() -> LogUtils.d("handleCmd 34 >> upload file success"))
                    .doFinally(() -> {
                        LogUtils.d("handleCmd 34 >> upload file finally");
                        // 3. 删除文件
                        zipFiles.forEach(File::delete);
                    })
                    .subscribe();
        }
    }

    /**
     * Shows, hides or moves the laser pointer over the whiteboard video. Show "1" means visible.
     * Any other value hides it.
     */
    private void realTimeLaserPointer(CmdMessage18Content cmdMessage18) {
        //激光笔状态为false
        if (!cmdMessage18.getShow().equals("1")) {
            // The offset is reset on hide, so the next show does not flash at the old position
            // before coordinates arrive.
            mView.getLaserPointer().setTranslationX(0);
            mView.getLaserPointer().setTranslationY(0);
            mView.getLaserPointer().setVisibility(View.GONE);
            return;
        } else {
            //显示激光笔
            mView.getLaserPointer().setVisibility(View.VISIBLE);
        }
        // A visible pointer with no annotation data keeps its last position.
        if (cmdMessage18.getAnnotations() == null) {
            return;
        }

        Annotations annotations = cmdMessage18.getAnnotations();
        // Size is read at message time, so the pointer follows the current whiteboard layout.
        int mH = mView.getWhiteBoardVideo().getHeight();
        int mW = mView.getWhiteBoardVideo().getWidth();
        if (annotations.getData() == null || annotations.getData().size() == 0 || annotations.getData().get(0) == null) {
            return;
        }
        try {
            // X and Y are fractions of the whiteboard size. The pointer's half size is subtracted
            // so its centre lands on the point. For example, x=0.5, width 1000 and pointer width
            // 40 give 500-20=480. The half size uses integer division. Unparsable coordinates
            // leave the pointer where it was.
            mView.getLaserPointer().setTranslationX(Float.parseFloat(((AnnotationData) annotations.getData().get(0)).getX()) * mW - (mView.getLaserPointer().getWidth() / 2));
            mView.getLaserPointer().setTranslationY(Float.parseFloat(((AnnotationData) annotations.getData().get(0)).getY()) * mH - (mView.getLaserPointer().getHeight() / 2));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Order matters here. The current session is torn down first, theme resources are reloaded,
     * and the activity is refreshed before init starts again.
     */
    public void reJoinRoom(boolean isTeacherRoom) {
        DataTracker.log("REFLESH_CLASS");
        onDestroy();
        getThemeResList();
        mView.reFreshActivity();
        startInitProcess(isTeacherRoom);
    }

    private void socketAuth(boolean reconnect) {
        socketAuth(reconnect, null);
    }

    /**
     * Subscription only happens after a successful Auth ack. A failed or empty ack stops the chain
     * with nothing but a log.
     */
    private void socketAuth(boolean reconnect, String initId) {
        Long userId = LiveRoom.getInstance().getUserId();
        String username = LiveRoom.getInstance().getUserName();
        String token = LiveRoom.getInstance().getUserToken();
        String roomId = LiveRoom.getInstance().getRoomId();

        AuthMessage authMessage = new AuthMessage(userId, username, token, roomId);

        socketService.sendMessage("Auth", authMessage.toJson(), new Ack() {
            @Override
            public void call(Object... args) {
                LogUtils.i("socketAuth=" + args);
                if (args != null && args.length > 0) {
                    BaseAckMessage ackMessage = BaseAckMessage.parseToObject(args[0]);
                    if (ackMessage.isSuccess()) {
                        socketSubscribe(reconnect, initId);
                    }
                }
            }
        }, false);
    }

    /**
     * Subscribes to the current room. Nothing is sent until room info is loaded. The room id must
     * be numeric, because it is parsed as a long.
     */
    private void socketSubscribe(boolean reconnect, String initId) {
        RoomInfo roomInfo = LiveRoom.getInstance().getRoomInfo();
        if (roomInfo == null) {
            return;
        }

        Long userId = LiveRoom.getInstance().getUserId();
        String roomId = LiveRoom.getInstance().getRoomId();

        List<SubscribeRoom> listSubscribeRoom = new ArrayList<>();
        listSubscribeRoom.add(new SubscribeRoom(Long.parseLong(roomId), roomInfo.getRoom().getRoomName()));
        SubscribeMessage subscribeMessage = new SubscribeMessage(userId, listSubscribeRoom);

        DataTracker.log("SIGNAL_SUB");
        // The duration reported with SIGNAL_SUB_OK is measured from sending Subscribe to receiving
        // its ack.
        final long startTime = SystemClock.elapsedRealtime();
        socketService.sendMessage("Subscribe", subscribeMessage.toJson(), new Ack() {
            @Override
            public void call(Object... args) {
                Map<String, Object> extras = new HashMap<>();
                SocketEndpoint endpoint = socketService.getEndpoint();
                if (endpoint != null) {
                    extras.put("url", endpoint.address);
                }
                extras.put("duration", SystemClock.elapsedRealtime() - startTime);
                DataTracker.log("SIGNAL_SUB_OK", null, extras);

                // Room state is fetched on every ack, even an empty or failed one.
                getRoomInitInfo();
                if (args != null && args.length > 0) {
                    // Only the init run that sent this subscribe is advanced. Acks from an earlier
                    // run do not mark the current one.
                    if (TextUtils.equals(initId, initProcessor.getInitId()))
                        initProcessor.markProcess(2, 1);
                    BaseAckMessage ackMessage = BaseAckMessage.parseToObject(args[0]);
                    // Login is flagged as successful once any ack arrives, whatever it contains.
                    socketService.setLoginSuccess(true);
                    // Medals are loaded only on the first subscribe, not on reconnects.
                    if (ackMessage != null && ackMessage.isSuccess() && !reconnect) {
                        getMedal();
                    }
                    if (!ackMessage.isSuccess()) {
                        extras.put("reason", Arrays.toString(args));
                        DataTracker.log("SIGNAL_SUB_FAIL", null, extras);
                    }
                }
            }
        }, false);
    }

    // 获取房间信息
    private void getRoomInitInfo() {
        // Resyncs the room after subscribe: rewards, video-wall stage, teacher video, timer and
        // snapshot. An empty sceneUrl hides the snapshot.
        liveRoomService.getRoomInitInfo(AppConfig.GATEWAY_HOST + "/api/v1/non-core/room/" + LiveRoom.getInstance().getRoomId() + "/info")
                .compose(RetrofitClient.getInstance().scheduleThread())
                .subscribe(new PPHttpObserver<PPRoomInitInfo>("/api/v1/non-core/room/roomid/info") {
                    @Override
                    public void onSuccess(PPCommonBean<PPRoomInitInfo> bean) {
                        // 处理奖励信息
                        handleReward(bean.getData().reward);
                        // 面板状态和当前服务器状态校验
                        updateVideoWallStateList(bean.getData().stage);

                        // 老师视频同步
                        handleVideoState(bean.getData().room.avSubscribe);

                        //处理计时器
                        handleTimer(bean.getData().timer);

                        // 处理当前截屏图片
                        handleVideoShot(!TextUtils.isEmpty(bean.getData().sceneUrl), bean.getData().sceneUrl);
                    }
                });
    }

    private void handleVideoShot(boolean isShow, String url) {
        mView.updateVideoShot(isShow, url);
    }

    /**
     * Downloads a Cocos courseware zip and writes it to cocosFileName + ".zip". It is then
     * unzipped into cocosFileName, the zip is deleted, and the local copy is loaded. Every failure
     * path calls loadLocalCocos(false, ...). UI calls are skipped once the room is gone, but
     * telemetry is always logged.
     */
    public void downLoadFromUrl(Courseware cocosCourseware, CmdMessage9Content cmdMessage9Content, String cocosFileName) {
        DataTracker.log("COURSEWARE_COCOS_PRELOAD");
        final String url = cocosCourseware.getOriginUrl();
        final Map<String, Object> extras = new HashMap<>();
        extras.put("url", url);
        final long startTime = SystemClock.elapsedRealtime();
        Observer<ResponseBody> observer = new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
                if (liveRoomIsAlive()) {
                    mView.showLoading(true, "当前课件下载中...");
                }
            }

            @Override
            public void onNext(ResponseBody responseBody) {

                if (liveRoomIsAlive()) {
                    mView.showLoading(true, "下载完成...");
                }

                Observable
                        .<String>create(emitter -> FileIOUtils.writeFileFromIS(cocosFileName + ".zip", responseBody.byteStream(), true, progress -> {
                            if (progress == 1.0 && liveRoomIsAlive()) {
                                mView.getActivity().runOnUiThread(() -> mView.showLoading(false, ""));
                                emitter.onNext("已完成");
                            }
                        }))
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<String>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(String s) {
                                if (liveRoomIsAlive()) {
                                    mView.showLoading(true, "当前课件解压中...");
                                    try {
                                        // The zip is deleted only after it has been extracted.
                                        ZipUtils.unzipFile(cocosFileName + ".zip", cocosFileName);
                                        if (FileUtils.isFileExists(cocosFileName + ".zip")) {
                                            FileUtils.delete(cocosFileName + ".zip");
                                        }
                                        if (liveRoomIsAlive()) {
                                            mView.showLoading(true, "文件解压成功");
                                            // The loading overlay is hidden after the local Cocos
                                            // content is handed to the view.
                                            mView.loadLocalCocos(true, cocosCourseware, cmdMessage9Content, cocosFileName);
                                            mView.showLoading(false, "");
                                        }
                                        extras.put("duration", SystemClock.elapsedRealtime() - startTime);
                                        DataTracker.log("COURSEWARE_COCOS_PRELOAD_OK", null, extras);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        if (liveRoomIsAlive()) {
                                            mView.showLoading(false, "");
                                            mView.loadLocalCocos(false, cocosCourseware, cmdMessage9Content, cocosFileName);
                                        }
                                        extras.put("duration", SystemClock.elapsedRealtime() - startTime);
                                        extras.put("reason", e.getLocalizedMessage());
                                        DataTracker.log("COURSEWARE_COCOS_PRELOAD_FAIL", null, extras);
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                if (liveRoomIsAlive()) {
                                    mView.showLoading(false, "");
                                    mView.loadLocalCocos(false, cocosCourseware, cmdMessage9Content, cocosFileName);
                                }
                                extras.put("duration", SystemClock.elapsedRealtime() - startTime);
                                extras.put("reason", e.getLocalizedMessage());
                                DataTracker.log("COURSEWARE_COCOS_PRELOAD_FAIL", null, extras);
                            }

                            @Override
                            public void onComplete() {
                                if (liveRoomIsAlive()) {
                                    mView.showLoading(false, "");
                                }
                            }
                        });
            }

            @Override
            public void onError(Throwable e) {
                if (liveRoomIsAlive()) {
                    LogUtils.e("文件下载失败 url=" + url + "  error=" + e);
                    ToastUtils.showShort("文件下载失败");
                    mView.showLoading(false, "");
                    mView.loadLocalCocos(false, cocosCourseware, cmdMessage9Content, cocosFileName);
                }
                extras.put("duration", SystemClock.elapsedRealtime() - startTime);
                extras.put("reason", e.getLocalizedMessage());
                DataTracker.log("COURSEWARE_COCOS_PRELOAD_FAIL", null, extras);
            }

            @Override
            public void onComplete() {
                if (liveRoomIsAlive()) {
                    mView.showLoading(false, "");
                }
            }
        };
        liveRoomService.downLoadFromUrl(false, url)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }


}
