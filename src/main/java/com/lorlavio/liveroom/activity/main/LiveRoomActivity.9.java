package com.lorlavio.liveroom.activity.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lorlavio.android.core.task.ConditionalTask;
import com.lorlavio.android.courseware.config.CoursewareType;
import com.lorlavio.android.datatrack.DataTracker;
import com.lorlavio.liveroom.LiveRoom;
import com.lorlavio.liveroom.R;
import com.lorlavio.liveroom.activity.main.init.InitHelper;
import com.lorlavio.liveroom.activity.main.init.ProgressAdapter;
import com.lorlavio.liveroom.activity.main.init.ProgressItem;
import com.lorlavio.liveroom.adapter.VideoListAdapter;
import com.lorlavio.liveroom.databinding.ActivityLiveroomBinding;
import com.lorlavio.liveroom.glide.GlideApp;
import com.lorlavio.liveroom.manager.UploadSnapshotManager;
import com.lorlavio.liveroom.utils.LiveRoomUtils;
import com.lorlavio.liveroom.view.TimerView;
import com.lorlavio.liveroom.view.VideoViewContext;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Live classroom screen: shows init progress and error dialogs, the video list, medals, the video
 * wall and room-ticket dialogs, and passes user actions to LiveRoomPresenter.
 */
public class LiveRoomActivity extends AppCompatActivity implements LiveRoomContract.View, TimerView.KeyTimePointCallback {
    ActivityLiveroomBinding binding;


    private final ProgressAdapter progressAdapter = new ProgressAdapter();

    private GridLayoutManager gridLayoutManager;
    private VideoHelper videoHelper;
    VideoListAdapter videoListAdapter;

    private AlertDialog initProcessDialog;
    private boolean showedSwipeAnimation;
    private boolean mOnInitFinish = false;
    private long switchLayoutTime;




    @Override
    public Activity getActivity() {
        return this;
    }



    @Override
    public boolean isDestroyedOrFinishing() {
        return isFinishing() || isDestroyed();
    }

    private final Runnable hideTitleBar;



    @Override
    public void updateVideoShot(boolean isStuBack, String videoUrl) {
        // The shot view is shown only while isStuBack is true, with 10 dp rounded corners.
        binding.courseDrawView.getVideoShotView().setVisibility(isStuBack?View.VISIBLE:View.GONE);
        if(isStuBack){
            GlideApp.with(LiveRoomActivity.this).load(
                    videoUrl
            ).transform(new RoundedCorners(SizeUtils.dp2px(10))).into(binding.courseDrawView.getVideoShotView());
        }
    }

    private void submitVideoList(List<VideoViewContext> list) {
        if (LiveRoom.getInstance().isStudentsInvisible()) {
            videoListAdapter.submitList(list);
            // Waits 500 ms so the grid has laid out the submitted list before its visible
            // positions are read.
            binding.rvVideo.postDelayed(() -> {
                // Set by showSwipeAnimation, so the hint plays at most once per activity instance.
                if (showedSwipeAnimation == true) {
                    return;
                }
                int lastVisibleItemPosition = gridLayoutManager.findLastCompletelyVisibleItemPosition();
                if (lastVisibleItemPosition == -1 || lastVisibleItemPosition == gridLayoutManager.getItemCount() - 1) {// 全都可见就别显示了，浪费用户的时间
                    return;
                }
                // The hint is handed to the presenter's condition bus under "init_process" instead
                // of being played directly.
                liveRoomPresenter.conditionBus.submit("init_process", new ConditionalTask(1) {
                    @Override
                    public void call(Map<Integer, Object> map) {
                        showSwipeAnimation();
                    }
                });
            }, 500);
        } else {
            // Outside invisible-student mode the list is capped, e.g. a threshold of 4 with 6
            // items submits only the first 4; shorter lists pass through whole.
            int threshold = getVideLoopThreshold();
            videoListAdapter.submitList(list.size() > threshold ? list.subList(0, threshold) : list);
        }
    }

    /**
     * Values other than 1 and 2 leave the rush-answer views unchanged.
     */
    public void dealWithRushAnswerResultState(int currentResultState) {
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
        super.finish();
        // Data gathering stops on every finish of this screen.
        DataTracker.stopGather();
    }

    @Override
    public void showVideoWallImage(String image, Runnable onImageLoaded) {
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
                        // onImageLoaded runs once the image is on screen; the overlay hides itself
                        // 3 s later.
                        binding.videoWallImage.postDelayed(() -> binding.layoutVideoWall.setVisibility(View.GONE), 3000);
                    }

