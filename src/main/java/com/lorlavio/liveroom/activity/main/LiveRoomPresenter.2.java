package com.lorlavio.liveroom.activity.main;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ZipUtils;
import com.lorlavio.android.core.task.ConditionBus;
import com.lorlavio.android.core.task.ConditionalTask;
import com.lorlavio.android.datatrack.DataTracker;
import com.lorlavio.android.livestream.config.OptionMethod;
import com.lorlavio.android.livestream.provider.ILiveProviderContext;
import com.lorlavio.liveroom.LiveRoom;
import com.lorlavio.liveroom.activity.main.init.InitProcessor;
import com.lorlavio.liveroom.base.BasePresenter;
import com.lorlavio.liveroom.bean.ConfigBean;
import com.lorlavio.liveroom.bean.CoursewareInfo;
import com.lorlavio.liveroom.bean.HistoryMessage;
import com.lorlavio.liveroom.bean.ReportOptionBean;
import com.lorlavio.liveroom.bean.RoomInfo;
import com.lorlavio.liveroom.bean.TimerBean;
import com.lorlavio.liveroom.config.AppConfig;
import com.lorlavio.liveroom.http.bean.PPCommonBean;
import com.lorlavio.liveroom.http.observers.HttpBaseObserver;
import com.lorlavio.liveroom.http.observers.PPHttpObserver;
import com.lorlavio.liveroom.manager.SoundPoolPlayManager;
import com.lorlavio.liveroom.manager.UploadSnapshotManager;
import com.lorlavio.liveroom.rtm.RTMService;
import com.lorlavio.liveroom.service.LiveRoomService;
import com.lorlavio.liveroom.socket.SocketService;
import com.lorlavio.liveroom.socket.receive.CmdMessage13Content;
import com.lorlavio.liveroom.socket.receive.CmdMessage1Content;
import com.lorlavio.liveroom.socket.receive.Target;
import com.lorlavio.liveroom.socket.send.ChannelMessage;
import com.lorlavio.liveroom.stream.LiveProviderDelegate;
import com.fenlarix.component.http.http.RetrofitClient;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

public class LiveRoomPresenter extends BasePresenter implements LiveRoomContract.Presenter, ILiveProviderContext {
    public ConfigBean configBean;
    public int littleBoard;
    public boolean isRefreshCourseList = true;
    public CoursewareInfo coursewareInfo;
    LiveProviderDelegate liveProvider;
    public String historyCmdContent10;
    public CmdMessage13Content mediaContent;
    Timer countDownTimer, networkStateTimer;
    final LiveRoomService liveRoomService;
    SocketService socketService;
    private final LiveRoomContract.View mView;
    public InitProcessor initProcessor;
    private Integer agoraChannelProfile;
    private List<ReportOptionBean.Options> mReportOptions = new ArrayList<>();
    int currPage = 1;
    private RTMService rtmService;
    final ConditionBus conditionBus;
    private DemoteHelper demoteHelper;
    private SignalHelper signalHelper;
    private SoundPoolPlayManager soundPoolPlayManager;

