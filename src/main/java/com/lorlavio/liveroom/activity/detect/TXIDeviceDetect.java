/*
 * Declares the contracts for the device detection screen. The presenter observes the lifecycle,
 * holds detectors keyed by type, starts and pauses detection, and sends AI conversation requests.
 * The UI receives loading, toast, network, volume and AI callbacks as well as camera callbacks.
 * Detectors and listeners report success, failure and named events.
 */
package com.lorlavio.liveroom.activity.detect;

import androidx.lifecycle.LifecycleObserver;

import com.lorlavio.liveroom.activity.detect.detector.DetectResource;
import com.lorlavio.liveroom.activity.detect.detector.TXCameraDetector;
import com.lorlavio.liveroom.utils.TXRequestCallback;

public interface TXIDeviceDetect {

    interface TXPresenter extends LifecycleObserver {

        void onTXEduRoom(TXRequestCallback callback);

        void onTXTRTCEduRoom(String roomid, TXRequestCallback callback);

        /**
         * Registers a detector under an int type chosen by the caller.
         */
        void setDetector(int type, TXDetector detector);

        void tryStartDetect();

        void tryStartNetWorkDetect();

        void pauseDetect();

        void setPassed(boolean passed);

        void updateParam(String name, Object value);

        boolean isPassAll();

        void startAIConversation(TXRequestCallback callback);

        void updateAIConversation(String event, TXRequestCallback callback);

        void controlAIConversation(String event);

        void finishDetect();
    }

    interface TXUI extends TXCameraDetector.TXCameraListener {

        void showLoading();

        void hideLoading();

        void showToast(String content);

        void onNetWorkResult(int errorId);

        void onNetWorkProgress(int progress);

        void onAiResponse(boolean restart);

        void onVolumDetected(int type, int volume);

        void showChatRecord(String content);
    }

    // 检测进度监听器
    interface TXDetectListener extends TXReportCallback {
        void onDetectSuccess();

        void onDetectFailure();
    }

    interface TXReportCallback {
        void onReport(String event, Object object);
    }


    // 检查器：检查网络、扬声器、麦克风、摄像头
    interface TXDetector {
        /**
         * Does nothing by default, so detectors that need no DetectResource need not override it.
         */
        default void init(DetectResource resource){

        }
        void start();

        void stop();

        void pause();

        /**
         * Returns true unless overridden, so a detector that never overrides it always reports
         * itself as detecting.
         */
        default boolean isDetecting() {
            return true;
        }
    }
}
