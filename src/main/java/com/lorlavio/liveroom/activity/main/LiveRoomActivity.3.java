package com.lorlavio.liveroom.activity.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import cn.jiguang.imui.commons.models.IMessage;
import cn.jiguang.imui.messages.MsgListAdapter;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.google.android.exoplayer2.video.VideoSize;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.lorlavio.android.datatrack.DataTracker;
import com.lorlavio.liveroom.LiveRoom;
import com.lorlavio.liveroom.R;
import com.lorlavio.liveroom.activity.main.init.ProgressAdapter;
import com.lorlavio.liveroom.bean.Annotations;
import com.lorlavio.liveroom.bean.Courseware;
import com.lorlavio.liveroom.bean.CoursewareInfo;
import com.lorlavio.liveroom.databinding.ActivityLiveroomBinding;
import com.lorlavio.liveroom.extension.DataEventClickListener;
import com.lorlavio.liveroom.manager.PlayerManager;
import com.lorlavio.liveroom.manager.UploadSnapshotManager;
import com.lorlavio.liveroom.socket.receive.CmdMessage9Content;
import com.lorlavio.liveroom.utils.CoursewareUtils;
import com.lorlavio.liveroom.utils.LViewUtils;
import com.lorlavio.liveroom.utils.TimeUtils;
import com.lorlavio.liveroom.view.DrawViewLayout;
import com.lorlavio.liveroom.view.RushAnswerView;
import com.lorlavio.liveroom.view.TimerView;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LiveRoomActivity extends AppCompatActivity implements LiveRoomContract.View, TimerView.KeyTimePointCallback {

    private LiveRoomPresenter liveRoomPresenter;

    ActivityLiveroomBinding binding;

    private MsgListAdapter<IMessage> msgListAdapter;


    private boolean showedSwipeAnimation = false;


    private final ProgressAdapter progressAdapter = new ProgressAdapter();

    private String lastPPtType;

    private final DataEventClickListener onClickListener;

    @Override
    public void setCourseSizeByScale(View view, int dpw, int dph, Float ratio) {
        int containerWidth = binding.contentView.getWidth();
        int containerHeight = binding.contentView.getHeight();
        // contentView reports 0 before its first layout, so the call does nothing and keeps the
        // old layout params.
        if (containerWidth == 0 || containerHeight == 0) {
            return;
        }
        float aspectRatio;
        if (dpw != 0 && dph != 0) {
            aspectRatio = (float) dpw / dph;
        } else if (ratio == null || ratio == 0f) {
            aspectRatio = 1.3333334f;
        } else {
            aspectRatio = ratio;
        }

        // This is the height the view would need if it filled the container width. For a 1600x900
        // container at 4:3 it is 1200.
        float w = containerWidth / aspectRatio;

        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) view.getLayoutParams();
        // Height-bound case. 1200 >= 900, so height fills the parent and the ratio string
        // "1.3333334:1" gives a width of 900 * 4/3 = 1200.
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

    /**
     * Wires every control of the screen. All views in the set share one DataEventClickListener,
     * and the set keeps any view from being added twice.
     */
    private void initListener() {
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
                // Only shows the length against 200. It does not limit the input itself.
                binding.includeChatView.tvInputNum.setText(binding.includeChatView.eTtext.getText().length() + "/200 ");
            }
        });

        // Sending from the keyboard's send action is enabled only when the role is 1. For other
        // roles the action returns false and falls through to the default handling.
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

            // The view is hidden after both end and pause and shown again on start, so it is
            // visible only while playing.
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
                // A false value means no request is sent, so the click has no effect here.
                if (needSendRequest) {
                    liveRoomPresenter.rushAnswerRequest(true);
                }
            }


            @Override
            public void playRushAnswerVoice(long time) {
            }
        });


        playerManager = new PlayerManager(this, binding.mediaView, binding.mediaToolsView, new PlayerManager.PlayerCallBack() {

            @Override
            public void onVideoSizeChanged(VideoSize videoSize) {
                // Player callbacks can arrive after the activity is finished. The guard stops them
                // from touching the binding.
                if (!ActivityUtils.isActivityAlive(LiveRoomActivity.this)) return;
                int dpw = videoSize.width;
                int dph = videoSize.height;
                // A null ratio means the video's pixel size decides the shape, with 4:3 used if
                // either dimension is 0.
                setCourseSizeByScale(binding.mediaView, dpw, dph, null);
            }

            @Override
            public void mediaTimerTask(int currentTime, int duration) {
                if (!ActivityUtils.isActivityAlive(LiveRoomActivity.this)) return;
                // Seek bar and labels are updated only on change, so the text is not reset on
                // every timer tick.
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

        KeyboardUtils.registerSoftInputChangedListener(this, height -> {
            if (!ActivityUtils.isActivityAlive(LiveRoomActivity.this)) return;

            LogUtils.eTag("EditDrawTextDialog", "键盘=" + height);
            // Both draw views get the keyboard height, whichever one is visible.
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


            // If a page or courseware switch happened during the stroke, the annotation is
            // re-tagged with the current key so it belongs to the page now shown. With a blank key
            // the annotation keeps its own key. It is sent as CMD8 either way.
            @Override
            public void onDrawViewTouchUp(Annotations annotations, boolean isSwitchPageOrCourse) {
                LogUtils.e("fixdrawview onTouchUp()  key=" + key + "  isswitchpageorcourse=" + isSwitchPageOrCourse);
                if (isSwitchPageOrCourse && !StringUtils.isTrimEmpty(key)) {
                    annotations.setDrawDataKey(key);
                }

                liveRoomPresenter.sendCMD8Message(annotations);


            }
        });
    }


    /**
     * Brings the screen back to its initial loading state. Chat, init progress and draw data are
     * cleared, and the swipe animation may play again.
     */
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

    private ThemeGridViewAdapter mThemeAdapter;

    @Override
    public void onThemeGet() {
        setTheme(liveRoomPresenter.getSelectedResourceId());
        LogUtils.i("主题皮肤初始化： " + liveRoomPresenter.getSelectedResourceId());
    }


    @Override
    public void onUseThemeSuccess(String resourceId) {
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

    /**
     * Returns true on a forced course list refresh or when there is no earlier courseware id.
     * Otherwise it compares the ids of lastCourseWare and currentCourseWare.
     */
    private boolean isNeedSwitchNewCourse() {
        if (liveRoomPresenter.isRefreshCourseList) {
            return true;
        } else if (lastCourseWare == null || lastCourseWare.getCoursewareId() == null) {
            return true;
        } else {
            return lastCourseWare.getCoursewareId().intValue() != currentCourseWare.getCoursewareId().intValue();
        }
    }

    /**
     * 当前的课件
     */
    private Courseware currentCourseWare;

    private Courseware lastCourseWare;

    @Override
    public Courseware getCurrentCourseWare() {
        return currentCourseWare;
    }

    /**
     * 加载课件
     */
    @Override
    public void loadCourseWare(CoursewareInfo coursewareInfo, Long courseId, CmdMessage9Content msg) {
        liveRoomPresenter.coursewareLoadStartTime = SystemClock.elapsedRealtime();
        // Missing info, list or course id, or an id of 0, shows the default image at 4:3 on the
        // whiteboard key "0,1". Init step 4 is still marked done so initialisation can finish.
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

            // Only a positive page number is passed to the snapshot manager.
            if (courseware.getCurrentPage() > 0) {
                UploadSnapshotManager.getInstance().setCoursewareCurrentPage(courseware.getCurrentPage());
            }
            //课件只有有效时才会赋值lastCourseWare
            lastCourseWare = currentCourseWare;
            final String type = courseware.getType();
            // With a signal, the page and total come from the message. Without one, they come from
            // the stored courseware.
            if (msg != null) {

                Map<String, Object> map = new HashMap<>();
                map.put("id", courseware.getCoursewareId());
                map.put("type", type);
                map.put("signalId", msg.getSignalId());
                map.put("signalType", "R");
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
                // A total of 0 leaves the shown total and the snapshot total unchanged. The
                // courseware itself still gets 0 on the next line.
                if (msg.getTotalPage() != 0) {
                    binding.includeItemPageTool.tvTotalPage.setText(String.valueOf(msg.getTotalPage()));
                    UploadSnapshotManager.getInstance().setCoursewareTotalPage(msg.getTotalPage());

                }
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
            // From here on, isNeedSwitchNewCourse compares the previous courseware with the new
            // one.
            currentCourseWare = courseware;
            if (type != null) {
                binding.courseDrawView.setVisibility(View.VISIBLE);
                // For every type except ppt, the snapshot step goes back to 1 and the third-party
                // id is cleared.
                if (!type.equals("ppt")) {
                    UploadSnapshotManager.getInstance().setCoursewareStep(1);
                    UploadSnapshotManager.getInstance().setCoursewareThirdId(null);
                }
                //切换课件隐藏全部工具:
                resetCourseWareVisible(type);
                // The unity fields are cleared on every load, whichever type follows.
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
                    // Whiteboard courseware loads at once, so the load and load-ok events are
                    // logged together. Duration is measured from coursewareLoadStartTime.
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
                // Leaving a cocos courseware for any other type sends the cocos view to page 1.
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

    private Map<String, List> drawDataMaps;

    private Map<String, List> drawLittleDataMaps;

    String key;

    @Override
    public void setLittleWhiteBoardViewState(int littleWhiteBoardViewState) {
        binding.littleWhiteBoardDrawView.setLittleWhiteBoardViewState(littleWhiteBoardViewState);
        LogUtils.eTag("EditDrawTextDialog", "hindsoftinput  setLittleWhiteBoardViewState=" + littleWhiteBoardViewState);
        if (littleWhiteBoardViewState == 0) {
            if (!liveRoomPresenter.videoWall) {
                LViewUtils.setViewVisiblity(binding.includeItemPageTool.pageToolView, View.VISIBLE);

            }
            LViewUtils.setViewVisiblity(binding.littleWhiteBoardDrawView, View.GONE);
            // The edit dialog of the board that stops being the active one is closed.
            binding.littleWhiteBoardDrawView.dismissEditDialog();

        } else if (littleWhiteBoardViewState == 1) {
            LViewUtils.setViewVisiblity(binding.littleWhiteBoardDrawView, View.VISIBLE);
            LViewUtils.setViewVisiblity(binding.includeItemPageTool.pageToolView, View.GONE);
            binding.courseDrawView.dismissEditDialog();

        }
    }


    private PlayerManager playerManager;

    /**
     * Switches the draw view to the page keyed "courseId,index". For example, courseId 0 and index
     * 1 give "0,1". The same key is read by onDrawViewTouchUp.
     */
    private void swithWhiteboard(long courseId, int index, boolean isLittleBoard) {
        if (isLittleBoard) {
            binding.littleWhiteBoardDrawView.switchDrawViewData();

            key = courseId + "," + index;

            // With no little-board map, setAnnotations is not called and the view keeps what
            // switchDrawViewData left.
            if (drawLittleDataMaps != null) {

                // On the little board, the annotations stored under "0,1" are drawn under every
                // page, followed by the page's own annotations.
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
                binding.littleWhiteBoardDrawView.setAnnotations(list);

            }


        } else {
            binding.courseDrawView.switchDrawViewData();

            key = courseId + "," + index;

            // A missing or null entry yields an empty list, so no annotations from the previous
            // page remain.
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

}
