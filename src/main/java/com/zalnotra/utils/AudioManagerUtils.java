/*
 * Saves the device's media and voice-call stream volumes when leaving the classroom and restores
 * them, rebalanced, when entering it. A single process-wide instance holds the AudioManager, and
 * setAudioManager must run before the other methods, since initAudio and catchAudio do nothing
 * while it is null. catchAudio writes the two current volumes to shared preferences under
 * "stream_music" and "stream_voice_call". initAudio reads them back, falling back to a configured
 * fraction of each stream's maximum, then sets both streams and the normal ringer mode.
 */
package com.zalnotra.utils;

import android.app.Activity;
import android.media.AudioManager;

import com.talmeno.utils.TKLog;
import com.zalnotra.tools.FunctionSetManage;

import java.lang.ref.WeakReference;

public class AudioManagerUtils {
    /**
     * Declared volatile so that the double-checked locking in getInstance publishes only a fully
     * constructed object to other threads.
     */
    private static volatile AudioManagerUtils mInstance;
    private AudioManager audioManager;

    /**
     * Throws if an instance already exists, so a second construction through reflection fails
     * instead of creating a parallel object.
     */
    private AudioManagerUtils() {
        if (mInstance != null) {
            throw new RuntimeException("instance is exist!");
        }
    }

    /**
     * The outer null check skips locking once the instance exists, and the inner check stops two
     * threads that both passed the outer check from constructing twice.
     */
    public static AudioManagerUtils getInstance() {
        if (mInstance == null) {
            synchronized (AudioManagerUtils.class) {
                if (mInstance == null) {
                    mInstance = new AudioManagerUtils();
                }
            }
        }
        return mInstance;
    }

    /**
     * Until this is called with a non-null manager, initAudio and catchAudio return without doing
     * anything.
     */
    public void setAudioManager(AudioManager audioManager) {
        this.audioManager = audioManager;
    }