    public void userPermissionControl(Integer coVideo, Integer enableChat, Integer grantBoard,
                                      Integer enableVideo, Integer grantMouse, Integer grantAudio,
                                      Integer grantHat, Integer enableAudio, Integer enableSecrecy) {
        if (LiveRoom.getInstance().getRoomInfo() == null
                || LiveRoom.getInstance().getRoomInfo().getUser() == null) {
            return;
        }
        String roomId = LiveRoom.getInstance().getRoomId();
        Long userId = LiveRoom.getInstance().getUserId();
        if (roomId != null && null != userId) {
            Map<String, Object> map = new HashMap<>();
            if (coVideo != null) {
                map.put("coVideo", coVideo == 0 ? 1 : 0);
            }
            if (enableChat != null) {
                map.put("enableChat", enableChat == 0 ? 1 : 0);
            }
            if (grantBoard != null) {
                map.put("grantBoard", grantBoard == 0 ? 1 : 0);
            }
            if (enableVideo != null) {
                map.put("enableVideo", enableVideo == 0 ? 1 : 0);
            }
            if (grantMouse != null) {
                map.put("grantMouse", grantMouse == 0 ? 1 : 0);
            }
            if (grantAudio != null) {
                map.put("grantAudio", grantAudio == 0 ? 1 : 0);
            }
            if (grantHat != null) {
                map.put("grantHat", grantHat == 0 ? 1 : 0);
            }
            if (enableAudio != null) {
                map.put("enableAudio", enableAudio == 0 ? 1 : 0);
            }
            if (enableSecrecy != null) {
                map.put("enableSecrecy", enableSecrecy == 0 ? 1 : 0);
            }
            String url = AppConfig.GATEWAY_HOST + "/api/v1/non-core/privilege/" + roomId + "/user/" + userId;
            liveRoomService.userPermissionControl(true, url, map)
                    .compose(RetrofitClient.getInstance().scheduleThread())
                    .subscribe(new HttpBaseObserver<PPCommonBean>() {

                        @Override
                        public void onSuccess(PPCommonBean bean) {
                            LogUtils.i(bean.toString());
                        }

                        @Override
                        public void onFaile(PPCommonBean bean) {
                            LogUtils.i(bean.toString());
                        }
                    });
        }
    }

    @Override
    public void onDestroy() {
        if (liveProvider != null) {
            liveProvider.leaveChannel();
            liveProvider.destroy();
            liveProvider = null;
        }
        mediaContent = null;
        historyCmdContent10 = "";
        rtmService.logoutRtm();
        rtmService.deInit();
        socketService.close();
        exitLiveRoom();
        EventBus.getDefault().unregister(this);
        ThreadUtils.cancel(ThreadUtils.getIoPool());
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (networkStateTimer != null) {
            networkStateTimer.cancel();
            networkStateTimer = null;
        }
        if (soundPoolPlayManager != null) {
            soundPoolPlayManager.Destroy();
            soundPoolPlayManager = null;
        }
        conditionBus.reset("init_process");
        conditionBus.reset("setup_remote_agora");
        initProcessor.destroy();
        signalHelper.destroy();
        UploadSnapshotManager.getInstance().initSnapShot();
    }

    public void sendZegoFlip(String page, String animation, String cmd) {
        if (StringUtils.isEmpty(page) && StringUtils.isEmpty(animation)) {
            return;
        }
        Map<String, Object> message = new HashMap<>();
        message.put("cmd", 9);
        Map<String, Object> content = new HashMap<>();
        content.put("courseIndex", coursewareInfo.getCurrentCourseIndex());
        content.put("pageIndex", currPage);
        content.put("pptAction", page);
        content.put("pptAnimation", animation);
        message.put("content", JSON.toJSONString(content));
        sendCmdMessage(message, cmd);
    }

    @Override
    public void sendTextMessage(String text) {
        if (StringUtils.isEmpty(text)) {
            return;
        }

        ChannelMessage channelMessage = new ChannelMessage();
        channelMessage.setCmd(1);    //文本消息命令码

        // 设置发送者
        channelMessage.setFromId(LiveRoom.getInstance().getUserId());

        // 设置目标对象
        Target target = new Target();
        target.setId(LiveRoom.getInstance().getRoomId()); // 设置目标ID
        target.setType("1"); // 设置目标类型
        channelMessage.setTarget(target);

        CmdMessage1Content content = new CmdMessage1Content();
        content.setText(text);
        content.setAccount(LiveRoom.getInstance().getUserName());
        channelMessage.setContent(content);

        String type = "ChannelMessage";
        if (LiveRoom.getInstance().getRoomInfo().getRoom().getCourseState() == 0) {
            type = "PrivateMessage";
        }
        socketService.sendMessage(type, channelMessage.toJson(), os -> LogUtils.i("call"));
    }

