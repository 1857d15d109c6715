/*
 * Plays one video URL from the launching intent full screen in a player view, driving playback
 * through a controller and optionally seeking to a resume point and reporting progress. onCreate
 * reads the extras into fields, then initControl builds the controller that initVideoView attaches
 * to the view before starting. The view calls back onMediaPrepare, onMediaPlay and onMediaStop:
 * prepare applies skipTime, play starts a 30-second timer that sends position and duration to
 * breakUrl, and stop or destroy cancels that timer. Closing through the controller releases the
 * player and finishes the activity.
 */
package com.zalnotra.weplayer.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;

import com.talmeno.http.HttpHelp;
import com.talmeno.thirdpartysource.http.RequestParams;
import com.talmeno.thirdpartysource.httpclient.util.TextUtils;
import com.zalnotra.R;
import com.zalnotra.utils.BreakUrlMachining;
import com.zalnotra.weplayer.listener.VideoNextSetListener;
import com.zalnotra.weplayer.util.UtilBase;
import com.zalnotra.weplayer.videocontroller.DefinitionController;
import com.zalnotra.weplayer.weplayer.DefinitionWeVideoView;
import com.zalnotra.weplayer.weplayer.PlayerConfig;

import java.util.LinkedHashMap;

public class PlayBackMp4Activity extends Activity implements VideoNextSetListener, DefinitionWeVideoView.PlayPauseListener {

    private DefinitionWeVideoView weVideoView;
    private DefinitionController controller;
    private String breakUrl, skipTime, serial, recordtitle, mp4Title, mp4Url, user_id, company_id;
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UtilBase.init(this);
        setContentView(R.layout.tk_play_back_activity);
        Intent intent = getIntent();
        if (intent != null) {
            // mp4Url is read without a presence check, so it may be null and still becomes the
            // only entry in the definition map.
            mp4Url = getIntent().getStringExtra("mp4Url");
            if (intent.hasExtra("mp4Title")) {
                mp4Title = intent.getStringExtra("mp4Title");
            }
            if (intent.hasExtra("recordtitle")) {
                recordtitle = intent.getStringExtra("recordtitle");
            }
            if (intent.hasExtra("serial")) {
                serial = intent.getStringExtra("serial");
            }
            if (intent.hasExtra("company_id")) {
                company_id = intent.getStringExtra("company_id");
            }
            if (intent.hasExtra("user_id")) {
                user_id = intent.getStringExtra("user_id");
            }
            // breakUrl is set only when both extras are present, so without skipTime no progress
            // is reported even if breakUrl was passed.
            if (intent.hasExtra("breakUrl") && intent.hasExtra("skipTime")) {
                skipTime = intent.getStringExtra("skipTime");
                String url = intent.getStringExtra("breakUrl");
                breakUrl = BreakUrlMachining.machiningUrl(url);
            }
        }

        // The controller must exist before initVideoView, which attaches it to the view.
        initControl();
        initVideoView();
    }


    private void initControl() {
        controller = new DefinitionController(this);
        controller.setVideoNextSetListener(this);
        controller.setSpeed();
        if (!TextUtils.isEmpty(mp4Title)) {
            controller.setTitle(mp4Title);
        }
    }


    private void initVideoView() {

        weVideoView = findViewById(R.id.dwv_1);
        // The id pair is passed to the view only when both values are non-empty.
        if (!TextUtils.isEmpty(company_id) && !TextUtils.isEmpty(user_id)) {
            weVideoView.setInitId(company_id, user_id);
        }

        weVideoView.setVideoController(controller);
        DefinitionWeVideoView.setIsM3u8(true);
        DefinitionWeVideoView.setIsM3u8Downed(false);
        PlayerConfig playerConfig = new PlayerConfig.Builder()
                .enableCache()
                .usingSurfaceView()
                .build();
        weVideoView.setPlayerConfig(playerConfig);

        // LinkedHashMap keeps the insertion order of definitions; here the single entry, keyed by
        // the standard-definition label, points at mp4Url.
        LinkedHashMap<String, String> videos = new LinkedHashMap<>();
        videos.put("标清", mp4Url);
        if (!TextUtils.isEmpty(mp4Title)) {
            weVideoView.setTitle(mp4Title);
        }
        weVideoView.startFullScreen();
        weVideoView.setDefinitionVideos(videos);
        if (!TextUtils.isEmpty(recordtitle) && !TextUtils.isEmpty(serial)) {
            weVideoView.setRecordtitleAndSerial(recordtitle, serial);
        }

        weVideoView.setVideoController(controller);
        weVideoView.start(false);
        weVideoView.setPlayPauseListener(this);
        //切换视频时，恢复速度
        weVideoView.setOnResetListener(() -> controller.resetSpeed());
    }

    /**
     * Runs when the view reports the media prepared; the resume point is applied only while the
     * view is still held, so nothing happens after onDissmissVideo has released it.
     */
    @Override
    public void onMediaPrepare() {
        if (weVideoView != null) {
            weVideoView.startInPlaybackState();
            if (!TextUtils.isEmpty(skipTime)) {
                int skiptime;
                // Only the whole-second part is kept: "12.7" becomes "12" and seeks to 12000 ms.
                // skipTime is overwritten, so a later prepare parses "12" directly; a non-numeric
                // value makes parseInt throw.
                if (skipTime.contains(".")) {
                    skipTime = skipTime.split("[.]")[0];
                    skiptime = Integer.parseInt(skipTime);
                } else {
                    skiptime = Integer.parseInt(skipTime);
                }
                weVideoView.seekTo(skiptime * 1000);
            }
        }
    }

    //点播的时候，每隔30秒，向服务器上报一次播放进度
    @Override
    public void onMediaPlay() {
        if (!TextUtils.isEmpty(breakUrl)) {
            // The timer runs for the video's duration as read at this moment and ticks every 30000
            // ms, each tick sending the current position and duration; onFinish sends nothing.
            countDownTimer = new CountDownTimer(weVideoView.getDuration(), 30 * 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    httpRequest(weVideoView.getCurrentPosition(), weVideoView.getDuration());
                }

                @Override
                public void onFinish() {

                }
            }.start();
        }
    }

    /**
     * Stops progress reporting; the field keeps the timer, so onDestroy cancels it a second time,
     * which CountDownTimer allows.
     */
    @Override
    public void onMediaStop() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onPlayVideo(String id) {

    }

    @Override
    public void onIntentClick() {

    }

    @Override
    public void onReportVideo(long l, long l1, String s) {

    }

    /**
     * Releases the player and clears the field so the prepare callback's null guard skips it, then
     * closes the activity.
     */
    @Override
    public void onDissmissVideo() {
        if (weVideoView != null) {
            weVideoView.release();
            weVideoView = null;
        }
        this.finish();
    }

    /**
     * Both values arrive in milliseconds and are divided as longs before rounding, so 65900 ms is
     * reported as 65 seconds. The request is sent with a null callback.
     */
    private void httpRequest(long curTime, long duration) {
        int duration_http = Math.round(duration / 1000);
        int curTime_htttp = Math.round(curTime / 1000);
        RequestParams requestParams = new RequestParams();
        requestParams.put("duration", duration_http);
        requestParams.put("curTime", curTime_htttp);
        HttpHelp.getInstance().onGet(breakUrl, requestParams, null);
    }

    /**
     * Cancels and drops the timer so no further ticks read the destroyed activity's view.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
