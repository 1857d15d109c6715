/*
 * Boots MainActivity under Robolectric and talks to its plug-ins through the activity's
 * DartExecutor, one method call on a named channel at a time. Each answer comes back as text
 * ("success: …", "error: …", "notImplemented") or null, and the tests compare that text. Print
 * jobs are caught by the PrintJobRecorder shadow, whose static list is cleared before each test.
 * Downloads are served by a Loopback HTTP server on 127.0.0.1. Started activities, toasts and log
 * lines are read back from Robolectric's shadows. Work that finishes later is awaited by pumping
 * the main looper, or by sleeping for print jobs, with a ten-second limit.
 */
package com.example.connectapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.widget.TextView;

import io.flutter.embedding.engine.dart.DartExecutor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** The app's start and its plug-ins, reached as Dart reaches them: through MainActivity's channels. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PrintJobRecorder.class)
public class MainActivityTest {
    private DartExecutor dart;

    @Before
    public void startApp() {
        // JOBS is static and shared by every test in the JVM, so clearing it first is what lets
        // the assertions read index 0 as this test's job.
        PrintJobRecorder.JOBS.clear();
        // setup() takes the activity through create, start and resume, and the channels are
        // expected to be registered by then, so the executor is only read after it.
        dart = Robolectric.buildActivity(MainActivity.class).setup().get().getDartExecutor();
    }

    /**
     * Sends one call and lets the main looper run 10 ms at a time until the reply has an answer,
     * because handlers that reply from background work post their result back to main. Gives null
     * when nothing has answered before the 10-second limit.
     */
    private String send(String channel, String method, Object arguments) {
        DartExecutor.Reply reply = dart.send(channel, method, arguments);
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        while (reply.answer() == null && System.nanoTime() < end) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
        return reply.answer();
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Encodes a blank width x height ARGB_8888 bitmap as PNG; the tests only rely on its
     * dimensions, and PNG ignores the quality value of 100.
     */
    private static byte[] png(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @Test
    public void appStartRegistersEveryPluginOnItsChannel() {
        // Every one of these eight channels must have a handler as soon as the app has started.
        for (String channel : new String[]{"la_liveroom", "fps", "tkcloud.lorlavio.com/channel", "bjcloud.lorlavio.com/channel",
                "printImage/plugin", "downLoadApk/plugin", "deviceInfo/plugin", "laWebView/plugin"}) {
            assertTrue(channel, dart.listensOn(channel));
        }
        // camera/plugin has no handler, so the call is expected to fail with a
        // MissingPluginException error rather than answer null.
        assertTrue(send("camera/plugin", "open", null).startsWith("error: MissingPluginException"));
    }

    @Test
    public void platformVersionIsAndroids() {
        // Build.VERSION.RELEASE is the release of the SDK Robolectric emulates, so the expected
        // text follows whichever SDK the test runs on.
        assertEquals("success: Android " + Build.VERSION.RELEASE, send("la_liveroom", "getPlatformVersion", null));
        // An unknown method on a registered channel answers notImplemented, not an error.
        assertEquals("notImplemented", send("la_liveroom", "getBatteryLevel", null));
    }

    @Test
    public void deviceInfoAnswersNetworkModelAndOperator() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network with subtype 0 is expected to be reported as "WIFI".
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The SIM operator name is expected back verbatim from telecomOperators.
        shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setSimOperatorName("Acme");

        assertEquals("success: {res=WIFI}", send("deviceInfo/plugin", "networkType", null));
        // The default qualifiers describe a normal-size screen, which is reported as a phone;
        // largeScreenIsAPad covers the xlarge case.
        assertEquals("success: {res=Android Phone}", send("deviceInfo/plugin", "deviceModel", null));
        assertEquals("success: {res=Acme}", send("deviceInfo/plugin", "telecomOperators", null));
        // batteryLevel has no answer at all, so send() waits out its limit and returns null.
        assertNull(send("deviceInfo/plugin", "batteryLevel", null));
    }

    @Test
    public void cellularNetworkIsReportedWithItsGeneration() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A mobile network with subtype LTE is expected to be reported as "WWAN4G", combining the
        // type and the generation.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));

        assertEquals("success: {res=WWAN4G}", send("deviceInfo/plugin", "networkType", null));
    }

    @Test
    @Config(qualifiers = "xlarge")
    public void largeScreenIsAPad() {
        // The xlarge screen qualifier alone turns the model answer into "Android Pad".
        assertEquals("success: {res=Android Pad}", send("deviceInfo/plugin", "deviceModel", null));
    }

    @Test
    public void refreshRateIsTheDisplays() {
        // 60.0 is the refresh rate of the display Robolectric provides by default; any other
        // method on "fps" answers notImplemented.
        assertEquals("success: 60.0", send("fps", "getRefreshRate", null));
        assertEquals("notImplemented", send("fps", "getBrightness", null));
    }

    @Test
    public void printFromFileRotatesALandscapePhotoAndPadsItToThePaper() throws Exception {
        // The photo is written to the app's own cache directory so that the plug-in can open it by
        // absolute path.
        File photo = new File(app().getCacheDir(), "photo.png");
        Files.write(photo.toPath(), png(300, 200));

        assertEquals("success: true", send("printImage/plugin", "printImageFromFile", Map.of("path", photo.getAbsolutePath())));

        assertEquals(1, PrintJobRecorder.JOBS.size());
        Bitmap printed = PrintJobRecorder.JOBS.get(0).bitmap;
        // rotated to 200x300 (ratio 1.5 > 1.43), then 4 px strips left and right
        assertEquals(208, printed.getWidth());
        // The height stays 300 and only the width grows by 8 px, so the printed ratio becomes
        // 300/208, about 1.44.
        assertEquals(300, printed.getHeight());
        // The job name starts with the source file's path.
        assertTrue(PrintJobRecorder.JOBS.get(0).name.startsWith(photo.getAbsolutePath()));
    }

