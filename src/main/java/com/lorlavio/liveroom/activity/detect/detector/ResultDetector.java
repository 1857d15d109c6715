/*
 * Fulfils the detector lifecycle with no behavior: start, pause and stop all do nothing.
 */
package com.lorlavio.liveroom.activity.detect.detector;

import com.lorlavio.liveroom.activity.detect.IDeviceDetect;

public class ResultDetector implements IDeviceDetect.Detector {
    @Override
    public void start() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void stop() {

    }
}
