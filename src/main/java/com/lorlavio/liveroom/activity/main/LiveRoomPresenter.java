package com.lorlavio.liveroom.activity.main;

import android.os.CountDownTimer;
import android.os.SystemClock;
import android.view.View;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.LogUtils;
import com.lorlavio.android.core.task.ConditionBus;
import com.lorlavio.android.core.task.Options;
import com.lorlavio.android.datatrack.DataTracker;
import com.lorlavio.android.livestream.config.OptionMethod;
import com.lorlavio.android.livestream.model.AppStats;
import com.lorlavio.android.livestream.model.UserStats;
import com.lorlavio.android.livestream.provider.ILiveProviderContext;
import com.lorlavio.liveroom.LiveRoom;
import com.lorlavio.liveroom.activity.main.init.InitProcessor;
import com.lorlavio.liveroom.activity.main.init.ProgressItem;
import com.lorlavio.liveroom.base.BasePresenter;
import com.lorlavio.liveroom.bean.ConfigBean;
import com.lorlavio.liveroom.bean.CoursewareInfo;
import com.lorlavio.liveroom.bean.ReportOptionBean;
import com.lorlavio.liveroom.bean.RoomInfo;
import com.lorlavio.liveroom.bean.Snapshot;
import com.lorlavio.liveroom.bean.VideoUser;
import com.lorlavio.liveroom.config.AppConfig;
import com.lorlavio.liveroom.http.bean.PPCommonBean;
import com.lorlavio.liveroom.http.bean.PPThemeResponse;
import com.lorlavio.liveroom.http.observers.HttpBaseObserver;
import com.lorlavio.liveroom.manager.SoundPoolPlayManager;
import com.lorlavio.liveroom.manager.UploadSnapshotManager;
import com.lorlavio.liveroom.rtm.RTMService;
import com.lorlavio.liveroom.service.LiveRoomService;
import com.lorlavio.liveroom.socket.SocketService;
import com.lorlavio.liveroom.socket.entity.PingPacket;
import com.lorlavio.liveroom.socket.receive.BaseReceiveMessage;
import com.lorlavio.liveroom.socket.receive.CmdMessage10Content;
import com.lorlavio.liveroom.socket.receive.CmdMessage13Content;
import com.lorlavio.liveroom.socket.receive.CmdMessage8Content;
import com.lorlavio.liveroom.socket.receive.CmdMessage9Content;
import com.lorlavio.liveroom.stream.LiveProviderDelegate;
import com.lorlavio.liveroom.utils.JSONUtils;
import com.lorlavio.liveroom.utils.LiveRoomUtils;
import com.lorlavio.liveroom.utils.RandomUtils;
import com.lorlavio.liveroom.view.ReserveVideoViewContext;
import com.lorlavio.liveroom.view.VideoViewContext;
import com.fenlarix.component.http.http.RetrofitClient;

import io.agora.rtm.MetadataItem;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Presenter of the live room. Construction starts room initialisation at once, and the presenter
 * also serves as the live provider context.
 */
public class LiveRoomPresenter extends BasePresenter implements LiveRoomContract.Presenter, ILiveProviderContext {
    private static final int CODE_103 = 103;
    private static final int CODE_104 = 104;
    /**
     * Period of the video list rotation in milliseconds, also used as its initial delay.
     */
    private static final int VIDEO_LOOP_INTERVAL = 10000;

    private final LiveRoomContract.View mView;
    private VideoViewContext mVideoContext;

    private View mLocalView;
    int currPage = 1;
    public boolean isRefreshCourseList = true;
    public boolean dealUnityResultByHistory = false;
    Timer networkStateTimer;
    public ConfigBean configBean;
    public CoursewareInfo coursewareInfo;
    public CmdMessage13Content mediaContent;
    public int littleBoard;
    public String historyCmdContent10;
    private AppStats appStats;//房间内网络，硬件信息

    public InitProcessor initProcessor;//房间初始化
    public String unityQIds;
    public String unityRemark;
    private float netLoss;
    private long netInterval;
    private Integer agoraChannelProfile;
    private Integer muteAllChat;
    private ThemeColorRes themeColorRes;
    private CmdMessage9Content cmdMessage9Content;
    CountDownTimer mTimer;
    public volatile long coursewareLoadStartTime;
    private UserStats userStats = null;
    private List<VideoViewContext> tempUserList = new ArrayList<>();
    public ReserveVideoViewContext studentReserveView, teacherReserveView;
    private SoundPoolPlayManager soundPoolPlayManager;
    private VideoViewContext teacherVideoViewContext;
    private final Map<Integer, UserStats> userStatsMap = new HashMap<>();
    private List<ReportOptionBean.Options> mReportOptions = new ArrayList<>();

