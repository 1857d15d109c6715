/*
 * Adapts a CameraView to the detector lifecycle: construction hands the listener to the view,
 * start and pause switch its preview on and off, and stop also destroys it.
 */
package com.lorlavio.liveroom.activity.detect.detector;

import com.blankj.utilcode.util.LogUtils;
import com.lorlavio.liveroom.activity.detect.IDeviceDetect;
import com.lorlavio.liveroom.activity.detect.view.CameraView;

public class CameraDetector implements IDeviceDetect.Detector {

    private static final String TAG = "CameraDetector";
    private CameraView cameraView;

    public CameraDetector(CameraListener listener, CameraView cameraView) {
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
        // Preview stops before the view is destroyed; afterwards cameraView is null, so start and
        // pause need a detector that has not been stopped.
        pause();

        if (cameraView != null) {
            cameraView.destroy();
        }
        cameraView = null;
    }

    /**
     * Adds a size callback to the shared detect callbacks.
     */
    public interface CameraListener extends IDeviceDetect.DetectListener {
        void onCameraRatioChanged(int width, int height);
    }
}
