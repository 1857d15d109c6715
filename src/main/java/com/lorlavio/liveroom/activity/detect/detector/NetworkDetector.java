/*
 * Runs a timed network check driven by a network test provider and judges it by a quality value
 * passed in through setQuality. start subscribes to startCheck, which emits 0, runs startTimer on
 * its own thread and waits at most ten seconds for it before emitting 100 and completing. The
 * timer's progress values reach the listener through onProgress. Completion reports pass or
 * failure from the quality value, while an error or timeout reports failure. pause only clears the
 * flag and disposes; stop only drops the listener.
 */
package com.lorlavio.liveroom.activity.detect.detector;

import android.os.SystemClock;

import com.blankj.utilcode.util.LogUtils;
import com.lorlavio.android.datatrack.DataTracker;
import com.lorlavio.android.livestream.provider.impl.AgoraTestNetworkProvider;
import com.lorlavio.liveroom.LiveRoom;
import com.lorlavio.liveroom.activity.detect.IDeviceDetect;
import com.fenlarix.component.http.http.RetrofitClient;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSink;

public class NetworkDetector implements IDeviceDetect.Detector {

    public static final String TAG = "NetworkDetector";
    private static final int TIMEOUT_IN_SECONDS = 10;
    private long startTime;
    private NetworkListener detectListener;
    private Disposable disposable;

    /**
     * The transfer loops in upload and download read this, so a pause stops them between chunks.
     */
    private volatile boolean detecting;

    private String fileUrl;
    private String uploadUrl;
    private AgoraTestNetworkProvider agoraTestNetworkProvider;

    /**
     * Stays -1 until setQuality is called.
     */
    private int agoraQuality = -1;

    public NetworkDetector(NetworkListener listener) {
        this.detectListener = listener;
    }

    @Override
    public void init(DetectResource resource) {
        fileUrl = resource.fileUrl;
        uploadUrl = resource.uploadUrl;
    }

    @Override
    public void start() {
        startTime = SystemClock.elapsedRealtime();
        detecting = true;

        // RetrofitClient's scheduleThread transformer chooses the threads for the check and its
        // callbacks.
        disposable = Observable.create(this::startCheck)
                .compose(RetrofitClient.getInstance().scheduleThread())
                .subscribe(progress -> {
                    if (detectListener == null) return;
                    detectListener.onProgress(progress);
                }, throwable -> {
                    LogUtils.eTag(TAG, throwable);
                    // pause runs before the listener hears of the failure; no elapsed time is
                    // reported on this path.
                    pause();
                    if (detectListener != null) {
                        detectListener.onDetectFailure();
                    }

                    reportParams("netCheckPass", false);
                    reportParams("netCheckErrMsg", throwable.getMessage());
                }, () -> {
                    pause();
                    if (detectListener != null) {
                        Map<String, Object> param = new HashMap<>();
                        param.put("quality", agoraQuality);
                        param.put("userId", LiveRoom.getInstance().getUserId());
                        // Logs the quality with the current user id before the verdict, on every
                        // completion while a listener is set.
                        DataTracker.log("DEVICE_NETWORK_QUALITY", null, param);
                        // Quality 0, or 4 and above, fails; 1 to 3 pass, and so does the initial
                        // -1 when setQuality was never called.
                        if (agoraQuality >= 4 || agoraQuality == 0) {
                            reportParams("netCheckPass", false);
                            reportParams("netCheckErrMsg", "agoraQuality: " + agoraQuality);
                            detectListener.onDetectFailure();
                        } else {
                            reportParams("netCheckPass", true);
                            reportParams("netCheckErrMsg", "");
                            detectListener.onDetectSuccess();
                        }
                    }

                    // Elapsed whole seconds, reported at most once per start because startTime is
                    // zeroed afterwards.
                    if (startTime != 0) {
                        reportParams("netCheckElapsed", (SystemClock.elapsedRealtime() - startTime) / 1_000);
                    }
                    startTime = 0;
                });
    }