    LiveProviderDelegate liveProvider;
    private DemoteHelper demoteHelper;
    private SignalHelper signalHelper;
    private RTMService rtmService;
    private long littleWhiteBoardCurrentId = -1L;    // 正在操作的小白板Id
    private final int littleBoardCurrentPage = 1;    // 正在操作的小白板页信息
    public boolean videoWall = false;    // 是否调整了视频墙
    private boolean networkConnected = true;    // 网络是否已连接
    final ConditionBus conditionBus = new ConditionBus();
    private List<CmdMessage8Content> littleCmd8contentLis = new ArrayList<>();
    private List<CmdMessage10Content> cmdMessage10ContentArrayList = new ArrayList<>();
    private List<CmdMessage13Content> cmdMessage13ContentsList = new ArrayList<>();

    private List<PPThemeResponse> mThemeList = new ArrayList<>();
    private final Map<Integer, View> remoteViews;
    private final Map<Long, VideoUser> allUserMap;
    private final Map<Integer, Long> uuidUserIdMap;
    final List<VideoViewContext> videoViews;
    SocketService socketService;
    final LiveRoomService liveRoomService;
    private boolean isInit = false;

    public LiveRoomPresenter(LiveRoomContract.View mView) {
        this.mView = mView;
        remoteViews = new HashMap<>();
        allUserMap = new HashMap<>();
        uuidUserIdMap = new HashMap<>();
        videoViews = new ArrayList<>();
        liveRoomService = RetrofitClient.getInstance().getService(LiveRoomService.class);
        // Initialisation starts in the constructor with false. A second call to startInitProcess
        // would register this object with EventBus again, and EventBus rejects a duplicate
        // subscriber.
        startInitProcess(false);
    }

    /**
     * 房间初始化创建对象
     */
    public void startInitProcess(boolean initProcess) {
        soundPoolPlayManager = new SoundPoolPlayManager(mView.getActivity());
        EventBus.getDefault().register(this);

        initTimer();
        // Strategy Latest. onInitFinish raises signals 1 and 2 on this same key, so the key string
        // must match there.
        conditionBus.config("init_process", new Options.Builder().setStrategy(Options.Strategy.Latest).build(), 2);
        socketService = new SocketService();
        demoteHelper = new DemoteHelper(mView.getActivity(), this);
        signalHelper = new SignalHelper(this);
        rtmService = new RTMService();
        InitProcessor.Callback callback = new InitProcessor.Callback() {

            @Override
            public void onFinish(boolean success) {
                // Every callback returns early once the activity is finishing or destroyed, so
                // late results from InitProcessor never touch a dead view.
                if (mView.isDestroyedOrFinishing()) {
                    return;
                }
                onInitFinish(success);
            }

            @Override
            public void onSocketConnected(boolean socketAuth, String socketUrl) {
                if (mView.isDestroyedOrFinishing()) {
                    return;
                }
                socketAuth(socketAuth, socketUrl);
            }

            @Override
            public void onCourseware(CoursewareInfo coursewareInfo) {
                if (mView.isDestroyedOrFinishing()) {
                    return;
                }
                onLoadCoursewareInfo(coursewareInfo, true);
            }

            @Override
            public void onStateUpdate(List<ProgressItem> progressItems, int errorCode) {
                if (mView.isDestroyedOrFinishing()) {
                    return;
                }
                mView.updateInitProcessState(progressItems, errorCode);
            }

            @Override
            public void onInitStream(String zegoAppKey) {
                if (mView.isDestroyedOrFinishing()) {
                    return;
                }
                initLiveProvider(zegoAppKey);//初始化推流
                if (liveProvider != null) {
                    // Volume is held at 0 while initialisation runs and is set back to 100 in
                    // onInitFinish. If init never finishes, it stays at 0.
                    liveProvider.invokeOptionMethod(OptionMethod.SetAudioVolume, 0);//0关闭输入
                }
                joinChannel(zegoAppKey);//加入房间
            }

            @Override
            public void onFailure(int errorStage, int errorCode) {
                if (mView.isDestroyedOrFinishing()) {
                    return;
                }
                mView.showInitErrorDialog(errorStage, errorCode);

                //埋点
                Map<String, Object> localEventMap = new HashMap<>();
                // elapsedRealtime is monotonic, so the reported duration is not affected by
                // wall-clock changes during init.
                localEventMap.put("duration", SystemClock.elapsedRealtime() - initProcessor.getStartTime());
                localEventMap.put("errorCode", errorCode);
                DataTracker.log("ROOM_ENTER_FAIL_ALERT", null, localEventMap);
            }

            @Override
            public void onRoomInfo(RoomInfo roomInfo) {
                if (mView.isDestroyedOrFinishing()) {
                    return;
                }
                setupRoomInfo(roomInfo);
            }
        };
        initProcessor = new InitProcessor(mView.getActivity().getApplicationContext(), liveRoomService, socketService, signalHelper, rtmService, callback);
        initProcessor.start(initProcess);

    }

