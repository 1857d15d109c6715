package com.velmeren.room;

import com.velmeren.media.entity.TKAudioFrame;

import org.tkwebrtc.VideoFrame;

/**
 * Stand-in for the TkCloud RTC SDK (not available here): observer of captured and rendered media
 * frames. Returning true would mean the frame was changed. The stand-in captures and renders no
 * frames, so these are not called.
 */
public interface TKMediaFrameObserver {
    boolean onCaptureVideoFrame(VideoFrame videoFrame, String id);

    boolean onRenderVideoFrame(VideoFrame videoFrame, String uid, int type);

    boolean onRenderVideoFrame(VideoFrame videoFrame, String uid, int type, String cameraId);

    boolean onCaptureAudioFrame(TKAudioFrame audioFrame, String uid, int type);

    boolean onRenderAudioFrame(TKAudioFrame audioFrame, String uid, int type);
}
