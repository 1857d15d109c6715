package com.example.connectapp;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfiguration;
import android.hardware.camera2.params.StreamConfigurationDuration;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;

/**
 * Stand-in for the machine's devices, which Robolectric lacks, for the start and the device-check
 * test: a front camera, a microphone that hears a steady tone, a speaker that tells which clip it
 * plays, and the display's surface for a shown TextureView.
 */
public final class Devices {
    /** The name of the clip the speaker played last ("dog" for raw/dog). */
    public static volatile String heard = "";

    private Devices() {
    }

    /** A front camera with one 640x480 preview size. */
    public static void camera() {
        CameraCharacteristics camera = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics characteristics = shadowOf(camera);
        characteristics.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT);
        int format = ImageFormat.PRIVATE;
        characteristics.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, new StreamConfigurationMap(
                new StreamConfiguration[]{new StreamConfiguration(format, 640, 480, false)},
                new StreamConfigurationDuration[]{new StreamConfigurationDuration(format, 640, 480, 33_333_333L)},
                new StreamConfigurationDuration[]{new StreamConfigurationDuration(format, 640, 480, 0)},
                null, null, null, null, null, null, null, null, null, null, null, null, null, null, false));
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(CameraManager.class)).addCamera("1", camera);
    }

    /**
     * A back camera for the old camera API (the scan's CameraView) that looks at a page on a desk
     * (examples/page-photo.png): its pictures are JPEGs of that view. Needs the shadow {@link Lens}.
     */
    public static void backCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_LOW, ShadowCamcorderProfile.createProfile(
                0, CamcorderProfile.QUALITY_LOW, MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264,
                1_000_000, 30, 640, 480, MediaRecorder.AudioEncoder.AAC, 96_000, 44_100, 1));
    }

    /** The back camera's lens: the picture it takes is what it looks at. */
    @Implements(Camera.class)
    public static class Lens extends ShadowCamera {
        @RealObject
        private Camera camera;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                                   Camera.PictureCallback postview, Camera.PictureCallback jpeg) {
            ByteArrayOutputStream picture = new ByteArrayOutputStream();
            BitmapFactory.decodeFile("examples/page-photo.png").compress(Bitmap.CompressFormat.JPEG, 90, picture);
            if (shutter != null) {
                shutter.onShutter();
            }
            if (jpeg != null) {
                jpeg.onPictureTaken(picture.toByteArray(), camera);
            }
        }
    }

    /** A microphone that hears a 440 Hz tone, read at the pace of 16 kHz. */
    public static void microphone() {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            private long sample;

            @Override
            public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++, sample++) {
                    buffer[offset + i] = (short) (3000 * Math.sin(2 * Math.PI * 440 * sample / 16_000));
                }
                try {
                    Thread.sleep(size * 1000L / 16_000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
    }

    /** A speaker that plays every clip for two seconds and prints which raw clip it is. */
    public static void speaker() {
        String app = RuntimeEnvironment.getApplication().getPackageName();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            for (Field clip : R.raw.class.getFields()) {
                try {
                    if (DataSource.toDataSource("android.resource://" + app + "/" + clip.getInt(null)).equals(source)) {
                        heard = clip.getName();
                        System.out.println("  speaker plays raw/" + heard);
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
            return new ShadowMediaPlayer.MediaInfo(2000, 0);
        });
    }

    /** The display's part for each shown TextureView: a surface, as hardware drawing would give it. */
    public static void surfaces(View view) {
        if (view instanceof TextureView && view.isShown() && ((TextureView) view).getSurfaceTexture() == null
                && ((TextureView) view).getSurfaceTextureListener() != null) {
            // drawn in software, a TextureView shows nothing: let what lies behind it show
            ((TextureView) view).setOpaque(false);
            SurfaceTexture surface = new SurfaceTexture(0);
            ((TextureView) view).setSurfaceTexture(surface);
            ((TextureView) view).getSurfaceTextureListener().onSurfaceTextureAvailable(surface, view.getWidth(), view.getHeight());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                surfaces(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
