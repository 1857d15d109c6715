/*
 * Runs a step-by-step device check before a live class: the user picks a language, then the
 * network is tested, then the camera and microphone. After that the screen either joins the live
 * room or just closes. The activity is the view side of TXDeviceDetectPresenter, which is built in
 * onCreate and watches the lifecycle; it reports back through the TXUI methods with network
 * progress and quality, volume, camera ratio and whether the AI is speaking. The activity sends
 * numeric control codes and parameters back through the presenter. The current stage lives in
 * detectProcess, which the shared Next button and the label timer read. Timed steps go through two
 * countdown helpers that hold back their callbacks while canExecuteNext says the AI is busy.
 */
package com.lorlavio.liveroom.activity.detect;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.blankj.utilcode.util.ConvertUtils;
import com.bumptech.glide.Glide;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.lorlavio.android.datatrack.DataTracker;
import com.lorlavio.liveroom.LiveRoom;
import com.lorlavio.liveroom.R;
import com.lorlavio.liveroom.activity.detect.detector.TXCameraDetector;
import com.lorlavio.liveroom.activity.main.RobotChatAdapter;
import com.lorlavio.liveroom.bean.LanguageBean;
import com.lorlavio.liveroom.consts.Constant;
import com.lorlavio.liveroom.databinding.ActivityAiDeviceDetectBinding;
import com.lorlavio.liveroom.extension.DataEventCheckedListener;
import com.lorlavio.liveroom.extension.DataEventClickListener;
import com.lorlavio.liveroom.extension.RoundOutlineProvider;
import com.lorlavio.liveroom.http.bean.PPDetectRoomResponse;
import com.lorlavio.liveroom.utils.LocaleHelper;
import com.lorlavio.liveroom.utils.TXRequestCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TXDeviceDetectActivity extends AppCompatActivity implements TXIDeviceDetect.TXUI {
    private static final String TAG = "TXDeviceDetectActivity";
    /**
     * Matched in onRequestPermissionsResult, which retries detection for this code whatever the
     * grant results are.
     */
    private static final int REQUEST_CODE_PERMISSIONS = 1001;
    private static final String[] REQUIRED_PERMISSIONS = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
    };

    /**
     * One binding for the whole screen; stages are switched by showing and hiding its sub-layouts
     * (languageSelect, welcomeLayout, networkLayout, hardwareLayout, detectAssist,
     * detectAssistOption, detectShowCase).
     */
    private ActivityAiDeviceDetectBinding binding;
    private GridView languageGridView;
    private ListView robotWordListView;
    /**
     * Backed by chatRecords, so showChatRecord only has to append to that list and notify.
     */
    private RobotChatAdapter robotChatAdapter;
    private TXIDeviceDetect.TXPresenter presenter;
    /**
     * Holds at most one player from playAnimateCaptureCase, released there before it is replaced
     * and in onDestroy.
     */
    private MediaPlayer mediaPlayer;

    /**
     * Set when a camera result timer fires; once the mic step is done, onCamaraAndMicPhoneFinish
     * checks isMicPhoneDetected first, so this flag staying true does not repeat the camera
     * branch.
     */
    private boolean isCameraDetected = false;
    /**
     * Guards the mic step so that only the first of several overlapping volume timers completes
     * it.
     */
    private boolean isMicPhoneDetected = false;
    /**
     * Stays false until the camera step has played its greeting, so volume readings before that
     * start no mic timers.
     */
    private boolean isBeginMicPhoneDetected = false;
    /**
     * Once true, the automatic language prompts scheduled in waitAiFinishAndCountDown do nothing
     * when they fire.
     */
    private boolean didChooseLanguage = false;
    /**
     * Only the Next-button label timer is kept here, so at most one such timer runs and
     * cancelCountDown can stop it.
     */
    private CountDownTimer countDownTimer;
    /**
     * Replaced by the intent's languageConfig in handleIntent, which runs before initView hands
     * this list reference to the grid adapter.
     */
    private List<LanguageBean> languages = new ArrayList<>();
    private List<String> chatRecords = new ArrayList<>();
    /**
     * Moves from the language stage to network in onShowNetWorkProcess, to hardware in
     * onNetWorkDetectedNext, and to finish in onCamaraAndMicPhoneNext.
     */
    private int detectProcess = Constant.DETECT_PROCESS_LANGUAGE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // If inflating or setting the layout throws, the check is skipped: goLiveRoom continues
        // the join and closes, and the return keeps the rest of onCreate away from a null binding.
        try {
            super.onCreate(savedInstanceState);
            binding = ActivityAiDeviceDetectBinding.inflate(getLayoutInflater());
            setContentView(binding.getRoot());
        } catch (Exception e) {
            goLiveRoom();
            return;
        }
        setFinishOnTouchOutside(false);
        // Window sizing is applied only when the tablet resource flag is set.
        if (getResources().getBoolean(R.bool.isTablet)) {
            setupWindowSize();
        }

        // The presenter gets this activity as its UI and the application context; as a lifecycle
        // observer it receives this screen's lifecycle events.
        presenter = new TXDeviceDetectPresenter(this, getApplicationContext());
        getLifecycle().addObserver(presenter);
        // Must come before initView, because the language adapter is built over the list that
        // handleIntent assigns.
        handleIntent();
        initView();
        // Starts the chain onTXEduRoom, then initRoomInfo (onTXTRTCEduRoom), then
        // sendStartAIConversationRequest. On failure nothing happens and the screen waits on
        // language choice.
        presenter.onTXEduRoom(new TXRequestCallback() {
            @Override
            public void onSuccess() {
                initRoomInfo(LiveRoom.getInstance().getRoomId());
            }

            @Override
            public void onFailure() {
            }
        });
        // Paired with stopGather in the finish override, so gathering ends on every path that
        // closes this screen.
        DataTracker.startGather();
    }

    @Override
    public void finish() {
        // Every exit path (back button, goLiveRoom, final step) goes through here, so stopping the
        // tracker in this method covers all of them.
        super.finish();
        DataTracker.stopGather();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the last player created by playAnimateCaptureCase.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void handleIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // The bean's fields are read at once, so the extra is expected whenever an intent
            // exists. Its languageConfig feeds the grid, and the whole bean is stored on the
            // LiveRoom singleton.
            PPDetectRoomResponse bean = (PPDetectRoomResponse) intent.getSerializableExtra("detect_ai_room_info");
            languages = bean.languageConfig;
            LiveRoom.getInstance().setPpDetectRoomResponse(bean);
        }
    }

    private void setupWindowSize() {
        WindowManager windowManager = getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Detection is paused on every pause of this screen.
        presenter.pauseDetect();
    }

    private void initView() {
        robotWordListView = findViewById(R.id.lv_robot_chat_record);
        robotChatAdapter = new RobotChatAdapter(this, chatRecords);
        robotWordListView.setAdapter(robotChatAdapter);

        languageGridView = findViewById(R.id.language_select_grid);
        languageGridView.setChoiceMode(GridView.CHOICE_MODE_SINGLE);

        // The default ArrayAdapter would show each item's toString. This override sets the row
        // text to item.name and keeps the rest of the recycled view.
        ArrayAdapter<LanguageBean> adapter = new ArrayAdapter<LanguageBean>(this, R.layout.widget_ai_language_item, R.id.grid_item_text, languages) {
            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                LanguageBean item = getItem(position);
                View view = super.getView(position, convertView, parent);
                TextView textView = view.findViewById(R.id.grid_item_text);
                textView.setText(item.name);
                return view;
            }
        };
        // A tap logs success for the language step and starts onLanguageSelected; single-choice
        // mode keeps the tapped cell selected.
        languageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LanguageBean item = adapter.getItem(position);
                reportEvent("finish_language_result", 1);
                onLanguageSelected(item);
            }
        });
        languageGridView.setAdapter(adapter);

        // Rotation 0 when checked and 180 around Y when unchecked flips the camera preview
        // horizontally. The super call keeps the base listener's own handling.
        binding.hardwareLayout.checkbox.setOnCheckedChangeListener(new DataEventCheckedListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                super.onCheckedChanged(buttonView, isChecked);
                binding.hardwareLayout.cameraContainer.setRotationY(isChecked ? 0f : 180f);
                binding.hardwareLayout.checkboxIcon.setImageResource(isChecked ? R.mipmap.ic_device_detect_checked : R.mipmap.ic_device_detect_unchecked);
            }
        });

        // The shared Next button moves from network to hardware, or from hardware to the end. In
        // other stages it only cancels the timer. Cancelling after acting stops the auto-advance
        // timer from running the same step again.
        binding.detectAssist.btnNextCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (detectProcess == Constant.DETECT_PROCESS_NETWORK) {
                    onNetWorkDetectedNext();
                } else if (detectProcess == Constant.DETECT_PROCESS_HARDWARE) {
                    onCamaraAndMicPhoneNext();
                }
                cancelCountDown();
            }
        });
        // The small Next button on the weak-network panel moves on to hardware at once, with no
        // countdown.
        binding.detectAssistOption.btnNextMini.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNetWorkDetectedNext();
            }
        });

        binding.detectAssistOption.btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNetWorkRetest();
            }
        });

        // Clips the camera preview to corners with a 10 dp radius.
        RoundOutlineProvider roundOutlineProvider = new RoundOutlineProvider(ConvertUtils.dp2px(10));
        binding.hardwareLayout.cameraPreview.setOutlineProvider(roundOutlineProvider);
        binding.hardwareLayout.cameraPreview.setClipToOutline(true);

        binding.ivDeviceBack.setOnClickListener(new DataEventClickListener() {
            @Override
            public void onValidClick(View v) {
                if (v == binding.ivDeviceBack) {
                    finish();
                    // Only the next-button timer is cancelled here; timers from
                    // countDownForDidNotOperate run out without acting once this screen finishes.
                    cancelCountDown();
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_PERMISSIONS:
                presenter.tryStartDetect();
                break;
        }
    }

    @Override
    public void showToast(String message) {
        // Null or empty messages are ignored.
        if (TextUtils.isEmpty(message)) return;
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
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
    public void showChatRecord(String text) {
        // Appends, refreshes, then scrolls; size minus one is the index of the line just added.
        chatRecords.add(text);
        robotChatAdapter.notifyDataSetChanged();
        robotWordListView.setSelection(chatRecords.size() - 1);
    }

    /**
     * Resumes the live-room join held on LiveRoom, then closes this screen.
     */
    private void goLiveRoom() {
        LiveRoom.getInstance().continueJoinRoom();
        finish();
    }

    @Override
    public void onDetectSuccess() {
        // After 5 seconds, held back while the AI is busy, the camera step is marked done and
        // onCamaraAndMicPhoneFinish takes its camera branch.
        countDownForDidNotOperate(5, new CountdownCallback() {
            @Override
            public void onCountdownFinished() {
                isCameraDetected = true;
                onCamaraAndMicPhoneFinish();
            }
        });
    }

    @Override
    public void onDetectFailure() {
        // Same outcome as success: the flow moves on to the microphone step whether or not the
        // camera check passed.
        countDownForDidNotOperate(5, new CountdownCallback() {
            @Override
            public void onCountdownFinished() {
                isCameraDetected = true;
                onCamaraAndMicPhoneFinish();
            }
        });
    }

    @Override
    public void onCameraRatioChanged(int width, int height) {
        // Sets the container's aspect ratio to the camera frame; e.g. 640 by 480 gives "640:480"
        // here and reports "640*480" to the presenter.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) binding.hardwareLayout.cameraContainer.getLayoutParams();
        layoutParams.dimensionRatio = width + ":" + height;
        binding.hardwareLayout.cameraContainer.setLayoutParams(layoutParams);
        presenter.updateParam("cameraResolution", width + "*" + height);
    }

    @Override
    public void onNetWorkProgress(int progress) {
        // Shows e.g. 42 as "42%". It hides the result icon and shows the progress views, so a
        // retest returns the panel to its in-progress look.
        binding.networkLayout.progressText.setText(String.format(Locale.CHINA, "%d%%", progress));
        binding.networkLayout.networkProgress.setProgress(progress);

        binding.networkLayout.resultIcon.setVisibility(View.GONE);
        binding.networkLayout.networkProgress.setVisibility(View.VISIBLE);
        binding.networkLayout.progressText.setVisibility(View.VISIBLE);
        binding.networkLayout.tips.setText(R.string.device_detect_network_tips);
    }

    @Override
    public void onNetWorkResult(int quality) {
        // The six quality constants map to three outcomes. Any other value leaves the screen as it
        // is.
        switch (quality) {
            case Constant.TRTC_QUALITY_Excellent:
            case Constant.TRTC_QUALITY_Good:
                onNetworkDetectedSuccess();
                break;
            case Constant.TRTC_QUALITY_Poor:
            case Constant.TRTC_QUALITY_Bad:
                onNetworkDetectedWeak();
                break;
            case Constant.TRTC_QUALITY_Vbad:
            case Constant.TRTC_QUALITY_Down:
                onNetworkDetectedFailed();
                break;
        }
    }

    @Override
    public void onVolumDetected(int volume, int aiVolume) {
        // Any nonzero AI volume makes canExecuteNext false, holding back all pending timers. The
        // user volume is divided by 4 for the visualizer, e.g. 40 shows 10.
        aiAvailableVolum = aiVolume;
        binding.hardwareLayout.volumeVisualizer.setValue(volume / 4);
        // Once the mic step has begun, each reading above 5 starts another 5-second timer. Several
        // can overlap, and the isMicPhoneDetected check lets only the first one to fire finish the
        // step.
        if (isBeginMicPhoneDetected && volume > 5) {
            countDownForDidNotOperate(5, new CountdownCallback() {
                @Override
                public void onCountdownFinished() {
                    if (!isMicPhoneDetected) {
                        isMicPhoneDetected = true;
                        onCamaraAndMicPhoneFinish();
                    }
                }
            });
        }
    }

    @Override
    public void onAiResponse(boolean currentResponse) {
        // Only stores the flag that canExecuteNext reads.
        if (currentResponse) {
            setAiCurrentResponse(true);
        } else {
            setAiCurrentResponse(false);
        }
    }

    @Override
    public void onReport(String label, Object value) {
        presenter.updateParam(label, value);
    }


    /**
     * Asks the presenter to switch the AI conversation language. On success, the language read
     * back from LiveRoom picks the locale: "fr-FR" gives FRANCE, "zh-CN" gives CHINA, and anything
     * else gives ENGLISH. Success and failure both set didChooseLanguage and go on to the network
     * stage.
     */
    public void onLanguageSelected(LanguageBean language) {
        presenter.updateAIConversation(language.code, new TXRequestCallback() {
            @Override
            public void onSuccess() {
                String language = LiveRoom.getInstance().getLanguage();
                Locale locale = Locale.ENGLISH;
                if (language.equals("fr-FR")) {
                    locale = Locale.FRANCE;
                } else if (language.equals("zh-CN")) {
                    locale = Locale.CHINA;
                }
                Context context = LocaleHelper.setLocale(TXDeviceDetectActivity.this, locale);
                // Copies the new locale's configuration onto this activity's resources, so later
                // getString calls return the chosen language. updateLanguageText then re-sets
                // texts on views that were already shown.
                getResources().updateConfiguration(context.getResources().getConfiguration(), context.getResources().getDisplayMetrics());
                // 更新界面上的所有文本
                didChooseLanguage = true;
                updateLanguageText();
                onShowNetWorkProcess();
            }

            @Override
            public void onFailure() {
                didChooseLanguage = true;
                onShowNetWorkProcess();
            }
        });
    }

    /**
     * Marks when a timed stage began; reportEvent turns it into a duration and zeroes it again.
     */
    private long reportStartRTime = 0;
    private long reportEndRTime = 0;

    public void onShowNetWorkProcess() {
        // Starts timing the network stage, which the network result event reports.
        reportStartRTime = System.currentTimeMillis();
        binding.languageSelect.getRoot().setVisibility(View.GONE);
        binding.welcomeLayout.getRoot().setVisibility(View.GONE);
        binding.networkLayout.getRoot().setVisibility(View.VISIBLE);
        binding.detectAssist.getRoot().setVisibility(View.VISIBLE);
        // Begins network detection through the presenter; the Next button stays hidden until a
        // result arrives.
        presenter.tryStartDetect();

        binding.detectAssist.guidImgv.setBackgroundResource(R.mipmap.robot_say_wifi_full);
        binding.detectAssist.topTitle.setText(R.string.friendly_reminder);
        binding.detectAssist.btnNextCenter.setVisibility(View.GONE);
        binding.detectAssist.txNetworkAssistTip.setText(R.string.net_work_assist_tips);
        binding.detectAssist.txNetworkAssistTip.setVisibility(View.VISIBLE);
        // From here the Next button and the label timer act on the network step.
        detectProcess = Constant.DETECT_PROCESS_NETWORK;
        // Control codes go unchanged to presenter.controlAIConversation.
        sendControlCode("2002");
    }

    public void onNetworkDetectedSuccess() {
        // Records a pass that isPassAll can use at the end.
        presenter.setPassed(true);
        Glide.with(binding.networkLayout.resultIcon).load(R.mipmap.ic_device_detect_network_result_success).into(binding.networkLayout.resultIcon);
        binding.networkLayout.tips.setText(R.string.device_detect_network_success);

        binding.detectAssist.guidImgv.setBackgroundResource(R.mipmap.robot_say_hi);
        binding.detectAssist.btnNextCenter.setVisibility(View.VISIBLE);
        binding.detectAssist.txNetworkAssistTip.setVisibility(View.GONE);

        binding.networkLayout.resultIcon.setVisibility(View.VISIBLE);
        binding.networkLayout.networkProgress.setVisibility(View.GONE);
        binding.networkLayout.progressText.setVisibility(View.GONE);
        sendControlCode("2003");
        // Auto-advances after 5 seconds with a counting label, through the same method as the Next
        // button, and logs that the skip was automatic. A tap on Next cancels this timer first.
        countDownForNextBtn(5, true, new CountdownCallback() {
            @Override
            public void onCountdownFinished() {
                onNetWorkDetectedNext();
                reportAutoSelect("auto_skip_network");
            }
        });
        reportEvent("finish_network_result", 1);
    }

    public void onNetworkDetectedWeak() {
        presenter.setPassed(false);
        Glide.with(binding.networkLayout.resultIcon).load(R.mipmap.network_half).into(binding.networkLayout.resultIcon);
        binding.networkLayout.tips.setText(R.string.device_detect_network_weak);

        binding.detectAssist.topTitle.setText(R.string.net_work_suggestion);
        // For a weak network the main panel is swapped for the options panel with retest and small
        // Next. No timer is started, so the user has to choose.
        binding.detectAssist.getRoot().setVisibility(View.GONE);
        binding.detectAssistOption.getRoot().setVisibility(View.VISIBLE);

        binding.networkLayout.resultIcon.setVisibility(View.VISIBLE);
        binding.networkLayout.networkProgress.setVisibility(View.GONE);
        binding.networkLayout.progressText.setVisibility(View.GONE);
        sendControlCode("2004");
        reportEvent("finish_network_result", 0);
    }

    public void onNetworkDetectedFailed() {
        presenter.setPassed(false);
        Glide.with(binding.networkLayout.resultIcon).load(R.mipmap.ic_device_detect_network_result_failed).into(binding.networkLayout.resultIcon);
        binding.networkLayout.tips.setText(R.string.device_detect_network_failed);

        binding.detectAssist.topTitle.setText(R.string.net_work_suggestion);
        // Like success, a failed network gets a Next button and auto-advances after 5 seconds; the
        // pass flag stays false.
        binding.detectAssist.guidImgv.setBackgroundResource(R.mipmap.robot_say_light);
        binding.detectAssist.btnNextCenter.setVisibility(View.VISIBLE);
        binding.detectAssist.txNetworkAssistTip.setVisibility(View.GONE);

        binding.networkLayout.resultIcon.setVisibility(View.VISIBLE);
        binding.networkLayout.networkProgress.setVisibility(View.GONE);
        binding.networkLayout.progressText.setVisibility(View.GONE);
        sendControlCode("2006");
        countDownForNextBtn(5, true, new CountdownCallback() {
            @Override
            public void onCountdownFinished() {
                onNetWorkDetectedNext();
                reportAutoSelect("auto_skip_network");
            }
        });
        reportEvent("finish_network_result", 0);
    }

    public void onNetWorkRetest() {
        // Reruns network detection; the progress callbacks then restore the in-progress look.
        presenter.tryStartDetect();
    }

    public void onNetWorkDetectedNext() {
        // Starts timing the hardware stage for the camera result event.
        reportStartRTime = System.currentTimeMillis();
        binding.languageSelect.getRoot().setVisibility(View.GONE);
        binding.detectAssist.getRoot().setVisibility(View.GONE);
        binding.detectAssistOption.getRoot().setVisibility(View.GONE);

        binding.detectShowCase.getRoot().setVisibility(View.VISIBLE);
        binding.networkLayout.getRoot().setVisibility(View.GONE);
        binding.hardwareLayout.getRoot().setVisibility(View.VISIBLE);

        detectProcess = Constant.DETECT_PROCESS_HARDWARE;
        // The detector is bound to the preview and registered with the presenter at index 0 before
        // it starts, so its results reach the presenter.
        TXCameraDetector detector = new TXCameraDetector(this, binding.hardwareLayout.cameraPreview);
        presenter.setDetector(0, detector);
        detector.start();

        // Plays the greeting animation without sound; the sound version plays once the mic step
        // begins.
        playAnimateCaptureCase(false);
        sendControlCode("3001");
    }


    /**
     * Last AI volume from onVolumDetected; canExecuteNext requires it to be zero.
     */
    private int aiAvailableVolum = 0;

    /**
     * Called twice. After the camera step, it waits 1 s, sends 3102, then after 2 more seconds
     * enables mic detection and plays the greeting with sound. After the mic step, it waits 1 s
     * and shows the final panel. Source 1 labels the button as finish, and any other source as
     * entering the room. The button auto-presses after 5 seconds.
     */
    public void onCamaraAndMicPhoneFinish() {
        if (isMicPhoneDetected) {
            reportEvent("finish_microphone_result", 1);
            countDownForDidNotOperate(1, new CountdownCallback() {
                @Override
                public void onCountdownFinished() {
                    // Marking the AI busy here holds the 5-second timer below, retrying each
                    // second, until onAiResponse(false) arrives or the user taps Next.
                    setAiCurrentResponse(true);
                    binding.detectShowCase.getRoot().setVisibility(View.GONE);
                    binding.detectAssist.getRoot().setVisibility(View.VISIBLE);
                    binding.detectAssist.btnNextCenter.setVisibility(View.VISIBLE);
                    binding.detectAssist.txNetworkAssistTip.setVisibility(View.GONE);
                    if (LiveRoom.getInstance().getSource() == 1) {
                        binding.detectAssist.btnNextCenter.setText(R.string.device_detect_finish);
                        sendControlCode("4016");
                    } else {
                        binding.detectAssist.btnNextCenter.setText(R.string.device_detect_enter_room_button);
                        sendControlCode("4014");
                    }
                    binding.detectAssist.guidImgv.setBackgroundResource(R.mipmap.robot_say_ok);
                    countDownForNextBtn(5, true, new CountdownCallback() {
                        @Override
                        public void onCountdownFinished() {
                            onCamaraAndMicPhoneNext();
                            reportAutoSelect("auto_skip_microphone");
                        }
                    });
                }
            });
        } else if (isCameraDetected) {
            reportEvent("finish_camera_result", 1);
            countDownForDidNotOperate(1, new CountdownCallback() {
                @Override
                public void onCountdownFinished() {
                    sendControlCode("3102");
                    countDownForDidNotOperate(2, new CountdownCallback() {
                        @Override
                        public void onCountdownFinished() {
                            // Starts timing the mic stage for the microphone result event.
                            reportStartRTime = System.currentTimeMillis();
                            isBeginMicPhoneDetected = true;
                            playAnimateCaptureCase(true);
                            reportAutoSelect("auto_skip_camera");
                        }
                    });
                }
            });
        }
    }

    public void onCamaraAndMicPhoneNext() {
        // Source 2 continues into the live room and any other source only closes. The presenter's
        // pass check and finish still run afterwards, while this object is alive.
        detectProcess = Constant.DETECT_PROCESS_FINISH;
        if (LiveRoom.getInstance().getSource() == 2) {
            goLiveRoom();
        } else {
            finish();
        }
        presenter.isPassAll();
        presenter.finishDetect();
    }

    /**
     * Plays the greet.json animation once on every call; sound is added only when play is true.
     */
    public void playAnimateCaptureCase(boolean play) {
        LottieAnimationView lottieAnimationView = findViewById(R.id.guid_imgv_animationView);
        lottieAnimationView.setAnimation("greet.json");
        lottieAnimationView.setRepeatCount(0);
        lottieAnimationView.playAnimation();
        if (play) {
            // A new player is created on each call with sound; the one before it is released here,
            // the last one in onDestroy.
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = MediaPlayer.create(this, R.raw.greet);
            if (mediaPlayer != null) {
                // Plays at 0.3 volume on both channels; if creation returns null, the animation
                // plays silently.
                mediaPlayer.setVolume(0.3f, 0.3f);
                mediaPlayer.start();
            }
        }
    }

    void sendStartAIConversationRequest() {
        presenter.startAIConversation(new TXRequestCallback() {
            @Override
            public void onSuccess() {
                // Starts timing the language stage, sends the opening control code, then schedules
                // the language prompts.
                reportStartRTime = System.currentTimeMillis();
                sendControlCode("1001");
                waitAiFinishAndCountDown();
            }

            @Override
            public void onFailure() {
            }
        });
    }

    void sendControlCode(String control) {
        presenter.controlAIConversation(control);
    }

    /**
     * The id is the LiveRoom room id passed in after onTXEduRoom succeeds.
     */
    private void initRoomInfo(String tkEnterRoomId) {
        presenter.onTXTRTCEduRoom(tkEnterRoomId, new TXRequestCallback() {
            @Override
            public void onSuccess() {
                Log.i(TAG, "onTXTRTCEduRoom onSuccess");
                sendStartAIConversationRequest();
            }

            @Override
            public void onFailure() {
                Log.i(TAG, "onTXTRTCEduRoom onFailure");
            }
        });
    }

    /**
     * Runs for second * 1000 ms with 1-second ticks. Each tick shows the stage label, plus the
     * whole seconds left when countDown is true, e.g. 3500 ms left shows "(3s)".
     */
    private void countDownForNextBtn(int second, boolean countDown, CountdownCallback callback) {
        // Cancelling the previous timer keeps just one label countdown running.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        long countDownInterval = second * 1000L;
        long countdownStep = 1000L;
        countDownTimer = new CountDownTimer(countDownInterval, countdownStep) {
            @Override
            public void onTick(long millisUntilFinished) {
                long countTime = millisUntilFinished / 1000;
                String nextText = getString(R.string.device_detect_next);
                // The hardware-stage label matches the one chosen in onCamaraAndMicPhoneFinish:
                // source 1 finishes, other sources enter the room.
                if (detectProcess == Constant.DETECT_PROCESS_HARDWARE) {
                    if (LiveRoom.getInstance().getSource() == 1) {
                        nextText = getString(R.string.device_detect_finish);
                    } else {
                        nextText = getString(R.string.device_detect_enter_room_button);
                    }
                }
                if (countDown) {
                    nextText = nextText + "(" + String.valueOf(countTime) + "s)";
                }
                binding.detectAssist.btnNextCenter.setText(nextText);
            }

            @Override
            public void onFinish() {
                // A timer that ends after finish() has been requested neither updates the label
                // nor calls back.
                if (isFinishing()) {
                    return;
                }
                String nextText = getString(R.string.device_detect_next);
                if (detectProcess == Constant.DETECT_PROCESS_HARDWARE) {
                    if (LiveRoom.getInstance().getSource() == 1) {
                        nextText = getString(R.string.device_detect_finish);
                    } else {
                        nextText = getString(R.string.device_detect_enter_room_button);
                    }
                }
                // Clears the seconds suffix before acting or retrying.
                binding.detectAssist.btnNextCenter.setText(nextText);
                if (canExecuteNext()) {
                    if (callback != null) {
                        callback.onCountdownFinished();
                    }
                } else {
                    // AI is still talking: retry in one second
                    countDownForNextBtn(1, false, callback);
                }
            }
        };
        countDownTimer.start();
    }

    /**
     * Each call makes its own timer that is never stored, so these cannot be cancelled and several
     * can run at once. If the AI is still busy when one ends, it retries every 2 seconds until
     * canExecuteNext allows the callback. A timer that ends once the screen is finishing does
     * nothing.
     */
    private void countDownForDidNotOperate(int second, CountdownCallback callback) {
        long countDownInterval = second * 1000L;
        long countdownStep = 1000L;
        CountDownTimer timer = new CountDownTimer(countDownInterval, countdownStep) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                if (isFinishing()) {
                    return;
                }
                if (canExecuteNext()) {
                    if (callback != null) {
                        callback.onCountdownFinished();
                    }
                } else {
                    // AI is still talking: retry in two seconds
                    countDownForDidNotOperate(2, callback);
                }
            }
        };
        timer.start();
    }

    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    private boolean isAiCurrentResponse = false;

    public boolean isAiCurrentResponse() {
        return isAiCurrentResponse;
    }

    public void setAiCurrentResponse(boolean aiCurrentResponse) {
        isAiCurrentResponse = aiCurrentResponse;
    }

    /**
     * Timers may act only when the AI is not responding and its last reported volume is zero.
     */
    private boolean canExecuteNext() {
        return !isAiCurrentResponse && aiAvailableVolum == 0;
    }

    /**
     * After 1 s, held back while the AI is busy, two timers start. At 5 s the prompt code 1002 is
     * sent. At 100 s code 1003 is sent and the first language is picked automatically. Each checks
     * didChooseLanguage when it fires, since the user may have chosen in between. An empty list
     * means no automatic choice.
     */
    private void waitAiFinishAndCountDown() {
        countDownForDidNotOperate(1, new CountdownCallback() {
            @Override
            public void onCountdownFinished() {
                countDownForDidNotOperate(5, new CountdownCallback() {
                    @Override
                    public void onCountdownFinished() {
                        if (!didChooseLanguage) {
                            sendControlCode("1002");
                        }
                    }
                });
                countDownForDidNotOperate(100, new CountdownCallback() {
                    @Override
                    public void onCountdownFinished() {
                        if (!didChooseLanguage) {
                            sendControlCode("1003");
                            if (languages.size() > 0) {
                                onLanguageSelected(languages.get(0));
                            }
                        }
                    }
                });
            }
        });
    }

    private void updateLanguageText() {
        // These views were filled before the locale switch, so their texts are set again from the
        // new configuration.
        binding.detectShowCase.topTitle.setText(R.string.friendly_reminder);
        binding.detectShowCase.guideText.setText(R.string.robot_tips_say_hello);

        binding.detectAssistOption.topTitle.setText(R.string.friendly_reminder);
        binding.detectAssistOption.btnReset.setText(R.string.device_detect_replay);
        binding.detectAssistOption.btnNextMini.setText(R.string.device_detect_next);

        binding.hardwareLayout.tvCameraException.setText(R.string.device_detect_camera_exception_desc);
        binding.hardwareLayout.checkbox.setText(R.string.device_detect_mirror_mode);
    }

    /**
     * Adds a duration in whole seconds when a start was recorded and the end is later, e.g. 10000
     * ms to 13500 ms gives 3. The code is always added. Both times are zeroed, so a later event
     * without a new start has no duration.
     */
    private void reportEvent(String event, int code) {
        reportEndRTime = System.currentTimeMillis();
        Map<String, Object> extras = new HashMap<>();
        if (reportStartRTime > 0 && reportEndRTime > reportStartRTime) {
            extras.put("duration", (int) ((reportEndRTime - reportStartRTime) / 1000));
        }
        extras.put("code", code);
        Map<String, Object> params = new HashMap<>();
        params.put("module", "设备检测");
        DataTracker.log(event, params, extras);
        reportStartRTime = 0;
        reportEndRTime = 0;
        Log.e(TAG, event + "  " + extras);
    }

    /**
     * Logs only the event name with empty extras. It leaves the stage timing alone, so the next
     * reportEvent still measures from the same start.
     */
    private void reportAutoSelect(String event) {
        Map<String, Object> params = new HashMap<>();
        DataTracker.log(event, null, params);
        Log.e(TAG, event);
    }
}
