package com.zalnotra.weplayer.weplayer;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.zalnotra.weplayer.videocontroller.DefinitionController;

import java.util.LinkedHashMap;

/**
 * Stand-in for the TalkCloud player's video view with definitions (the vendor SDK can't be had
 * here). It plays the current definition's URL or path with Android's MediaPlayer on a SurfaceView
 * (or a TextureView), under its controller. start opens and prepares the source; once prepared the
 * PlayPauseListener hears onMediaPrepare (and playback starts at once if start was asked to), a
 * start of playback onMediaPlay, and a pause, the end, an error or a release onMediaStop. While
 * playing, the controller is given the position every half second. Like Android's VideoView it
 * releases its player when it leaves the window.
 */
public class DefinitionWeVideoView extends FrameLayout {
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;

    private static final String TAG = "WePlayer";
    private static final long PROGRESS_INTERVAL_MS = 500;
    private static boolean isM3u8;
    private static boolean isM3u8Downed;

    public interface PlayPauseListener {
        void onMediaPrepare();

        void onMediaPlay();

        void onMediaStop();
    }

    public interface OnResetListener {
        void onReset();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            if (state == STATE_PLAYING) {
                handler.postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };
    private PlayerConfig playerConfig = new PlayerConfig.Builder().build();
    private DefinitionController controller;
    private PlayPauseListener playPauseListener;
    private OnResetListener onResetListener;
    private LinkedHashMap<String, String> definitionVideos;
    private String currentDefinition;
    private String currentUrl;
    private String title;
    private String recordtitle;
    private String serial;
    private String companyId;
    private String userId;
    private boolean fullScreen;
    private boolean playWhenPrepared;
    private float speed = 1f;
    private float playerSpeed = 1f;
    private int state = STATE_IDLE;
    private MediaPlayer mediaPlayer;
    private View renderView;
    private SurfaceHolder surfaceHolder;
    private Surface surface;

    public DefinitionWeVideoView(Context context) {
        this(context, null);
    }

    public DefinitionWeVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public static void setIsM3u8(boolean m3u8) {
        isM3u8 = m3u8;
    }

    public static void setIsM3u8Downed(boolean downed) {
        isM3u8Downed = downed;
    }

    public void setInitId(String companyId, String userId) {
        this.companyId = companyId;
        this.userId = userId;
    }

