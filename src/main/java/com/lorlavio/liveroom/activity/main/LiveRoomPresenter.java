/*
 * Drives one live-classroom screen. Construction registers the presenter on EventBus, starts the
 * ping and video-rotation timers, builds the socket, RTM, signal and demote helpers, and starts an
 * InitProcessor. Its callbacks fill in room info, authenticate the socket, create and join the
 * stream provider and load courseware. When initialisation finishes, socket and RTM listeners are
 * attached, the message history is replayed, and ConditionBus conditions are signalled so that
 * tasks queued earlier run: CMD4 user lists, local push toggles and the signal loop. The handleCmd
 * overloads apply incoming commands to the user maps, video views, whiteboard drawings, timers and
 * courseware, while outgoing drawings, text and page flips are serialised to JSON and sent over
 * the socket. allUserMap, uuidUserIdMap, videoViews and remoteViews link server user ids, provider
 * uids and views, and onDestroy tears everything down so that reJoinRoom can run the whole
 * sequence again.
 */
package com.lorlavio.liveroom.activity.main;

import android.app.AlertDialog;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.recyclerview.widget.RecyclerView;

import cn.jiguang.imui.commons.models.IMessage;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ZipUtils;
import com.fenlarix.component.http.http.RetrofitClient;
import com.lorlavio.android.core.task.ConditionBus;
import com.lorlavio.android.core.task.ConditionalTask;
import com.lorlavio.android.core.task.Options;
import com.lorlavio.android.core.task.TaskScheduler;
import com.lorlavio.android.datatrack.DataTracker;
import com.lorlavio.android.livestream.LiveProviderFactory;
import com.lorlavio.android.livestream.config.InitializeOptions;
import com.lorlavio.android.livestream.config.JoinOptions;
import com.lorlavio.android.livestream.config.OptionMethod;
import com.lorlavio.android.livestream.listener.ILiveProviderListener;
import com.lorlavio.android.livestream.model.AppStats;
import com.lorlavio.android.livestream.model.UserStats;
import com.lorlavio.android.livestream.model.UserVolume;
import com.lorlavio.android.livestream.provider.ILiveProvider;
import com.lorlavio.android.livestream.provider.ILiveProviderContext;
import com.lorlavio.liveroom.LiveRoom;
import com.lorlavio.liveroom.R;
import com.lorlavio.liveroom.activity.main.init.InitProcessor;
import com.lorlavio.liveroom.activity.main.init.ProgressItem;
import com.lorlavio.liveroom.base.BasePresenter;
import com.lorlavio.liveroom.bean.Annotations;
import com.lorlavio.liveroom.bean.ConfigBean;
import com.lorlavio.liveroom.bean.Courseware;
import com.lorlavio.liveroom.bean.CoursewareInfo;
import com.lorlavio.liveroom.bean.HistoryMessage;
import com.lorlavio.liveroom.bean.LittleBoardBean;
import com.lorlavio.liveroom.bean.MedalBean;
import com.lorlavio.liveroom.bean.ReportOptionBean;
import com.lorlavio.liveroom.bean.RewardBean;
import com.lorlavio.liveroom.bean.RoomInfo;
import com.lorlavio.liveroom.bean.Snapshot;
import com.lorlavio.liveroom.bean.TimerBean;
import com.lorlavio.liveroom.bean.User;
import com.lorlavio.liveroom.bean.VideoUser;
import com.lorlavio.liveroom.chat.MyMessage;
import com.lorlavio.liveroom.chat.MyUser;
import com.lorlavio.liveroom.config.AppConfig;
import com.lorlavio.liveroom.consts.Constant;
import com.lorlavio.liveroom.event.Event;
import com.lorlavio.liveroom.http.bean.PPCommonBean;
import com.lorlavio.liveroom.http.bean.PPRoomInitInfo;
import com.lorlavio.liveroom.http.bean.PPStarAnimResponse;
import com.lorlavio.liveroom.http.bean.PPThemeResponse;
import com.lorlavio.liveroom.http.bean.ppCCRoomResponse;
import com.lorlavio.liveroom.http.observers.HttpBaseObserver;
import com.lorlavio.liveroom.http.observers.PPHttpObserver;
import com.lorlavio.liveroom.manager.SoundPoolPlayManager;
import com.lorlavio.liveroom.manager.UploadSnapshotManager;
import com.lorlavio.liveroom.rtm.RTMService;
import com.lorlavio.liveroom.service.LiveRoomService;
import com.lorlavio.liveroom.socket.SocketService;
import com.lorlavio.liveroom.socket.entity.PingPacket;
import com.lorlavio.liveroom.socket.entity.PlatformPoint;
import com.lorlavio.liveroom.socket.entity.SocketEndpoint;
import com.lorlavio.liveroom.socket.receive.BaseAckMessage;
import com.lorlavio.liveroom.socket.receive.BaseReceiveMessage;
import com.lorlavio.liveroom.socket.receive.CmdMessage1;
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
import com.lorlavio.liveroom.socket.receive.CmdMessage1Content;
import com.lorlavio.liveroom.socket.receive.CmdMessage2;
import com.lorlavio.liveroom.socket.receive.CmdMessage20;
import com.lorlavio.liveroom.socket.receive.CmdMessage20Content;
import com.lorlavio.liveroom.socket.receive.CmdMessage24;
import com.lorlavio.liveroom.socket.receive.CmdMessage24Content;
import com.lorlavio.liveroom.socket.receive.CmdMessage25;
import com.lorlavio.liveroom.socket.receive.CmdMessage27;
import com.lorlavio.liveroom.socket.receive.CmdMessage27Content;
import com.lorlavio.liveroom.socket.receive.CmdMessage29;
import com.lorlavio.liveroom.socket.receive.CmdMessage2Content;
import com.lorlavio.liveroom.socket.receive.CmdMessage3;
import com.lorlavio.liveroom.socket.receive.CmdMessage32;
import com.lorlavio.liveroom.socket.receive.CmdMessage33;
import com.lorlavio.liveroom.socket.receive.CmdMessage34;
import com.lorlavio.liveroom.socket.receive.CmdMessage35;
import com.lorlavio.liveroom.socket.receive.CmdMessage3Content;
import com.lorlavio.liveroom.socket.receive.CmdMessage4;
import com.lorlavio.liveroom.socket.receive.CmdMessage8;
import com.lorlavio.liveroom.socket.receive.CmdMessage8Content;
import com.lorlavio.liveroom.socket.receive.CmdMessage9;
import com.lorlavio.liveroom.socket.receive.CmdMessage9Content;
import com.lorlavio.liveroom.socket.receive.Target;
import com.lorlavio.liveroom.socket.send.AuthMessage;
import com.lorlavio.liveroom.socket.send.ChannelMessage;
import com.lorlavio.liveroom.socket.send.SubscribeMessage;
import com.lorlavio.liveroom.socket.send.SubscribeRoom;
import com.lorlavio.liveroom.stream.LiveProviderDelegate;
import com.lorlavio.liveroom.utils.CoursewareUtils;
import com.lorlavio.liveroom.utils.JSONUtils;
import com.lorlavio.liveroom.utils.LViewUtils;
import com.lorlavio.liveroom.utils.LiveRoomUtils;
import com.lorlavio.liveroom.utils.LocationUtils;
import com.lorlavio.liveroom.utils.MapUtils;
import com.lorlavio.liveroom.utils.RandomUtils;
import com.lorlavio.liveroom.view.ReserveVideoViewContext;
import com.lorlavio.liveroom.view.VideoViewContext;
import im.zego.zegoexpress.ZegoExpressEngine;
import io.agora.rtm.MetadataItem;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.socket.client.Ack;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Presenter of the live room. Construction starts room initialisation at once, and the presenter
 * also serves as the live provider context.
 *
 * Presenter of the live room. The handlers here react to incoming socket commands
 * and update the video and whiteboard views.
 *
 * Presenter for the live room. It covers the small board, the quick answer request, problem
 * tickets, theme skins and the like animation resources. Responses are delivered to mView.
 *
 * Presenter对象  通过对 LiveRoomContract.Presenter 的实现 完成MVP模式 此类为P层
 */
public class LiveRoomPresenter extends BasePresenter implements LiveRoomContract.Presenter, ILiveProviderContext {
    private static final int CODE_103 = 103;
    private static final int CODE_104 = 104;
    /**
     * Period in milliseconds of the task that onInitFinish schedules on countDownTimer for rooms
     * whose type is not 0. The first mView.turnVideoList call comes 10 s after initialisation
     * finishes, and one more follows every 10 s until the timer is cancelled.
     */
    private static final int VIDEO_LOOP_INTERVAL = 10000;

    // UI 相关
    private final LiveRoomContract.View mView;
    private VideoViewContext mVideoContext;

    /**
     * View the provider creates for the local camera in setupAgoraLocalVideo. A CmdMessage16
     * naming the local user detaches it from the user's video container before the room is
     * rejoined.
     */
    private View mLocalView;
    /**
     * Page number of the courseware on screen, starting at 1. Incoming drawings and CmdMessage10
     * scripts apply only when their page index equals it. It also forms the second half of the
     * "course,page" key used for local draw maps and outgoing annotations.
     */
    int currPage = 1;
    /**
     * Set to true just before onLoadCoursewareInfo calls mView.loadCourseWare and back to false
     * right after. Code reading this public flag during that call sees true; after the first load
     * it stays false outside that window.
     */
    public boolean isRefreshCourseList = true;
    /**
     * Raised when the history replay executes a stored unity script because the room has a nonzero
     * answer time. Every live CmdMessage10 lowers it again before the message is applied.
     */
    public boolean dealUnityResultByHistory = false;
    /**
     * Timer whose task sends a ping every 5 s and recomputes netLoss. initTimer replaces it and
     * onDestroy cancels it.
     */
    Timer networkStateTimer;
    /**
     * Last configuration received. getConfig and getTeacherConfig both overwrite it, so the later
     * response wins. bridgeFileDownLoadFromUrl reads its bridge md5 when a download completes, so
     * it must be set by then.
     */
    public ConfigBean configBean;
    /**
     * Courseware list with the current course index, set by onLoadCoursewareInfo. It is null until
     * the first load. The history replay, page flips, CmdMessage10 handling and outgoing
     * main-board drawings all read it.
     */
    public CoursewareInfo coursewareInfo;
    /**
     * Latest media command, from CmdMessage13 or the last one replayed from history. A main-board
     * page flip (a CmdMessage9 whose type is not "1") clears it, and onDestroy sets it to null.
     */
    public CmdMessage13Content mediaContent;
    /**
     * Small-board mode, taken from room info and CmdMessage3. Modes 0 and 1 load courseware and
     * replay history drawings on the main board, while 2 and 3 go through the small-board fetch.
     * Live CmdMessage8 and CmdMessage18 strokes go to the main board only in mode 0, and any
     * nonzero mode marks outgoing drawings with type 1.
     */
    public int littleBoard;
    /**
     * Unity state rebuilt from history: the newest unity_onClassLiveMessage CmdMessage10 for the
     * current course and page, with that method name replaced by unity_sync. onDestroy resets it
     * to an empty string.
     */
    public String historyCmdContent10;
    /**
     * Replaced on every onAppStats callback. getNetInfo reports its cpuAppUsage, and its
     * downQuality feeds demoteHelper once initialisation is finished.
     */
    private AppStats appStats;//房间内网络，硬件信息

    /**
     * Rebuilt on every startInitProcess. Socket and provider callbacks compare their captured id
     * with its getInitId value, so that steps belonging to an earlier round do not mark progress
     * in the current one.
     */
    public InitProcessor initProcessor;//房间初始化
    public String unityQIds;
    public String unityRemark;
    /**
     * Share of pings still unanswered after 5 s, measured against every ping counted so far. The
     * networkStateTimer task computes it, and it is reported as "sl".
     */
    private float netLoss;
    /**
     * Round trip in milliseconds of the last answered ping, set by statisticsNetworkState and
     * reported as "sd".
     */
    private long netInterval;
    /**
     * Channel profile from the server config. If the config arrives before the provider exists,
     * the value is only stored here and later passed into InitializeOptions. Otherwise it is also
     * applied to the running provider at once. It stays null when the config carries none.
     */
    private Integer agoraChannelProfile;
    /**
     * Chat-mute flag from CmdMessage3, stored inverted: "1" becomes 0 and "0" becomes 1. Once the
     * class has started, syncVideoState hands it to mView.setChatEnable for the local user and
     * then resets it to null, so each value is delivered once.
     */
    private Integer muteAllChat;
    /**
     * Colours parsed by readColorJson. The field is null when the last theme file could not be
     * read.
     */
    private ThemeColorRes themeColorRes;
    /**
     * Last page flip applied to the main board. handleCmd(CmdMessage9) compares each new flip with
     * it and skips reloading the courseware when the two are equal.
     */
    private CmdMessage9Content cmdMessage9Content;
    /**
     * Countdown that drives the end-of-class dialog in setRoomState. It is cancelled and nulled
     * when the dialog button is pressed or when a new dialog starts.
     */
    CountDownTimer mTimer;
    public volatile long coursewareLoadStartTime;
    /**
     * Most recent stats reported by the provider, for whichever user they belong to. getNetInfo
     * reports its loss rates and bitrates.
     */
    private UserStats userStats = null;
    /**
     * Contexts matched during the current syncVideoState pass. At the end of the pass, any context
     * not in this list is removed unless it belongs to the local user.
     */
    private List<VideoViewContext> tempUserList = new ArrayList<>();
    /**
     * Placeholder views for the teacher and student video boxes. Each is created at most once per
     * presenter, by addTeacherReserveView or addStudentReserveView, and both survive reJoinRoom.
     */
    public ReserveVideoViewContext studentReserveView, teacherReserveView;
    /**
     * Sound-effect player, recreated by each startInitProcess and released in onDestroy. playSound
     * and stopPlaySound do nothing while it is null.
     */
    private SoundPoolPlayManager soundPoolPlayManager;
    /**
     * Teacher's context, recorded when syncVideoState meets a teacher user. The device-detection
     * and teacher-entering states of CmdMessage33 are shown on it.
     */
    private VideoViewContext teacherVideoViewContext;
    /**
     * Latest stats per provider uid. getNetInfo averages delay, frozen rates and jitter over all
     * of its values. A ConcurrentHashMap lets onUserStats keep writing while those averages
     * iterate.
     */
    private final Map<Integer, UserStats> userStatsMap = new ConcurrentHashMap<>();
    /**
     * Ticket options from getReportOption. The list stays empty until that call succeeds.
     */
    private List<ReportOptionBean.Options> mReportOptions = new ArrayList<>();

    /**
     * Wrapper around the provider chosen by line type. It is null until initLiveProvider finds a
     * matching factory and is set back to null in onDestroy. Nearly every stream method here
     * returns early while it is null.
     */
    LiveProviderDelegate liveProvider;
    private DemoteHelper demoteHelper;
    private SignalHelper signalHelper;
    private RTMService rtmService;
    private long littleWhiteBoardCurrentId = -1L;    // 正在操作的小白板Id
    private final int littleBoardCurrentPage = 1;    // 正在操作的小白板页信息
    public boolean videoWall = false;    // 是否调整了视频墙
    private boolean networkConnected = true;    // 网络是否已连接
    /**
     * Gates deferred work. Tasks submitted under Constant.INIT_PROCESS wait for INIT_PROCESS_OK or
     * START_HANDLE_CMD4, both of which onInitFinish signals. Tasks under "setup_remote_agora" wait
     * for a provider uid, which addUser signals once a user list has mapped that uid to a user.
     */
    final ConditionBus conditionBus = new ConditionBus();
    /**
     * Drawings found in history while a small board is active. They are passed to
     * getLittleWhiteBoard so that they are registered with the board's server timestamp.
     */
    private List<CmdMessage8Content> littleCmd8contentLis = new ArrayList<>();
    /**
     * CmdMessage10 entries from history that come after the last page flip. Each CmdMessage9 met
     * in the history clears the list.
     */
    private List<CmdMessage10Content> cmdMessage10ContentArrayList = new ArrayList<>();
    /**
     * Media commands collected from history. Only the last one is applied.
     */
    private List<CmdMessage13Content> cmdMessage13ContentsList = new ArrayList<>();

