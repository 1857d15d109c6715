/*
 * Runs a speaker check: start picks one of three raw audio clips at random, different from the
 * clip played last, creates a MediaPlayer for it and plays it from the beginning. The UI then asks
 * the user which clip they heard. setSelectIndex compares that answer with the played index and
 * reports pass or error through the listener's onReport. pause reports the elapsed whole seconds
 * since start. stop releases the player and drops the listener, after which failures and reports
 * return without doing anything.
 */
package com.lorlavio.liveroom.activity.detect.detector;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.SystemClock;

import com.blankj.utilcode.util.LogUtils;
import com.lorlavio.liveroom.R;
import com.lorlavio.liveroom.activity.detect.IDeviceDetect;

import java.util.Random;

public class VoicePlayerDetector implements IDeviceDetect.Detector {
    private static final String TAG = "VoiceDetector";
    private static final int TOTAL_STEP = 1;

    /**
     * Cleared by start and set by pause; onPrepared checks it so a clip that becomes ready after a
     * pause is not played.
     */
    private volatile boolean paused;

    private volatile boolean prepared;

    /**
     * Clip resource ids; currentIndex is a position in this array and is the answer setSelectIndex
     * checks against.
     */
    private int[] mp4Files = new int[]{R.raw.dog, R.raw.bird, R.raw.music};

    private VoicePlayerDetectListener detectListener;

    private MediaPlayer player;

    private final Context context;

    private long startTime;

    /**
     * -1 until the first start, so no real selection matches before a clip has been chosen, and
     * the first draw in start never repeats.
     */
    private int currentIndex = -1;

    public VoicePlayerDetector(Context context, VoicePlayerDetectListener detectListener) {
        LogUtils.dTag(TAG, "init constructor");
        this.detectListener = detectListener;
        this.context = context;
    }

    public interface VoicePlayerDetectListener extends IDeviceDetect.DetectListener {
        /**
         * 初始化 UI 信息回调
         */
        void onVoiceInitUI(boolean success);

        /**
         * 设置要 checked 的音频 index
         */
        void onClickVoiceIndex(int index, boolean checked);

        /**
         * 播放视频尺寸回调
         */
        void onSizeChanged(int width, int height);

        /**
         * 播放完毕回调
         */
        void onPlayCompleted();
    }

    @Override
    public int getTotalStep() {
        return TOTAL_STEP;
    }

    @Override
    public void init(DetectResource detectResource) {
        LogUtils.dTag(TAG, "init");
        // The resource argument is not read; the UI is told initialisation succeeded.
        detectListener.onVoiceInitUI(true);
    }


    @Override
    public void setSelectIndex(int index) {
        // The listener gets checked as true only when the chosen index equals the clip played;
        // e.g. clip 2 played and 1 chosen gives false, then speakerCheckPass false with "index
        // error".
        detectListener.onClickVoiceIndex(index, index == currentIndex);

        if (index == currentIndex) {
            reportParams("speakerCheckPass", true);
            reportParams("speakerCheckErrMsg", "");
        } else {
            reportParams("speakerCheckPass", false);
            reportParams("speakerCheckErrMsg", "index error");
        }
    }

