/*
 * Renders the progress of a device check on the detection screen from the state the presenter
 * holds. update(index, progress, detecting) is the single entry point. It first refreshes the page
 * for the current step, then repaints each of the four step links in the progress bar. Once the
 * last step is reached or checked, it also fills in the result page. Steps are network (0), camera
 * (1), microphone (2) and speaker/voice (3), and every pass/fail choice comes from presenter
 * queries.
 */
package com.lorlavio.liveroom.activity.detect;

import android.content.Context;
import android.os.Build;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.lorlavio.liveroom.LiveRoom;
import com.lorlavio.liveroom.R;
import com.lorlavio.liveroom.bean.NetworkInfo;
import com.lorlavio.liveroom.databinding.ActivityDeviceDetectBinding;

/**
 * Holds no detection state of its own, so each call to update rebuilds the views from the
 * presenter's current answers.
 */
public class ProgressUI {

    /**
     * Used to resolve colours with ContextCompat and format strings from resources.
     */
    private final Context context;
    /**
     * View binding for the progress bar, the network, camera and microphone pages and the result
     * page; every view change in this class goes through it.
     */
    private final ActivityDeviceDetectBinding binding;
    /**
     * Only read from here, through hasChecked, isPass, isPassAll and isDetectPassed; this class
     * never changes presenter state.
     */
    private final IDeviceDetect.Presenter presenter;

    /**
     * Only stores its arguments; no view changes until update is first called.
     */
    public ProgressUI(Context context, IDeviceDetect.Presenter presenter, ActivityDeviceDetectBinding binding) {
        this.context = context;
        this.binding = binding;
        this.presenter = presenter;
    }