    /**
     * 设置课程时间
     */
    private void setRoomInfo(RoomInfo roomInfo) {
        setRoomState(roomInfo.getRoom().getCourseState());
        mView.setRoomInfo(roomInfo);
        if (roomInfo.getRoom().getCourseState() == 1) {
            long serverTime = roomInfo.getRoom().getStartTime();
            long localInterval = System.currentTimeMillis() - serverTime;
            if (localInterval < 0) {
                // 防止本地时间比服务器时间小
                mView.setRoomTime(0);
            } else {
                mView.setRoomTime(System.currentTimeMillis() - serverTime);
            }
        }
    }

    private void handleTimer(TimerBean data) {
        switch (data.getTimerType()) {
            case 1:
            case 2:
                mView.showTimer(data.getTimerType(), data.getTimerStart(), data.getTimerLength(),
                        data.getPositionX(), data.getPositionY());
                break;
            default:
        }
    }

    private void getCoursewareList(boolean isRefresh) {
        String roomId = LiveRoom.getInstance().getRoomId();
        if (roomId == null) {
            return;
        }
        DataTracker.log("COURSEWARE_REQ");
        liveRoomService.getCoursewareList(roomId)
                .compose(RetrofitClient.getInstance().scheduleThread())
                .subscribe(new PPHttpObserver<CoursewareInfo>("/eduroom/live/" + roomId + "/courseware/list") {

                    @Override
                    public void onSuccess(@NonNull PPCommonBean<CoursewareInfo> bean) {
                        onLoadCoursewareInfo(bean.getData(), isRefresh);
                        DataTracker.log("COURSEWARE_REQ_OK", null, Collections.singletonMap("duration", bean.elapsedTime));
                    }

                    @Override
                    public void onFailure(@NonNull PPCommonBean<CoursewareInfo> bean) {
                        LogUtils.i(bean.toString());
                        mView.loadCourseWare(null, null, null);
                        mView.showError(bean.getMessage(), bean.getCode(), 103);
                        Map<String, Object> p = new HashMap<>();
                        p.put("reason", bean);
                        p.put("duration", bean.elapsedTime);
                        DataTracker.log("COURSEWARE_REQ_FAIL", null, p);
                    }
                });
    }


    private void onLoadCoursewareInfo(CoursewareInfo coursewareInfo, boolean isRefresh) {
        boolean isNotEmpty = coursewareInfo.getCurrentCourseIndex() == 0;
        this.coursewareInfo = coursewareInfo;
        if (isRefresh || isNotEmpty) {
            if (littleBoard == 0 || littleBoard == 1) {
                isRefreshCourseList = true;
                mView.loadCourseWare(coursewareInfo, coursewareInfo.getCurrentCourseIndex(), null);
                isRefreshCourseList = false;
            } else {
                dealLittleBoardCmd(1);
                initProcessor.markProcess(4, 1);
            }
        }
    }


    public void getConfig() {
        String roomId = LiveRoom.getInstance().getRoomId();
        if (roomId == null) {
            return;
        }
        Long userId = LiveRoom.getInstance().getUserId();
        String mobileVersion = DeviceUtils.getSDKVersionName();
        String mobileModel = DeviceUtils.getManufacturer() + " " + DeviceUtils.getModel();
        String url = AppConfig.GATEWAY_HOST + "/api/v1/non-core/config/info";
        liveRoomService.getConfig(url, roomId, String.valueOf(userId), mobileModel, mobileVersion)
                .compose(RetrofitClient.getInstance().scheduleThread())
                .subscribe(new PPHttpObserver<ConfigBean>("/api/v1/non-core/config/info") {

                    @Override
                    public void onSuccess(@NonNull PPCommonBean<ConfigBean> bean) {

                        configBean = bean.getData();
                        if (bean.getData() != null) {
                            SPUtils.getInstance().put("enter_classroom_timeout", configBean.enterRoomTimeout * 1000L);
                            mView.configCallBack(bean.getData());
                            ConfigBean.AgoraConfig agoraConfig = bean.getData().agora;
                            if (agoraConfig != null && agoraConfig.channelProfile != null) {
                                agoraChannelProfile = agoraConfig.channelProfile;
                                if (liveProvider != null) {
                                    liveProvider.invokeOptionMethod(OptionMethod.SetChannelProfile, agoraConfig.channelProfile);
                                }
                            }
                        }

                        if (configBean != null && configBean.latestSignal) {
                            conditionBus.submit("init_process", new ConditionalTask(1) {
                                @Override
                                public void call(Map<Integer, Object> params) {
                                    signalHelper.startSignalLoop(configBean.pollingInterval * 1000L);
                                }
                            });
                        }

                        if (configBean != null && configBean.demote != null) {
                            demoteHelper.updateConfig(configBean.demote);
                        }
                    }
                });
    }

