package com.lorlavio.liveroom.activity.main;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.lorlavio.android.datatrack.DataTracker;
import com.lorlavio.liveroom.LiveRoom;
import com.lorlavio.liveroom.R;
import com.lorlavio.liveroom.activity.main.init.ProgressAdapter;
import com.lorlavio.liveroom.adapter.VideoListAdapter;
import com.lorlavio.liveroom.bean.AgoraPPtDataBean;
import com.lorlavio.liveroom.bean.AgoraPPtLoadBean;
import com.lorlavio.liveroom.bean.AgoraPptCmd30Bean;
import com.lorlavio.liveroom.bean.CocosMediaBean;
import com.lorlavio.liveroom.bean.Courseware;
import com.lorlavio.liveroom.bean.Zego;
import com.lorlavio.liveroom.crash.CrashHandler;
import com.lorlavio.liveroom.databinding.ActivityLiveroomBinding;
import com.lorlavio.liveroom.extension.DataEventClickListener;
import com.lorlavio.liveroom.extension.DeduplicateClickListener;
import com.lorlavio.liveroom.extension.GridSpacingItemDecoration;
import com.lorlavio.liveroom.extension.HorizontalSpacingItemDecoration;
import com.lorlavio.liveroom.glide.GlideApp;
import com.lorlavio.liveroom.receiver.NetworkStateReceiver;
import com.lorlavio.liveroom.utils.CoursewareUtils;
import com.lorlavio.liveroom.utils.JSONUtils;
import com.lorlavio.liveroom.utils.LiveRoomUtils;
import com.lorlavio.liveroom.utils.RandomUtils;
import com.lorlavio.liveroom.view.TimerView;
import com.lorlavio.liveroom.view.VideoViewContext;

