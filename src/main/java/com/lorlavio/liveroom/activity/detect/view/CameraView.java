/*
 * Shows a live Camera2 preview from the first usable front-facing camera and reports the outcome
 * to a CameraDetector.CameraListener. Construction starts a dedicated HandlerThread, chooses the
 * camera id and a size, and registers a texture listener that wakes that thread once the surface
 * exists. startPreview records a start time and posts tryStartPreview to the camera thread. That
 * method waits for the surface, sizes its buffer and opens the camera; the device and session
 * callbacks then run on the same thread and build a repeating preview request. Success, failure
 * and report calls are posted to the UI thread. stopPreview and destroy close the session and
 * device on the camera thread and report elapsed seconds.
 */
package com.lorlavio.liveroom.activity.detect.view;

import android.Manifest;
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

import androidx.core.app.ActivityCompat;

import com.blankj.utilcode.util.LogUtils;
import com.lorlavio.liveroom.activity.detect.detector.CameraDetector;
import com.lorlavio.liveroom.extension.SimpleSurfaceTextureListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CameraView extends TextureView {

    private static final String TAG = "CameraView";

    /**
     * May be null; every report method returns early when it is.
     */
    private CameraDetector.CameraListener detectListener;

    private HandlerThread cameraThread;

    private Handler cameraHandler;

    private CameraManager cameraManager;

    private CameraDevice cameraDevice;

    private CameraCaptureSession cameraSession;

    private CaptureRequest.Builder captureRequestBuilder;

    private String cameraId;

    /**
     * Volatile because the texture listener sets it on the UI thread while tryStartPreview reads
     * it on the camera thread.
     */
    private volatile boolean surfaceAvailable;

    private final Object lockObj = new Object();

    /**
     * Size chosen in initialize; scaleView passes its width and height to the listener as the
     * camera ratio.
     */
    private Size bestSize;

    /**
     * Preview start time, 0 when no preview is being timed.
     */
    private long startTime;

    // Only read and written on the camera thread.
    private boolean previewStopped;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public void setDetectListener(CameraDetector.CameraListener detectListener) {
        // Setting the listener also sends it the chosen size, if one was found.
        this.detectListener = detectListener;
        scaleView();
    }

    private final CameraDevice.StateCallback cameraCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(CameraDevice camera) {
            // A camera that finishes opening after stopPreview is closed at once instead of
            // starting a session; both run on the camera thread, so the flag is read in order.
            if (previewStopped) {
                camera.close();
                return;
            }
            cameraDevice = camera;
            try {
                // The same Surface is the request target and the only session output; a request
                // may only target surfaces the session was created with.
                Surface surface = new Surface(getSurfaceTexture());

                captureRequestBuilder = camera.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                captureRequestBuilder.addTarget(surface);
                camera.createCaptureSession(Collections.singletonList(surface), captureStateCallback, cameraHandler);
            } catch (Exception e) {
                onDetectFailure(e.getLocalizedMessage());
                LogUtils.eTag(TAG, e);
            }
        }

        @Override
        public void onDisconnected(CameraDevice camera) {
            // A disconnect is only logged; the device is not closed here.
            LogUtils.dTag(TAG, "onDisconnected");
        }

        @Override
        public void onError(CameraDevice camera, int error) {
            // The device is closed and the error code is included in the failure message.
            camera.close();
            onDetectFailure("openCamera 出错，error: " + error);
            LogUtils.dTag(TAG, "onError: " + error);
        }
    };

    private final CameraCaptureSession.StateCallback captureStateCallback = new CameraCaptureSession.StateCallback() {
        @Override
        public void onConfigured(CameraCaptureSession session) {
            // Same stop check as onOpened, for a session configured after stopPreview.
            if (previewStopped) {
                session.close();
                return;
            }
            cameraSession = session;
            try {
                // The repeating request keeps preview frames flowing without a capture callback;
                // success is reported as soon as it is accepted.
                session.setRepeatingRequest(captureRequestBuilder.build(), null, cameraHandler);
                onDetectSuccess();
            } catch (Exception e) {
                onDetectFailure("");
                LogUtils.eTag(TAG, e);
            }
        }

        @Override
        public void onConfigureFailed(CameraCaptureSession session) {
            onDetectFailure("createCaptureSession 出错");
            LogUtils.eTag(TAG, "onConfigureFailed");
        }
    };

    private void initialize() {
        cameraThread = new HandlerThread("CameraView");
        // The thread is started and the handler bound here, before any preview call can post to
        // it; exceptions escaping the thread are reported as failures.
        cameraThread.setUncaughtExceptionHandler((t, e) -> onDetectFailure(e.getLocalizedMessage()));
        cameraThread.start();
        cameraHandler = new Handler(cameraThread.getLooper());

        cameraManager = (CameraManager) getContext().getSystemService(Context.CAMERA_SERVICE);

        try {
            // Keeps the first front-facing camera for which getBestSize finds a size; if none
            // qualifies cameraId stays null and tryStartPreview reports a failure. Lookup errors
            // are only logged.
            for (String id : cameraManager.getCameraIdList()) {
                final CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(id);
                Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);

                if (facing == null || facing != CameraCharacteristics.LENS_FACING_FRONT) {
                    continue;
                }

                Size size = getBestSize(id);

                if (size != null) {
                    cameraId = id;
                    bestSize = size;
                    break;
                }
            }
        } catch (Exception e) {
            LogUtils.eTag(TAG, e);
        }

        setSurfaceTextureListener(new SimpleSurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // The flag is set before notifying under the lock, so the camera thread either
                // sees it set when it checks or is already waiting when notifyAll runs.
                surfaceAvailable = true;
                synchronized (lockObj) {
                    lockObj.notifyAll();
                }
            }
        });
    }

    public void startPreview() {
        startTime = SystemClock.elapsedRealtime();

        // Opening the camera and waiting for the surface happen on the camera thread, so the
        // caller is not blocked.
        cameraHandler.post(this::tryStartPreview);
    }

    public void tryStartPreview() {
        LogUtils.dTag(TAG, "tryStartPreview");
        // Cleared so callbacks from this run are not discarded as stopped.
        previewStopped = false;
        if (cameraId == null) {
            onDetectFailure("cameraId 未获取成功");
            return;
        }

        // Without the camera permission the failure is reported and openCamera is not attempted.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            onDetectFailure("未授权摄像头权限");
            return;
        }

        // Blocks the camera thread until the texture exists, because getSurfaceTexture is used
        // next; an interrupt is only logged and the code continues.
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
            CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(cameraId);
            StreamConfigurationMap scalerStreamConfigurationMap = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            Size[] sizes = scalerStreamConfigurationMap.getOutputSizes(SurfaceTexture.class);
            // Chosen again with the view's laid-out dimensions, and the texture buffer set to
            // match so frames arrive at that size.
            Size size = getPreferredPreviewSize(getWidth(), getHeight(), sizes);
            getSurfaceTexture().setDefaultBufferSize(size.getWidth(), size.getHeight());
            cameraManager.openCamera(cameraId, cameraCallback, cameraHandler);

            // openCamera returns at once and the device opens asynchronously; the transform reads
            // and sets the view's matrix, so it runs on the UI thread.
            post(this::transform);
        } catch (Exception e) {
            onDetectFailure(e.getLocalizedMessage());
            LogUtils.eTag(TAG, e);
        }
    }

    /**
     * Rotates the view's matrix against the display rotation about the centre, and for 90 or 270
     * degrees scales x by width/height and y by height/width; e.g. a 1080x1920 view at ROTATION_90
     * rotates by -90, then scales x by 0.5625 and y by about 1.778 so the turned image fills the
     * view's box again.
     */
    private void transform() {
        final int width = getWidth();
        final int height = getHeight();

        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        final int rotation = windowManager.getDefaultDisplay().getRotation();
        Matrix matrix = getMatrix();

        //修正我们相机方向
        float centerX = width / 2f;
        float centerY = height / 2f;

        int degrees = 0;
        if (rotation == Surface.ROTATION_90) degrees = 90;
        else if (rotation == Surface.ROTATION_180) degrees = 180;
        else if (rotation == Surface.ROTATION_270) degrees = 270;

        matrix.postRotate(-degrees, centerX, centerY);

        //填充满屏
        if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
            matrix.postScale(1F * width / height, 1F * height / width, centerX, centerY);
        }

        setTransform(matrix);
    }

    /**
     * Keeps sizes at least as large as the view, comparing each option's width with the view's
     * longer side when the view is portrait. Among those it picks the one whose width/height is
     * closest to long side/short side. E.g. a 1080x1920 view needs at least 1920x1080 and has
     * ratio 1.778; 1920x1080 (diff 0) beats 2048x1536 (diff 0.444). If none is large enough,
     * sizes[0] is returned, and ties keep the earlier size.
     */
    private Size getPreferredPreviewSize(int width, int height, Size[] sizes) {
        List<Size> bigEnough = new ArrayList<>();
        for (Size option : sizes) {
            if (width > height) {
                if (option.getWidth() >= width && option.getHeight() >= height) {
                    bigEnough.add(option);
                }
            } else {
                if (option.getWidth() >= height && option.getHeight() >= width) {
                    bigEnough.add(option);
                }
            }
        }

        float ratio = 1F * Math.max(width, height) / Math.min(width, height);
        Size bestSize = sizes[0];
        float diff = Float.MAX_VALUE;
        for (Size option : bigEnough) {
            float abs = Math.abs(1F * option.getWidth() / option.getHeight() - ratio);
            if (abs < diff) {
                diff = abs;
                bestSize = option;
            }
        }

        return bestSize;
    }

    private void onDetectSuccess() {
        if (detectListener == null) return;
        // Callbacks are posted to the UI thread; the reports post again, so they arrive after the
        // listener's onDetectSuccess.
        post(() -> {
            detectListener.onDetectSuccess();
            reportParams("cameraCheckPass", true);
            reportParams("cameraCheckErrMsg", "");
        });
    }

    private void onDetectFailure(String error) {
        if (detectListener == null) return;
        post(() -> {
            detectListener.onDetectFailure();
            reportParams("cameraCheckPass", false);
            reportParams("cameraCheckErrMsg", error);
        });
    }

    private void reportParams(String key, Object value) {
        if (detectListener == null) return;
        post(() -> detectListener.onReport(key, value));
    }

    public void stopPreview() {
        // Closed on the camera thread, where the device and session are assigned.
        cameraHandler.post(() -> {
            previewStopped = true;
            if (cameraSession != null) {
                cameraSession.close();
            }

            if (cameraDevice != null) {
                cameraDevice.close();
            }
        });
        if (startTime != 0) {
            // Whole seconds since startPreview, reported once per start because startTime is reset
            // to 0.
            reportParams("cameraCheckElapsed", (SystemClock.elapsedRealtime() - startTime) / 1000);
        }
        startTime = 0;
    }

    public void destroy() {
        stopPreview();

        if (cameraThread != null) {
            // quitSafely still runs messages already due, so the close posted by stopPreview runs
            // before the looper stops.
            cameraThread.quitSafely();
        }
    }

    /**
     * Returns null when the camera lists no SurfaceTexture sizes or the lookup fails, reporting
     * the failure too. From initialize the view is not yet laid out, so width and height are 0:
     * all sizes count as large enough, the ratio is NaN, no comparison succeeds, and the first
     * listed size is returned.
     */
    private Size getBestSize(String cameraId) {
        try {
            CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(cameraId);
            StreamConfigurationMap scalerStreamConfigurationMap = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            Size[] sizes = scalerStreamConfigurationMap.getOutputSizes(SurfaceTexture.class);

            if (sizes == null) {
                return null;
            }

            return getPreferredPreviewSize(getWidth(), getHeight(), sizes);
        } catch (Exception e) {
            onDetectFailure(e.getLocalizedMessage());
            LogUtils.eTag(TAG, e);
        }

        return null;
    }

    private void scaleView() {
        try {
            // Only sends a ratio when initialize found a size; the listener call is posted to the
            // UI thread.
            if (bestSize != null) {
                post(() -> detectListener.onCameraRatioChanged(bestSize.getWidth(), bestSize.getHeight()));
            }
        } catch (Exception e) {
            LogUtils.eTag(TAG, e);
        }
    }
}