                    @Override
                    protected void onResourceCleared(@Nullable Drawable placeholder) {

                    }
                });
    }

    @Override
    public void updateVideoWallState() {
        binding.videoWallTitle.setVisibility(liveRoomPresenter.videoWall ? View.VISIBLE : View.GONE);
        if (liveRoomPresenter.videoWall) {
            binding.whiteBoardVideo.setBackgroundResource(R.drawable.bg_video_wall);
        } else {
            binding.whiteBoardVideo.setBackgroundColor(Color.TRANSPARENT);
        }
        // The page tool is hidden while the video wall is on.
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
        // Checked before posting, and the UI work is posted because this may be called off the
        // main thread.
        if (isDestroyedOrFinishing()) return;
        runOnUiThread(() -> {
            progressAdapter.submitList(list);
            // Animates only for non-zero progress, so a reset to 0 jumps back at once.
            binding.initProgress.setProgress(progress, progress != 0);
            // Multiplying before dividing keeps the integer percentage, e.g. progress 30 of max 60
            // gives 50; dividing first would give 0.
            binding.initLoading.setText(getString(R.string.init_process_loading_text, progress * 100 / binding.initProgress.getMax()));
        });
    }

    private void dismissInitProcessDialog() {
        if (initProcessDialog == null) {
            return;
        }
        initProcessDialog.dismiss();
    }

    private boolean mOnInitWithError = false;

    @Override
    public void onInitFinish(boolean isError) {
        if (isDestroyedOrFinishing()) return;
        this.mOnInitWithError = isError;
        LogUtils.i("teacherLateDebug: progress mOnInitWithError" + mOnInitWithError);
        // The old dialog is dismissed before the error dialog is requested, because
        // showInitErrorDialog returns early while one is still showing.
        dismissInitProcessDialog();
        if (isError == true) {
            showInitErrorDialog(7, 0);
            binding.initLayout.postDelayed(this::dismissInitProcessDialog, 3000);
        }
        // Clears the step list since the init layout is hidden below.
        progressAdapter.submitList(null);
        binding.initLayout.setVisibility(View.GONE);
        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        // The guide plays only on the first finished init on a phone and the flag is stored right
        // after, so later entries skip it.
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
        // Auto-hiding the title bar starts only on phone entries after the guide has been seen; on
        // the first entry the guide stays up instead.
        if (isTablet == false && showed == true) {
            binding.includeLayoutTileBar.titleBarLayout.postDelayed(hideTitleBar, 3000);
        }
        // Marked finished before the presenter follow-up requests are sent.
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
            // Only one init dialog at a time; an error reported while one is showing is dropped
            // rather than queued.
            if (initProcessDialog != null && initProcessDialog.isShowing()) return;
            initProcessDialog = InitHelper.createDialog(LiveRoomActivity.this, type, (dialog, which) -> {
                dialog.dismiss();
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // Retry rejoins only while the init processor is unfinished; once it has
                    // finished, the positive button just closes the dialog.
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
            // When createDialog returns null for a type, nothing is shown and initProcessDialog
            // stays null.
            if (initProcessDialog == null) return;
            // FLAG_NOT_FOCUSABLE keeps key and input focus in the room window behind, and it also
            // lets touches outside the dialog reach that window, so the class stays usable while
            // the error is shown.
            initProcessDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            initProcessDialog.show();
        });
    }

    private LiveRoomPresenter liveRoomPresenter;

    @Override
    public void updateStudentMedal() {
        VideoViewContext videoViewContext = liveRoomPresenter.getVideoViewContextByUserId(LiveRoom.getInstance().getUserId());
        if (videoViewContext == null) return;
        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        // Medals show only on tablets, in rooms whose type is not 0, in invisible-student mode,
        // and while the own platform state is not 1.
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
        // The bottom star and praise counters exist only on tablets in invisible-student mode.
        if (LiveRoom.getInstance().isStudentsInvisible() && getResources().getBoolean(R.bool.isTablet)) {
            binding.layoutStarBottom.setVisibility(View.VISIBLE);
            binding.layoutPraiseBottom.setVisibility(View.VISIBLE);
        } else {
            binding.layoutStarBottom.setVisibility(View.GONE);
            binding.layoutPraiseBottom.setVisibility(View.GONE);
        }
    }

    private void showSwipeAnimation() {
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
        // LinkedHashSet drops duplicates while keeping order: current items first, then online,
        // then offline, and an equal item keeps its earliest position.
        Set<VideoViewContext> videoViewContexts = new LinkedHashSet<>();
        videoViewContexts.addAll(videoListAdapter.getCurrentList());
        videoViewContexts.addAll(onlineList);
        videoViewContexts.addAll(offlineList);
        submitVideoList(new ArrayList<>(videoViewContexts));
    }

    @Override
    public void updateVideoSize() {
        // Time of the last layout switch, taken from the monotonic clock.
        switchLayoutTime = SystemClock.elapsedRealtime();
        updateLayoutManager();
        updateStudentViewBox();
        updateStudentMedal();
        videoHelper.setupVideoBoxSize();
        // The list is rebuilt 500 ms after the size change, then scrolled to the top 50 ms later,
        // once the new list has been applied.
        binding.rvVideo.postDelayed(() -> {
            // turnList starts empty for every layout switch.
            turnList.clear();
            updateVideoList();
            binding.rvVideo.postDelayed(() -> {
                binding.rvVideo.scrollToPosition(0);
            }, 50);
        }, 500);
    }

    private final List<VideoViewContext> turnList = new ArrayList<>();
    private final ArrayDeque<VideoViewContext> onlineList = new ArrayDeque<>();
    private final List<VideoViewContext> offlineList = new ArrayList<>();

    @Override
    public void updateVideoItem(VideoViewContext videoViewContext) {
        videoListAdapter.updateItem(videoViewContext);
        // Only the own tile drives the bottom counters.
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
        btn_refresh.setOnClickListener((x) -> {
            dialog.dismiss();
            // The ticket key is stored before the refresh and rejoin are started.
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

        btn_refresh.setOnClickListener((x) -> {
            dialog.dismiss();
            // 1 reports the problem as resolved, 2 as unresolved.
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