    /**
     * 初始化完成，恢复推流，获取历史数据ping,留言板设置
     */
    private void onInitFinish(boolean success) {
        // The view hears about the finished init 2000 ms later. Everything below runs right away
        // and does not wait for that delay.
        mView.getContentView().postDelayed(() -> mView.onInitFinish(success), 2 * 1000);
        // Socket and RTM listeners are attached only here. Before init finishes, incoming messages
        // and socket events are not routed to signalHelper or the event switch.
        socketService.setListener(socketListener);
        rtmService.setListener(ppRtmManagerListener);
        getMessageHistory();
        if (liveProvider != null) {
            liveProvider.invokeOptionMethod(OptionMethod.SetAudioVolume, 100);//恢复输出
        }
        conditionBus.signal("init_process", 1);
        conditionBus.signal("init_process", 2);

        VideoUser localUser = getMyVideoUser();
        // Demotion starts only when the local user exists and the status is TRUE. A null user or a
        // null or false status stops it.
        if (localUser != null && localUser.getDemoteStatus() == Boolean.TRUE) {
            demoteHelper.startDemote();
        } else {
            demoteHelper.stopDemote();
        }

        // Only rooms whose type is not 0 rotate the video list. The first turn comes after 10000
        // ms and then repeats every 10000 ms on countDownTimer, which initTimer already created.
        if (LiveRoom.getInstance().getRoomInfo().getRoom().getType() != 0) {
            countDownTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Timer tasks run on the Timer thread and keep firing after the room closes.
                    // The task checks liveness first, then hops to the UI thread.
                    if (!liveRoomIsAlive()) return;
                    mView.getActivity().runOnUiThread(mView::turnVideoList);
                }
            }, VIDEO_LOOP_INTERVAL, VIDEO_LOOP_INTERVAL);
        }
    }

    private void setupRoomInfo( RoomInfo roomInfo) {
        sendDeviceInfo();
        littleBoard = roomInfo.getRoom().getLittleBoard();
        addUser(roomInfo.getRoom().getCoVideoUsers());
        LiveRoom.getInstance().setRoomInfo(roomInfo);
        setRoomInfo(roomInfo);
        getConfig();
        mView.initZegoView(roomInfo.getZego());
    }

    public void studentStopLiveRoom() {
        Map map = new HashMap();
        map.put("teacherLate", true);
        liveRoomService.studentStopRoom(LiveRoom.getInstance().getRoomId(), map).compose(RetrofitClient.getInstance().scheduleThread()).subscribe(new HttpBaseObserver<PPCommonBean>() {
            @Override
            public void onSuccess(PPCommonBean ppCommonBean) {
                LogUtils.i(ppCommonBean.toString());
                // The presenter is torn down only when the stop request succeeds. On failure the
                // room stays as it is and the result is only logged.
                LiveRoomPresenter.this.onDestroy();
            }

            @Override
            public void onFaile(PPCommonBean ppComnanBean) {
                LogUtils.i(ppComnanBean.toString());
            }

        });
    }

    public void noticeTeacherLate(int type) {
        Map map = new HashMap();
        map.put("roomId", LiveRoom.getInstance().getRoomId());
        map.put("userId", LiveRoom.getInstance().getUserId());
        map.put("stage", type);
        liveRoomService.noticeTeacherLate(AppConfig.GATEWAY_HOST + "/api/v1/non-core/notice/teacherLate", map).compose(RetrofitClient.getInstance().scheduleThread()).subscribe(new HttpBaseObserver<PPCommonBean>() {
            @Override
            public void onSuccess(PPCommonBean ppCommonBean) {
                LogUtils.i(ppCommonBean.toString());
            }

            @Override
            public void onFaile(PPCommonBean ppComnanBean) {
                LogUtils.i(ppComnanBean.toString());
            }
        });
    }

    Timer countDownTimer;


    /**
     * 初始化初始化定时器
     */
    private void initTimer() {
        // A cancelled java.util.Timer cannot schedule again, so each timer is cancelled and
        // replaced. Repeated calls therefore never stack tasks.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new Timer();
        if (networkStateTimer != null) {
            networkStateTimer.cancel();
        }
        networkStateTimer = new Timer();
        // Pings go out every 5000 ms, starting 5000 ms after setup. A tick does nothing while the
        // room is dead or the socket login has not succeeded.
        networkStateTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (!liveRoomIsAlive()) return;
                if (!socketService.isLoginSuccess()) {
                    return;
                }
                //设置Count
                LiveRoom.getInstance().setPingCount(LiveRoom.getInstance().getPingCount() + 1);
                // The random content doubles as the key of the ping time map. A repeated value
                // overwrites the earlier entry.
                int content = RandomUtils.getRandom(8);

                //设置Target
                PingPacket.Target target = new PingPacket.Target(LiveRoom.getInstance().getUserId());

                //设置本消息内容
                PingPacket pingPacket = new PingPacket();
                pingPacket.content = content;
                pingPacket.target = target;
                // The send time is recorded only when ping returns true and this is not the first
                // counted ping. The first ping is never tracked.
                if (socketService.ping(pingPacket, ack -> {
                }) && LiveRoom.getInstance().getPingCount() > 1) {
                    LiveRoom.getInstance().getPingTimeMap().put(String.valueOf(content), System.currentTimeMillis());
                }
                // Every map entry older than 5000 ms counts as lost.
                float lossCount = 0;
                for (long pingTime : LiveRoom.getInstance().getPingTimeMap().values()) {
                    if (System.currentTimeMillis() - pingTime > 5 * 1000) {
                        lossCount++;
                    }
                }
                // pingCount was raised above before this line, so it is at least 1 and the
                // division is safe. Example: pingCount 10 with 2 stale entries gives netLoss 0.2.
                netLoss = (float) lossCount / (float) LiveRoom.getInstance().getPingCount();
            }
        }, 5000, 5000);
    }

    public void putUpHand() {
        String roomId = LiveRoom.getInstance().getRoomId();
        // With no room id, no hand-up request is sent and nothing is reported.
        if (roomId == null) {
            return;
        }
        Map map = new HashMap();
        map.put("type", 1);
        liveRoomService.handUp(AppConfig.GATEWAY_HOST + "/api/v1/non-core/stage/" + roomId + "/handup", map).compose(RetrofitClient.getInstance().scheduleThread()).subscribe(new HttpBaseObserver<PPCommonBean>() {
            @Override
            public void onSuccess(PPCommonBean ppCommonBean) {
                LogUtils.i(ppCommonBean.toString());
            }

            @Override
            public void onFaile(PPCommonBean ppComnanBean) {
                LogUtils.i(ppComnanBean.toString());
            }
        });
    }

    private void sendDeviceInfo() {
        String roomId = LiveRoom.getInstance().getRoomId();
        // With no room id, device info is silently skipped.
        if (roomId == null) {
            return;
        }
        Map map = new HashMap();
        map.put("browser", "Android");
        map.put("browserVersion", DeviceUtils.getManufacturer() + " " + DeviceUtils.getModel());
        map.put("deviceCamera", "Android 摄像头");
        map.put("deviceMic", "Android 麦克风");
        map.put("deviceSpeaker", "Android Speaker");
        map.put("userOs", "Android");
        map.put("userOsVersion", DeviceUtils.getSDKVersionName());
        map.put("sdkVersion", "1.8.46");
        liveRoomService.uploadDeviceInfo(AppConfig.GATEWAY_HOST + "/api/v1/non-core/device/" + roomId + "/upload", map).
                compose(RetrofitClient.getInstance().scheduleThread())
                .subscribe(new HttpBaseObserver<PPCommonBean>() {
                    @Override
                    public void onSuccess(PPCommonBean ppCommonBean) {
                        LogUtils.i(ppCommonBean.toString());
                    }

                    @Override
                    public void onFaile(PPCommonBean ppComnanBean) {
                        LogUtils.i(ppComnanBean.toString());
                    }
                });
    }

    private void sendSnapshotInfo(String ticketId) {
        String roomId = LiveRoom.getInstance().getRoomId();
        if (roomId == null) {
            return;
        }
        // The snapshot serialised below comes from the same manager, so its video views and remote
        // user list are set on it first.
        UploadSnapshotManager.getInstance().setVideoViews(videoViews);
        CopyOnWriteArrayList<Snapshot.AvRemoteUsersStatus> remoteUsers = UploadSnapshotManager.getInstance().getRemoteUsersList();
        UploadSnapshotManager.getInstance().setAvRemoteUsersStatuses(remoteUsers);
        Map map = new HashMap();
        map.put("roomId", roomId);
        map.put("userId", LiveRoom.getInstance().getUserId());
        map.put("ticketId", ticketId);
        map.put("data", JSONUtils.toJson(UploadSnapshotManager.getInstance().getSnapShot()));
        liveRoomService.uploadDeviceInfo(AppConfig.GATEWAY_HOST + "/api/v1/non-core/ticket/client/data/report", map).
                compose(RetrofitClient.getInstance().scheduleThread())
                .subscribe(new HttpBaseObserver<PPCommonBean>() {
                    @Override
                    public void onSuccess(PPCommonBean ppCommonBean) {
                        LogUtils.i(ppCommonBean.toString());
                    }

                    @Override
                    public void onFaile(PPCommonBean ppComnanBean) {
                        LogUtils.i(ppComnanBean.toString());
                    }
                });
    }

    /**
     * 上报网络信息
     *
     * @return 网络信息map
     */
    private Map<String, Object> getNetInfo() {
        Map<String, Object> map = new HashMap<>();
        map.put("ad", LiveRoomUtils.avgNetworkTransportDelayValue(userStatsMap.values()));
        map.put("af", LiveRoomUtils.avgAudiofrozenRateValue(userStatsMap.values()));
        map.put("vd", LiveRoomUtils.avgJitterBufferDelayValue(userStatsMap.values()));
        // Long.valueOf throws if the room id is null or not numeric.
        map.put("rid", Long.valueOf(LiveRoom.getInstance().getRoomId()));//房间id
        map.put("sd", netInterval);
        map.put("sl", netLoss);//PING值丢包率
        map.put("uid", LiveRoom.getInstance().getUserId());//用户Uid
        map.put("vf", LiveRoomUtils.avgVideofrozenRateValue(userStatsMap.values()));
        // The stats fields are copied to locals so that the null check and the reads use the same
        // object. Keys are left out entirely while stats are null.
        AppStats pAtats = appStats;
        if (pAtats != null) {
            map.put("cpu", pAtats.cpuAppUsage);//用户Cpu 使用率
        }
        UserStats uStats = userStats;
        if (uStats != null) {
            map.put("vl", uStats.videoLossRate);//用户下行视频丢包率
            map.put("vs", uStats.videoReceivedBitrate);//用户下行视频码率
            map.put("al", uStats.audioLossRate);//用户下行音频丢包率
            map.put("as", uStats.audioReceivedBitrate);//用户下行音频码率
        }
        return map;
    }

    public void exitLiveRoom() {
        liveRoomService.exitRoom(LiveRoom.getInstance().getRoomId())
                .compose(RetrofitClient.getInstance().scheduleThread())
                .subscribe(new HttpBaseObserver<PPCommonBean>() {
                    @Override
                    public void onSuccess(PPCommonBean ppCommonBean) {
                        LogUtils.i(ppCommonBean.toString());
                    }

                    @Override
                    public void onFaile(PPCommonBean ppComnanBean) {
                        LogUtils.i(ppComnanBean.toString());
                    }
                });
    }

    private final SocketService.Listener socketListener = new SocketService.Listener() {

        @Override
        public void onReceive(BaseReceiveMessage msg) {
            signalHelper.handleSignalMsg(msg);
        }

        @Override
        public void onEvent(int event, Object param) {
            // Event codes not listed here are ignored.
            switch (event) {
                case 7:
                    if (param instanceof JSONObject) {
                        JSONObject jsonObject = (JSONObject) param;
                        statisticsNetworkState(jsonObject);
                    }
                    break;
                case 4:
                    socketAuth(true);
                    break;
                case 3:
                    mView.setNetworkState(2000L);
                    mView.setSocketNetworkInfo(getNetInfo(), socketService.isLoginSuccess());
                    break;
                case 2:
                    // The socket error dialog is shown only while networkConnected is true.
                    if (networkConnected)
                        showSocketErrorDialog();
                    break;
                case 1:
                    socketAuth(false);
                    break;
            }
        }
    };

    private final RTMService.PPRtmManagerListener ppRtmManagerListener = new RTMService.PPRtmManagerListener() {
        @Override
        public void onMetadataReceived(List<? extends MetadataItem> metadataItems) {
            signalHelper.handleRtmMsg(metadataItems);
        }

        @Override
        public void onTokenPrivilegeWillExpire(String channel) {
            // Token expiry is only logged here.
            LogUtils.i("RTM Token will expire");
        }
    };


}
