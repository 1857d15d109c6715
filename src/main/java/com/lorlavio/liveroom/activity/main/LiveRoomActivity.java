/*
 * Runs the live classroom screen. It implements LiveRoomContract.View, and the LiveRoomPresenter
 * created in onCreate drives it with room state, courseware commands, drawing data, media, timers,
 * chat and video tiles. Clicks, courseware web callbacks and document-view callbacks go back
 * through the presenter as cmd messages. loadCourseWare picks a loader by courseware type and, for
 * ppt, by the current SDK; each path reports init step 4 through initProcessor.markProcess. Shared
 * state links the paths: currentCourseWare and lastCourseWare, lastPPtType, the "id,page" key, and
 * the annotation maps that swithWhiteboard reads. setCourseSizeByScale changes nothing until
 * contentView has been laid out, so sizing calls made before layout have no effect.
 */
package com.lorlavio.liveroom.activity.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jiguang.imui.commons.ImageLoader;
import cn.jiguang.imui.commons.models.IMessage;
import cn.jiguang.imui.messages.MsgListAdapter;
import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NumberUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.exoplayer2.video.VideoSize;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.lorlavio.android.core.task.ConditionalTask;
import com.lorlavio.android.courseware.config.CoursewareType;
import com.lorlavio.android.courseware.listener.CoursewareListener;
import com.lorlavio.android.datatrack.DataTracker;
import com.lorlavio.android.tkCourseWare.TkLoadChangeListener;
import com.lorlavio.liveroom.LiveRoom;
import com.lorlavio.liveroom.R;
import com.lorlavio.liveroom.activity.main.init.InitHelper;
import com.lorlavio.liveroom.activity.main.init.ProgressAdapter;
import com.lorlavio.liveroom.activity.main.init.ProgressItem;
import com.lorlavio.liveroom.adapter.FeedbackAdapter;
import com.lorlavio.liveroom.adapter.VideoListAdapter;
import com.lorlavio.liveroom.base.FaceAdapter;
import com.lorlavio.liveroom.bean.AgoraPPtDataBean;
import com.lorlavio.liveroom.bean.AgoraPPtLoadBean;
import com.lorlavio.liveroom.bean.AgoraPptCmd30Bean;
import com.lorlavio.liveroom.bean.Annotations;
import com.lorlavio.liveroom.bean.CocosMediaBean;
import com.lorlavio.liveroom.bean.ConfigBean;
import com.lorlavio.liveroom.bean.Courseware;
import com.lorlavio.liveroom.bean.CoursewareInfo;
import com.lorlavio.liveroom.bean.LittleBoardBean;
import com.lorlavio.liveroom.bean.MedalBean;
import com.lorlavio.liveroom.bean.ReportOptionBean;
import com.lorlavio.liveroom.bean.RoomInfo;
import com.lorlavio.liveroom.bean.VideoUser;
import com.lorlavio.liveroom.bean.Zego;
import com.lorlavio.liveroom.chat.MyMessage;
import com.lorlavio.liveroom.chat.MyUser;
import com.lorlavio.liveroom.consts.Constant;
import com.lorlavio.liveroom.courseware.CoursewareHelper;
import com.lorlavio.liveroom.crash.CrashHandler;
import com.lorlavio.liveroom.databinding.ActivityLiveroomBinding;
import com.lorlavio.liveroom.extension.DataEventClickListener;
import com.lorlavio.liveroom.extension.DeduplicateClickListener;
import com.lorlavio.liveroom.extension.GridSpacingItemDecoration;
import com.lorlavio.liveroom.extension.HorizontalSpacingItemDecoration;
import com.lorlavio.liveroom.glide.GlideApp;
import com.lorlavio.liveroom.manager.PlayerManager;
import com.lorlavio.liveroom.manager.UploadSnapshotManager;
import com.lorlavio.liveroom.receiver.NetworkStateReceiver;
import com.lorlavio.liveroom.socket.receive.BaseReceiveMessage;
import com.lorlavio.liveroom.socket.receive.CmdMessage13Content;
import com.lorlavio.liveroom.socket.receive.CmdMessage20Content;
import com.lorlavio.liveroom.socket.receive.CmdMessage8Content;
import com.lorlavio.liveroom.socket.receive.CmdMessage9Content;
import com.lorlavio.liveroom.utils.ColorUtils;
import com.lorlavio.liveroom.utils.CoursewareUtils;
import com.lorlavio.liveroom.utils.JSONUtils;
import com.lorlavio.liveroom.utils.LConstraintSetUtils;
import com.lorlavio.liveroom.utils.LViewUtils;
import com.lorlavio.liveroom.utils.LiveRoomUtils;
import com.lorlavio.liveroom.utils.MapUtils;
import com.lorlavio.liveroom.utils.RandomUtils;
import com.lorlavio.liveroom.utils.TimeUtils;
import com.lorlavio.liveroom.view.DrawViewLayout;
import com.lorlavio.liveroom.view.RushAnswerView;
import com.lorlavio.liveroom.view.TimerView;
import com.lorlavio.liveroom.view.VideoViewContext;
import im.zego.zegodocs.IZegoDocsViewCurrentStepChangeListener;
import im.zego.zegodocs.ZegoDocsViewConfig;
import im.zego.zegodocs.ZegoDocsViewManager;
import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveRoomActivity extends AppCompatActivity implements LiveRoomContract.View, TimerView.KeyTimePointCallback {
    private static final int VIDEO_LOOP_THRESHOLD = 3;
    ActivityLiveroomBinding binding;
    /**
     * Copy of the local user's VideoUser with mouse granted and board revoked, built by
     * setTouchMousePermission. The presenter's own VideoUser is not modified, so resetMytoolstate
     * can later force the real grants back.
     */
    private VideoUser copyMyVideoUser;
    /**
     * 当前的课件
     */
    private Courseware currentCourseWare;
    /**
     * Main-board annotations per "courseIndex,pageIndex" key. handlerDrawEvent fills it for draw
     * messages whose type is not 1, and swithWhiteboard reads it. It is created in initData, which
     * runs before any courseware is loaded.
     */
    private Map<String, List> drawDataMaps;
    /**
     * Small-board annotations keyed the same way. handlerDrawEvent fills it for type 1 messages.
     * swithWhiteboard always merges the "0,1" entry in before the page's own entry.
     */
    private Map<String, List> drawLittleDataMaps;
    /**
     * Pending tk media replay. 0 means nothing is pending. onPPTAnimCallBack sets 1 while stopped
     * if a media-progress action carried an isPlay key. setPPTCourseWare sets 2 when a
     * media-progress animation arrives while stopped. onResume replays state 2 and
     * onPPTAnimCallBack replays state 1.
     */
    private int isActivityStopTkWbVideoPlayState;
    /**
     * Last "courseId,page" key built by swithWhiteboard. onDrawViewTouchUp stamps it onto
     * annotations drawn during a page or course switch, so they are stored under the page that was
     * showing.
     */
    String key;
    /**
     * Last media command from the web courseware. handleCocosMedia checks it so that a stop
     * command closes the player only if the previous command was a play.
     */
    private CocosMediaBean lastCocosMediaBean;
    /**
     * Previous courseware. loadCourseWare assigns it only when the new courseware resolves, and
     * isNeedSwitchNewCourse compares its id with currentCourseWare.
     */
    private Courseware lastCourseWare;
    /**
     * Last system chat message added. sendSystemMessage drops a message equal to this one, so the
     * same notice is not posted twice in a row.
     */
    private String lastSystemMsg;
    private List<LittleBoardBean.LittleBoardUsersBean> littleBoardUsers;
    /**
     * Room state from setRoomState: 0 shows Not_Started, 1 InClass and 2 Class_is_over. The
     * teacher-late dialogs are scheduled and shown only while it is 0.
     */
    private int mRoomState;
    private ThemeGridViewAdapter mThemeAdapter;
    private MsgListAdapter<IMessage> msgListAdapter;
    /**
     * Room type from setRoomInfo. refreshVideoList ignores updates when it is 0, and
     * handleTeacherLateDialog only proceeds when it is 0.
     */
    private int roomType;
    /**
     * Ensures the swipe hint plays at most once per session. reFreshActivity resets it so the hint
     * can play again after a rejoin.
     */
    private boolean showedSwipeAnimation;
    /**
     * Last scheduled first-level teacher-late task. It is kept so the refresh button can remove it
     * from mainHandler. Each schedule call overwrites it.
     */
    Runnable teacherOneRun;
    private Dialog teacherTipsOneDialog;
    private Dialog teacherTipsThreeDialog;
    private Dialog teacherTipsTwoDialog;
    Runnable teacherTwoRun;
    private String totalLastCocosPage;//上一个cocos课件的总页码
    /**
     * Current chat permission. setChatEnable posts a system message only when this value actually
     * changes, then stores the new state here.
     */
    private boolean chatEnableFlag = true;
    /**
     * Makes initZegoView initialise the document SDK at most once per activity instance.
     */
    private boolean initZegoSDKFlag = false;
    /**是否初始化护眼*/
    private boolean initCareEyeFlag = false;
    /**是否初始化显示网络数据信息*/
    private boolean initNetInfoFlag = false;
    /**
     * True only until the first onResume, which is the only resume that sets contentView's enabled
     * and clickable state from the user's role.
     */
    boolean initResume = true;
    /**
     * True from onStop until the next onResume. While it is set, tk animation callbacks are
     * recorded instead of forwarded, and incoming media-progress animations are deferred.
     */
    boolean isActivityStop = false;
    private boolean hasHuaWeiPermission = true;
    /**
     * Set by onInitFinish and cleared by the refresh button. Teacher-late scheduling checks it,
     * and so does each scheduled task again when it fires.
     */
    private boolean mOnInitFinish = false;
    private boolean mOnInitWithError = false;
    /**
     * Main-looper handler that runs the teacher-late tasks. onDestroy removes every callback and
     * message it holds.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());

    private LiveRoomPresenter liveRoomPresenter;
    private GridLayoutManager gridLayoutManager;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Elapsed-realtime stamp of the last updateVideoSize call. turnVideoList skips rotation for
     * 3000 ms after it so a fresh layout is not reshuffled at once.
     */
    private long switchLayoutTime;
    /**
     * False until the first zego ppt load has been started. While false, zegoLoadPPt replays the
     * stored animations after loading. setPPTCourseWare sets it back to false when the presenter
     * flags a course-list refresh.
     */
    private boolean initZegoFlag = false;
    private boolean fullWindowFlag = false;
    /**
     * Tells loadingRunable whether the pdf page is still loading. The Glide callbacks in
     * setPDFCourseWare clear it, so the delayed runnable does not show the spinner after the image
     * has arrived.
     */
    private boolean isShowLoadingLayout = false;

    private ConfigBean.TeacherLate mTeacherLate;
    /**
     * Timer position as fractions of timerContainer's width and height, stored as strings. They
     * are kept so locationTimer can put the timer back in the same relative spot after the
     * container is resized.
     */
    private String lastTimerPositionX;
    private String lastTimerPositionY;

    private NetworkStateReceiver networkStateReceiver;
    private AlertDialog initProcessDialog;
    /**
     * Adapter for the init progress list. updateInitProcessState submits to it, and
     * reFreshActivity and onInitFinish clear it.
     */
    private final ProgressAdapter progressAdapter = new ProgressAdapter();
    /**
     * Posted with a 500 ms delay by setPDFCourseWare, so the loading layout appears only when a
     * page image takes longer than that. It checks that the activity is alive because it can run
     * after the activity has been destroyed.
     */
    private final Runnable loadingRunable = () -> {
        if (ActivityUtils.isActivityAlive(this)){
            if (isShowLoadingLayout) {
                LViewUtils.setViewVisiblity(binding.layoutLoading, View.VISIBLE);
            }
        }
    };
    /**
     * True only while the local user's grantMouse is 1, as set in setWhiteboardToolState. Local
     * animation and step callbacks from the document views are broadcast only while it holds. It
     * is volatile because it is read inside SDK callbacks.
     */
    private volatile boolean syncZegoAnimationData;
    private VideoHelper videoHelper;
    private PlayerManager playerManager;

    /**
     * Receives callbacks from the web courseware view, set in onCreate. The cmd string picks the
     * handler. Both player commands share one handler that receives the cmd string as its method,
     * and unknown commands are ignored.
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

    /**
     * Tile order currently shown when tiles rotate. mergeVideoList rebuilds it from itself plus
     * onlineList, so the previous order carries over between merges.
     */
    private final List<VideoViewContext> turnList = new ArrayList<>();
    VideoListAdapter videoListAdapter;
    /**
     * Online role-1 users other than the local user. refreshVideoList rebuilds this and
     * offlineList from each new list.
     */
    private final ArrayDeque<VideoViewContext> onlineList = new ArrayDeque<>();
    private final List<VideoViewContext> offlineList = new ArrayList<>();

    private final String TAG = "LiveRoomActivity";
    /**
     * currentSDK value from the last setPPTCourseWare call. If the SDK is unchanged and the course
     * is the same, a ppt update is a page or step change rather than a full reload.
     */
    private String lastPPtType = "";

    /**
     * Callbacks from tkView. setData must run before a load, because the success and failure paths
     * write into extras and read courseware. setPPTCourseWare calls setData on every ppt update of
     * the tkCloud branch.
     */
    TkLoadChangeListener tkLoadChangeListener = new TkLoadChangeListener() {
        private Map<String, Object> extras;
        private Courseware courseware;
        // Set when onLoadSuccess asks tkView to move to the stored page, so onChangePageSuccess
        // replays the stored animations once that move completes.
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

            // Load time measured from coursewareLoadStartTime, which loadCourseWare stamps on the
            // presenter when each load begins.
            extras.put("duration", SystemClock.elapsedRealtime() - liveRoomPresenter.coursewareLoadStartTime);
            DataTracker.log("COURSEWARE_LOAD_OK", null, extras);

            liveRoomPresenter.initProcessor.markProcess(4, 1);
            // The tk view and the drawing layer both get tkView's own aspect ratio, so annotations
            // line up with the rendered slide.
            Float tkscale = binding.tkView.getTkScale();
            setCourseSizeByScale(binding.tkView, 0, 0, tkscale);
            setCourseSizeByScale(binding.courseDrawView, 0, 0, tkscale);
            binding.tkView.webSize();
            if (courseware.getPptAction() != null && courseware.getPptAction().contains("|")) {

                // pptAction 形如 "页码|步骤"，步骤从 1 开始
                String[] cyPageStep = courseware.getPptAction().split("\\|");
                int oldStep = 1;
                if (cyPageStep.length >= 2) {
                    oldStep = Integer.parseInt(cyPageStep[1]);
                }
                // The step in pptAction is 1-based and tkView's is 0-based. "3|2" gives oldStep 1;
                // "3" alone defaults to 1 and gives 0.
                oldStep = oldStep - 1;

                // Jumps only when the page or step differs from what tkView already shows.
                // Otherwise the stored animations are replayed in place on the current page.
                if (courseware.getCurrentPage() != binding.tkView.getCurrentPage() || (oldStep != binding.tkView.getPptStep())) {

                    binding.tkView.onChangePage(courseware.getCurrentPage(), oldStep);

                    isChangePage = true;
                } else {
                    if (courseware.getPptAnimation() != null && courseware.getPptAnimation() != null) {
                        String pptVideo = "";
                        // Non-media actions are applied in stored order. Only the last
                        // media-progress action is kept and sent afterwards through
                        // nativeToIframe, so media resumes after the animations have been
                        // replayed.
                        for (int i = 0; i < courseware.getPptAnimation().size(); i++) {
                            String action = courseware.getPptAnimation().get(i);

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
                // Without a "page|step" action, only the annotation layer is switched to the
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

            // Marks init step 4 as failed with code 3401, the same code the other courseware
            // loaders use on failure.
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

            // Loads the annotations stored for the page tkView just moved to.
            swithWhiteboard(courseware.getCoursewareId().intValue(), pageNum, false);

            // The replay runs only after a page change started by onLoadSuccess, and the flag is
            // cleared so later page changes do not replay again.
            if (isChangePage) {
                if (courseware.getPptAnimation() != null) {
                    String pptVideo = "";
                    for (int i = 0; i < courseware.getPptAnimation().size(); i++) {
                        String action = courseware.getPptAnimation().get(i);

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
            // The signal id is created once and reused for every flip this view sends.
            // setPPTCourseWare skips any incoming cmd9 whose signal id matches it, so this client
            // ignores its own echo.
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

            // Converts tk's 0-based step back to the 1-based form: page 4, step 0 becomes "4|1",
            // the inverse of the conversion in onLoadSuccess.
            String flip = pageNum + "|" + (step + 1);
            // A page turn is tracked, and the presenter's page updated, only when the page really
            // changed. The flip itself is sent either way.
            if (liveRoomPresenter.currPage != pageNum) {
                jsonObject.put("previousPage", liveRoomPresenter.currPage);
                liveRoomPresenter.setCurrPage(pageNum);
                jsonObject.put("signalId", signalId);
                jsonObject.put("signalType", "S");
                jsonObject.put("action", flip);
                jsonObject.remove("callback");
                DataTracker.log("COURSEWARE_TRUN_PAGE", null, jsonObject);
            }

            liveRoomPresenter.sendZegoFlip(flip, null, signalId);
        }

        @Override
        public void onPPTAnimCallBack(String actionMsg) {
            // While stopped, only the media play state is recorded and nothing is sent. Malformed
            // JSON is rethrown as a RuntimeException.
            if (isActivityStop) {
                if (actionMsg.contains("pptMediaPlayProgress")) {
                    try {
                        JSONObject jsonObject = new JSONObject(actionMsg);

                        // Tests whether the isPlay key is present in data, not what its value is.
                        isActivityStopTkWbVideoPlayState = jsonObject.optJSONObject("data").has("isPlay") ? 1 : 0;
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                }
                return;
            }

            // The first callback after a resume that has state 1 pending replays the stored
            // animations through handleTkWbVideo instead of forwarding the action, then clears the
            // state.
            if (isActivityStopTkWbVideoPlayState == 1) {
                handleTkWbVideo(courseware);
                isActivityStopTkWbVideoPlayState = 0;
                return;
            }


            // Only a user granted mouse control broadcasts local animations to the room.
            if (!syncZegoAnimationData) return;

            if (TextUtils.isEmpty(binding.tkView.getSignalId())) {
                binding.tkView.setSignalId(RandomUtils.getSignalId());
            }

            Map<String, Object> jsonObject = new HashMap<>();
            jsonObject.put("id", CoursewareUtils.getCourseWareId(currentCourseWare));
            jsonObject.put("type", "ppt");
            // Current page and 1-based step, for example "2|3" when tkView reports page 2 and step
            // 2.
            String oldAction = binding.tkView.getCurrentPage() + "|" + (binding.tkView.getPptStep() + 1);
            jsonObject.put("page", binding.tkView.getCurrentPage());
            jsonObject.put("callback", "当前ppt课件本端监听自己点击ppt课件动画的回调， setAnimationListener() ");
            DataTracker.log("COURSEWARE_ACTION_CALLBACK", null, jsonObject);

            liveRoomPresenter.sendZegoFlip(oldAction, actionMsg, binding.tkView.getSignalId());
        }

        @Override
        public void onLogMsg(String logType, String logPath) {
            TkLoadChangeListener.super.onLogMsg(logType, logPath);
            Map<String, Object> jsonObject = new HashMap<>();
            jsonObject.put("id", CoursewareUtils.getCourseWareId(currentCourseWare));
            jsonObject.put("type", "ppt");
            jsonObject.put("log", logPath);
            DataTracker.log("COURSEWARE_ACTION_CALLBACK", null, jsonObject);
        }
    };

    /**
     * One listener for the views collected in initListener; each click is matched by view
     * identity. Registered views that have no branch here, such as msgList and roomStateView, do
     * nothing on click.
     */
    private final DataEventClickListener onClickListener = new DataEventClickListener() {
        @Override
        public void onValidClick(View v) {
            if (v == binding.includeLayoutTileBar.ivMirror) {
                // The mirror flag lives in SPUtils under "classroom_mirror" (default false). Its
                // inverse is handed to the presenter rather than written here.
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
                // 8 is the value of FLAG_NOT_FOCUSABLE, the same flag showDialog sets by name. The
                // dialog window does not take key input focus, but its buttons still receive
                // touches.
                dialog.getWindow().setFlags(8, 8);
                dialog.show();
            } else if (v == binding.includeChatView.chatView) {
                //聊天弹框
                binding.includeChatView.chatView.setVisibility(View.GONE);
                showFaceView(false);
                KeyboardUtils.hideSoftInput(binding.includeChatView.eTtext);
            } else if (v == binding.includeChatView.btnSend) {
                // Only role 1 may send chat or open the emoji panel. Other roles' clicks on these
                // views are ignored.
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
                // The network info panel toggles only after setSocketNetworkInfo has written text
                // into it.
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
                // Hides chat and the colour picker first so neither stays open over the resized
                // content area.
                fullWindowFlag = !fullWindowFlag;
                setConentViewSize(binding.includeItemPageTool.btnAll, fullWindowFlag);
            } else if (v == binding.includeLayoutTileBar.imgBtnRefresh) {
                // On phones the title bar collapses first. Pending teacher-late tasks are removed
                // and mOnInitFinish is cleared, so no late dialog appears until the rejoin's init
                // finishes again.
                if (!getResources().getBoolean(R.bool.isTablet)) {
                    hideTitleBar();
                }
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
     * Kept as a single instance so removeCallbacks can cancel the auto-hide posted by showTitleBar
     * or onInitFinish.
     */
    private final Runnable hideTitleBar = this::hideTitleBar;
    private boolean isSetMouseFlag;
    /**
     * How long the rush-answer result stays visible, in ms. configCallBack replaces it with the
     * config's showTime in seconds times 1000 when that is non-zero.
     */
    private int rushResultShowTime = 3000;
    /**
     * Last rush-answer state received. The delayed hide in dealWithRushAnswer checks that it is
     * still 3 before hiding.
     */
    private int rushState = 0;

    /**
     * Wraps the question payload as a cmd 10 message with the current course index and page, then
     * shows the result panel if the payload carries handleData.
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
     * Same cmd 10 wrapping as onCompleteQuestion but with no result panel. The payload is
     * converted to a Map so it is sent as nested JSON.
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

    /**
     * Generic cmd 10 relay for messages from the live courseware: course index, page and the
     * payload as a Map.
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
     * Relays the data object unchanged as cmd 9 content. A message without data is dropped.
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
     * Only a non-zero status with data goes on. agoraPPrResultCallBack treats 1 as a load failure
     * and 2 as success.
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
     * Turns a courseware tracking event into a DataTracker log with its module and extra fields.
     * Messages with no event are ignored.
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
     * isSync 0 is ignored, and 2 forwards the raw data as cmd 30. Any other value updates the
     * local courseware's total page, current page and stored sync data.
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
            // 0 means "not given", so only non-zero values that differ from what is stored are
            // applied.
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
            // currentSlideIndex of the sync data; unparsable data counts as 0.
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

    /**
     * The cmd string is stored as the bean's method and becomes the id passed to
     * playCourseWareMedia.
     */
    private void onCoursewarePlayMedia(String method, JSONObject message) {
        CocosMediaBean mediaBean = JSONUtils.parseJson(message.toString(), CocosMediaBean.class);
        if (mediaBean == null) {
            return;
        }
        mediaBean.setMethod(method);
        handleCocosMedia(mediaBean);
    }

    private void onCoursewarePageNumber(JSONObject message) {
        // -1 is the default when totalPages is missing; only a reported value reaches the page
        // counter.
        int totalPages = message.optInt("totalPages", -1);
        if (totalPages != -1) {
            setTotalPage("cocos", totalPages);
        }
    }

    /**
     * Unlike the other cmd 10 relays, the payload goes as a JSON string, not a parsed Map.
     */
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
     * The data string is sent as-is through the single-argument sendCmdMessage. A missing data key
     * is rethrown as a RuntimeException.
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

    private void onCoursewareLoadComplete(double scale) {
        // NaN means no scale was reported, and the courseware view then keeps its current size.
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
        // Init step 4 is marked done even when no jump was needed.
        liveRoomPresenter.initProcessor.markProcess(4, 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on for the whole class.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        LogUtils.i("!!!onCreate");
        binding = ActivityLiveroomBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // The presenter exists before initView and initListener, because their listeners and the
        // theme/star list requests call into it.
        liveRoomPresenter = new LiveRoomPresenter(this);
        liveRoomPresenter.getThemeResList();
        liveRoomPresenter.getStarAnimList();
        videoHelper = new VideoHelper(this);
        initView();
        initThridPartDependence();
        // The courseware listener is attached before initData, so web callbacks can reach the
        // presenter from the first load.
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
            // The presenter is told about the resume before any deferred tk media is replayed.
            liveRoomPresenter.onResume();
        }
        // Runs on the first resume only. Role 1 can interact with the content area; other roles
        // get a disabled area and draw type 6.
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
        // State 2 is replayed after tkView's next layout pass through post, then cleared.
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
        // Marked as stopped before the presenter hears about it, so tk callbacks during stop are
        // only recorded.
        isActivityStop = true;
        liveRoomPresenter.onStop();
        // Sends the leave-to-background notice through the presenter on every stop.
        liveRoomPresenter.sendPressHomeMessage();
    }


    private void initView() {
        initRecyclerView();
        // Hides the navigation bar and pads initLayout by its height so the init screen's bottom
        // is not covered.
        ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR).init();
        int navigationBarHeight = ImmersionBar.getNavigationBarHeight(this);
        binding.initLayout.setPadding(0, 0, 0, navigationBarHeight);
        GlideApp.with(this).asGif().load(R.drawable.ic_init_process_loading).into(binding.initProgressIcon);
        binding.processList.setAdapter(progressAdapter);
        // Max 5 init steps; updateInitProcessState shows progress * 100 / 5, so step 3 reads 60%.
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
        // These only take effect if contentView already has a size; otherwise setCourseSizeByScale
        // returns without changes.
        setCourseSizeByScale(binding.whiteBoardVideo, 0, 0, null);
        setCourseSizeByScale(binding.timerContainer, 0, 0, null);

        DataEventClickListener clickListener = new DataEventClickListener(0) {
            @Override
            public void onValidClick(View v) {
                if (v == binding.titleBarToggle) {
                    View titleBarLayout = binding.includeLayoutTileBar.titleBarLayout;
                    // Any pending auto-hide is cancelled before toggling, so a bar the user just
                    // opened is not hidden by an older timer.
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
        // On phones the video strip scrolls horizontally; on tablets it does not. Vertical
        // scrolling is always off.
        boolean isPhone = !getResources().getBoolean(R.bool.isTablet);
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
        // Role 1 on a phone gets a horizontal strip with 10dp spacing. Otherwise the height is set
        // to 0 so the layout constraints size the list.
        if (isPhone && LiveRoom.getInstance().getRole() == 1) {
            linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
            binding.rvVideo.addItemDecoration(new HorizontalSpacingItemDecoration(SizeUtils.dp2px(10)));
        } else {
            ViewGroup.LayoutParams layoutParams = binding.rvVideo.getLayoutParams();
            layoutParams.height = 0;
            binding.rvVideo.setLayoutParams(layoutParams);
        }
        // Two-column grid used by updateLayoutManager when students are invisible.
        gridLayoutManager = new GridLayoutManager(this, 2);
        videoListAdapter = new VideoListAdapter();
        binding.rvVideo.setLayoutManager(linearLayoutManager);
        binding.rvVideo.setHasFixedSize(true);
        // Stable ids let the adapter keep tiles in place when the tile list is reordered.
        videoListAdapter.setHasStableIds(true);
        binding.rvVideo.setAdapter(videoListAdapter);
    }

    private void updateLayoutManager() {
        // A role-1 phone keeps the horizontal strip built in initRecyclerView; only other layouts
        // are swapped here.
        if (!getResources().getBoolean(R.bool.isTablet) && LiveRoom.getInstance().getRole() == 1) {
            //手机端保留横向滑动的窗口
            return;
        }
        // Removes every decoration before adding one, so repeated calls do not stack spacing.
        while (binding.rvVideo.getItemDecorationCount() != 0) {
            binding.rvVideo.removeItemDecorationAt(0);
        }

        // Students invisible gives the two-column grid; otherwise a single column, and the swipe
        // hint is hidden.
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
        // Rotation applies only when students are visible and the device is a tablet or the role
        // is not 1.
        if (!LiveRoom.getInstance().isStudentsInvisible() && (isTablet || LiveRoom.getInstance().getRole() != 1)) {
            final long now = SystemClock.elapsedRealtime();
            // Within 3000 ms of the last updateVideoSize, the rotation tick is skipped.
            if (now - switchLayoutTime < 3000) {
                // 距上次切换布局不足 3 秒时不轮换
                return;
            }
            mergeVideoList(true);
        }
    }

    /**
     * Maximum tiles shown: 4 for roles other than 1, 3 for role 1 on a tablet with students
     * visible, and no limit otherwise.
     */
    private int getVideLoopThreshold() {
        if (LiveRoom.getInstance().getRole() != 1) {
            return 4;
        }
        return !LiveRoom.getInstance().isStudentsInvisible() && getResources().getBoolean(R.bool.isTablet) ? 3 : Integer.MAX_VALUE;
    }

    /**
     * Merges turnList with onlineList, first occurrence order, no duplicates. With threshold 3,
     * turnList [A,B] and online [B,C] give [A,B,C]. With four online tiles [A,B,C,D] and loop set,
     * A moves to the end, giving [B,C,D,A], and submitVideoList shows [B,C,D].
     */
    private void mergeVideoList(final boolean loop) {
        // 因为 list 中 turnList 和 onlineList 可能有部分重合
        Set<VideoViewContext> zegoData = new LinkedHashSet<>(turnList);
        zegoData.addAll(onlineList);

        final int videLoopThreshold = getVideLoopThreshold();

        // Under the threshold, offline tiles fill the free slots until it is reached, and nothing
        // rotates.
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
            // Only rotation ticks rotate. A refresh keeps the order so tiles do not jump on each
            // update.
            if (loop) {
                VideoViewContext remove = turnList.remove(0);
                // 在线的移到末尾, 不在线的直接移除
                if (remove.isOnline) {
                    turnList.add(remove);
                }
            }
        }
        submitVideoList(new ArrayList<>(turnList));
    }

    @Override
    public void refreshVideoList(List<VideoViewContext> list) {
        // Updates are ignored when the room type is 0.
        if (roomType == 0) {
            return;
        }
        onlineList.clear();
        offlineList.clear();
        for (VideoViewContext videoViewContext : list) {
            // Keeps only role-1 users other than the local user, split by online state.
            if (videoViewContext.getRole() == 1 && !LiveRoomUtils.isMySelf(videoViewContext)) {
                if (!videoViewContext.isOnline) {
                    offlineList.add(videoViewContext);
                } else {
                    onlineList.add(videoViewContext);
                }
            }
        }
        // Students invisible shows every tile without rotation; otherwise the merge runs without a
        // rotation step.
        if (LiveRoom.getInstance().isStudentsInvisible()) {
            // 学生的视图隐藏时直接提交学生视图列表
            updateVideoList();
        } else {
            mergeVideoList(false);
        }
    }

    private void initData() {
        // The annotation maps must exist before the first swithWhiteboard call, whose main-board
        // branch reads drawDataMaps without a null check.
        drawDataMaps = new HashMap<>();
        drawLittleDataMaps = new HashMap<>();
        networkStateReceiver = new NetworkStateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Receiver for connectivity changes; onDestroy unregisters it.
        registerReceiver(networkStateReceiver, intentFilter);
        CrashHandler.init(getApplicationContext());
    }

    @Override
    public void initZegoView(Zego zego) {
        if (zego == null) {
            return;
        }
        // The SDK is initialised once. Later calls with a new config have no effect.
        if (initZegoSDKFlag) {
            return;
        }
        ZegoDocsViewConfig config = new ZegoDocsViewConfig();
        // The app id string must be numeric; Long.parseLong throws otherwise.
        config.setAppID(Long.parseLong(zego.getZegoAppId()));
        config.setAppSign(zego.getZegoAppSign());
        config.setLogFolder("");
        config.setTestEnv(zego.getIsTest() == 1);
        // This second setLogFolder call replaces the empty value set two lines above.
        config.setLogFolder(getActivity().getExternalFilesDir(null).getAbsolutePath() + File.separator + "zegologs");

        config.setDataFolder(getActivity().getExternalFilesDir(null).getAbsolutePath() + File.separator + "zegodocs" + File.separator + "data");
        config.setCacheFolder(getActivity().getExternalFilesDir(null).getAbsolutePath() + File.separator + "zegodocs" + File.separator + "cache");
        Map<String, Object> extraInfo = new HashMap<>();
        extraInfo.put("provider", 1);
        DataTracker.log("COURSEWARE_SDK_INIT", null, extraInfo);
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
            if (!syncZegoAnimationData) {
                return;
            }
            Map<String, Object> extraInfo1 = new HashMap<>();
            extraInfo1.put("id", CoursewareUtils.getCourseWareId(currentCourseWare));
            extraInfo1.put("type", "ppt");
            String currentStep = binding.zegoDocsView.getCurrentPage() + "|" + binding.zegoDocsView.getCurrentStep();
            extraInfo1.put("page", binding.zegoDocsView.getCurrentPage());
            extraInfo1.put("callback", "当前ppt课件本端监听自己点击ppt课件动画的回调， setAnimationListener() ");
            DataTracker.log("COURSEWARE_ACTION_CALLBACK", null, extraInfo1);
            liveRoomPresenter.sendZegoFlip(currentStep, action, null);
        });
        // onChanged does nothing. onStepChangeForClick makes a new signal id for every click,
        // unlike the tk path, which reuses one id.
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
                // When the page changed, the presenter's page is updated and a page turn is
                // tracked before the flip is sent.
                if (liveRoomPresenter.currPage != currentPage) {
                    extraInfo2.put("previousPage", liveRoomPresenter.currPage);
                    liveRoomPresenter.setCurrPage(currentPage);
                    extraInfo2.put("signalId", signalId);
                    extraInfo2.put("signalType", "S");
                    extraInfo2.put("action", currentStep);
                    extraInfo2.remove("callback");
                    DataTracker.log("COURSEWARE_TRUN_PAGE", null, extraInfo2);
                }
                liveRoomPresenter.sendZegoFlip(currentStep, null, signalId);
            }
        });
        initZegoSDKFlag = true;
    }

    @Override
    public void setCourseSizeByScale(View view, int dpw, int dph, Float ratio) {
        int containerWidth = binding.contentView.getWidth();
        int containerHeight = binding.contentView.getHeight();
        if (containerWidth == 0 || containerHeight == 0) {
            return;
        }
        float aspectRatio;
        // dpw and dph win when both are non-zero; otherwise ratio is used; a null or zero ratio
        // falls back to 4:3 (1.3333334).
        if (dpw != 0 && dph != 0) {
            aspectRatio = (float) dpw / dph;
        } else if (ratio == null || ratio == 0f) {
            aspectRatio = 1.3333334f;
        } else {
            aspectRatio = ratio;
        }

        // w is the height the view would need at full width. With a 1600x900 container and 4:3, w
        // is 1200.
        float w = containerWidth / aspectRatio;

        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) view.getLayoutParams();
        // If full width would be too tall, the height fills and the width follows "1.3333334:1"
        // (1200 wide for 900 high). Otherwise the width fills and the height follows "1:0.75".
        if (w >= containerHeight) {
            layoutParams.width = 0;
            layoutParams.height = ConstraintLayout.LayoutParams.MATCH_PARENT;
            layoutParams.dimensionRatio = aspectRatio + ":1";
        } else {
            layoutParams.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = 0;
            layoutParams.dimensionRatio = 1 + ":" + 1 / aspectRatio;
        }
        view.setLayoutParams(layoutParams);
    }

    private void initListener() {
        // Every view in this set shares onClickListener, which tells them apart by identity.
        final Set<View> onClickListenerViewSet = new HashSet<>(
                Arrays.asList(
                        binding.includeLayoutTileBar.imgBtnBack
                        , binding.includeLayoutTileBar.btnEey
                        , binding.includeLayoutTileBar.btnTheme
                        , binding.includeLayoutTileBar.btnHelp
                        , binding.includeLayoutTileBar.ivMirror
                        , binding.includeLayoutTileBar.btnChat
                        , binding.includeChatView.chatView
                        , binding.includeChatView.btnSend
                        , binding.includeChatView.btnFace
                        , binding.includeChatView.faceBg
                        , binding.includeChatView.msgList
                        , binding.includeLayoutTileBar.ivQuality
                        , binding.includeLayoutTileBar.roomStateView
                        , binding.includeItemPageTool.btnAll
                        , binding.includeLayoutTileBar.imgBtnRefresh
                        , binding.tvBtnRefreshZegoView
                ));
        for (View onClickListenerView : onClickListenerViewSet) {
            onClickListenerView.setOnClickListener(onClickListener);
        }

        binding.includeChatView.eTtext.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current length out of 200 after every edit.
                binding.includeChatView.tvInputNum.setText(binding.includeChatView.eTtext.getText().length() + "/200 ");
            }
        });

        // Only role 1 can send with the keyboard's send action; it returns true so the keyboard
        // does not run its default action.
        if (LiveRoom.getInstance().getRole() == 1) {
            binding.includeChatView.eTtext.setOnEditorActionListener((v, actionId, event) -> {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    sendMessage();
                    return true;
                }
                return false;
            });
        }

        binding.animationView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
            }

            // The animation view hides itself when an animation ends or pauses and shows itself
            // when one starts, so playRinbonAnimation does not have to hide it.
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (binding.animationView.getVisibility() == View.VISIBLE) {
                    binding.animationView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                LViewUtils.setViewVisiblity(binding.animationView, View.VISIBLE);
            }

            @Override
            public void onAnimationPause(Animator animation) {
                super.onAnimationPause(animation);
                if (binding.animationView.getVisibility() == View.VISIBLE) {
                    binding.animationView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationResume(Animator animation) {
                super.onAnimationResume(animation);
            }
        });

        binding.rushAnswerView.setRushAnswerViewListener(new RushAnswerView.RushAnswerViewListener() {
            @Override
            public void rushBtnClicked(boolean needSendRequest) {
                // The request is sent only when the rush view says one is needed.
                if (needSendRequest) {
                    liveRoomPresenter.rushAnswerRequest(true);
                }
            }


            @Override
            public void playRushAnswerVoice(long time) {
            }
        });


        // The player callbacks return early once the activity is no longer alive, because they
        // touch binding.
        playerManager = new PlayerManager(this, binding.mediaView, binding.mediaToolsView, new PlayerManager.PlayerCallBack() {

            @Override
            public void onVideoSizeChanged(VideoSize videoSize) {
                if (!ActivityUtils.isActivityAlive(LiveRoomActivity.this)) return;
                int dpw = videoSize.width;
                int dph = videoSize.height;
                // Video frames size mediaView by their pixel aspect, for example 1920x1080 gives
                // 16:9.
                setCourseSizeByScale(binding.mediaView, dpw, dph, null);
            }

            @Override
            public void mediaTimerTask(int currentTime, int duration) {
                if (!ActivityUtils.isActivityAlive(LiveRoomActivity.this)) return;
                // The seek bar and time labels are updated only when the value changed.
                if (binding.mediaSeekBar.getProgress() != currentTime) {
                    binding.mediaSeekBar.setProgress(currentTime);
                    binding.tvCurrTime.setText(TimeUtils.getFormat(currentTime));
                }
                if (binding.mediaSeekBar.getMax() != duration) {
                    binding.mediaSeekBar.setMax(duration);
                    binding.tvEndTime.setText(TimeUtils.getFormat(duration));
                }

            }
        });

        // Keyboard height goes to both drawing layers so their text-edit dialogs can move.
        // onDestroy unregisters the listener.
        KeyboardUtils.registerSoftInputChangedListener(this, height -> {
            if (!ActivityUtils.isActivityAlive(LiveRoomActivity.this)) return;

            LogUtils.eTag("EditDrawTextDialog", "键盘=" + height);
            binding.courseDrawView.setKeyBoardLisener(height);
            binding.littleWhiteBoardDrawView.setKeyBoardLisener(height);
        });

        setDrawViewLisener(binding.courseDrawView);
        setDrawViewLisener(binding.littleWhiteBoardDrawView);
    }

    private void setDrawViewLisener(DrawViewLayout view) {
        //课件上的工具栏
        view.setDrawViewLayoutLisener(new DrawViewLayout.DrawViewLayoutInterface() {
            @Override
            public void sendCMD8Message(Annotations annotations) {
                liveRoomPresenter.sendCMD8Message(annotations);
            }

            @Override
            public void sendCMD18Message(Annotations annotations) {
                liveRoomPresenter.sendCMD18Message(annotations);
            }


            @Override
            public void onDrawViewTouchUp(Annotations annotations, boolean isSwitchPageOrCourse) {
                LogUtils.e("fixdrawview onTouchUp()  key=" + key + "  isswitchpageorcourse=" + isSwitchPageOrCourse);
                // After a page or course switch, the stroke is stored under the key of the page
                // that was showing.
                if (isSwitchPageOrCourse && !StringUtils.isTrimEmpty(key)) {
                    annotations.setDrawDataKey(key);
                }

                liveRoomPresenter.sendCMD8Message(annotations);


            }
        });
    }


    @Override
    public void reFreshActivity() {
        msgListAdapter.clear();
        showedSwipeAnimation = false;
        progressAdapter.submitList(null);
        binding.initProgress.setProgress(0);
        binding.initLayout.setVisibility(View.VISIBLE);
        binding.courseDrawView.initData();
        binding.tkView.initData();

    }

    @Override
    public void showLoading(boolean isShow, String msg) {
        if (isShow) {
            WaitDialog.show(msg);
        } else {
            WaitDialog.dismiss();
        }
    }

    @Override
    public void onThemeGet() {
        setTheme(liveRoomPresenter.getSelectedResourceId());
        LogUtils.i("主题皮肤初始化： " + liveRoomPresenter.getSelectedResourceId());
    }


    @Override
    public void onUseThemeSuccess(String resourceId) {
        // mThemeAdapter is created by showThemeWindow, so this runs after the theme window has
        // been opened.
        mThemeAdapter.setSelectedResourceId(resourceId);
        mThemeAdapter.setThemeList(liveRoomPresenter.getThemeRespList());
        setTheme(resourceId);
    }


    @Override
    public ViewGroup getRootView() {
        return binding.rootView;
    }

    @Override
    public ViewGroup getContentView() {
        return binding.contentView;
    }

    @Override
    public ViewGroup getLayoutTeacherView() {
        return binding.layoutTeacher;
    }

    @Override
    public ViewGroup getLayoutStudentView() {
        return binding.layoutStudent;
    }

    @Override
    public ViewGroup getLayoutStudentViewBox() {
        return binding.layoutStudentBox;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return binding.rvVideo;
    }

    @Override
    public ViewGroup getVideoContentView() {
        return binding.videoContentView;
    }

    @Override
    public ViewGroup getWhiteBoardVideo() {
        return binding.whiteBoardVideo;
    }

    @Override
    public ImageView getLaserPointer() {
        return binding.imgLaserPointer;
    }

    @Override
    public ViewGroup getShareView() {
        return binding.shareView;
    }

    private boolean isNeedSwitchNewCourse() {
        // A presenter list refresh, a missing previous courseware or a different id all count as a
        // new course. loadCourseWare assigns lastCourseWare and currentCourseWare before the
        // checks, so this compares the previous courseware with the new one.
        if (liveRoomPresenter.isRefreshCourseList) {
            return true;
        } else if (lastCourseWare == null || lastCourseWare.getCoursewareId() == null) {
            return true;
        } else {
            return lastCourseWare.getCoursewareId().intValue() != currentCourseWare.getCoursewareId().intValue();
        }
    }

    @Override
    public Courseware getCurrentCourseWare() {
        return currentCourseWare;
    }

    /**
     * 加载课件
     */
    @Override
    public void loadCourseWare(CoursewareInfo coursewareInfo, Long courseId, CmdMessage9Content msg) {
        // Stamps the start of this load; every COURSEWARE_LOAD_OK or FAIL duration is measured
        // from here.
        liveRoomPresenter.coursewareLoadStartTime = SystemClock.elapsedRealtime();
        // No courseware: shows the default image, loads the "0,1" annotations and marks init step
        // 4 done.
        if (coursewareInfo == null || coursewareInfo.getCourseWareList() == null || courseId == null || courseId == 0 || coursewareInfo.getCourseWareList().size() == 0) {
            resetCourseware();
            binding.cwImageView.setVisibility(View.VISIBLE);
            binding.cwImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            binding.cwImageView.setImageResource(R.mipmap.imgcoursedefault);
            setCourseSizeByScale(binding.cwImageView, 0, 0, null);
            swithWhiteboard(0, 1, false);
            liveRoomPresenter.initProcessor.markProcess(4, 1);

            return;
        }
        Courseware courseware = CoursewareUtils.getCoursewre(coursewareInfo, courseId);
        if (courseware != null) {
            LogUtils.d("课件调试", "courseware: " + courseware.toString());
            UploadSnapshotManager.getInstance().setCoursewareId(courseware.getCoursewareId());
            UploadSnapshotManager.getInstance().setCoursewareName(courseware.getCoursewareName());
            UploadSnapshotManager.getInstance().setCoursewareType(courseware.getType());
            if (coursewareInfo != null) {
                UploadSnapshotManager.getInstance().setCoursewareSdk(coursewareInfo.getCurrentSDK());
            }

            if (courseware.getCurrentPage() > 0) {
                UploadSnapshotManager.getInstance().setCoursewareCurrentPage(courseware.getCurrentPage());
            }
            //课件只有有效时才会赋值lastCourseWare
            lastCourseWare = currentCourseWare;
            currentCourseWare = courseware;
            final String type = courseware.getType();
            // A cmd9 message means a remote switch or page turn: it is tracked as one or the
            // other, and its page and total are applied. Without cmd9 the courseware's own stored
            // page is used.
            if (msg != null) {

                Map<String, Object> map = new HashMap<>();
                map.put("id", courseware.getCoursewareId());
                map.put("type", type);
                map.put("signalId", msg.getSignalId());
                map.put("signalType", "R");
                // A new course is logged as a switch; the same course as a page turn with the
                // previous and new page.
                if (isNeedSwitchNewCourse()) {
                    DataTracker.log("COURSEWARE_SWITCH", null, map);
                } else {
                    map.put("previousPage", liveRoomPresenter.currPage);
                    map.put("page", msg.getPageIndex());
                    if (StringUtils.isTrimEmpty(msg.getPptAction())) {
                        map.put("action", "pptAction 为空");
                    } else {
                        map.put("action", msg.getPptAction());
                    }

                    DataTracker.log("COURSEWARE_TRUN_PAGE", null, map);
                }

                coursewareInfo.setCurrentCourseIndex(courseId);
                liveRoomPresenter.setCurrPage(msg.getPageIndex());
                courseware.setCurrentPage(msg.getPageIndex());
                binding.includeItemPageTool.tvPage.setText(String.valueOf(msg.getPageIndex()));
                if (msg.getTotalPage() != 0) {
                    binding.includeItemPageTool.tvTotalPage.setText(String.valueOf(msg.getTotalPage()));
                    UploadSnapshotManager.getInstance().setCoursewareTotalPage(msg.getTotalPage());

                }
                // Stores the cmd9 total even when it is 0, although the label above is only
                // updated for non-zero totals.
                courseware.setTotalPage(msg.getTotalPage());

                LogUtils.e("qqqqq  loadcourse " + msg.toString() + " courseware = " + courseware.toString());
            } else {
                liveRoomPresenter.setCurrPage(courseware.getCurrentPage());
                binding.includeItemPageTool.tvPage.setText(String.valueOf(courseware.getCurrentPage()));
                if (courseware.getTotalPage() != 0) {
                    binding.includeItemPageTool.tvTotalPage.setText(String.valueOf(courseware.getTotalPage()));
                    UploadSnapshotManager.getInstance().setCoursewareTotalPage(courseware.getTotalPage());

                }
            }
            currentCourseWare = courseware;
            if (type != null) {
                binding.courseDrawView.setVisibility(View.VISIBLE);
                if (!type.equals("ppt")) {
                    // Non-ppt coursewares have no steps, so the snapshot step is 1 and the
                    // third-party id is cleared.
                    UploadSnapshotManager.getInstance().setCoursewareStep(1);
                    UploadSnapshotManager.getInstance().setCoursewareThirdId(null);
                }
                //切换课件隐藏全部工具:
                resetCourseWareVisible(type);
                // Clears the unity remark, so unityAnserResultCallBack ignores results until a new
                // remark is set.
                liveRoomPresenter.unityRemark = "";
                liveRoomPresenter.unityQIds = "";

                if (type.equals("cocos")) {//Cocos课件
                    if (StringUtils.equals(coursewareInfo.getCurrentSDK(), "tkCloud")) {
                        binding.tkView.setTkVisibility(View.GONE);
                    }
                    LogUtils.eTag("LiveRoomActivity", "cocos " + courseware.toString());
                    setCocosCourseWare(coursewareInfo, courseware, msg);
                } else if (type.equals("ppt")) {
                    setPPTCourseWare(coursewareInfo, courseware, msg);

                } else if (type.equals("exercises")) {
                    loadLearnoisty(coursewareInfo, courseware, msg);
                } else if (type.equals("pdf")) {
                    if (StringUtils.equals(coursewareInfo.getCurrentSDK(), "tkCloud")) {
                        binding.tkView.setTkVisibility(View.GONE);
                    }
                    setCourseSizeByScale(binding.cwImageView, 0, 0, null);
                    setCourseSizeByScale(binding.layoutLoading, 0, 0, null);
                    setCourseSizeByScale(binding.courseDrawView, 0, 0, null);
                    setPDFCourseWare(courseware, msg);


                } else if (type.equals("whiteboard")) {
                    if (StringUtils.equals(coursewareInfo.getCurrentSDK(), "tkCloud")) {
                        binding.tkView.setTkVisibility(View.GONE);
                    }
                    Map<String, Object> map = new HashMap<>();
                    map.put("type", "other");
                    DataTracker.log("COURSEWARE_LOAD", null, map);
                    setCourseSizeByScale(binding.courseDrawView, 0, 0, null);
                    setWhiteBoardCourseWare(courseware);
                    map.put("id", CoursewareUtils.getCourseWareId(courseware));
                    map.put("url", courseware.getIndexUrl());
                    map.put("duration", SystemClock.elapsedRealtime() - liveRoomPresenter.coursewareLoadStartTime);
                    DataTracker.log("COURSEWARE_LOAD_OK", null, map);

                    //白板加载完成，任务4
                    liveRoomPresenter.initProcessor.markProcess(4, 1);
                    UploadSnapshotManager.getInstance().setCoursewareName("白板");
                } else if (type.equals("image")) {
                    if (StringUtils.equals(coursewareInfo.getCurrentSDK(), "tkCloud")) {
                        binding.tkView.setTkVisibility(View.GONE);
                    }
                    setImageCourseWare(courseware, msg);
                }
                // Leaving a cocos courseware sends it a jump to page 1.
                if (!type.equals("cocos")) {
                    if (lastCourseWare != null && lastCourseWare.getType() != null && lastCourseWare.getType().equals("cocos")) {
                        LogUtils.e("======ppt 正常cocos课件 切换到其他课件" + lastCourseWare.getCurrentPage());
                        cocosSwitchPage(1);
                    }
                }

                //切换课件 ，取消所有的工具
                if (msg != null && isNeedSwitchNewCourse()) {
                    if (lastCourseWare != null && lastCourseWare.getType().equals("ppt")) {
                        resetMytoolstate();
                    } else if (!StringUtils.equals(this.lastPPtType, coursewareInfo.getCurrentSDK())) {
                        resetMytoolstate();
                    }
                }


            }

        } else {
            //课件解析失败，任务4
            liveRoomPresenter.initProcessor.markProcess(4, 1);
        }
    }

    @Override
    public void setLittleWhiteBoardViewState(int littleWhiteBoardViewState) {
        binding.littleWhiteBoardDrawView.setLittleWhiteBoardViewState(littleWhiteBoardViewState);
        LogUtils.eTag("EditDrawTextDialog", "hindsoftinput  setLittleWhiteBoardViewState=" + littleWhiteBoardViewState);
        if (littleWhiteBoardViewState == 0) {
            if (!liveRoomPresenter.videoWall) {
                LViewUtils.setViewVisiblity(binding.includeItemPageTool.pageToolView, View.VISIBLE);

            }
            LViewUtils.setViewVisiblity(binding.littleWhiteBoardDrawView, View.GONE);
            binding.littleWhiteBoardDrawView.dismissEditDialog();

        } else if (littleWhiteBoardViewState == 1) {
            LViewUtils.setViewVisiblity(binding.littleWhiteBoardDrawView, View.VISIBLE);
            LViewUtils.setViewVisiblity(binding.includeItemPageTool.pageToolView, View.GONE);
            binding.courseDrawView.dismissEditDialog();

        }
    }


    /**
     * Points a drawing layer at a page's stored annotations. The small board shows the "0,1" base
     * entries plus the page's own; the main board shows the page's list, or an empty one. Course
     * 12, page 3 gives the key "12,3".
     */
    private void swithWhiteboard(long courseId, int index, boolean isLittleBoard) {
        if (isLittleBoard) {
            binding.littleWhiteBoardDrawView.switchDrawViewData();

            key = courseId + "," + index;

            if (drawLittleDataMaps != null) {

                List list = new ArrayList<>();

                List baselist = drawLittleDataMaps.get("0,1");
                if (baselist != null) {
                    for (Annotations anno : (List<Annotations>) baselist) {
                        list.add(anno);
                    }
                }
                if (drawLittleDataMaps.containsKey(key)) {
                    List pagelist = drawLittleDataMaps.get(key);
                    if (pagelist != null) {
                        list.addAll(pagelist);
                    }


                }
                // The merged list is a fresh list, so the base entries in the map are not
                // modified.
                binding.littleWhiteBoardDrawView.setAnnotations(list);

            }


        } else {
            binding.courseDrawView.switchDrawViewData();

            key = courseId + "," + index;

            if (drawDataMaps.containsKey(key)) {


                List list = drawDataMaps.get(key);
                if (list != null) {
                    binding.courseDrawView.setAnnotations(list);

                } else {
                    binding.courseDrawView.setAnnotations(new ArrayList<>());

                }

            } else {
                binding.courseDrawView.setAnnotations(new ArrayList<>());
            }
        }

    }

    @Override
    public void loadLocalCocos(boolean findPackageUrlFromLocal, Courseware courseware, CmdMessage9Content msg, String dir) {
        if (findPackageUrlFromLocal) {
            if (FileUtils.isFileExists(dir) && FileUtils.isFileExists(dir + "/index.html")) {
                loadCocosWare(courseware, msg, "file://" + dir + "/index.html");
            } else {
                loadCocosWare(courseware, msg, null);
            }
        } else {
            loadCocosWare(courseware, msg, null);
        }
    }

    /**
     * A play command starts the URL under the command's method id. A stop closes the player only
     * if the last command was a play. Each valid command then becomes the last one.
     */
    public void handleCocosMedia(CocosMediaBean bean) {
        if (bean == null) return;
        if (bean.getData() == null) return;
        if (StringUtils.isTrimEmpty(bean.getData().getUrl())) return;
        String mCurrentVideoUrl = bean.getData().getUrl();
        boolean isPlay = bean.getData().isPlay();
        String id = bean.getMethod();
        if (isPlay) {
            playerManager.playCourseWareMedia(mCurrentVideoUrl, id);
        } else {
            if (lastCocosMediaBean != null
                    && lastCocosMediaBean.getData() != null
                    && lastCocosMediaBean.getData().isPlay()) {
                playerManager.closeMedia();
            }
        }
        lastCocosMediaBean = bean;
    }

    /**
     * Shows the video surface and tools; an .mp3 URL hides the surface and keeps the tools.
     * Exceptions from the player are printed and the media stays unloaded.
     */
    private void loadMediaUrl(final CmdMessage13Content mediaContent) {
        final String url = mediaContent.getUrl();
        if (url == null) return;
        LViewUtils.setViewVisiblity(binding.mediaView, View.VISIBLE);
        LViewUtils.setViewVisiblity(binding.mediaToolsView, View.VISIBLE);
        if(url.endsWith(".mp3")){
            LViewUtils.setViewVisiblity(binding.mediaView, View.GONE);
        }
        try {
            playerManager.prepareUrl(url);
            // A history replay applies only if it is still the presenter's current media content.
            // In discussion modes 2 and 3 the media views stay hidden.
            if (mediaContent.isFromHistory()) {
                if (!ObjectUtils.equals(mediaContent, liveRoomPresenter.mediaContent)) return;
                playerManager.dealWithHistoryMedia(mediaContent);
                if (liveRoomPresenter.littleBoard == 2 || liveRoomPresenter.littleBoard == 3) {
                    LViewUtils.setViewVisiblity(binding.mediaView, View.GONE);
                    LViewUtils.setViewVisiblity(binding.mediaToolsView, View.GONE);
                }
            }
            playerManager.loadMediaUrl(mediaContent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void playRinbonAnimation() {
        LViewUtils.setViewVisiblity(binding.animationView, View.VISIBLE);
        binding.animationView.setAnimation("ribbon-and-confetti.json");
        liveRoomPresenter.playSound("ribbonVoiceId");
        binding.animationView.playAnimation();
    }

    // 显示图片课件
    private void setImageCourseWare(Courseware courseware, CmdMessage9Content cmd9Content) {
        // GIF URLs load as animated drawables and others as bitmaps. Both listeners return false,
        // so Glide still puts the result into cwImageView after the callback runs.
        binding.cwImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        binding.cwImageView.setVisibility(View.VISIBLE);
        final String fileUrl = courseware.getOriginUrl();
        if (StringUtils.isTrimEmpty(fileUrl)) return;
        // A total of 0 is shown as 1 page.
        binding.includeItemPageTool.tvTotalPage.setText(courseware.getTotalPage() != 0 ? String.valueOf(courseware.getTotalPage()) : "1");
        final Map extras = new HashMap();
        extras.put("type", "other");
        DataTracker.log("COURSEWARE_LOAD", null, extras);
        extras.put("id", courseware.getCoursewareId());
        extras.put("url", fileUrl);
        if (fileUrl.endsWith(".gif")) {
            GlideApp.with(this)
                    .asGif()
                    .load(fileUrl)
                    .addListener(new RequestListener<GifDrawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                            extras.put("reason", "glide加载图片失败");
                            extras.put("duration", SystemClock.elapsedRealtime() - liveRoomPresenter.coursewareLoadStartTime);
                            DataTracker.log("COURSEWARE_LOAD_FAIL", null, extras);
                            liveRoomPresenter.initProcessor.markProcess(4, -1, 3401);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                            binding.cwImageView.setImageDrawable(resource);
                            setCourseSizeByScale(binding.cwImageView, 0, 0, null);
                            extras.put("duration", SystemClock.elapsedRealtime() - liveRoomPresenter.coursewareLoadStartTime);
                            DataTracker.log("COURSEWARE_LOAD_OK", null, extras);
                            liveRoomPresenter.initProcessor.markProcess(4, 1);
                            return false;
                        }
                    })
                    .into(binding.cwImageView);

        } else {
            GlideApp.with(this)
                    .asBitmap()
                    .load(fileUrl)
                    .addListener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            extras.put("reason", "glide加载图片失败");
                            extras.put("duration", SystemClock.elapsedRealtime() - liveRoomPresenter.coursewareLoadStartTime);
                            DataTracker.log("COURSEWARE_LOAD_FAIL", null, extras);
                            liveRoomPresenter.initProcessor.markProcess(4, -1, 3401);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            binding.cwImageView.setImageBitmap(resource);
                            extras.put("duration", SystemClock.elapsedRealtime() - liveRoomPresenter.coursewareLoadStartTime);
                            DataTracker.log("COURSEWARE_LOAD_OK", null, extras);
                            liveRoomPresenter.initProcessor.markProcess(4, 1);
                            return false;
                        }
                    })
                    .into(binding.cwImageView);

        }
        // Image coursewares have one page, so annotations always use page 1.
        swithWhiteboard(courseware.getCoursewareId(), 1 , false);
    }

    private void loadLearnoisty(CoursewareInfo coursewareInfo, Courseware courseware, CmdMessage9Content cmd9Content) {
        // Hides the other courseware views and shows the exercise page in the web courseware. Init
        // step 4 is marked done right after loadUrl, without waiting for the page.
        binding.zegoView.setVisibility(View.GONE);
        binding.tkView.setTkVisibility(View.GONE);
        binding.layoutRefreshZegoView.setVisibility(View.GONE);
        binding.courseware.changeTo(CoursewareType.Learnosity);
        String learnosityUrl = getLearnosityUrl(courseware.getIndexUrl());
        LogUtils.e("learnosityUrl: " + learnosityUrl);
        binding.courseware.loadUrl(learnosityUrl);
        liveRoomPresenter.initProcessor.markProcess(4, 1);
        // The drawing layer is invisible over exercises but keeps its layout space.
        binding.courseDrawView.setVisibility(View.INVISIBLE);
    }

    private String getLearnosityUrl(String baseUrl) {
        String lang = Locale.getDefault().getLanguage();
        Long uerId = LiveRoom.getInstance().getUserId();
        int role = LiveRoom.getInstance().getRole();
        String userName = LiveRoom.getInstance().getUserName();
        String roomId = LiveRoom.getInstance().getRoomId();
        String token = LiveRoom.getInstance().getUserToken();
        String url = "";
        // A "?" is appended only when missing, and every parameter starts with "&": "base" becomes
        // "base?&userId=7&bizId=…".
        if (!baseUrl.contains("?")) {
            url = baseUrl + "?";
        } else {
            url = baseUrl;
        }
        int isPreview = 1 == role ? 0 : 1;
        url += "&userId=" + uerId;
        // 课堂id
        url += "&bizId=" + roomId;
        url += "&from=app_classroom";
        url += "&bizType=2";
        // 语言
        url += "&xlng=" + lang;
        // 验证使用
        url += "&token=" + token;
        // 角色
        url += "&role=" + role;
        // 角色为1时为0，否则为1
        url += "&isPreview=" + isPreview;
        // 名字
        url += "&userName=" + userName;
        // 课堂类型
        url += "&roomType=" + LiveRoom.getInstance().getRoomInfo().getRoom().getType();
        return url;
    }

    // 设置ppt课件显示
    private void setPPTCourseWare(CoursewareInfo coursewareInfo, Courseware courseware, CmdMessage9Content cmd9Content) {
        // Three branches by SDK: "zego" uses the document view, "tkCloud" uses tkView, and any
        // other value uses the web courseware with a CDN prefix. After the branches, the
        // annotation layer is switched and lastPPtType recorded.
        LogUtils.eTag("课件调试", "setPPTCourseWare "+ courseware.toString() + "   cmd9content " + (cmd9Content != null ? cmd9Content.toString() : "null"));
        if (StringUtils.equals(coursewareInfo.getCurrentSDK(), "zego")) {
            binding.zegoView.setVisibility(View.VISIBLE);
            binding.tkView.setTkVisibility(View.GONE);
            LogUtils.eTag("课件调试", "setPPTCourseWare initZegoPPtFlag");
            UploadSnapshotManager.getInstance().setCoursewareThirdId(courseware.getIndexUrl());
            // Same course and same SDK: cmd9 is applied as a page or step change. Otherwise the
            // file is reloaded.
            if (!isNeedSwitchNewCourse() && StringUtils.equals(lastPPtType, coursewareInfo.getCurrentSDK())) {
                if (cmd9Content != null) {
                    // On a new page, the stored animations and action belong to the old page and
                    // are dropped.
                    if (courseware.getLastPage() != courseware.getCurrentPage()) {
                        if (courseware.getPptAnimation() != null) {
                            courseware.getPptAnimation().clear();
                        }
                        courseware.setPptAction("");
                    }
                    if (!StringUtils.isEmpty(cmd9Content.getPptAction())) {
                        String[] pptActionStrs = cmd9Content.getPptAction().split("\\|");
                        int pptStep_ = 1;
                        if (pptActionStrs.length >= 2) {
                            // zego takes the 1-based step as it stands: "4|3" flips to page 4,
                            // step 3, with no -1 as in the tk branch.
                            pptStep_ = Integer.parseInt(pptActionStrs[1]);
                        }
                        courseware.setCurrentPage(cmd9Content.getPageIndex());
                        courseware.setPptAction(cmd9Content.getPptAction());
                        LogUtils.eTag("LiveRoomActivity", "PPT翻页 " + courseware.toString());
                        zegoDocsViewFilpPage(cmd9Content.getPageIndex(), pptStep_, courseware.getCoursewareId(), cmd9Content.getRemark());

                        UploadSnapshotManager.getInstance().setCoursewareStep(pptStep_);

                    }
                    if (!StringUtils.isEmpty(cmd9Content.getPptAnimation())) {
                        courseware.getPptAnimation().add(cmd9Content.getPptAnimation());
                        binding.zegoDocsView.playAnimation(cmd9Content.getPptAnimation());
                    }
                }
            } else {
                // The remark map is keyed by page number as a string; a non-empty entry for the
                // current page shows the unity layer over the document.
                Map<String, String> unityRemadrMap = preloadUnityCourseware(courseware.getRemark());
                Integer currentPage = courseware.getCurrentPage();
                if (unityRemadrMap != null && currentPage != null) {
                    String unityRemarkNew = unityRemadrMap.get(currentPage.toString());
                    handleZegoUnity(unityRemarkNew);
                }

                // A course-list refresh forces the animation replay after the reload.
                if (liveRoomPresenter.isRefreshCourseList){
                    initZegoFlag = false;
                }
                zegoLoadPPt(courseware, !initZegoFlag);
            }
            if (!initZegoFlag) {
                initZegoFlag = true;
            }
        } else if (!StringUtils.equals(coursewareInfo.getCurrentSDK(), "tkCloud")) {

            UploadSnapshotManager.getInstance().setCoursewareThirdId(courseware.getAgoraId());

            setCourseSizeByScale(binding.cwImageView, 0, 0, null);
            setCourseSizeByScale(binding.layoutLoading, 0, 0, null);
            setCourseSizeByScale(binding.courseDrawView, 0, 0, null);
            LogUtils.eTag("课件调试", "setPPTCourseWare initAgoraPPtFlag" + courseware.toString());
            String agoraPrefixUrl = "";
            // Takes the first CDN entry whose key equals the current SDK. A blank prefix returns
            // here, before the annotation switch and the lastPPtType update.
            for (CoursewareInfo.CdnListBean cdnList : coursewareInfo.getCdnList()) {
                if (cdnList.getKey().equals(coursewareInfo.getCurrentSDK())) {
                    agoraPrefixUrl = cdnList.getValue();
                    break;
                }
            }
            if (StringUtils.isTrimEmpty(agoraPrefixUrl)) return;
            if (courseware.getTotalPage() != 0) {
                binding.includeItemPageTool.tvTotalPage.setText(String.valueOf(courseware.getTotalPage()));
            }
            LogUtils.eTag("课件调试", "isNeedSwitchNewCourse " + isNeedSwitchNewCourse());
            if (!isNeedSwitchNewCourse() && StringUtils.equals(lastPPtType, coursewareInfo.getCurrentSDK())) {
                if (cmd9Content != null) {
                    if (cmd9Content.getTotalPage() != 0 && !ObjectUtils.equals(binding.includeItemPageTool.tvTotalPage.getText().toString(), String.valueOf(cmd9Content.getTotalPage()))) {
                        binding.includeItemPageTool.tvTotalPage.setText(String.valueOf(cmd9Content.getTotalPage()));
                    }
                    // Same course: cmd9 is forwarded as JSON to the courseware of its current
                    // type, and the page's unity remark is applied.
                    binding.courseware.execute(JSONUtils.toJson(cmd9Content), binding.courseware.getType(), result -> {
                        LogUtils.eTag("课件调试", "翻页： " + result);
                    });

                    handleAgoraUnity(cmd9Content.getRemark());
                }

            } else {
                LogUtils.eTag("课件调试", "lastPPtType " + lastPPtType);
                binding.zegoView.setVisibility(View.GONE);
                binding.tkView.setTkVisibility(View.GONE);
                binding.layoutRefreshZegoView.setVisibility(View.GONE);
                binding.courseware.changeTo(CoursewareType.Agora);
                Map<String, Object> extraMap = new HashMap<>();
                extraMap.put("type", "agoraPpt");
                DataTracker.log("COURSEWARE_LOAD", null, extraMap);
                // The load payload is nested: {"type":"ppt","payload":"<JSON string of
                // processParam>"}.
                Map processParam = new HashMap();
                processParam.put("data", courseware);
                processParam.put("fileId", courseware.getCoursewareId());
                processParam.put("type", "ppt");
                processParam.put("agoraId", courseware.getAgoraId());
                processParam.put("agoraPrefixUrl", agoraPrefixUrl);
                processParam.put("sdk", "agora");
                Map processData = new HashMap();
                processData.put("type", "ppt");
                processData.put("payload", JSONUtils.toJson(processParam));
                String payload = JSONUtils.toJson(processData);
                binding.courseware.load(payload);
                Map<String, String> unityRemadrMap = preloadUnityCourseware(courseware.getRemark());
                Integer currentPage = courseware.getCurrentPage();
                if (unityRemadrMap != null && currentPage != null) {
                    String unityRemarkNew = unityRemadrMap.get(currentPage.toString());
                    handleAgoraUnity(unityRemarkNew);
                }
            }
        } else {
            binding.zegoView.setVisibility(View.GONE);
            binding.tkView.setTkVisibility(View.VISIBLE);
            UploadSnapshotManager.getInstance().setCoursewareThirdId(courseware.getTkCourseWareId());
            Map<String, Object> extraMap = new HashMap<>();
            extraMap.put("type", "ppt");
            extraMap.put("id", courseware.getCoursewareId());
            extraMap.put("tkFileId", courseware.getTkCourseWareId());
            extraMap.put("url", courseware.getIndexUrl());
            // The listener is attached once; setData then gives it this courseware and tracking
            // map on every call.
            if (binding.tkView.getTkLoadChangeListener() == null) {
                binding.tkView.setTkLoadChangeListener(tkLoadChangeListener);
            }
            tkLoadChangeListener.setData(extraMap, courseware);
            // True only when the SDK differs from lastPPtType and tkView's loaded file id equals
            // this courseware's id. In that case tkView just moves to the stored page instead of
            // reloading.
            boolean isSameFile =  !StringUtils.equals(lastPPtType, coursewareInfo.getCurrentSDK()) && binding.tkView.getLoadScuccessFileId().equals(courseware.getCoursewareId());
            if (!isSameFile && (isNeedSwitchNewCourse() || !StringUtils.equals(lastPPtType, coursewareInfo.getCurrentSDK()))) {
                binding.cwImageView.setVisibility(View.VISIBLE);
                binding.layoutLoading.setVisibility(View.VISIBLE);
                if (cmd9Content != null) {
                    courseware.setCurrentPage(cmd9Content.getPageIndex());
                }
                // Stored animations are dropped when the tk file differs from the previous
                // courseware's.
                if (lastCourseWare != null && (lastCourseWare.getTkCourseWareId() == null || !lastCourseWare.getTkCourseWareId().equals(courseware.getTkCourseWareId()))) {
                    courseware.getPptAnimation().clear();
                }
                // 切换课件或切换sdk时重新加载
                binding.tkView.setDomain(coursewareInfo.getTkCloudHost());
                binding.tkView.setUserId(String.valueOf(LiveRoom.getInstance().getUserId()));
                // The last argument is true when the local user holds mouse control.
                binding.tkView.onGetCourseInfo(courseware.getTkCourseWareId(), liveRoomPresenter.getMyVideoUser() != null && liveRoomPresenter.getMyVideoUser().getGrantMouse() == 1);
            } else if (isSameFile) {
                String[] pptActionStrs = courseware.getPptAction().split("\\|");
                int pptStep_ = 1;
                if (pptActionStrs.length >= 2) {
                    pptStep_ = Integer.parseInt(pptActionStrs[1]);
                }
                UploadSnapshotManager.getInstance().setCoursewareStep(pptStep_);
                // 传给tk的步数比pptAction中的步数少1
                int pptStep = pptStep_ - 1;
                binding.tkView.onChangePage(courseware.getCurrentPage(),pptStep);

            } else {
                // A new page starts at "page|0" with no stored animations.
                if (courseware.getLastPage() != courseware.getCurrentPage()) {
                    if (courseware.getPptAnimation() != null) {
                        courseware.getPptAnimation().clear();
                    }
                    courseware.setPptAction(courseware.getCurrentPage()+"|0");
                }
                if (cmd9Content!=null){
                    // Actions carrying this client's own signal id are its own echo and are not
                    // applied again.
                    if (!StringUtils.isEmpty(cmd9Content.getPptAction()) && !cmd9Content.getSignalId().equals(binding.tkView.getSignalId())) {
                        String[] pptActionStrs = cmd9Content.getPptAction().split("\\|");
                        int pptStep_ = 1;
                        if (pptActionStrs.length >= 2) {
                            pptStep_ = Integer.parseInt(pptActionStrs[1]);
                        }

                        courseware.setCurrentPage(cmd9Content.getPageIndex());
                        courseware.setPptAction(cmd9Content.getPptAction());
                        // Step 0 or less is recorded but not applied; "6|1" moves tkView to page
                        // 6, step 0.
                        if (pptStep_ > 0) {
                            UploadSnapshotManager.getInstance().setCoursewareStep(pptStep_);
                            // 传给tk的步数比pptAction中的步数少1
                            int pptStep = pptStep_ - 1;
                            binding.tkView.onChangePage(cmd9Content.getPageIndex(),pptStep);
                        }
                    }
                    if (!StringUtils.isEmpty(cmd9Content.getPptAnimation())) {
                        // The animation is stored before the echo check, so handleTkWbVideo can
                        // replay it after a resume.
                        courseware.getPptAnimation().add(cmd9Content.getPptAnimation());
                        if (!cmd9Content.getSignalId().equals(binding.tkView.getSignalId())) {

                            // While stopped, a media-progress animation is only marked as pending
                            // (state 2) for onResume.
                            if (cmd9Content.getPptAnimation().contains("pptMediaPlayProgress")) {
                                if (!isActivityStop){
                                    binding.tkView.nativeToIframe(cmd9Content.getPptAnimation());
                                }else{
                                    isActivityStopTkWbVideoPlayState = 2;
                                }

                            } else {
                                binding.tkView.setActionMsg(cmd9Content.getPptAnimation());
                            }

                        }
                    }
                }

            }

        }
        swithWhiteboard(courseware.getCoursewareId(), liveRoomPresenter.currPage, false);
        lastPPtType = coursewareInfo.getCurrentSDK();
    }

    private void handleTkWbVideo(Courseware courseware) {
        // Only for tkCloud. Walks the stored animations from newest to oldest, applying each
        // non-media action until the newest media-progress action is found, and then sends that
        // one. For [a1, m1, a2], a2 is applied, m1 is sent, and a1 is not replayed.
        if (StringUtils.equals(liveRoomPresenter.coursewareInfo.getCurrentSDK(), "tkCloud")) {
            String tkWbPptAnimation = "";
            if (courseware.getPptAnimation() != null && courseware.getPptAnimation().size() > 0) {
                for (int i = courseware.getPptAnimation().size() - 1; i >= 0; i--) {
                    String animationTemp = courseware.getPptAnimation().get(i);
                    if (!StringUtils.isEmpty(animationTemp)) {
                        if (animationTemp.contains("pptMediaPlayProgress")) {
                            tkWbPptAnimation = animationTemp;
                            break;
                        } else {
                            binding.tkView.setActionMsg(animationTemp);
                        }
                    }
                }
            }

            if (!TextUtils.isEmpty(tkWbPptAnimation)) {
                binding.tkView.nativeToIframe(tkWbPptAnimation);
            }
        }

    }

    // 更新一下unity课件的数据
    private void handleAgoraUnity(String unityRemark) {
        // A non-empty remark switches to the unity type, preloading only on the first switch, and
        // updates its page. An empty remark goes back to CoursewareType.Agora.
        if (!TextUtils.isEmpty(unityRemark)) {
            if (binding.courseware.getType() != CoursewareType.Unity) {
                binding.courseware.changeTo(CoursewareType.Unity);
                CoursewareHelper.preloadUnity(binding.courseware, unityRemark);
            }
            liveRoomPresenter.unityRemark = unityRemark;
            CoursewareHelper.updateUnityPage(binding.courseware, unityRemark, liveRoomPresenter.currPage);
        } else {
            binding.courseware.changeTo(CoursewareType.Agora);
        }

    }

    // 预加载unity
    private Map<String, String> preloadUnityCourseware(Object remark){
        // Only a Map remark is used. The flattened string decides whether unity is preloaded, and
        // the map is returned only when it is non-empty; otherwise null.
        if(remark instanceof Map) {
            Map<String, String> remarkMap = (Map<String, String>) remark;
            String unityRemark = MapUtils.getStringByMapWithDot(remarkMap);
            if (!TextUtils.isEmpty(unityRemark)) {
                // 如果要变成Unity，预加载
                CoursewareHelper.preloadUnity(binding.courseware, unityRemark);
                return remarkMap;
            }
        }
        return null;

    }


    // 更新一下unity课件的数据
    private void handleZegoUnity(String unityRemark) {
        // With a remark, unity is shown over the page and zegoView becomes INVISIBLE, keeping its
        // layout. Without one, the courseware type becomes None and zegoView visible.
        if (!TextUtils.isEmpty(unityRemark)) {
            liveRoomPresenter.unityRemark = unityRemark;
            if (binding.courseware.getType() != CoursewareType.Unity) {
                binding.courseware.changeTo(CoursewareType.Unity);
                CoursewareHelper.preloadUnity(binding.courseware, unityRemark);
            }
            // unity课件翻页
            CoursewareHelper.updateUnityPage(binding.courseware,  unityRemark, liveRoomPresenter.currPage);
            binding.zegoView.setVisibility(View.INVISIBLE);
        } else {
            binding.courseware.changeTo(CoursewareType.None);
            binding.zegoView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void unityAnserResultCallBack(String result) {
        // No config or no active unity remark means no result is shown.
        if (liveRoomPresenter.configBean == null || StringUtils.isTrimEmpty(liveRoomPresenter.unityRemark)) {
            return;
        }
        // Role 3 and results replayed from history are ignored.
        if (LiveRoom.getInstance().getRole() != 3 && !liveRoomPresenter.dealUnityResultByHistory) {
            ConfigBean.AnswerBean answer = liveRoomPresenter.configBean.getAnswer();
            if (answer == null) {
                return;
            }
            com.alibaba.fastjson.JSONObject resultJson = (com.alibaba.fastjson.JSONObject) com.alibaba.fastjson.JSONObject.parse(result);
            com.alibaba.fastjson.JSONObject templateData = resultJson.getJSONObject("TemplateData");
            int qID = templateData.getIntValue("qId");
            String qName = templateData.getString("qName");
            int qStatus = templateData.getIntValue("qStatus");
            binding.layoutUnityAnser.setVisibility(View.GONE);
            LViewUtils.setViewVisiblity(binding.tvUnityUnanserd, View.GONE);
            binding.layoutUnityAnsered.setVisibility(View.GONE);
            // qStatus 0 shows the unanswered background and two texts; 1 and 2 show the right or
            // wrong background with one text and the star count. Other values leave the panel
            // hidden.
            switch (qStatus) {
                case 0: //未回答
                    binding.layoutUnityAnser.setVisibility(View.VISIBLE);
                    LViewUtils.setViewVisiblity(binding.tvUnityUnanserd, View.VISIBLE);
                    binding.imgUnityAnserBg.setImageResource(R.mipmap.imgunity_unanserbg);
                    ConfigBean.AnswerBean.DetailAnswerBean noAnswer = answer.getNoAnswer();
                    List<String> targetLangues = liveRoomPresenter.configBean.getListByLangue(noAnswer);
                    // The unanswered case needs at least two localized strings: the result and the
                    // hint.
                    if (targetLangues != null && targetLangues.size() > 1) {
                        binding.tvUnityAnserResult.setText(targetLangues.get(0));
                        binding.tvUnityUnanserd.setText(targetLangues.get(1));
                    }
                    break;
                case 1://回答正确
                    binding.layoutUnityAnser.setVisibility(View.VISIBLE);
                    binding.layoutUnityAnsered.setVisibility(View.VISIBLE);
                    binding.imgUnityAnserBg.setImageResource(R.mipmap.imgunity_anserrightbg);
                    ConfigBean.AnswerBean.DetailAnswerBean rightAnswer = answer.getRight();
                    List<String> rightLangues = liveRoomPresenter.configBean.getListByLangue(rightAnswer);
                    if (rightLangues != null && rightLangues.size() > 0) {
                        binding.tvUnityAnserResult.setText(rightLangues.get(0));
                        binding.tvStarUnityAnserNum.setText(String.valueOf(rightAnswer.getStarCount()));
                    }
                    break;
                case 2: //回答错误
                    binding.layoutUnityAnser.setVisibility(View.VISIBLE);
                    binding.layoutUnityAnsered.setVisibility(View.VISIBLE);
                    binding.imgUnityAnserBg.setImageResource(R.mipmap.imgunity_ansererrorbg);
                    ConfigBean.AnswerBean.DetailAnswerBean errorAnswer = answer.getWrong();
                    List<String> errorLangues = liveRoomPresenter.configBean.getListByLangue(errorAnswer);
                    if (errorLangues != null && errorLangues.size() > 0) {
                        binding.tvUnityAnserResult.setText(errorLangues.get(0));
                        binding.tvStarUnityAnserNum.setText(String.valueOf(errorAnswer.getStarCount()));
                    }
                    break;
            }
            // The result panel hides itself 3000 ms after it is shown.
            binding.layoutUnityAnser.postDelayed(() -> {
                if (binding.layoutUnityAnser != null) {
                    binding.layoutUnityAnser.setVisibility(View.GONE);
                }
            }, 3000);
        }
    }

    private void reLoadPPt() {
        // The manual reload applies to ppt only. For other types it just hides the refresh prompt
        // and restores the tool state.
        if (currentCourseWare != null && currentCourseWare.getType() != null && currentCourseWare.getType().equals("ppt")) {
            Map<String, Object> property = new HashMap<>();
            property.put("type", "ppt");
            if (currentCourseWare.getIndexUrl() != null) property.put("url", currentCourseWare.getIndexUrl());
            DataTracker.log("COURSEWARE_RELOAD_MANUAL", null, property);
            zegoLoadPPt(currentCourseWare, true);
        } else {
            binding.layoutRefreshZegoView.setVisibility(View.GONE);
            resetMytoolstate();
        }
    }

    private void resetMytoolstate() {
        // Applies the presenter's real VideoUser with force, bypassing the override from
        // setTouchMousePermission, then clears the override flag.
        VideoUser myVideoUser = liveRoomPresenter.getMyVideoUser();
        if (myVideoUser != null) {
            runOnUiThread(() -> {
                setWhiteboardToolState(myVideoUser, true);
                isSetMouseFlag = false;
            });
        }
    }

    private void setTouchMousePermission() {
        // The flag makes later non-forced setWhiteboardToolState calls return early, so the
        // granted-mouse copy stays in effect until resetMytoolstate.
        isSetMouseFlag = true;
        VideoUser myVideoUser = liveRoomPresenter.getMyVideoUser();
        if (myVideoUser == null) return;
        copyMyVideoUser = myVideoUser.copy();
        if (copyMyVideoUser == null) return;
        copyMyVideoUser.setGrantMouse(1);
        copyMyVideoUser.setGrantBoard(0);
        runOnUiThread(() -> setWhiteboardToolState(copyMyVideoUser, true));
    }

    @Override
    public void agoraPPrResultCallBack(AgoraPPtLoadBean.DataBean dataBean) {
        Map<String, Object> property = new HashMap<>();
        property.put("type", "agoraPpt");
        property.put("id", dataBean.getData().getCourseIndex());
        property.put("duration", SystemClock.elapsedRealtime() - liveRoomPresenter.coursewareLoadStartTime);
        if (dataBean.getStatus() == 1) {
            LogUtils.e("agoraPPrResultCallBack");
            setTouchMousePermission();
            String errorMsg = StringUtils.isTrimEmpty(dataBean.getData().getErrorMsg()) ? "agoraPpt 加载失败" : "agoraPpt 加载失败  错误信息：" + dataBean.getData().getErrorMsg();

            Map<String, Object> reason = new HashMap<>();
            reason.put("code", dataBean.getData().getErrorType());
            reason.put("msg", errorMsg);
            property.put("reason", reason);
            DataTracker.log("COURSEWARE_LOAD_FAIL", null, property);
            UploadSnapshotManager.getInstance().setCoursewareLastError(JSONUtils.toJson(reason));

            liveRoomPresenter.initProcessor.markProcess(4, -1, 3401);
        } else if (dataBean.getStatus() == 2) {
            resetMytoolstate();
            DataTracker.log("COURSEWARE_LOAD_OK", null, property);
            liveRoomPresenter.initProcessor.markProcess(4, 1, 3401);
        }
    }

    private void zegoLoadPPt(Courseware courseWare, boolean playPPTAnimation) {
        // A visible refresh prompt means an earlier load failed; it is hidden and real grants
        // restored first.
        if (binding.layoutRefreshZegoView.getVisibility() == View.VISIBLE) {
            binding.layoutRefreshZegoView.setVisibility(View.GONE);
            resetMytoolstate();
        }
        //加载讲义之前先把zegoView变成可见的
        LViewUtils.setViewVisiblity(binding.zegoView, View.VISIBLE);
        // Loading waits for zegoView's next layout pass and checks that the activity is still
        // alive, both then and in the load callback.
        binding.zegoView.post(() -> {
            if (!ActivityUtils.isActivityAlive(LiveRoomActivity.this)) {
                return;
            }
            Map<String, Object> property = new HashMap<>();
            property.put("type", "ppt");
            DataTracker.log("COURSEWARE_LOAD", null, property);
            String zegoAppId = LiveRoom.getInstance().getRoomInfo().getZego().getZegoAppId();
            binding.zegoDocsView.loadFile(courseWare.getIndexUrl(), zegoAppId, i -> {
                if (!ActivityUtils.isActivityAlive(LiveRoomActivity.this)) {
                    return;
                }
                //调整页面大小
                LogUtils.dTag("课件调试", "width*height: " + binding.zegoDocsView.getVisibleSize().toString());
                // Uses the document's visible size; 1280x720 gives about 1.78, applied to the
                // document and the drawing layer.
                float zegoScale = (float) binding.zegoDocsView.getVisibleSize().getWidth() / binding.zegoDocsView.getVisibleSize().getHeight();
                LogUtils.dTag("课件调试", "zegoScale: " + zegoScale);
                setCourseSizeByScale(binding.zegoDocsView, 0, 0, zegoScale);
                setCourseSizeByScale(binding.courseDrawView, 0, 0, zegoScale);
                property.put("id", courseWare.getCoursewareId());
                property.put("url", courseWare.getIndexUrl());
                property.put("duration", SystemClock.elapsedRealtime() - liveRoomPresenter.coursewareLoadStartTime);
                if (i == 0) {//没有出现错误
                    DataTracker.log("COURSEWARE_LOAD_OK", null, property);
                    liveRoomPresenter.initProcessor.markProcess(4, 1);
                    zegoLoadSuccess(courseWare);
                    if (playPPTAnimation) {
                        // Stored animations are replayed 3000 ms after a successful load, in
                        // stored order.
                        binding.zegoView.postDelayed(() -> {
                            if (courseWare.getPptAnimation() != null && courseWare.getPptAnimation().size() > 0) {
                                for (String pptAnamation : courseWare.getPptAnimation()) {
                                    if (!StringUtils.isEmpty(pptAnamation)) {
                                        LogUtils.e("binding.zegoView---" + " pptAnamation" + pptAnamation);
                                        binding.zegoDocsView.playAnimation(pptAnamation);
                                    }
                                }
                            }
                        }, 3000);
                    }

                } else {//出现错误
                    Map<String, Object> reason = new HashMap<>();
                    reason.put("code", i);
                    reason.put("msg", "ppt 加载失败");
                    property.put("reason", reason);
                    DataTracker.log("COURSEWARE_LOAD_FAIL", null, property);
                    UploadSnapshotManager.getInstance().setCoursewareLastError(JSONUtils.toJson(reason));

                    // For these two error codes, the refresh prompt is shown, the file unloaded,
                    // the cache cleared and mouse control given. Every error code marks step 4 as
                    // failed.
                    if (i == 2000003 || i == 2000004) {
                        binding.layoutRefreshZegoView.setVisibility(View.VISIBLE);
                        binding.zegoDocsView.unloadFile();
                        binding.zegoDocsView.clearCache();
                        setTouchMousePermission();
                    }
                    liveRoomPresenter.initProcessor.markProcess(4, -1, 3401);
                }
            });

        });
    }

    private void zegoLoadSuccess(Courseware courseware) {
        LogUtils.d("zegoLoadSuccess courseware: " + courseware);
        // The total page label takes the document's page count when it is non-zero.
        if (binding.zegoDocsView.getPageCount() != 0) {
            binding.includeItemPageTool.tvTotalPage.setText(String.valueOf(binding.zegoDocsView.getPageCount()));
        }
        String[] strings = new String[]{};
        if (courseware.getPptAction() != null && courseware.getPptAction().contains("|")) {
            strings = courseware.getPptAction().split("\\|");
        }
        // "3|2" gives step 2; no "|" or no step part gives 1.
        int step = strings.length < 2 ? 1 : Integer.parseInt(strings[1]);//strings.Length>=2时,step = int(strings[1])
        zegoDocsViewFilpPage(courseware.getCurrentPage(), step, courseware.getCoursewareId(), LiveRoomUtils.getPPtCocosRemark(courseware));
        // One-shot pre-draw listener. It removes itself, then sizes zegoView to its own measured
        // aspect.
        binding.zegoView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                binding.zegoView.getViewTreeObserver().removeOnPreDrawListener(this);
                int h = binding.zegoView.getMeasuredHeight();
                int w = binding.zegoView.getMeasuredWidth();
                setCourseSizeByScale(binding.zegoView, w, h, null);
                return true;
            }
        });
    }

    private void zegoDocsViewFilpPage(int pageIndex, int step, int coursewareId, String curPageCocosName) {
        // Applies the page's unity remark, then asks the document to flip. The annotation layer
        // switches at once, without waiting for the flip callback.
        if (!ActivityUtils.isActivityAlive(LiveRoomActivity.this)) {//判断激活状态
            return;
        }

        String logStr = "=========ppt " + "onScrollComplete 翻页 page=" + pageIndex + " 翻页step=" + step;
        if (curPageCocosName != null) {
            logStr += " remark=" + curPageCocosName;
        } else {
            logStr += " remark=";
        }
        LogUtils.e(logStr);

        handleZegoUnity(curPageCocosName);

        binding.zegoDocsView.flipPage(pageIndex, step, errorCode -> {
            LogUtils.e("zegodoceview flipPage " + errorCode);
            Map<String, Object> property = new HashMap<>();
            property.put("id", coursewareId);
            property.put("type", "ppt");
            property.put("page", pageIndex);
            property.put("callback", "当前ppt课件翻页成功");
            DataTracker.log("COURSEWARE_ACTION_CALLBACK", null, property);
        });
        swithWhiteboard(coursewareId, pageIndex, false);
    }

    private void loadCocosWare(Courseware courseWare, CmdMessage9Content cmdMessage9Content, String localCocosUrl) {
        // The web courseware is switched to the cocos type on every call, but the URL is reloaded
        // only for a new course.
        binding.courseware.changeTo(CoursewareType.Cocos);
        if (isNeedSwitchNewCourse()) {
            //总页码恢复为上一个cocos课件的总页码
            if (!StringUtils.isTrimEmpty(totalLastCocosPage) && !StringUtils.equals(totalLastCocosPage, "0")) {
                if (binding.includeItemPageTool.tvTotalPage.getText() != null) {
                    if (!totalLastCocosPage.equals(binding.includeItemPageTool.tvTotalPage.getText().toString())) {
                        binding.includeItemPageTool.tvTotalPage.setText(totalLastCocosPage);//回到上一个cocos页总页码
                    }
                }
            }
            String startUrl = StringUtils.isTrimEmpty(localCocosUrl) ? courseWare.getIndexUrl() : localCocosUrl;
            // Adds user name, cocos role, room id and user id as the query, for example
            // "…/index.html?name=Ann&role=…&serial=…&userid=…".
            startUrl += "?" + "name=" + LiveRoom.getInstance().getUserName() + "&role=" + LiveRoomUtils.getCocosRole(LiveRoom.getInstance().getRole()) + "&serial=" + LiveRoom.getInstance().getRoomId() + "&userid=" + LiveRoom.getInstance().getUserId();
            Map<String, Object> property = new HashMap<>();
            property.put("type", "cocos");
            DataTracker.log("COURSEWARE_LOAD", null, property);
            Map<String, Object> map = new HashMap<>();
            map.put("type", "cocos");
            map.put("payload", startUrl);
            String payload = JSON.toJSONString(map);
            binding.courseware.load(payload);
        }
        // cmd9 jumps to its page; the presenter's page, set from cmd9 in loadCourseWare, is used
        // for the annotations.
        if (cmdMessage9Content != null) {
            LogUtils.e("======ppt " + "正常cocos课件" + " cmd9" + " 切页" +
                    " cmd9" + cmdMessage9Content.toString());
            courseWare.setCurrentPage(liveRoomPresenter.currPage);
            //cocos跳转特定页码
            cocosSwitchPage(cmdMessage9Content.getPageIndex());
            //画板切换当前课件页
            swithWhiteboard(courseWare.getCoursewareId(), liveRoomPresenter.currPage, false);
        } else {
            LogUtils.e("======ppt " + "正常cocos课件" + "第一次加载这个cocos课件后翻页 不通过cmd9 切页");
            if (courseWare != null) {
                swithWhiteboard(courseWare.getCoursewareId(), courseWare.getCurrentPage(), false);
            }
        }
    }


    private void setCocosCourseWare(CoursewareInfo coursewareInfo, Courseware courseWare, CmdMessage9Content cmdMessage9Content) {
        // A courseware without an index URL is not loaded at all.
        if (!StringUtils.isTrimEmpty(courseWare.getIndexUrl())) {
            //获取cocos文件路径
            if (cmdMessage9Content == null && !StringUtils.isTrimEmpty(courseWare.getOriginUrl()) && courseWare.getOriginUrl().contains("/") && courseWare.getOriginUrl().contains(".")) {
                String originUrl = PathUtils.getExternalAppFilesPath() + "/cocos" + courseWare.getOriginUrl().substring(courseWare.getOriginUrl().lastIndexOf("/"), courseWare.getOriginUrl().lastIndexOf("."));
                if (FileUtils.isFileExists(originUrl) && FileUtils.isFileExists(originUrl + "/index.html")) {
                    loadCocosWare(courseWare, cmdMessage9Content, "file://" + originUrl + "/index.html");
                } else {
                    loadCocosWare(courseWare, cmdMessage9Content, null);
                }
            } else {
                loadCocosWare(courseWare, cmdMessage9Content, null);
            }
        }
    }

    //加载pdf和jpg
    private void setPDFCourseWare(Courseware courseWare, CmdMessage9Content cmdMessage9Content) {

        //直接单独用glide加载pdf
        binding.cwImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        binding.cwImageView.setVisibility(View.VISIBLE);
        String url;
        // Page images are indexUrl + page + ".jpg", so "base/" and page 3 give "base/3.jpg".
        if (cmdMessage9Content == null) {
            url = courseWare.getIndexUrl() + courseWare.getCurrentPage() + ".jpg";
        } else {
            url = courseWare.getIndexUrl() + cmdMessage9Content.getPageIndex() + ".jpg";
        }
        LogUtils.d("课件调试", "pdf:" + "url " + url);
        Map<String, Object> property = new HashMap<>();
        property.put("type", "pdf");
        DataTracker.log("COURSEWARE_LOAD", null, property);
        property.put("id", courseWare.getCoursewareId());
        property.put("url", courseWare.getIndexUrl());
        isShowLoadingLayout = true;
        // The spinner appears only if the image is still loading 500 ms later; both Glide
        // callbacks cancel it.
        binding.layoutLoading.postDelayed(loadingRunable, 500);
        GlideApp.with(LiveRoomActivity.this).load(url).addListener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                isShowLoadingLayout = false;
                binding.layoutLoading.removeCallbacks(loadingRunable);
                LViewUtils.setViewVisiblity(binding.layoutLoading, View.GONE);
                property.put("reason", "glide加载图片失败");
                property.put("duration", SystemClock.elapsedRealtime() - liveRoomPresenter.coursewareLoadStartTime);
                DataTracker.log("COURSEWARE_LOAD_FAIL", null, property);
                UploadSnapshotManager.getInstance().setCoursewareLastError(JSONUtils.toJson(property));
                liveRoomPresenter.initProcessor.markProcess(4, -1, 3401);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                isShowLoadingLayout = false;
                binding.layoutLoading.removeCallbacks(loadingRunable);
                LViewUtils.setViewVisiblity(binding.layoutLoading, View.GONE);
                property.put("duration", SystemClock.elapsedRealtime() - liveRoomPresenter.coursewareLoadStartTime);
                DataTracker.log("COURSEWARE_LOAD_OK", null, property);
                liveRoomPresenter.initProcessor.markProcess(4, 1);
                return false;
            }
        }).into(binding.cwImageView);
        int currpage = 0;
        if (cmdMessage9Content != null) {
            currpage = cmdMessage9Content.getPageIndex();
        }
        if (courseWare.getTotalPage() != 0) {
            binding.includeItemPageTool.tvTotalPage.setText(String.valueOf(courseWare.getTotalPage()));
        }
        swithWhiteboard(courseWare.getCoursewareId(), currpage, false);
    }

    //画板课件
    private void setWhiteBoardCourseWare(Courseware courseWare) {
        LViewUtils.setViewVisiblity(binding.courseDrawView, View.VISIBLE);
        String imgUrl = courseWare.getIndexUrl();
        // With a background URL, the image is sized to its bitmap aspect and the canvas made
        // transparent. Without one, the image is hidden and the canvas turns white.
        if (!StringUtils.isTrimEmpty(imgUrl)) {
            binding.courseDrawView.getDrawViewBackGroundImg().setVisibility(View.VISIBLE);
            // 获取背景图实际宽度用来动态修改大小
            GlideApp.with(LiveRoomActivity.this).asBitmap().load(imgUrl).addListener(new RequestListener<Bitmap>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                    setCourseSizeByScale(binding.courseDrawView.getDrawViewBackGroundImg(), resource.getWidth(), resource.getHeight(), null);
                    binding.courseDrawView.getDrawViewBackGroundImg().setImageBitmap(resource);
                    return false;
                }
            }).into(binding.courseDrawView.getDrawViewBackGroundImg());
            //设置画布背景为透明
            binding.courseDrawView.setBackgroundColor(Color.TRANSPARENT);
        } else {
            //如果加载空白课件 那么隐藏背景图并将背景变白色
            binding.courseDrawView.getDrawViewBackGroundImg().setVisibility(View.GONE);
            binding.courseDrawView.setBackgroundColor(Color.WHITE);
        }
        //判断是否空白课件 空白课件总页码显示为1

        binding.includeItemPageTool.tvTotalPage.setText(courseWare.getTotalPage() == 0 ? "1" : String.valueOf(courseWare.getTotalPage()));
        // A null current page uses page 1 for the annotations.
        swithWhiteboard(CoursewareUtils.getCourseWareId(courseWare), courseWare.getCurrentPage() == null ? 1 : courseWare.getCurrentPage(), false);
    }

    @Override
    public void switchLittleWhiteBoard(LittleBoardBean littleBoardBean) {
        littleBoardUsers = littleBoardBean.getLittleBoardUsers();
        binding.littleWhiteBoardDrawView.switchLittleWhiteBoard(littleBoardBean);

        long currentLittleBoard = littleBoardBean.getCurrentLittleBoard();
        int littleBoard = littleBoardBean.getLittleBoard();
        // Mode 2 shows the local user's own board and mode 3 the board chosen by the teacher; any
        // other mode hides the small board.
        if (littleBoard == 2) {
            //自由讨论
            LViewUtils.setViewVisiblity(binding.littleWhiteBoardDrawView, View.VISIBLE);
            switchLittleWhiteBoardByCmd(LiveRoom.getInstance().getUserId());
        } else if (littleBoard == 3) {
            //自由讨论
            LViewUtils.setViewVisiblity(binding.littleWhiteBoardDrawView, View.VISIBLE);
            switchLittleWhiteBoardByCmd(currentLittleBoard);
        } else {
            LViewUtils.setViewVisiblity(binding.littleWhiteBoardDrawView, View.GONE);
        }

    }


    @Override
    public void switchLittleWhiteBoardByCmd(long uidRole) {
        binding.littleWhiteBoardDrawView.switchLittleWhiteBoardByCmd(uidRole, littleBoardUsers);
        swithWhiteboard(uidRole, 1, true);
    }


    @Override
    public void cocosSwitchPage(int page) {
        // Sends {"method":"onJumpPage","toPage":n} to the web courseware.
        Map<String, Object> map = new HashMap<>();
        map.put("method", "onJumpPage");
        map.put("toPage", page);

        String json = JSON.toJSONString(map);

        binding.courseware.execute(json);

    }

    @Override
    public void setCurrentPage(int page) {
        // Requires currentCourseWare; updates its page, the page label and the page's annotations.
        currentCourseWare.setCurrentPage(page);
        binding.includeItemPageTool.tvPage.setText(String.valueOf(page));
        //切换白板
        swithWhiteboard(currentCourseWare.getCoursewareId().intValue(), page, false);


    }

    @Override
    public void setMeida(CmdMessage13Content content) {
        if (content == null) {
            return;
        }

        // History seek or pause entries are loaded as a full open, so playback is rebuilt at the
        // recorded state.
        if (content.isFromHistory() && content.getType() != null && (content.getType().equals(CmdMessage13Content.TYPE_SEEK) || content.getType().equals(CmdMessage13Content.TYPE_PAUSE))) {
            playerManager.initMediaView();
            setMediaViewVisible(content);
            LogUtils.e("!!!onAudioMixingStateChanged setMeida()" + " isFromHistory " + " ");
            loadMediaUrl(content);
            return;
        }
        // Open loads the URL, seek moves, close stops, and pause toggles by its pause flag. A
        // missing type hides the media view.
        if (content.getType() != null) {
            if (content.getType().equals(CmdMessage13Content.TYPE_OPEN)) {
                setMediaViewVisible(content);
                playerManager.initMediaView();
                loadMediaUrl(content);
            } else if (content.getType().equals(CmdMessage13Content.TYPE_SEEK)) {
                setMediaViewVisible(content);
                playerManager.seek(content);
            } else if (content.getType().equals(CmdMessage13Content.TYPE_CLOSE)) {
                playerManager.closeMedia();
            } else if (content.getType().equals(CmdMessage13Content.TYPE_PAUSE)) {
                setMediaViewVisible(content);
                if (content.getPause() == 1) { // 0播放 1停止
                    playerManager.pauseMedia();
                } else {
                    playerManager.startPlay(content);
                }

            }
        } else {
            binding.mediaView.setVisibility(View.GONE);
        }
    }

    private void setMediaViewVisible(CmdMessage13Content content) {
        // Video shows the surface and a clickable tool bar; audio hides the surface and makes the
        // tool bar unclickable.
        if (content.getMIME().equals("video")) {
            binding.mediaView.setVisibility(View.VISIBLE);
            binding.mediaToolsView.setClickable(true);
        } else if (content.getMIME().equals("audio")) {
            binding.mediaView.setVisibility(View.GONE);
            binding.mediaToolsView.setClickable(false);
        }
        // Modes 2 and 3 of the small board hide both media views.
        if (liveRoomPresenter.littleBoard == 2 || liveRoomPresenter.littleBoard == 3) {
            //如果是自由讨论，暂时不显示
            LViewUtils.setViewVisiblity(binding.mediaView, View.GONE);
            LViewUtils.setViewVisiblity(binding.mediaToolsView, View.GONE);
        }
    }


    @Override
    public void resetCourseware() {
        //重置课件
        binding.courseDrawView.setBackgroundColor(Color.TRANSPARENT);
        binding.courseware.changeTo(CoursewareType.None);
        LViewUtils.setViewVisiblity(binding.zegoView, View.GONE);
        LViewUtils.setViewVisiblity(binding.tkView, View.GONE);
        LViewUtils.setViewVisiblity(binding.cwImageView, View.GONE);
        LViewUtils.setViewVisiblity(binding.mediaView, View.GONE);
        LViewUtils.setViewVisiblity(binding.layoutUnityAnser, View.GONE);
        LViewUtils.setViewVisiblity(binding.mediaToolsView, View.GONE);
        LViewUtils.setViewVisiblity(binding.layoutLoading, View.GONE);
        playerManager.closeMedia();
    }

    /**
     * 设置课件切换时View的显示隐藏
     *
     * @param type 课件类型
     */
    public void resetCourseWareVisible(String type) {
        // Only ppt keeps the web courseware's type and the zego and tk views, because
        // setPPTCourseWare chooses among them. Every other type clears them all.
        if (type.equals("ppt")) {
            LViewUtils.setViewVisiblity(binding.cwImageView, View.GONE);
            LViewUtils.setViewVisiblity(binding.mediaView, View.GONE);
            LViewUtils.setViewVisiblity(binding.layoutUnityAnser, View.GONE);
        } else if (type.equals("pdf")) {
            binding.courseware.changeTo(CoursewareType.None);
            LViewUtils.setViewVisiblity(binding.zegoView, View.GONE);
            LViewUtils.setViewVisiblity(binding.tkView, View.GONE);
            LViewUtils.setViewVisiblity(binding.cwImageView, View.GONE);
            LViewUtils.setViewVisiblity(binding.mediaView, View.GONE);
            LViewUtils.setViewVisiblity(binding.layoutUnityAnser, View.GONE);
        } else if (type.equals("whiteboard")) {
            binding.courseware.changeTo(CoursewareType.None);
            LViewUtils.setViewVisiblity(binding.zegoView, View.GONE);
            LViewUtils.setViewVisiblity(binding.tkView, View.GONE);
            LViewUtils.setViewVisiblity(binding.cwImageView, View.GONE);
            LViewUtils.setViewVisiblity(binding.mediaView, View.GONE);
            LViewUtils.setViewVisiblity(binding.layoutUnityAnser, View.GONE);
        } else if (type.equals("image")) {
            binding.courseware.changeTo(CoursewareType.None);
            LViewUtils.setViewVisiblity(binding.zegoView, View.GONE);
            LViewUtils.setViewVisiblity(binding.tkView, View.GONE);
            LViewUtils.setViewVisiblity(binding.cwImageView, View.GONE);
            LViewUtils.setViewVisiblity(binding.mediaView, View.GONE);
            LViewUtils.setViewVisiblity(binding.layoutUnityAnser, View.GONE);
        } else if (type.equals("video")) {
            binding.courseware.changeTo(CoursewareType.None);
            LViewUtils.setViewVisiblity(binding.zegoView, View.GONE);
            LViewUtils.setViewVisiblity(binding.tkView, View.GONE);
            LViewUtils.setViewVisiblity(binding.cwImageView, View.GONE);
            LViewUtils.setViewVisiblity(binding.mediaView, View.GONE);
            LViewUtils.setViewVisiblity(binding.layoutUnityAnser, View.GONE);
        } else {
            binding.courseware.changeTo(CoursewareType.None);
            LViewUtils.setViewVisiblity(binding.zegoView, View.GONE);
            LViewUtils.setViewVisiblity(binding.tkView, View.GONE);
            LViewUtils.setViewVisiblity(binding.cwImageView, View.GONE);
            LViewUtils.setViewVisiblity(binding.mediaView, View.GONE);
            LViewUtils.setViewVisiblity(binding.layoutUnityAnser, View.GONE);
        }
        binding.courseDrawView.setBackgroundColor(Color.TRANSPARENT);
        binding.courseDrawView.setViewVisible("drawViewBackGroundImg", View.GONE);
        // Cancels any pending pdf spinner by clearing the flag loadingRunable checks.
        isShowLoadingLayout = false;
        LViewUtils.setViewVisiblity(binding.layoutLoading, View.GONE);
    }

    @Override
    protected void onDestroy() {
        // Release order: receiver, presenter, pending handler tasks, player, keyboard listener,
        // then the courseware views, all before super.onDestroy.
        if (networkStateReceiver != null) {
            unregisterReceiver(networkStateReceiver);
        }
        if (liveRoomPresenter != null) {
            liveRoomPresenter.onDestroy();
        }
        mainHandler.removeCallbacksAndMessages(null);
        if (playerManager != null) {
            playerManager.onDestroy();
            playerManager = null;
        }

        // The keyboard listener is unregistered only while the activity still counts as alive.
        if (ActivityUtils.isActivityAlive(LiveRoomActivity.this)) {
            KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
        }

        binding.courseware.destroy();
        binding.zegoDocsView.clearCache();
        binding.zegoDocsView.unloadFile();
        binding.tkView.destroy();
        binding.courseDrawView.onDestroy();
        binding.littleWhiteBoardDrawView.onDestroy();

        super.onDestroy();
        LogUtils.i("!!!onDestroy");
    }

    private void destroyWebView(WebView webView) {
        // Loads a blank page, detaches the view from its parent, clears history and cache, then
        // destroys it. The parent cast needs the view to be attached.
        webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);//清空页面内容
        ((ViewGroup) webView.getParent()).removeView(webView);
        webView.clearHistory();
        webView.clearCache(true);
        webView.removeAllViews();
        webView.destroy();
    }

    @Override
    public void setRoomInfo(RoomInfo rootBean) {
        if (rootBean == null) {
            return;
        }
        // Room type decides whether tile updates and teacher-late prompts apply.
        roomType = rootBean.getRoom().getType();
        binding.includeLayoutTileBar.tvRoomId.setText(rootBean.getRoom().getRoomId());
        // Mute-all disables chat. roomBan is null, so the personal ban or unban message is shown
        // on a change.
        if (rootBean.getRoom().getMuteAllChat() == 1) { //全员禁言时关闭聊天
            setChatEnable(0, null);
        } else {
            setChatEnable(1, null);
        }
        videoHelper.setupVideoBoxSize();
    }


    @Override
    public void handleTeacherLateDialog(ConfigBean.TeacherLate teacherLate) {

        LogUtils.i("teacherLateDebug: mOnInitFinish "+mOnInitFinish + " teacherLate: " + teacherLate);
        if (teacherLate == null) {
            return;
        }

        // The config is kept even when the gates below stop scheduling.
        mTeacherLate = teacherLate;
        LogUtils.i("teacherLateDebug: mOnInitFinish "+mOnInitFinish + " teacherLate: " + mTeacherLate.enable);
        if (!teacherLate.enable) {
            return;
        }

        if (!mOnInitFinish) {
            return;
        }

        // Runs only when enabled, after init, in room type 0, before class starts, and for role 1.
        if (roomType != 0) {
            return;
        }

        if (mRoomState != 0) {
            return;
        }

        int userRoomRole = LiveRoom.getInstance().getRole();
        if (1 != userRoomRole) {
            return;
        }

        Long serverTime = DataTracker.getConfig().getServTime();
        RoomInfo roomInfo = LiveRoom.getInstance().getRoomInfo();
        LogUtils.i("teacherLateDebug: " + mRoomState + " serverTime: " + serverTime + " roomInfo: " + roomInfo + " roomType: " + roomType);

        if ( (serverTime != null) && roomInfo != null) {
            long startTime = roomInfo.getRoom().getCreateStartTime();
            // diff is minutes since the scheduled start in ms. With firstMinutes 5, secondMinutes
            // 10 and diff 7 min, delayOne is -2 min and delayTwo 3 min: the first prompt shows
            // after 3 s and the second 3 min later.
            long diff = serverTime - startTime;
            long delayOne = teacherLate.firstMinutes * 60 * 1000 - diff;
            long delayTwo = teacherLate.secondMinutes * 60 * 1000 - diff;

            LogUtils.i("teacherLateDebug: " + mRoomState + " diff: " + diff + " startTime: " + startTime + " serverTime: " + serverTime + " delayOne: " + delayOne + " delayTwo: " + delayTwo);

            // Past the second threshold, only the second prompt is scheduled, 3 s out.
            if (delayTwo < 0) {
                //已超过二级提示
                scheduleShowTeacherLateTwoDialog(3000, teacherLate);
            } else if (delayTwo > 0 && delayOne < 0) {
                //已超过一级提示
                scheduleShowTeacherLateOneDialog(3000, teacherLate);
                scheduleShowTeacherLateTwoDialog(delayTwo, teacherLate);
            } else {
                // A delayTwo of exactly 0 also falls here; a negative delay makes postDelayed run
                // the task at once.
                scheduleShowTeacherLateOneDialog(delayOne, teacherLate);
                scheduleShowTeacherLateTwoDialog(delayTwo, teacherLate);
            }
        }
    }

    private void scheduleShowTeacherLateOneDialog(long delay, ConfigBean.TeacherLate teacherLate) {
        // Re-checks room state and init at fire time, then shows level 0 on the UI thread and
        // tells the presenter about level 1.
        teacherOneRun = new Runnable() {
            @Override
            public void run() {
                if (mRoomState == 0 && mOnInitFinish) {
                    getContentView().post(new Runnable() {
                        @Override
                        public void run() {
                            teacherTipsOneDialog = InitHelper.createTeacherLateDialog(getActivity(), 0, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (which == DialogInterface.BUTTON_NEGATIVE) {
                                        dialog.cancel();
                                    }
                                }
                            }, teacherLate);
                            teacherTipsOneDialog.setCancelable(false);
                            teacherTipsOneDialog.show();


                            liveRoomPresenter.noticeTeacherLate(1);
                        }
                    });
                }
            }
        };

        // Each call replaces teacherOneRun, so only the latest task can be removed later.
        mainHandler.postDelayed(teacherOneRun, delay);
    }

    private void scheduleShowTeacherLateTwoDialog(long delay, ConfigBean.TeacherLate teacherLate) {
        teacherTwoRun = new Runnable() {
            @Override
            public void run() {
                // Level 1 cancels the first prompt. Its positive button opens level 2, whose
                // positive stops the room. Any other button opens level 3, whose positive closes
                // the level 1 prompt.
                if (mRoomState == 0 && mOnInitFinish) {
                    getContentView().post(new Runnable() {
                        @Override
                        public void run() {
                            if (teacherTipsOneDialog != null) {
                                teacherTipsOneDialog.cancel();
                            }
                            teacherTipsTwoDialog = InitHelper.createTeacherLateDialog(getActivity(), 1, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        if (teacherTipsThreeDialog != null) {
                                            teacherTipsThreeDialog.cancel();
                                        }

                                        teacherTipsThreeDialog = InitHelper.createTeacherLateDialog(getActivity(), 2, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.cancel();
                                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                                    liveRoomPresenter.studentStopLiveRoom();
                                                }
                                            }
                                        }, teacherLate);
                                        teacherTipsThreeDialog.show();
                                    } else {
                                        teacherTipsThreeDialog = InitHelper.createTeacherLateDialog(getActivity(), 3, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.cancel();
                                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                                    if (teacherTipsTwoDialog != null) {
                                                        teacherTipsTwoDialog.cancel();
                                                    }
                                                }
                                            }
                                        }, teacherLate);
                                        teacherTipsThreeDialog.show();
                                    }
                                }
                            }, teacherLate);
                            teacherTipsTwoDialog.setCancelable(false);
                            teacherTipsTwoDialog.show();

                            liveRoomPresenter.noticeTeacherLate(2);
                        }
                    });
                }
            }
        };

        mainHandler.postDelayed(teacherTwoRun, delay);
    }

    @Override
    public void setRoomState(int state) {
        // Any state other than not-started cancels every teacher-late prompt.
        mRoomState = state;
        if (state != 0) {
            if (teacherTipsOneDialog != null) {
                teacherTipsOneDialog.cancel();
            }

            if (teacherTipsTwoDialog != null) {
                teacherTipsTwoDialog.cancel();
            }

            if (teacherTipsThreeDialog != null) {
                teacherTipsThreeDialog.cancel();
            }
        }
        switch (state) {
            case 0:
                binding.includeChatView.btnSend.setEnabled(false);
                binding.includeLayoutTileBar.tvState.setText(R.string.Not_Started);
                break;
            case 1:
                // Sending is enabled only in class; entering class also closes any media left
                // open.
                binding.includeChatView.btnSend.setEnabled(true);
                binding.includeLayoutTileBar.tvState.setText(R.string.InClass);
                //重置多媒体展示状态
                LViewUtils.setViewVisiblity(binding.mediaView, View.GONE);
                LViewUtils.setViewVisiblity(binding.mediaToolsView, View.GONE);
                playerManager.closeMedia();
                break;
            case 2:
                binding.includeChatView.btnSend.setEnabled(false);
                binding.includeLayoutTileBar.tvState.setText(R.string.Class_is_over);
                break;
        }
    }

    @Override
    public void setRoomTime(long time) {
        binding.includeLayoutTileBar.chronometer.stop();
        // Backdates the base by the elapsed time, so 90000 ms shows 01:30 and keeps counting.
        binding.includeLayoutTileBar.chronometer.setBase(SystemClock.elapsedRealtime() - time);
        binding.includeLayoutTileBar.chronometer.setFormat("%s");
        binding.includeLayoutTileBar.chronometer.start();
    }

    @Override
    public void showLittleBoardTime(int startOrStopTime, boolean defaultTime) {
        binding.littleWhiteBoardDrawView.showLittleBoardTime(startOrStopTime, defaultTime);
    }

    @Override
    public void updateMirrorUI(boolean show, boolean mirror) {

        LViewUtils.setViewVisiblity(binding.includeLayoutTileBar.ivMirror, show ? View.VISIBLE : View.GONE);
        if (mirror) {
            // The tag under R.integer.data_event_click is the event label for the next mirror
            // click.
            binding.includeLayoutTileBar.ivMirror.setTag(R.integer.data_event_click, "click_mirror");
        } else {
            binding.includeLayoutTileBar.ivMirror.setTag(R.integer.data_event_click, "click_nonMirrored");
        }
        binding.includeLayoutTileBar.ivMirror.setSelected(mirror);
    }

    private void setTheme(String resId){
        // "-1" is the built-in theme, using packaged resources and fixed colours. Any other id
        // reads colours and images from THEME_FILE_DEST/resId.
        if ("-1".equals(resId)) {
            binding.includeLayoutTileBar.imgBtnBack.setImageResource(R.mipmap.back);
            binding.includeLayoutTileBar.ivLogo.setImageResource(R.mipmap.logo);
            binding.includeLayoutTileBar.roomStateView.setBackgroundResource(R.drawable.bg_title_bar_state);
            binding.includeLayoutTileBar.btnTheme.setImageResource(R.drawable.ic_title_bar_theme);
            binding.includeLayoutTileBar.btnHelp.clearColorFilter();
            binding.includeLayoutTileBar.btnHelp.setImageResource(R.drawable.ic_title_bar_help);
            binding.includeLayoutTileBar.ivMirror.setImageResource(R.drawable.ic_title_bar_mirror);
            binding.includeLayoutTileBar.btnChat.setImageResource(R.drawable.ic_title_bar_chat);
            binding.includeLayoutTileBar.ivQuality.setImageResource(R.drawable.ic_title_bar_net);
            binding.includeLayoutTileBar.imgBtnRefresh.setImageResource(R.drawable.ic_title_bar_refresh);
            binding.includeLayoutTileBar.btnEey.setImageResource(R.drawable.ic_title_bar_eye);
            getRootView().setBackgroundResource(R.drawable.bg_classroom);
            liveRoomPresenter.changeTheme(resId);
            binding.includeLayoutTileBar.titleBarLayout.setBackgroundColor(Color.parseColor("#2B2960"));
            getLayoutStudentViewBox().setBackground(getDrawable(R.drawable.bg_video));
            ((GradientDrawable) binding.layoutStarBottom.getBackground()).setColor(Color.parseColor("#413B7A"));
            ((GradientDrawable) binding.layoutPraiseBottom.getBackground()).setColor(Color.parseColor("#413B7A"));
            ((GradientDrawable) getLayoutStudentViewBox().getBackground()).setColor(Color.parseColor("#2D2861"));
        } else {
            // An unreadable colour file shows a toast and returns before anything changes.
            if (liveRoomPresenter.readColorJson(resId) == null) {
                Toast.makeText(this.getActivity(), "选择出现点问题，请稍后再试～", Toast.LENGTH_LONG).show();
                return;
            }
            binding.includeLayoutTileBar.titleBarLayout.setBackgroundColor(Color.parseColor(liveRoomPresenter.getThemeColorRes().k_1));
            ((GradientDrawable) getLayoutStudentViewBox().getBackground()).setColor(Color.parseColor(liveRoomPresenter.getThemeColorRes().k_23));
            ((GradientDrawable) binding.layoutStarBottom.getBackground()).setColor(Color.parseColor(liveRoomPresenter.getThemeColorRes().k_24));
            ((GradientDrawable) binding.layoutPraiseBottom.getBackground()).setColor(Color.parseColor(liveRoomPresenter.getThemeColorRes().k_25));
            String k35_3 = Constant.THEME_FILE_DEST + "/" + resId + "/k_35_3.png";
            getRootView().setBackground(new BitmapDrawable(getResources(), k35_3));
            String k2 = Constant.THEME_FILE_DEST + "/" + resId + "/k_2.png";
            binding.includeLayoutTileBar.imgBtnBack.setImageDrawable(new BitmapDrawable(getResources(), k2));
            String k3 = Constant.THEME_FILE_DEST + "/" + resId + "/k_3.png";
            binding.includeLayoutTileBar.ivLogo.setImageDrawable(new BitmapDrawable(getResources(), k3));
            String k4 = Constant.THEME_FILE_DEST + "/" + resId + "/k_4.png";
            binding.includeLayoutTileBar.roomStateView.setBackground(new BitmapDrawable(getResources(), k4));
            binding.includeLayoutTileBar.btnTheme.setImageDrawable(getIcon(resId, "k_7.png", "k_8.png"));
            binding.includeLayoutTileBar.ivMirror.setImageDrawable(getIcon(resId, "k_9.png", "k_10.png"));
            binding.includeLayoutTileBar.btnChat.setImageDrawable(getIcon(resId, "k_11.png", "k_12.png"));
            binding.includeLayoutTileBar.ivQuality.setImageDrawable(getIcon(resId, "k_13.png", "k_14.png"));
            binding.includeLayoutTileBar.imgBtnRefresh.setImageDrawable(getIcon(resId, "k_17.png", "k_18.png"));
            binding.includeLayoutTileBar.btnEey.setImageDrawable(getIcon(resId, "k_15.png", "k_16.png"));
            //设置帮助按钮的颜色
            String rgb = ColorUtils.adjustRGBFactor(liveRoomPresenter.getThemeColorRes().k_1, 1.5f, 1.4f, 1.5f);
            binding.includeLayoutTileBar.btnHelp.setColorFilter(Color.parseColor(rgb));
            liveRoomPresenter.changeTheme(resId);
        }
        // The video tiles follow the theme in both branches.
        videoListAdapter.changeTheme(resId, liveRoomPresenter.getThemeColorRes());
    }

    private StateListDrawable getIcon(String resId, String enable, String disable) {
        // Selected state uses the "disable" file and the default state the "enable" file. The
        // catch-all empty state must be added last, because StateListDrawable uses the first
        // match.
        String disable_white = Constant.THEME_FILE_DEST + "/" + resId + "/" + disable;
        String eye_out_enable_k16 = Constant.THEME_FILE_DEST + "/" + resId + "/" + enable;
        BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), disable_white);
        BitmapDrawable bitmapDrawableBlue = new BitmapDrawable(getResources(), eye_out_enable_k16);
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, bitmapDrawable);
        stateListDrawable.addState(new int[]{}, bitmapDrawableBlue);
        return stateListDrawable;
    }


    /**
     * 展示主题切换列表弹窗
     */
    private void showThemeWindow() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams")
        View vv = inflater.inflate(R.layout.layout_theme_select, null);
        GridView gridView = vv.findViewById(R.id.gridView);
        mThemeAdapter = new ThemeGridViewAdapter(this);
        mThemeAdapter.setThemeList(liveRoomPresenter.getThemeRespList());
        mThemeAdapter.setItemClickListener(new ThemeGridViewAdapter.OnThemeItemClickListener() {
            @Override
            public void onClickTheme(String resId) {
                // A theme is applied only if its k_35.png exists, or it is the built-in "-1"; the
                // click is logged either way, with "1" for the built-in.
                if (!new File(Constant.THEME_FILE_DEST + "/" + resId + "/k_35.png").exists() && !"-1".equals(resId)) {
                    Toast.makeText(LiveRoomActivity.this.getActivity(), LiveRoomActivity.this.getString(R.string.theme_select_problem), Toast.LENGTH_LONG).show();
                } else {
                    liveRoomPresenter.useThemeRes(resId);
                }
                //užívání konkrétního vzhledu
                Map<String, Object> map = new HashMap<>();
                if ("-1".equals(resId)) {
                    map.put("state", "1");
                } else {
                    map.put("state", resId);
                }
                DataTracker.log("CLICK_THEME_SKINS_STYLE", null, map);
            }
        });
        gridView.setAdapter(mThemeAdapter);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        PopupWindow mpop = new PopupWindow(
                vv);
        mpop.setOutsideTouchable(true);
        mpop.setBackgroundDrawable(getDrawable(R.drawable.bg_theme_dialog));
        // Fixed pixel size: 582 wide, 230 high with fewer than 3 themes, else 450.
        if (liveRoomPresenter.getThemeRespList().size() < 3) {
            mpop.setHeight(230);
        } else {
            mpop.setHeight(450);
        }
        mpop.setWidth(582);
        mpop.setFocusable(true);
        mpop.showAsDropDown(binding.includeLayoutTileBar.btnTheme, 0, 0, 0);
    }

    private void showFeedbackPopup() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.popup_feedback, null);

        // Šířka obrazovky bez 60dp okrajů
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Screen width minus 60dp, capped at 750dp. At density 2 a 2400 px screen gives 2280,
        // capped to 1500.
        int marginTotal = SizeUtils.dp2px(60);  // 60dp okraje celkem
        int maxWidth = SizeUtils.dp2px(750);    // Maximální šířka 750dp

        int width = screenWidth - marginTotal;

        // Omezení šířky na maximální hodnotu
        if (width > maxWidth) {
            width = maxWidth;
        }

        PopupWindow mPopupWindow = new PopupWindow(contentView, width, ViewGroup.LayoutParams.WRAP_CONTENT);

        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        RecyclerView rv = contentView.findViewById(R.id.recyclerView);
        rv.setLayoutManager(new GridLayoutManager(this, 3));
        int spacing = SizeUtils.dp2px(12);
        rv.addItemDecoration(new GridSpacingItemDecoration(3, spacing, true));

        FeedbackAdapter adapter = new FeedbackAdapter();
        rv.setAdapter(adapter);
        adapter.setItems(liveRoomPresenter.getReportOptionsResp());

        EditText et = contentView.findViewById(R.id.etFeedback);
        TextView tvCount = contentView.findViewById(R.id.tvWordCount);
        TextView btnSubmit = contentView.findViewById(R.id.btnSubmit);
        View iv_close = contentView.findViewById(R.id.iv_close);

        //зависимость кликов и обработчик текстовых изменений
        final Runnable updateSubmitState = () -> {
            // Only a selected option enables submit; the text is optional.
            boolean scalesOk = adapter.hasSelection();
            boolean textOk = !TextUtils.isEmpty(et.getText());
            btnSubmit.setEnabled(scalesOk);
        };

        adapter.setOnSelectionChangeListener(hasAny -> updateSubmitState.run());

        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                tvCount.setText(s.length() + "/100");
            }
        });

        // обработчик клика, зависит от enabled
        btnSubmit.setOnClickListener(v -> {
            // Sends the selected options and text through the presenter, then closes the popup.
            if (!btnSubmit.isEnabled()) return;

            List<ReportOptionBean.Options> selected = adapter.getSelectedItems();
            String text = et.getText().toString();

            liveRoomPresenter.submitReport(selected, text);
            mPopupWindow.dismiss();
        });

        iv_close.setOnClickListener(v -> mPopupWindow.dismiss());

        mPopupWindow.showAtLocation(binding.getRoot(), Gravity.CENTER, 0, 0);
    }

    @Override
    public void setNetworkState(long ping) {
        // Only the built-in theme shows signal levels; themed icons stay as they are.
        if (!"-1".equals(liveRoomPresenter.getSelectedResourceId())) {
            return;
        }
        // Below 100 ms good, below 300 normal, otherwise poor.
        if (ping < 100) {
            binding.includeLayoutTileBar.ivQuality.setImageResource(R.drawable.ic_title_bar_net);
        } else if (ping < 300) {
            binding.includeLayoutTileBar.ivQuality.setImageResource(R.drawable.ic_title_bar_net_normal);
        } else {
            binding.includeLayoutTileBar.ivQuality.setImageResource(R.drawable.ic_title_bar_net_poor);
        }
    }


    private void hideTitleBar() {
        binding.includeLayoutTileBar.titleBarLayout.setVisibility(View.GONE);
        binding.titleBarToggle.setImageResource(R.mipmap.ic_title_bar_expand);
        binding.titleBarMask.setVisibility(View.GONE);
        binding.titleBarGuide.setVisibility(View.GONE);
        // Hiding the bar also hides the guide and the network info.
        binding.tvNetInfo.setVisibility(View.GONE);
    }

    /**
     * показать границу заголовка
     */
    private void showTitleBar() {
        View titleBarLayout = binding.includeLayoutTileBar.titleBarLayout;
        titleBarLayout.setVisibility(View.VISIBLE);
        binding.titleBarToggle.setImageResource(R.mipmap.ic_title_bar_collapse);
        binding.titleBarMask.setVisibility(View.VISIBLE);
        // A shown bar hides itself after 5000 ms unless cancelled.
        titleBarLayout.postDelayed(hideTitleBar, 5000);
    }

    /**
     * управление видео содержимым
     */
    public void setConentViewSize(ImageView btnAll, boolean isFullScreen) {
        // Full screen hides the title bar and video column and stretches content over the root.
        // The timer is then repositioned and the whiteboard video reset after the next layout
        // pass.
        if (isFullScreen) {
            binding.includeLayoutTileBar.titleBarLayout.setVisibility(View.GONE);

            btnAll.setImageResource(R.mipmap.all_close);
            binding.videoContentView.setVisibility(View.GONE);
            LConstraintSetUtils.setConentViewSizeAllWindows(binding.contentView, binding.rootView);
        } else {
            binding.includeLayoutTileBar.titleBarLayout.setVisibility(View.VISIBLE);
            btnAll.setImageResource(R.mipmap.all);
            binding.videoContentView.setVisibility(View.VISIBLE);
            LConstraintSetUtils.setConentViewSizeNormal(binding.contentView);
        }
        locationTimer();
        getWhiteBoardVideo().post(() -> {
            if (!LiveRoomActivity.this.isDestroyedOrFinishing()) {
                liveRoomPresenter.resetWhiteBoardVideoViewBybtnAll();
            }
        });
    }


    private void exitClassRoom() {
        // The presenter is released before the exit is logged and the activity finishes.
        if (liveRoomPresenter != null) {
            liveRoomPresenter.onDestroy();
        }
        //Opuštění třídy
        Map<String, Object> map = new HashMap<>();
        map.put("action", 1);
        DataTracker.log("EXIT_CLASS", null, map);
        finish();
    }

    private void showFaceView(boolean isShow) {
        // Also swaps the face button icon between its open and closed image.
        if (isShow) {
            binding.includeChatView.faceBg.setVisibility(View.VISIBLE);
            binding.includeChatView.btnFace.setImageResource(R.mipmap.face_s);
        } else {
            binding.includeChatView.faceBg.setVisibility(View.GONE);
            binding.includeChatView.btnFace.setImageResource(R.mipmap.face);
        }
    }

    /**
     * отправить сообщение
     */
    private void sendMessage() {
        // Sends the trimmed text and clears the field; an empty field sends nothing.
        String string = binding.includeChatView.eTtext.getText().toString();
        if (!StringUtils.isEmpty(string)) {
            liveRoomPresenter.sendTextMessage(string.trim());
            binding.includeChatView.eTtext.setText("");
        }
    }

    private void setTitleBarButtonBgView(View view, boolean selected) {
        if (selected) {
            view.setBackgroundResource(R.drawable.sp_ff7580e5_solid_15);
        } else {
            view.setBackgroundResource(R.drawable.sp_ffe4e6fa_stroke_15);
        }
    }

    /**
     * Выберите режим отображения данных о сети
     */
    private void setNetinfoChange() {
        // Only flips the selected state of the quality icon; the click handler shows or hides the
        // text.
        initNetInfoFlag = !initNetInfoFlag;
        binding.includeLayoutTileBar.ivQuality.setSelected(initNetInfoFlag);
    }

    /**
     * Защита зрения войти в защиту глаз
     */
    private void setCareEyeMode() {
        // Toggles the eye-care overlay and the button's selected state together.
        initCareEyeFlag = !initCareEyeFlag;
        if (initCareEyeFlag) {
            binding.careEye.setVisibility(View.VISIBLE);
        } else {
            binding.careEye.setVisibility(View.GONE);
        }
        binding.includeLayoutTileBar.btnEey.setSelected(initCareEyeFlag);
    }
    //открыть окно чата
    private void showMessageList() {
        if (binding.includeChatView.chatView.getVisibility() == View.GONE) {
            LViewUtils.setVisibleAnimation(binding.includeChatView.chatView, View.VISIBLE, 1, 0, 0, 0, 500L);
            // addToStart puts the newest message at position 0, so opening chat scrolls there.
            if (msgListAdapter != null && msgListAdapter.getItemCount() > 0) {
                binding.includeChatView.msgList.scrollToPosition(0);
            }
        } else {
            LViewUtils.setVisibleAnimation(binding.includeChatView.chatView, View.GONE, 0, 1, 0, 0, 500L);
        }
    }

    /**
     * Инициализация текстового поля чата
     */
    private void initChatView() {
        // Avatars and images load through Glide only for non-empty URLs; video covers are not
        // loaded.
        ImageLoader imageLoader = new ImageLoader() {

            @Override
            public void loadAvatarImage(ImageView avatarImageView, String string) {
                if (!StringUtils.isEmpty(string)) {
                    GlideApp.with(LiveRoomActivity.this)
                            .load(string)
                            .into(avatarImageView);
                }
            }

            @Override
            public void loadImage(ImageView imageView, String string) {
                if (!StringUtils.isEmpty(string)) {
                    GlideApp.with(LiveRoomActivity.this)
                            .load(string)
                            .into(imageView);
                }
            }

            @Override
            public void loadVideo(ImageView imageCover, String uri) {

            }
        };

        MsgListAdapter.HoldersConfig holdersConfig = new MsgListAdapter.HoldersConfig();
        holdersConfig.setSenderLayout(R.layout.item_msg_send_text);
        holdersConfig.setReceiverLayout(R.layout.item_msg_receive_txt);

        msgListAdapter = new MsgListAdapter<>("0", holdersConfig, imageLoader);
        binding.includeChatView.msgList.setAdapter(msgListAdapter);
        binding.includeChatView.msgList.setDisplayNameEmsNumber(10);

        // Posts the first system message, which also becomes lastSystemMsg.
        sendSystemMessage("现在可以开始聊天了");

        FaceAdapter faceAdapter = new FaceAdapter(this);
        // Emoji picker data: the literal is split on spaces, and a tap appends that entry to the
        // field, moves the cursor to the end and closes the panel.
        final String[] faces = ("\uD83D\uDE00 \uD83D\uDE06 \uD83D\uDE05 \uD83D\uDE02 \uD83D\uDE42 "
                + "\uD83D\uDE0A \uD83E\uDD23 \uD83D\uDE09 \uD83D\uDE0C \uD83D\uDE0D \uD83D\uDE18 \uD83D\uDE17 "
                + "\uD83D\uDE1C \uD83D\uDE0B \uD83D\uDE1A \uD83D\uDE0E \uD83D\uDE0F "
                + "\u2639\uFE0F \uD83D\uDE41 \uD83D\uDE14 \uD83D\uDE16 \uD83D\uDE2D \uD83D\uDE33 "
                + "\uD83D\uDE20 \uD83D\uDE25 \uD83D\uDE13 "
                + "\uD83E\uDD17 \uD83D\uDE10 \uD83D\uDE36 \uD83D\uDE2C \uD83D\uDE44 \uD83D\uDE2F "
                + "\uD83D\uDE27 \uD83D\uDE32 \uD83E\uDD20 "
                + "\u2764\uFE0F \u270C\uFE0F \uD83D\uDC4F \uD83D\uDC4D \uD83D\uDCAA").split(" ");
        faceAdapter.setDatas(faces);
        binding.includeChatView.faceGridView.setAdapter(faceAdapter);
        binding.includeChatView.faceGridView.setOnItemClickListener((parent, view, position, id) -> {
            binding.includeChatView.eTtext.setText(binding.includeChatView.eTtext.getText().toString() + faces[position]);
            binding.includeChatView.eTtext.setSelection(binding.includeChatView.eTtext.getText().length());
            showFaceView(false);
        });
    }
    //отправить системное сообщение
    @Override
    public void sendSystemMessage(String string) {
        // Only consecutive duplicates are dropped: "A", "A", "B", "A" posts "A", "B", "A".
        if (!StringUtils.isEmpty(string) && !TextUtils.equals(lastSystemMsg, string)) {
            lastSystemMsg = string;
            MyUser myUser = new MyUser("system", "system");
            MyMessage message = new MyMessage(string, IMessage.MessageType.EVENT.ordinal(), myUser, IMessage.MessageStatus.SEND_SUCCEED);
            msgListAdapter.addToStart(message, true);
        }
    }

    @Override
    public void addMesssage(IMessage myMessage, boolean b) {
        if (msgListAdapter != null) {
            msgListAdapter.addToStart(myMessage, b);
        }
    }

    @Override
    public void setUnReadViewVisible(boolean isVisible) {
        binding.includeLayoutTileBar.viewUnread.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean isChatViewShow() {
        return binding.includeChatView.chatView.getVisibility() == View.VISIBLE;
    }

    /**
     * Нажмите на кнопку "Чат", чтобы открыть окно ввода.
     */
    @Override
    public void showChatView() {
        // Only role 1 opens chat here; send is enabled each time chat is opened.
        if (LiveRoom.getInstance().getRole() == 1) {
            if (!isChatViewShow()) {
                binding.includeChatView.btnSend.setEnabled(true);
                showMessageList();
            }
        }
    }

    @Override
    public void onReceiveMessage(BaseReceiveMessage baseEntityMessager) {
        // Each received message goes to the web courseware as JSON.
        binding.courseware.sendMessageToWeb(JSONUtils.toJson(baseEntityMessager));
    }

    /**
     * Отображает или скрывает кнопку помощи
     */
    @Override
    public void setHelpVisibility(boolean visible) {
        binding.includeLayoutTileBar.btnHelp.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void showRefreshTicketDialog(String text) {
        // May be called off the main thread, so the dialog is built on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showRefreshDialog(text);
            }
        });
    }

    @Override
    public void showSubmitTicketResultDialog(String result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showRefreshCompleteDialog(result);
            }
        });
    }

    @Override
    public void setAnamation(CmdMessage20Content cmdMessage20Content) {
        // 2 plays the ribbon, 3 drives the turntable, and 6 is rush answer for role 1 only.
        if (cmdMessage20Content.getType() == 2) {
            playRinbonAnimation();
        } else if (cmdMessage20Content.getType() == 3) {
            rotateTable(cmdMessage20Content);
        } else if (cmdMessage20Content.getType() == 6) {
            if (LiveRoom.getInstance().getRole() != 1) {
                return;
            }
            dealWithRushAnswer(cmdMessage20Content);
        }
    }

    /**
     * 轮盘动画
     */
    private void rotateTable(CmdMessage20Content cmdMessage20Content) {
        // A mark of 0 or missing data is ignored.
        if (cmdMessage20Content.getData() == null || cmdMessage20Content.getData().getMark() == 0) {
            return;
        }
        int mark = cmdMessage20Content.getData().getMark();
        int selectNum = cmdMessage20Content.getData().getValue();
        int rotateType = cmdMessage20Content.getState();
        // State 0 hides the table and resets its rotation; 1 and 2 show it; only 2 spins.
        if (rotateType == 0) {
            if (binding.flTruntable.getVisibility() != View.GONE) {
                binding.flTruntable.setVisibility(View.GONE);
                binding.imgturntable.setRotation(0f);
            }
        } else if (rotateType == 1 || rotateType == 2) {
            if (binding.flTruntable.getVisibility() != View.VISIBLE) {
                binding.flTruntable.setVisibility(View.VISIBLE);
            }
        }
        // The tag records the loaded image, so it is reloaded only when the mark changes.
        if (mark == 2) {
            if (binding.imgturntable.getTag() == null || !binding.imgturntable.getTag().equals("img_double2")) {
                binding.imgturntable.setImageResource(R.mipmap.img_double2);
                binding.imgturntable.setTag("img_double2");
            }
        } else if (mark == 3) {
            if (binding.imgturntable.getTag() == null || !binding.imgturntable.getTag().equals("img_double3")) {
                binding.imgturntable.setImageResource(R.mipmap.img_double3);
                binding.imgturntable.setTag("img_double3");
            }
        } else if (mark == 4) {
            if (binding.imgturntable.getTag() == null || !binding.imgturntable.getTag().equals("img_single4")) {
                binding.imgturntable.setImageResource(R.mipmap.img_single4);
                binding.imgturntable.setTag("img_single4");
            }
        } else if (mark == 5) {
            if (binding.imgturntable.getTag() == null || !binding.imgturntable.getTag().equals("img_single5")) {
                binding.imgturntable.setImageResource(R.mipmap.img_single5);
                binding.imgturntable.setTag("img_single5");
            }
        } else if (mark == 6) {
            if (binding.imgturntable.getTag() == null || !binding.imgturntable.getTag().equals("img_single6")) {
                binding.imgturntable.setImageResource(R.mipmap.img_single6);
                binding.imgturntable.setTag("img_single6");
            }
        }
        if (rotateType != 2) {
            return;
        }
        // Segment angle is 360/(2*mark) for marks 2 and 3, else 360/mark, using integer division.
        // For mark 4 and selection 3: 360-90*2=180, plus 4 turns = 1620. Selection 0 gives 0 with
        // no animation time.
        float angleAll = 360 - (mark == 2 ? (360 / (mark * 2)) : mark == 3 ? (360 / (mark * 2)) : (360 / mark)) * (selectNum - 1);
        angleAll = (selectNum == 0) ? 0 : (angleAll + 360 * 4);
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(binding.imgturntable, "rotation", 0f, angleAll);
        objectAnimator.reverse();
        if (selectNum == 0) {
            objectAnimator.setDuration(0);
        } else {
            objectAnimator.setDuration(3000);
        }
        objectAnimator.start();
    }

    /**
     * 禁言解禁
     */
    @Override
    public void setChatEnable(Integer chatEnable, Integer roomBan) {
        // A message is posted only when the state flips; roomBan picks the room-wide or personal
        // wording.
        if (chatEnable == 1) {// 聊天开启
            if (!chatEnableFlag) {
                if (roomBan != null && roomBan == 1) {
                    sendSystemMessage(getString(R.string.Discussion_allowed));
                } else {
                    sendSystemMessage(getString(R.string.You_are_unbanned_by_your_teacher));
                }
            }
            chatEnableFlag = true;
        } else {// 聊天禁用
            if (chatEnableFlag) {
                if (roomBan != null && roomBan == 0) {
                    sendSystemMessage(getString(R.string.Discussion_not_allowed));
                } else {
                    sendSystemMessage(getString(R.string.You_are_banned_by_your_teacher));
                }
            }
            chatEnableFlag = false;
        }
        binding.includeChatView.btnFace.setEnabled(chatEnableFlag);
        binding.includeChatView.eTtext.setEnabled(chatEnableFlag);
        // Send also needs the room's course state to be 1.
        binding.includeChatView.btnSend.setEnabled(chatEnableFlag && LiveRoom.getInstance().getRoomInfo().getRoom().getCourseState() == 1);
        if (chatEnableFlag) {
            binding.includeChatView.ivChatState.setImageResource(R.mipmap.chat_open);
        } else {
            binding.includeChatView.ivChatState.setImageResource(R.mipmap.chat_close);
        }
    }

    /**
     * 网络信息
     *
     * @param updateSocketInfo true 更新网络质量
     */
    @Override
    public void setSocketNetworkInfo(final Map<String, Object> socketInfo, boolean updateSocketInfo) {
        StringBuilder netWork = new StringBuilder();
        // Without a fresh measurement the delay shows ">2000" ms and the snapshot delay is
        // cleared.
        if (!updateSocketInfo) {
            netWork.append(getString(R.string.Network_Delay) + " ：" + ">2000" + "ms\n");
            UploadSnapshotManager.getInstance().setSignalDelay(null);
        } else {
            netWork.append(getString(R.string.Network_Delay) + " ：" + MapUtils.getStringValue(socketInfo, "sd") + "ms\n");
            UploadSnapshotManager.getInstance().setSignalDelay(MapUtils.getStringValue(socketInfo, "sd"));
            UploadSnapshotManager.getInstance().setAvRtt(MapUtils.getStringValue(socketInfo, "sd"));
        }
        // Loss "sl" is a fraction shown as a percent with one decimal: 0.025 gives 2.5%.
        netWork.append(getString(R.string.Packet_loss_rate)).append(" ：").append(NumberUtils.format(MapUtils.getFloatValue(socketInfo, "sl") * 100, 1, false)).append("%");
        binding.tvNetInfo.setText(netWork.toString());
        binding.tvNetInfo.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    @Override
    public void setWhiteboardToolState(VideoUser vu, boolean force) {
        // While the mouse override is active, only forced calls apply.
        if (isSetMouseFlag && !force) {
            return;
        }
        if (vu == null) {
            return;
        }
        binding.courseDrawView.setWhiteboardToolState(vu);
        binding.littleWhiteBoardDrawView.setWhiteboardToolState(vu);
        // Page controls show only with mouse control; board-only users do not see them.
        if (vu.getGrantBoard() == 0 && vu.getGrantMouse() == 0) {
            binding.includeItemPageTool.layoutPage.setVisibility(View.GONE);
        } else {
            binding.includeItemPageTool.layoutPage.setVisibility(vu.getGrantMouse() == 1 ? View.VISIBLE : View.GONE);
        }
        if (StringUtils.equals(liveRoomPresenter.coursewareInfo.getCurrentSDK(), "tkCloud")) {
            binding.tkView.updateConfig(vu.getGrantMouse() == 1);
        }
        // Mouse control also decides whether local ppt animations are broadcast.
        syncZegoAnimationData = vu.getGrantMouse() == 1;
        UploadSnapshotManager.getInstance().setGrantMouse(vu.getGrantMouse() == 1);
        UploadSnapshotManager.getInstance().setGrantBoard(vu.getGrantBoard() == 1);
    }

    @Override
    public void handlerDrawEvent(CmdMessage8Content messageBean, long isFirst) {
        if (messageBean == null) {
            return;
        }
        // Entries are stored under "courseIndex,pageIndex", the same form swithWhiteboard builds.
        String courseIdIndex = messageBean.getCourseIndex() + "," + messageBean.getPageIndex();
        if (messageBean.getType() == 1) {
            // For the small board, -1 clears every stored page and 0 appends. Any other value is a
            // timestamp, and only newer strokes are appended.
            if ((isFirst == -1)) {
                drawLittleDataMaps.clear();
            } else if (isFirst == 0) {
                List<Annotations> aoList = null;
                if (drawLittleDataMaps.containsKey(courseIdIndex)) {
                    aoList = drawLittleDataMaps.get(courseIdIndex);
                } else {
                    aoList = new ArrayList<>();
                    drawLittleDataMaps.put(courseIdIndex, aoList);
                }
                aoList.add(messageBean.getAnnotations());
            } else if (messageBean.getTimestamp() > isFirst) {
                List<Annotations> aoList = null;
                if (drawLittleDataMaps.containsKey(courseIdIndex)) {
                    aoList = drawLittleDataMaps.get(courseIdIndex);
                } else {
                    aoList = new ArrayList<>();
                    drawLittleDataMaps.put(courseIdIndex, aoList);
                }
                aoList.add(messageBean.getAnnotations());
            }
        } else {
            // Main-board strokes are always appended.
            List<Annotations> aoList = null;
            if (drawDataMaps.containsKey(courseIdIndex)) {
                aoList = drawDataMaps.get(courseIdIndex);
            } else {
                aoList = new ArrayList<>();
                drawDataMaps.put(courseIdIndex, aoList);
            }
            aoList.add(messageBean.getAnnotations());
        }
    }

    @Override
    public void drawReceiveData(Annotations annotations, String dsId, boolean isLittle) {
        if (annotations == null) {
            return;
        }
        if (isLittle) {
            binding.littleWhiteBoardDrawView.drawReceiveData(annotations, dsId);
        } else {
            binding.courseDrawView.drawReceiveData(annotations, dsId);
        }
    }

    @Override
    public void drawReceiveTempData(Annotations annotations, String dsId, boolean isLittle) {
        if (annotations == null) {
            return;
        }
        if (isLittle) {
            binding.littleWhiteBoardDrawView.drawReceiveTempData(annotations, dsId);
        } else {
            binding.courseDrawView.drawReceiveTempData(annotations, dsId);
        }
    }

    @Override
    public int getDrawViewWidth() {
        return binding.courseDrawView.getWidth();
    }

    @Override
    public int getDrawViewHeight() {
        return binding.courseDrawView.getHeight();
    }

    @Override
    public Map<String, List> getDrawDataMaps() {
        return drawDataMaps;
    }

    @Override
    public Map<String, List> getLittleDrawDataMaps() {
        return drawLittleDataMaps;
    }

    @Override
    public void setTotalPage(String type, int total) {
        // The cocos total is kept for loadCocosWare to restore; a ppt total of 0 is ignored.
        if (type.equals("cocos")) {
            totalLastCocosPage = String.valueOf(total);
            binding.includeItemPageTool.tvTotalPage.setText(totalLastCocosPage);
            UploadSnapshotManager.getInstance().setCoursewareTotalPage(total);
        } else if (type.equals("ppt") && total != 0) {
            binding.includeItemPageTool.tvTotalPage.setText(String.valueOf(total));
        }
    }

    @Override
    public void showTimer(int type, int timeNum, int delaySecond) {
        binding.timerContainer.setVisibility(View.VISIBLE);
        binding.timerView.setVisibility(View.INVISIBLE);
        binding.timerContainer.post(() -> {
            // The timer starts at the top-right corner. A 1000 px container and 200 px timer store
            // x as 0.8.
            int cW = binding.timerContainer.getWidth();
            lastTimerPositionX = String.valueOf((cW - binding.timerView.getWidth()) * 1.0f / cW);
            lastTimerPositionY = "0.0";
            binding.timerView.setTranslationX(cW - binding.timerView.getWidth());
            binding.timerView.setTranslationY(0);
            binding.timerView.setVisibility(View.VISIBLE);
            // Types 1 and 4 count up from timeNum; 2 and 5 count down from delaySecond in ms.
            if (type == 1 || type == 4) {
                binding.timerView.startTimer(timeNum);
            } else if (type == 2 || type == 5) {
                binding.timerView.startCountdown(delaySecond * 1000);
            }
        });
    }

    @Override
    public void showTimer(int type, int timeNum, int delaySecond, String posX, String posY) {
        binding.timerContainer.setVisibility(View.VISIBLE);
        binding.timerView.setVisibility(View.INVISIBLE);
        // Same as the first overload, but the position comes from posX and posY after the
        // container is laid out.
        binding.timerContainer.post(() -> {
            moveTimer(posX, posY);
            binding.timerView.setVisibility(View.VISIBLE);
            if (type == 1 || type == 4) {
                binding.timerView.startTimer(timeNum);
            } else if (type == 2 || type == 5) {
                binding.timerView.startCountdown(delaySecond * 1000);
            }
        });
    }

    @Override
    public void hideTimer(int type) {
        binding.timerContainer.setVisibility(View.GONE);
        // Types 1 and 4 stop the count-up; 2 and 5 stop the countdown.
        if (type == 1 || type == 4) {
            binding.timerView.stopTimer();
        } else if (type == 2 || type == 5) {
            binding.timerView.stopCountdown();
        }
    }

    @Override
    public void moveTimer(String moveX, String moveY) {
        int cW = binding.timerContainer.getWidth();
        int cH = binding.timerContainer.getHeight();
        try {
            // Positions are clamped so the timer stays inside the container: 0.95 with a max of
            // 0.8 becomes 0.8, that is 800 px in 1000. Unparsable values are printed and the timer
            // does not move.
            float fx = Math.min(Float.parseFloat(moveX), (cW - binding.timerView.getWidth()) * 1.0f / cW);
            float fy = Math.min(Float.parseFloat(moveY), (cH - binding.timerView.getHeight()) * 1.0f / cH);
            lastTimerPositionX = String.valueOf(fx);
            lastTimerPositionY = String.valueOf(fy);
            binding.timerView.setTranslationX(fx * cW);
            binding.timerView.setTranslationY(fy * cH);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void locationTimer() {
        final ViewTreeObserver observer = binding.timerContainer.getViewTreeObserver();
        // One-shot layout listener. After the next layout it puts a visible timer back at its
        // stored fractions.
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                observer.removeOnGlobalLayoutListener(this);
                if (binding.timerView.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(lastTimerPositionX) && !TextUtils.isEmpty(lastTimerPositionY)) {
                    moveTimer(lastTimerPositionX, lastTimerPositionY);
                }
            }
        });
    }

    @Override
    public void showVisionHint() {
        binding.timerView.startMarqueeAnim();
    }

    @Override
    public void showEndHint() {
        binding.timerView.startShakeAnim();
        liveRoomPresenter.playSound("timerEndVoiceId");
    }

    @Override
    public void showDialog(int title, int msg, int positiveText, int negativeText, boolean cancelable, @Nullable DialogInterface.OnClickListener positiveAction, @Nullable DialogInterface.OnClickListener negativeAction) {
        // Resolves the message resource and delegates.
        showDialog(title, getString(msg), positiveText, negativeText, cancelable, positiveAction, negativeAction);
    }

    @Override
    public void showDialog(int title, String msg, int positiveText, int negativeText, boolean cancelable, @Nullable DialogInterface.OnClickListener positiveAction, @Nullable DialogInterface.OnClickListener negativeAction) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(cancelable);
        // Each button is added only when its action is non-null.
        if (positiveAction != null) {
            builder.setPositiveButton(positiveText, positiveAction);
        }
        if (negativeAction != null) {
            builder.setNegativeButton(negativeText, negativeAction);
        }
        AlertDialog dialog = builder.create();
        // The dialog is shown only while the activity is active, and without taking key focus.
        if (!isFinishing() && !isDestroyed()) {
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialog.show();
        }
    }

    @Override
    public void configCallBack(ConfigBean configBean) {
        if (configBean.getVieAnswer() != null && binding.rushAnswerView != null) {
            binding.rushAnswerView.setConfig(configBean);
            // A showTime of 0 keeps the default result time.
            if (configBean.getVieAnswer().getShowTime() != 0) {
                rushResultShowTime = configBean.getVieAnswer().getShowTime() * 1000;
            }
        }

        if (configBean.getUnity() != null) {
            // Unity package: with no stored name, it downloads unless the config MD5 equals the
            // literal here. With a stored name it downloads when the MD5 differs. A blank URL
            // returns from the whole method, which also skips the bridge check below.
            String md5String = SPUtils.getInstance().getString("unity_zip_name");
            if (StringUtils.isTrimEmpty(md5String)) {
                if (!configBean.getUnity().getMd5Value().equals("a5bf51b0c82609b4f294edf166b14d9f")) {
                    liveRoomPresenter.unityDownLoadFromUrl(configBean);
                }
            } else {
                if (StringUtils.isTrimEmpty(configBean.getUnity().getFileUrl())) {
                    return;
                }
                if (!configBean.getUnity().getMd5Value().equals(md5String)) {
                    liveRoomPresenter.unityDownLoadFromUrl(configBean);
                }
            }
        }

        if (configBean.getBridge() != null) {
            // Same rule for the bridge file, saved to files/cocos_bridge/bridge.html.
            String md5String = SPUtils.getInstance().getString("bridge_name");
            String BridgeFileSaveDir = this.getFilesDir().getAbsolutePath() + "/cocos_bridge/bridge.html";
            if (StringUtils.isTrimEmpty(md5String)) {
                if (!configBean.getBridge().getMd5().equals("892a3c25761baaea56e1618b0bee8e19")) {
                    liveRoomPresenter.bridgeFileDownLoadFromUrl(configBean.getBridge().getUrl(), BridgeFileSaveDir);
                }
            } else {
                if (StringUtils.isTrimEmpty(configBean.getBridge().getUrl())) {
                    return;
                }
                if (!configBean.getBridge().getMd5().equals(md5String)) {
                    liveRoomPresenter.bridgeFileDownLoadFromUrl(configBean.getBridge().getUrl(), BridgeFileSaveDir);
                }
            }
        }
    }

    @Override
    public void netWorkChanged(boolean b) {
        // Losing the network stops the rush-answer sound and hides its views.
        if (!b) {
            if (liveRoomPresenter == null) {
                return;
            }
            if (binding.layoutRushAnswerContainer == null) {
                return;
            }
            liveRoomPresenter.stopPlaySound();
            binding.layoutRushAnswerContainer.setVisibility(View.GONE);
            binding.rushAnswerView.hindRushAnserView();
        }
    }

    @Override
    public void dealWithMedal(MedalBean medalBean) {
        if (medalBean == null) {
            return;
        }
        // show 1 sets a medal on the user's tile and refreshes the local medal badge when that
        // user is the local one.
        if (medalBean.getShow() == 1) {
            VideoViewContext videoViewContext = liveRoomPresenter.getVideoViewContextByUserId(medalBean.getUserId());
            if (videoViewContext != null) {
                videoViewContext.setMedal(medalBean.getType(), medalBean.getIconRemark());
                videoViewContext.updateMedalsVisible();
                if (Objects.equals(videoViewContext.getUserId(), LiveRoom.getInstance().getUserId())) {
                    updateStudentMedal();
                }
            }
        }

        // show 2 is a popup for the local user only: type 1 is sign-in, type 2 an answer medal
        // whose icon follows iconRemark. It hides after 3000 ms.
        if (medalBean.getShow() == 2) {
            if (LiveRoom.getInstance().getUserId().longValue() != medalBean.getUserId()) {
                return;
            }
            binding.layoutMedalContainer.setVisibility(View.VISIBLE);
            if (medalBean.getType() == 1) {
                binding.signView.showSignedView(medalBean);
                binding.layoutAnserMedal.setVisibility(View.GONE);
            } else if (medalBean.getType() == 2) {
                binding.signView.hindSignedView();
                binding.layoutAnserMedal.setVisibility(View.VISIBLE);
                String text = StringUtils.isTrimEmpty(medalBean.getText()) ? "" : medalBean.getText();
                binding.tvAnserMedal.setText(text);
                if (!(medalBean.getIconRemark() == null)) {
                    switch (medalBean.getIconRemark()) {
                        case "10":
                            binding.imgAnserMedal.setImageResource(R.mipmap.img_bronze);
                            break;
                        case "20":
                            binding.imgAnserMedal.setImageResource(R.mipmap.img_silver);
                            break;
                        case "30":
                            binding.imgAnserMedal.setImageResource(R.mipmap.img_golden);
                            break;
                        case "40":
                            binding.imgAnserMedal.setImageResource(R.mipmap.img_seralright);
                            break;
                        case "99":
                            binding.imgAnserMedal.setImageResource(R.mipmap.img_allright);
                            break;
                    }
                }
            }
            binding.layoutMedalContainer.postDelayed(() -> {
                if (!ActivityUtils.isActivityAlive(this)) {
                    return;
                }
                binding.layoutMedalContainer.setVisibility(View.GONE);
                if (medalBean.getType() == 1) {
                    binding.signView.hindSignedView();
                }
            }, 3000);
        }
    }

    public void dealWithRushAnswer(CmdMessage20Content cmdMessage20Content) {
        if (cmdMessage20Content == null) {
            return;
        }
        if (cmdMessage20Content.getData() == null)
            return;
        // The state is stored before the switch, so the delayed hide sees the latest state.
        rushState = cmdMessage20Content.getData().getState();
        switch (cmdMessage20Content.getData().getState()) {
            case 1:
                binding.layoutRushAnswerContainer.setVisibility(View.VISIBLE);
                binding.rushAnswerView.showRushAnswerView();
                binding.layoutRushAnswerResult.setVisibility(View.GONE);
                break;
            case 2:
                break;
            case 3:
                binding.layoutRushAnswerContainer.setVisibility(View.VISIBLE);
                binding.layoutRushAnswerResult.setVisibility(View.VISIBLE);
                binding.rushAnswerView.hindRushAnserView();
                // Result state: a user id of 0 means nobody won.
                if (cmdMessage20Content.getData() == null || cmdMessage20Content.getData().getUserId() == 0) {
                    dealWithRushAnswerResultState(2);
                } else {
                    dealWithRushAnswerResultState(1);
                    if (!StringUtils.isTrimEmpty(cmdMessage20Content.getData().getUserName())) {
                        binding.tvRushAnswerResultSuccessDetail.setText(cmdMessage20Content.getData().getUserName());
                    }
                }
                // The result hides after rushResultShowTime, unless a newer state has arrived
                // meanwhile.
                binding.layoutRushAnswerContainer.postDelayed(() -> {
                    if (binding.layoutRushAnswerContainer == null) {
                        return;
                    }
                    if (rushState == 3) {
                        binding.layoutRushAnswerContainer.setVisibility(View.GONE);
                    }
                }, rushResultShowTime);
                break;
            case 4:
                liveRoomPresenter.stopPlaySound();
                binding.layoutRushAnswerContainer.setVisibility(View.GONE);
                binding.rushAnswerView.hindRushAnserView();
                break;
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }



    @Override
    public boolean isDestroyedOrFinishing() {
        return isFinishing() || isDestroyed();
    }



    @Override
    public void updateVideoShot(boolean isStuBack, String videoUrl) {
        binding.courseDrawView.getVideoShotView().setVisibility(isStuBack?View.VISIBLE:View.GONE);
        if(isStuBack){
            GlideApp.with(LiveRoomActivity.this).load(
                    videoUrl
            ).transform(new RoundedCorners(SizeUtils.dp2px(10))).into(binding.courseDrawView.getVideoShotView());
        }
    }

    private void submitVideoList(List<VideoViewContext> list) {
        // Students invisible shows the full grid. 500 ms later the swipe hint is queued, once,
        // until the init process is done, and only when some tiles are off screen.
        if (LiveRoom.getInstance().isStudentsInvisible()) {
            videoListAdapter.submitList(list);
            binding.rvVideo.postDelayed(() -> {
                if (showedSwipeAnimation == true) {
                    return;
                }
                int lastVisibleItemPosition = gridLayoutManager.findLastCompletelyVisibleItemPosition();
                if (lastVisibleItemPosition == -1 || lastVisibleItemPosition == gridLayoutManager.getItemCount() - 1) {// 全都可见就别显示了，浪费用户的时间
                    return;
                }
                liveRoomPresenter.conditionBus.submit(Constant.INIT_PROCESS, new ConditionalTask(Constant.INIT_PROCESS_OK) {
                    @Override
                    public void call(Map<Integer, Object> map) {
                        showSwipeAnimation();
                    }
                });
            }, 500);
        } else {
            // Otherwise only the first threshold tiles are shown: with 3, a list of 5 shows its
            // first 3.
            int threshold = getVideLoopThreshold();
            videoListAdapter.submitList(list.size() > threshold ? list.subList(0, threshold) : list);
        }
    }

    public void dealWithRushAnswerResultState(int currentResultState) {
        // 1 shows the winner view, 2 the "not won" view; other values change nothing.
        switch (currentResultState) {
            case 1://成功抢答
                binding.layoutRushAnswerContainer.setVisibility(View.VISIBLE);
                binding.imgRushAnswerResultSuccessBg.setImageResource(R.mipmap.img_rushanswer_successbg);
                binding.tvRushAnswerSuccessTitle.setVisibility(View.VISIBLE);
                binding.tvRushAnswerResultSuccessDetail.setVisibility(View.VISIBLE);
                binding.tvRushAnswerResultNot.setVisibility(View.GONE);
                break;
            case 2://未抢到
                binding.layoutRushAnswerContainer.setVisibility(View.VISIBLE);
                binding.imgRushAnswerResultSuccessBg.setImageResource(R.mipmap.img_rushanswer_notbg);
                binding.tvRushAnswerSuccessTitle.setVisibility(View.GONE);
                binding.tvRushAnswerResultSuccessDetail.setVisibility(View.GONE);
                binding.tvRushAnswerResultNot.setVisibility(View.VISIBLE);
                break;
        }
    }


    @Override
    public void showError(int msgId) {
        Toast.makeText(this, msgId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showError(String msg, int dataRouter, int originError) {
    }


    @Override
    public void finish() {
        // Data gathering stops on every finish, including the one from exitClassRoom.
        super.finish();
        DataTracker.stopGather();
    }

    @Override
    public void showVideoWallImage(String image, Runnable onImageLoaded) {
        // Loaded against contentView. On success the image overlays for 3000 ms and onImageLoaded
        // runs; on failure only a toast is shown and the callback does not run.
        GlideApp.with(this)
                .asDrawable()
                .load(image)
                .into(new CustomViewTarget<View, Drawable>(binding.contentView) {
                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        Toast.makeText(LiveRoomActivity.this, "failed", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        Toast.makeText(LiveRoomActivity.this, R.string.video_wall_take_success, Toast.LENGTH_SHORT).show();
                        binding.layoutVideoWall.setVisibility(View.VISIBLE);
                        binding.videoWallImage.setImageDrawable(resource);
                        onImageLoaded.run();
                        binding.videoWallImage.postDelayed(() -> binding.layoutVideoWall.setVisibility(View.GONE), 3000);
                    }

                    @Override
                    protected void onResourceCleared(@Nullable Drawable placeholder) {

                    }
                });
    }

    @Override
    public void updateVideoWallState() {
        // The video wall hides the page tools and gives the whiteboard video its wall background.
        binding.videoWallTitle.setVisibility(liveRoomPresenter.videoWall ? View.VISIBLE : View.GONE);
        if (liveRoomPresenter.videoWall) {
            binding.whiteBoardVideo.setBackgroundResource(R.drawable.bg_video_wall);
        } else {
            binding.whiteBoardVideo.setBackgroundColor(Color.TRANSPARENT);
        }
        binding.includeItemPageTool.pageToolView.setVisibility(liveRoomPresenter.videoWall ? View.GONE : View.VISIBLE);
    }

    @Override
    public void execute(String args) {
        binding.courseware.execute(args);
    }

    @Override
    public void execute(String args, CoursewareType type) {
        binding.courseware.execute(args, type);
    }


    @Override
    public void updateInitProcessState(List<ProgressItem> list, int progress) {
        if (isDestroyedOrFinishing()) return;
        // Progress as a percent of the 5 steps, 3 giving 60; it animates only when non-zero.
        runOnUiThread(() -> {
            progressAdapter.submitList(list);
            binding.initProgress.setProgress(progress, progress != 0);
            binding.initLoading.setText(getString(R.string.init_process_loading_text, progress * 100 / binding.initProgress.getMax()));
        });
    }

    private void dismissInitProcessDialog() {
        if (initProcessDialog == null) {
            return;
        }
        initProcessDialog.dismiss();
    }

    @Override
    public void onInitFinish(boolean isError) {
        if (isDestroyedOrFinishing()) return;
        this.mOnInitWithError = isError;
        LogUtils.i("teacherLateDebug: progress mOnInitWithError" + mOnInitWithError);
        dismissInitProcessDialog();
        // After an error the type 7 dialog shows, and is dismissed 3000 ms later.
        if (isError == true) {
            showInitErrorDialog(7, 0);
            binding.initLayout.postDelayed(this::dismissInitProcessDialog, 3000);
        }
        progressAdapter.submitList(null);
        binding.initLayout.setVisibility(View.GONE);
        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        // Phones show the title-bar guide once and store that in SPUtils. Phones that have seen it
        // get the bar auto-hidden after 3000 ms.
        boolean showed = SPUtils.getInstance().getBoolean("title_bar_guide");
        if (showed == false && isTablet == false) {
            binding.titleBarGuide.setVisibility(View.VISIBLE);
            binding.titleBarGuideAnim.setVisibility(View.VISIBLE);
            binding.titleBarGuideAnim.setImageResource(R.drawable.anim_title_bar_guide);
            Drawable drawable = binding.titleBarGuideAnim.getDrawable();
            if (drawable instanceof Animatable) {
                ((Animatable) drawable).start();
            }
            SPUtils.getInstance().put("title_bar_guide", true);
        }
        if (isTablet == false && showed == true) {
            binding.includeLayoutTileBar.titleBarLayout.postDelayed(hideTitleBar, 3000);
        }
        // Init is marked finished before the teacher config is requested, because teacher-late
        // scheduling requires it.
        this.mOnInitFinish = true;
        liveRoomPresenter.getTeacherConfig();
        liveRoomPresenter.getReportOption();
        UploadSnapshotManager.getInstance().setEnterRoomTime(System.currentTimeMillis());
        liveRoomPresenter.getRoomTicketStatus();
    }


    @Override
    public void showInitErrorDialog(int type, int errorCode) {
        runOnUiThread(() -> {
            if (isDestroyedOrFinishing()) return;
            // An open init dialog is not replaced.
            if (initProcessDialog != null && initProcessDialog.isShowing()) return;
            initProcessDialog = InitHelper.createDialog(LiveRoomActivity.this, type, (dialog, which) -> {
                dialog.dismiss();
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // Positive rejoins only while init is unfinished; negative leaves the class.
                    if (liveRoomPresenter.initProcessor.isFinish() == false) {
                        liveRoomPresenter.reJoinRoom(true);
                    }
                    return;
                }
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    exitClassRoom();
                    return;
                }
            }, errorCode);
            if (initProcessDialog == null) return;
            initProcessDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            initProcessDialog.show();
        });
    }

    @Override
    public void updateStudentMedal() {
        VideoViewContext videoViewContext = liveRoomPresenter.getVideoViewContextByUserId(LiveRoom.getInstance().getUserId());
        if (videoViewContext == null) return;
        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        // The badge shows only on tablets with students invisible, a room type other than 0 and
        // platform state other than 1.
        if (LiveRoom.getInstance().getRoomInfo().getRoom().getType() == 0 ||
                LiveRoom.getInstance().isStudentsInvisible() == false ||
                videoViewContext.getPlatformState() == 1 ||
                isTablet == false) {
            binding.layoutMedal.setVisibility(View.GONE);
            return;
        }
        if (videoViewContext.showSignMedal) {
            binding.layoutMedal.setVisibility(View.VISIBLE);
            binding.imgSign.setVisibility(View.VISIBLE);
        } else {
            binding.imgSign.setVisibility(View.GONE);
        }
        if (videoViewContext.showAnswerMedal) {
            binding.layoutMedal.setVisibility(View.VISIBLE);
            binding.imgAnser.setVisibility(View.VISIBLE);
        } else {
            binding.imgAnser.setVisibility(View.GONE);
        }
    }

    private void updateStudentViewBox() {
        // The star and praise bars show only on tablets with students invisible.
        if (LiveRoom.getInstance().isStudentsInvisible() && getResources().getBoolean(R.bool.isTablet)) {
            binding.layoutStarBottom.setVisibility(View.VISIBLE);
            binding.layoutPraiseBottom.setVisibility(View.VISIBLE);
        } else {
            binding.layoutStarBottom.setVisibility(View.GONE);
            binding.layoutPraiseBottom.setVisibility(View.GONE);
        }
    }

    private void showSwipeAnimation() {
        // Called once per session through the flag; the listener hides the view when the animation
        // ends.
        showedSwipeAnimation = true;
        binding.swipeAnimationView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                binding.swipeAnimationView.setVisibility(View.GONE);
            }
        });
        binding.swipeAnimationView.setVisibility(View.VISIBLE);
        binding.swipeAnimationView.playAnimation();
    }

    private void updateVideoList() {
        // Keeps the adapter's current order first, then adds new online and offline tiles, without
        // duplicates.
        Set<VideoViewContext> videoViewContexts = new LinkedHashSet<>();
        videoViewContexts.addAll(videoListAdapter.getCurrentList());
        videoViewContexts.addAll(onlineList);
        videoViewContexts.addAll(offlineList);
        submitVideoList(new ArrayList<>(videoViewContexts));
    }

    @Override
    public void updateVideoSize() {
        // Stamps the layout switch and applies managers, bars and box size. 500 ms later the list
        // is rebuilt without rotation history and scrolled to the start 50 ms after that.
        switchLayoutTime = SystemClock.elapsedRealtime();
        updateLayoutManager();
        updateStudentViewBox();
        updateStudentMedal();
        videoHelper.setupVideoBoxSize();
        binding.rvVideo.postDelayed(() -> {
            turnList.clear();
            updateVideoList();
            binding.rvVideo.postDelayed(() -> {
                binding.rvVideo.scrollToPosition(0);
            }, 50);
        }, 500);
    }


    @Override
    public void updateVideoItem(VideoViewContext videoViewContext) {
        videoListAdapter.updateItem(videoViewContext);
        // The local user's tile also updates the bottom star and praise counts.
        if (LiveRoomUtils.isMySelf(videoViewContext)) {
            binding.tvPraiseBottom.setText(LiveRoomUtils.formatStar(videoViewContext.getMedalNum()));
            binding.tvStarBottom.setText(videoViewContext.getStarCount() + "");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10001) {// 课件中选择文件的返回结果
            if(binding != null && binding.courseware != null)
                binding.courseware.handleFileChooserResult(requestCode, resultCode, data);
        }

    }


    @Override
    public void onBackPressed() {
    }

    private void showRefreshDialog(final String ticketKey) {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_refresh_hint, null);
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(dialogView)
                .setCancelable(false)
                .create();

        TextView btn_refresh = dialogView.findViewById(R.id.btn_refresh);
        // Stores the ticket key, asks for a new ticket and rejoins the room.
        btn_refresh.setOnClickListener((x) -> {
            dialog.dismiss();
            SPUtils.getInstance().put("ticket_key", ticketKey);
            liveRoomPresenter.refreshRoomTicket(ticketKey);
            liveRoomPresenter.reJoinRoom(false);
        });

        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = getResources().getDimensionPixelSize(R.dimen.dialog_width);
            window.setAttributes(layoutParams);
        }
    }

    private void showRefreshCompleteDialog(final String ticketKey) {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_refresh_complete, null);
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(dialogView)
                .setCancelable(false)
                .create();

        TextView btn_refresh = dialogView.findViewById(R.id.btn_resolved);
        TextView btn_feedback = dialogView.findViewById(R.id.btn_unresolved);

        // Reports 1 for resolved and 2 for unresolved.
        btn_refresh.setOnClickListener((x) -> {
            dialog.dismiss();
            liveRoomPresenter.submitTicketResult(ticketKey, 1);
        });

        btn_feedback.setOnClickListener((x) -> {
            dialog.dismiss();
            liveRoomPresenter.submitTicketResult(ticketKey, 2);
        });

        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = getResources().getDimensionPixelSize(R.dimen.dialog_width);
            window.setAttributes(layoutParams);
        }
    }
}
