/*
 * Hosts the step-by-step device check shown before joining a live room: a welcome page, then
 * network, camera, microphone and speaker pages in a flipper, and a result page. The activity is
 * the presenter's UI side. Clicks and detector callbacks are forwarded to the presenter, which
 * decides the step. The presenter calls back through showNext, showIndex and updateProgress to
 * move the flipper and the progress bar. Detection runs only after the welcome start button sets
 * detectStarted. From then on it is paused in onPause and restarted in onResume. The close button
 * and the result page's next-step buttons end the activity by resuming the live-room join.
 */
package com.lorlavio.liveroom.activity.detect;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.pm.PackageManager;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ConvertUtils;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.lorlavio.liveroom.LiveRoom;
import com.lorlavio.liveroom.R;
import com.lorlavio.liveroom.activity.detect.detector.CameraDetector;
import com.lorlavio.liveroom.activity.detect.detector.NetworkDetector;
import com.lorlavio.liveroom.activity.detect.detector.VoicePlayerDetector;
import com.lorlavio.liveroom.databinding.ActivityDeviceDetectBinding;
import com.lorlavio.liveroom.extension.DataEventCheckedListener;
import com.lorlavio.liveroom.extension.DataEventClickListener;
import com.lorlavio.liveroom.extension.DeduplicateClickListener;
import com.lorlavio.liveroom.extension.RoundOutlineProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;

public class DeviceDetectActivity extends AppCompatActivity implements IDeviceDetect.UI {
    private ActivityDeviceDetectBinding binding;
    private IDeviceDetect.Presenter presenter;

    /**
     * Buttons grouped by the action they trigger. HashSet lookup lets one click listener route any
     * of them with a single contains check.
     */
    private HashSet<View> passButtonList;
    private HashSet<View> unPassButtonList;
    private HashSet<View> lastStepButtonList;
    /**
     * Kept as a list because order matters: a tab's position is the index passed to
     * presenter.showIndex. Network is 0, camera 1, microphone 2, player 3 and result 4.
     */
    private ArrayList<View> tabList;
    private ProgressUI progressUI;