    @Override
    public void pause() {
        detecting = false;
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    public void setQuality(int quality) {
        agoraQuality = quality;
    }

    public void setAgoraNetworkProvider(AgoraTestNetworkProvider provider) {
        this.agoraTestNetworkProvider = provider;
    }

    @Override
    public void stop() {
        // Any running check keeps going; only its callbacks to the listener stop.
        detectListener = null;
    }

    /**
     * A timer exception reaches task.get as an ExecutionException, and a run longer than ten
     * seconds as a TimeoutException; either is thrown from here and ends in the error callback.
     */
    private void startCheck(ObservableEmitter<Integer> emitter) throws Exception {
        emitter.onNext(0);

        FutureTask<Void> task = new FutureTask<>(() -> {
            startTimer(emitter);
            return null;
        });
        // The timer runs on a separate thread so that task.get can bound it with a timeout.
        new Thread(task).start();

        task.get(TIMEOUT_IN_SECONDS, TimeUnit.SECONDS);
        emitter.onNext(100);
        emitter.onComplete();
    }

    /**
     * Sleeps 20 times for 350 ms, about seven seconds, which is inside the ten-second limit, and
     * emits rising progress after each sleep.
     */
    private void startTimer(ObservableEmitter<Integer> emitter) {
        boolean isFail = false;
        if (agoraTestNetworkProvider != null) {
            agoraTestNetworkProvider.startTest();
        } else {
            // Without a provider, the listener hears of a network error at once, and the run
            // throws after ten steps, about 3.5 seconds.
            if (detectListener != null) {
                detectListener.onNetworkError();
            }

            isFail = true;
        }

        Random random = new Random();
        for (int i = 0; i < 20; i++) {

            if (isFail && i == 10) {
                if (agoraTestNetworkProvider == null) {
                    throw new RuntimeException("Network error");
                }
            }

            try {
                Thread.sleep(350);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }

            // Step i gives a value from 5i to 5i + 4, so progress moves from 0 to at most 99
            // before startCheck sends 100.
            int progress = i * 5 + random.nextInt(5);
            emitter.onNext(progress);
        }
    }

    /**
     * Streams data in 1 KB chunks and maps upload progress into the upper half, 50 to 100; a pause
     * ends the write early, and a non-success status or a missing body throws.
     */
    private void upload(byte[] data, ObservableEmitter<Integer> emitter) throws Exception {
        OkHttpClient client = new OkHttpClient.Builder()
                .build();

        RequestBody requestBody = new RequestBody() {
            @Override
            public MediaType contentType() {
                return MediaType.parse("application/octet-stream");
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                int completed = 0;
                while (completed < data.length && detecting) {
                    int len = Math.min(data.length - completed, 1024);
                    sink.write(data, completed, len);
                    completed += len;
                    // Example: 4,096 of 8,192 bytes sent gives 50 / 2 = 25, which is emitted as
                    // 75.
                    int progress = completed * 100 / data.length / 2;
                    emitter.onNext(progress + 50);
                }
            }
        };
        Request request = new Request.Builder()
                .url(uploadUrl)
                .post(requestBody)
                .build();
        Response response = client.newCall(request).execute();
        ResponseBody body = response.body();
        if (!response.isSuccessful() || body == null) {
            throw new Exception();
        }
        LogUtils.dTag(TAG, body.string());
    }

    /**
     * Downloads fileUrl in 1 KB reads, mapping progress into the lower half, 0 to 50, and returns
     * the bytes read; a pause stops the loop and returns what has arrived so far.
     */
    private byte[] download(ObservableEmitter<Integer> emitter) throws Exception {
        OkHttpClient client = new OkHttpClient.Builder()
                .build();

        Request request = new Request.Builder()
                .url(fileUrl)
                .get()
                .build();

        Response response = client.newCall(request).execute();
        ResponseBody body = response.body();

        if (!response.isSuccessful() || body == null) {
            throw new Exception();
        }

        // OkHttp reports -1 when the length is unknown, which makes the computed progress
        // negative.
        long max = body.contentLength();

        try (ByteArrayOutputStream bos = new ByteArrayOutputStream()) {
            byte[] b = new byte[1024];
            InputStream inputStream = body.byteStream();
            int count = 0;
            int len = inputStream.read(b);
            while (len != -1 && detecting) {
                count += len;
                int progress = (int) (count * 100f / max) / 2;
                emitter.onNext(progress);
                bos.write(b, 0, len);
                len = inputStream.read(b);
            }
            return bos.toByteArray();
        }
    }

    @Override
    public boolean isDetecting() {
        return detecting;
    }

    private void reportParams(String key, Object value) {
        if (detectListener == null) return;
        detectListener.onReport(key, value);
    }

    public interface NetworkListener extends IDeviceDetect.DetectListener {

        void onNetworkError();

        void onProgress(int progress);
    }
}
