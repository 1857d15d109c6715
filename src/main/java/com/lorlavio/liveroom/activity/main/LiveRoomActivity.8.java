package com.lorlavio.liveroom.activity.main;

import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.NumberUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.lorlavio.liveroom.LiveRoom;
import com.lorlavio.liveroom.R;
import com.lorlavio.liveroom.bean.Annotations;
import com.lorlavio.liveroom.bean.ConfigBean;
import com.lorlavio.liveroom.bean.MedalBean;
import com.lorlavio.liveroom.bean.VideoUser;
import com.lorlavio.liveroom.databinding.ActivityLiveroomBinding;
import com.lorlavio.liveroom.manager.UploadSnapshotManager;
import com.lorlavio.liveroom.socket.receive.CmdMessage20Content;
import com.lorlavio.liveroom.socket.receive.CmdMessage8Content;
import com.lorlavio.liveroom.utils.MapUtils;
import com.lorlavio.liveroom.view.TimerView;
import com.lorlavio.liveroom.view.VideoViewContext;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class LiveRoomActivity extends AppCompatActivity implements LiveRoomContract.View, TimerView.KeyTimePointCallback {

    private LiveRoomPresenter liveRoomPresenter;
    private boolean chatEnableFlag = true;

    ActivityLiveroomBinding binding;

    private boolean isSetMouseFlag;

    private String lastTimerPositionX, lastTimerPositionY;
    private String totalLastCocosPage;
    private int rushResultShowTime;
    private int rushState;

    private volatile boolean syncZegoAnimationData;

    private Map<String, List> drawDataMaps;
    private Map<String, List> drawLittleDataMaps;

    @Override
    public void setAnamation(CmdMessage20Content cmdMessage20Content) {
        if (cmdMessage20Content.getType() == 2) {
            playRinbonAnimation();
        } else if (cmdMessage20Content.getType() == 3) {
            rotateTable(cmdMessage20Content);
        } else if (cmdMessage20Content.getType() == 6) {
            // Rush-answer commands are handled only when the role is 1.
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
        if (cmdMessage20Content.getData() == null || cmdMessage20Content.getData().getMark() == 0) {
            return;
        }
        int mark = cmdMessage20Content.getData().getMark();
        int selectNum = cmdMessage20Content.getData().getValue();
        int rotateType = cmdMessage20Content.getState();
        // State 0 hides the wheel and resets its rotation. States 1 and 2 show it. Only state 2
        // spins it below.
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
        if (mark == 2) {
            // The tag records which image is loaded, so the same resource is not set again on
            // every command.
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
        // Per-step angle uses integer division, and marks 2 and 3 split the wheel into twice as
        // many segments. Mark 5, selectNum 3: 360 - 72 * 2 = 216, plus four full turns gives 1656
        // degrees.
        float angleAll = 360 - (mark == 2 ? (360 / (mark * 2)) : mark == 3 ? (360 / (mark * 2)) : (360 / mark)) * (selectNum - 1);
        // selectNum 0 means no spin: the angle is 0 and the duration below is 0, so the wheel
        // snaps back to its start position.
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
        if (chatEnable == 1) {// 聊天开启
            // The system message is sent only on a change of state, so repeated commands with the
            // same value stay silent.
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
        // Sending also needs course state 1, while the face button and text field follow only the
        // chat flag.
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
        if (!updateSocketInfo) {
            // Without an update the delay shows as ">2000" ms and the uploaded signal delay is
            // cleared. The "sd" value feeds both signal delay and AV round-trip time.
            netWork.append(getString(R.string.Network_Delay) + " ：" + ">2000" + "ms\n");
            UploadSnapshotManager.getInstance().setSignalDelay(null);
        } else {
            netWork.append(getString(R.string.Network_Delay) + " ：" + MapUtils.getStringValue(socketInfo, "sd") + "ms\n");
            UploadSnapshotManager.getInstance().setSignalDelay(MapUtils.getStringValue(socketInfo, "sd"));
            UploadSnapshotManager.getInstance().setAvRtt(MapUtils.getStringValue(socketInfo, "sd"));
        }
        // "sl" is a loss fraction shown with one decimal, for example 0.0234 becomes 2.3%.
        netWork.append(getString(R.string.Packet_loss_rate)).append(" ：").append(NumberUtils.format(MapUtils.getFloatValue(socketInfo, "sl") * 100, 1, false)).append("%");
        binding.tvNetInfo.setText(netWork.toString());
        binding.tvNetInfo.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    @Override
    public void setWhiteboardToolState(VideoUser vu, boolean force) {
        // Once isSetMouseFlag is set, only forced calls may change tool state.
        if (isSetMouseFlag && !force) {
            return;
        }
        if (vu == null) {
            return;
        }
        binding.courseDrawView.setWhiteboardToolState(vu);
        binding.littleWhiteBoardDrawView.setWhiteboardToolState(vu);
        // The page tool is shown only when mouse control is granted. Board rights alone keep it
        // hidden.
        if (vu.getGrantBoard() == 0 && vu.getGrantMouse() == 0) {
            binding.includeItemPageTool.layoutPage.setVisibility(View.GONE);
        } else {
            binding.includeItemPageTool.layoutPage.setVisibility(vu.getGrantMouse() == 1 ? View.VISIBLE : View.GONE);
        }
        // Only the tkCloud courseware view receives the mouse grant.
        if (StringUtils.equals(liveRoomPresenter.coursewareInfo.getCurrentSDK(), "tkCloud")) {
            binding.tkView.updateConfig(vu.getGrantMouse() == 1);
        }
        // Written here and volatile, so other threads see the latest mouse grant.
        syncZegoAnimationData = vu.getGrantMouse() == 1;
        UploadSnapshotManager.getInstance().setGrantMouse(vu.getGrantMouse() == 1);
        UploadSnapshotManager.getInstance().setGrantBoard(vu.getGrantBoard() == 1);
    }

    @Override
    public void handlerDrawEvent(CmdMessage8Content messageBean, long isFirst) {
        if (messageBean == null) {
            return;
        }
        // The key joins course and page indexes, for example course 3 and page 7 give "3,7". Each
        // key gets its own ordered list of annotations.
        String courseIdIndex = messageBean.getCourseIndex() + "," + messageBean.getPageIndex();
        if (messageBean.getType() == 1) {
            // For the small board, isFirst -1 clears every page's list and does not store this
            // event. isFirst 0 stores every event. Any other value is a cutoff timestamp, and only
            // newer events are kept.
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
        // Cocos totals are always stored and uploaded. A PPT total of 0 is ignored, so the
        // previous text stays.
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
        // Posted so the container and timer widths are measured before use. The timer stays
        // INVISIBLE until it has been placed, which avoids a visible jump.
        binding.timerContainer.post(() -> {
            int cW = binding.timerContainer.getWidth();
            // This stores the right-edge position as a fraction, for example (1000 - 200) / 1000 =
            // 0.8. The fraction lets locationTimer restore it after a resize.
            lastTimerPositionX = String.valueOf((cW - binding.timerView.getWidth()) * 1.0f / cW);
            lastTimerPositionY = "0.0";
            binding.timerView.setTranslationX(cW - binding.timerView.getWidth());
            binding.timerView.setTranslationY(0);
            binding.timerView.setVisibility(View.VISIBLE);
            // Types 1 and 4 count up from timeNum. Types 2 and 5 count down delaySecond seconds,
            // converted to ms. hideTimer stops the same way.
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
            // The position is a fraction of the container size, clamped so the timer stays inside
            // it. With cW 1000 and a timer 200 wide, moveX 0.95 becomes 0.8, which is 800 px. A
            // value that cannot be parsed leaves both the last position and the translation
            // unchanged.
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
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so it only runs on the next layout pass.
                // After a resize it reapplies the saved fractions, keeping the timer at the same
                // relative place.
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
        showDialog(title, getString(msg), positiveText, negativeText, cancelable, positiveAction, negativeAction);
    }

    @Override
    public void showDialog(int title, String msg, int positiveText, int negativeText, boolean cancelable, @Nullable DialogInterface.OnClickListener positiveAction, @Nullable DialogInterface.OnClickListener negativeAction) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(cancelable);
        // A button is added only when it has a listener, so passing null for both gives a dialog
        // without buttons.
        if (positiveAction != null) {
            builder.setPositiveButton(positiveText, positiveAction);
        }
        if (negativeAction != null) {
            builder.setNegativeButton(negativeText, negativeAction);
        }
        AlertDialog dialog = builder.create();
        // The dialog is shown only while the activity is alive. FLAG_NOT_FOCUSABLE keeps the
        // dialog window from taking input focus.
        if (!isFinishing() && !isDestroyed()) {
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialog.show();
        }
    }

    @Override
    public void configCallBack(ConfigBean configBean) {
        if (configBean.getVieAnswer() != null && binding.rushAnswerView != null) {
            binding.rushAnswerView.setConfig(configBean);
            if (configBean.getVieAnswer().getShowTime() != 0) {
                // Config gives seconds, for example 5 becomes 5000 ms. A value of 0 keeps the
                // previous delay.
                rushResultShowTime = configBean.getVieAnswer().getShowTime() * 1000;
            }
        }

        if (configBean.getUnity() != null) {
            String md5String = SPUtils.getInstance().getString("unity_zip_name");
            if (StringUtils.isTrimEmpty(md5String)) {
                // With no stored hash, the download is skipped only when the config hash equals
                // this built-in value.
                if (!configBean.getUnity().getMd5Value().equals("a5bf51b0c82609b4f294edf166b14d9f")) {
                    liveRoomPresenter.unityDownLoadFromUrl(configBean);
                }
            } else {
                if (StringUtils.isTrimEmpty(configBean.getUnity().getFileUrl())) {
                    return;
                }
                // If Unity has an empty file URL, the early return above ends the whole method, so
                // the bridge check below is never reached for this config.
                if (!configBean.getUnity().getMd5Value().equals(md5String)) {
                    liveRoomPresenter.unityDownLoadFromUrl(configBean);
                }
            }
        }

        if (configBean.getBridge() != null) {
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
        // On network loss, any rush-answer sound and overlay are cleared, since the round's later
        // commands may not arrive.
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
        // Show 1 updates the medal on a user's video tile and refreshes the local student's medal
        // when the tile is their own.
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

        if (medalBean.getShow() == 2) {
            // Show 2 is a popup for the local user only and hides itself after 3 seconds.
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
                    // Unknown icon codes leave the previous image in place.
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
                // The delayed hide can run after the activity is gone, so it checks that the
                // activity is still alive first.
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
        // Saved for the delayed hide in state 3. State 2 changes nothing on screen.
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
                // A userId of 0 means no winner and shows result state 2. Otherwise the winner's
                // name is shown when it is not blank.
                if (cmdMessage20Content.getData() == null || cmdMessage20Content.getData().getUserId() == 0) {
                    dealWithRushAnswerResultState(2);
                } else {
                    dealWithRushAnswerResultState(1);
                    if (!StringUtils.isTrimEmpty(cmdMessage20Content.getData().getUserName())) {
                        binding.tvRushAnswerResultSuccessDetail.setText(cmdMessage20Content.getData().getUserName());
                    }
                }
                // rushState may change before this fires. The result is hidden only if the round
                // is still in state 3. The delay is rushResultShowTime ms.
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
}
