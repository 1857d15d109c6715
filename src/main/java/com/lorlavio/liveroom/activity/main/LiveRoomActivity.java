package com.lorlavio.liveroom.activity.main;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import cn.jiguang.imui.commons.models.IMessage;
import cn.jiguang.imui.messages.MsgListAdapter;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.lorlavio.android.courseware.listener.CoursewareListener;
import com.lorlavio.android.datatrack.DataTracker;
import com.lorlavio.android.tkCourseWare.TkLoadChangeListener;
import com.lorlavio.liveroom.LiveRoom;
import com.lorlavio.liveroom.R;
import com.lorlavio.liveroom.activity.main.init.ProgressAdapter;
import com.lorlavio.liveroom.adapter.VideoListAdapter;
import com.lorlavio.liveroom.bean.CocosMediaBean;
import com.lorlavio.liveroom.bean.ConfigBean;
import com.lorlavio.liveroom.bean.Courseware;
import com.lorlavio.liveroom.bean.LittleBoardBean;
import com.lorlavio.liveroom.bean.VideoUser;
import com.lorlavio.liveroom.databinding.ActivityLiveroomBinding;
import com.lorlavio.liveroom.extension.DataEventClickListener;
import com.lorlavio.liveroom.manager.PlayerManager;
import com.lorlavio.liveroom.receiver.NetworkStateReceiver;
import com.lorlavio.liveroom.utils.CoursewareUtils;
import com.lorlavio.liveroom.utils.JSONUtils;
import com.lorlavio.liveroom.utils.LViewUtils;
import com.lorlavio.liveroom.utils.RandomUtils;
import com.lorlavio.liveroom.view.TimerView;
import com.lorlavio.liveroom.view.VideoViewContext;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveRoomActivity extends AppCompatActivity implements LiveRoomContract.View, TimerView.KeyTimePointCallback {
    private static final int VIDEO_LOOP_THRESHOLD = 3;
    ActivityLiveroomBinding binding;
    private VideoUser copyMyVideoUser;
    private Courseware currentCourseWare;
    private Map<String, List> drawDataMaps;
    private Map<String, List> drawLittleDataMaps;
    private int isActivityStopTkWbVideoPlayState;
    String key;
    private CocosMediaBean lastCocosMediaBean;
    private Courseware lastCourseWare;
    private String lastSystemMsg;
    private List<LittleBoardBean.LittleBoardUsersBean> littleBoardUsers;
    private int mRoomState;
    private ThemeGridViewAdapter mThemeAdapter;
    private MsgListAdapter<IMessage> msgListAdapter;
    private int roomType;
    private boolean showedSwipeAnimation;
    Runnable teacherOneRun;
    private Dialog teacherTipsOneDialog;
    private Dialog teacherTipsThreeDialog;
    private Dialog teacherTipsTwoDialog;
    Runnable teacherTwoRun;
    private String totalLastCocosPage;
    private boolean chatEnableFlag = true;
    private boolean initZegoSDKFlag = false;
    private boolean initCareEyeFlag = false;
    private boolean initNetInfoFlag = false;
    boolean initResume = true;
    boolean isActivityStop = false;
    private boolean hasHuaWeiPermission = true;
    private boolean mOnInitFinish = false;
    private boolean mOnInitWithError = false;
    Handler mainHandler = new Handler(Looper.getMainLooper());

    private LiveRoomPresenter liveRoomPresenter;
    private GridLayoutManager gridLayoutManager;
    private LinearLayoutManager linearLayoutManager;
    private long switchLayoutTime;
    private boolean initZegoFlag = false;
    private boolean fullWindowFlag = false;
    private boolean isShowLoadingLayout = false;

    private ConfigBean.TeacherLate mTeacherLate;
    private String lastTimerPositionX;
    private String lastTimerPositionY;

    private NetworkStateReceiver networkStateReceiver;
    private AlertDialog initProcessDialog;
    private final ProgressAdapter progressAdapter = new ProgressAdapter();
    /**
     * The check runs when the runnable executes, not when it is posted. If the activity is gone or
     * isShowLoadingLayout was cleared in the meantime, the loading layout stays hidden.
     */
    private final Runnable loadingRunable = () -> {
        if (ActivityUtils.isActivityAlive(this)){
            if (isShowLoadingLayout) {
                LViewUtils.setViewVisiblity(binding.layoutLoading, View.VISIBLE);
            }
        }
    };
    private volatile boolean syncZegoAnimationData;
    private VideoHelper videoHelper;
    private PlayerManager playerManager;

    /**
     * Commands are dispatched by exact string, and unknown commands are ignored. The audio and
     * video commands share one handler, which receives cmd to tell them apart.
     */
    private final CoursewareListener coursewareListener = new CoursewareListener() {
        @Override
        public void onCallback(String cmd, JSONObject jsonObject) {
            switch (cmd) {
                case "pptSync":
                    onPPtSync(jsonObject);
                    break;
                case "pptSyncLog":
                    onPPtSyncLog(jsonObject);
                    break;
                case "pptSyncData":
                    onPPtSyncData(jsonObject);
                    break;
                case "pptSyncRecord":
                    onPPtSyncRecord(jsonObject);
                    break;
                case "clinetAudioPlayer":
                case "clinetVideoPlayer":
                    onCoursewarePlayMedia(cmd, jsonObject);
                    break;
                case "onFileMessage":
                    onCoursewareSendMessage(jsonObject);
                    break;
                case "onPagenum":
                    onCoursewarePageNumber(jsonObject);
                    break;
                case "onExerciseMessage":
                    onLearnositySendMsg(jsonObject);
                    break;
                case "unity_onClassLiveMessage":
                    onUnityLiveMessage(jsonObject);
                    break;
                case "unity_completeQuestion":
                    onCompleteQuestion(jsonObject);
                    break;
                case "unity_RestartQuestion":
                    onRestartQuestion(jsonObject);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onLoadComplete(double duration) {
            onCoursewareLoadComplete(duration);
        }
    };

    private final List<VideoViewContext> turnList = new ArrayList<>();
    VideoListAdapter videoListAdapter;
    private final ArrayDeque<VideoViewContext> onlineList = new ArrayDeque<>();
    private final List<VideoViewContext> offlineList = new ArrayList<>();

    private final String TAG = "LiveRoomActivity";
    private String lastPPtType = "";

    /**
     * setData must run before any callback below, because extras and courseware are used without a
     * null check.
     */
    TkLoadChangeListener tkLoadChangeListener = new TkLoadChangeListener() {
        private Map<String, Object> extras;
        private Courseware courseware;
        private boolean isChangePage;

        @Override
        public void setData(Map<String, Object> data, Object course) {
            this.extras = data;
            this.courseware = (Courseware) course;
        }

        @Override
        public void onLoadSuccess() {
            binding.cwImageView.setVisibility(View.GONE);
            binding.layoutLoading.setVisibility(View.GONE);

            // elapsedRealtime is monotonic, so the duration is valid only if
            // coursewareLoadStartTime was taken from the same clock.
            extras.put("duration", SystemClock.elapsedRealtime() - liveRoomPresenter.coursewareLoadStartTime);
            DataTracker.log("COURSEWARE_LOAD_OK", null, extras);

            liveRoomPresenter.initProcessor.markProcess(4, 1);
            Float tkscale = binding.tkView.getTkScale();
            // The tk view and the drawing overlay get the same scale so strokes stay aligned with
            // the slide.
            setCourseSizeByScale(binding.tkView, 0, 0, tkscale);
            setCourseSizeByScale(binding.courseDrawView, 0, 0, tkscale);
            binding.tkView.webSize();
            // pptAction has the form "page|step" with a 1-based step. Only the step part is parsed
            // here, and it becomes 0-based for the tk view. For example, "3|2" gives oldStep 1.
            // "3|" splits to a single element, so the step defaults to 1 and becomes 0. A
            // non-numeric step throws NumberFormatException.
            if (courseware.getPptAction() != null && courseware.getPptAction().contains("|")) {

                // pptAction 形如 "页码|步骤"，步骤从 1 开始
                String[] cyPageStep = courseware.getPptAction().split("\\|");
                int oldStep = 1;
                if (cyPageStep.length >= 2) {
                    oldStep = Integer.parseInt(cyPageStep[1]);
                }
                oldStep = oldStep - 1;

                // When the page or step differs, the page change runs first and the animation
                // replay waits for onChangePageSuccess, flagged by isChangePage. Otherwise the
                // view is already in place and the replay happens immediately.
                if (courseware.getCurrentPage() != binding.tkView.getCurrentPage() || (oldStep != binding.tkView.getPptStep())) {

                    binding.tkView.onChangePage(courseware.getCurrentPage(), oldStep);

                    isChangePage = true;
                } else {
                    // Empty actions are skipped, and the others are applied in list order. Only
                    // the last pptMediaPlayProgress entry is kept, and it is sent after all other
                    // actions, so media resumes at the latest recorded progress.
                    if (courseware.getPptAnimation() != null && courseware.getPptAnimation() != null) {
                        String pptVideo = "";
                        for (int i = 0; i < courseware.getPptAnimation().size(); i++) {
                            String action = (String) courseware.getPptAnimation().get(i);

                            if (!StringUtils.isEmpty(action)) {
                                if (!action.contains("pptMediaPlayProgress")) {
                                    binding.tkView.setActionMsg(action);
                                } else {
                                    pptVideo = action;
                                }
                            }
                        }
                        if (!TextUtils.isEmpty(pptVideo)) {
                            binding.tkView.nativeToIframe(pptVideo);
                        }
                    }
                }
            } else {
                // A courseware without a "page|step" action only switches the whiteboard, to the
                // presenter's current page.
                swithWhiteboard(courseware.getCoursewareId().intValue(), liveRoomPresenter.currPage, false);
            }
        }

        @Override
        public void onLoadFail(String failMessage) {
            Map<String, Object> reason = new HashMap<>();
            reason.put("code", "");
            reason.put("msg", failMessage);
            extras.put("reason", reason);
            DataTracker.log("COURSEWARE_LOAD_FAIL", null, extras);

            // This marks the same step 4 that onLoadSuccess marks as succeeded, but as failed with
            // a code.
            liveRoomPresenter.initProcessor.markProcess(4, -1, 3401);
        }

        @Override
        public void onChangePageSuccess(int pageNum) {
            Map<String, Object> jsonObject = new HashMap<>();
            jsonObject.put("id", courseware.getCoursewareId());
            jsonObject.put("type", "ppt");
            jsonObject.put("page", pageNum);
            jsonObject.put("callback", "当前ppt课件翻页成功");
            DataTracker.log("COURSEWARE_ACTION_CALLBACK", null, jsonObject);

            swithWhiteboard(courseware.getCoursewareId().intValue(), pageNum, false);

            // The flag is cleared after one replay, so later page changes do not replay the stored
            // animations again.
            if (isChangePage) {
                if (courseware.getPptAnimation() != null) {
                    String pptVideo = "";
                    for (int i = 0; i < courseware.getPptAnimation().size(); i++) {
                        String action = (String) courseware.getPptAnimation().get(i);

                        if (!StringUtils.isEmpty(action)) {
                            if (!action.contains("pptMediaPlayProgress")) {
                                binding.tkView.setActionMsg(action);
                            } else {
                                pptVideo = action;
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(pptVideo)) {
                        binding.tkView.nativeToIframe(pptVideo);
                    }
                }
                isChangePage = false;
            }
        }

        @Override
        public void onChangePageCallBack(int pageNum, int step) {
            // The signal id is created lazily once and then reused for every flip from this view.
            if (TextUtils.isEmpty(binding.tkView.getSignalId())) {
                binding.tkView.setSignalId(RandomUtils.getSignalId());
            }
            String signalId = binding.tkView.getSignalId();

            Map<String, Object> jsonObject = new HashMap<>();
            jsonObject.put("id", CoursewareUtils.getCourseWareId(currentCourseWare));
            jsonObject.put("type", "ppt");
            jsonObject.put("page", pageNum);
            jsonObject.put("callback", "当前ppt课件本端自己点击ppt课件内容的回调，本页面内的翻页或者走一步 onStepChangeForClick() ");
            DataTracker.log("COURSEWARE_ACTION_CALLBACK", null, jsonObject);

            // This converts the step back to the 1-based "page|step" form used by pptAction. For
            // example, page 5, step 0 gives "5|1".
            String flip = pageNum + "|" + (step + 1);
            // A turn-page event is logged only when the page actually changes. The same map is
            // reused, so the callback text is removed from it before logging.
            if (liveRoomPresenter.currPage != pageNum) {
                jsonObject.put("previousPage", liveRoomPresenter.currPage);
                liveRoomPresenter.setCurrPage(pageNum);
                jsonObject.put("signalId", signalId);
                jsonObject.put("signalType", "S");
                jsonObject.put("action", flip);
                jsonObject.remove("callback");
                DataTracker.log("COURSEWARE_TRUN_PAGE", null, jsonObject);
            }

            // The flip is sent on every callback, including step changes within the same page.
            liveRoomPresenter.sendZegoFlip(flip, null, signalId);
        }

        @Override
        public void onPPTAnimCallBack(String actionMsg) {
            // While the activity is stopped, nothing is synced. The only thing recorded is whether
            // a media progress message carried an isPlay key; its presence sets 1, whatever its
            // value. A parse failure is rethrown unchecked.
            if (isActivityStop) {
                if (actionMsg.contains("pptMediaPlayProgress")) {
                    try {
                        JSONObject jsonObject = new JSONObject(actionMsg);

                        isActivityStopTkWbVideoPlayState = jsonObject.optJSONObject("data").has("isPlay") ? 1 : 0;
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                }
                return;
            }

            // The first animation callback after a stop with recorded playback restores the video.
            // That callback is consumed and not sent, and the state is reset to 0.
            if (isActivityStopTkWbVideoPlayState == 1) {
                handleTkWbVideo(courseware);
                isActivityStopTkWbVideoPlayState = 0;
                return;
            }


            // Animation actions are forwarded only while this volatile flag is set.
            if (!syncZegoAnimationData) return;

            if (TextUtils.isEmpty(binding.tkView.getSignalId())) {
                binding.tkView.setSignalId(RandomUtils.getSignalId());
            }

            Map<String, Object> jsonObject = new HashMap<>();
            jsonObject.put("id", CoursewareUtils.getCourseWareId(currentCourseWare));
            jsonObject.put("type", "ppt");
            // The page and the 1-based step are read before sending, in the same "page|step" form
            // as the flip.
            String oldAction = binding.tkView.getCurrentPage() + "|" + (binding.tkView.getPptStep() + 1);
            jsonObject.put("page", binding.tkView.getCurrentPage());
            jsonObject.put("callback", "当前ppt课件本端监听自己点击ppt课件动画的回调， setAnimationListener() ");
            DataTracker.log("COURSEWARE_ACTION_CALLBACK", null, jsonObject);

            liveRoomPresenter.sendZegoFlip(oldAction, actionMsg, binding.tkView.getSignalId());
        }

        @Override
        public void onLogMsg(String logType, String logPath) {
            // The default handling runs first, then the log path is tracked.
            TkLoadChangeListener.super.onLogMsg(logType, logPath);
            Map<String, Object> jsonObject = new HashMap<>();
            jsonObject.put("id", CoursewareUtils.getCourseWareId(currentCourseWare));
            jsonObject.put("type", "ppt");
            jsonObject.put("log", logPath);
            DataTracker.log("COURSEWARE_ACTION_CALLBACK", null, jsonObject);
        }
    };

    private final DataEventClickListener onClickListener = new DataEventClickListener() {
        @Override
        public void onValidClick(View v) {
            if (v == binding.includeLayoutTileBar.ivMirror) {
                // The new mirror mode is the inverse of the stored preference, defaulting to not
                // mirrored.
                boolean isMirror = SPUtils.getInstance().getBoolean("classroom_mirror", false);
                liveRoomPresenter.updateMirrorMode(!isMirror);
            } else if (v == binding.includeLayoutTileBar.btnChat) {
                showMessageList();
                setUnReadViewVisible(false);
            } else if (v == binding.includeLayoutTileBar.btnEey) {
                setCareEyeMode();
                if (binding.animationView.getVisibility() == View.VISIBLE) {
                    binding.animationView.setVisibility(View.GONE);
                }
            } else if (v == binding.includeLayoutTileBar.imgBtnBack) {
                AlertDialog dialog = new AlertDialog.Builder(LiveRoomActivity.this.getActivity()).setTitle(R.string.tips)
                        .setMessage(R.string.confirming_exit)
                        .setNeutralButton(R.string.yes, (dialog1, which) -> exitClassRoom())
                        .setNegativeButton(R.string.No, (dialog12, which) -> {
                        })
                        .create();
                dialog.getWindow().setFlags(8, 8);
                dialog.show();
            } else if (v == binding.includeChatView.chatView) {
                //聊天弹框
                binding.includeChatView.chatView.setVisibility(View.GONE);
                showFaceView(false);
                KeyboardUtils.hideSoftInput(binding.includeChatView.eTtext);
            } else if (v == binding.includeChatView.btnSend) {
                // Sending chat and using the emoji panel do nothing unless the role is 1.
                if (LiveRoom.getInstance().getRole() != 1) {
                    return;
                }
                sendMessage();
            } else if (v == binding.includeChatView.btnFace) {
                if (LiveRoom.getInstance().getRole() != 1) {
                    return;
                }
                showFaceView(binding.includeChatView.faceBg.getVisibility() != View.VISIBLE);
            } else if (v == binding.includeChatView.faceBg) {
                if (LiveRoom.getInstance().getRole() != 1) {
                    return;
                }
                showFaceView(false);
            } else if (v == binding.includeLayoutTileBar.ivQuality) {
                // The network info toggle is ignored while there is no text to show.
                if (StringUtils.isTrimEmpty(binding.tvNetInfo.getText().toString())) {
                    return;
                }
                if (binding.tvNetInfo.getVisibility() == View.GONE) {
                    binding.tvNetInfo.setVisibility(View.VISIBLE);
                } else {
                    binding.tvNetInfo.setVisibility(View.GONE);
                }
                setNetinfoChange();
            } else if (v == binding.includeItemPageTool.btnAll) {
                LViewUtils.setViewVisiblity(binding.includeChatView.chatView, View.GONE);
                binding.courseDrawView.setViewVisible("colorPickView", View.GONE);
                // The flag is flipped before the resize so setConentViewSize receives the new
                // state.
                fullWindowFlag = !fullWindowFlag;
                setConentViewSize(binding.includeItemPageTool.btnAll, fullWindowFlag);
            } else if (v == binding.includeLayoutTileBar.imgBtnRefresh) {
                // Only devices not flagged as tablets hide the title bar before rejoining.
                if (!getResources().getBoolean(R.bool.isTablet)) {
                    hideTitleBar();
                }
                // Pending teacher tips are cancelled and init is marked unfinished before
                // rejoining, so tips from the old session cannot fire during the new one.
                mainHandler.removeCallbacks(teacherOneRun);
                mainHandler.removeCallbacks(teacherTwoRun);
                mOnInitFinish = false;

                liveRoomPresenter.reJoinRoom(false);
            } else if (v == binding.tvBtnRefreshZegoView) {
                reLoadPPt();
            } else if (v == binding.includeLayoutTileBar.btnTheme) {
                showThemeWindow();
                DataTracker.log("CLICK_THEME_SKINS");
            } else if (v == binding.includeLayoutTileBar.btnHelp) {
                showFeedbackPopup();
            }
        }
    };

    /**
     * This is a single Runnable instance, so Handler.removeCallbacks, which matches by identity,
     * can cancel it.
     */
    private final Runnable hideTitleBar = this::hideTitleBar;
    private boolean isSetMouseFlag;
    private int rushResultShowTime = 3000;
    private int rushState = 0;

    /**
     * This sends command 10 with the current course index, page and the raw answer payload. The
     * result callback runs only when handleData is non-empty.
     */
    private void onCompleteQuestion(JSONObject jsonObject) {
        Map<String, Object> cmdMap = new HashMap<>();
        cmdMap.put("cmd", 10);
        Map<String, Object> content = new HashMap<>();
        content.put("courseIndex", liveRoomPresenter.coursewareInfo.getCurrentCourseIndex());
        content.put("pageIndex", liveRoomPresenter.currPage);
        content.put("content", JSONUtils.parseJson(jsonObject.toString(), Map.class));
        cmdMap.put("content", content);
        liveRoomPresenter.sendCmdMessage(cmdMap, null);
        String handleData = jsonObject.optString("handleData");
        if (TextUtils.isEmpty(handleData)) {
            return;
        }
        unityAnserResultCallBack(handleData);
    }

    /**
     * This sends the same command-10 message as onCompleteQuestion, but without a result callback.
     */
    private void onRestartQuestion(JSONObject jsonObject) {
        Map<String, Object> cmdMap = new HashMap<>();
        cmdMap.put("cmd", 10);
        Map<String, Object> content = new HashMap<>();
        content.put("courseIndex", liveRoomPresenter.coursewareInfo.getCurrentCourseIndex());
        content.put("pageIndex", liveRoomPresenter.currPage);
        content.put("content", JSONUtils.parseJson(jsonObject.toString(), Map.class));
        cmdMap.put("content", content);
        liveRoomPresenter.sendCmdMessage(cmdMap, null);
    }
}
