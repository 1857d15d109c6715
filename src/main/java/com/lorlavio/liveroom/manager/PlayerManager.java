/*
 * Drives one lazily built ExoPlayer for course media, showing it on a SurfaceView and toggling a
 * tools overlay. initMediaView creates the player, a per-second progress timer and the surface
 * hookup; playCourseWareMedia calls it, and prepareUrl then loads and starts a URL. Remote
 * commands map to seek, pauseMedia, startPlay and dealWithHistoryMedia, and loadMediaUrl adds
 * tracking of buffering and readiness. closeMedia stops playback but keeps the player for reuse,
 * while onDestroy releases it. Progress and video size changes reach the owner through
 * PlayerCallBack.
 */
package com.lorlavio.liveroom.manager;

import android.app.Activity;
import android.net.Uri;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.video.VideoSize;
import com.lorlavio.android.datatrack.DataTracker;
import com.lorlavio.liveroom.socket.receive.CmdMessage13Content;
import com.lorlavio.liveroom.utils.LViewUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class PlayerManager {

    /**
     * Built lazily by initMediaView and released and nulled by onDestroy; the next initMediaView
     * after that builds a fresh one.
     */
    private ExoPlayer player;
    private final Activity mContext;
    private final SurfaceView mediaView;
    private final RelativeLayout mediaToolsView;
    private final PlayerCallBack playerCallBack;
    /**
     * Marks when prepareUrl last started loading; the ready event from loadMediaUrl reports the
     * time since then.
     */
    private long startTime;

    public PlayerManager(Activity mContext,SurfaceView mediaView,RelativeLayout mediaToolsView, PlayerCallBack playerCallBack) {
        this.mContext = mContext;
        this.playerCallBack = playerCallBack;
        this.mediaView = mediaView;
        this.mediaToolsView = mediaToolsView;
    }

    public void initMediaView(){
        // The Timer and player survive closeMedia, so repeated calls reuse them and rebuild only
        // what onDestroy nulled.
        if(mediaTimer==null) {
            mediaTimer = new Timer();
        }
        if(player == null) {
            player = new ExoPlayer.Builder(mContext).build();
        }
        // A TimerTask can be scheduled only once, so each call cancels the old task and builds a
        // new one; this also keeps a second call from doubling the progress reports.
        if(mediaTimerTask!=null){
            mediaTimerTask.cancel();
            mediaTimerTask = null;
        }
        // Reports playback progress in seconds once per second while the player is ready
        mediaTimerTask =  new TimerTask() {
            @Override
            public void run() {
                if(player!=null && mContext!=null){
                    // The Timer runs on its own thread, so the player is read from the UI thread
                    // instead.
                    mContext.runOnUiThread(() -> {
                        try {
                            int state = player.getPlaybackState();
                            if(state==ExoPlayer.STATE_READY && playerCallBack!=null){
                                // Integer division truncates to whole seconds, e.g. 83,900 ms
                                // becomes 83.
                                int position  = (int) (player.getCurrentPosition()/1000);
                                int duration = (int) (player.getDuration()/1000);
                                playerCallBack.mediaTimerTask(position,duration);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    });
                }
            }
        };

        // Removing the old callback first keeps repeated calls from registering several callbacks
        // on the same holder.
        if(surfaceCallback!=null){
            mediaView.getHolder().removeCallback(surfaceCallback);
        }
        surfaceCallback = new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                // The player is pointed at the view only once its surface exists.
                if(player!=null){
                    player.setVideoSurfaceView(mediaView);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

            }
        };
        mediaView.getHolder().addCallback(surfaceCallback);

        // Runs the task at once and then every 1,000 ms.
        mediaTimer.schedule(mediaTimerTask,0,1000);
    }

    Timer mediaTimer;
    TimerTask mediaTimerTask;
    private SurfaceHolder.Callback surfaceCallback;
    /**
     * Each listener field holds the one currently added to the player, so the next call can remove
     * it before adding its replacement.
     */
    private Player.Listener courseWareListener;
    private Player.Listener mediaUrlListener;


    /**
     * Rebuilds the view hookup and swaps in a listener that logs and forwards video size changes.
     * It then shows the surface and hides the tools overlay before loading url; type must be
     * non-null because equals is called on it.
     */
    public void playCourseWareMedia(String url,String type){

        initMediaView();

        if(courseWareListener!=null){
            player.removeListener(courseWareListener);
        }
        courseWareListener = new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int playbackState) {
                Player.Listener.super.onPlaybackStateChanged(playbackState);
                LogUtils.e("--------playCourseWareMedia playbackState="+playbackState);
            }

            @Override
            public void onPlayerError(PlaybackException error) {
                Player.Listener.super.onPlayerError(error);
                LogUtils.e("--------playCourseWareMedia PlaybackException="+ error);
            }

            @Override
            public void onVideoSizeChanged(VideoSize videoSize) {
                Player.Listener.super.onVideoSizeChanged(videoSize);
                LogUtils.e("--------playCourseWareMedia onVideoSizeChanged="+videoSize.width+"  height="+videoSize.height);
                if(playerCallBack!=null){
                    playerCallBack.onVideoSizeChanged(videoSize);
                }
            }
        };
        player.addListener(courseWareListener);
        if(mediaView!=null){
            LViewUtils.setViewVisiblity(mediaView,View.VISIBLE);
        }
        if(mediaToolsView!=null){
            LViewUtils.setViewVisiblity(mediaToolsView, View.GONE);
        }
        // Audio-only playback hides the video surface
        if(type.equals("clinetAudioPlayer")){
            LViewUtils.setViewVisiblity(mediaView,View.GONE);
        }
        prepareUrl(url);
    }

    public void prepareUrl(String url){
        // A blank url or a missing player makes this a no-op and leaves any current media in
        // place.
        if(StringUtils.isTrimEmpty(url) || player==null){
            return;
        }
         // Set before loading, so the COURSEWARE_LOAD_OK duration covers preparation as well.
         startTime = SystemClock.elapsedRealtime();
        // Parse and setup errors are printed and swallowed, so callers get no failure signal.
        try {
            MediaItem mediaItem = MediaItem.fromUri(Uri.parse(url));
            player.setMediaItem(mediaItem);
            player.prepare();
            player.play();
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Uses the player without a null check, so initMediaView must have run first. The listener
     * replaces the one from the previous call and keeps reporting for this content until the next
     * call; null content turns off tracking.
     */
    public void loadMediaUrl(CmdMessage13Content content){

        if(mediaUrlListener!=null){
            player.removeListener(mediaUrlListener);
        }
        mediaUrlListener = new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int playbackState) {
                LogUtils.e("--------playbackState="+playbackState);

                // 2 matches Player.STATE_BUFFERING, so each stall records a COURSEWARE_MEDIA_CATON
                // event for this content.
                if(playbackState==2 ){
                    if (content != null) {
                        final Map<String, Object> arg = new HashMap<>();
                        arg.put("id", content.getId());
                        arg.put("url", content.getUrl());
                        arg.put("type", content.getMIME());
                        DataTracker.log("COURSEWARE_MEDIA_CATON", null, arg);
                    }
                }else if(playbackState==3 ){
                    if(content!=null){
                        final Map<String, Object> arg = new HashMap<>();
                        arg.put("type", "other");
                        arg.put("id", content.getId());
                        arg.put("url",  content.getUrl());
                        arg.put("duration", SystemClock.elapsedRealtime() - startTime);
                        DataTracker.log("COURSEWARE_LOAD_OK", null, arg);
                    }
                }
            }

            @Override
            public void onPlayerError(PlaybackException error) {
                Player.Listener.super.onPlayerError(error);
                LogUtils.e("--------PlaybackException="+ error);
            }

            @Override
            public void onVideoSizeChanged(VideoSize videoSize) {
                Player.Listener.super.onVideoSizeChanged(videoSize);
                LogUtils.e("--------onVideoSizeChanged="+videoSize.width+"  height="+videoSize.height);
                if(playerCallBack!=null){
                    playerCallBack.onVideoSizeChanged(videoSize);
                }
            }
        };
        player.addListener(mediaUrlListener);

    }



    /**
     * mediaTimerTask arrives on the UI thread about once per second with whole-second values, and
     * only while the player is ready; onVideoSizeChanged comes from either listener.
     */
    public interface PlayerCallBack{
        void mediaTimerTask(int position,int duration);
        void onVideoSizeChanged(VideoSize videoSize);
    }


    public void seek(CmdMessage13Content content){
        if(player!=null){
            // Command seek values are in seconds and the player takes milliseconds, e.g. 12
            // becomes 12,000.
            player.seekTo((long) (content.getSeek()*1000));
            LViewUtils.setViewVisiblity(mediaToolsView,View.VISIBLE);
        }
    }

    public void closeMedia() {
        // Stopping returns the player to idle but keeps it, the Timer and the listeners, so
        // startPlay can prepare it again; only the progress task is cancelled.
        LViewUtils.setViewVisiblity(mediaToolsView,View.GONE);
        LViewUtils.setViewVisiblity(mediaView,View.GONE);
        if(player!=null){
            player.stop();
        }
        if (mediaTimerTask != null) {
            mediaTimerTask.cancel();
            mediaTimerTask = null;
        }
    }

    public void pauseMedia() {
        if(player!=null){
            player.pause();
            // The tools overlay is shown whenever a command pauses, seeks or resumes playback.
            LViewUtils.setViewVisiblity(mediaToolsView,View.VISIBLE);
        }
    }

    public void startPlay(CmdMessage13Content content){
        if(player!=null){
            int state = player.getPlaybackState();
            // Idle players need preparing; ended ones restart from the default position
            if (state == ExoPlayer.STATE_IDLE) {
                player.prepare();
            } else if (state == ExoPlayer.STATE_ENDED) {
                player.seekTo(player.getCurrentMediaItemIndex(), C.TIME_UNSET);
            }
            LViewUtils.setViewVisiblity(mediaToolsView,View.VISIBLE);
            player.play();
        }
    }

    /**
     * Replays a stored command. A seek command seeks first, then either type pauses when
     * getPause() is 1 and plays otherwise. Other types are ignored, and content and its type must
     * be non-null.
     */
    public void dealWithHistoryMedia(CmdMessage13Content content){
        if(content.getType().equals(CmdMessage13Content.TYPE_SEEK)){
            seek(content);
            if(content.getPause() == 1){
                LogUtils.e("!!!onAudioMixingStateChanged  pauseMedia(); isFromHistory  TYPE_SEEK ");
                pauseMedia();
            } else  {
                LogUtils.e("!!!onAudioMixingStateChanged startPlay() isFromHistory;  TYPE_SEEK ");
                startPlay(content);
            }

        }else   if(content.getType().equals(CmdMessage13Content.TYPE_PAUSE)){
            if(content.getPause() == 1){
                LogUtils.e("!!!onAudioMixingStateChanged pauseMedia(); isFromHistory  TYPE_PAUSE   ");
                pauseMedia();
            } else  {
                LogUtils.e("!!!onAudioMixingStateChanged startPlay(); isFromHistory TYPE_PAUSE ");
                startPlay(content);
            }
        }
    }

    /**
     * Releases and nulls the player and cancels both the Timer and its task, so no progress report
     * runs afterwards; a later initMediaView builds everything again.
     */
    public void onDestroy(){
        if(player!=null){
            player.stop();
            player.release();
            player = null;
        }
        if (mediaTimer!= null) {
            mediaTimer.cancel();
            mediaTimer = null;
        }
        if (mediaTimerTask != null) {
            mediaTimerTask.cancel();
            mediaTimerTask=null;
        }
    }

}
