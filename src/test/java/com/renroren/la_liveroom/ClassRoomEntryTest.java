package com.renroren.la_liveroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;

import com.example.connectapp.MainActivity;
import com.example.connectapp.RealTime;
import com.lorlavio.liveroom.LiveRoom;
import com.lorlavio.liveroom.activity.detect.DeviceDetectActivity;
import com.lorlavio.liveroom.activity.detect.TXDeviceDetectActivity;
import com.lorlavio.liveroom.activity.main.LiveRoomActivity;
import com.lorlavio.liveroom.config.AppConfig;
import com.lorlavio.liveroom.http.bean.PPDetectRoomResponse;

import classroom.backend.ClassRoomBackend;

import io.flutter.embedding.engine.dart.DartExecutor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.TimeUnit;

/** Entering the class room: from Flutter's la_liveroom channel and from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class ClassRoomEntryTest {
    private DartExecutor dart;

    @Before
    public void startApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        LiveRoom.getInstance().entering = false;
        dart = Robolectric.buildActivity(MainActivity.class).setup().get().getDartExecutor();
    }

    private String send(String method, Object arguments) {
        DartExecutor.Reply reply = dart.send("la_liveroom", method, arguments);
        idle(reply);
        return reply.answer();
    }

    private static void idle(DartExecutor.Reply reply) {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(3);
        while ((reply == null || reply.answer() == null) && System.nanoTime() < end) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private LoginActivity openLogin() {
        assertEquals("success: null", send("toLogin", null));
        Intent login = nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, login).setup().get();
    }

    @Test
    public void loginWithAnEmptyFieldOnlyToasts() {
        LoginActivity login = openLogin();
        ((EditText) login.findViewById(R.id.etUserName)).setText("");

        login.findViewById(R.id.btnLogin).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        assertEquals("请输入用户名称", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }

    @Test
    public void assistantLoginOpensTheClassRoomWithTheTypedFields() {
        LoginActivity login = openLogin();
        login.findViewById(R.id.cdRole).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ((EditText) login.findViewById(R.id.etClassNo)).setText("20001");
        ((EditText) login.findViewById(R.id.etUserName)).setText("ada");

        login.findViewById(R.id.btnLogin).performClick();
        idle(null);

        assertEquals(LiveRoomActivity.class.getName(), nextStarted().getComponent().getClassName());
        Map<String, Object> params = LiveRoom.getInstance().params;
        assertEquals("20001", params.get("roomUuid"));
        assertEquals("2", params.get("role"));
        assertEquals("ada", params.get("userName"));
    }

    @Test
    public void studentLoginGoesThroughTheDeviceCheckTheBackendPicks() throws Exception {
        ClassRoomBackend backend = ClassRoomBackend.start("{\"rooms\": {\"11103\": {\"grayEnable\": false}, \"20001\": {\"grayEnable\": true}}}");
        try {
            // as the login screen's environment switch points the hosts
            AppConfig.API_HOST = AppConfig.GATEWAY_HOST = backend.url();
            assertEquals(DeviceDetectActivity.class.getName(), studentLogin("11103").getComponent().getClassName());

            LiveRoom.getInstance().entering = false;
            Intent gray = studentLogin("20001");
            assertEquals(TXDeviceDetectActivity.class.getName(), gray.getComponent().getClassName());
            assertEquals("20001", ((PPDetectRoomResponse) gray.getSerializableExtra("detect_ai_room_info")).roomId);
        } finally {
            backend.stop();
        }
    }

    private Intent studentLogin(String classNo) {
        LoginActivity login = openLogin();
        ((EditText) login.findViewById(R.id.etClassNo)).setText(classNo);
        login.findViewById(R.id.btnLogin).performClick();
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        Intent started;
        while ((started = nextStarted()) == null && System.nanoTime() < end) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return started;
    }

    @Test
    public void enterClassRoomTakesHostsAndPasswordFromTheRoomUrl() {
        Map<String, Object> args = Map.of("roomUrl", "https://testd-classroom.school.example/room/live/abc/pw123",
                "roomId", "r1", "role", "7", "userId", "1001", "username", "ada");

        assertNull(send("enterClassRoom", args));

        assertEquals(LiveRoomActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("https://testd-classroom.school.example", AppConfig.API_HOST);
        assertEquals("https://testd-classroom-gateway.school.example", AppConfig.GATEWAY_HOST);
        Map<String, Object> params = LiveRoom.getInstance().params;
        assertEquals("pw123", params.get("password"));
        assertEquals("3", params.get("role"));
    }

    @Test
    public void anAcademyRoomAfterARoomOfAnotherEnvironmentTakesNoneOfItsHosts() {
        assertNull(send("enterClassRoom", Map.of("roomUrl", "https://testd-classroom.school.example/room/live/abc/pw123",
                "roomId", "r1", "role", "7", "userId", "1001", "username", "ada")));
        LiveRoom.getInstance().entering = false;

        assertNull(send("enterClassRoom", Map.of("roomUrl", "https://test234-classroom.academy.example/room/live/abc/pw123",
                "roomId", "r1", "role", "7", "userId", "1001", "username", "ada")));

        assertEquals("https://test234-classroom.academy.example", AppConfig.API_HOST);
        assertEquals("https://datatransfer.academy.example", AppConfig.DATA_HOST);
        assertEquals("https://classroom-gateway.academy.example", AppConfig.GATEWAY_HOST);
    }

    @Test
    public void anObserverGivenAsANumberEntersWithoutCameraAndMicrophone() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Map<String, Object> args = Map.of("roomUrl", "https://testd-classroom.school.example/room/live/abc/pw123?lesson=12",
                "roomId", "r1", "role", 3, "userId", "1001", "username", "ada");

        assertNull(send("enterClassRoom", args));

        assertEquals(LiveRoomActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("pw123", LiveRoom.getInstance().params.get("password"));
    }

    @Test
    public void aStudentFromFlutterAndTheCheckOnItsOwnGetTheCheckThatTheBackendAtTheRoomUrlsHostPicks() throws Exception {
        // the room URL's hosts reach the backend over HTTPS through the JVM's hosts file and trust store (pom)
        ClassRoomBackend backend = ClassRoomBackend.start("{\"rooms\": {\"20001\": {\"password\": \"2468\", \"grayEnable\": true}}}").https();
        try {
            dart.send("la_liveroom", "enterClassRoom", Map.of("roomUrl", "https://classroom.school.example/room/live/20001/2468",
                    "roomId", "20001", "role", "1", "userId", "1001", "username", "ada"));
            Intent[] started = new Intent[1];
            RealTime.waitFor(() -> (started[0] = nextStarted()) != null, 10_000);

            assertEquals(TXDeviceDetectActivity.class.getName(), started[0].getComponent().getClassName());

            // the device check on its own
            dart.send("la_liveroom", "startDeviceDetect", Map.of("roomUrl", "https://classroom.school.example/room/live/20001/2468",
                    "role", "1", "userId", "1001", "username", "ada"));
            RealTime.waitFor(() -> (started[0] = nextStarted()) != null, 10_000);
            assertEquals(TXDeviceDetectActivity.class.getName(), started[0].getComponent().getClassName());
            assertEquals(1, LiveRoom.getInstance().getSource());
        } finally {
            backend.stop();
        }
    }

    @Test
    public void enterClassRoomWithTooShortARoomUrlGoesNowhere() {
        Map<String, Object> args = Map.of("roomUrl", "https://classroom.school.example/room/abc",
                "roomId", "r1", "role", "2", "userId", "1001", "username", "ada");

        assertEquals("error: 参数错误", send("enterClassRoom", args));
        assertNull(nextStarted());
    }

    @Test
    public void alreadyTestReadsTheStoredDeviceCheck() {
        assertEquals("success: {result=false}", send("alreadyTest", null));

        RuntimeEnvironment.getApplication().getSharedPreferences("device_detect", Context.MODE_PRIVATE)
                .edit().putBoolean("device_detect_result", true).commit();

        assertEquals("success: {result=true}", send("alreadyTest", null));
    }
}