    public void getTeacherConfig() {
        String roomId = LiveRoom.getInstance().getRoomId();
        if (roomId == null) {
            return;
        }
        DataTracker.getConfigServerTime();
        Long userId = LiveRoom.getInstance().getUserId();
        String mobileVersion = DeviceUtils.getSDKVersionName();
        String mobileModel = DeviceUtils.getManufacturer() + " " + DeviceUtils.getModel();
        String url = AppConfig.GATEWAY_HOST + "/api/v1/non-core/config/info";
        liveRoomService.getConfig(url, roomId, String.valueOf(userId), mobileModel, mobileVersion)
                .compose(RetrofitClient.getInstance().scheduleThread())
                .subscribe(new PPHttpObserver<ConfigBean>("/api/v1/non-core/config/info") {
                    @Override
                    public void onSuccess(@NonNull PPCommonBean<ConfigBean> bean) {

                        configBean = bean.getData();
                        // 这里请求到 老师教室异常接口
                        if (configBean != null && configBean.teacherLate != null) {
                            LogUtils.i("teacherLateDebug: " + configBean.teacherLate);
                            mView.handleTeacherLateDialog(configBean.teacherLate);
                        }
                        // 这里请求到 老师教室异常接口 逻辑完结
                        if (configBean != null) {
                            boolean isTeacher = LiveRoom.getInstance().getRole() == 1;
                            mView.setHelpVisibility(configBean.studentTicketEnable && isTeacher);
                        }
                    }
                });
    }



    public void getReportOption() {
        String roomId = LiveRoom.getInstance().getRoomId();
        if (roomId == null) {
            return;
        }

        String url = AppConfig.GATEWAY_HOST + "/api/v1/non-core/ticket/" + roomId + "/options";
        liveRoomService.getReportOption(url, 1)
                .compose(RetrofitClient.getInstance().scheduleThread())
                .subscribe(new PPHttpObserver<ReportOptionBean>("/api/v1/non-core/ticket/{roomId}/options") {

                    @Override
                    public void onSuccess(@NonNull PPCommonBean<ReportOptionBean> bean) {
                        if (bean.isSuccess() && bean.getData() != null) {
                            mReportOptions = bean.getData().options;
                        }
                    }
                });
    }