    public void setVideoController(DefinitionController controller) {
        if (this.controller != null && this.controller != controller) {
            removeView(this.controller);
        }
        this.controller = controller;
        if (controller.getParent() != this) {
            if (controller.getParent() != null) {
                ((android.view.ViewGroup) controller.getParent()).removeView(controller);
            }
            addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        controller.setMediaPlayer(this);
        controller.setPlayState(state);
        if (title != null) {
            controller.setTitle(title);
        }
    }

    public void setPlayerConfig(PlayerConfig playerConfig) {
        this.playerConfig = playerConfig;
    }

    public void setTitle(String title) {
        this.title = title;
        if (controller != null) {
            controller.setTitle(title);
        }
    }

    /** Landscape and full screen in the activity that holds the view. */
    public void startFullScreen() {
        Activity activity = findActivity(getContext());
        if (activity != null) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        fullScreen = true;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    /** Name to URL or path, in the order offered; the first one is played. A change while open reopens it. */
    public void setDefinitionVideos(LinkedHashMap<String, String> videos) {
        definitionVideos = videos;
        currentDefinition = videos == null || videos.isEmpty() ? null : videos.keySet().iterator().next();
        if (state != STATE_IDLE) {
            openVideo();
        }
    }

    public void setRecordtitleAndSerial(String recordtitle, String serial) {
        this.recordtitle = recordtitle;
        this.serial = serial;
    }

    public void setPlayPauseListener(PlayPauseListener listener) {
        this.playPauseListener = listener;
    }

    public void setOnResetListener(OnResetListener listener) {
        this.onResetListener = listener;
    }

    /** Opens and prepares the current definition; with playWhenPrepared it plays once prepared. */
    public void start(boolean playWhenPrepared) {
        this.playWhenPrepared = playWhenPrepared;
        if (state == STATE_IDLE || state == STATE_ERROR) {
            openVideo();
        } else {
            startInPlaybackState();
        }
    }

    /** Plays from where the player is, if it is prepared, paused or at the end. */
    public void startInPlaybackState() {
        if (mediaPlayer == null || (state != STATE_PREPARED && state != STATE_PAUSED && state != STATE_PLAYBACK_COMPLETED)) {
            return;
        }
        mediaPlayer.start();
        setState(STATE_PLAYING);
        handler.removeCallbacks(progressTask);
        handler.post(progressTask);
        if (playPauseListener != null) {
            playPauseListener.onMediaPlay();
        }
    }

    public void pause() {
        if (mediaPlayer != null && state == STATE_PLAYING) {
            mediaPlayer.pause();
            handler.removeCallbacks(progressTask);
            updateProgress();
            setState(STATE_PAUSED);
            if (playPauseListener != null) {
                playPauseListener.onMediaStop();
            }
        }
    }

    public boolean isPlaying() {
        return state == STATE_PLAYING;
    }

    public int getCurrentPlayState() {
        return state;
    }

    public void seekTo(long position) {
        if (isInPlaybackState()) {
            mediaPlayer.seekTo((int) position);
            updateProgress();
        }
    }

    public long getDuration() {
        return isInPlaybackState() ? mediaPlayer.getDuration() : 0;
    }

    public long getCurrentPosition() {
        return isInPlaybackState() ? mediaPlayer.getCurrentPosition() : 0;
    }

    /** Playback speed, applied now if the player is prepared and on every later start. */
    public void setSpeed(float speed) {
        if (this.speed == speed) {
            return;
        }
        this.speed = speed;
        applySpeed();
    }

    public float getSpeed() {
        return speed;
    }

    public void release() {
        handler.removeCallbacks(progressTask);
        boolean wasPlaying = state == STATE_PLAYING;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (renderView != null) {
            removeView(renderView);
            renderView = null;
            surfaceHolder = null;
        }
        setState(STATE_IDLE);
        if (wasPlaying && playPauseListener != null) {
            playPauseListener.onMediaStop();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mediaPlayer != null) {
            release();
        }
    }

    private boolean isInPlaybackState() {
        return mediaPlayer != null && state != STATE_IDLE && state != STATE_PREPARING && state != STATE_ERROR;
    }

    private void openVideo() {
        boolean reopening = mediaPlayer != null;
        if (reopening) {
            mediaPlayer.release();
            mediaPlayer = null;
            handler.removeCallbacks(progressTask);
        }
        currentUrl = definitionVideos == null || currentDefinition == null ? null : definitionVideos.get(currentDefinition);
        if (reopening && onResetListener != null) {
            speed = 1f;
            onResetListener.onReset();
        }
        addRenderView();
        if (currentUrl == null || currentUrl.isEmpty()) {
            Log.w(TAG, "no source for definition " + currentDefinition);
            setState(STATE_ERROR);
            return;
        }
        mediaPlayer = new MediaPlayer();
        playerSpeed = 1f;
        mediaPlayer.setOnPreparedListener(mp -> {
            setState(STATE_PREPARED);
            updateProgress();
            applySpeed();
            if (playPauseListener != null) {
                playPauseListener.onMediaPrepare();
            }
            if (playWhenPrepared && state == STATE_PREPARED) {
                startInPlaybackState();
            }
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            handler.removeCallbacks(progressTask);
            setState(STATE_PLAYBACK_COMPLETED);
            if (controller != null) {
                controller.setProgress(mp.getDuration(), mp.getDuration());
            }
            if (playPauseListener != null) {
                playPauseListener.onMediaStop();
            }
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            Log.w(TAG, "error " + what + "/" + extra + " playing " + currentUrl);
            handler.removeCallbacks(progressTask);
            boolean wasPlaying = state == STATE_PLAYING;
            setState(STATE_ERROR);
            if (wasPlaying && playPauseListener != null) {
                playPauseListener.onMediaStop();
            }
            return true;
        });
        mediaPlayer.setOnInfoListener((mp, what, extra) -> {
            if (controller != null && what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                controller.setPlayState(STATE_PREPARING);
            } else if (controller != null && what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                controller.setPlayState(state);
            }
            return false;
        });
        if (surfaceHolder != null) {
            mediaPlayer.setDisplay(surfaceHolder);
        } else if (surface != null) {
            mediaPlayer.setSurface(surface);
        }
        try {
            mediaPlayer.setDataSource(currentUrl);
            setState(STATE_PREPARING);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Log.w(TAG, "cannot open " + currentUrl, e);
            setState(STATE_ERROR);
        }
    }

    private void addRenderView() {
        if (renderView != null) {
            return;
        }
        if (playerConfig.usingSurfaceView) {
            SurfaceView surfaceView = new SurfaceView(getContext());
            surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    surfaceHolder = holder;
                    if (mediaPlayer != null) {
                        mediaPlayer.setDisplay(holder);
                    }
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    surfaceHolder = null;
                    if (mediaPlayer != null) {
                        mediaPlayer.setDisplay(null);
                    }
                }
            });
            renderView = surfaceView;
        } else {
            TextureView textureView = new TextureView(getContext());
            textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                    surface = new Surface(texture);
                    if (mediaPlayer != null) {
                        mediaPlayer.setSurface(surface);
                    }
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                    if (mediaPlayer != null) {
                        mediaPlayer.setSurface(null);
                    }
                    if (surface != null) {
                        surface.release();
                        surface = null;
                    }
                    return true;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture texture) {
                }
            });
            renderView = textureView;
        }
        addView(renderView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, android.view.Gravity.CENTER));
    }

    private void applySpeed() {
        if (isInPlaybackState() && Build.VERSION.SDK_INT >= 23 && speed != playerSpeed) {
            boolean wasPlaying = state == STATE_PLAYING;
            mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(speed));
            playerSpeed = speed;
            if (!wasPlaying && mediaPlayer.isPlaying()) {
                // setting a speed starts a paused MediaPlayer
                mediaPlayer.pause();
            }
        }
    }

    private void updateProgress() {
        if (controller != null && isInPlaybackState()) {
            controller.setProgress(mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration());
        }
    }

    private void setState(int state) {
        this.state = state;
        if (controller != null) {
            controller.setPlayState(state);
        }
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
