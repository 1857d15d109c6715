/*
 * Drives la_liveroom's scanWithConfiguration call end to end under Robolectric. scan builds a host
 * activity, attaches the plugin to it and to a new FlutterEngine, and sends the call. open builds
 * each screen that the one below started for a result, and handBack delivers a finished screen's
 * result to the screen below it. assertIsThePage decodes the returned file and checks its size and
 * colour, which is why graphics run in native mode. The reply holds an answer only after the last
 * result reaches the host.
 */
package com.lorlavio.android.flat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.activity.ComponentActivity;

import com.example.connectapp.Devices;
import com.example.connectapp.RealTime;
import com.lorlavio.android.flat.camera.CameraActivity;
import com.lorlavio.android.flat.crop.CropActivity;
import com.renroren.la_liveroom.LaLiveroomPlugin;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Scanning a page: la_liveroom's scanWithConfiguration through CropActivity (or CameraActivity, with
 * the start's back camera) and the flat library.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Devices.Lens.class)
public class ScanTest {
    /**
     * Set anew by each call to scan; open and handBack use it as the bottom of the chain of
     * screens.
     */
    private ActivityController<ComponentActivity> host;

    @Test
    public void aPhotographedPageComesBackFoundStraightenedAndCutOut() {
        // a 400x300 photo: a tilted white page with corners (90,40) (330,70) (300,270) (60,240) on a dark desk
        String photo = new File("examples/page-photo.png").getAbsolutePath();
        DartExecutor.Reply reply = scan(Map.of("source", "image", "sourceImageUrl", photo));

        CropActivity crop = open(CropActivity.class, host.get());
        // Gives the crop screen time to find the page before Finish is clicked.
        RealTime.idle(2000);
        crop.findViewById(R.id.finish).performClick();
        RealTime.idle(1000);
        // handBack first asserts that Finish closed the crop screen, then delivers its result to
        // the host.
        handBack(crop, host.get());

        assertIsThePage(reply);
    }

    @Test
    public void aCancelledScanAnswersWithoutAFile() {
        DartExecutor.Reply reply = scan(Map.of("source", "image", "sourceImageUrl", new File("examples/page-photo.png").getAbsolutePath()));

        CropActivity crop = open(CropActivity.class, host.get());
        RealTime.idle(1000);
        crop.findViewById(R.id.cancel).performClick();
        handBack(crop, host.get());

        // A cancelled crop is still answered as success, with a null enhancedUrl instead of a
        // file.
        assertEquals("success: {scans=[{enhancedUrl=null}]}", String.valueOf(reply.answer()));
    }

    @Test
    public void theCamerasPictureIsCroppedAndACancelledCropGoesBackToTheCamera() {
        // The back camera and both permissions are set up before the scan starts, so the camera
        // screen finds them when it opens.
        Devices.backCamera();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        DartExecutor.Reply reply = scan(Map.of("source", "camera"));
        CameraActivity camera = open(CameraActivity.class, host.get());
        Devices.surfaces(camera.getWindow().getDecorView());
        // A non-null picture size is taken as the sign that the camera is ready; the wait lasts at
        // most 5 seconds.
        assertTrue("camera ready", RealTime.waitFor(() -> camera.binding.camera.getPictureSize() != null, 5000));

        CropActivity crop = shoot(camera);
        crop.findViewById(R.id.cancel).performClick();
        handBack(crop, camera);
        // A cancelled crop leaves the camera open, so the second shot below reuses the same camera
        // screen.
        assertFalse(camera.isFinishing());

        crop = shoot(camera);
        crop.findViewById(R.id.finish).performClick();
        RealTime.idle(1000);
        handBack(crop, camera);
        // A finished crop finishes the camera too, and the camera's own result then goes down to
        // the host.
        assertTrue(camera.isFinishing());
        handBack(camera, host.get());

        assertIsThePage(reply);
    }

    /** The v2 host with la_liveroom attached sends the call, as Dart would. */
    private DartExecutor.Reply scan(Map<String, Object> arguments) {
        // Only created here: the plugin must be attached to the host before the host is started
        // and resumed.
        host = Robolectric.buildActivity(ComponentActivity.class).create();
        FlutterEngine engine = new FlutterEngine();
        LaLiveroomPlugin plugin = new LaLiveroomPlugin();
        plugin.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(RuntimeEnvironment.getApplication(), engine));
        plugin.onAttachedToActivity(new ActivityPluginBinding(host.get()));
        host.start().resume().visible();
        // Sends on the la_liveroom channel, the same channel and method name a Dart caller would
        // use.
        return engine.getDartExecutor().send("la_liveroom", "scanWithConfiguration", arguments);
    }

    private static <T extends Activity> T open(Class<T> type, Activity from) {
        // getNextStartedActivityForResult removes the entry it returns, so each open takes the
        // next screen in start order; setup runs the new screen through create, start and resume.
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        return Robolectric.buildActivity(type, started.intent).setup().get();
    }

    /** The shot, then the crop screen that the picture opens, once its page is found. */
    private static CropActivity shoot(CameraActivity camera) {
        RealTime.idle(1100);
        camera.findViewById(R.id.shot).performClick();
        // peekNextStartedActivityForResult leaves the entry in place, so open below can still take
        // it.
        assertTrue("crop opened", RealTime.waitFor(() -> shadowOf(camera).peekNextStartedActivityForResult() != null, 5000));
        CropActivity crop = open(CropActivity.class, camera);
        RealTime.idle(2000);
        return crop;
    }

    /** The closed screen's result goes to the one that started it. */
    private static void handBack(Activity closed, Activity below) {
        assertTrue(closed.isFinishing());
        // Using the closed screen's intent as the request lets the screen below match this result
        // to the start that produced it; idling the main looper then runs its result handling.
        shadowOf(below).receiveResult(closed.getIntent(), shadowOf(closed).getResultCode(), shadowOf(closed).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    private static void assertIsThePage(DartExecutor.Reply reply) {
        Matcher scan = Pattern.compile("success: \\{scans=\\[\\{enhancedUrl=(file://.*\\.jpeg)\\}\\]\\}").matcher(String.valueOf(reply.answer()));
        assertTrue(String.valueOf(reply.answer()), scan.matches());
        Bitmap page = BitmapFactory.decodeFile(Uri.parse(scan.group(1)).getPath());
        // the page's longer edges are about 242 and 202 pixels; the desk is gone
        assertEquals(242, page.getWidth(), 3);
        assertEquals(202, page.getHeight(), 3);
        // (121, 50) lies halfway across the 242-pixel width; & 0xff keeps the blue byte of the
        // ARGB pixel, and a value above 200 means white page rather than dark desk.
        assertTrue(Integer.toHexString(page.getPixel(121, 50)), (page.getPixel(121, 50) & 0xff) > 200);
    }
}
