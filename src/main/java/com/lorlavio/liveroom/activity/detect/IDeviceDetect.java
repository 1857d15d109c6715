/*
 * Defines the contract among the check screen, its presenter and the per-page detectors. The page
 * constants double as detector keys and as the values of the presenter's progress counter.
 * Detectors default to one step and to reporting themselves as detecting. Presenter extends
 * LifecycleObserver so the lifecycle hooks can be registered, and UI combines the four detectors'
 * listener interfaces into one.
 */
package com.lorlavio.liveroom.activity.detect;

import androidx.lifecycle.LifecycleObserver;

import com.lorlavio.liveroom.activity.detect.detector.CameraDetector;
import com.lorlavio.liveroom.activity.detect.detector.DetectResource;
import com.lorlavio.liveroom.activity.detect.detector.MicrophoneDetector;
import com.lorlavio.liveroom.activity.detect.detector.NetworkDetector;
import com.lorlavio.liveroom.activity.detect.detector.VoicePlayerDetector;

public interface IDeviceDetect {
  /**
   * setPassed moves through these pages one by one and stops at PROGRESS_RESULT, the last.
   */
  int PROGRESS_NETWORK = 0;
  int PROGRESS_CAMERA = 1;
  int PROGRESS_MICROPHONE = 2;
  int PROGRESS_PLAYER = 3;
  int PROGRESS_RESULT = 4;

  /**
   * With the default getTotalStep() of 1, a page has exactly one result key, step 0.
   */
  interface Detector {
    default void init(DetectResource resource) {
    }

    void start();

    void pause();

    void stop();

    default int getTotalStep() {
      return 1;
    }

    default void setSelectIndex(int selectIndex) {
    }

    default boolean isDetecting() {
      return true;
    }
  }

  interface Presenter extends LifecycleObserver {
    void setDetector(int key, Detector d);

    Detector getDetector(int key);

    void nextStep();

    void startDetect();

    void pauseDetect();

    void setPassed(boolean pass);

    void lastStep();

    void showIndex(int index);

    boolean isPassAll();

    boolean isDetectPassAll();

    boolean hasChecked(int index);

    boolean isPass(int progress);

    boolean isDetectPassed(int progress);

    void onNetworkError();

    void setDetectPassed(boolean pass);

    void restartCurrent();

    void restartAll();

    void tryStartDetect();

    void updateParam(String key, Object param);
  }

  interface UI extends NetworkDetector.NetworkListener, MicrophoneDetector.MicrophoneListener,
      VoicePlayerDetector.VoicePlayerDetectListener, CameraDetector.CameraListener {
    void showToast(String msg);

    void showLoading();

    void hideLoading();

    void showIndex(int index);

    /**
     * The presenter passes the current detector's isDetecting() as the third argument.
     */
    void updateProgress(int progress, int count, boolean isPassed);

    void showNext();
  }

  /**
   * Adds a detection verdict to ReportCallback's key/value reporting.
   */
  interface DetectListener extends ReportCallback {
    void onDetectSuccess();

    void onDetectFailure();
  }

  interface ReportCallback {
    void onReport(String key, Object param);
  }
}
