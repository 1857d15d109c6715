/*
 * Adapts a TXCameraView to the TX detector lifecycle: the constructor gives the listener to the
 * view, start and pause switch its preview on and off, and stop also destroys the view.
 */
package com.lorlavio.liveroom.activity.detect.detector;

import com.blankj.utilcode.util.LogUtils;
import com.lorlavio.liveroom.activity.detect.TXIDeviceDetect;
import com.lorlavio.liveroom.activity.detect.view.TXCameraView;

public class TXCameraDetector implements TXIDeviceDetect.TXDetector {
    /**
     * Same tag as CameraDetector, so the logs of both detectors share one filter.
     */
    private static final String TAG = "CameraDetector";
    private TXCameraView cameraView;

    public TXCameraDetector(TXCameraListener listener, TXCameraView cameraView) {
        this.cameraView = cameraView;
        cameraView.setDetectListener(listener);
    }

    @Override
    public void start() {
        LogUtils.dTag(TAG, "start");
        cameraView.startPreview();
    }

    @Override
    public void pause() {
        LogUtils.dTag(TAG, "pause");
        cameraView.stopPreview();
    }

    @Override
    public void stop() {
        LogUtils.dTag(TAG, "stop");
        // Once stopped, cameraView is null, so start and pause then need a new detector.
        pause();

        if (cameraView != null) {
            cameraView.destroy();
        }
        cameraView = null;
    }

    public interface TXCameraListener extends TXIDeviceDetect.TXDetectListener {
        void onCameraRatioChanged(int width, int height);
    }
}
