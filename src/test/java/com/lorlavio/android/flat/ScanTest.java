package com.lorlavio.android.flat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.activity.ComponentActivity;

import com.example.connectapp.RealTime;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Scanning a photo of a page: la_liveroom's scanWithConfiguration through CropActivity and the flat library. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanTest {
    @Test
    public void aPhotographedPageComesBackFoundStraightenedAndCutOut() {
        ActivityController<ComponentActivity> host = Robolectric.buildActivity(ComponentActivity.class).create();
        FlutterEngine engine = new FlutterEngine();
        LaLiveroomPlugin plugin = new LaLiveroomPlugin();
        plugin.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(RuntimeEnvironment.getApplication(), engine));
        plugin.onAttachedToActivity(new ActivityPluginBinding(host.get()));
        host.start().resume().visible();
        // a 400x300 photo: a tilted white page with corners (90,40) (330,70) (300,270) (60,240) on a dark desk
        String photo = new File("examples/page-photo.png").getAbsolutePath();

        DartExecutor.Reply reply = engine.getDartExecutor().send("la_liveroom", "scanWithConfiguration",
                Map.of("source", "image", "sourceImageUrl", photo));
        ShadowActivity.IntentForResult started = shadowOf(host.get()).getNextStartedActivityForResult();
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, started.intent).setup().get();
        RealTime.idle(2000);
        crop.findViewById(R.id.finish).performClick();
        RealTime.idle(1000);
        shadowOf(host.get()).receiveResult(started.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        ShadowLooper.idleMainLooper();

        Matcher scan = Pattern.compile("success: \\{scans=\\[\\{enhancedUrl=(file://.*\\.jpeg)\\}\\]\\}").matcher(String.valueOf(reply.answer()));
        assertTrue(String.valueOf(reply.answer()), scan.matches());
        Bitmap page = BitmapFactory.decodeFile(Uri.parse(scan.group(1)).getPath());
        // the page's longer edges are about 242 and 202 pixels; the desk is gone
        assertEquals(242, page.getWidth(), 3);
        assertEquals(202, page.getHeight(), 3);
        assertTrue(Integer.toHexString(page.getPixel(121, 50)), (page.getPixel(121, 50) & 0xff) > 200);
    }
}