    // Link states: 0 default, 1 success, 2 error, 3 loading
    public void update(int index, int progress, boolean detecting) {
        // Index 0 and index 2 get their own page refresh here, and index 3 goes to updatePlayer.
        // Index 1 (camera) and any index of 4 or more fall straight through to the progress bar.
        // The progress argument reaches only index 3, and detecting reaches only indexes 0 and 2.
        if (index == 3) {
            updatePlayer(progress);
        } else if (index == 2) {
            updateMicrophone(detecting);
        } else if (index == 0) {
            updateNetwork(detecting);
        }
        // A link is painted as finished when the index has reached its step or hasChecked says it
        // was checked before, so a revisited step keeps its result. For example, index 2 paints
        // network and camera with their pass/fail look, sets microphone to loading and leaves
        // speaker at state 0 unless hasChecked(3). With a negative index, only hasChecked decides.
        if (index >= 0 || presenter.hasChecked(0)) {
            if (presenter.isPass(0)) {
                binding.progressLayout.link1.setState(1);
                binding.progressLayout.networkIcon.setImageResource(R.mipmap.ic_device_detect_network_highlight);
                binding.progressLayout.networkText.setTextColor(ContextCompat.getColor(context, R.color.device_detect_highlight));
            } else {
                binding.progressLayout.link1.setState(2);
                binding.progressLayout.networkIcon.setImageResource(R.mipmap.ic_device_detect_network_failed);
                binding.progressLayout.networkText.setTextColor(ContextCompat.getColor(context, R.color.device_detect_failed));
            }
            // The current step overrides its link to loading (3) after the pass/fail branch has
            // run. The icon and label keep their pass/fail colours while the link shows loading;
            // placing this check before the branch would let the branch overwrite the loading
            // state.
            if (index == 0) {
                binding.progressLayout.link1.setState(3);
            }
        } else {
            // The step is neither reached nor checked, so the link, icon and label go back to the
            // normal look. This also clears an earlier result when the index moves backwards past
            // a step that hasChecked does not report.
            binding.progressLayout.link1.setState(0);
            binding.progressLayout.networkIcon.setImageResource(R.mipmap.ic_device_detect_network_normal);
            binding.progressLayout.networkText.setTextColor(ContextCompat.getColor(context, R.color.device_detect_normal));
        }

        if (index >= 1 || presenter.hasChecked(1)) {
            if (presenter.isPass(1)) {
                // The camera page's exception icon and text are toggled from this progress loop,
                // because update does not dispatch a separate camera page refresh.
                binding.cameraLayout.ivCameraException.setVisibility(View.INVISIBLE);
                binding.cameraLayout.tvCameraException.setVisibility(View.INVISIBLE);
                binding.progressLayout.link2.setState(1);
                binding.progressLayout.cameraIcon.setImageResource(R.mipmap.ic_device_detect_camera_highlight);
                binding.progressLayout.cameraText.setTextColor(ContextCompat.getColor(context, R.color.device_detect_highlight));
            } else {
                binding.cameraLayout.ivCameraException.setVisibility(View.VISIBLE);
                binding.cameraLayout.tvCameraException.setVisibility(View.VISIBLE);
                binding.progressLayout.link2.setState(2);
                binding.progressLayout.cameraIcon.setImageResource(R.mipmap.ic_device_detect_camera_failed);
                binding.progressLayout.cameraText.setTextColor(ContextCompat.getColor(context, R.color.device_detect_failed));
            }
            if (index == 1) {
                binding.progressLayout.link2.setState(3);
            }
        } else {
            binding.progressLayout.link2.setState(0);
            binding.progressLayout.cameraIcon.setImageResource(R.mipmap.ic_device_detect_camera_normal);
            binding.progressLayout.cameraText.setTextColor(ContextCompat.getColor(context, R.color.device_detect_normal));
        }

        if (index >= 2 || presenter.hasChecked(2)) {
            if (presenter.isPass(2)) {
                binding.progressLayout.link3.setState(1);
                binding.progressLayout.microphoneIcon.setImageResource(R.mipmap.ic_device_detect_microphone_highlight);
                binding.progressLayout.microphoneText.setTextColor(ContextCompat.getColor(context, R.color.device_detect_highlight));
            } else {
                binding.progressLayout.link3.setState(2);
                binding.progressLayout.microphoneIcon.setImageResource(R.mipmap.ic_device_detect_microphone_failed);
                binding.progressLayout.microphoneText.setTextColor(ContextCompat.getColor(context, R.color.device_detect_failed));
            }
            if (index == 2) {
                binding.progressLayout.link3.setState(3);
            }
        } else {
            binding.progressLayout.link3.setState(0);
            binding.progressLayout.microphoneIcon.setImageResource(R.mipmap.ic_device_detect_microphone_normal);
            binding.progressLayout.microphoneText.setTextColor(ContextCompat.getColor(context, R.color.device_detect_normal));
        }

        if (index >= 3 || presenter.hasChecked(3)) {
            if (presenter.isPass(3)) {
                binding.progressLayout.link4.setState(1);
                binding.progressLayout.playerIcon.setImageResource(R.mipmap.ic_device_detect_voice_highlight);
                binding.progressLayout.playerText.setTextColor(ContextCompat.getColor(context, R.color.device_detect_highlight));
            } else {
                binding.progressLayout.link4.setState(2);
                binding.progressLayout.playerIcon.setImageResource(R.mipmap.ic_device_detect_voice_failed);
                binding.progressLayout.playerText.setTextColor(ContextCompat.getColor(context, R.color.device_detect_failed));
            }
            if (index == 3) {
                binding.progressLayout.link4.setState(3);
            }
        } else {
            binding.progressLayout.link4.setState(0);
            binding.progressLayout.playerIcon.setImageResource(R.mipmap.ic_device_detect_voice_normal);
            binding.progressLayout.playerText.setTextColor(ContextCompat.getColor(context, R.color.device_detect_normal));
        }

        // The result page is filled when the index is 4 or more, or when hasChecked(3) is true,
        // even if the index is lower.
        if (index >= 4 || presenter.hasChecked(3)) {
            // The system row shows the word Android followed by Build.VERSION.RELEASE; it is set
            // on both the success path and the failure path.
            binding.resultLayoutNew.tvSystemResultDesc.setText(String.format("Android %s", Build.VERSION.RELEASE));
            if (presenter.isPassAll()) {
                binding.resultLayoutNew.lastStep.setVisibility(View.GONE);
                // On success, source 1 shows only a centred finish button and any other source
                // shows only a centred next-step button. The side buttons are hidden so that
                // exactly one action is visible.
                if (LiveRoom.getInstance().getSource() == 1) {
                    binding.resultLayoutNew.nextStep.setVisibility(View.INVISIBLE);
                    binding.resultLayoutNew.tvFinish.setVisibility(View.INVISIBLE);
                    binding.resultLayoutNew.tvFinishCenter.setVisibility(View.VISIBLE);
                    binding.resultLayoutNew.nextStepCenter.setVisibility(View.INVISIBLE);
                } else {
                    binding.resultLayoutNew.nextStep.setVisibility(View.INVISIBLE);
                    binding.resultLayoutNew.tvFinish.setVisibility(View.INVISIBLE);
                    binding.resultLayoutNew.tvFinishCenter.setVisibility(View.INVISIBLE);
                    binding.resultLayoutNew.nextStepCenter.setVisibility(View.VISIBLE);
                }
                binding.resultLayoutNew.resultIcon.setVisibility(View.VISIBLE);
                binding.resultLayoutNew.tips.setVisibility(View.VISIBLE);
                // Glide loads the success image into the result view and ties the request to that
                // view's lifecycle.
                Glide.with(binding.resultLayoutNew.resultIcon)
                        .load(R.mipmap.ic_device_detect_result_result_success)
                        .into(binding.resultLayoutNew.resultIcon);
                binding.progressLayout.resultIcon.setImageResource(R.mipmap.ic_device_detect_result_highlight);
                binding.resultLayoutNew.tips.setText(R.string.device_detect_result_success);
                binding.progressLayout.resultText.setTextColor(ContextCompat.getColor(context, R.color.device_detect_highlight));
                binding.resultLayoutNew.llFailureTipsLayout.setVisibility(View.GONE);
            } else {
                binding.resultLayoutNew.lastStep.setVisibility(View.VISIBLE);
                // On failure the action sits beside the visible lastStep button instead of in the
                // centre: source 1 gets tvFinish and other sources get nextStep.
                if (LiveRoom.getInstance().getSource() == 1) {
                    binding.resultLayoutNew.nextStep.setVisibility(View.INVISIBLE);
                    binding.resultLayoutNew.tvFinish.setVisibility(View.VISIBLE);
                    binding.resultLayoutNew.tvFinishCenter.setVisibility(View.INVISIBLE);
                    binding.resultLayoutNew.nextStepCenter.setVisibility(View.INVISIBLE);
                } else {
                    binding.resultLayoutNew.nextStep.setVisibility(View.VISIBLE);
                    binding.resultLayoutNew.tvFinish.setVisibility(View.INVISIBLE);
                    binding.resultLayoutNew.tvFinishCenter.setVisibility(View.INVISIBLE);
                    binding.resultLayoutNew.nextStepCenter.setVisibility(View.INVISIBLE);
                }

                binding.progressLayout.resultIcon.setImageResource(R.mipmap.ic_device_detect_result_failed);
                binding.resultLayoutNew.resultIcon.setVisibility(View.GONE);
                binding.resultLayoutNew.tips.setVisibility(View.GONE);
                binding.progressLayout.resultText.setTextColor(ContextCompat.getColor(context, R.color.device_detect_failed));
                // The failure view replaces the success icon and tips with a per-device list. Each
                // row below, including rows that passed, gets its background, icon and status text
                // from isPass for its step.
                binding.resultLayoutNew.llFailureTipsLayout.setVisibility(View.VISIBLE);

                //摄像头
                if (presenter.isPass(1)) {
                    binding.resultLayoutNew.ivCameraResultIcon.setVisibility(View.VISIBLE);
                    binding.resultLayoutNew.ivCameraResultException.setVisibility(View.GONE);
                    binding.resultLayoutNew.llCameraResult.setBackgroundResource(R.drawable.device_detect_result_linear_bg);
                    binding.resultLayoutNew.tvCameraResultStatus.setText(R.string.device_detect_status_normal);
                } else {
                    binding.resultLayoutNew.ivCameraResultIcon.setVisibility(View.GONE);
                    binding.resultLayoutNew.ivCameraResultException.setVisibility(View.VISIBLE);
                    binding.resultLayoutNew.llCameraResult.setBackgroundResource(R.drawable.device_detect_result_linear_exception_bg);
                    binding.resultLayoutNew.tvCameraResultStatus.setText(R.string.device_detect_status_exception);
                }
                //麦克风
                if (presenter.isPass(2)) {
                    binding.resultLayoutNew.ivMicrophoneResultIcon.setVisibility(View.VISIBLE);
                    binding.resultLayoutNew.ivMicrophoneResultException.setVisibility(View.GONE);
                    binding.resultLayoutNew.llMicrophoneResult.setBackgroundResource(R.drawable.device_detect_result_linear_bg);
                    binding.resultLayoutNew.tvMicrophoneResultStatus.setText(R.string.device_detect_status_normal);
                } else {
                    binding.resultLayoutNew.ivMicrophoneResultIcon.setVisibility(View.GONE);
                    binding.resultLayoutNew.ivMicrophoneResultException.setVisibility(View.VISIBLE);
                    binding.resultLayoutNew.llMicrophoneResult.setBackgroundResource(R.drawable.device_detect_result_linear_exception_bg);
                    binding.resultLayoutNew.tvMicrophoneResultStatus.setText(R.string.device_detect_status_exception);
                }
                //扬声器
                if (presenter.isPass(3)) {
                    binding.resultLayoutNew.ivVoiceResultIcon.setVisibility(View.VISIBLE);
                    binding.resultLayoutNew.ivVoiceResultException.setVisibility(View.GONE);
                    binding.resultLayoutNew.llVoiceResult.setBackgroundResource(R.drawable.device_detect_result_linear_bg);
                    binding.resultLayoutNew.tvVoiceResultStatus.setText(R.string.device_detect_status_normal);
                } else {
                    binding.resultLayoutNew.ivVoiceResultIcon.setVisibility(View.GONE);
                    binding.resultLayoutNew.ivVoiceResultException.setVisibility(View.VISIBLE);
                    binding.resultLayoutNew.llVoiceResult.setBackgroundResource(R.drawable.device_detect_result_linear_exception_bg);
                    binding.resultLayoutNew.tvVoiceResultStatus.setText(R.string.device_detect_status_exception);
                }
                // The network row is handled last because its failure case also has to fill and
                // show a delay description.
                if (presenter.isPass(0)) {
                    binding.resultLayoutNew.tvNetworkResultDesc.setVisibility(View.INVISIBLE);
                    binding.resultLayoutNew.ivNetworkResultIcon.setVisibility(View.VISIBLE);
                    binding.resultLayoutNew.ivNetworkResultException.setVisibility(View.GONE);
                    binding.resultLayoutNew.llNetworkResult.setBackgroundResource(R.drawable.device_detect_result_linear_bg);
                    binding.resultLayoutNew.tvNetworkResultStatus.setText(R.string.device_detect_status_normal);
                } else {
                    //网络
                    NetworkInfo networkInfo = LiveRoom.getInstance().getNetworkInfo();
                    // The measured round-trip time is used only when NetworkInfo exists and rtt is
                    // positive; otherwise the same format string is filled with 9999. For example,
                    // rtt 120 shows 120, while rtt 0 or a null NetworkInfo shows 9999.
                    if (networkInfo != null && networkInfo.rtt > 0) {
                        String result = String.format(context.getString(R.string.network_delay_bps_desc2),
                                networkInfo.rtt);
                        binding.resultLayoutNew.tvNetworkResultDesc.setText(result);
                    } else {
                        String result = String.format(context.getString(R.string.network_delay_bps_desc2),
                                9999);
                        binding.resultLayoutNew.tvNetworkResultDesc.setText(result);
                    }
                    binding.resultLayoutNew.tvNetworkResultDesc.setVisibility(View.VISIBLE);
                    binding.resultLayoutNew.ivNetworkResultIcon.setVisibility(View.GONE);
                    binding.resultLayoutNew.ivNetworkResultException.setVisibility(View.VISIBLE);
                    binding.resultLayoutNew.tvNetworkResultStatus.setText(R.string.device_detect_status_exception);
                    binding.resultLayoutNew.llNetworkResult.setBackgroundResource(R.drawable.device_detect_result_linear_exception_bg);
                }
            }
        } else {
            // Before results are due, only the progress bar's result icon and label are reset to
            // normal; the result page keeps whatever it last showed.
            binding.progressLayout.resultIcon.setImageResource(R.mipmap.ic_device_detect_result_normal);
            binding.progressLayout.resultText.setTextColor(ContextCompat.getColor(context, R.color.device_detect_normal));
        }
    }

