package com.zalnotra.weplayer.listener;

/**
 * Stand-in for the TalkCloud player's controller listener (the vendor SDK can't be had here). The
 * controller calls onDissmissVideo when its back button (or the back key) closes the player.
 */
public interface VideoNextSetListener {
    void onPlayVideo(String id);

    void onIntentClick();

    void onReportVideo(long position, long duration, String id);

    void onDissmissVideo();
}
