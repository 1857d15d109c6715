/*
 * Runs a front-camera preview check on a TextureView and reports the outcome to a
 * TXCameraDetector.TXCameraListener. Construction picks a front-facing camera and starts a
 * dedicated HandlerThread. startPreview posts work to that thread. The thread waits for the
 * surface texture, sizes the buffer, opens the camera and creates a capture session; the session's
 * repeating preview request marks success. Every listener callback is posted back to the UI thread
 * with View.post. stopPreview closes the session and device on the camera thread and sets a flag
 * so that late open or configure callbacks close what they receive; destroy also quits the thread.
 */
package com.lorlavio.liveroom.activity.detect.view;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Size;
import android.view.Surface;
import android.view.TextureView;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.blankj.utilcode.util.LogUtils;
import com.lorlavio.liveroom.activity.detect.detector.TXCameraDetector;
import com.lorlavio.liveroom.extension.SimpleSurfaceTextureListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TXCameraView extends TextureView {
    /**
     * Receives results; every method that notifies it returns early when it is null, so without a
     * listener the check runs silently.
     */
    private TXCameraDetector.TXCameraListener detectListener;
    /**
     * Stays null when no front-facing camera yields a size or the lookup throws; tryStartPreview
     * then reports failure instead of opening.
     */
    private String cameraId;
    /**
     * Written on the UI thread by the surface listener and read on the camera thread, hence
     * volatile; paired with lockObj for the wait in tryStartPreview.
     */
    private volatile boolean surfaceAvailable;
    private CameraManager cameraManager;
    private CameraDevice cameraDevice;
    private CameraCaptureSession cameraSession;
    private CaptureRequest.Builder captureRequestBuilder;
    /**
     * Size chosen at construction and used only to tell the listener the camera ratio; the preview
     * buffer size is recomputed in tryStartPreview.
     */
    private Size bestSize;
    private static final String TAG = "CameraView";
    private HandlerThread cameraThread;
    private Handler cameraHandler;
    private final Object lockObj = new Object();
    /**
     * Start of the current check in elapsedRealtime milliseconds; 0 means there is nothing to
     * time, so stopPreview reports elapsed time at most once per start.
     */
    private long startTime;
    // Only read and written on the camera thread.
    private boolean previewStopped;

    public TXCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public void setDetectListener(TXCameraDetector.TXCameraListener detectListener) {
        this.detectListener = detectListener;
        scaleView();
    }

    public TXCameraView(Context context) {
        this(context, null);
    }

    private void initialize() {
        // 开启线程
        cameraThread = new HandlerThread(TAG);
        // An exception that escapes on the camera thread is turned into a failure report for the
        // listener.
        cameraThread.setUncaughtExceptionHandler((t, e) -> {
            // 上报异常
            onDetectFailure(e.getLocalizedMessage());
        });
        cameraThread.start();
        cameraHandler = new Handler(cameraThread.getLooper());

        // 初始化 Camera 相关配置
        cameraManager = (CameraManager) getContext().getSystemService(Context.CAMERA_SERVICE);
        try {
            // 获取前置摄像头 id
            for (String cameraId : cameraManager.getCameraIdList()) {
                CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(cameraId);
                Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                if (facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT) {
                    Size bestSize = getBestSize(cameraId);
                    if (bestSize != null) {
                        this.cameraId = cameraId;
                        this.bestSize = bestSize;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.eTag(TAG, e);
        }

        // Wakes the camera thread if it is blocked in tryStartPreview waiting for the texture.
        setSurfaceTextureListener(new SimpleSurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surface, int width, int height) {
                surfaceAvailable = true;
                synchronized (lockObj) {
                    lockObj.notifyAll();
                }
            }
        });
    }

    /**
     * Timing starts here on the calling thread; all camera work then runs in order on
     * cameraThread.
     */
    public void startPreview() {
        startTime = SystemClock.elapsedRealtime();
        cameraHandler.post(this::tryStartPreview);
    }

    public void tryStartPreview() {
        LogUtils.dTag(TAG, "tryStartPreview");
        // Cleared so that a restart after stopPreview lets the open and configure callbacks
        // proceed.
        previewStopped = false;
        // cameraId 为空，则未获取到可用的，找不到可用的摄像头
        if (cameraId == null) {
            onDetectFailure("cameraId 未获取成功");
            return;
        }

        if (ActivityCompat.checkSelfPermission(getContext(), android.Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            onDetectFailure("未授权摄像头权限");
            return;
        }

        // Blocks the camera thread with no timeout until onSurfaceTextureAvailable sets the flag
        // and notifies; any camera work queued on the handler waits behind it.
        synchronized (lockObj) {
            if (!surfaceAvailable) {
                try {
                    lockObj.wait();
                } catch (Exception e) {
                    LogUtils.eTag(TAG, e);
                }
            }
        }

        try {
            // 设置最合适的尺寸
            CameraCharacteristics cameraCharacteristics = cameraManager.getCameraCharacteristics(cameraId);
            // 获取摄像头支持的尺寸
            StreamConfigurationMap map = cameraCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            Size[] sizes = map.getOutputSizes(SurfaceTexture.class);
            // Uses the view's current dimensions, which can differ from those seen at
            // construction, so this size may differ from bestSize.
            Size bestSize = getPreferredPreviewSize(getWidth(), getHeight(), sizes);

            // 设置预览缓冲区尺寸
            getSurfaceTexture().setDefaultBufferSize(bestSize.getWidth(), bestSize.getHeight());

            // 打开摄像头（连接摄像头，成功后需要在回调中继续处理）
            cameraManager.openCamera(cameraId, cameraCallback, cameraHandler);

            // 调整角度
            post(this::transform);
        } catch (Exception e) {
            onDetectFailure(e.getLocalizedMessage());
            LogUtils.eTag(TAG, e);
        }
    }

    /**
     * Builds on getMatrix(). It rotates the content opposite to the display rotation about the
     * view centre, and at 90 or 270 degrees stretches it so the swapped axes fill the view.
     * Example: a 1080x1920 view at ROTATION_90 rotates by -90, then scales x by 1080/1920 = 0.5625
     * and y by 1920/1080 ≈ 1.78.
     */
    private void transform() {
        int viewWidth = getWidth(); // TextureView 的宽度
        int viewHeight = getHeight(); // TextureView 的高度
        int rotate = 0; // TextureView 的旋转角度(屏幕旋转角度，0/90/180/270)
        // 获取屏幕旋转角度
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int displayRotate = windowManager.getDefaultDisplay().getRotation();

        // 根据屏幕角度设置要旋转的角度
        switch (displayRotate) {
            case Surface.ROTATION_90:
                rotate = 90;
                break;
            case Surface.ROTATION_180:
                rotate = 180;
                break;
            case Surface.ROTATION_270:
                rotate = 270;
                break;
            case Surface.ROTATION_0:
            default:
                break;
        }

        Matrix matrix = getMatrix();
        matrix.postRotate(-rotate, viewWidth / 2f, viewHeight / 2f);

        // 旋转后宽高互换
        if (displayRotate == Surface.ROTATION_90
                || displayRotate == Surface.ROTATION_270) {
            matrix.postScale(
                    (float) viewWidth / viewHeight,
                    (float) viewHeight / viewWidth,
                    viewWidth / 2f,
                    viewHeight / 2f);
        }

        setTransform(matrix);
    }

    /**
     * 在不小于 View 尺寸的预览尺寸中，选择宽高比最接近的
     */
    private Size getPreferredPreviewSize(int width, int height, Size[] mapSizes) {
        // Candidates must cover the view with the size read as landscape: in both branches the
        // option's width is checked against the view's longer side and its height against the
        // shorter. Example: a 1080x1920 view needs width ≥ 1920 and height ≥ 1080, with target
        // ratio 1920/1080 ≈ 1.778.
        List<Size> collectSizes = new ArrayList<>();
        for (Size option : mapSizes) {
            // 根据宽高的大小关系筛选合适的尺寸
            if (width > height) {
                if (option.getWidth() >= width && option.getHeight() >= height) {
                    collectSizes.add(option);
                }
            } else {
                if (option.getWidth() >= height && option.getHeight() >= width) {
                    collectSizes.add(option);
                }
            }
        }
        // 使用筛选后的尺寸，计算宽高比最接近的尺寸
        float aspectRatio = Math.max(width, height) * 1.0f / Math.min(width, height);

        // 默认选第一个
        Size preSize = mapSizes[0];
        // Starting at Float.MAX_VALUE lets the first candidate win. If none qualifies, mapSizes[0]
        // is returned. If both view sides are 0, every option qualifies, but the target ratio is
        // 0/0 = NaN, no comparison succeeds, and mapSizes[0] is returned as well.
        float preAspectRatio = Float.MAX_VALUE;

        for (Size size : collectSizes) {
            float sizeRatio = size.getWidth() * 1.0f / size.getHeight();
            float distance = Math.abs(sizeRatio - aspectRatio);
            // The strict comparison keeps the earliest size on ties, e.g. 1920x1080 stays chosen
            // over a later 2560x1440 when both match 16:9.
            if (distance < preAspectRatio) {
                preAspectRatio = distance;
                preSize = size;
            }
        }

        return preSize;
    }

    /**
     * 打开相机成功
     * capture request 设置相关参数，然后创建 capture session（会话中包含了 captureRequest）
     */
    private final CameraDevice.StateCallback cameraCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(@NonNull CameraDevice camera) {
            // Set by a stopPreview that ran while the camera was opening. The device is closed
            // here because cameraDevice was never assigned, so stopPreview could not close it.
            if (previewStopped) {
                camera.close();
                return;
            }
            cameraDevice = camera;
            try {
                // The same surface is the request target and the session's only output, since
                // camera2 requires request targets to be among the session's configured outputs.
                Surface previewSurface = new Surface(getSurfaceTexture());
                // 创建捕获请求
                captureRequestBuilder = camera.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                captureRequestBuilder.addTarget(previewSurface);

                // 创建会话
                camera.createCaptureSession(Collections.singletonList(previewSurface),
                        captureStateCallback, cameraHandler);
            } catch (Exception e) {
                onDetectFailure(e.getLocalizedMessage());
                LogUtils.eTag(TAG, e);
            }
        }

        @Override
        public void onDisconnected(@NonNull CameraDevice camera) {
            // Only logs; nothing is closed or reported here.
            LogUtils.dTag(TAG, "onDisconnected");
        }

        @Override
        public void onError(@NonNull CameraDevice camera, int error) {
            // Closes the device and passes the numeric camera2 error code to the listener in the
            // failure message.
            camera.close();
            onDetectFailure("openCamera 出错，error: " + error);
            LogUtils.dTag(TAG, "onError: " + error);
        }
    };

    /**
     * create capture session 成功
     * 开始预览
     */
    private final CameraCaptureSession.StateCallback captureStateCallback
            = new CameraCaptureSession.StateCallback() {
        @Override
        public void onConfigured(@NonNull CameraCaptureSession cameraCaptureSession) {
            // Same stop race as in onOpened: the session is closed here because cameraSession was
            // not yet set for stopPreview to close.
            if (previewStopped) {
                cameraCaptureSession.close();
                return;
            }
            cameraSession = cameraCaptureSession;
            // 开启预览投屏
            try {
                // Success is reported once the repeating preview request is accepted, not when a
                // frame arrives; no per-capture callback is set.
                cameraSession.setRepeatingRequest(captureRequestBuilder.build(), null, cameraHandler);
                onDetectSuccess();
            } catch (Exception e) {
                // Reported with an empty message; the exception goes only to the log.
                onDetectFailure("");
                LogUtils.eTag(TAG, e);
            }
        }

        @Override
        public void onConfigureFailed(@NonNull CameraCaptureSession session) {
            onDetectFailure("createCaptureSession 出错");
            LogUtils.eTag(TAG, "onConfigureFailed");
        }
    };

    private void onDetectSuccess() {
        if (detectListener == null) {
            return;
        }
        // Listener callbacks run on the UI thread. The reportParams calls inside post again, so
        // the two report events arrive on a later loop pass, after onDetectSuccess.
        post(() -> {
            detectListener.onDetectSuccess();
            reportParams("cameraCheckPass", true);
            reportParams("cameraCheckErrMsg", "");
        });
    }

    private void onDetectFailure(String errMsg) {
        if (detectListener == null) {
            return;
        }
        post(() -> {
            detectListener.onDetectFailure();
            reportParams("cameraCheckPass", false);
            reportParams("cameraCheckErrMsg", errMsg);
        });
    }

    private void reportParams(String key, Object object) {
        if (detectListener == null) {
            return;
        }
        // Posts even when already on the UI thread, so a report always follows any callback queued
        // before it.
        post(() -> detectListener.onReport(key, object));
    }

    public void stopPreview() {
        // Closed on the camera thread, where the device and session are assigned.
        cameraHandler.post(() -> {
            // Set in the same task that closes, so open or configure callbacks still pending on
            // this handler close what they receive.
            previewStopped = true;
            if (cameraSession != null) {
                cameraSession.close();
            }

            if (cameraDevice != null) {
                cameraDevice.close();
            }
        });

        // Reports whole seconds by integer division, e.g. 2500 ms gives 2. Resetting startTime
        // keeps a second stop, such as the one inside destroy, from reporting again.
        if (startTime != 0) {
            long elapsed = SystemClock.elapsedRealtime() - startTime;
            reportParams("cameraCheckElapsed", elapsed / 1000);
        }

        startTime = 0;
    }

    public void destroy() {
        stopPreview();
        if (cameraThread != null) {
            // quitSafely still runs messages already queued, so the close task posted by
            // stopPreview executes before the thread ends.
            cameraThread.quitSafely();
        }
    }

    /**
     * Returns null when the camera lists no SurfaceTexture sizes or the lookup throws; the latter
     * is also reported as a failure. A null result makes initialize skip that camera.
     */
    private Size getBestSize(String cameraId) {
        try {
            CameraCharacteristics cameraCharacteristics = cameraManager.getCameraCharacteristics(cameraId);
            StreamConfigurationMap map = cameraCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            Size[] supportSizes = map.getOutputSizes(SurfaceTexture.class);
            if (supportSizes == null) {
                return null;
            }
            return getPreferredPreviewSize(getWidth(), getHeight(), supportSizes);
        } catch (Exception e) {
            onDetectFailure(e.getLocalizedMessage());
            LogUtils.eTag(TAG, e);
        }
        return null;
    }

    private void scaleView() {
        try {
            // Posted so the listener hears the ratio on the UI thread; nothing is sent when no
            // camera was found.
            post(() -> {
                // 未找到可用摄像头时没有尺寸可通知
                if (detectListener != null && bestSize != null) {
                    detectListener.onCameraRatioChanged(bestSize.getWidth(), bestSize.getHeight());
                }
            });
        } catch (Exception e) {
            LogUtils.eTag(TAG, e);
        }
    }
}