    /**
     * While detecting, the network page shows the progress bar, progress text and help, and hides
     * every action button. When detection is done it shows the result image and either the pass
     * button or the continue and replay buttons.
     */
    private void updateNetwork(boolean detecting) {
        if (detecting) {
            binding.networkLayout.resultIcon.setVisibility(View.GONE);
            binding.networkLayout.helpText.setVisibility(View.VISIBLE);
            binding.networkLayout.networkProgress.setVisibility(View.VISIBLE);
            binding.networkLayout.progressText.setVisibility(View.VISIBLE);
            binding.networkLayout.pass.setVisibility(View.GONE);
            binding.networkLayout.continueUnPass.setVisibility(View.GONE);
            binding.networkLayout.replay.setVisibility(View.GONE);
            binding.networkLayout.tips.setText(R.string.device_detect_network_tips);
        } else {
            binding.networkLayout.resultIcon.setVisibility(View.VISIBLE);
            binding.networkLayout.helpText.setVisibility(View.GONE);
            binding.networkLayout.networkProgress.setVisibility(View.GONE);
            binding.networkLayout.progressText.setVisibility(View.GONE);
            // The page reads isDetectPassed(0), while the progress bar reads isPass(0), so the two
            // views depend on separate presenter answers.
            if (presenter.isDetectPassed(0)) {
                binding.networkLayout.pass.setVisibility(View.VISIBLE);
                binding.networkLayout.continueUnPass.setVisibility(View.GONE);
                binding.networkLayout.replay.setVisibility(View.GONE);
                Glide.with(binding.networkLayout.resultIcon)
                        .load(R.mipmap.ic_device_detect_network_result_success)
                        .into(binding.networkLayout.resultIcon);
                binding.networkLayout.tips.setText(R.string.device_detect_network_success);
            } else {
                binding.networkLayout.pass.setVisibility(View.GONE);
                binding.networkLayout.continueUnPass.setVisibility(View.VISIBLE);
                binding.networkLayout.replay.setVisibility(View.VISIBLE);
                Glide.with(binding.networkLayout.resultIcon)
                        .load(R.mipmap.ic_device_detect_network_result_failed)
                        .into(binding.networkLayout.resultIcon);
                binding.networkLayout.tips.setText(R.string.device_detect_network_failed);
            }
        }

    }