    @Override
    public void start() {
        LogUtils.dTag(TAG, "start");
        Random random = new Random();
        int i = random.nextInt(mp4Files.length);
        // Redraws until the index differs from the last one played, so two starts in a row never
        // play the same clip; e.g. last index 1, a draw of 1 is rejected and a draw of 0 kept.
        while (i == currentIndex) {
            i = random.nextInt(mp4Files.length);
        }
        currentIndex = i;
        LogUtils.dTag(TAG, "init currentIndex: " + currentIndex);

        // The previous player is released before being replaced, so repeated starts do not keep an
        // old player alive.
        if (player != null) {
            player.release();
        }
        // MediaPlayer.create returns an already prepared player, or null on failure, which is
        // reported as a failure and ends start.
        player = MediaPlayer.create(context, mp4Files[currentIndex]);
        LogUtils.dTag(TAG, "init player: " + player);
        if (player == null) {
            onDetectFailure("create player failed");
            return;
        }
        // Only installs a prepared listener that sets the flag; the player from create is already
        // prepared.
        prepare();

        player.setScreenOnWhilePlaying(true);
        player.setOnBufferingUpdateListener((mp, percent) -> LogUtils.dTag(TAG, "percent: " + percent));
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // Null-checked because stop clears the listener while the player may still be finishing.
        player.setOnCompletionListener(mp -> {
            if (detectListener != null) {
                detectListener.onPlayCompleted();
            }
        });

        // Start time for the elapsed report in pause; paused is cleared so onPrepared below will
        // play.
        startTime = SystemClock.elapsedRealtime();
        paused = false;

        player.setOnErrorListener((mp, what, extra) -> {
            final String localizedMessage = "播放错误回调 prepared: " + prepared + ", what: " + what + ", extra: " + extra;
            onDetectFailure(localizedMessage);
            // Returning false makes MediaPlayer also call the completion listener after the error.
            return false;
        });

        if (prepared) {
            onPrepared();
        } else {
            onPrepared();
        }
    }

    @Override
    public void pause() {
        LogUtils.dTag(TAG, "pause");
        // The field is read once so the checks and calls below act on the same player.
        MediaPlayer player = this.player;
        if (player == null) return;

        if (player.isPlaying()) {
            player.pause();
        }

        paused = true;

        // A startTime of 0 means nothing is being timed; the value is whole seconds by integer
        // division, e.g. 2500 ms reports 2. Resetting it keeps a second pause from reporting
        // again.
        if (startTime != 0) {
            reportParams("speakerCheckElapsed", (SystemClock.elapsedRealtime() - startTime) / 1000);
        }

        startTime = 0;

    }

    @Override
    public void stop() {
        LogUtils.dTag(TAG, "stop");
        if (player != null) {
            player.release();
        }

        player = null;
        // With the listener cleared, later failures, reports and completion callbacks do nothing.
        detectListener = null;
    }

    /**
     * Resets the current player to the bundled asset video and prepares it asynchronously;
     * playback begins in onPrepared once ready, and an unreadable asset is reported as a failure.
     */
    private void playDefaultVideo() {
        player.reset();
        try {
            final AssetFileDescriptor afd = context.getAssets().openFd("device_detect_player.mp4");
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
        } catch (Exception e) {
            onDetectFailure(e.getLocalizedMessage());
            LogUtils.eTag(TAG, e);
            return;
        }

        player.setOnPreparedListener(mp -> onPrepared());
        player.prepareAsync();
    }

    /**
     * Reports that loading succeeded and passes the video size to the listener (MediaPlayer gives
     * 0 for audio-only clips), then, unless paused, rewinds and plays; a failure to start is
     * reported instead.
     */
    private void onPrepared() {
        LogUtils.dTag(TAG, "onPrepared");
        reportParams("speakerLoadSuccess", true);
        if (detectListener != null) {
            detectListener.onSizeChanged(player.getVideoWidth(), player.getVideoHeight());
        }

        if (paused) {
            return;
        }

        try {
            player.seekTo(0);
            player.start();
            onDetectSuccess();
        } catch (Exception e) {
            onDetectFailure(e.getLocalizedMessage());
            LogUtils.eTag(TAG, e);
        }
    }

    private void onDetectSuccess() {
        LogUtils.dTag(TAG, "onDetectSuccess");
    }

    private void onDetectFailure(String error) {
        LogUtils.dTag(TAG, "onDetectFailure");
        // Writes the same keys as setSelectIndex, so whichever runs later sets the last value
        // reported.
        if (detectListener == null) return;
        reportParams("speakerCheckPass", false);
        reportParams("speakerCheckErrMsg", error);
    }

    private void reportParams(String key, Object value) {
        if (detectListener == null) return;
        detectListener.onReport(key, value);
    }

    /**
     * Only records readiness in the prepared flag; it does not prepare the player itself.
     */
    private void prepare() {
        LogUtils.dTag(TAG, "prepare");
        player.setOnPreparedListener(mp -> {
            prepared = true;
        });
    }
}
