/*
 * Tests video and audio playback with a MediaPlayer drawn onto a TextureView's surface. init
 * stores the server video URL and prepares it asynchronously, which only marks it prepared. start
 * plays that source from the beginning through onPrepared, or, if preparation has not finished,
 * resets the player to a bundled asset video and plays that once it is ready. Success is reported
 * as soon as playback starts and failure on an error callback; pause reports elapsed seconds, and
 * stop releases the player and surface.
 */
package com.lorlavio.liveroom.activity.detect.detector;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;

import com.blankj.utilcode.util.LogUtils;
import com.lorlavio.liveroom.activity.detect.IDeviceDetect;
import com.lorlavio.liveroom.extension.SimpleSurfaceTextureListener;

import java.io.IOException;

public class PlayerDetector implements IDeviceDetect.Detector {
    private static final String TAG = "VideoAudioDetector";

    private static final int TOTAL_STEP = 2;
    private static final String DEFAULT_VIDEO_URL = "https://media.example/test/video/sample-0001.mp4";
    /**
     * Replaced in init by the resource's URL, which may be empty; start fails when it is.
     */
    private String videoUrl = DEFAULT_VIDEO_URL;
    private final Context context;
    private MediaPlayer player;
    private Surface videoSurface;

    private PlayerDetectListener detectListener;

    /**
     * Written by the prepared callback and read in start.
     */
    private volatile boolean prepared;
    /**
     * Lets onPrepared skip starting playback when pause came before preparation finished.
     */
    private volatile boolean paused;

    private long startTime;

    public PlayerDetector(Context context, PlayerDetectListener listener, TextureView textureView) {
        this.detectListener = listener;
        this.context = context;
        player = new MediaPlayer();
        player.setScreenOnWhilePlaying(true);

        player.setOnBufferingUpdateListener((mp, percent) -> LogUtils.dTag(TAG, "percent: " + percent));

        textureView.setSurfaceTextureListener(new SimpleSurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // The new surface is attached before the old one is released, so the player never
                // holds a released surface.
                Surface oldSurface = videoSurface;
                videoSurface = new Surface(surface);
                player.setSurface(videoSurface);
                if (oldSurface != null) {
                    oldSurface.release();
                }
            }
        });
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);

        // Also fires after start's error listener returns false, since MediaPlayer then calls the
        // completion listener.
        player.setOnCompletionListener(mediaPlayer -> {
            if (detectListener != null) {
                detectListener.onPlayCompleted();
            }
        });
    }

    @Override
    public void init(DetectResource resource) {
        LogUtils.dTag(TAG, "init");
        videoUrl = resource.videoUrl;

        // After stop the player is null, so init then only records the URL.
        if (player != null) {
            prepare();
        }
    }

    @Override
    public void start() {
        LogUtils.dTag(TAG, "start");

        startTime = SystemClock.elapsedRealtime();
        if (TextUtils.isEmpty(videoUrl)) {
            String errMsg = "视频url未设置";
            onDetectFailure(errMsg);
            LogUtils.wTag(TAG, errMsg);
            return;
        }

        paused = false;
        // Replaces the listener set in prepare, so any error from here on counts as a failure.
        player.setOnErrorListener((mp, what, extra) -> {
            onDetectFailure("播放错误回调 prepared: " + prepared + ", what: " + what + ", extra: " + extra);
            return false;
        });

        // If preparation has not finished, the URL source is dropped: playDefaultVideo resets the
        // player and loads the asset instead.
        if (prepared) {
            onPrepared();
        } else {
            playDefaultVideo();
        }
    }

    @Override
    public void pause() {
        LogUtils.dTag(TAG, "pause");
        if (player.isPlaying()) {
            player.pause();
        }
        paused = true;
        if (startTime != 0) {
            // Reported once per start; zeroing startTime makes later pauses skip it.
            reportParams("mediaCheckElapsed", (SystemClock.elapsedRealtime() - startTime) / 1_000);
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
        if (videoSurface != null) {
            videoSurface.release();
            videoSurface = null;
        }

        detectListener = null;
    }

    private void playDefaultVideo() {
        player.reset();
        AssetFileDescriptor afd = null;
        try {
            afd = context.getAssets().openFd("device_detect_player.mp4");
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
        } catch (Exception e) {
            String errMsg = e.getLocalizedMessage();
            onDetectFailure(errMsg);
            LogUtils.eTag(TAG, e);
            return;
        } finally {
            // The asset descriptor is closed here whether setDataSource succeeded or failed.
            if (afd != null) {
                try {
                    afd.close();
                } catch (IOException e) {
                    LogUtils.eTag(TAG, e);
                }
            }
        }
        // Preparation completes asynchronously; onPrepared then starts playback unless paused.
        player.setOnPreparedListener(mp -> onPrepared());

        player.prepareAsync();
    }

    private void onPrepared() {
        // Reported on every call, including the asset fallback path.
        reportParams("mediaLoadSuccess", true);
        if (detectListener != null) {
            // The size reaches the listener before the paused check, so the view can be sized even
            // when playback is held back.
            detectListener.onSizeChanged(player.getVideoWidth(), player.getVideoHeight());
        }
        if (paused) return;
        try {
            // Rewinds so that each start plays from the beginning.
            player.seekTo(0);
            player.start();
            onDetectSuccess();
        } catch (Exception e) {
            String errMsg = e.getLocalizedMessage();
            onDetectFailure(errMsg);
            LogUtils.eTag(TAG, e);
        }
    }

    private void onDetectSuccess() {
        if (detectListener == null) return;
        reportParams("mediaCheckPass", true);
        reportParams("mediaCheckErrMsg", "");
        detectListener.onDetectSuccess();
    }

    private void onDetectFailure(String errMsg) {
        if (detectListener == null) return;
        reportParams("mediaCheckPass", false);
        reportParams("mediaCheckErrMsg", errMsg);
        detectListener.onDetectFailure();
    }

    private void reportParams(String key, Object value) {
        if (detectListener == null) return;
        detectListener.onReport(key, value);
    }

    /**
     * Loads the server URL in the background; a setDataSource failure is only logged and leaves
     * prepared false, which sends start to the asset video.
     */
    private void prepare() {
        prepared = false;
        player.reset();
        try {
            player.setDataSource(videoUrl);
        } catch (Exception e) {
            LogUtils.eTag(TAG, e);
            return;
        }

        player.setOnPreparedListener(mp -> prepared = true);
        player.setOnErrorListener((mp, what, extra) -> {
            LogUtils.wTag(TAG, "prepare error what: " + what + ", extra: " + extra);
            // Returning true marks the error as handled, so a failed preparation does not trigger
            // the completion callback.
            return true;
        });
        player.prepareAsync();
    }

    @Override
    public int getTotalStep() {
        return TOTAL_STEP;
    }

    public interface PlayerDetectListener extends IDeviceDetect.DetectListener {

        void onSizeChanged(int width, int height);

        void onPlayCompleted();
    }
}