    /**
     * Both permissions must be granted before the microphone replay or the voice test starts
     * detection through the local tryStartDetect.
     */
    private static final String[] REQUIRED_PERMISSIONS = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
    };

    /**
     * Spins the voice guide circle while a test sound plays. It is created at the end of initView
     * and cancelled in onPlayCompleted.
     */
    private ObjectAnimator mVoiceAnimator;

    /**
     * Matched in onRequestPermissionsResult to tell this activity's permission request apart from
     * others.
     */
    private static final int REQUEST_CODE_PERMISSIONS = 1001;
    /**
     * Set only by the welcome start button, so onResume does not start detection while the welcome
     * page is still shown.
     */
    private boolean detectStarted;

    /**
     * Voice test state. -2 means the test was never started, -1 means a sound was started and no
     * answer has been chosen yet, and 0 to 2 is the option picked. onClickVoiceIndex accepts an
     * answer only at -1.
     */
    private int clickVoiceIndex = -2;
    /**
     * Shared by every button. The first if-chain handles the grouped buttons and the second
     * handles single views, and both chains are checked on each click.
     */
    private final DeduplicateClickListener onClickListener = new DataEventClickListener() {
        @Override
        public void onValidClick(View view) {
            if (passButtonList.contains(view)) {
                presenter.nextStep();
            } else if (unPassButtonList.contains(view)) {
                presenter.setPassed(false);
            } else if (lastStepButtonList.contains(view)) {
                presenter.lastStep();
            } else if (tabList.contains(view)) {
                // The tab's list position becomes the page index, e.g. tapping the microphone icon
                // calls showIndex(2).
                presenter.showIndex(tabList.indexOf(view));
            }

            if (view == binding.microphoneLayout.replay) {
                // replay microphone
                tryStartDetect();
            } else if (view == binding.networkLayout.replay) {
                // replay network
                presenter.restartCurrent();
            } else if (view == binding.resultLayoutNew.nextStep || view == binding.resultLayoutNew.nextStepCenter){
                // Leaves the check and continues joining the room.
                goLiveRoom();
            } else if (view == binding.resultLayoutNew.tvFinish || view == binding.resultLayoutNew.tvFinishCenter) {
                //完成
                finish();
            } else if (view == binding.voiceLayout.nextStep) {
                //点击下一步
                if (clickVoiceIndex!=-1){
                    // Blocks moving on while a sound is playing and unanswered (-1). The untouched
                    // state -2 still lets the user skip ahead.
                    presenter.nextStep();
                }
            } else if (view == binding.welcomeLayout.start) {
                // Recorded before starting, so a later onResume also restarts detection.
                detectStarted = true;
                binding.mainLayout.setVisibility(View.VISIBLE);
                binding.welcomeLayout.getRoot().setVisibility(View.GONE);

                // 开始设备检测
                presenter.tryStartDetect();
            } else if (view == binding.voiceLayout.voiceContainer) {
                //启动语音检测
                binding.voiceLayout.voiceGuideAnim.setVisibility(View.INVISIBLE);
                // Rotation runs until onPlayCompleted cancels it.
                mVoiceAnimator.start();
                binding.voiceLayout.ivVoiceGuideBg.setImageResource(R.mipmap.voice_detect_guide_gray_bg);
                // Opens the answer window that onClickVoiceIndex waits for.
                clickVoiceIndex = -1;
                onVoiceInitUI(false);
                // Goes through the permission check first. Without permission it asks for it, and
                // the result handler then starts detection.
                tryStartDetect();
                binding.voiceLayout.nextStep.setBackgroundResource(R.drawable.bg_device_detect_gray_button);
            } else if (view == binding.close) {
                goLiveRoom();
            } else if (view == binding.ivDeviceBack) {
                finish( );
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // If inflating the layout throws, the check is skipped: the join continues and onCreate
        // returns before any presenter or views exist.
        try {
            super.onCreate(savedInstanceState);
            binding = ActivityDeviceDetectBinding.inflate(getLayoutInflater());
            setContentView(binding.getRoot());
        } catch (Exception e) {
            goLiveRoom();
            return;
        }
        // Keeps the activity open when the user taps outside it, in case it is shown as a
        // dialog-style window.
        setFinishOnTouchOutside(false);

        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        if (isTablet) {
            setupWindowSize();
        }

        // Detectors are registered by slot number. Network (0) and camera (1) line up with the tab
        // indices, and the voice player sits at slot 3.
        presenter = new DeviceDetectPresenter(this, getApplicationContext());
        presenter.setDetector(0, new NetworkDetector(this));
        presenter.setDetector(1, new CameraDetector(this, binding.cameraLayout.cameraPreview));
        presenter.setDetector(3, new VoicePlayerDetector(getApplicationContext(), this));
        // The presenter is added as a lifecycle observer, so it receives this activity's lifecycle
        // events.
        getLifecycle().addObserver(presenter);
        // Must run after the presenter exists, because ProgressUI and the click handlers call it.
        initView();
    }

    private void setupWindowSize() {
        // 获取当前窗口管理器
        WindowManager windowManager = getWindowManager();

        // 创建一个DisplayMetrics对象来存储设备的显示信息
        DisplayMetrics displayMetrics = new DisplayMetrics();

        // 获取设备的显示信息并存储到DisplayMetrics中
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Resumes detection only once the user has left the welcome page.
        if (detectStarted) {
            presenter.tryStartDetect();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs on every pause, whether or not detection was ever started.
        presenter.pauseDetect();
    }

    private void initView() {
        // 隐藏导航栏
        ImmersionBar.with(this)
                .hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
                .init();

        // Receives the same presenter and binding, and is driven through updateProgress.
        progressUI = new ProgressUI(getApplicationContext(), presenter, binding);

        binding.cameraLayout.checkbox.setOnCheckedChangeListener(new DataEventCheckedListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                super.onCheckedChanged(buttonView, isChecked);
                // An unchecked box turns the preview container 180 degrees around the Y axis,
                // which flips it left to right. A checked box shows it as is.
                binding.cameraLayout.cameraContainer.setRotationY(isChecked ? 0.0f : 180.0f);
                binding.cameraLayout.checkboxIcon.setImageResource(isChecked ? R.mipmap.ic_device_detect_checked : R.mipmap.ic_device_detect_unchecked);
            }
        });

        binding.voiceLayout.llDog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Options 0, 1 and 2 (dog, bird, music) match the index cases handled in
                // onClickVoiceIndex.
                presenter.getDetector(3).setSelectIndex(0);
            }
        });

        binding.voiceLayout.llBird.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.getDetector(3).setSelectIndex(1);
            }
        });

        binding.voiceLayout.llMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.getDetector(3).setSelectIndex(2);
            }
        });

        {
            // Starts the guide drawable's own animation once, if that drawable supports it.
            Drawable drawable = binding.voiceLayout.voiceGuideAnim.getDrawable();
            if (drawable instanceof Animatable) {
                ((Animatable) drawable).start();
            }
        }

        // The 10 dp radius is converted to pixels and the preview is clipped to the outline this
        // provider supplies.
        RoundOutlineProvider roundOutlineProvider = new RoundOutlineProvider(ConvertUtils.dp2px(10));
        binding.cameraLayout.cameraPreview.setOutlineProvider(roundOutlineProvider);
        binding.cameraLayout.cameraPreview.setClipToOutline(true);

        // Built after the binding exists, since the sets hold the bound view objects that the
        // click handler compares by identity.
        passButtonList = new HashSet<>(Arrays.asList(binding.cameraLayout.pass, binding.microphoneLayout.pass,binding.networkLayout.pass));
        unPassButtonList = new HashSet<>(Arrays.asList(binding.microphoneLayout.continueUnPass,binding.networkLayout.continueUnPass));
        lastStepButtonList = new HashSet<>(Arrays.asList(binding.cameraLayout.lastStep, binding.voiceLayout.lastStep, binding.microphoneLayout.lastStep,binding.resultLayoutNew.lastStep));
        tabList = new ArrayList<>(Arrays.asList(binding.progressLayout.networkIcon,binding.progressLayout.cameraIcon,binding.progressLayout.microphoneIcon,binding.progressLayout.playerIcon,binding.progressLayout.resultIcon));
        for (View view : passButtonList) {
            view.setOnClickListener(onClickListener);
        }
        for (View view : unPassButtonList) {
            view.setOnClickListener(onClickListener);
        }
        for (View view : lastStepButtonList) {
            view.setOnClickListener(onClickListener);
        }
        for (View view : tabList) {
            view.setOnClickListener(onClickListener);
        }
        binding.voiceLayout.nextStep.setOnClickListener(onClickListener);
        binding.microphoneLayout.replay.setOnClickListener(onClickListener);
        binding.networkLayout.replay.setOnClickListener(onClickListener);
        binding.resultLayoutNew.tvFinish.setOnClickListener(onClickListener);
        binding.resultLayoutNew.tvFinishCenter.setOnClickListener(onClickListener);
        binding.resultLayoutNew.nextStep.setOnClickListener(onClickListener);
        binding.resultLayoutNew.nextStepCenter.setOnClickListener(onClickListener);
        binding.welcomeLayout.start.setOnClickListener(onClickListener);
        binding.voiceLayout.voiceContainer.setOnClickListener(onClickListener);
        binding.close.setOnClickListener(onClickListener);
        binding.ivDeviceBack.setOnClickListener(onClickListener);

        // Turns the circle 0 to 360 degrees once per second and repeats with no limit.
        mVoiceAnimator = ObjectAnimator.ofFloat(binding.voiceLayout.ivVoiceGuideCircleBg, "rotation", 0, 360);
        mVoiceAnimator.setDuration(1000);
        mVoiceAnimator.setRepeatCount(ObjectAnimator.INFINITE);
    }

    /**
     * Returns false at the first permission not granted, so both must be granted to return true.
     */
    private boolean checkPermission() {
        for (String permission : REQUIRED_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_PERMISSIONS:
                // grantResults are not read here. The presenter's tryStartDetect is called once
                // the request finishes, whatever the answer.
                presenter.tryStartDetect();
                break;
        }
    }

    @Override
    public void showNext() {
        // ViewFlipper.showNext would wrap from the last page back to the first, so the call is
        // ignored on the last page.
        if (binding.flipper.getDisplayedChild() >= binding.flipper.getChildCount() - 1) {
            return;
        }

        // Slide animations are set again on each call because showIndex clears them.
        binding.flipper.setInAnimation(this, R.anim.slide_in_right);
        binding.flipper.setOutAnimation(this, R.anim.slide_out_left);
        binding.flipper.showNext();
    }

    @Override
    public void showIndex(int index) {
        // Clearing the animations makes a direct jump switch pages instantly.
        binding.flipper.setInAnimation(null);
        binding.flipper.setOutAnimation(null);
        binding.flipper.setDisplayedChild(index);
    }

    @Override
    public void updateProgress(int index, int subIndex, boolean pass) {
        progressUI.update(index, subIndex, pass);
    }

    @Override
    public void showToast(String msg) {
        // A null or empty message shows nothing.
        if (TextUtils.isEmpty(msg)) return;
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showLoading() {
        WaitDialog.show("");
    }

    @Override
    public void hideLoading() {
        WaitDialog.dismiss();
    }

    @Override
    public void onCameraRatioChanged(int width, int height) {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) binding.cameraLayout.cameraContainer.getLayoutParams();
        // Locks the preview to the camera's aspect. For example, 1280 and 720 give the ratio
        // "1280:720", which is 16:9.
        params.dimensionRatio = width + ":" + height;
        binding.cameraLayout.cameraContainer.setLayoutParams(params);

        // Reported as "1280*720" in the same example.
        presenter.updateParam("cameraResolution", width + "*" + height);
    }

    @Override
    public void onSizeChanged(int width, int height) {
    }

    private void goLiveRoom() {
        // Resumes the join through the LiveRoom singleton and then closes this screen.
        LiveRoom.getInstance().continueJoinRoom();
        finish();
    }

    private void tryStartDetect() {
        // Used by the microphone replay and the voice test. The welcome start and onResume call
        // the presenter directly instead.
        if (checkPermission()) {
            presenter.tryStartDetect();
        } else {
            ActivityCompat.requestPermissions(this, REQUIRED_PERMISSIONS, REQUEST_CODE_PERMISSIONS);
        }
    }

    @Override
    public void onListenVoice(int listenVolume) {
        // Clamps the volume to the range 0 to 120, e.g. 150 becomes 120 and -5 becomes 0.
        int progress = Math.max(0, Math.min(listenVolume, 120));
        binding.microphoneLayout.microphoneProgress.setProgress(progress);
    }

    @Override
    public void onClickVoiceIndex(int index, boolean pass) {
        // Only the first answer after a sound starts counts. Later taps, or taps before any sound,
        // change nothing.
        if (clickVoiceIndex != -1) return;
        clickVoiceIndex = index;

        // The result is recorded with the presenter before the UI is restyled.
        presenter.setDetectPassed(pass);

        // Turns the next-step button back from gray to active, which is also the only change for
        // an index outside 0 to 2.
        binding.voiceLayout.nextStep.setBackgroundResource(R.drawable.bg_device_detect_button);
        switch (index) {
            case 0:
                // The chosen option is styled green (passed) or red (failed), and the other two
                // are reset to neutral.
                binding.voiceLayout.ivCheckboxDog.setVisibility(View.VISIBLE);
                if (pass) {
                    binding.voiceLayout.llDog.setBackgroundResource(R.drawable.voice_rec_green_bg);
                    binding.voiceLayout.ivCheckboxDog.setImageResource(R.mipmap.icon_device_voice_success);
                    binding.voiceLayout.checkboxDog.setTextColor(getColor(R.color.color_34C5D7));
                } else {
                    binding.voiceLayout.llDog.setBackgroundResource(R.drawable.voice_rec_red_bg);
                    binding.voiceLayout.ivCheckboxDog.setImageResource(R.mipmap.icon_device_voice_error);
                    binding.voiceLayout.checkboxDog.setTextColor(getColor(R.color.color_FF3335));
                }
                binding.voiceLayout.checkboxBird.setTextColor(getColor(R.color.color_5D6CFB));
                binding.voiceLayout.checkboxMusic.setTextColor(getColor(R.color.color_5D6CFB));

                binding.voiceLayout.llBird.setBackgroundResource(R.drawable.voice_rec_bg);
                binding.voiceLayout.llMusic.setBackgroundResource(R.drawable.voice_rec_bg);

                binding.voiceLayout.ivCheckboxBird.setVisibility(View.INVISIBLE);
                binding.voiceLayout.ivCheckboxMusic.setVisibility(View.INVISIBLE);
                break;
            case 1:
                binding.voiceLayout.ivCheckboxBird.setVisibility(View.VISIBLE);
                if (pass) {
                    binding.voiceLayout.llBird.setBackgroundResource(R.drawable.voice_rec_green_bg);
                    binding.voiceLayout.ivCheckboxBird.setImageResource(R.mipmap.icon_device_voice_success);
                    binding.voiceLayout.checkboxBird.setTextColor(getColor(R.color.color_34C5D7));
                } else {
                    binding.voiceLayout.llBird.setBackgroundResource(R.drawable.voice_rec_red_bg);
                    binding.voiceLayout.ivCheckboxBird.setImageResource(R.mipmap.icon_device_voice_error);
                    binding.voiceLayout.checkboxBird.setTextColor(getColor(R.color.color_FF3335));
                }
                binding.voiceLayout.checkboxDog.setTextColor(getColor(R.color.color_5D6CFB));
                binding.voiceLayout.checkboxMusic.setTextColor(getColor(R.color.color_5D6CFB));

                binding.voiceLayout.llDog.setBackgroundResource(R.drawable.voice_rec_bg);
                binding.voiceLayout.llMusic.setBackgroundResource(R.drawable.voice_rec_bg);

                binding.voiceLayout.ivCheckboxDog.setVisibility(View.INVISIBLE);
                binding.voiceLayout.ivCheckboxMusic.setVisibility(View.INVISIBLE);
                break;
            case 2:
                binding.voiceLayout.ivCheckboxMusic.setVisibility(View.VISIBLE);
                if (pass) {
                    binding.voiceLayout.llMusic.setBackgroundResource(R.drawable.voice_rec_green_bg);
                    binding.voiceLayout.ivCheckboxMusic.setImageResource(R.mipmap.icon_device_voice_success);
                    binding.voiceLayout.checkboxMusic.setTextColor(getColor(R.color.color_34C5D7));
                } else {
                    binding.voiceLayout.llMusic.setBackgroundResource(R.drawable.voice_rec_red_bg);
                    binding.voiceLayout.ivCheckboxMusic.setImageResource(R.mipmap.icon_device_voice_error);
                    binding.voiceLayout.checkboxMusic.setTextColor(getColor(R.color.color_FF3335));
                }
                binding.voiceLayout.checkboxBird.setTextColor(getColor(R.color.color_5D6CFB));
                binding.voiceLayout.checkboxDog.setTextColor(getColor(R.color.color_5D6CFB));

                binding.voiceLayout.llBird.setBackgroundResource(R.drawable.voice_rec_bg);
                binding.voiceLayout.llDog.setBackgroundResource(R.drawable.voice_rec_bg);

                binding.voiceLayout.ivCheckboxBird.setVisibility(View.INVISIBLE);
                binding.voiceLayout.ivCheckboxDog.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPlayCompleted() {
        // Stops the spinning circle and restores the background that was switched to gray when the
        // sound started.
        mVoiceAnimator.cancel();
        binding.voiceLayout.ivVoiceGuideBg.setImageResource(R.mipmap.voice_detect_guide_bg);
    }

    @Override
    public void onVoiceInitUI(boolean showAnim) {
        // Also clears any earlier answer styling, so a replay starts from three neutral options.
        if (showAnim) {
            binding.voiceLayout.voiceGuideAnim.setVisibility(View.VISIBLE);
        } else {
            binding.voiceLayout.voiceGuideAnim.setVisibility(View.GONE);
        }
        binding.voiceLayout.checkboxBird.setTextColor(getColor(R.color.color_5D6CFB));
        binding.voiceLayout.checkboxMusic.setTextColor(getColor(R.color.color_5D6CFB));
        binding.voiceLayout.checkboxDog.setTextColor(getColor(R.color.color_5D6CFB));

        binding.voiceLayout.llBird.setBackgroundResource(R.drawable.voice_rec_bg);
        binding.voiceLayout.llMusic.setBackgroundResource(R.drawable.voice_rec_bg);
        binding.voiceLayout.llDog.setBackgroundResource(R.drawable.voice_rec_bg);

        binding.voiceLayout.ivCheckboxBird.setVisibility(View.INVISIBLE);
        binding.voiceLayout.ivCheckboxMusic.setVisibility(View.INVISIBLE);
        binding.voiceLayout.ivCheckboxDog.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onDetectSuccess() {
        presenter.setDetectPassed(true);
    }

    @Override
    public void onDetectFailure() {
        presenter.setDetectPassed(false);
    }

    @Override
    public void onProgress(int progress) {
        // Shows the number with a percent sign, e.g. 42 becomes "42%".
        binding.networkLayout.progressText.setText(String.format(Locale.CHINA, "%d%%", progress));
        binding.networkLayout.networkProgress.setProgress(progress);
    }

    @Override
    public void onNetworkError() {
        presenter.onNetworkError();
    }

    @Override
    public void onReport(String key, Object str) {
        // Report values are passed on unchanged under the detector's key.
        presenter.updateParam(key, str);
    }
}