import im.zego.zegodocs.IZegoDocsViewCurrentStepChangeListener;
import im.zego.zegodocs.ZegoDocsViewConfig;
import im.zego.zegodocs.ZegoDocsViewManager;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveRoomActivity extends AppCompatActivity implements LiveRoomContract.View, TimerView.KeyTimePointCallback {

    ActivityLiveroomBinding binding;
    private int roomType;

    private NetworkStateReceiver networkStateReceiver;

    private LiveRoomPresenter liveRoomPresenter;

    private boolean initZegoSDKFlag = false;
    private Map<String, List> drawDataMaps;
    private Map<String, List> drawLittleDataMaps;
    boolean initResume = true;
    boolean isActivityStop = false;
    private Courseware currentCourseWare;
    private int isActivityStopTkWbVideoPlayState;

    private GridLayoutManager gridLayoutManager;

    private LinearLayoutManager linearLayoutManager;
    VideoListAdapter videoListAdapter;

    private long switchLayoutTime;

    private volatile boolean syncZegoAnimationData;
    private final ProgressAdapter progressAdapter = new ProgressAdapter();
    private final List<VideoViewContext> turnList = new ArrayList<>();
    private final ArrayDeque<VideoViewContext> onlineList = new ArrayDeque<>();
    private final List<VideoViewContext> offlineList = new ArrayList<>();
    private VideoHelper videoHelper;
    private final Runnable hideTitleBar;

    /**
     * Sends cmd 10 with the message parsed into a Map. onCoursewareSendMessage sends the same cmd
     * with the message as a raw JSON string. Both read coursewareInfo without a null check, so it
     * must be loaded before either runs.
     */
    private void onUnityLiveMessage(JSONObject message) {
        Map<String, Object> cmdMessage = new HashMap<>();
        cmdMessage.put("cmd", 10);
        Map<String, Object> content = new HashMap<>();
        content.put("courseIndex", liveRoomPresenter.coursewareInfo.getCurrentCourseIndex());
        content.put("pageIndex", liveRoomPresenter.currPage);
        content.put("content", JSONUtils.parseJson(message.toString(), Map.class));
        cmdMessage.put("content", content);
        liveRoomPresenter.sendCmdMessage(cmdMessage, null);
    }

    /**
     * Only the "data" object is forwarded as cmd 9; a message without it, or with a non-object
     * value, is dropped.
     */
    private void onPPtSync(JSONObject message) {
        JSONObject data = message.optJSONObject("data");
        if (data == null) {
            return;
        }
        Map<String, Object> cmdMessage = new HashMap<>();
        cmdMessage.put("cmd", 9);
        cmdMessage.put("content", JSONUtils.parseJson(data.toString(), Map.class));
        liveRoomPresenter.sendCmdMessage(cmdMessage, null);
    }

    /**
     * A status of 0, or a missing inner payload, is not passed on to the result callback.
     */
    private void onPPtSyncLog(JSONObject message) {
        AgoraPPtLoadBean loadBean = JSONUtils.parseJson(message.toString(), AgoraPPtLoadBean.class);
        if (loadBean != null && loadBean.getData() != null) {
            AgoraPPtLoadBean.DataBean dataBean = loadBean.getData();
            if (dataBean.getStatus() != 0 && dataBean.getData() != null) {
                agoraPPrResultCallBack(dataBean);
            }
        }
    }

    /**
     * Tracking happens only when an event name is present; module goes in the track info and extra
     * is passed through unchanged.
     */
    private void onPPtSyncData(JSONObject message) {
        JSONObject data = message.optJSONObject("data");
        if (data == null) {
            return;
        }
        AgoraPPtDataBean dataBean = JSONUtils.parseJson(data.toString(), AgoraPPtDataBean.class);
        if (dataBean != null && dataBean.event != null) {
            Map<String, Object> trackInfo = new HashMap<>();
            trackInfo.put("module", dataBean.module);
            DataTracker.log(dataBean.event, trackInfo, dataBean.extra);
        }
    }

    /**
     * isSync 0 drops the message. isSync 2 forwards the raw "data" value as cmd 30 without
     * touching local state. Any other value updates the cached courseware.
     */
    private void onPPtSyncRecord(JSONObject message) {
        if (message.opt("data") == null) {
            return;
        }
        AgoraPptCmd30Bean cmd30Bean = JSONUtils.parseJson(message.toString(), AgoraPptCmd30Bean.class);
        if (cmd30Bean != null && cmd30Bean.getData() != null && cmd30Bean.getData().getData() != null
                && liveRoomPresenter.coursewareInfo != null) {
            AgoraPptCmd30Bean.DataBean.DataBeans syncData = cmd30Bean.getData().getData();
            if (syncData.getIsSync() == 0) {
                return;
            }
            // isSync 为 2 时直接转发原始数据
            if (syncData.getIsSync() == 2) {
                Map<String, Object> cmdMessage = new HashMap<>();
                cmdMessage.put("cmd", 30);
                cmdMessage.put("content", message.opt("data"));
                liveRoomPresenter.sendCmdMessage(cmdMessage, null);
                return;
            }
            int courseIndex = syncData.getCourseIndex();
            int totalPage = syncData.getTotalPage();
            int currentPage = syncData.getCurrentPage();
            String agoraSyncData = syncData.getAgoraSyncData();
            Courseware courseware = CoursewareUtils.getCoursewre(liveRoomPresenter.coursewareInfo, courseIndex);
            if (courseware == null) {
                return;
            }
            // A value of 0 means "not sent", so it never overwrites a known total or current page.
            if (totalPage != 0 && totalPage != courseware.getTotalPage()) {
                courseware.setTotalPage(totalPage);
                setTotalPage("ppt", totalPage);
            }
            if (currentPage != 0 && liveRoomPresenter.currPage != currentPage) {
                liveRoomPresenter.setCurrPage(currentPage);
                setCurrentPage(currentPage);
            }
            if (TextUtils.isEmpty(agoraSyncData)) {
                return;
            }
            // A currentSlideIndex that is missing or unparsable becomes 0, which counts as "no
            // page stated", so the data is still stored.
            int slideIndex;
            try {
                slideIndex = new JSONObject(agoraSyncData).optInt("currentSlideIndex");
            } catch (Exception e) {
                e.printStackTrace();
                slideIndex = 0;
            }
            // 只保存属于当前页(或未标明页码)的同步数据
            if (!TextUtils.equals(agoraSyncData, courseware.getAgoraSyncData())
                    && (slideIndex == liveRoomPresenter.currPage || slideIndex == 0)) {
                courseware.setAgoraSyncData(agoraSyncData);
            }
        }
    }

    private void onCoursewarePlayMedia(String method, JSONObject message) {
        CocosMediaBean mediaBean = JSONUtils.parseJson(message.toString(), CocosMediaBean.class);
        if (mediaBean == null) {
            return;
        }
        mediaBean.setMethod(method);
        handleCocosMedia(mediaBean);
    }

    private void onCoursewarePageNumber(JSONObject message) {
        // -1 marks a missing totalPages key, so an absent value never resets the page count.
        int totalPages = message.optInt("totalPages", -1);
        if (totalPages != -1) {
            setTotalPage("cocos", totalPages);
        }
    }

    private void onCoursewareSendMessage(JSONObject message) {
        Map<String, Object> cmdMessage = new HashMap<>();
        cmdMessage.put("cmd", 10);
        Map<String, Object> content = new HashMap<>();
        content.put("courseIndex", liveRoomPresenter.coursewareInfo.getCurrentCourseIndex());
        content.put("pageIndex", liveRoomPresenter.currPage);
        content.put("content", message.toString());
        cmdMessage.put("content", content);
        liveRoomPresenter.sendCmdMessage(cmdMessage, null);
    }

    /**
     * getString throws when "data" is absent; that JSONException is rethrown unchecked.
     */
    private void onLearnositySendMsg(JSONObject message) {
        LogUtils.e("sendLearnCmdMessage: " + message.toString());
        try {
            String data = message.getString("data");
            LogUtils.e("sendLearnCmdMessage: " + data);
            liveRoomPresenter.sendCmdMessage(data);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * A NaN scale leaves the courseware size as it is. Page 1 is where a freshly loaded courseware
     * already sits, so a jump is sent only for other pages. The duration is measured from
     * coursewareLoadStartTime on the same elapsedRealtime clock.
     */
    private void onCoursewareLoadComplete(double scale) {
        if (!Double.isNaN(scale)) {
            setCourseSizeByScale(binding.courseware, 0, 0, (float) scale);
        }
        Map<String, Object> extraInfo = new HashMap<>();
        extraInfo.put("type", "cocos");
        if (liveRoomPresenter.coursewareInfo != null) {
            extraInfo.put("id", liveRoomPresenter.coursewareInfo.getCurrentCourseIndex());
            Courseware courseware = CoursewareUtils.getCoursewre(liveRoomPresenter.coursewareInfo,
                    liveRoomPresenter.coursewareInfo.getCurrentCourseIndex());
            // 课件加载完成后跳回记录的页码
            if (courseware != null && courseware.getCurrentPage().intValue() != 1) {
                Map<String, Object> jumpMessage = new HashMap<>();
                jumpMessage.put("method", "onJumpPage");
                jumpMessage.put("toPage", courseware.getCurrentPage());
                binding.courseware.executeImmediately(JSON.toJSONString(jumpMessage));
                extraInfo.put("url", courseware.getIndexUrl());
            }
        }
        extraInfo.put("duration", SystemClock.elapsedRealtime() - liveRoomPresenter.coursewareLoadStartTime);
        DataTracker.log("COURSEWARE_LOAD_OK", null, extraInfo);
        liveRoomPresenter.initProcessor.markProcess(4, 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        LogUtils.i("!!!onCreate");
        // The binding must be inflated and set as content before initView and the listeners use
        // its views.
        binding = ActivityLiveroomBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        liveRoomPresenter = new LiveRoomPresenter(this);
        liveRoomPresenter.getThemeResList();
        liveRoomPresenter.getStarAnimList();
        videoHelper = new VideoHelper(this);
        initView();
        initThridPartDependence();
        binding.courseware.setListener(coursewareListener);
        initListener();
        initChatView();
        initData();
        //开始数据采集
        DataTracker.startGather();
    }

    private void initThridPartDependence() {
        //关闭 LogUtils 日志输出
        LogUtils.getConfig().setSingleTagSwitch(false).setLogSwitch(false);
    }

    @Override
    protected void onResume() {
        LogUtils.i("!!!onResume");
        super.onResume();
        isActivityStop = false;
        if (liveRoomPresenter != null) {
            liveRoomPresenter.onResume();
        }
        // Role-based input setup runs only on the first resume. Role 1 may touch the content;
        // other roles have it disabled and the draw view set to type 6.
        if (initResume) {
            if (LiveRoom.getInstance().getRole() == 1) {
                binding.contentView.setEnabled(true);
                binding.contentView.setClickable(true);
            } else {
                binding.contentView.setEnabled(false);
                binding.contentView.setClickable(false);
                binding.courseDrawView.setDrawViewType(6);
            }
        }
        initResume = false;
        // State 2 means the whiteboard video has to be replayed after a stop. Posting waits until
        // tkView can run the task, and the state is reset to 0 inside that task.
        if (isActivityStopTkWbVideoPlayState == 2) {
            binding.tkView.post(() -> {
                handleTkWbVideo(currentCourseWare);
                isActivityStopTkWbVideoPlayState = 0;
            });
        }
    }

    @Override
    protected void onStop() {
        LogUtils.i("!!!onStop");
        super.onStop();
        // The presenter is told about the stop before the home-press message is sent.
        isActivityStop = true;
        liveRoomPresenter.onStop();
        liveRoomPresenter.sendPressHomeMessage();
    }


    private void initView() {
        initRecyclerView();
        ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR).init();
        int navigationBarHeight = ImmersionBar.getNavigationBarHeight(this);
        // Bottom padding equal to the navigation bar height, taken after the bar is hidden, keeps
        // the init layout out from under the bar when it reappears.
        binding.initLayout.setPadding(0, 0, 0, navigationBarHeight);
        GlideApp.with(this).asGif().load(R.drawable.ic_init_process_loading).into(binding.initProgressIcon);
        binding.processList.setAdapter(progressAdapter);
        // The init progress bar has 5 steps.
        binding.initProgress.setMax(5);
        // 离开教室
        binding.initBackText.setText(getString(R.string.init_process_back, LiveRoom.getInstance().getRoomId()));
        binding.initBackIcon.setOnClickListener(new DeduplicateClickListener() {
            @Override
            public void onValidClick(View v) {
                exitClassRoom();
            }
        });
        // 视频播放进度条 暂不支持拖动, 固定在50%的位置
        binding.mediaSeekBar.setEnabled(false);
        binding.mediaSeekBar.setProgress(50);
        binding.timerView.setKeyTimePointCallback(this);
        setCourseSizeByScale(binding.whiteBoardVideo, 0, 0, null);
        setCourseSizeByScale(binding.timerContainer, 0, 0, null);

        DataEventClickListener clickListener = new DataEventClickListener(0) {
            @Override
            public void onValidClick(View v) {
                if (v == binding.titleBarToggle) {
                    View titleBarLayout = binding.includeLayoutTileBar.titleBarLayout;
                    // Cancels any pending auto-hide first, so a delayed hide cannot undo the
                    // toggle.
                    titleBarLayout.removeCallbacks(hideTitleBar);
                    if (titleBarLayout.getVisibility() == View.VISIBLE) {
                        hideTitleBar();
                    } else {
                        showTitleBar();
                    }
                } else if (v == binding.titleBarMask) {
                    hideTitleBar();
                }
            }
        };
        binding.titleBarToggle.setOnClickListener(clickListener);
        binding.titleBarMask.setOnClickListener(clickListener);
    }

    private void initRecyclerView() {
        boolean isPhone = !getResources().getBoolean(R.bool.isTablet);
        // Vertical scrolling is always off; horizontal scrolling is allowed only on phones.
        linearLayoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollHorizontally() {
                return isPhone;
            }

            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        // Only phones with role 1 get a horizontal strip; every other case starts with a height of
        // 0.
        if (isPhone && LiveRoom.getInstance().getRole() == 1) {
            linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
            binding.rvVideo.addItemDecoration(new HorizontalSpacingItemDecoration(SizeUtils.dp2px(10)));
        } else {
            ViewGroup.LayoutParams layoutParams = binding.rvVideo.getLayoutParams();
            layoutParams.height = 0;
            binding.rvVideo.setLayoutParams(layoutParams);
        }
        gridLayoutManager = new GridLayoutManager(this, 2);
        videoListAdapter = new VideoListAdapter();
        binding.rvVideo.setLayoutManager(linearLayoutManager);
        binding.rvVideo.setHasFixedSize(true);
        // RecyclerView allows setHasStableIds only before the adapter has observers, so it must
        // come before setAdapter.
        videoListAdapter.setHasStableIds(true);
        binding.rvVideo.setAdapter(videoListAdapter);
    }

    private void updateLayoutManager() {
        // Phones with role 1 keep the horizontal strip set up in initRecyclerView.
        if (!getResources().getBoolean(R.bool.isTablet) && LiveRoom.getInstance().getRole() == 1) {
            //手机端保留横向滑动的窗口
            return;
        }
        // Clears every existing decoration so spacing does not stack on repeated calls.
        while (binding.rvVideo.getItemDecorationCount() != 0) {
            binding.rvVideo.removeItemDecorationAt(0);
        }

        // Hidden students use a 2-column grid; otherwise a single column with the swipe animation
        // hidden.
        if (LiveRoom.getInstance().isStudentsInvisible()) {
            binding.rvVideo.setLayoutManager(gridLayoutManager);
            binding.rvVideo.addItemDecoration(new GridSpacingItemDecoration(2, SizeUtils.dp2px(10), false));
        } else {
            binding.swipeAnimationView.setVisibility(View.GONE);
            binding.rvVideo.setLayoutManager(linearLayoutManager);
            binding.rvVideo.addItemDecoration(new GridSpacingItemDecoration(1, SizeUtils.dp2px(10), false));
        }
    }

    @Override
    public void turnVideoList() {
        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        // Rotation runs only when students are visible, and on phones only for roles other than 1,
        // which keep their own swipeable horizontal strip.
        if (!LiveRoom.getInstance().isStudentsInvisible() && (isTablet || LiveRoom.getInstance().getRole() != 1)) {
            // elapsedRealtime keeps counting during sleep and ignores wall-clock changes, so the 3
            // second gap cannot go negative.
            final long now = SystemClock.elapsedRealtime();
            if (now - switchLayoutTime < 3000) {
                // 距上次切换布局不足 3 秒时不轮换
                return;
            }
            mergeVideoList(true);
        }
    }

    /**
     * Role 1 gets 3 on tablets when students are visible; otherwise it gets Integer.MAX_VALUE,
     * which means never rotate and append every offline tile. Other roles always get 4.
     */
    private int getVideLoopThreshold() {
        if (LiveRoom.getInstance().getRole() != 1) {
            return 4;
        }
        return !LiveRoom.getInstance().isStudentsInvisible() && getResources().getBoolean(R.bool.isTablet) ? 3 : Integer.MAX_VALUE;
    }

    /**
     * Merges the visible strip from turnList, then onlineList, then offlineList. The LinkedHashSet
     * drops entries present in both and keeps turnList's order first, so tiles already on screen
     * stay in place. Example with threshold 3: turnList [A,B,C] and onlineList [A,B,C,D] give
     * [A,B,C,D]; 4 > 3, so with loop A moves to the end, giving [B,C,D,A].
     */
    private void mergeVideoList(final boolean loop) {
        // 因为 list 中 turnList 和 onlineList 可能有部分重合
        Set<VideoViewContext> zegoData = new LinkedHashSet<>(turnList);
        zegoData.addAll(onlineList);

        final int videLoopThreshold = getVideLoopThreshold();

        // At or under the threshold there is nothing to rotate; offline tiles only pad the list up
        // to the threshold, and rotation is skipped even when loop is true.
        if (zegoData.size() <= videLoopThreshold) {
            for (VideoViewContext videoViewContext : offlineList) {
                if (zegoData.size() >= videLoopThreshold) break;
                zegoData.add(videoViewContext);
            }
            turnList.clear();
            turnList.addAll(zegoData);
        } else {
            turnList.clear();
            turnList.addAll(zegoData);
            if (loop) {
                VideoViewContext remove = turnList.remove(0);
                // 在线的移到末尾, 不在线的直接移除
                if (remove.isOnline) {
                    turnList.add(remove);
                }
            }
        }
        // A copy is submitted so later edits to turnList do not change the list the adapter holds.
        submitVideoList(new ArrayList<>(turnList));
    }

    @Override
    public void refreshVideoList(List<VideoViewContext> list) {
        // Room type 0 never shows a student list.
        if (roomType == 0) {
            return;
        }
        onlineList.clear();
        offlineList.clear();
        for (VideoViewContext videoViewContext : list) {
            // Only role 1 entries other than the local user are kept, split into online and
            // offline.
            if (videoViewContext.getRole() == 1 && !LiveRoomUtils.isMySelf(videoViewContext)) {
                if (!videoViewContext.isOnline) {
                    offlineList.add(videoViewContext);
                } else {
                    onlineList.add(videoViewContext);
                }
            }
        }
        // With students hidden, the list bypasses merging and rotation.
        if (LiveRoom.getInstance().isStudentsInvisible()) {
            // 学生的视图隐藏时直接提交学生视图列表
            updateVideoList();
        } else {
            mergeVideoList(false);
        }
    }

    private void initData() {
        drawDataMaps = new HashMap<>();
        drawLittleDataMaps = new HashMap<>();
        networkStateReceiver = new NetworkStateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkStateReceiver, intentFilter);
        CrashHandler.init(getApplicationContext());
    }

    /**
     * Runs at most once: a null config is ignored, and initZegoSDKFlag is set only after every
     * listener is attached.
     */
    @Override
    public void initZegoView(Zego zego) {
        if (zego == null) {
            return;
        }
        if (initZegoSDKFlag) {
            return;
        }
        ZegoDocsViewConfig config = new ZegoDocsViewConfig();
        // Long.parseLong throws NumberFormatException when the app id is not a plain decimal
        // number.
        config.setAppID(Long.parseLong(zego.getZegoAppId()));
        config.setAppSign(zego.getZegoAppSign());
        config.setLogFolder("");
        config.setTestEnv(zego.getIsTest() == 1);
        // This replaces the empty log folder set two lines above.
        config.setLogFolder(getActivity().getExternalFilesDir(null).getAbsolutePath() + File.separator + "zegologs");

        config.setDataFolder(getActivity().getExternalFilesDir(null).getAbsolutePath() + File.separator + "zegodocs" + File.separator + "data");
        config.setCacheFolder(getActivity().getExternalFilesDir(null).getAbsolutePath() + File.separator + "zegodocs" + File.separator + "cache");
        Map<String, Object> extraInfo = new HashMap<>();
        extraInfo.put("provider", 1);
        DataTracker.log("COURSEWARE_SDK_INIT", null, extraInfo);
        // The init result arrives through the callback; the listeners below are attached without
        // waiting for it.
        ZegoDocsViewManager.getInstance().init(getApplication(), config, resultCode -> {
            if (resultCode == 0) {
                DataTracker.log("COURSEWARE_SDK_INIT_OK", null, extraInfo);
            } else {
                DataTracker.log("COURSEWARE_SDK_INIT_FAIL", null, extraInfo);
            }
        });
        binding.zegoDocsView.setClickable(true);
        binding.zegoView.setClickable(true);
        //这个方法代表当前文档播放或停止播放动画时候调用
        binding.zegoDocsView.setAnimationListener(action -> {
            // Animation changes are forwarded only while syncZegoAnimationData is set; otherwise
            // local playback is not broadcast.
            if (!syncZegoAnimationData) {
                return;
            }
            Map<String, Object> extraInfo1 = new HashMap<>();
            extraInfo1.put("id", CoursewareUtils.getCourseWareId(currentCourseWare));
            extraInfo1.put("type", "ppt");
            // The step is encoded as "page|step", e.g. "3|2" for step 2 of page 3.
            String currentStep = binding.zegoDocsView.getCurrentPage() + "|" + binding.zegoDocsView.getCurrentStep();
            extraInfo1.put("page", binding.zegoDocsView.getCurrentPage());
            extraInfo1.put("callback", "当前ppt课件本端监听自己点击ppt课件动画的回调， setAnimationListener() ");
            DataTracker.log("COURSEWARE_ACTION_CALLBACK", null, extraInfo1);
            liveRoomPresenter.sendZegoFlip(currentStep, action, null);
        });
        binding.zegoDocsView.setStepChangeListener(new IZegoDocsViewCurrentStepChangeListener() {
            @Override
            public void onChanged() {

            }

            @Override
            public void onStepChangeForClick() {
                String signalId = RandomUtils.getSignalId();
                //当前文档翻页或点击课件内容时回调
                Map<String, Object> extraInfo2 = new HashMap<>();
                extraInfo2.put("id", CoursewareUtils.getCourseWareId(currentCourseWare));
                extraInfo2.put("type", "ppt");
                int currentPage = binding.zegoDocsView.getCurrentPage();
                extraInfo2.put("page", currentPage);
                extraInfo2.put("callback", "当前ppt课件本端自己点击ppt课件内容的回调，本页面内的翻页或者走一步 onStepChangeForClick() ");
                DataTracker.log("COURSEWARE_ACTION_CALLBACK", null, extraInfo2);
                String currentStep = currentPage + "|" + binding.zegoDocsView.getCurrentStep();
                // The presenter's page is updated before the flip is sent, so a page turn is
                // logged only once per change.
                if (liveRoomPresenter.currPage != currentPage) {
                    extraInfo2.put("previousPage", liveRoomPresenter.currPage);
                    liveRoomPresenter.setCurrPage(currentPage);
                    extraInfo2.put("signalId", signalId);
                    extraInfo2.put("signalType", "S");
                    extraInfo2.put("action", currentStep);
                    extraInfo2.remove("callback");
                    DataTracker.log("COURSEWARE_TRUN_PAGE", null, extraInfo2);
                }
                liveRoomPresenter.sendZegoFlip(currentStep, null, RandomUtils.getSignalId());
            }
        });
        initZegoSDKFlag = true;
    }
}
