package com.zalnotra.weplayer.videocontroller;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalnotra.weplayer.listener.VideoNextSetListener;
import com.zalnotra.weplayer.weplayer.DefinitionWeVideoView;

import java.util.Locale;

/**
 * Stand-in for the TalkCloud player's controller with definitions (the vendor SDK can't be had
 * here): a back button and the title on top, the state in the middle (loading, error, finished),
 * and play/pause, the position, a seek bar, the duration and, once setSpeed is called, a speed
 * button below. The back button tells the VideoNextSetListener onDissmissVideo.
 */
public class DefinitionController extends FrameLayout {
    private static final float[] SPEEDS = {1f, 1.25f, 1.5f, 2f, 0.75f};

    private final TextView backView;
    private final TextView titleView;
    private final TextView stateView;
    private final TextView playView;
    private final TextView positionView;
    private final SeekBar seekBar;
    private final TextView durationView;
    private final TextView speedView;
    private DefinitionWeVideoView videoView;
    private VideoNextSetListener videoNextSetListener;
    private int speedIndex;
    private boolean tracking;

    public DefinitionController(Context context) {
        super(context);
        LinearLayout top = new LinearLayout(context);
        top.setGravity(Gravity.CENTER_VERTICAL);
        top.setBackgroundColor(0x80000000);
        backView = text(context, "<");
        backView.setContentDescription("back");
        backView.setOnClickListener(v -> {
            if (videoNextSetListener != null) {
                videoNextSetListener.onDissmissVideo();
            }
        });
        titleView = text(context, "");
        top.addView(backView);
        top.addView(titleView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(top, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        stateView = text(context, "");
        addView(stateView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        LinearLayout bottom = new LinearLayout(context);
        bottom.setGravity(Gravity.CENTER_VERTICAL);
        bottom.setBackgroundColor(0x80000000);
        playView = text(context, ">");
        playView.setContentDescription("play");
        playView.setOnClickListener(v -> togglePlay());
        positionView = text(context, "00:00");
        seekBar = new SeekBar(context);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser) {
                    positionView.setText(time(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                tracking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                tracking = false;
                if (videoView != null) {
                    videoView.seekTo(bar.getProgress());
                }
            }
        });
        durationView = text(context, "00:00");
        speedView = text(context, label(SPEEDS[0]));
        speedView.setContentDescription("speed");
        speedView.setVisibility(GONE);
        speedView.setOnClickListener(v -> {
            speedIndex = (speedIndex + 1) % SPEEDS.length;
            applySpeed();
        });
        bottom.addView(playView);
        bottom.addView(positionView);
        bottom.addView(seekBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bottom.addView(durationView);
        bottom.addView(speedView);
        addView(bottom, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void setVideoNextSetListener(VideoNextSetListener listener) {
        this.videoNextSetListener = listener;
    }

    /** Offers the speed button. */
    public void setSpeed() {
        speedView.setVisibility(VISIBLE);
    }

    /** Back to normal speed. */
    public void resetSpeed() {
        speedIndex = 0;
        applySpeed();
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /** The view this controller drives; DefinitionWeVideoView sets itself. */
    public void setMediaPlayer(DefinitionWeVideoView videoView) {
        this.videoView = videoView;
    }

    /** One of DefinitionWeVideoView's STATE_ values. */
    public void setPlayState(int state) {
        boolean playing = state == DefinitionWeVideoView.STATE_PLAYING;
        playView.setText(playing ? "||" : ">");
        playView.setContentDescription(playing ? "pause" : "play");
        switch (state) {
            case DefinitionWeVideoView.STATE_PREPARING:
                stateView.setText("加载中");
                break;
            case DefinitionWeVideoView.STATE_ERROR:
                stateView.setText("播放出错");
                break;
            case DefinitionWeVideoView.STATE_PLAYBACK_COMPLETED:
                stateView.setText("播放完成");
                break;
            default:
                stateView.setText("");
        }
        stateView.setVisibility(stateView.getText().length() == 0 ? GONE : VISIBLE);
    }

    public void setProgress(long position, long duration) {
        if (tracking) {
            return;
        }
        seekBar.setMax((int) duration);
        seekBar.setProgress((int) position);
        positionView.setText(time(position));
        durationView.setText(time(duration));
    }

    private void togglePlay() {
        if (videoView == null) {
            return;
        }
        if (videoView.isPlaying()) {
            videoView.pause();
        } else if (videoView.getCurrentPlayState() == DefinitionWeVideoView.STATE_PLAYBACK_COMPLETED) {
            videoView.seekTo(0);
            videoView.startInPlaybackState();
        } else if (videoView.getCurrentPlayState() == DefinitionWeVideoView.STATE_ERROR) {
            videoView.start(true);
        } else {
            videoView.startInPlaybackState();
        }
    }

    private void applySpeed() {
        speedView.setText(label(SPEEDS[speedIndex]));
        if (videoView != null) {
            videoView.setSpeed(SPEEDS[speedIndex]);
        }
    }

    private static TextView text(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    private static String label(float speed) {
        return speed + "X";
    }

    private static String time(long ms) {
        long seconds = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