    /**
     * Theme list for the picker. Once setThemeList has run, it always starts with a "-1" default
     * entry.
     */
    private List<PPThemeResponse> mThemeList = new ArrayList<>();
    /**
     * Provider-created remote views keyed by provider uid. Entries are added in
     * setupAgoraRemoteVideo and removed in onUserExit, and the map is handed to onUpStage.
     */
    private final Map<Integer, View> remoteViews;
    /**
     * Users of roles 0 and 1 keyed by user id. Each addUser call rebuilds the map from scratch.
     */
    private final Map<Long, VideoUser> allUserMap;
    /**
     * Maps a provider uid (the user's uuid parsed as an int) to a user id. It is rebuilt together
     * with allUserMap, and users whose uuid does not parse are left out.
     */
    private final Map<Integer, Long> uuidUserIdMap;
    // 视频
    final List<VideoViewContext> videoViews;
    /**
     * Signalling socket. Each startInitProcess replaces it and onDestroy closes it.
     */
    SocketService socketService;
    /**
     * Retrofit service created once and shared by every HTTP call here, including the calls made
     * by InitProcessor.
     */
    final LiveRoomService liveRoomService;
    private boolean isInit = false;

    /**
     * startInitProcess runs inside the constructor, after the maps are built. The view passed in
     * must therefore already return a live activity and content view.
     */
    public LiveRoomPresenter(LiveRoomContract.View mView) {
        this.mView = mView;
        remoteViews = new HashMap<>();
        allUserMap = new HashMap<>();
        uuidUserIdMap = new HashMap<>();
        videoViews = new ArrayList<>();
        liveRoomService = RetrofitClient.getInstance().getService(LiveRoomService.class);
        startInitProcess(false);
    }

    /**
     * 房间初始化创建对象
     */
    public void startInitProcess(boolean initProcess) {
        // Creates the per-round helpers and starts room initialisation; it runs from the
        // constructor and again from reJoinRoom. Each call registers on EventBus and creates new
        // timers and services, so onDestroy must run before a second call, as reJoinRoom ensures.
        // The flag is passed to InitProcessor.start.
        soundPoolPlayManager = new SoundPoolPlayManager(mView.getActivity());
        EventBus.getDefault().register(this);

        initTimer();
        // Configures the INIT_PROCESS group with the Latest strategy and START_HANDLE_CMD4. Tasks
        // submitted to this group later stay queued until onInitFinish signals the condition they
        // wait for.
        conditionBus.config(Constant.INIT_PROCESS, new Options.Builder().setStrategy(Options.Strategy.Latest).build(), Constant.START_HANDLE_CMD4);
        socketService = new SocketService();
        demoteHelper = new DemoteHelper(mView.getActivity(), this);
        signalHelper = new SignalHelper(this);
        rtmService = new RTMService();
        // Every callback first checks that the activity is still alive, because initialisation
        // steps can complete after the screen is closing.
        InitProcessor.Callback callback = new InitProcessor.Callback() {

            @Override
            public void onFinish(boolean success) {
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
                // The key received here is passed on as initId to the provider listener and to
                // joinChannel, which compare it with initProcessor.getInitId() before marking init
                // steps. The volume is set to 0 right after creation and raised back to 100 in
                // onInitFinish.
                initLiveProvider(zegoAppKey);//初始化推流
                if (liveProvider != null) {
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
                // Measured on the elapsed-realtime clock from the processor's start, so changes to
                // the device's wall clock do not skew the duration.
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
        // Runs when the InitProcessor reports it is done; the view learns of it 2 s later. Socket
        // and RTM listeners are attached here, after initialisation, and the history is fetched.
        // The two signals release queued tasks in order: first those waiting for INIT_PROCESS_OK
        // (local push toggles and the signal loop), then the CMD4 user lists.
        mView.getContentView().postDelayed(() -> mView.onInitFinish(success), 2 * 1000);
        socketService.setListener(socketListener);
        rtmService.setListener(ppRtmManagerListener);
        getMessageHistory();
        if (liveProvider != null) {
            liveProvider.invokeOptionMethod(OptionMethod.SetAudioVolume, 100);//恢复输出
        }
        conditionBus.signal(Constant.INIT_PROCESS, Constant.INIT_PROCESS_OK);
        conditionBus.signal(Constant.INIT_PROCESS, Constant.START_HANDLE_CMD4);

        // Starts or stops demotion to match the demote status the server reported for the local
        // user in the last user list.
        VideoUser localUser = getMyVideoUser();
        if (localUser != null && localUser.getDemoteStatus() == Boolean.TRUE) {
            demoteHelper.startDemote();
        } else {
            demoteHelper.stopDemote();
        }

        // Only rooms of a type other than 0 rotate their video list. The task checks that the
        // activity is alive and posts turnVideoList to the UI thread, because Timer tasks run on
        // the timer's own thread.
        if (LiveRoom.getInstance().getRoomInfo().getRoom().getType() != 0) {
            countDownTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (!liveRoomIsAlive()) return;
                    mView.getActivity().runOnUiThread(mView::turnVideoList);
                }
            }, VIDEO_LOOP_INTERVAL, VIDEO_LOOP_INTERVAL);
        }
    }

    /**
     * Receives room info from InitProcessor. LiveRoom must hold the new info before setRoomInfo
     * runs, because setRoomState writes the course state into LiveRoom's copy. getConfig is fired
     * last, and its result arrives asynchronously.
     */
    private void setupRoomInfo( RoomInfo roomInfo) {
        sendDeviceInfo();
        littleBoard = roomInfo.getRoom().getLittleBoard();
        // Seeds the user maps from the room's co-video users, so that provider uids can be matched
        // to users before the first CMD4 arrives.
        addUser(roomInfo.getRoom().getCoVideoUsers());
        LiveRoom.getInstance().setRoomInfo(roomInfo);
        setRoomInfo(roomInfo);
        getConfig();
        mView.initZegoView(roomInfo.getZego());
    }

    /**
     * Asks the server to stop the room with teacherLate set to true. Only a successful response
     * tears the presenter down through onDestroy; a failure is only logged.
     */
    public void studentStopLiveRoom() {
        Map map = new HashMap();
        map.put("teacherLate", true);
        liveRoomService.studentStopRoom(LiveRoom.getInstance().getRoomId(), map).compose(RetrofitClient.getInstance().scheduleThread()).subscribe(new HttpBaseObserver<PPCommonBean>() {
            @Override
            public void onSuccess(PPCommonBean ppCommonBean) {
                LogUtils.i(ppCommonBean.toString());
                LiveRoomPresenter.this.onDestroy();
            }

            @Override
            public void onFaile(PPCommonBean ppComnanBean) {
                LogUtils.i(ppComnanBean.toString());
            }

        });
    }

    /**
     * Reports a late teacher for this room and user, sending type as the stage value. The result
     * is only logged.
     */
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

    /**
     * Timer for the video-list rotation that onInitFinish schedules. initTimer recreates it and
     * onDestroy cancels it.
     */
    Timer countDownTimer;