    /**
     * Follows the same pattern as updateNetwork, except that the microphone page has no progress
     * text and shows lastStep only after a pass.
     */
    private void updateMicrophone(boolean detecting) {
        if (detecting) {
            binding.microphoneLayout.resultIcon.setVisibility(View.GONE);
            binding.microphoneLayout.microphoneIcon.setVisibility(View.VISIBLE);
            binding.microphoneLayout.microphoneProgress.setVisibility(View.VISIBLE);
            binding.microphoneLayout.pass.setVisibility(View.GONE);
            binding.microphoneLayout.lastStep.setVisibility(View.GONE);
            binding.microphoneLayout.continueUnPass.setVisibility(View.GONE);
            binding.microphoneLayout.replay.setVisibility(View.GONE);
            binding.microphoneLayout.tips.setText(R.string.device_detect_microphone_tips);
        } else {
            binding.microphoneLayout.resultIcon.setVisibility(View.VISIBLE);
            binding.microphoneLayout.microphoneIcon.setVisibility(View.GONE);
            binding.microphoneLayout.microphoneProgress.setVisibility(View.GONE);
            // As with the network page, this uses isDetectPassed rather than the isPass check used
            // by the progress bar.
            if (presenter.isDetectPassed(2)) {
                binding.microphoneLayout.pass.setVisibility(View.VISIBLE);
                binding.microphoneLayout.lastStep.setVisibility(View.VISIBLE);
                binding.microphoneLayout.continueUnPass.setVisibility(View.GONE);
                binding.microphoneLayout.replay.setVisibility(View.GONE);
                Glide.with(binding.microphoneLayout.resultIcon)
                        .load(R.mipmap.ic_device_detect_microphone_result_success)
                        .into(binding.microphoneLayout.resultIcon);
                binding.microphoneLayout.tips.setText(R.string.device_detect_microphone_success);
            } else {
                binding.microphoneLayout.pass.setVisibility(View.GONE);
                binding.microphoneLayout.lastStep.setVisibility(View.GONE);
                binding.microphoneLayout.continueUnPass.setVisibility(View.VISIBLE);
                binding.microphoneLayout.replay.setVisibility(View.VISIBLE);
                Glide.with(binding.microphoneLayout.resultIcon)
                        .load(R.mipmap.ic_device_detect_microphone_result_failed)
                        .into(binding.microphoneLayout.resultIcon);
                binding.microphoneLayout.tips.setText(R.string.device_detect_microphone_failed);
            }
        }
    }

    private void updatePlayer(int progress) {
    }
}