    @Test
    public void printFromNetTakesAnImageSentWithoutALength() throws Exception {
        // A length of 0 makes Loopback send the body chunked with no Content-Length, so this only
        // passes if the download reads to the end of the stream rather than trusting a header
        // length.
        try (Loopback server = new Loopback("/photo.png", png(100, 200), 0)) {
            // "success: true" comes back before the image is printed, so the job is then polled
            // for with real sleeps of up to 10 seconds.
            assertEquals("success: true", send("printImage/plugin", "printImageFromNet", Map.of("url", server.url("/photo.png"))));

            long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
            while (PrintJobRecorder.JOBS.isEmpty() && System.nanoTime() < end) {
                Thread.sleep(20);
            }
            // A width of 100 shows the portrait 100x200 image was printed without being rotated.
            assertEquals(100, PrintJobRecorder.JOBS.get(0).bitmap.getWidth());
        }
    }

    @Test
    public void printFromNetPrintsTheDownloadedImage() throws Exception {
        try (Loopback server = new Loopback("/photo.png", png(100, 200))) {
            String url = server.url("/photo.png");
            assertEquals("success: true", send("printImage/plugin", "printImageFromNet", Map.of("url", url)));

            long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
            while (PrintJobRecorder.JOBS.isEmpty() && System.nanoTime() < end) {
                Thread.sleep(20);
            }
            // Exactly one job: the polling must not mask a second print.
            assertEquals(1, PrintJobRecorder.JOBS.size());
            assertEquals(100, PrintJobRecorder.JOBS.get(0).bitmap.getWidth());
            // For a network image, the job name starts with the URL instead of a file path.
            assertTrue(PrintJobRecorder.JOBS.get(0).name.startsWith(url));
        }
    }

    @Test
    public void apkIsSavedAndHandedToTheInstaller() throws Exception {
        // The bytes are only written and compared back; they need not form a real APK.
        byte[] apk = "PK-apk-bytes".getBytes();
        try (Loopback server = new Loopback("/app.apk", apk)) {
            String answer = send("downLoadApk/plugin", "downLoadApk", Map.of("url", server.url("/app.apk")));

            // The answer is "success: " followed by the saved file's path, so stripping that
            // prefix gives the file to read.
            File saved = new File(answer.substring("success: ".length()));
            assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
            Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The install intent carries a content URI from the app's FileProvider authority
            // rather than a file path.
            assertEquals("com.example.connectapp.fileprovider", install.getData().getAuthority());
        }
    }

    @Test
    public void failedDownloadAnswersAnError() {
        // Port 1 on the loopback address is used as a place where the connection is expected to
        // fail.
        String answer = send("downLoadApk/plugin", "downLoadApk", Map.of("url", "http://127.0.0.1:1/app.apk"));

        assertTrue(answer, answer.startsWith("error: DOWNLOAD_FAILED"));
        // A failed download must start no installer activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void talkCloudEntryJoinsTheClassAsTheUser() {
        // No answer is awaited here; one idle of the main looper runs the posted work, so the
        // toast and the log line exist before they are read.
        dart.send("tkcloud.lorlavio.com/channel", "enterClassRoom", Map.of("tkClassId", "1357924", "username", "ada", "userId", "1001"));
        ShadowLooper.idleMainLooper();

        assertEquals("正在载入直播画面，请稍候", ShadowToast.getTextOfLatestToast());
        String join = ShadowLog.getLogsForTag("StandIn").get(0).msg;
        // The three values are checked as separate key=value pieces, so their order in the log
        // line does not matter.
        assertTrue(join, join.contains("serial=1357924") && join.contains("nickname=ada") && join.contains("userid=1001"));
    }

    @Test
    public void baiJiaYunEntersAStudentAndAnswersAnErrorForARoomIdThatIsNoNumber() {
        dart.send("bjcloud.lorlavio.com/channel", "enterClassRoom", Map.of("roomId", "21070812345", "sign", "s1", "userId", "1001", "username", "ada"));
        // 21070812345 is larger than 2147483647, so this line only appears if the room id is
        // handled as something wider than an int.
        assertEquals("BaiJiaYun enterRoom 21070812345 as Student ada (1001)", ShadowLog.getLogsForTag("StandIn").get(0).msg);

        String answer = send("bjcloud.lorlavio.com/channel", "enterClassRoom", Map.of("roomId", "room-7", "sign", "s1", "userId", "1001", "username", "ada"));
        // A room id that is not a number makes the call answer an error carrying the
        // NumberFormatException, rather than throw out of the handler.
        assertTrue(answer, answer.startsWith("error: error (java.lang.NumberFormatException"));
    }

    @Test
    public void webPageOpensWithItsTitleAndBackClosesIt() {
        assertEquals("success: true", send("laWebView/plugin", "openWebView", Map.of("url", "https://example.org/help", "title", "Help")));

        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Robolectric only records started activities, so WebActivity is built here from the
        // recorded intent to check what it shows.
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals("Help", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        // The web view is located by walking the view tree from R.id.root instead of by an id of
        // its own.
        WebView page = findWebView(web.findViewById(R.id.root));
        assertEquals("https://example.org/help", shadowOf(page).getLastLoadedUrl());

        // Clicking the back icon must finish the activity.
        web.findViewById(R.id.iv_back).performClick();
        assertTrue(web.isFinishing());
    }

    /**
     * Depth-first search in child order; returns the first WebView found, or null when the tree
     * holds none.
     */
    private static WebView findWebView(android.view.View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
