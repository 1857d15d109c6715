/*
 * Builds MainActivity only to get a context, then attaches four plug-ins by hand to a
 * FlutterEngine owned by the test instance and calls them through that engine's DartExecutor. Each
 * answer is read after one fixed 100 ms run of the main looper, so only handlers that reply within
 * it are covered. Print jobs land in PrintJobRecorder, whose adapter is driven directly to check
 * what it writes. Files live in a TemporaryFolder that JUnit deletes after each test.
 */
package com.fenlarix.chinese.plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintDocumentAdapter;

import com.example.connectapp.MainActivity;
import com.example.connectapp.PrintJobRecorder;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** The second app version's plug-ins, each attached to an engine as the v2 host attaches them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PrintJobRecorder.class)
public class SecondAppPluginsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * JUnit creates a new test instance for every test method, so each test gets a fresh engine
     * with no handlers left from another test.
     */
    private final FlutterEngine engine = new FlutterEngine();

    @Before
    public void attach() {
        PrintJobRecorder.JOBS.clear();
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each plug-in gets the activity in its constructor and the application context plus this
        // engine in its binding.
        for (FlutterPlugin plugin : new FlutterPlugin[]{new DeviceInfoPlugin(activity), new DeviceTokenPlugin(activity),
                new PrintFilePlugin(activity), new VelmeRenPlugin(activity)}) {
            plugin.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(activity.getApplicationContext(), engine));
        }
    }

    private String send(String channel, String method, Object arguments) {
        DartExecutor.Reply reply = engine.getDartExecutor().send(channel, method, arguments);
        // A single fixed idle with no polling: a handler that replies later than 100 ms leaves the
        // answer null.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return reply.answer();
    }

    @Test
    public void isClientInstalledTellsAnInstalledAppFromAMissingOne() {
        // com.example.connectapp is expected to count as installed because it is the package of
        // the app under test.
        assertEquals("success: {res=true}", send("deviceInfo/plugin", "isClientInstalled", Map.of("packageName", "com.example.connectapp")));
        assertEquals("success: {res=false}", send("deviceInfo/plugin", "isClientInstalled", Map.of("packageName", "com.example.notthere")));
    }

    @Test
    public void firebaseTokenAnswersWithTheInstallationsToken() {
        String answer = send("firebaseToken", "firebaseTokenCall", null);
        assertNotNull(answer);
        // The token must be one or more word characters, '=' or '-', wrapped in a {token=…} map.
        assertTrue(answer, answer.matches("success: \\{token=[\\w=-]+}"));
    }

    @Test
    public void printFileHandsTheFilesBytesToTheSpooler() throws Exception {
        File document = folder.newFile("homework.pdf");
        Files.write(document.toPath(), "%PDF-1.4 homework".getBytes());

        assertEquals("success: true", send("printFile/plugin", "printFile", Map.of("path", document.getPath(), "filename", "homework.pdf")));

        PrintJobRecorder.Job job = PrintJobRecorder.JOBS.get(0);
        // The job is named after the filename argument, not the path.
        assertEquals("homework.pdf", job.name);
        File spooled = folder.newFile("spooled");
        boolean[] finished = new boolean[1];
        // Plays the spooler's part by calling onWrite for all pages, with a write-only descriptor
        // on a fresh file.
        job.adapter.onWrite(new PageRange[]{PageRange.ALL_PAGES},
                ParcelFileDescriptor.open(spooled, ParcelFileDescriptor.MODE_WRITE_ONLY),
                new CancellationSignal(), new PrintDocumentAdapter.WriteResultCallback() {
                    @Override
                    public void onWriteFinished(PageRange[] pages) {
                        finished[0] = true;
                    }
                });
        // No looper runs between onWrite and this check, so onWriteFinished must be called before
        // onWrite returns.
        assertEquals(true, finished[0]);
        // The spooled bytes must match the source file byte for byte.
        assertArrayEquals(Files.readAllBytes(document.toPath()), Files.readAllBytes(spooled.toPath()));
    }

    @Test
    public void enteringATalkCloudClassTellsThePersonToWait() {
        // Also sends norecord and a nested extParams map; only the loading toast is checked.
        send("tkcloud.lorlavio.com/channel", "enterClassRoom", Map.of("tkClassId", "889900", "username", "ada", "userId", "1001",
                "norecord", false, "extParams", Map.of("endClassUrl", "https://school.example/after", "lesson", "12")));

        assertEquals("正在载入直播画面，请稍候", ShadowToast.getTextOfLatestToast());
    }
}