    /**
     * 初始化音量
     * 根据离开教室时记录的媒体和通话音量，调整进入教室时的媒体和通话音量。
     */
    public void initAudio(WeakReference<Activity> activityWeakReference) {
        if (audioManager != null) {
            try {
                //获取音乐的最大音量
                int maxWeidthVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                //获取电话的最大音量
                int maxVolumeVoiceCall = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
                //默认媒体音量为最大音量乘以配置的比例
                int defaultVolumeMusic = (int) (maxWeidthVolume * FunctionSetManage.getInstance().getMaxVolume());
                //默认通话音量为最大音量乘以配置的比例
                int defaultVolumeVoiceCall = (int) (maxVolumeVoiceCall * FunctionSetManage.getInstance().getMaxVolume());
                //sp文件读取的通话音量值，默认值为defaultVolumeVoiceCall
                int catchVolumeVoiceCall = SharePreferencesHelper.getInt(activityWeakReference.get(), "stream_voice_call", defaultVolumeVoiceCall);
                //sp文件读取的媒体音量值，默认值为defaultVolumeMusic
                int catchVolumeMusic = SharePreferencesHelper.getInt(activityWeakReference.get(), "stream_music", defaultVolumeMusic);
                //如果记录时的音量值与默认的音量值不一致进去算法处理
                if (catchVolumeMusic != defaultVolumeMusic || catchVolumeVoiceCall != defaultVolumeVoiceCall) {
                    // This branch is reached only when a stored value differs from its default.
                    // When nothing was saved yet, both reads return the defaults and the
                    // configured fractions are applied unchanged.
                    TKLog.uploadLog("setStreamVolume:catchVolumeMusic=" + catchVolumeMusic + "--catchVolumeVoiceCall=" + catchVolumeVoiceCall);
                    TKLog.uploadLog("setStreamVolume:maxVolumeMusic=" + maxWeidthVolume + "--maxVolumeVoiceCall=" + maxVolumeVoiceCall);

                    //取得通话和多媒体的百分比
                    float voiceMusicPercent = catchVolumeMusic / (float) maxWeidthVolume;
                    // Both ratios are stored index divided by stream maximum, so the two streams
                    // can be compared even when their maximums differ.
                    float voiceCallPercent = catchVolumeVoiceCall / (float) maxVolumeVoiceCall;
                    //如果通话实际音量与多媒体实际音量都在50%以下，则设置置同为最大音量值的50%
                    if (voiceMusicPercent < 0.5 && voiceCallPercent < 0.5) {
                        // Both streams below half: each is raised to half of its own maximum,
                        // truncated, e.g. a maximum of 15 gives 7.
                        defaultVolumeVoiceCall = (int) (maxVolumeVoiceCall * 0.5);
                        defaultVolumeMusic = (int) (maxWeidthVolume * 0.5);
                    } else if (voiceMusicPercent < 0.5 || voiceCallPercent < 0.5) {//实际多媒体和通话其中有在50%以下的，则将两者按较高的比例设置
                        // Exactly one stream below half: both take the higher ratio. With maximums
                        // 16 and 8 and stored values 6 and 6 (0.375 and 0.75), music becomes 12
                        // and call 6.
                        if (voiceMusicPercent > voiceCallPercent) {
                            defaultVolumeVoiceCall = (int) (maxVolumeVoiceCall * voiceMusicPercent);
                            defaultVolumeMusic = (int) (maxWeidthVolume * voiceMusicPercent);
                        } else {
                            defaultVolumeVoiceCall = (int) (maxVolumeVoiceCall * voiceCallPercent);
                            defaultVolumeMusic = (int) (maxWeidthVolume * voiceCallPercent);
                        }
                    } else {//实际多媒体和通话音量都在50%以上的，如果比例之差大于20%以上的才做调整
                        // Both at half or above: they are aligned only when the ratios differ by
                        // more than 0.2. With music 14/16 (0.875) and call 5/8 (0.625), the gap of
                        // 0.25 sets music 14 and call 7.
                        if (Math.abs(voiceMusicPercent - voiceCallPercent) > 0.2) {
                            if (voiceMusicPercent > voiceCallPercent) {
                                defaultVolumeVoiceCall = (int) (maxVolumeVoiceCall * voiceMusicPercent);
                                defaultVolumeMusic = (int) (maxWeidthVolume * voiceMusicPercent);
                            } else {
                                defaultVolumeVoiceCall = (int) (maxVolumeVoiceCall * voiceCallPercent);
                                defaultVolumeMusic = (int) (maxWeidthVolume * voiceCallPercent);
                            }
                        } else {
                            // Gap of 0.2 or less: the stored values are restored as they were.
                            defaultVolumeVoiceCall = catchVolumeVoiceCall;
                            defaultVolumeMusic = catchVolumeMusic;
                        }
                    }
                }
                TKLog.uploadLog("setStreamVolume:defaultVolumeMusic=" + defaultVolumeMusic + "--defaultVolumeVoiceCall=" + defaultVolumeVoiceCall);
                // Flags of 0 apply the volume without showing the system volume UI.
                audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, defaultVolumeVoiceCall, 0);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, defaultVolumeMusic, 0);
                audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            } catch (SecurityException e) {
                // A SecurityException from any of the three calls above skips the calls after it,
                // so the streams can be left partly updated.
                e.printStackTrace();
            }
        }
    }

    /**
     * 离开教室后记录媒体和通话音量
     */
    public void catchAudio(WeakReference<Activity> activityWeakReference) {
        // Stores the raw stream indexes that initAudio later compares with its defaults and turns
        // into ratios.
        if (audioManager != null) {
            SharePreferencesHelper.putInt(activityWeakReference.get(), "stream_music", audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            SharePreferencesHelper.putInt(activityWeakReference.get(), "stream_voice_call", audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL));
        }
    }
}