    /**
     * 初始化初始化定时器
     */
    private void initTimer() {
        // Replaces both timers, cancelling the old ones first so that a second init round does not
        // leave a task running. The ping task starts after 5 s and repeats every 5 s, and it skips
        // any round in which the socket is not logged in.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new Timer();
        if (networkStateTimer != null) {
            networkStateTimer.cancel();
        }
        networkStateTimer = new Timer();
        networkStateTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (!liveRoomIsAlive()) return;
                if (!socketService.isLoginSuccess()) {
                    return;
                }
                //设置Count
                LiveRoom.getInstance().setPingCount(LiveRoom.getInstance().getPingCount() + 1);
                // Random value that travels in the ping. Its string form is the key of the
                // ping-time map, and statisticsNetworkState finds the send time through the
                // content of the response. Two pings that draw the same value share one entry.
                int content = RandomUtils.getRandom(8);

                //设置Target
                PingPacket.Target target = new PingPacket.Target(LiveRoom.getInstance().getUserId());

                //设置本消息内容
                PingPacket pingPacket = new PingPacket();
                pingPacket.content = content;
                pingPacket.target = target;
                // The send time is recorded only when ping returns true and the ping count is
                // above 1, so the first counted ping is never timed.
                if (socketService.ping(pingPacket, ack -> {
                }) && LiveRoom.getInstance().getPingCount() > 1) {
                    LiveRoom.getInstance().getPingTimeMap().put(String.valueOf(content), System.currentTimeMillis());
                }
                // Loss is the number of recorded pings older than 5 s divided by all pings counted
                // so far; for example, 2 stale entries after 10 pings give 0.2. Answered pings are
                // removed by statisticsNetworkState, so only unanswered ones remain. This loop
                // removes nothing, so an unanswered ping keeps counting in every later round.
                float lossCount = 0;
                for (long pingTime : LiveRoom.getInstance().getPingTimeMap().values()) {
                    if (System.currentTimeMillis() - pingTime > 5 * 1000) {
                        lossCount++;
                    }
                }
                netLoss = lossCount / (float) LiveRoom.getInstance().getPingCount();
            }
        }, 5000, 5000);
    }

    /**
     * Raises the local user's hand with type 1. Nothing is sent without a room id, and the result
     * is only logged.
     */
    public void putUpHand() {
        String roomId = LiveRoom.getInstance().getRoomId();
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

    /**
     * Reports the device as Android, with manufacturer and model, fixed camera, microphone and
     * speaker labels, the OS version name and a fixed SDK version string. Nothing is sent without
     * a room id.
     */
    private void sendDeviceInfo() {
        String roomId = LiveRoom.getInstance().getRoomId();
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

    /**
     * Sends the current snapshot for a ticket. The video views and the remote user list are pushed
     * into UploadSnapshotManager first, so the serialised snapshot reflects the present layout.
     * The JSON goes under "data" to the ticket report endpoint, through the uploadDeviceInfo call.
     */
    private void sendSnapshotInfo(String ticketId) {
        String roomId = LiveRoom.getInstance().getRoomId();
        if (roomId == null) {
            return;
        }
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
        // Builds the network report shown by the view. It contains averages of delay, audio and
        // video frozen rates and jitter over all users' stats, the ping interval and loss, and the
        // room and user ids. When available, it adds CPU usage and the latest user's loss rates
        // and bitrates. The room id goes through Long.valueOf, so a non-numeric id throws.
        Map<String, Object> map = new HashMap<>();
        map.put("ad", LiveRoomUtils.avgNetworkTransportDelayValue(userStatsMap.values()));
        map.put("af", LiveRoomUtils.avgAudiofrozenRateValue(userStatsMap.values()));
        map.put("vd", LiveRoomUtils.avgJitterBufferDelayValue(userStatsMap.values()));
        map.put("rid", Long.valueOf(LiveRoom.getInstance().getRoomId()));//房间id
        map.put("sd", netInterval);
        map.put("sl", netLoss);//PING值丢包率
        map.put("uid", LiveRoom.getInstance().getUserId());//用户Uid
        map.put("vf", LiveRoomUtils.avgVideofrozenRateValue(userStatsMap.values()));
        // Each field is read into a local once, so the null check and the reads use the same
        // object even if a provider callback replaces the field meanwhile.
        AppStats aStats = appStats;
        if (aStats != null) {
            map.put("cpu", aStats.cpuAppUsage);//用户Cpu 使用率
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

    /**
     * Tells the server the user left. onDestroy calls it, and the result is only logged.
     */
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

    /**
     * Forwards every parsed socket message to SignalHelper and reacts to numbered socket events.
     */
    private final SocketService.Listener socketListener = new SocketService.Listener() {

        @Override
        public void onReceive(BaseReceiveMessage msg) {
            signalHelper.handleSignalMsg(msg);
        }

        @Override
        public void onEvent(int event, Object param) {
            // Event 7 carries a ping response as JSON. Event 4 re-authenticates as a reconnect and
            // event 1 as a first connect. Event 3 shows a 2000 ms network state together with
            // fresh stats. Event 2 opens the retry-or-exit dialog, but only while the device
            // network is up; a lost network is already reported by the EventBus handler.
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
                    if (networkConnected)
                        showSocketErrorDialog();
                    break;
                case 1:
                    socketAuth(false);
                    break;
            }
        }
    };

    /**
     * Hands RTM metadata to SignalHelper. A token-expiry warning is only logged.
     */
    private final RTMService.PPRtmManagerListener ppRtmManagerListener = new RTMService.PPRtmManagerListener() {
        @Override
        public void onMetadataReceived(List<? extends MetadataItem> metadataItems) {
            signalHelper.handleRtmMsg(metadataItems);
        }

        @Override
        public void onTokenPrivilegeWillExpire(String channel) {
            LogUtils.i("RTM Token will expire");
        }
    };

    /**
     * Sends a privilege change for the local user. Each argument that is not null is flipped
     * before sending, 0 to 1 and any other value to 0; null arguments are left out of the body.
     * For example, the secrecy button passes the current enableSecrecy of 1, and the server
     * receives enableSecrecy=0. Nothing is sent without room info, its user, a room id or a user
     * id.
     */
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

    /**
     * Releases everything the current init round created. The provider leaves and is destroyed
     * first, then RTM and the socket close, the server is told the user left, and EventBus is
     * unregistered to balance startInitProcess. Timers and sounds stop, and both ConditionBus
     * groups are reset so that queued tasks of this round cannot fire in the next one. reJoinRoom
     * relies on this full reset.
     */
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
        // Cancels tasks on the shared ThreadUtils IO pool, including drawing sends queued by
        // sendDrawCMDMessage.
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
        conditionBus.reset(Constant.INIT_PROCESS);
        conditionBus.reset("setup_remote_agora");
        initProcessor.destroy();
        signalHelper.destroy();
        UploadSnapshotManager.getInstance().initSnapShot();
    }

    /**
     * Sends a page or animation step as a cmd 9 message for the current course index and currPage;
     * nothing is sent when both values are empty. The content map travels as a JSON string inside
     * the message. cmd becomes the signal id, and a blank one gets a random id in sendCmdMessage.
     * coursewareInfo must already be loaded.
     */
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
        // Pushes the course state and room info to the view. While the class runs (state 1), the
        // elapsed time is the current time minus the server start time, clamped at 0 when the
        // device clock is behind. For example, a start of 1 000 000 and a current time of 1 060
        // 000 show 60 000 ms.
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
        // Only timer types 1 and 2 are shown, with their start, length and position; other types
        // are ignored.
        switch (data.getTimerType()) {
            case 1:
            case 2:
                mView.showTimer(data.getTimerType(), data.getTimerStart(), data.getTimerLength(),
                        data.getPositionX(), data.getPositionY());
                break;
            default:
        }
    }

    /**
     * Fetches the courseware list and applies it through onLoadCoursewareInfo, where isRefresh
     * forces a reload of the current courseware. On failure, the view gets an empty load and error
     * code 103. Both outcomes are tracked with their duration.
     */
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
        // The flag is true only when the current course index is 0. The courseware is applied when
        // the caller asks for a refresh or the index is 0. With littleBoard 0 or 1 it goes to the
        // main view. Otherwise the small board is set up through dealLittleBoardCmd(1), which
        // suppresses the toasts, and init step 4 is marked done.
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


    /**
     * Loads the room configuration. On success it stores the enter-room timeout in milliseconds
     * (seconds times 1000), gives the bean to the view, and applies the channel profile to an
     * existing provider or keeps it for initLiveProvider. It also updates the demote settings.
     * With latestSignal set, the signal loop starts only after INIT_PROCESS_OK, using
     * pollingInterval converted to milliseconds. No failure handler is overridden here.
     */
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
                            conditionBus.submit(Constant.INIT_PROCESS, new ConditionalTask(Constant.INIT_PROCESS_OK) {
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

    /**
     * Uses the same endpoint as getConfig, here for the teacher-late check. It overwrites
     * configBean and opens the teacher-late dialog when the bean carries that data. The help entry
     * is shown only to students (role 1) and only when student tickets are enabled. DataTracker is
     * asked for the config server time first.
     */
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
                            boolean isStudent = LiveRoom.getInstance().getRole() == 1;
                            mView.setHelpVisibility(configBean.studentTicketEnable && isStudent);
                        }
                    }
                });
    }



    /**
     * Loads the ticket options for type 1 into mReportOptions. A failed or empty response keeps
     * the previous list.
     */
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
        // Downloads the Unity package when the configured URL contains both "/" and ".". The body
        // is written to unity/download/UnityClassIn.zip under the external app files, replacing
        // any old file. When the write reports full progress, the package is unzipped into
        // files/unity_bridge on the main thread, the zip is deleted and the md5 is saved. A failed
        // download is only logged.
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
                                                    // Emits once, when the write progress reaches 1.0;
                                                    // that emission moves the unzip step to the main
                                                    // thread.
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
                                                    // The old unity_bridge folder is removed first, so
                                                    // no files from a previous package remain. Unzipping
                                                    // happens only when every entry resolves inside that
                                                    // folder, but the zip is deleted and the md5 stored
                                                    // either way.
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

    /**
     * Checks that every zip entry name, resolved against dir, stays inside dir. Both paths are
     * made canonical and given a trailing separator, so a sibling such as unity_bridge2 does not
     * count as inside unity_bridge. An entry such as ../other resolves outside and returns false.
     * A null entry list counts as true.
     */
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
        // Downloads a bridge file to path, replacing any existing file, and writes it on the
        // ThreadUtils IO pool. Only a successful write stores the bridge md5 from configBean.
        // Download and write errors are dropped silently.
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



    /**
     * Fetches the room's stored messages after initialisation and replays them if the activity is
     * still alive. A failure is reported with error code 104.
     */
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

    private void addHistoryMessage(HistoryMessage historyMessage) {
        // Clears the history buffers and the main draw map first, so a replay after a rejoin does
        // not pile onto older data.
        littleCmd8contentLis.clear();
        cmdMessage13ContentsList.clear();
        cmdMessage10ContentArrayList.clear();
        mView.getDrawDataMaps().clear();
        if (historyMessage != null && historyMessage.getMessages() != null) {

            for (String message : historyMessage.getMessages()) {

                // Each history entry is a JSON string holding cmd and content; entries whose
                // content is blank are skipped.
                com.alibaba.fastjson.JSONObject object = (com.alibaba.fastjson.JSONObject) com.alibaba.fastjson.JSONObject.parse(message);

                int cmd = object.getIntValue("cmd");
                String content = object.getString("content");

                if (StringUtils.isTrimEmpty(content)) {
                    continue;
                }

                if (cmd == 1) {
                    addMessage(JSON.parseObject(content, CmdMessage1Content.class));

                } else if (cmd == 8) {
                    // A missing or unreadable timestamp leaves 0, and the drawing then keeps its
                    // own timestamp.
                    long timestamp = 0;
                    try {
                        timestamp = object.getLongValue("timestamp");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    CmdMessage8Content cmdMessage8Content = JSONUtils.parseJson(content, CmdMessage8Content.class);

                    if (timestamp != 0)
                        cmdMessage8Content.setTimestamp(timestamp);

                    // In modes 0 and 1, every drawing is registered with the view, and main-board
                    // strokes (type 0) for the current course and page are drawn at once. In
                    // small-board modes the drawings are buffered for getLittleWhiteBoard instead.
                    if (littleBoard == 0 || littleBoard == 1) {
                        mView.handlerDrawEvent(cmdMessage8Content, -1);
                        if (coursewareInfo != null && coursewareInfo.getCurrentCourseIndex() != null) {
                            if (cmdMessage8Content.getType() == 0 && cmdMessage8Content.getCourseIndex() == coursewareInfo.getCurrentCourseIndex() && cmdMessage8Content.getPageIndex() == currPage) {
                                mView.drawReceiveData(cmdMessage8Content.getAnnotations(), cmdMessage8Content.getUserName(), false);
                            }
                        }
                    } else {
                        littleCmd8contentLis.add(cmdMessage8Content);
                    }
                } else if (cmd == 9) {
                    CmdMessage9Content cmdMessage9Content = JSON.parseObject(content, CmdMessage9Content.class);

                    // A flip that is not of type "1", for a course that exists with a type,
                    // becomes the remembered page flip and clears the media. Every flip empties
                    // the CmdMessage10 list, so only scripts issued after the last flip are
                    // replayed.
                    if (cmdMessage9Content.getType() == null || !StringUtils.equals(cmdMessage9Content.getType(), "1")) {
                        Courseware coursewre = CoursewareUtils.getCoursewre(coursewareInfo, cmdMessage9Content.getCourseIndex());
                        if (coursewre != null && coursewre.getType() != null) {
                            this.cmdMessage9Content = cmdMessage9Content;
                            mediaContent = null;
                        }
                    }
                    cmdMessage10ContentArrayList.clear();
                } else if (cmd == 10) {

                    final CmdMessage10Content cmdMessage10Content = JSON.parseObject(content, CmdMessage10Content.class);

                    // The sender id sits on the outer message, so it is copied onto the content.
                    cmdMessage10Content.setFromId(object.getLongValue("fromId"));

                    cmdMessage10ContentArrayList.add(cmdMessage10Content);

                } else if (cmd == 13) {

                    CmdMessage13Content cmdMessage13Content = JSON.parseObject(content, CmdMessage13Content.class);
                    cmdMessage13ContentsList.add(cmdMessage13Content);

                    LogUtils.e("zzzzzz  addHistoryMessage " + cmdMessage13Content.toString());
                }
            }

            // The buffered small-board drawings go along with the board fetch. littleBoard is
            // passed as the index, so modes 2 and 3 also switch the board view.
            if (littleCmd8contentLis != null && littleCmd8contentLis.size() > 0) {
                getLittleWhiteBoard(littleBoard, littleCmd8contentLis);
            }


            CmdMessage10Content preLoadContent = null;
            CmdMessage10Content fileContent = null;
            // Replays, in order, every CmdMessage10 for the current course and page whose method
            // does not mention unity. Among the onFileMessage entries, the first is kept in
            // fileContent and the last in preLoadContent for the delayed replays below.
            for (CmdMessage10Content cmdMessage10Content : cmdMessage10ContentArrayList) {
                if (cmdMessage10Content != null && coursewareInfo != null && coursewareInfo.getCurrentCourseIndex() == cmdMessage10Content.getCourseIndex() && currPage == cmdMessage10Content.getPageIndex()) {
                    com.alibaba.fastjson.JSONObject parse = (com.alibaba.fastjson.JSONObject) com.alibaba.fastjson.JSONObject.parse(cmdMessage10Content.getContent());
                    String method = parse.getString("method");

                    if (!method.contains("unity")) {

                        if (TextUtils.equals("onFileMessage", method)) {
                            if (fileContent == null) {
                                fileContent = cmdMessage10Content;
                            }
                            preLoadContent = cmdMessage10Content;
                        }


                        mView.execute(cmdMessage10Content.getContent());
                    }

                }
            }

            // Re-send the first file message after 2s and after 3s
            if (fileContent != null) {
                CmdMessage10Content cmdMessage10Content = fileContent;
                // i = 1 and i = 2 give delays of 2000 and 3000 ms. Each replay checks again that
                // the course and page are still current before executing.
                for (int i = 1; i <= 2; i++) {
                    int finalI = i;
                    mView.getContentView().postDelayed(() -> {
                        if (coursewareInfo != null && coursewareInfo.getCurrentCourseIndex() == cmdMessage10Content.getCourseIndex() && currPage == cmdMessage10Content.getPageIndex()) {
                            mView.execute(cmdMessage10Content.getContent());
                        }
                    }, (finalI + 1) * 1000L);
                }
            }


            // The last file message runs once more after 3 s, under the same course and page
            // check.
            if (preLoadContent != null) {
                CmdMessage10Content cmdMessage10Content = preLoadContent;
                mView.getContentView().postDelayed(() -> {
                    if (coursewareInfo != null && coursewareInfo.getCurrentCourseIndex() == cmdMessage10Content.getCourseIndex() && currPage == cmdMessage10Content.getPageIndex()) {
                        mView.execute(cmdMessage10Content.getContent());
                    }
                }, 3000);
            }


            // For unity scripts only the final state matters. If the newest CmdMessage10 is itself
            // unity_onClassLiveMessage it is used; otherwise the list is searched backwards from
            // the second-newest entry for the latest such message on the current page. The method
            // name is rewritten to unity_sync, and the script runs only when the room's answer
            // time is nonzero.
            if (cmdMessage10ContentArrayList.size() > 0) {
                CmdMessage10Content cmdMessage10Content = cmdMessage10ContentArrayList.get(cmdMessage10ContentArrayList.size() - 1);
                if (cmdMessage10Content != null && coursewareInfo != null && coursewareInfo.getCurrentCourseIndex() == cmdMessage10Content.getCourseIndex() && currPage == cmdMessage10Content.getPageIndex()) {
                    com.alibaba.fastjson.JSONObject parse = (com.alibaba.fastjson.JSONObject) com.alibaba.fastjson.JSONObject.parse(cmdMessage10Content.getContent());
                    String method = parse.getString("method");
                    if (method.contains("unity")) {

                        if (method.equals("unity_onClassLiveMessage")) {

                            String s = cmdMessage10Content.getContent();

                            historyCmdContent10 = s.replace("unity_onClassLiveMessage", "unity_sync");


                        } else {

                            if (cmdMessage10ContentArrayList.size() > 1) {

                                for (int i = cmdMessage10ContentArrayList.size() - 2; i >= 0; i--) {

                                    CmdMessage10Content historyCmd10 = cmdMessage10ContentArrayList.get(i);

                                    if (historyCmd10 != null && coursewareInfo != null && coursewareInfo.getCurrentCourseIndex() == historyCmd10.getCourseIndex() && currPage == historyCmd10.getPageIndex()) {

                                        com.alibaba.fastjson.JSONObject obj = (com.alibaba.fastjson.JSONObject) com.alibaba.fastjson.JSONObject.parse(historyCmd10.getContent());
                                        String method_ = obj.getString("method");
                                        if (method_.equals("unity_onClassLiveMessage")) {

                                            String s = historyCmd10.getContent();

                                            historyCmdContent10 = s.replace("unity_onClassLiveMessage", "unity_sync");

                                            break;
                                        }
                                    }
                                }
                            }

                        }

                        if (LiveRoom.getInstance().getRoomInfo().getRoom().getAnswerTime() != 0) {
                            dealUnityResultByHistory = true;
                            LogUtils.e("=====ppt loadJs historyCmdContent10=  " + historyCmdContent10);
                            mView.execute(historyCmdContent10);
                        }
                        LogUtils.e("=====ppt history    CmdContent10=  " + historyCmdContent10);
                    }

                }
            }

            // Emptied so that the list does not keep this replay's entries until the next replay.
            cmdMessage10ContentArrayList.clear();

            // Only the newest media command is restored, and only when its id is nonzero. It is
            // flagged as coming from history before it goes to the view.
            if (cmdMessage13ContentsList.size() > 0) {
                CmdMessage13Content cmdMessage13Content = cmdMessage13ContentsList.get(cmdMessage13ContentsList.size() - 1);
                if (cmdMessage13Content != null && cmdMessage13Content.getId() != 0) {
                    cmdMessage13Content.setFromHistory(true);
                    mediaContent = cmdMessage13Content;
                    mView.setMeida(cmdMessage13Content);
                }
            }

        }

    }


    /**
     * Handles a ping response, whose content value is the key under which initTimer stored the
     * send time. The round trip becomes netInterval, and the entry is removed so it is never
     * counted as lost. Then the view gets fresh stats (2000 ms while the socket is not logged in).
     * DataTracker is offered a QoE sample with ping delay, loss, socket URL and the provider's
     * stream and frozen data.
     */
    private void statisticsNetworkState(JSONObject response) {

        String contentId = response.optString("content");
        if (!StringUtils.isEmpty(contentId) && LiveRoom.getInstance().getPingTimeMap() != null) {
            if (LiveRoom.getInstance().getPingTimeMap().containsKey(contentId)) {
                long sendPingTimestamp = LiveRoom.getInstance().getPingTimeMap().get(contentId);
                netInterval = System.currentTimeMillis() - sendPingTimestamp;
                mView.setNetworkState(netInterval);
                LiveRoom.getInstance().getPingTimeMap().remove(contentId);
            }
        }

        mView.setSocketNetworkInfo(getNetInfo(), socketService.isLoginSuccess());

        if (!socketService.isLoginSuccess()) {
            mView.setNetworkState(2000);
        }

        Map<String, Object> ext = new HashMap<>();
        ext.put("sd", netInterval);
        ext.put("sl", netLoss);

        SocketEndpoint socketEndpoint = socketService.getEndpoint();

        if (socketEndpoint != null)
            ext.put("surl", socketEndpoint.address);

        if (liveProvider != null) {
            ext.putAll(liveProvider.getStreamData());
            if (!liveProvider.getFrozenData().isEmpty())
                ext.put("remoteFrozen", liveProvider.getFrozenData());
        }

        DataTracker.offer("COLLECTING_QOE", Collections.singletonMap("eventFlag", 4), ext);
    }

    /**
     * Turns a chat payload into a view message. An account equal to the local user name is shown
     * as a sent message under the display name 我; any other account is shown as received under its
     * own name. Payloads without an account or text are dropped.
     */
    private void addMessage(CmdMessage1Content cmdMessage1Content) {

        if (cmdMessage1Content.getAccount() == null
                || cmdMessage1Content.getText() == null
                || cmdMessage1Content.getAccount() == null) {
            return;
        }

        MyMessage message;
        if (cmdMessage1Content.getAccount().equals(LiveRoom.getInstance().getUserName())) {
            MyUser myUser = new MyUser("我", cmdMessage1Content.getAccount());
            message = new MyMessage(cmdMessage1Content.getText(), IMessage.MessageType.SEND_TEXT.ordinal(),
                    myUser, IMessage.MessageStatus.SEND_SUCCEED);
        } else {
            MyUser myUser = new MyUser(cmdMessage1Content.getAccount(), cmdMessage1Content.getAccount());
            message = new MyMessage(cmdMessage1Content.getText(), IMessage.MessageType.RECEIVE_TEXT.ordinal(),
                    myUser, IMessage.MessageStatus.SEND_SUCCEED);
        }

        mView.addMesssage(message, true);
    }

    /**
     * Join notices cover only roles 0 and 1: a toast at the top and a system chat line such as
     * "09:05 Name (学生) 加入教室". Role 2 only reveals the chat view, and other roles are ignored.
     */
    private void addJoinUserMessage(CmdMessage2Content cmdMessage2Content) {
        if (cmdMessage2Content == null) {
            return;
        }
        if (cmdMessage2Content.getRole() != 0 && cmdMessage2Content.getRole() != 1) {
            if (cmdMessage2Content.getRole() == 2) {
                mView.showChatView();
            }
            return;
        }

        Date date = new Date();
        String role = cmdMessage2Content.getRole() == 0 ? "老师" : "学生";
        String message = new SimpleDateFormat("HH:mm").format(date) + " " + cmdMessage2Content.getName() + " (" + role + ") 加入教室";


        if (cmdMessage2Content.getRole() == 0 || cmdMessage2Content.getRole() == 1) {
            ToastUtils.make().setGravity(Gravity.TOP, 0, 10).show(mView.getActivity().getString(R.string.join_classroom, cmdMessage2Content.getName()));
        }
        mView.sendSystemMessage(message);
    }

    /**
     * Tells a cocos courseware about a user joining (type 1) or leaving (any other type). The
     * script is {"method":"onUserChange","data":{"type":...,"users":[{id, nickname, role}]}}, with
     * the role converted by LiveRoomUtils.getCocosRole. Nothing happens unless the current
     * courseware type is cocos.
     */
    private void cocosUserChange(CmdMessage2Content cmdMessage2Content) {
        if (cmdMessage2Content == null || mView.getCurrentCourseWare() == null || !StringUtils.equals(mView.getCurrentCourseWare().getType(), "cocos")) {
            return;
        }
        String type = cmdMessage2Content.getType() == 1 ? "join" : "leave";

        List<Map<String, Object>> users = new ArrayList<>();

        Map<String, Object> userMap = new HashMap<>();
        userMap.put("id", cmdMessage2Content.getUid());
        userMap.put("nickname", cmdMessage2Content.getName());
        userMap.put("role", LiveRoomUtils.getCocosRole(cmdMessage2Content.getRole()));
        users.add(userMap);


        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("type", type);
        dataMap.put("users", users);


        Map<String, Object> objMap = new HashMap<>();
        objMap.put("method", "onUserChange");
        objMap.put("data", dataMap);

        String cocosLiveData = JSON.toJSONString(objMap);

        mView.execute(cocosLiveData);


    }

    /**
     * Chat from the room: the message is added, and the unread marker appears when the chat panel
     * is hidden.
     */
    public void handleCmd(CmdMessage1 cmdMessage1) {
        if (cmdMessage1 == null || StringUtils.isTrimEmpty(cmdMessage1.getContent())) {
            return;
        }

        CmdMessage1Content cmdMessage1Content = JSON.parseObject(cmdMessage1.getContent(), CmdMessage1Content.class);

        addMessage(cmdMessage1Content);

        if (!mView.isChatViewShow()) {
            mView.setUnReadViewVisible(true);
        }
    }

    /**
     * User-change notice. Types other than 0 produce a join notice. Medals are fetched again for
     * every notice, and a cocos courseware is told about the change.
     */
    public void handleCmd(CmdMessage2 cmdMessage2) {

        if (cmdMessage2 == null || StringUtils.isTrimEmpty(cmdMessage2.getContent())) {
            return;
        }

        CmdMessage2Content cmdMessage2Content = JSON.parseObject(cmdMessage2.getContent(), CmdMessage2Content.class);

        if (cmdMessage2Content.getType() != 0) {
            addJoinUserMessage(cmdMessage2Content);
        }

        getMedal();


        cocosUserChange(cmdMessage2Content);


    }

    /**
     * Room-settings update in which each field is optional. muteAllChat is stored inverted for
     * syncVideoState, and a littleBoard value switches the board mode. A course state other than
     * -1 goes to updateCourseState with time 0. avSubscribe 1 makes students invisible to each
     * other when the local user is a student (role 1), after which pulled streams and the layout
     * are updated.
     */
    public void handleCmd(CmdMessage3 cmdMessage3) {
        if (cmdMessage3 == null || StringUtils.isTrimEmpty(cmdMessage3.getContent())) {
            return;
        }

        CmdMessage3Content cmdMessage3Content = JSON.parseObject(cmdMessage3.getContent(), CmdMessage3Content.class);


        if (cmdMessage3Content.getMuteAllChat() != null) {
            if (cmdMessage3Content.getMuteAllChat().equals("1")) {
                muteAllChat = 0;
            } else if (cmdMessage3Content.getMuteAllChat().equals("0")) {
                muteAllChat = 1;
            }
        }

        if (cmdMessage3Content.getLittleBoard() != null) {
            littleBoard = cmdMessage3Content.getLittleBoard();
            dealLittleBoardCmd(0);
        }

        if (cmdMessage3Content.getCourseState() != -1) {
            updateCourseState(cmdMessage3Content.getCourseState(), 0);
        }

        if (cmdMessage3Content.getAvSubscribe() != null) {
            LiveRoom.getInstance().setStudentsInvisible(cmdMessage3Content.getAvSubscribe() == 1 && LiveRoom.getInstance().getRole() == 1);
            setAllStudentMute();
            updateLayoutByStudentsVisible();
        }


    }

    /**
     * Re-applies the local user's widgets and the video sizes after the student-visibility flag
     * changed, and refreshes the name shown in the student reserve view.
     */
    void updateLayoutByStudentsVisible() {
        VideoViewContext videoViewContext = getVideoViewContextByUserId(LiveRoom.getInstance().getUserId());
        if (videoViewContext != null) {
            videoViewContext.updateWidgetsVisible();
        }
        mView.updateVideoSize();

        if (studentReserveView != null) {
            studentReserveView.updateStudentNameVisible();
        }
    }

    /**
     * Applies a new course state. State 1 sets the room time while the stored state is still 0 and
     * re-applies the teacher's video. A change to 2 first asks the server for a CC room. A null
     * result stores the state, which opens the end-of-class dialog. A returned room is written
     * into LiveRoom and the presenter rejoins. Other changes are stored directly. On both store
     * paths the local flags are re-applied, with push changes allowed only for state 1.
     */
    void updateCourseState(int state, long time) {

        if (state == 1) {
            if (LiveRoom.getInstance().getRoomInfo().getRoom().getCourseState() == 0) {
                mView.setRoomTime(time);
            }

            setAgoraEnableVideoByCMD4(teacherVideoViewContext, false);

        }


        if (state != LiveRoom.getInstance().getRoomInfo().getRoom().getCourseState()) {

            if (state == 2) {

                Map<String, Object> params = new HashMap<>();
                params.put("roomId", LiveRoom.getInstance().getRoomId());
                params.put("role", LiveRoom.getInstance().getRole());

                liveRoomService.getCurrentRoomInfo(params).compose(RetrofitClient.getInstance().scheduleThread())
                        .subscribe(new PPHttpObserver<ppCCRoomResponse>("/eduroom/manage/get/cc/room/account/info") {
                            @Override
                            public void onSuccess(PPCommonBean<ppCCRoomResponse> resultJsonBean) {
                                if (resultJsonBean.getData() == null) {

                                    setRoomState(state);

                                    VideoViewContext videoViewContext = getVideoViewContextByUserId(LiveRoom.getInstance().getUserId());
                                    if (videoViewContext != null) {
                                        setAgoraEnableVideoByCMD4(videoViewContext, state == 1);
                                        setAgoraEnableAudioByCMD4(videoViewContext, state == 1);
                                    }

                                } else if (resultJsonBean.getData() != null) {

                                    updateRoomInfoAndRejoin(resultJsonBean.getData());
                                }
                            }

                            @Override
                            public void onFailure(PPCommonBean<ppCCRoomResponse> resultJsonBean) {
                                LogUtils.e("getCurrentRoomInfo failed: " + resultJsonBean.toString());
                            }
                        });
            } else {
                setRoomState(state);

                VideoViewContext videoViewContext = getVideoViewContextByUserId(LiveRoom.getInstance().getUserId());
                if (videoViewContext != null) {
                    setAgoraEnableVideoByCMD4(videoViewContext, state == 1);
                    setAgoraEnableAudioByCMD4(videoViewContext, state == 1);
                }
            }
        }


        // Rooms of a type other than 0 refresh their video list whenever state 1 arrives, whether
        // or not it changed.
        if (!LiveRoomUtils.isRoomTypeByPara(0) && state == 1) {
            mView.refreshVideoList(videoViews);
        }
    }

    /**
     * Applies littleBoard to the small-board UI; content 1, used during initialisation, suppresses
     * the toasts. Mode 0 forgets the board id and clears the small board, its timer and its
     * drawings. Mode 1 only forgets the board id. Mode 2 fetches the distributed board and uses
     * the local user id as board id, except for role 3. Mode 3 fetches the boards, hides the timer
     * and shows the retracted toast.
     */
    private void dealLittleBoardCmd(int content) {
        switch (littleBoard) {
            case 1:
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

    /**
     * The user list is parsed and applied only after onInitFinish signals START_HANDLE_CMD4, so
     * lists that arrive during initialisation wait. Each list then rebuilds the user maps through
     * addUser before syncVideoState updates the views.
     */
    public void handleCmd(CmdMessage4 cmd) {
        if (cmd == null || StringUtils.isTrimEmpty(cmd.getContent())) {
            return;
        }
        conditionBus.submit(Constant.INIT_PROCESS, new ConditionalTask(Constant.START_HANDLE_CMD4) {
            @Override
            public void call(Map<Integer, Object> elements) {
                List<VideoUser> videoUsers = JSON.parseArray(cmd.getContent(), VideoUser.class);
                addUser(videoUsers);
                syncVideoState(videoUsers);
            }
        });
    }

    /**
     * Persistent drawing from another user. The local user's own strokes are skipped because
     * sendCMD8Message already stored them. The view registers every drawing; mode 0 draws
     * main-board strokes (type 0), and other modes draw small-board strokes (type 1) whose
     * courseIndex equals littleWhiteBoardCurrentId.
     */
    public void handleCmd(CmdMessage8 cmd) {
        if (cmd == null || StringUtils.isTrimEmpty(cmd.getContent())) {
            return;
        }

        // Ignore drawing sent by this user
        if (cmd.getFromId().longValue() == LiveRoom.getInstance().getUserId().longValue()) {
            return;
        }
        CmdMessage8Content cmdMessage8Content = JSONUtils.parseJson(cmd.getContent(), CmdMessage8Content.class);
        mView.handlerDrawEvent(cmdMessage8Content, 0);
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

    /**
     * Page flip. The total page and the step go into the snapshot: a pptAction such as next|3
     * gives step 3, one without "|" gives 1, and a non-numeric second part throws. Type "1" is a
     * small-board switch that only changes boards in mode 3. Otherwise the media is cleared. When
     * the courseware exists with a type and the flip differs from the last one, the local
     * courseware copy takes the new total page and sync data before the view reloads it.
     */
    public void handleCmd(CmdMessage9 cmd) {
        LogUtils.e("----CmdMessage9 " + cmd.toString());
        if (StringUtils.isTrimEmpty(cmd.getContent())) {
            return;
        }
        CmdMessage9Content content = JSON.parseObject(cmd.getContent(), CmdMessage9Content.class);
        LogUtils.e("----CmdMessage9 content: " + content);
        if (content != null && content.getTotalPage() != 0) {
            UploadSnapshotManager.getInstance().setCoursewareTotalPage(content.getTotalPage());
        }
        if (content != null && !StringUtils.isEmpty(content.getPptAction())) {
            String[] arr = content.getPptAction().split("\\|");
            int stepIndex = 1;
            if (arr.length >= 2) {
                stepIndex = Integer.parseInt(arr[1]);
            }
            UploadSnapshotManager.getInstance().setCoursewareStep(stepIndex);
        }

        content.setSignalId(cmd.getSignalId());
        if (StringUtils.equals(content.getType(), "1")) {
            if (littleBoard == 3) {
                littleWhiteBoardCurrentId = content.getCourseIndex();
                mView.switchLittleWhiteBoardByCmd(content.getCourseIndex());
            } else {
                littleWhiteBoardCurrentId = LiveRoom.getInstance().getUserId();
            }
        } else {
            mediaContent = null;
            Courseware courseware = CoursewareUtils.getCoursewre(coursewareInfo, content.getCourseIndex());
            if (courseware == null) return;
            if (courseware.getType() == null) {
                return;
            }
            // Equal contents, compared with ObjectUtils.equals, skip the reload but are still
            // remembered below.
            if ((cmdMessage9Content == null) || !ObjectUtils.equals(cmdMessage9Content, content)) {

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

    /**
     * A live script replaces any state restored from history, so dealUnityResultByHistory is
     * lowered before the script is handled.
     */
    public void handleCmd(CmdMessage10 cmd) {
        dealUnityResultByHistory = false;
        dealCmd10Message(cmd);
    }

    /**
     * Executes another user's courseware script only when its course index matches the current
     * course and its page equals currPage.
     */
    private void dealCmd10Message(CmdMessage10 cmd) {
        if (cmd == null || StringUtils.isTrimEmpty(cmd.getContent())) {
            return;
        }
        CmdMessage10Content content = JSON.parseObject(cmd.getContent(), CmdMessage10Content.class);
        if (content == null) {
            return;
        }
        if (coursewareInfo != null && coursewareInfo.getCurrentCourseIndex().longValue() == content.getCourseIndex()
                && cmd.getFromId().longValue() != LiveRoom.getInstance().getUserId().longValue()) {
            if (currPage == content.getPageIndex()) {
                mView.execute(content.getContent());
            }
        }
    }


    /**
     * Courseware list changed: it is fetched again without forcing a reload, so the view reloads
     * only when the current course index is 0.
     */
    public void handleCmd(CmdMessage11 cmd) {
        getCoursewareList(false);
    }

    /**
     * Plays the hand-raise animation on the user's video, only for users mapped to a provider uid.
     */
    public void handleCmd(CmdMessage12 cmd) {
        if (cmd == null || StringUtils.isTrimEmpty(cmd.getContent())) {
            return;
        }
        CmdMessage12Content content = JSON.parseObject(cmd.getContent(), CmdMessage12Content.class);
        Long userId = content.getUserId();
        if (uuidUserIdMap == null || !uuidUserIdMap.containsValue(userId)) {
            return;
        }
        VideoViewContext videoViewContext = getVideoViewContextByUserId(userId);
        if (videoViewContext != null) {
            videoViewContext.playLottieAnimation("hand");
        }
    }

    /**
     * Media command: stored as mediaContent and handed to the view.
     */
    public void handleCmd(CmdMessage13 cmd) {
        if (cmd == null || StringUtils.isTrimEmpty(cmd.getContent())) {
            return;
        }
        mediaContent = JSON.parseObject(cmd.getContent(), CmdMessage13Content.class);
        LogUtils.e("zzzzzzb cmd13 " + mediaContent.toString());
        mView.setMeida(mediaContent);
    }

    /**
     * Removal notice, applied by exitRoom.
     */
    public void handleCmd(CmdMessage14 cmd) {
        if (cmd == null || StringUtils.isTrimEmpty(cmd.getContent())) {
            return;
        }
        CmdMessage14Content content = JSON.parseObject(cmd.getContent(), CmdMessage14Content.class);
        exitRoom(content);
    }


    /**
     * Takes a user's video out of the layout. For a mapped user whose remote view exists, or for
     * the local user, the container and root view are hidden and detached; the local case detaches
     * mLocalView. When the notice names the local user, the whole room is rejoined after 1 s
     * through a Handler on the current thread.
     */
    public void handleCmd(CmdMessage16 cmd) {
        if (cmd == null || StringUtils.isTrimEmpty(cmd.getContent())) {
            return;
        }
        CmdMessage16Content content = JSON.parseObject(cmd.getContent(), CmdMessage16Content.class);
        if (content != null && uuidUserIdMap != null && uuidUserIdMap.containsValue(content.getUserid())) {
            Long uid = content.getUserid();
            int uuid = MapUtils.getUUidUserIdKey(uuidUserIdMap, uid);
            boolean isMe = uid.longValue() == LiveRoom.getInstance().getUserId().longValue();
            if (remoteViews.containsKey(uuid) || isMe) {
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
        if (content.getUserid() == LiveRoom.getInstance().getUserId().longValue()) {
            new Handler().postDelayed(() -> reJoinRoom(false), 1000);
        }
    }

    /**
     * Positions a video on the whiteboard. Camera and microphone permissions are requested first
     * when missing. The position is applied only after they are granted, and a denial just shows a
     * toast.
     */
    public void handleCmd(CmdMessage17 cmd) {
        if (cmd == null || StringUtils.isTrimEmpty(cmd.getContent())) {
            return;
        }
        CmdMessage17Content content = JSON.parseObject(cmd.getContent(), CmdMessage17Content.class);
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


    /**
     * Real-time drawing from another user. A non-null show field means a laser-pointer update.
     * Otherwise the strokes go to the temporary layer, routed to boards in the same way as
     * CmdMessage8.
     */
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
                    if (content.getType() == 1 && content.getCourseIndex() == littleWhiteBoardCurrentId) {
                        mView.drawReceiveTempData(content.getAnnotations(), content.getUserName(), true);
                    }
                    break;
            }
        }

    }

    /**
     * Effects from another user. Types 4 and 5 drive timers, and type 7 shows a video-wall photo
     * and plays the takePhotoVoiceId sound when done. Every other type goes to setAnamation.
     */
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


    /**
     * A single medal update, forwarded to the view.
     */
    public void handleCmd(CmdMessage25 cmd) {
        if (cmd == null || StringUtils.isTrimEmpty(cmd.getContent())) {
            return;
        }

        MedalBean medalBean = JSON.parseObject(cmd.getContent(), MedalBean.class);
        mView.dealWithMedal(medalBean);
        LogUtils.e(medalBean.toString());
    }

    /**
     * Reward notice. For each rewarded user id, every matching video context plays the reward
     * animation and its list item is redrawn.
     */
    public void handleCmd(CmdMessage24 cmd) {
        if (cmd == null || StringUtils.isTrimEmpty(cmd.getContent())) {
            return;
        }
        CmdMessage24Content content = JSON.parseObject(cmd.getContent(), CmdMessage24Content.class);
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


    /**
     * List of stage states, applied the same way as the stage list from getRoomInitInfo.
     */
    public void handleCmd(CmdMessage29 cmd) {
        if (cmd == null || StringUtils.isTrimEmpty(cmd.content)) {
            return;
        }
        List<CmdMessage29.UserStageState> list = JSON.parseArray(cmd.content, CmdMessage29.UserStageState.class);
        updateVideoWallStateList(list);
    }

    /**
     * Applies stage states. videoWall becomes true when any entry has action 1 with type 4, and
     * the view is told before the per-user work. That work runs in an idle handler on the current
     * thread's looper, so this must be called on a looper thread. Returning false makes the
     * handler run only once.
     */
    private void updateVideoWallStateList(List<CmdMessage29.UserStageState> list) {
        if (list == null) return;
        videoWall = false;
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
                mVideoContext = videoViewContext;
                Log.d("SnapshotDebug","\u4e0a\u4e0b\u53f0: "+ JSONUtils.toJson(list));
                Log.d("SnapshotDebug","\u4e0a\u4e0b\u53f0: " + state.action
                        +" "+"uid: "+videoViewContext.getUuid()+" invisible: "+ LiveRoom.getInstance().isStudentsInvisible());

                videoViewContext.setPlatformState(state.action);
                videoViewContext.setPlatformCount(state.count);
                videoViewContext.setPlatformType(state.type);
                videoViewContext.setPlatformPoint(state.point);
                videoViewContext.updateVideoWall();

                // A user on stage counts as played for both audio and video in the snapshot. Off
                // stage, while students are invisible, both count as not played.
                if (videoViewContext.getPlatformState() == 1) {
                    UploadSnapshotManager.getInstance().updateRemoteStatus(videoViewContext.getUuid(),true,true);
                } else if (LiveRoom.getInstance().isStudentsInvisible()){
                    UploadSnapshotManager.getInstance().updateRemotePlayStatus(videoViewContext.getUuid(),false,false);
                }

                // The student reserve view follows only a known user: in type-0 rooms any user who
                // is not the teacher, in other rooms the local user.
                if (studentReserveView != null && allUserMap.containsKey(state.userId)) {
                    if (LiveRoomUtils.isRoomTypeByPara(0) && !LiveRoomUtils.isTeacher(videoViewContext)) {
                        studentReserveView.updateStudentState(state.action);
                    }
                    if (!LiveRoomUtils.isRoomTypeByPara(0) && LiveRoomUtils.isMySelf(videoViewContext)) {
                        studentReserveView.updateStudentState(state.action);
                    }
                }

                // Type-0 rooms use the one-to-one placement and other rooms the small-class
                // placement. A user going on stage also gets its position applied.
                if (LiveRoomUtils.isRoomTypeByPara(0)) {
                    setUp1v1WhiteBoardVideo(videoViewContext);
                } else {
                    setUpWhiteBoardVideoLittleClass(videoViewContext);
                }

                if (LiveRoomUtils.isTeacher(videoViewContext) && state.action == 1) {
                    teacherReserveView.setTeacherState(1);
                }

                if (state.action == 1) setUpWhiteBoardVideoParam(videoViewContext, state.point);
            }
            // The adapter is refreshed once, after all states are applied.
            RecyclerView.Adapter adapter = mView.getRecyclerView().getAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            return false;
        });
    }

    /**
     * Courseware update. The list is fetched with a forced reload when the update is marked
     * refresh, when it carries no user id, or when it targets the local user. A user id that is
     * not a number throws inside the try, and the exception is only printed.
     */
    public void handleCmd(CmdMessage27 cmd) {
        if (cmd == null || StringUtils.isTrimEmpty(cmd.getContent())) return;
        CmdMessage27Content content = JSON.parseObject(cmd.getContent(), CmdMessage27Content.class);
        LogUtils.e(content.toString());
        try {
            if (content.isRefresh() || StringUtils.isTrimEmpty(content.getUserId())
                    || Long.parseLong(content.getUserId()) == LiveRoom.getInstance().getUserId())
                getCoursewareList(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays the reward animation. Types 1 and 999 animate and play a sound only when the new count
     * exceeds the shown one, then store the count: a shown 2 with count 3 animates, while a second
     * 3 does not. The first reward's resourceId selects the animation when present. Type 2 plays a
     * heart every time, and other types do nothing.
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
     * Timer command, with the message type (4 or 5) as the timer id. State 1 shows the timer with
     * its start and length, 2 hides it and 3 moves it; other states are ignored, as is content
     * without data.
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

    /**
     * Screenshot command: type 1 shows sceneUrl and any other type hides it.
     */
    public void handleCmd(CmdMessage32 message32) {
        if (message32 == null || StringUtils.isTrimEmpty(message32.content)) {
            return;
        }

        CmdMessage32.VideoShotBean videoShotBean = JSON.parseObject(message32.content, CmdMessage32.VideoShotBean.class);
        // 上报/移除当前截屏图片
        handleVideoShot(videoShotBean.type == 1, videoShotBean.sceneUrl);
    }

    /**
     * Demote and teacher-status signals. Type 1 applies only when the local user id is in the
     * entity's list: demoteStatus true shows the prompt and starts demotion, false stops it and
     * shows a toast. Types 2, 3 and 4 set device detecting, teacher entering and entering finished
     * on whichever teacher views exist. Type 2 does so only when a state is present.
     */
    public void handleCmd(CmdMessage33 message33) {
        if (message33 == null || StringUtils.isTrimEmpty(message33.content)) {
            return;
        }

        CmdMessage33.DemoteBean demoteBean = JSON.parseObject(message33.content, CmdMessage33.DemoteBean.class);
        if (demoteBean == null) {
            return;
        }
        if (demoteBean.type == 1) {
            // 临时下讲协议
            if (demoteBean.entity == null || !demoteBean.entity.userId.contains(LiveRoom.getInstance().getUserId()))
                return;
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
            if (demoteBean.state == null) {
                return;
            }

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

    /**
     * Log-upload request. A ticket id first triggers a snapshot report. Type 1 submits the Zego
     * engine log, then zips the app's external files directory into log-yyyyMMddHHmmss.zip next to
     * it while a signed upload URL is fetched. Observable.zip pairs the zip path with the URL once
     * both are ready, and the file is uploaded with upLoadToUrl. The zip is deleted in doFinally
     * whether or not the upload worked.
     */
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
        if (uploadBean.type == 1) {
            // 开始上传zego sdk日志
            ZegoExpressEngine.submitLog();
            // 压缩文件名: log-yyyyMMddHHmmss.zip, 文件用完须删除
            List<File> zipFiles = new ArrayList<>();
            // 1. 压缩文件, 同时获取上传地址
            final Observable<Pair<String, String>> procObservable =
                    Observable.zip(Observable.<String>create(emitter -> {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
                        File srcFile = mView.getActivity().getExternalFilesDir("");
                        // Without external storage the chain fails at once and nothing is
                        // uploaded.
                        if (srcFile == null) {
                            emitter.onError(new Throwable("getExternalFilesDir failed"));
                            return;
                        }
                        File desFile = new File(srcFile.getParentFile(), "log-" + sdf.format(new Date()) + ".zip");
                        LogUtils.d("handleCmd 34 >> zip file : srcFile=" + srcFile.getAbsolutePath() + ", desFile=" + desFile.getAbsolutePath());
                        if (ZipUtils.zipFile(srcFile, desFile)) {
                            zipFiles.add(desFile);
                            emitter.onNext(desFile.getAbsolutePath());
                        } else {
                            emitter.onError(new Throwable("zip file failed"));
                        }
                    }), liveRoomService.getUploadUrl(AppConfig.GATEWAY_HOST + "/api/v1/non-core/config/upload/signUrl",
                            LiveRoom.getInstance().getRoomId(), LiveRoom.getInstance().getUserId(), "zip"),
                            (zipFilePath, urlBean) -> new Pair<>(zipFilePath, urlBean.getData().signUrl));
            // 2. 上传文件
            procObservable.flatMap(filePathPair -> {
                LogUtils.d("handleCmd 34 >> upload file : zipFilePath=" + filePathPair.first + ", signUrl=" + filePathPair.second);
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
     * Laser pointer. A show value of "1" makes it visible; anything else hides it and resets its
     * offset. The first point's normalised x and y are scaled by the whiteboard video size and
     * centred on the pointer. For example, x 0.5 on a 1000 px wide board with a 40 px pointer
     * gives a translation of 500 - 20 = 480. Coordinates that fail to parse are printed and
     * ignored.
     */
    private void realTimeLaserPointer(CmdMessage18Content cmdMessage18) {
        //激光笔状态为false
        if (!cmdMessage18.getShow().equals("1")) {
            mView.getLaserPointer().setTranslationX(0);
            mView.getLaserPointer().setTranslationY(0);
            mView.getLaserPointer().setVisibility(View.GONE);
            return;
        } else {
            //显示激光笔
            mView.getLaserPointer().setVisibility(View.VISIBLE);
        }
        if (cmdMessage18.getAnnotations() == null) {
            return;
        }

        Annotations annotations = cmdMessage18.getAnnotations();
        int mH = mView.getWhiteBoardVideo().getHeight();
        int mW = mView.getWhiteBoardVideo().getWidth();
        if (annotations.getData() == null || annotations.getData().size() == 0 || annotations.getData().get(0) == null) {
            return;
        }
        try {
            mView.getLaserPointer().setTranslationX(Float.parseFloat(annotations.getData().get(0).getX()) * mW - (mView.getLaserPointer().getWidth() / 2));
            mView.getLaserPointer().setTranslationY(Float.parseFloat(annotations.getData().get(0).getY()) * mH - (mView.getLaserPointer().getHeight() / 2));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Full restart: everything is torn down, themes are fetched again, the view refreshes, and a
     * new init round starts, with the flag passed to InitProcessor.start.
     */
    public void reJoinRoom(boolean isTeacherRoom) {
        DataTracker.log("REFLESH_CLASS");
        onDestroy();
        getThemeResList();
        mView.reFreshActivity();
        startInitProcess(isTeacherRoom);
    }

    /**
     * Authentication path for the socket events, run without an init id, so the subscribe ack that
     * follows never marks an init step.
     */
    private void socketAuth(boolean reconnect) {
        socketAuth(reconnect, null);
    }

    /**
     * Authenticates the socket with user id, name, token and room id. Only a successful ack leads
     * to the room subscription; a failed ack leaves the socket unsubscribed.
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
     * Subscribes to the room and tracks the timing; room info and a numeric room id are required.
     * Every ack triggers a fresh fetch of the room init info. When the ack carries arguments, init
     * step 2 is marked only if initId matches the current round, and the socket is marked logged
     * in. Medals are fetched only after a successful first connect, and a failed ack is tracked
     * with its arguments.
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

                getRoomInitInfo();
                if (args != null && args.length > 0) {
                    if (TextUtils.equals(initId, initProcessor.getInitId()))
                        initProcessor.markProcess(2, 1);
                    BaseAckMessage ackMessage = BaseAckMessage.parseToObject(args[0]);
                    socketService.setLoginSuccess(true);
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
        // Resynchronises state after a subscribe: rewards, stage layout, student visibility, timer
        // and screenshot. An empty sceneUrl hides the screenshot.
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
     * Preloads a cocos courseware. The zip at its origin URL is written to cocosFileName.zip,
     * unzipped into cocosFileName and then deleted, and the view loads the result locally with
     * true. Any download, write or unzip error makes the view load with false instead. Loading
     * hints are shown only while the activity is alive, and every outcome is tracked with its
     * duration.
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
                            // At full progress the loading hint is hidden on the UI thread and an
                            // emission moves the unzip step to the main thread. Once the activity
                            // is gone, nothing is emitted.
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
                                        ZipUtils.unzipFile(cocosFileName + ".zip", cocosFileName);
                                        if (FileUtils.isFileExists(cocosFileName + ".zip")) {
                                            FileUtils.delete(cocosFileName + ".zip");
                                        }
                                        if (liveRoomIsAlive()) {
                                            mView.showLoading(true, "文件解压成功");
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

    //SPI
    private LiveProviderFactory getFactory(String name) {
        // Returns the first LiveProviderFactory registered through ServiceLoader whose name equals
        // the given one exactly, case included, or null when none matches.
        ServiceLoader<LiveProviderFactory> load = ServiceLoader.load(LiveProviderFactory.class, LiveProviderFactory.class.getClassLoader());
        for (LiveProviderFactory provider : load) {
            if (name.equals(provider.getName())) {
                return provider;
            }
        }
        return null;
    }

    /**
     * Returns the provider of the matching factory, or null when no factory has that name.
     */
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
        // Creates the stream provider at most once per round, returning early when one already
        // exists or room info is missing. The line type picks the factory name; an unknown type or
        // a missing factory leaves liveProvider null, and the stream calls that follow are
        // skipped. The wrapped provider gets a listener carrying this round's initId and this
        // presenter as context, and is initialised with both push streams stopped. Exceptions are
        // printed, and any provider already assigned stays in place.
        if (liveProvider != null) {
            return;
        }
        RoomInfo roomInfo = LiveRoom.getInstance().getRoomInfo();
        if (roomInfo == null) {
            return;
        }
        try {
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
        // Applies a provider pause or resume for a uid on the UI thread; muted means an enabled
        // flag of 0. The flag is updated and the views refreshed without changing streams (change
        // is false). Uids without a mapped user or context are ignored.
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
                videoViewContext.audioEnabled = mute ? 0 : 1;
                setAgoraEnableAudioByCMD4(videoViewContext, false);
                videoViewContext.updateVideoWall();
            } else if (streamType == ILiveProvider.StreamType.Video) {
                videoViewContext.videoEnabled = mute ? 0 : 1;
                setAgoraEnableVideoByCMD4(videoViewContext, false);
            }
        });
    }

    /**
     * Places a video in the teacher box. The teacher reserve view is ensured first. A view already
     * in the box is left alone. Otherwise, and only while the user is off stage (platform state
     * 0), all other children except the reserve view are detached, the video fills the box, and
     * any translation left from whiteboard placement is reset.
     */
    private void addTeacherViewToTeacherLayoutVideoLayout(VideoViewContext videoViewContext) {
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
                if (videoViewContext.getView().getTranslationX() != 0) {
                    videoViewContext.getView().setTranslationX(0);
                }
                if (videoViewContext.getView().getTranslationY() != 0) {
                    videoViewContext.getView().setTranslationY(0);
                }
            }
        }
    }

    /**
     * Same steps as the teacher placement, but only for students (role 1). It also shows the
     * student box and copies the user's info into the student reserve view.
     */
    private void addStudentViewToStudentVideoLayout(VideoViewContext videoViewContext) {
        if (videoViewContext == null) {
            return;
        }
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

    /**
     * Creates the student reserve view once. It is inserted at index 0, so it is drawn beneath
     * videos added later.
     */
    public void addStudentReserveView() {
        if (studentReserveView == null) {
            studentReserveView = new ReserveVideoViewContext(mView.getActivity());
            studentReserveView.setStudentDefaultInfo();
            if (studentReserveView.getView().getParent() != null &&
                    studentReserveView.getView().getParent() == mView.getLayoutStudentView()) {
                //已经在这里,不处理
            } else {
                LViewUtils.removeViewParentViewGroup(studentReserveView.getView());
                mView.getLayoutStudentView().addView(studentReserveView.getView(), 0);
                mView.getLayoutStudentViewBox().setVisibility(View.VISIBLE);

            }
        }
    }

    /**
     * Creates the teacher reserve view once and sets its state: 0 while the class runs (course
     * state 1), 2 otherwise.
     */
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
            if (LiveRoom.getInstance().getRoomInfo().getRoom().getCourseState().intValue() == 1) {
                teacherReserveView.setTeacherState(0);
            } else {
                teacherReserveView.setTeacherState(2);
            }
        }
    }

    /**
     * Joins the channel with the line's uuid, channel id and token. A nonzero return marks init
     * step 3 as failed with code 3300, but only for the current round. Roles 2, 3 and 7 then get
     * the reserve views on the UI thread, with a student one only in type-0 rooms.
     */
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
        // Sets up the local preview on the UI thread. The provider creates a view with uid -1, and
        // the saved mirror flag is applied and shown. If the local user has a context, the view
        // goes into its container, the audio and video flags are applied without changing streams,
        // and the video is placed in the student box. The teacher reserve view is ensured in any
        // case.
        mView.getActivity().runOnUiThread(() -> {
            if (liveProvider == null) {
                return;
            }

            VideoViewContext videoViewContext = getVideoViewContextByUserId(LiveRoom.getInstance().getUserId());

            mLocalView = liveProvider.createVideoView(mView.getActivity(), -1);
            liveProvider.setupLocalVideo(mLocalView);
            boolean mirror = SPUtils.getInstance().getBoolean("classroom_mirror", false);
            mView.updateMirrorUI(LiveRoomUtils.isShowMirror(), mirror);
            liveProvider.invokeOptionMethod(OptionMethod.SetMirrorMode, new Object[]{mirror});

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
    /**
     * Places a video in a small-class room. A user who is offline is removed from the whiteboard
     * first. Off stage, the video leaves the whiteboard for the teacher box or, for the local
     * user, the student box, and loses its translation. When students are invisible or demoted, a
     * local student stops pulling that classmate. On stage, the video moves onto the whiteboard
     * and is scaled, and a classmate hidden for those reasons is pulled again.
     */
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
                        // The root view is kept INVISIBLE until the main looper has no pending
                        // messages, and only then shown; the handler runs once.
                        Looper.getMainLooper().getQueue().addIdleHandler(() -> {
                            videoViewContext.getView().setVisibility(View.VISIBLE);
                            return false;
                        });
                    }
                    videoViewContext.getView().setTag(String.valueOf(videoViewContext.getVideoUser().getUserId()));
                }
                videoViewContext.onUpStage(remoteViews);
                updateVideoScale(videoViewContext);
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
    /**
     * One-to-one placement. Off stage, the video returns to the teacher or student box unless it
     * is already in its group, and its translation is reset. On stage, it moves onto the
     * whiteboard, stays invisible until the main queue is idle when it is shown at all, and is
     * scaled. Stream pulling is not changed here.
     */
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

    /**
     * Applies a whiteboard position for a mapped user that has a context; action 0 changes
     * nothing.
     */
    private void setUpWhiteBoardVideoParamByCmd17(CmdMessage17Content messageJson) {
        if (messageJson == null) {
            return;
        }
        Long userId = messageJson.getUserId();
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

    /**
     * Only a video already on the whiteboard takes the new position.
     */
    private void setUpWhiteBoardVideoParam(VideoViewContext videoViewContext, PlatformPoint platformPoint) {
        if (!isInWhiteBoard(videoViewContext)) {
            return;
        }
        videoViewContext.setPlatformPoint(platformPoint);
        updateVideoScale(videoViewContext);
    }

    /**
     * Sizes and positions a whiteboard video from normalised values. In video-wall mode the title
     * height is subtracted from the usable height and added to y. When scaleX and scaleY are both
     * set they scale width and height separately; otherwise scale applies to the width and the
     * height is three quarters of that. A 1000x600 board with no title, scale 0.2, x 0.5 and y 0.1
     * gives a 200x150 video at (500, 60).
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
        if (info.scaleX != 0 && info.scaleY != 0) {
            LViewUtils.setViewParamas(videoViewContext.getView(), (int) (videoWidth * info.scaleX), (int) (videoHeight * info.scaleY));
        } else {
            // without separate x/y scale the height follows a 4:3 ratio of the width
            LViewUtils.setViewParamas(videoViewContext.getView(), (int) (videoWidth * info.scale), (int) (videoWidth * info.scale * 0.75));
        }
        videoViewContext.getView().setTranslationX(videoWidth * info.x);
        videoViewContext.getView().setTranslationY(titleHeight + videoHeight * info.y);
    }

    /**
     * Attaches a remote user's video once its uid maps to a user. The context is marked online and
     * its flags applied without changing streams. Type-0 rooms put the teacher in the teacher box,
     * and students in the student box when the viewer is not a student. Other rooms put the
     * teacher in the teacher box, attach a student's view on tablets or for viewers who are not
     * students, and refresh the list during class; before class their containers are hidden. The
     * view is always recorded in remoteViews.
     */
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
                if (courseState != 1) {
                    vv.cancelVoiceView();
                    vv.getAgoraVideoView().setVisibility(View.GONE);
                }
            }
        }
        if (remoteViews != null) {
            remoteViews.put(uid, remoteView);
        }
    }

    //被踢出教室
    private void exitRoom(CmdMessage14Content data) {
        // The activity is closed only when both the user id and the client id match this session.
        if (data.getUserid() == LiveRoom.getInstance().getUserId() && data.getClientId() == LiveRoom.getInstance().getClientId()) {
            ToastUtils.showShort("您已经被请出了教室!");
            mView.getActivity().finish();
        }
    }

    /**
     * Stores and shows the course state. State 2 opens a non-cancellable dialog whose countdown
     * runs for 4000 ms, relabelling the button with the whole seconds left at each 1 s tick, and
     * then finishes the activity. If the dialog or its button is not showing, the activity
     * finishes at once. The button and both finishing paths log EXIT_CLASS with action 2.
     */
    private void setRoomState(int courseState) {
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
                if (mTimer != null) {
                    mTimer.cancel();
                    mTimer = null;
                }
                mView.getActivity().finish();
            }).setCancelable(false).create();
            AlertDialog finalEndclassDialog = endclassDialog;
            endclassDialog.show();
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
            if (endclassDialog != null && endclassDialog.isShowing() && endclassDialog.getButton(AlertDialog.BUTTON_NEGATIVE) != null) {
                mTimer = new CountDownTimer(4000, 1000) {
                    @Override
                    public void onTick(long l) {
                        if (finalEndclassDialog != null && finalEndclassDialog.isShowing() && finalEndclassDialog.getButton(AlertDialog.BUTTON_NEGATIVE) != null) {
                            finalEndclassDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setText(mView.getActivity().getResources().getString(R.string.yes) + " (" + l / 1000 + ")");
                        }
                    }

                    @Override
                    public void onFinish() {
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

    /**
     * True while the view has a live activity; asynchronous callbacks check it before touching
     * views.
     */
    private boolean liveRoomIsAlive() {
        return mView != null && mView.getActivity() != null && ActivityUtils.isActivityAlive(mView.getActivity());
    }

    //添加用户
    private void addUser(List<VideoUser> CMD4Data) {
        // Rebuilds both user maps from a user list. Users of roles 0 and 1 are stored. A uuid that
        // parses as an int is mapped and signalled on "setup_remote_agora", which releases any
        // onUserEnter task queued for that uid. The uuid of a role-0 user is given to the snapshot
        // as the teacher uid. Users of other roles only go through the snapshot's addUid and
        // removeUsers.
        if (allUserMap != null) {
            uuidUserIdMap.clear();
            allUserMap.clear();
            //将老师和学生添加到allUserMap
            for (VideoUser u : CMD4Data) {
                if (u.getRole() == 0 || u.getRole() == 1) {
                    allUserMap.put(u.getUserId(), u);
                    if (u.getUuid() != null) {
                        try {
                            int uui = Integer.parseInt(u.getUuid());
                            uuidUserIdMap.put(uui, u.getUserId());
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
        // Reports whether the local user's video sits on the whiteboard. The lookup creates the
        // context if it does not exist yet.
        VideoViewContext whiteBoardVideoView = getVideoViewContextByUserId(LiveRoom.getInstance().getUserId());
        return isInWhiteBoard(whiteBoardVideoView);
    }

    /**
     * Local user's entry from the last user list. It is null before a list arrives, or when the
     * local role is neither 0 nor 1.
     */
    public VideoUser getMyVideoUser() {
        return allUserMap.get(LiveRoom.getInstance().getUserId());
    }

    /**
     * Returns the context for a user, creating it on first request, so lookups also build views.
     * An existing context is returned first. Otherwise users missing from allUserMap, users of
     * roles 2 and 3, and every user when the local role is 7 get null. A new context gets a random
     * view id, the user's info, a hidden root view, and click handlers for secrecy and hand raise,
     * and is appended to videoViews.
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
        videoViews.add(videoViewContext);
        return videoViewContext;
    }

    /**
     * Applies a CMD4 user list to the views. For each user other than role 3, the enable flags and
     * info are updated. The local user also gets chat, snapshot, first-frame and push settings,
     * the teacher updates the teacher states, and students update their pulled streams. Outside
     * type-0 rooms, secrecy stops or restarts video. Contexts for users missing from the list are
     * removed, except the local one.
     */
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
                // Keeps the previous user info so that a change of secrecy can be detected below.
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
                        // muteAllChat is handed over once and then cleared.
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
                    // Local push follows the class: video is pushed while the class runs or on
                    // line type 2, audio only while it runs. Both wait for INIT_PROCESS_OK.
                    setAgoraEnableVideoByCMD4(videoViewContext,
                            isClassStarted || LiveRoom.getInstance().getRoomInfo().line.lineType == 2);
                    setAgoraEnableAudioByCMD4(videoViewContext, isClassStarted);
                    mView.setWhiteboardToolState(user, false);
                    mView.updateVideoItem(videoViewContext);
                } else if (LiveRoomUtils.isTeacher(videoViewContext)) {
                    teacherVideoViewContext = videoViewContext;
                    addTeacherReserveView();
                    // With the class running and the teacher online, the flags are applied, and
                    // the reserve view shows state 1 if the teacher is on stage. Otherwise the
                    // teacher's video is hidden and the reserve view shows state 2. An offline
                    // teacher then gets state 0 during class and 2 before it.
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
                    // With secrecy on, a classmate's enabled video stops being pulled and is
                    // hidden. When secrecy has just turned off on a tablet, pulling starts again
                    // unless the room is demoted.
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

                // The root view is visible during class, or always when the local user is a
                // student; otherwise it is hidden.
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
            // Iterates over a copy because entries are removed. A removed user also loses its uid
            // mapping, its pending remote setup and its place in all three layouts.
            for (VideoViewContext vc : new ArrayList<>(videoViews)) {
                if (tempUserList.contains(vc)) {
                    continue;
                }
                if (LiveRoomUtils.isMySelf(vc)) {
                    continue;
                }
                videoViews.remove(vc);
                allUserMap.remove(vc.getUserId());
                uuidUserIdMap.remove(Integer.valueOf(vc.getUuid()));
                conditionBus.recall("setup_remote_agora", vc.getUuid());
                mView.getWhiteBoardVideo().removeView(vc.getView());
                mView.getLayoutTeacherView().removeView(vc.getView());
                mView.getLayoutStudentView().removeView(vc.getView());
            }
        }
        if (!LiveRoomUtils.isRoomTypeByPara(0) && courseState == 1) {
            mView.refreshVideoList(videoViews);
        }
        isInit = true;
    }

    /**
     * 播放音效
     */
    public void playSound(String content) {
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

    /**
     * Pauses the provider and uploads the tracked events when the screen stops.
     */
    @Override
    public void onStop() {
        if (liveProvider != null) {
            liveProvider.pause();
        }
        DataTracker.upload();
    }

    //发送按下home键的消息
    @Override
    public void sendPressHomeMessage() {
        // Reports a home-button press only for students (role 1), and only when a room id exists.
        if (LiveRoom.getInstance().getRoomInfo() != null && LiveRoom.getInstance().getRoomInfo().getUser() != null) {
            User user = LiveRoom.getInstance().getRoomInfo().getUser();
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

    /**
     * Fetches the small board. Buffered history drawings are registered with the server timestamp.
     * Index 2 shows the board timer and switches boards for roles other than 3. Index 3 switches
     * boards and takes the current board id from the server.
     */
    public void getLittleWhiteBoard(int index, List<CmdMessage8Content> contentList) {
        String roomId = LiveRoom.getInstance().getRoomId();
        if (roomId == null) {
            return;
        }
        liveRoomService.getLittleWhiteBoard(String.format("%s/api/v1/non-core/board/%s/info", AppConfig.GATEWAY_HOST, roomId))
                .compose(RetrofitClient.getInstance().scheduleThread())
                .subscribe(new HttpBaseObserver<PPCommonBean<LittleBoardBean>>() {
                    @Override
                    public void onSuccess(PPCommonBean<LittleBoardBean> t) {
                        LittleBoardBean data = t.getData();
                        if (contentList != null && contentList.size() != 0) {
                            for (CmdMessage8Content cmdMessage8Content : contentList) {
                                mView.handlerDrawEvent(cmdMessage8Content, data.getTimestamp());
                            }
                        }
                        if (index == 2) {
                            if (LiveRoom.getInstance().getRole() != 3) {
                                int time = data.getTime();
                                mView.showLittleBoardTime(time, true);
                                mView.switchLittleWhiteBoard(data);
                            }
                        } else if (index == 3) { // 切换小黑板
                            mView.switchLittleWhiteBoard(data);
                            littleWhiteBoardCurrentId = data.getCurrentLittleBoard();
                        }
                    }

                    @Override
                    public void onFaile(PPCommonBean<LittleBoardBean> t) {
                        LogUtils.i(t.toString());
                    }
                });

    }

    /**
     * Sends a quick-answer request with the user's id and name. A failed first try is retried once
     * with the flag cleared, so there are at most two requests.
     */
    public void rushAnswerRequest(boolean isFirstRushAnswerClick) {
        String roomId = LiveRoom.getInstance().getRoomId();
        if (roomId == null) {
            return;
        }
        Map param = new HashMap();
        param.put("userId", LiveRoom.getInstance().getUserId());
        param.put("userName", LiveRoom.getInstance().getUserName());
        liveRoomService.rushAnswerRequest(String.format("%s/api/v1/non-core/vie/answer/%s", AppConfig.GATEWAY_HOST, roomId), param)
                .compose(RetrofitClient.getInstance().scheduleThread())
                .subscribe(new HttpBaseObserver<PPCommonBean>() {
                    @Override
                    public void onSuccess(PPCommonBean t) {

                    }

                    @Override
                    public void onFaile(PPCommonBean t) {
                        if (isFirstRushAnswerClick) { // 如果第一次请求失败了，就再请求一次
                            rushAnswerRequest(false);
                        }
                    }
                });
    }

    ////////////////////////////////////////////////////// 以下是主题皮肤相关方法

    public void changeTheme(String themeId) {
        // Applies the theme id and current colours to every video and to both reserve views.
        if (videoViews != null) {
            for (VideoViewContext videoViewContext : videoViews) {
                videoViewContext.changeTheme(themeId, themeColorRes);
            }
        }
        if (teacherReserveView != null) {
            teacherReserveView.changeTeacherTheme(themeId, themeColorRes);
        }
        if (studentReserveView != null) {
            studentReserveView.changeStudentTheme(themeId, themeColorRes);
        }
    }

    /**
     * Returns the id of the last entry marked in use, or "-1" when none is.
     */
    public String getSelectedResourceId() {
        AtomicReference<String> resourceId = new AtomicReference("-1");
        if (mThemeList != null) {
            mThemeList.forEach(t -> {
                if (t.useStatus == 1) {
                    resourceId.set(t.resourceId);
                }
            });
        }
        return resourceId.get();
    }

    /**
     * Marks the entries with this id as in use and every other entry as not in use.
     */
    private void setSelectedResourceId(String selectedResourceId) {
        if (mThemeList != null) {
            mThemeList.forEach(t -> {
                if (t.resourceId.equals(selectedResourceId)) {
                    t.useStatus = 1;
                } else {
                    t.useStatus = 0;
                }
            });
        }
    }

    /**
     * Copies the list and puts a "-1" default entry first. The default is marked in use only when
     * no server entry is; a null list yields the default alone, in use.
     */
    private void setThemeList(List<PPThemeResponse> list) {
        mThemeList = new ArrayList();
        if (list != null) {
            AtomicBoolean isUsed = new AtomicBoolean(false);
            mThemeList.addAll(list);
            mThemeList.forEach(t -> {
                if (t.useStatus == 1) {
                    isUsed.set(true);
                }
            });

            if (!isUsed.get()) {
                mThemeList.add(0, new PPThemeResponse("-1", 1));
            } else {
                mThemeList.add(0, new PPThemeResponse("-1", 0));
            }
        } else {
            mThemeList.add(new PPThemeResponse("-1", 1));
        }
    }

    public ThemeColorRes getThemeColorRes() {
        return themeColorRes;
    }

    /**
     * Reads numerical.json from the theme folder of the resource and parses it into themeColorRes.
     * A read error leaves the JSON null and clears themeColorRes, while a parse error keeps the
     * previous value. The field is returned in either case.
     */
    public ThemeColorRes readColorJson(String resourceId) {
        BufferedReader reader = null;
        String json = null;
        try {
            File jsonFile = new File(Constant.THEME_FILE_DEST + "/" + resourceId + "/numerical.json");// 创建文件
            FileInputStream fis = new FileInputStream(jsonFile);// 创建输入流
            reader = new BufferedReader(new InputStreamReader(fis));// 创建BufferedReader对象
            StringBuffer sbf = new StringBuffer();
            String tempStr;
            while ((tempStr = reader.readLine()) != null) {
                sbf.append(tempStr).append("\n");
            }
            reader.close();
            json = sbf.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }

        LogUtils.i("主题皮肤json: " + json);
        if (json != null) {
            try {
                themeColorRes = JSONUtils.parseJson(json, ThemeColorRes.class);
                LogUtils.i("主题皮肤bar 颜色: " + themeColorRes.k_1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else { //null：出错
            themeColorRes = null;
        }
        return themeColorRes;
    }

    public List<PPThemeResponse> getThemeRespList() {
        return mThemeList;
    }

    public List<ReportOptionBean.Options> getReportOptionsResp() {
        return mReportOptions;
    }

    /**
     * 问题反馈
     */
    public void submitReport(List<ReportOptionBean.Options> optionIds, String content) {
        // Creates a ticket from the chosen options. Names and ids are joined with commas in order;
        // options (1, Audio) and (4, Video) give problem "Audio,Video" and type "1,4". The local
        // user is both committer and trouble user, and the courseware id, type and page come from
        // the snapshot. Code 70007 opens the refresh dialog with the returned data, and -1 shows
        // the message.
        StringBuilder typeIds = new StringBuilder();
        StringBuilder problem = new StringBuilder();
        String roomId = LiveRoom.getInstance().getRoomId();
        for (int i = 0; i < optionIds.size(); i++) {
            ReportOptionBean.Options options = optionIds.get(i);
            problem.append(options.name);
            typeIds.append(options.id);
            if (i < optionIds.size() - 1) {
                problem.append(",");
                typeIds.append(",");
            }
        }
        String typeIdsStr = typeIds.toString();
        String problemStr = problem.toString();
        Map params = new HashMap<>();
        long userId = LiveRoom.getInstance().getUserId();
        String userName = LiveRoom.getInstance().getUserName();

        // The room id is converted with Integer.valueOf, so it must be numeric.
        params.put("roomId", Integer.valueOf(roomId));
        params.put("platformId", 0);
        params.put("problem", problemStr);
        params.put("type", typeIdsStr);
        params.put("mark", content);
        params.put("committer", userName);
        params.put("committerId", userId);
        params.put("troubleUserId", userId);
        params.put("troubleUser", userName);
        params.put("ticketSource", "STUDENT");
        Snapshot.CoursewareStatus coursewareStatus = UploadSnapshotManager.getInstance().getSnapShot().courseware;
        params.put("coursewareId", coursewareStatus.coursewareId);
        params.put("coursewareType", coursewareStatus.coursewareType);
        params.put("page", coursewareStatus.currentPage);
        liveRoomService.submitReport(String.format("%s/api/v1/non-core/ticket/create", AppConfig.GATEWAY_HOST), params)
                .compose(RetrofitClient.getInstance().scheduleThread())
                .subscribe(new HttpBaseObserver<PPCommonBean>() {
                    @Override
                    public void onSuccess(PPCommonBean t) {
                        ToastUtils.showLong(R.string.refresh_complete_dialog_unresolved_tips);
                    }

                    @Override
                    public void onFaile(PPCommonBean t) {
                        if (t.getCode() == 70007) {
                            mView.showRefreshTicketDialog((String) t.getData());
                        } else if (t.getCode() == -1) {
                            ToastUtils.showLong(t.getMessage());
                        }
                    }

                    @Override
                    public void onNext(PPCommonBean value) {
                        super.onNext(value);
                    }
                });
    }

    public void refreshRoomTicket(String key) {
        liveRoomService.refreshRoomTicket(String.format("%s/api/v1/non-core/ticket/refresh/room", AppConfig.GATEWAY_HOST), key)
                .compose(RetrofitClient.getInstance().scheduleThread())
                .subscribe(new HttpBaseObserver<PPCommonBean>() {
                    @Override
                    public void onSuccess(PPCommonBean t) {

                    }

                    @Override
                    public void onFaile(PPCommonBean t) {

                    }
                });
    }

    /**
     * Checks a pending ticket stored under ticket_key. A successful reply clears the key, and a
     * true result opens the result dialog.
     */
    public void getRoomTicketStatus() {
        String key = SPUtils.getInstance().getString("ticket_key");
        if (TextUtils.isEmpty(key)) {
            return;
        }
        liveRoomService.getRoomTicketStatus(String.format("%s/api/v1/non-core/ticket/refresh/room/get/status", AppConfig.GATEWAY_HOST), key)
                .compose(RetrofitClient.getInstance().scheduleThread())
                .subscribe(new HttpBaseObserver<PPCommonBean>() {
                    @Override
                    public void onSuccess(PPCommonBean t) {
                        if (t.isSuccess() && t.getData() != null) {
                            SPUtils.getInstance().put("ticket_key", "");
                            boolean data = (boolean) t.getData();
                            if (data) {
                                mView.showSubmitTicketResultDialog(key);
                            }
                        }

                    }

                    @Override
                    public void onFaile(PPCommonBean t) {
                        if (t.isSuccess() && t.getData() != null) {
                            boolean data = (boolean) t.getData();
                            if (!data) {
                                mView.showSubmitTicketResultDialog(key);
                            }
                        }
                    }
                });
    }

    /**
     * Submits the ticket result without handling the reply; status 2 also shows the unresolved
     * tip.
     */
    public void submitTicketResult(String key, int status) {
       liveRoomService.submitTicketResult(String.format("%s/api/v1/non-core/ticket/refresh/room/result/submit", AppConfig.GATEWAY_HOST), key, status)
                .compose(RetrofitClient.getInstance().scheduleThread())
                .subscribe(new HttpBaseObserver<PPCommonBean>() {
                    @Override
                    public void onSuccess(PPCommonBean t) {

                    }

                    @Override
                    public void onFaile(PPCommonBean t) {

                    }
                });
        if (status == 2) { // 未解决
            ToastUtils.showLong(R.string.refresh_complete_dialog_unresolved_tips);
        }
    }


    /**
     * 获取主题资源列表
     */
    public void getThemeResList() {
        // Fetches theme resources for the user and rebuilds the picker list, downloading only the
        // first resource's package. A failure leaves only the default entry.
        Map params = new HashMap<>();
        Long userId = LiveRoom.getInstance().getUserId();
        if (userId == null) return;
        params.put("userId", userId);
        params.put("resourceType", 1);
        liveRoomService.getThemeResList(String.format("%s/api/v1/non-core/resource/get/all", AppConfig.GATEWAY_HOST), userId, 1, params)
                .compose(RetrofitClient.getInstance().scheduleThread())
                .subscribe(new HttpBaseObserver<PPCommonBean<List<PPThemeResponse>>>() {
                    @Override
                    public void onSuccess(PPCommonBean<List<PPThemeResponse>> t) {
                        LogUtils.i(t.toString());
                        LogUtils.i(JSONUtils.toJson(t.getData()));
                        LogUtils.i("主题皮肤获取资源列表成功");
                        setThemeList(t.getData());
                        if (t.getData() != null && !t.getData().isEmpty()) { // 只有第一个，要多个时遍历
                            downloadThemeRes(t.getData().get(0).path);
                        }
                        mView.onThemeGet();
                    }

                    @Override
                    public void onFaile(PPCommonBean<List<PPThemeResponse>> t) {
                        LogUtils.i(t.toString());
                        LogUtils.i("主题皮肤获取资源列表失败");
                        setThemeList(null);
                    }
                });
    }

    /**
     * 下载主题资源
     */
    public void downloadThemeRes(String path) {
        // 本地存储的主题皮肤的Url和path中的不一致的时候才会去下载，当然如果本地没有主题皮肤也会下载
        if (SPUtils.getInstance().getString("LingoThemeResUrl", "  ").equals(path)
                && new File(Constant.THEME_FILE_PATH).exists()) {
            LogUtils.i("主题皮肤已下载，无需更新");
            return;
        }

       // Downloads the package to THEME_FILE_PATH, replacing any old file. At full progress the
       // old destination folder is deleted and the zip unzipped into THEME_FILE_DEST. The URL is
       // stored only after a successful unzip, so a failed unzip is retried on the next call.
       liveRoomService.downLoadFromUrl(false, path)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        LogUtils.e("主题皮肤下载中...");
                    }

                    @Override
                    public void onNext(ResponseBody body) {
                        LogUtils.e("主题皮肤下载完成...");
                        Observable.<String>create(emitter -> {
                            if (FileUtils.isFileExists(Constant.THEME_FILE_PATH)) {
                                FileUtils.delete(Constant.THEME_FILE_PATH);
                            }
                            FileIOUtils.writeFileFromIS(Constant.THEME_FILE_PATH, body.byteStream(), true, progress -> {
                                if (progress == 1.0)
                                    emitter.onNext("已完成");
                            });
                        }).subscribeOn(Schedulers.io())
                                .unsubscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer<String>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {

                                    }

                                    @Override
                                    public void onNext(String value) {
                                        if (mView != null) {
                                            LogUtils.e("当前主题皮肤解压中...");
                                            try {
                                                if (FileUtils.isFileExists(Constant.THEME_FILE_DEST)) {
                                                    FileUtils.delete(Constant.THEME_FILE_DEST);
                                                }
                                                ZipUtils.unzipFile(Constant.THEME_FILE_PATH, Constant.THEME_FILE_DEST);
                                                SPUtils.getInstance().put("LingoThemeResUrl", path);
                                            } catch (IOException e) {
                                                LogUtils.e("当前主题皮肤解压出错..." + e.getMessage());
                                                e.printStackTrace();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        LogUtils.e("主题皮肤写文件失败： " + e.getMessage());
                                    }

                                    @Override
                                    public void onComplete() {

                                    }
                                });


                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.e("主题皮肤下载失败 url=" + path + "  error=" + e);
                    }

                    @Override
                    public void onComplete() {
                        LogUtils.e("主题皮肤下载完成complete");
                    }
                });
    }

    /**
     * 设置主题资源
     */
    public void useThemeRes(String resourceId) {
        // Sets the theme on the server together with the device language. On success the view is
        // told and the local selection updated; on failure the message is shown.
        Map params = new HashMap<>();
        long userId = LiveRoom.getInstance().getUserId();
        params.put("userId", userId);
        String language = Locale.getDefault().getLanguage();
        liveRoomService.useThemeRes(String.format("%s/api/v1/non-core/resource/use", AppConfig.GATEWAY_HOST), userId, resourceId, 1, language, params)
                .compose(RetrofitClient.getInstance().scheduleThread())
                .subscribe(new HttpBaseObserver<PPCommonBean>() {
                    @Override
                    public void onSuccess(PPCommonBean t) {
                        LogUtils.i(t.toString());
                        LogUtils.i(JSONUtils.toJson(t.getData()));
                        if (t.isSuccess()) {
                            LogUtils.i("主题皮肤设置成功");
                            mView.onUseThemeSuccess(resourceId);
                            setSelectedResourceId(resourceId);
                        } else {
                            LogUtils.i("主题皮肤设置请求失败");
                        }
                    }

                    @Override
                    public void onFaile(PPCommonBean t) {
                        LogUtils.i("主题皮肤设置出错");
                        LogUtils.i(t.toString());
                        ToastUtils.showLong(t.getMessage());
                    }
                });
    }
    /////////////////////////////////////////////////// 以上是主题皮肤相关方法

    /////////////////////////////////////////////////// 以下是点赞特效动画相关方法
    public void getStarAnimList() {
        // Fetches like-animation resources for the room and downloads the first file of the first
        // group.
        Map params = new HashMap<>();
        String roomId = LiveRoom.getInstance().getRoomId();
        params.put("roomId", roomId);
        params.put("resourceType", 3);
        liveRoomService.getStarAnimResList(String.format("%s/api/v1/non-core/resource/all", AppConfig.GATEWAY_HOST), roomId, 3)
                .compose(RetrofitClient.getInstance().scheduleThread())
                .subscribe(new HttpBaseObserver<PPCommonBean<List<PPStarAnimResponse>>>() {
                    @Override
                    public void onSuccess(PPCommonBean<List<PPStarAnimResponse>> t) {
                        LogUtils.i(t.toString());
                        LogUtils.i(JSONUtils.toJson(t.getData()));
                        LogUtils.i("点赞特效资源列表获取成功");
                        List<PPStarAnimResponse> starAnimResponses = t.getData();
                        if (starAnimResponses != null && starAnimResponses.size() > 0 && starAnimResponses.get(0) != null) {// 只取第一个资源
                            List<PPThemeResponse> responses = starAnimResponses.get(0).resourceList;
                            if (responses != null && responses.size() > 0)
                                downloadAnimRes(responses.get(0).path);
                        }
                    }

                    @Override
                    public void onFaile(PPCommonBean<List<PPStarAnimResponse>> t) {
                        LogUtils.i(t.toString());
                        LogUtils.i("点赞特效资源列表失败");
                    }
                });
    }
    /////////////////////////////////////////////////// 以上是点赞特效动画相关方法

    public void downloadAnimRes(final String url) {
        // Skips the download when the stored URL equals this one and the file exists; the
        // two-space default keeps a missing key from matching. Otherwise it follows the theme
        // download's steps: download, replace the file, unzip, and store the URL only after
        // success, using the animation paths.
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
                                FileUtils.delete(Constant.ANIM_FILE_PATH);
                            }
                            FileIOUtils.writeFileFromIS(Constant.ANIM_FILE_PATH, responseBody.byteStream(), true, current -> {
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
                                            if (FileUtils.isFileExists(Constant.ANIM_FILE_DEST)) {
                                                FileUtils.delete(Constant.ANIM_FILE_DEST);
                                            }
                                            ZipUtils.unzipFile(Constant.ANIM_FILE_PATH, Constant.ANIM_FILE_DEST);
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
    /**
     * Students become invisible to each other when the video state is 1 and the local user is a
     * student. Pulled streams and the layout are then updated.
     */
    private void handleVideoState(int videoState) {
        //先处理老师打开/关闭互相可见，然后检查多媒体状态
        LiveRoom.getInstance().setStudentsInvisible(videoState == 1 && LiveRoom.getInstance().getRole() == 1);
        setAllStudentMute();
        updateLayoutByStudentsVisible();
    }


    /**
     * Fetches medals for the user and role and hands each one to the view, provided the activity
     * is still alive.
     */
    public void getMedal() {
        String roomId = LiveRoom.getInstance().getRoomId();
        Long userId = LiveRoom.getInstance().getUserId();
        int role = LiveRoom.getInstance().getRole();
        if (roomId == null || userId == null) {
            return;
        }
        liveRoomService.getMedal(AppConfig.GATEWAY_HOST + "/api/v1/non-core/medal/" + roomId + "/" + userId + "/" + role)
                .compose(RetrofitClient.getInstance().scheduleThread())
                .subscribe(new HttpBaseObserver<PPCommonBean<List<MedalBean>>>() {
                    @Override
                    public void onSuccess(PPCommonBean<List<MedalBean>> listPPCommonBean) {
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

    /**
     * Sets star and trophy counts directly from room info, without animation; users without a
     * context are skipped.
     */
    private void handleReward(List<RewardBean> rewardMedalList) {
        // 直接更新星星和奖杯数字
        if (rewardMedalList == null || rewardMedalList.size() <= 0) {
            return;
        }
        for (RewardBean rewardBean : rewardMedalList) {
            VideoViewContext videoViewContext = getVideoViewContextByUserId(rewardBean.userId);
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
        // Coordinates are first converted to fractions of the draw view, and an annotation without
        // points is dropped. The message is built on the IO pool with type 1 for small boards and
        // 0 for the main board. Course and page come from a "course,page" drawDataKey or else from
        // the current board, and realtime is true only for cmd 18. A cmd 8 send waits 5 ms first.
        if (annotations == null) {
            return;
        }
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
                if (cmd == 18) {
                    header.put("realtime", true);
                } else {
                    header.put("realtime", false);
                }
                header.put("annotations", annotations);
                args.put("content", JSON.toJSONString(header));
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

    /**
     * Sends a command map to the room. A blank signal id gets a random one. Target, signal id and
     * sender are added to the caller's map, which is modified in place. The message goes as a
     * PrivateMessage before class (state 0) and as a ChannelMessage otherwise.
     */
    public void sendCmdMessage(Map<String, Object> message, String signalId) {
        if (message == null) {
            return;
        }
        if (StringUtils.isTrimEmpty(signalId)) {
            signalId = RandomUtils.getSignalId();
        }
        Map<String, Object> target = new HashMap<>();
        target.put("id", LiveRoom.getInstance().getRoomId());
        target.put("type", "1");
        message.put("target", target);
        message.put("signalId", signalId);
        message.put("fromId", LiveRoom.getInstance().getRoomInfo().getUser().getUserId());
        int state = LiveRoom.getInstance().getRoomInfo().getRoom().getCourseState();
        String type = state == 0 ? "PrivateMessage" : "ChannelMessage";
        socketService.sendMessage(type, JSON.toJSONString(message), os -> {
            LogUtils.i(os.toString());
        });

    }
    /**
     * 以 ChannelMessage 发送已序列化的消息
     */
    public void sendCmdMessage(final String message) {
        // Unlike the map version, this always sends a ChannelMessage whatever the course state;
        // the ack is only logged.
        socketService.sendMessage("ChannelMessage", message, new Ack() {
            @Override
            public void call(Object... os) {
                LogUtils.e("sendLearnCmdMessage: " + message + " args " + JSONUtils.toJson(os));
            }
        });
    }
    /**
     * Stores a local copy before sending, since incoming drawings from this user are ignored. The
     * key is the annotation's drawDataKey, or else the current board: "boardId,1" on small boards
     * and "course,page" on the main board. Drawings with more than 150 points are split.
     */
    @Override
    public void sendCMD8Message(Annotations annotations) {
        String key;

        if (littleBoard != 0) {//小白板
            if (StringUtils.isTrimEmpty(annotations.getDrawDataKey())) {
                key = littleWhiteBoardCurrentId + "," + 1;
            } else {
                key = annotations.getDrawDataKey();
            }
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
        annotations.setDrawDataKey(key);
        if (annotations.getData().size() > 150) {
            sendLongCmd8Message(annotations);
            return;
        }
        sendDrawCMDMessage(annotations, 8);
    }

    /**
     * Splits a drawing into chunks of at most 150 points, so 320 points become 150, 150 and 20.
     * Only the last chunk keeps the original id; earlier chunks get fresh lowercase UUIDs. Each
     * chunk is a copy of the annotation holding a sublist view of the original points.
     */
    public void sendLongCmd8Message(Annotations annotations) {
        int size = annotations.getData().size();
        int pg = 150;
        for (int i = 0; i < size; i += 150) {
            if (i + 150 > size) {
                pg = size - i;
            }
            try {
                Annotations subAnnotations = annotations.copy();
                subAnnotations.setData(annotations.getData().subList(i, i + pg));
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

    /**
     * Real-time strokes go out as cmd 18 and are not stored locally.
     */
    @Override
    public void sendCMD18Message(Annotations annotations) {
        sendDrawCMDMessage(annotations, 18);
    }

    /**
     * Only teachers and students (roles 0 and 1) resume the provider.
     */
    @Override
    public void onResume() {
        if (liveProvider != null) {
            if (LiveRoom.getInstance().getRole() == 0 || LiveRoom.getInstance().getRole() == 1) {
                liveProvider.resume();
            }
        }
    }

    /**
     * Applies mirroring to the provider and saves it under classroom_mirror, which
     * setupAgoraLocalVideo reads for later previews. The mirror state is then shown on the view
     * and as a toast on the local video.
     */
    @Override
    public void updateMirrorMode(boolean mirror) {
        if (liveProvider != null) {
            liveProvider.invokeOptionMethod(OptionMethod.SetMirrorMode, mirror);
        }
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
        // Runs only for a student with a provider. When students are invisible, classmates off
        // stage stop audio and video and are hidden, while classmates on stage are only reported
        // with their flags. When visible and not demoted, classmates are pulled for audio, and for
        // video too when secrecy is off, with visibility following videoEnabled. Teachers and the
        // local user are skipped.
        if (liveProvider == null) {
            return;
        }
        if (LiveRoom.getInstance().getRole() != 1) {
            return;
        }
        Log.d("SnapshotDebug", "互相不可见: " + LiveRoom.getInstance().isStudentsInvisible());
        if (LiveRoom.getInstance().isStudentsInvisible()) {//互不可见
            for (VideoViewContext videoViewContext : videoViews) {
                if (videoViewContext.getRole() == 0 || LiveRoomUtils.isMySelf(videoViewContext)) {
                    continue;
                }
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
                if (LiveRoom.getInstance().isDemoteMode()) {
                    continue;
                }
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

    /**
     * Passes no override, so pulling follows the computed mute state.
     */
    public void setAgoraEnableVideoByCMD4(VideoViewContext videoViewContext, boolean change) {
        setAgoraEnableVideoByCMD4(videoViewContext, change, null);

    }

    /**
     * 按当前视频状态更新推拉流和视频视图的可见性
     */
    public void setAgoraEnableVideoByCMD4(VideoViewContext videoViewContext, boolean change, Boolean checked) {

        // Applies a user's video flag; change or demote mode allows stream actions. For the local
        // user, pushing starts or stops after INIT_PROCESS_OK, only during class. For
        // non-students, pulling follows checked or the mute state, and the video shows only during
        // class when not muted or demoted. Invisible classmates off stage stop pulling. Otherwise
        // pulling follows checked or mute, and the view hides for secrecy, mute, or on phones
        // while a student watches a classmate off stage.
        boolean TAX_FIX_TABLET = mView.getActivity().getResources().getBoolean(R.bool.isTablet);
        boolean doAction = change || LiveRoom.getInstance().isDemoteMode();// 前端是否执行开关操作
        if (videoViewContext == null || liveProvider == null || videoViewContext.getVideoUser() == null) {
            return;
        }
        boolean mute = videoViewContext.videoEnabled != 1;
        int studentStatus = videoViewContext.audioEnabled;
        LogUtils.dTag("Mute", videoViewContext.getUsername() + ", mute: " + mute + ", do: " + doAction);
        if (LiveRoomUtils.isMySelf(videoViewContext)) {
            if (doAction && LiveRoom.getInstance().getRoomInfo().getRoom().getCourseState() == 1) {
                conditionBus.submit(Constant.INIT_PROCESS, new ConditionalTask(Constant.INIT_PROCESS_OK) {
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
                boolean typeMute = checked == null ? remoteMute : checked;
                if (typeMute) {
                    liveProvider.stopPullStream(ILiveProvider.StreamType.Video, videoViewContext.getUuid());
                } else {
                    liveProvider.startPullStream(ILiveProvider.StreamType.Video, videoViewContext.getUuid());
                }
            }

            LViewUtils.setViewVisiblity(videoViewContext.getAgoraVideoView(), remoteMute ? View.GONE : View.VISIBLE);
            if (LiveRoom.getInstance().getRoomInfo().getRoom().getCourseState() == 1) {
                LViewUtils.setViewVisiblity(videoViewContext.getAgoraVideoView(), remoteMute ? View.GONE : View.VISIBLE);
            } else {
                LViewUtils.setViewVisiblity(videoViewContext.getAgoraVideoView(), View.GONE);
            }


        } else {
            boolean remoteMute = mute || LiveRoom.getInstance().isDemoteMode();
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
                boolean mRemoveInVisible = (videoViewContext.getVideoUser() != null && videoViewContext.getVideoUser().getEnableSecrecy() == 1) || remoteMute || (!TAX_FIX_TABLET && LiveRoom.getInstance().getRole() == 1 && videoViewContext.getPlatformState() != 1);
                LViewUtils.setViewVisiblity(videoViewContext.getAgoraVideoView(), mRemoveInVisible ? View.GONE : View.VISIBLE);

            }

        }
    }


    public void setAgoraEnableAudioByCMD4(VideoViewContext videoViewContext, boolean change) {
        setAgoraEnableAudioByCMD4(videoViewContext, change, null);

    }

    /**
     * Audio counterpart of the video method; isLocal or demote mode allows stream actions, and
     * disableAudio overrides the mute state. For the local user, the audio push toggles after
     * INIT_PROCESS_OK during class. For non-students, pulling follows the mute state. For
     * students, invisible classmates off stage stop at once, and in demote mode classmates off
     * stage count as muted. A muted user's voice display is cancelled, and users without
     * enableAudio are skipped.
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
        boolean isAudio = videoViewContext.audioEnabled == 1;
        boolean isMute = !isAudio;

        // 如果是自己
        if (LiveRoomUtils.isMySelf(videoViewContext)) {
            // 本地修改静音
            if (isForceChange && LiveRoom.getInstance().getRoomInfo().getRoom().getCourseState() == 1) {
                boolean finalIsMute = isMute;
                conditionBus.submit(Constant.INIT_PROCESS, new ConditionalTask(Constant.INIT_PROCESS_OK) {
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
                if(disableAudio != null){
                    finalIsMute1 = disableAudio;
                }

                if (finalIsMute1) liveProvider.stopPullStream(ILiveProvider.StreamType.Audio, videoViewContext.getUuid());
                else liveProvider.startPullStream(ILiveProvider.StreamType.Audio, videoViewContext.getUuid());
            }

            if (mute) videoViewContext.cancelVoiceView();
        }
    }


    /**
     * True when the video's parent is the whiteboard video container.
     */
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

    /**
     * True when a student sits in the student box or a teacher in the teacher box; other roles
     * never count.
     */
    private boolean isInVideoGroup(VideoViewContext videoViewContext) {
        boolean isInVideoGroup = false;
        if (videoViewContext != null && videoViewContext.getView() != null
                && videoViewContext.getView().getParent() != null && mView != null) {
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

    /**
     * Reapplies position and size to every video currently on the whiteboard, but only when the
     * whiteboard has children.
     */
    public void resetWhiteBoardVideoViewBybtnAll(){
        if (mView.getWhiteBoardVideo().getChildCount() > 0) {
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


    /**
     * Handles network-change event 10001. Back online, the socket reconnects; offline, the
     * connection error is shown. The view is told either way. Other event types are only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public <T> void onEvent(Event<T> event) {
        if (event.type != 10001) {
            LogUtils.d(event);
        }
        switch (event.type) {
            // 网络状态变更监听
            case 10001:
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

    /**
     * Retry reconnects the socket and exit finishes the activity; the dialog cannot be cancelled.
     */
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
        // Writes the returned room id and password into LiveRoom and its params, then rejoins.
        // Empty values leave the old ones in place.
        if (res == null) {
            return;
        }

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

        reJoinRoom(false);
    }

    /**
     * Receives provider callbacks for one init round; initId ties the init-step marks to that
     * round.
     */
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
                // Marks the local user online on the UI thread after the join succeeds.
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
            // Volumes are matched by provider uid, and uid 0 stands for the local user; they are
            // applied on the UI thread.
            mView.getActivity().runOnUiThread(() -> {
                for (UserVolume v: data) {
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
            // Remote video setup waits until addUser signals this uid, so a user the provider
            // reports before its user-list entry is set up later, on the main scheduler.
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
            // On the UI thread, the user is marked offline, and in type-0 rooms its view leaves
            // the video content view. Its remote view is then detached and forgotten.
            mView.getActivity().runOnUiThread(() -> {
                if (uuidUserIdMap.containsKey(uid)) {
                    VideoViewContext videoViewContext = getVideoViewContextByUserId(uuidUserIdMap.get(uid));
                    if (videoViewContext != null) {
                        videoViewContext.isOnline = false;
                        videoViewContext.updateOnline();
                    }
                }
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

        /**
         * Keeps the latest stats and also files them under their uid for the averages.
         */
        @Override
        public void onUserStats(UserStats uid) {
            userStats = uid;
            userStatsMap.put(userStats.uid, uid);
        }

        /**
         * Network quality drives demotion only after initialisation finishes.
         */
        @Override
        public void onAppStats(AppStats stats) {
            appStats = stats;
            // 初始化完成后才根据网络质量处理降级
            if (initProcessor != null && initProcessor.isFinish()) {
                demoteHelper.onNetwork(stats.downQuality);
            }
        }

        /**
         * Sets up the local preview and marks init step 3 done for the current round.
         */
        @Override
        public void onSetupLocalVideo() {
            setupAgoraLocalVideo();
            if (TextUtils.equals(initId, initProcessor.getInitId())) {
                initProcessor.markProcess(3, 1);
            }
        }

        /**
         * Shows the share container on the UI thread; onStopScreenShare empties and hides it.
         */
        @Override
        public void onStartScreenShare() {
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