    /**
     * 课件下载器
     */
    public void unityDownLoadFromUrl(ConfigBean configBean) {
        String url = configBean.getUnity().getFileUrl();
        if (!StringUtils.isTrimEmpty(url) && url.contains("/") && url.contains(".")) {
            String unityFilePath = PathUtils.getExternalAppFilesPath() + "/unity/download/";
            Boolean showLoadingDialog = false;//是否需要loading框
            liveRoomService.downLoadFromUrl(showLoadingDialog, url)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ResponseBody>() {
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {
                            LogUtils.e("课件下载中...");
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            LogUtils.e("文件下载失败 url=" + url + "  error=" + e);
                        }

                        @Override
                        public void onComplete() {
                            LogUtils.e("文件下载完成");

                        }

                        @Override
                        public void onNext(@NonNull ResponseBody responseBody) {
                            LogUtils.e("下载完成...");
                            Observable.<String>create(emitter ->
                                    {
                                        if (FileUtils.isFileExists(unityFilePath + "UnityClassIn.zip")) {
                                            FileUtils.delete(unityFilePath + "UnityClassIn.zip");
                                        }
                                        FileIOUtils.writeFileFromIS(unityFilePath + "UnityClassIn.zip", responseBody.byteStream(), true,
                                                d -> {
                                                    if (d == 1.0) {
                                                        emitter.onNext("已完成");
                                                    }
                                                });
                                    }
                            )
                                    .subscribeOn(Schedulers.io())
                                    .unsubscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Observer<String>() {
                                        @Override
                                        public void onSubscribe(@NonNull Disposable d) {
                                        }

                                        @Override
                                        public void onNext(@NonNull String s) {
                                            if (!(mView == null)) {
                                                LogUtils.e("=====当前课件解压中...");
                                                try {
                                                    String unureZipPath = mView.getActivity().getFilesDir().getAbsolutePath() + "/unity_bridge";
                                                    if (FileUtils.isFileExists(unureZipPath))
                                                        FileUtils.delete(unureZipPath);
                                                    if (entriesStayInDir(unureZipPath, ZipUtils.getFilesPath(unityFilePath + "UnityClassIn.zip"))) {
                                                        ZipUtils.unzipFile(unityFilePath + "UnityClassIn.zip", unureZipPath);//解压创建文件
                                                    }
                                                    if (FileUtils.isFileExists(unityFilePath + "UnityClassIn.zip"))
                                                        FileUtils.delete(unityFilePath + "UnityClassIn.zip");
                                                    SPUtils.getInstance().put("unity_zip_name", configBean.getUnity().getMd5Value());
                                                } catch (IOException ignored) {
                                                    ignored.printStackTrace();
                                                }
                                            }
                                        }

                                        @Override
                                        public void onError(@NonNull Throwable e) {

                                        }

                                        @Override
                                        public void onComplete() {

                                        }
                                    });
                        }
                    });
        }
    }

    private static boolean entriesStayInDir(String dir, List<String> entries) throws IOException {
        if (entries == null) return true;
        String base = new File(dir).getCanonicalPath() + File.separator;
        for (String entry : entries) {
            String target = new File(dir, entry).getCanonicalPath() + File.separator;
            if (!target.startsWith(base)) return false;
        }
        return true;
    }

    /**
     * bridge文件下载器
     */
    public void bridgeFileDownLoadFromUrl(String url, String path) {
        if (StringUtils.isTrimEmpty(url)) return;
        Boolean showLoadingDialog = false;//是否需要loading框
        liveRoomService.downLoadFromUrl(showLoadingDialog, url)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(@NonNull ResponseBody responseBody) {
                        ThreadUtils.executeByIo(new ThreadUtils.Task<Object>() {

                            @Override
                            public Object doInBackground() throws Throwable {
                                if (FileUtils.isFileExists(path)) FileUtils.delete(path);
                                FileIOUtils.writeFileFromIS(path,
                                        responseBody.byteStream(), true, d -> {

                                        });
                                return null;
                            }

                            @Override
                            public void onSuccess(Object result) {
                                SPUtils.getInstance().put("bridge_name", configBean.getBridge().getMd5());
                            }

                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onFail(Throwable t) {

                            }
                        });
                    }
                });
    }



    private void getMessageHistory() {
        final String roomId = LiveRoom.getInstance().getRoomId();
        if (roomId == null) {
            return;
        }
        liveRoomService.getMessageHistory(roomId).compose(RetrofitClient.getInstance().scheduleThread())
                .subscribe(new HttpBaseObserver<PPCommonBean<HistoryMessage>>() {

                    @Override
                    public void onSuccess(PPCommonBean<HistoryMessage> bean) {
                        if (liveRoomIsAlive()) {
                            addHistoryMessage(bean.getData());
                        }
                    }

                    @Override
                    public void onFaile(PPCommonBean bean) {
                        mView.showError(bean.getMessage(), bean.getCode(), 104);
                    }
                });
    }

}
