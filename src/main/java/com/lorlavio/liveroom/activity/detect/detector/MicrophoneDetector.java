/*
 * Checks the microphone by recording 16 kHz mono 16-bit audio for about five seconds and turning
 * each read into a decibel-like level. start opens the AudioRecord and runs a read loop on an io
 * thread, and its levels reach the listener on the main thread. Completion or error calls pause,
 * which releases the recorder, disposes the subscription and reports elapsed seconds. The check
 * passes if any read gave a level above zero.
 */
package com.lorlavio.liveroom.activity.detect.detector;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.SystemClock;

import com.blankj.utilcode.util.LogUtils;
import com.lorlavio.liveroom.activity.detect.IDeviceDetect;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class MicrophoneDetector implements IDeviceDetect.Detector {

    public static final String TAG = "MicrophoneDetector";
    public static final int SAMPLE_RATE = 16_000;
    public static final int CHECKING_TIME = 5_000;
    private final int bufferSize;
    private long startTime;
    private MicrophoneListener detectListener;
    private AudioRecord audioRecord;
    private volatile boolean recording;
    private Disposable disposable;
    private boolean passed;

    public MicrophoneDetector(MicrophoneListener listener) {
        this.detectListener = listener;
        // Twice the platform minimum byte size; the read loop also uses this number as its sample
        // count.
        bufferSize = 2 * AudioRecord.getMinBufferSize(SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
    }

    @SuppressLint("MissingPermission")
    @Override
    public void start() {
        LogUtils.dTag(TAG, "start");
        // Set before the recording guard, so a repeated start while already recording only
        // restarts the elapsed timer.
        startTime = SystemClock.elapsedRealtime();
        if (recording) return;
        passed = false;
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.DEFAULT,
                    SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT,
                    bufferSize);
            audioRecord.startRecording();
        } catch (Exception e) {
            LogUtils.eTag(TAG, e);
            // Reports failure without setting recording, so isDetecting stays false.
            onDetectFailure(e.getLocalizedMessage());
            return;
        }
        // Set only once recording has started; the loop runs while it is true, and pause clears it
        // to end the loop.
        recording = true;
        disposable =
                Observable.create((ObservableEmitter<Integer> emitter) -> {
                    final long time = SystemClock.elapsedRealtime();
                    short[] buffer = new short[bufferSize];
                    while (recording) {
                        int r = audioRecord.read(buffer, 0, buffer.length);
                        // Reads that return zero or an error code are skipped, and the loop tries
                        // again.
                        if (r <= 0) {
                            continue;
                        }
                        // 计算平均能量的分贝值
                        long v = 0L;
                        for (int i = 0; i < r; i++) {
                            v += buffer[i] * buffer[i];
                        }
                        // Mean square level in tenths of a bel: samples of ±2 give v / r = 4 and a
                        // level of 6, which passes; samples of ±1 give 1 and a level of 0, which
                        // does not; an all-silent read gives log10(0), negative infinity, which
                        // casts to the lowest int.
                        int voice = (int) (10 * Math.log10(v / r));
                        if (voice > 0) {
                            passed = true;
                        }
                        emitter.onNext(voice);

                        // Measured from the loop's own start, so the window is five seconds of
                        // reading after the recorder opened.
                        long delta = SystemClock.elapsedRealtime() - time;
                        if (delta > CHECKING_TIME) {
                            emitter.onComplete();
                        }
                    }
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(voice -> {
                            if (detectListener == null) return;
                            detectListener.onListenVoice(voice);
                        }, throwable -> {
                            LogUtils.eTag(TAG, throwable);
                            pause();
                            onDetectFailure(throwable.getLocalizedMessage());
                        }, () -> {
                            // pause runs first, so the recorder is released before the result is
                            // reported.
                            pause();
                            if (passed) {
                                onDetectSuccess();
                            } else {
                                onDetectFailure("5s超时没有检测到声音");
                            }
                        });
    }

    @Override
    public void pause() {
        LogUtils.dTag(TAG, "pause");
        if (audioRecord != null) {
            try {
                audioRecord.stop();
            } catch (Exception e) {
                LogUtils.eTag(TAG, e);
            }
            audioRecord.release();
        }
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        recording = false;
        // Zeroing afterwards makes later pauses skip the elapsed report until the next start.
        if (startTime != 0) {
            reportParams("micCheckElapsed", (SystemClock.elapsedRealtime() - startTime) / 1_000);
        }
        startTime = 0;
    }

    @Override
    public void stop() {
        LogUtils.dTag(TAG, "stop");
        pause();
        // The listener is cleared after pause, so pause can still report elapsed time; callbacks
        // after that are dropped.
        detectListener = null;
    }

    private void reportParams(String key, Object value) {
        if (detectListener == null) return;
        detectListener.onReport(key, value);
    }

    private void onDetectSuccess() {
        if (detectListener == null) return;
        reportParams("micCheckPass", true);
        reportParams("micCheckErrMsg", "");
        detectListener.onDetectSuccess();
    }

    private void onDetectFailure(String errMsg) {
        if (detectListener == null) return;
        reportParams("micCheckPass", false);
        reportParams("micCheckErrMsg", errMsg);
        detectListener.onDetectFailure();
    }

    @Override
    public boolean isDetecting() {
        return recording;
    }

    public interface MicrophoneListener extends IDeviceDetect.DetectListener {
        void onListenVoice(int level);
    }
}
